package com.cisco.wf.subsystems.ged125;

/**
 * The GED-125 subsystem as the ICM data steps see it: the separator between the tokens of a
 * call variable's value.
 */
public class SubsystemGED125 {

    private static final SubsystemGED125 instance = new SubsystemGED125();

    /** The routing configuration's default separator (GED125Config). */
    private final String separator = "|";

    public static SubsystemGED125 instance() {
        return instance;
    }

    public String getSeparator() {
        return separator;
    }
}
