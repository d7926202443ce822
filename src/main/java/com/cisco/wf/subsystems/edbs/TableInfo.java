package com.cisco.wf.subsystems.edbs;

import java.io.Serializable;

/**
 * Name and type (TABLE, VIEW, ...) of one table of a data source, as sent to remote callers.
 */
public class TableInfo implements Serializable {

    /**
     * Both values are kept as given, null included, and never change after construction.
     */
    private final String tableName, tableType;

    public TableInfo(String tableName, String tableType) {
        this.tableName = tableName;
        this.tableType = tableType;
    }

    public String getTableName() { return tableName; }
    public String getTableType() { return tableType; }
}
