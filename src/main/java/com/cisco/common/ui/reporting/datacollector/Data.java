/*
 * Carries one update payload of any type together with its creation time in milliseconds since the
 * epoch, and holds a class-wide metadata Vector shared by all instances.
 */
package com.cisco.common.ui.reporting.datacollector;

import java.util.Calendar;
import java.util.Vector;

/**
 * Used to wrap data used in updates.
 */

public class Data {
    private long timestamp = 0;
    private Object data = null;
    private static Vector dataMetaData = new Vector();

    // =====================================
    //
    // Constructor
    //
    // =====================================

    public Data(Object data) {
        this.data = data;
        // Current wall-clock time in milliseconds since the epoch.
        this.timestamp = Calendar.getInstance().getTime().getTime();
    }

    public Data(Object data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    // =====================================
    //
    // public methods
    //
    // =====================================

    public Class getDataClass() {
        // A null payload gives null rather than throwing.
        if (data != null) {
            return data.getClass();
        }
        return null;
    }

    public Object getData() {
        return this.data;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns a shallow copy, so callers can change the list without touching the shared one,
     * though elements are shared.
     */
    public static synchronized Vector getDataMetaData() {
        return (Vector) dataMetaData.clone();
    }

    public static synchronized void setDataMetaData(Vector data) {
        // Stores the caller's Vector itself, so later changes to it show through getDataMetaData.
        dataMetaData = data;
    }

    public String getTimestampDisplayString() {
        return "THIS CAN NOT BE RIGHT";
    }
}
