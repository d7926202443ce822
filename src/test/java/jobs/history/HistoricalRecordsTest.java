package jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.cluster.Cluster;
import com.cisco.database.Database;
import com.cisco.persistence.entities.AgentStateDetailRecord;
import com.cisco.security.ShadowAccessor;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.RMIRemoteDatabaseRestore;
import com.cisco.wfframework.engine.core.RecordWriter;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Random;

import jobs.engine.EngineRoot;

import org.junit.Test;

/**
 * E4: historical records go through the historical manager into the database on this machine;
 * while it cannot be reached they spill to the data files, and the restore object puts them back.
 */
public class HistoricalRecordsTest {
	static {
		try {
			// an install root and a registry port of this run: the restore object is looked up in
			// the registry, where other processes on the shipped port bind theirs
			EngineRoot.init();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final int agent = new Random().nextInt(Integer.MAX_VALUE);

	/** Writes one record and a batch of two for this test's agent, and waits until they are handled. */
	private void writeRecords() throws Exception {
		HistoricalManager hm = HistoricalManager.instance();
		hm.init();
		RecordWriter rw = hm.registerRecordClass("AgentStateDetail");
		rw.write(record(1));
		rw.write(new java.util.ArrayList<Object>(Arrays.asList(record(2), record(3))));
		hm.destroy();
	}

	private AgentStateDetailRecord record(int n) {
		return new AgentStateDetailRecord(agent, new Timestamp(1000L * n), (short) 12, (byte) n, (short) 0, 105);
	}

	private int rows() throws Exception {
		try (Connection c = DriverManager.getConnection(Database.getManager().getLocalDBURL(), "uccxuser",
				new ShadowAccessor().getPassword("default"));
				PreparedStatement s = c.prepareStatement("select count(*) from AgentStateDetail where agentID = ?")) {
			s.setInt(1, agent);
			ResultSet r = s.executeQuery();
			r.next();
			return r.getInt(1);
		}
	}

	@Test
	public void recordsAreStoredInTheDatabase() throws Exception {
		writeRecords();
		assertEquals(3, rows());
	}

	@Test
	public void recordsSpillToFilesAndAreRestored() throws Exception {
		System.setProperty(Database.LOCAL_SERVER, "localhost:1");
		try {
			writeRecords();
		} finally {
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
		assertTrue(restore.filecheck());
		restore.restore();
		assertEquals(3, rows());
		assertEquals(Arrays.asList("sqldata.index"), Arrays.asList(dir.list()));
	}
}
