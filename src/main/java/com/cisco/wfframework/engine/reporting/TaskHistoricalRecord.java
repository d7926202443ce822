package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.HistoricalRecord;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * A top level task the engine ran: its id on its node, the workflow, and when it started and
 * ended.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "WorkflowTask")
public class TaskHistoricalRecord implements HistoricalRecord {
	/**
	 * Task id and node id together form the key, so the same task id may appear once for each
	 * node.
	 */
	@Id private long taskID;
	@Id private short nodeID;
	private String workflowName;
	private Timestamp startDateTime;
	private Timestamp endDateTime;

	/**
	 * JPA needs a no-argument constructor to build instances when it loads rows.
	 */
	protected TaskHistoricalRecord() {
	}

	public TaskHistoricalRecord(WFTask task, long endTime, short nodeID) {
		this.taskID = task.getID();
		this.nodeID = nodeID;
		// Only workflow tasks carry a workflow name; any other task stores null.
		this.workflowName = (task instanceof WFWorkflowTask) ? ((WFWorkflowTask) task).getWorkflowName() : null;
		// The start time comes from the task itself, while the end time is supplied by the caller.
		this.startDateTime = new Timestamp(task.getStartTimeMillis());
		this.endDateTime = new Timestamp(endTime);
	}
}
