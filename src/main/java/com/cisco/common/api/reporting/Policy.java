package com.cisco.common.api.reporting;

public class Policy {

    private Policy() { }

    /**
     * Return the policy used for the request.
     *
     * @param request
     *            is either a cmd string or an objectified request type
     */
    public static synchronized int getPolicy(Object request) {
        // Any request that is not a String, and any String not listed below, falls back to
        // CHECK_ALL_CONNECTIONS.
        int policy = CHECK_ALL_CONNECTIONS;
        if (request instanceof String) {

            // Matching is exact and case sensitive; a null request fails the instanceof test and
            // never reaches equals.
            if (request.equals("CMD_CACHE_REPORT_TO_DISK")) {
                policy = CHECK_ALL_CONNECTIONS;
            } else if (request.equals("CMD_RESET_RTR_STATS")) {
                policy = CHECK_ALL_CONNECTIONS;
            } else if (request.equals("CMD_CLEAR_CALL")) {
                policy = CHECK_ALL_CONNECTIONS;
            } else if (request.equals("CMD_GET_HELPLINK")) {
                policy = CHECK_EACH_CONNECTION;
            } else if (request.equals("CMD_GET_CLUSTER_NODES")) {
                policy = CHECK_EACH_CONNECTION;
            }

        }

        return policy;
    }

    /**
     * Return the policy used for the report.
     *
     * @param reportId
     *            is the id of the report
     */
    public static synchronized int getPolicy(int reportId) {

        // Ids here follow the numbers ReportDataStatement.generateReportId assigns; 81 and 85 are
        // not listed, so they take the default branch.
        if (reportId == 1) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 2) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 3) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 4) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 5) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 6) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 7) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 50) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 80) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 83) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 86) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 87) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 84) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 82) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 200) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 201) {
            return CHECK_EACH_CONNECTION;
        } else if (reportId == 202) {
            return CHECK_EACH_CONNECTION;
        } else if (reportId == 203) {
            // Report 203 is the only id mapped to CHECK_ALL_CONNECTIONS_FOR_BEST_RESULT.
            return CHECK_ALL_CONNECTIONS_FOR_BEST_RESULT;
        } else if (reportId == 204) {
            return CHECK_EACH_CONNECTION;
        } else if (reportId == 205) {
            return CHECK_ALL_CONNECTIONS;
        } else if (reportId == 206) {
            return CHECK_ALL_CONNECTIONS;
        } else {
            return CHECK_ALL_CONNECTIONS;
        }

    }

    /**
     * Type: CHECK_ALL_CONNECTIONS
     * Description: continuously and actively check to make sure that the database connection is still good
     */
    public static int CHECK_ALL_CONNECTIONS = 0;

    /**
     * Type: CHECK_FIRST_CONNECTION
     * Description: cached first connection unless it fails
     */
    public static int CHECK_FIRST_CONNECTION = 1;

    /**
     * Type: CHECK_LAST_CONNECTION
     * Description: continuously check against the last successful connection unless it fails
     */
    public static int CHECK_LAST_CONNECTION = 2;

    /**
     * Type: CHECK_EACH_CONNECTION
     * Description: similar to CHECK_ALL_CONNECTIONS, but check against a different connection each time
     */
    public static int CHECK_EACH_CONNECTION = 3;

    /**
     * Policy values are plain non-final static ints, so any caller can reassign them and change
     * what both getPolicy methods return.
     */
    public static int CHECK_ALL_CONNECTIONS_FOR_BEST_RESULT = 4; // checks all connections and gets the best result

    // Range bounds for checking n connections.
    public static int CHECK_N_CONNECTIONS_UPPER_RANGE = 200;
    /**
     * Neither range bound is read by getPolicy; together they span 100 to 200.
     */
    public static int CHECK_N_CONNECTIONS_LOWER_RANGE = 100;

}
