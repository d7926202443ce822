package com.cisco.log;

/**
 * Causes of a module run-time failure, logged as the cause parameter of ModuleRunTimeFailure.
 */
public interface LogRealTimeFailures {

    /**
     * The values are logged as they stand, so changing one changes the logged cause.
     */
    Integer OTHER_OR_UNSPECIFIED_FAILURE = Integer.valueOf(1);
    Integer WRITE_ACCESS_FAILURE = Integer.valueOf(3);
    Integer INIT_FAILURE = Integer.valueOf(7);
    Integer LOAD_FAILURE = Integer.valueOf(8);
    Integer REGISTRATION_FAILURE = Integer.valueOf(11);
}
