package com.cisco.wfframework.reporting.api;

import java.util.Calendar;

/**
 * Shared reporting constants.
 */
public interface Constants
{
    /** Copyright line; the end year is the current year. */
    public static final String COPYRIGHT_MESG =
        "Copyright \u00A9 1999-" + java.util.Calendar.getInstance().get(Calendar.YEAR)
        + " Acme Widgets Corp. All Rights Reserved.";
}
