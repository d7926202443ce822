package jobs.reporting;

import static org.junit.Assert.assertEquals;

import com.cisco.wfframework.engine.rmi.RemoteWorkflowEngineImpl;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.reporting.api.RTDMClientAPI;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * R1: the real-time reporting client's data API reads the engine-tasks report over RMI from the
 * engine's remote object, bound in a registry on loopback as the engine binds it.
 */
public class RealTimeReportingTest {

    @Test
    public void r1ClientReadsTheEngineTasksReportOverRmi() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        RemoteWorkflowEngineImpl engine = new RemoteWorkflowEngineImpl(null);
        try {
            registry.rebind(RemoteWorkflowEngine.SERVICE_NAME, engine);
            RTDMClientAPI api = new RTDMClientAPI("127.0.0.1", port);
            Vector report = api.getIVRSessionActivity();
            assertEquals(Arrays.asList("ID", "Parent ID", "Script", "Start Time", "Duration"),
                    report.elementAt(0));
            // no task runs in this engine: one empty row under the headings
            assertEquals(Arrays.asList("", "", "", "", ""), report.elementAt(1));
            assertEquals(2, report.size());
        } finally {
            UnicastRemoteObject.unexportObject(engine, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
