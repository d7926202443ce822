package com.cisco.wfframework.engine.reporting;

/**
 * Told the weight of each record when it is created and again when it has been processed.
 */
public interface RunnableRecordListener {
	/**
	 * No range or unit is enforced for weight here.
	 */
	public void recordCreated(int weight);

	public void recordProcessed(int weight);
}
