/*
 * Declares three string constants in an interface, so any implementing class can use them without
 * qualification.
 */
package com.cisco.wf.media;

public interface Constants {
    public static final String TRACE_FACILITY_NAME = "MIVR";
    public static final String TRACE_SUB_FACILITY_NAME = "SS_CMT";
    public static final String TRACE_LIB_SUB_FACILITY_NAME = "LIB_MEDIA";
}
