/*
 * Holds the statistics for one workflow activity: the workflow name, a start time and a timestamp
 * in epoch milliseconds, and source, destination, media and parent IDs. The values are set once
 * through the constructor and read through getters. The no-argument constructor leaves the strings
 * null and the times zero.
 */
package com.cisco.wfframework.obj;

import java.io.Serializable;

/**
 * An instance of this class stores activity statistics.
 * Currently it does not implement WFContextSerializable.
 *   
 */
public class WFActivityStats implements Serializable {
    private static final long serialVersionUID = -4550547922669315369L;

    protected String workflowName = null;
    protected long startTimeMillis = 0;
    protected long timeStamp = 0;
    protected String sourceID = null;
    protected String destinationID = null;
    protected String mediaID = null;
    protected String parentId = null;
    
    public  WFActivityStats() {
        
    }
    
    public  WFActivityStats(String workflowName, long startTimeMillis, long timeStamp,
                            String sourceID, String destinationID, String mediaID, String parentId) {
        this.workflowName = workflowName;
        this.startTimeMillis = startTimeMillis;
        this.timeStamp = timeStamp;
        this.sourceID = sourceID;
        this.destinationID = destinationID;
        this.mediaID = mediaID;
        this.parentId = parentId;
    }

    public String getWorkflowName() {
        return this.workflowName;
    }
    public long getStartTimeMillis() {
        return this.startTimeMillis;
    }

    /** The start time as the real-time reports show it (date and time, short style). */
    public String getTaskStartTime() {
        // Uses the short date style with the medium time style, in the default locale and time
        // zone; with startTimeMillis left at zero, it formats the epoch instant in that zone.
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                java.text.DateFormat.MEDIUM).format(new java.util.Date(startTimeMillis));
    }
    
    public long getTimeStamp() {
        return this.timeStamp;
    }
    
    public String getSourceID() {
        return this.sourceID;
    }
    
    public String getDestinationID() {
        return this.destinationID;
    }
    
    public String getMediaID() {
        return this.mediaID;
    }
    
    public String getParentId() {
        return this.parentId;
    }
}
