/*
 * Writes a stream of workflow task records. The constructor registers the WorkflowTask record
 * class with HistoricalManager to get a writer. run then writes one record per pass with a rising
 * task id and sleeps for the delay after each write.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Mnemonics;
import com.cisco.wfframework.engine.core.RecordWriter;

class WFDRThread extends Thread implements Mnemonics {
        private RecordWriter rw = null;
	private long numberOfRecords = 0;
	private long delay = 100;
        public WFDRThread (long numberOfRecords, long delay) throws Exception {
	    this.numberOfRecords = numberOfRecords;
	    rw = HistoricalManager.instance().registerRecordClass("WorkflowTask");
		this.delay = delay;
        }

        public void run() {
	    int i = 0;
	    // Ids start at the current time in milliseconds and rise by one per record, which keeps
	    // them distinct within this thread.
	    long tid = System.currentTimeMillis();

	    try {
	    	// The inclusive bound writes numberOfRecords + 1 records; for example, 5 gives ids tid
	    	// to tid+5, six records.
	    	for (i=0; i <= numberOfRecords; i++) {
                    TaskHistoricalRecordDup std = new TaskHistoricalRecordDup(tid);
				    rw.write( std );
					tid++;
					try {
                        sleep(delay);
                    } catch (InterruptedException e) {
                    }

		}
	    }
	    catch (Exception ex) {
	        // A write failure ends the loop, and i then holds the index of the record that failed.
	        System.out.println("Execution Stoppped at " + i +" ");
	        ex.printStackTrace();
			Log log = HistoricalManager.instance().getLogObject();
		log.log ("HISTORICAL_DB_WRITE_FAILED", new Object[] {"ContactCallDetail", ex});
            }

	    System.out.println("Workflow Task Record Thread Done. Inserted a total of " + i + " records");
        }
}
