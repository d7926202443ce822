/*
 * Wraps a bounded queue in an executor thread named HR_File_writer that logs through the
 * historical manager's shared log object; stopWriting interrupts that thread and records the stop.
 */
package com.cisco.wfframework.engine.reporting;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Mnemonics;

public class FileQueueExecutor extends com.cisco.executor.Thread implements
		Mnemonics, com.cisco.wfframework.engine.core.HrmConstants, LogLevels {
	BoundedLinkedQueue queue = null;

	private SaveData saveData = SaveData.instance();

	private Log log = null;

	public FileQueueExecutor(BoundedLinkedQueue queue) {
		super("HR_File_writer", "HR_File_writer", 
        HistoricalManager.instance().getLogObject());
		this.queue = queue;
		log = HistoricalManager.instance().getLogObject();

	}

	@Override
	public void run() {
	}

	/**
	 * stopWriting()
	 * <p>
	 * Description : This method is used to interrupt the Thread and log
	 * that the writer has stopped.
	 * 
	 */
	public void stopWriting() {
		// Interrupting only sets the thread's interrupt flag, so the log line below is written at
		// once, without waiting for the thread to end.
		interrupt();
		log.log("FILE_WRITER_THREAD", new Object[] {"stopped."});
	}

}
