package com.cisco.common.ui.reporting;

/**
 * <p> Interface for IVR Outbound reports.</p>
 */

public interface IvrObDef {
    /**
     * Titles for the IVR outbound reports; elsewhere in this code such titles are also used as
     * view keys.
     */
    public static String IVR_OB_CAMPAIGN = "IVR Outbound Campaign Stats";
    public static String OVERALL_IVR_OB = "Overall IVR Outbound Stats";
}
