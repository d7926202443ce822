package jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.cluster.Cluster;
import com.cisco.database.Database;
import com.cisco.persistence.entities.AgentStateDetailRecord;
import com.cisco.security.ShadowAccessor;
import com.cisco.wfapi.WFTask;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Invoker;
import com.cisco.wfframework.engine.core.RMIRemoteDatabaseRestore;
import com.cisco.wfframework.engine.core.RecordWriter;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepEndBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import jobs.engine.EngineRoot;

import org.junit.Test;

/**
 * Historical records go through the historical manager into the database on this machine;
 * while it cannot be reached they spill to the data files, and the restore object puts them back.
 * The engine started on the shipped settings records each task it runs.
 */
public class HistoricalRecordsTest {
	static {
		try {
			// an install root and a registry port of this run: the restore object is looked up in
			// the registry, where other processes on the shipped port bind theirs
			EngineRoot.init();
		} catch (Exception e) {
			// A failed init fails class loading, so no test runs without the root.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Each test instance gets a random agent. This keeps rows of other runs out of the counts,
	 * since every run writes to the same table.
	 */
	private final int agent = new Random().nextInt(Integer.MAX_VALUE);

	/** Writes one record and a batch of two for this test's agent, and waits until they are handled. */
	private void writeRecords() throws Exception {
		HistoricalManager hm = HistoricalManager.instance();
		hm.init();
		RecordWriter rw = hm.registerRecordClass("AgentStateDetail");
		rw.write(record(1));
		rw.write(new java.util.ArrayList<Object>(Arrays.asList(record(2), record(3))));
		// destroy is what waits until the records are handled. The counts read right after rely on
		// it.
		hm.destroy();
	}

	private AgentStateDetailRecord record(int n) {
		// The timestamps are 1, 2 and 3 s after the epoch, and n also fills the byte field.
		return new AgentStateDetailRecord(agent, new Timestamp(1000L * n), (short) 12, (byte) n, (short) 0, 105);
	}

	private int rows() throws Exception {
		return rows("AgentStateDetail", "agentID", agent);
	}

	/**
	 * This counts the rows whose key column equals id in this machine's database.
	 */
	private int rows(String table, String key, long id) throws Exception {
		try (Connection c = DriverManager.getConnection(Database.getManager().getLocalDBURL(), "uccxuser",
				new ShadowAccessor().getPassword("default"));
				PreparedStatement s = c.prepareStatement("select count(*) from " + table + " where " + key + " = ?")) {
			s.setLong(1, id);
			ResultSet r = s.executeQuery();
			r.next();
			return r.getInt(1);
		}
	}

	private int taskRows(long id) throws Exception {
		try {
			return rows("WorkflowTask", "taskID", id);
		} catch (java.sql.SQLException e) {
			return 0;
		}
	}

	@Test
	public void recordsAreStoredInTheDatabase() throws Exception {
		writeRecords();
		assertEquals(3, rows());
	}

	@Test
	public void recordsSpillToFilesAndAreRestored() throws Exception {
		// The local server is pointed at port 1, where the database cannot be reached, so the
		// records spill to files.
		System.setProperty(Database.LOCAL_SERVER, "localhost:1");
		try {
			writeRecords();
		} finally {
			// The property is cleared in finally so later tests reach the database again.
			System.clearProperty(Database.LOCAL_SERVER);
		}
		File dir = new File(System.getProperty("InstallPath"), "SQLdata");
		long spilled = 0;
		for (File f : dir.listFiles())
			if (f.getName().startsWith("AgentStateDetail"))
				spilled += f.length();
		assertTrue("records in the data files", spilled > 0);

		RMIRemoteDatabaseRestore restore = (RMIRemoteDatabaseRestore) Cluster.getCluster().getLocalNode()
				.getRegistry().lookup(RMIRemoteDatabaseRestore.SERVICE_NAME);
		// The restore object must report spilled data before the restore is run.
		assertTrue(restore.filecheck());
		restore.restore();
		assertEquals(3, rows());
		// After the restore only the index file remains, because the spilled data files are
		// removed.
		assertEquals(Arrays.asList("sqldata.index"), Arrays.asList(dir.list()));
	}

	@Test
	public void aPlainStartStoresTaskRecords() throws Exception {
		// the engine as the command line starts it, on the shipped settings
		WFEngine engine = EngineRoot.startEngine();
		try {
			// a script of a start and an end step; its steps are prepared behind the step licence check
			WFTreeWorkflow tree = new WFTreeWorkflow();
			WFBeanStep start = new WFBeanStep(null, StepStartBeanInfo.class.getName(), null);
			tree.setStartStep(start);
			tree.getTreeWorkflowNode(start).insertAfter(new WFBeanStep(null, StepEndBeanInfo.class.getName(), null));
			WFWorkflow wf = tree.getWorkflow();
			wf.setName("records.aef");
			wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector()));
			wf.compile();
			wf.getWorkflowContextDefinition().preprocess();
			for (Enumeration e = wf.getSteps(); e.hasMoreElements();)
				((WFBeanStep) e.nextElement()).getBean().preprocess();
			Invoker invoker = new Invoker();
			WFTask task = invoker.createWorkflowTask(wf);
			invoker.invoke(task, true);
			// on a new database the writer makes the table with its first record
			for (int i = 0; i < 100 && taskRows(task.getID()) == 0; i++)
				Thread.sleep(100);
			// Exactly one row, because the task is recorded once.
			assertEquals(1, rows("WorkflowTask", "taskID", task.getID()));
		} finally {
			// The engine is stopped in finally so a failed assertion does not leave it running
			// into other tests.
			engine.stop();
		}
	}
}
