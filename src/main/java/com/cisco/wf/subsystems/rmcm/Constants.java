/*
 * Interface holding only string constants, the trace facility names, which implementing classes
 * can use unqualified. Each value is a short fixed name, so changing one changes what any code
 * reading that constant sees.
 */
package com.cisco.wf.subsystems.rmcm;

/**
 * Constants Interface for the common Constants used
 */
public interface Constants
{

	public static final String TRACE_FACILITY_NAME = "MIVR";

    public static final String TRACE_RMCM_FACILITY_NAME = "SS_RMCM";

    public static final String TRACE_RM_FACILITY_NAME = "SS_RM";

    public static final String TRACE_CM_FACILITY_NAME = "SS_CM";

    public static final String TRACE_ICD_RTDM_FACILITY_NAME = "ICD_RTDM";

    public static final String TRACE_ICD_HDM_FACILITY_NAME = "ICD_HDM";

    public static final String TRACE_STEP_ICD_SUB_FACILITY_NAME = "STEP_ICD";

    public static final String TRACE_ICD_CTI_FACILITY_NAME = "ICD_CTI";

    public static final String TRACE_CRA_HRDM_FACILITY_NAME = "CRA_HRDM";
}
