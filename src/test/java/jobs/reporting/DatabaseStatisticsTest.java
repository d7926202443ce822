package jobs.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.DefaultProperties;
import com.cisco.cluster.Cluster;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.util.Properties;
import com.cisco.wf.admin.db.DBInfo;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBSImpl;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wf.subsystems.edbs.reporting.api.DBReportingClient;
import com.cisco.wf.subsystems.edbs.reporting.ui.DBStatistics;
import com.cisco.wf.subsystems.edbs.reporting.ui.Report;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/**
 * The database statistics client reads the connection pools of the database subsystem over
 * RMI. The engine's subsystem manager refuses the subsystem's licence; behind that check the
 * subsystem starts (its driver from SubsystemEDBS.properties in the working folder: the JDBC-ODBC
 * bridge's stand-in) and gets one ODBC data source, db_cra on this machine's PostgreSQL, as its
 * refresh adds a DSN of the directory; its remote object is bound in a registry on loopback. The
 * client's window (Report.main, SDI) shows the pool in the table its data manager's poll built.
 */
public class DatabaseStatisticsTest {

    @Test
    public void clientReadsTheConnectionPoolStatistics() throws Exception {
        // The licence checkout has to fail here: the subsystem is started directly below, not
        // through the subsystem manager that would refuse it.
        assertFalse(Cluster.getCluster().getLicense().checkout(SubsystemEDBS.class.getName()));
        int port;
        // Binding port 0 picks a free port. The socket is closed so that the RMI registry can take
        // that same port next.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        File odbc = Files.createTempFile("odbc", ".ini").toFile();
        Files.write(odbc.toPath(), "[db_cra]\nServername=localhost\nPort=5432\nDatabase=db_cra\n".getBytes("UTF-8"));
        System.setProperty("ODBCINI", odbc.getPath());
        File props = new File("SubsystemEDBS.properties");
        // The properties file goes in the working folder because the subsystem reads its driver
        // from there. It is deleted in the finally.
        Files.write(props.toPath(), "com.cisco.wf.subsystems.edbs.OtherJdbcDriver=sun.jdbc.odbc.JdbcOdbcDriver\n".getBytes("UTF-8"));
        // the application subsystem, started before it, made the process's executor manager
        new ExecutorManagerImpl(new ConfigProperties(new Properties(), new DefaultProperties()));
        SubsystemEDBS sub = new SubsystemEDBS();
        RemoteSubsystemEDBSImpl remote = null;
        try {
            sub.init();
            // as init binds it in the engine's registry (no engine runs here)
            remote = new RemoteSubsystemEDBSImpl();
            registry.rebind(RemoteSubsystemEDBS.SERVICE_NAME, remote);
            // The report below expects "2" available connections, the same 2 that is given here.
            sub.addToDataSourcePool("db_cra", new DBInfo("db_cra", "uccxuser", "uccxuser", 2));
            sub.checkConnectivity();
            assertEquals(WFSubsystem.STATE.IN_SERVICE, sub.getState());

            // Row 0 holds the headings and each later row holds one pool. Only db_cra was added,
            // so the report has 2 rows.
            Vector report = new DBReportingClient("127.0.0.1", port).getDBStatistics();
            assertEquals(Arrays.asList("Connection Pool", "Available Connections", "Busy Connections",
                    "Checkouts Granted", "Checkouts Denied"), report.elementAt(0));
            // the connectivity check checked one connection out and back in
            assertEquals(Arrays.asList("db_cra", "2", "0", "1", "0"), report.elementAt(1));
            assertEquals(2, report.size());

            // the window of the README's command shows the pool its poller read
            Assume.assumeFalse(GraphicsEnvironment.isHeadless());
            Report.main(new String[] {"false", "127.0.0.1", String.valueOf(port)});
            Frame frame = (Frame) RealTimeReportingTest.window("Reporting");
            try {
                JTable table = null;
                // Polls up to 100 times, 100 ms apart (about 10 s), for the table. If no table
                // appears, the row stays empty and the assertion fails on an empty list.
                for (int i = 0; i < 100 && (table = RealTimeReportingTest.find(frame, JTable.class)) == null; i++) {
                    Thread.sleep(100);
                }
                List row = new ArrayList();
                for (int c = 0; table != null && c < table.getColumnCount(); c++) {
                    row.add(table.getValueAt(0, c));
                }
                assertEquals(Arrays.asList("db_cra", "2", "0", "1", "0"), row);
            } finally {
                // Stops the statistics view before the frame is disposed.
                RealTimeReportingTest.find(frame, DBStatistics.class).stop();
                frame.dispose();
            }
        } finally {
            // The remote objects are unexported last, with force true, so the registry's port is
            // released even while calls are open.
            props.delete();
            sub.removeFromDataSourcePool("db_cra");
            // remote is still null if init threw.
            if (remote != null) UnicastRemoteObject.unexportObject(remote, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
