package com.cisco.wf.steps.ivr;

import java.io.Serializable;

/**
 * A DB resource of a script: the name a DB Read or DB Write step gives its query, and the data
 * source (database) it runs on. DB Get steps find the resource by this name.
 */
public class DBConResource implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored resources readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String dbResourceName;
    private String dbName;

    public DBConResource(String dbResourceName, String dbName) {
        this.dbResourceName = dbResourceName;
        this.dbName = dbName;
    }

    public String getDBResourceName() {
        return dbResourceName;
    }

    public String getDBName() {
        return dbName;
    }

    /**
     * Only the data source can change; the resource name is fixed at construction.
     */
    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * Shows as name then data source, e.g. "Orders (Sales)".
     */
    public String toString() {
        return dbResourceName + " (" + dbName + ")";
    }
}
