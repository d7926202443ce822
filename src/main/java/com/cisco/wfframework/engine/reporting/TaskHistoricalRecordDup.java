package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.HistoricalRecord;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * A made up WorkflowTask row for load tests: only the task id is given, the times are now.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "WorkflowTask")
class TaskHistoricalRecordDup implements HistoricalRecord {
	@Id private long taskID;
	@Id private short nodeID;
	private String workflowName;
	/**
	 * The row is stamped once, when the object is built, not when it is persisted.
	 */
	private Timestamp startDateTime = new Timestamp(System.currentTimeMillis());
	/**
	 * End time refers to the same Timestamp object as start time, so both columns get the same
	 * instant.
	 */
	private Timestamp endDateTime = startDateTime;

	protected TaskHistoricalRecordDup() {
	}

	/**
	 * nodeID stays 0 and workflowName null, so only the task id varies between rows.
	 */
	TaskHistoricalRecordDup(long taskID) {
		this.taskID = taskID;
	}
}
