package com.cisco.wf.steps.ivr;

import java.io.Serializable;
import java.util.Vector;

/**
 * One output of a Time of Day step: its label and the time ranges that lead to it.
 */
public class TimeConnectionData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String label;
    /**
     * Ranges are kept in the order added, as a raw Vector of TimeRange.
     */
    private Vector timeRanges = new Vector();

    public TimeConnectionData(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int numberOfTimeRanges() {
        return timeRanges.size();
    }

    /**
     * The index must be 0 to numberOfTimeRanges() - 1, or Vector throws
     * ArrayIndexOutOfBoundsException.
     */
    public TimeRange getTimeRange(int index) {
        return (TimeRange) timeRanges.elementAt(index);
    }

    public void addTimeRange(TimeRange range) {
        timeRanges.addElement(range);
    }
}
