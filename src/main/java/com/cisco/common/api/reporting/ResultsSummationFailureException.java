/*
 * Checked exception, with no message, that Results.getSummarizedResultSet declares for a failed
 * summation.
 */
package com.cisco.common.api.reporting;

public class ResultsSummationFailureException
    extends Exception {

    public ResultsSummationFailureException() {
        super();
    }
}
