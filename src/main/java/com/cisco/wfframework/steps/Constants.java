package com.cisco.wfframework.steps;

/**
 * Trace facility names shared by the step classes through this interface.
 */
public interface Constants
{

   /**
    * Name of the MIVR Trace Facility
    */
   public static final String MIVR_TRACE_FACILITY_NAME = "MIVR";

   //====================
   // Common Sub Facility
   //====================
   /**
    *  Name of the steps Tracing sub facility
    */
   public static final String TRACE_SUB_FACILITY_GENERAL = "STEPS_GENERAL";

   /**
    *  Name of the steps Tracing sub facility
    */
   public static final String TRACE_SUB_FACILITY_JAVA    = "STEPS_JAVA";

   /**
    * Name of the MEDT Trace Facility
    */
   public static final String MEDT_TRACE_FACILITY_NAME = "MEDT";

}
