package com.cisco.wfframework.engine.reporting;

/**
 * FileRecord
 * class that provides object to call
 * {@link SaveData#saveToFileOnQuFull(String, Object)} function.
 */

public class FileRecord implements Runnable {
    private String tableName;

    private Object record;

    /**
     * Constructor to set table and record
     * 
     * @param name Name of the table
     * @param obj Object to write to table
     */
    public FileRecord(String name, Object obj) {
        tableName = name;
        record = obj;
    }

    /**
     * Function that writes the record to file
     */
    @Override
    public void run() {
        // Writes through the shared SaveData singleton, so a FileRecord queued on any thread ends
        // up in the same data files.
        SaveData.instance().saveToFileOnQuFull(tableName, record);
    }

}
