/*
 * Abstract base for the telephony steps, supplying their common metadata: company name, the type
 * name "Telephony step", an empty description and major and minor versions of 0. Its constructor
 * is package-private, so subclasses must be in this package.
 */
package com.cisco.wfframework.steps.telephony;

import com.cisco.wfapi.step.jbstep.WFJBStep;

public abstract class TelephonyJBStep
    extends WFJBStep
{
    TelephonyJBStep() {
    }

    // INFORMATION ABOUT THE STEP
    private static final String COMPANY_NAME = "Cisco Systems";
    private static final String VERSION = "1.0";

    public static final boolean DEBUG = false;

    @Override
	public String getCompanyName() {
        return COMPANY_NAME;
    }

    @Override
	public int getMajorVersion() {
        return 0;
    }

    @Override
	public int getMinorVersion() {
        return 0;
    }

    @Override
	public String getDescription() {
        return "";
    }

    /**
     * returns the generic name of this type of step
     */
    @Override
	public String getTypeName() {
        return "Telephony step";
    }
}
