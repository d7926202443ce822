package com.cisco.wf.subsystems.rmcm;

/**
 * The resource manager's interface manager: names the contact classes in the contact manager's
 * traces.
 */
public class RIMgr {

    /** The contact class as traces show it: its number, as no names are defined for the classes. */
    public static String getContactClass(int contactClass) {
        // Class 3 shows as "3", and a negative class keeps its sign.
        return String.valueOf(contactClass);
    }
}
