package jobs.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.app.Application;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.app.ApplicationTask;
import com.cisco.common.api.reporting.Configuration;
import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSetImpl;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.api.reporting.ResultsImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.wf.reporting.IAQRealTimeDataManager;
import com.cisco.wf.reporting.IAQRemoteReport;
import com.cisco.wf.reporting.IAQRemoteReportImpl;
import com.cisco.wf.subsystems.corereporting.ContactSummaryData;
import com.cisco.wf.subsystems.corereporting.CoreRemoteReport;
import com.cisco.wf.subsystems.corereporting.CoreRemoteReportImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowEngineImpl;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.reporting.api.CommException;
import com.cisco.wfframework.reporting.api.RMILayer;
import com.cisco.wfframework.reporting.api.RTDMClientAPI;
import com.cisco.wfframework.reporting.coreReporting.AppTasksSummaryInfo;
import com.cisco.wfframework.reporting.coreReporting.ContactSummaryInfo;
import com.cisco.wfframework.reporting.coreReporting.ContactSummaryInfoDM;
import com.cisco.wfframework.reporting.coreReporting.DetailInfo;
import com.cisco.wfframework.reporting.datacollector.SessionActivityDM;
import com.cisco.wfframework.reporting.ui.Report;
import com.cisco.wfframework.reporting.ui.startup.ReportingImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jobs.app.AppManagers;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.adminapi.AdminApiServer;

/**
 * The real-time reporting client reads the engine-tasks report over RMI from the engine's
 * remote object, bound in a registry on loopback as the engine binds it; its login goes through
 * the admin web API (its stand-in on https://127.0.0.1, port 443 as the client calls it).
 */
public class RealTimeReportingTest {

    static int port;
    static Registry registry;
    static RemoteWorkflowEngineImpl engine;
    static CoreRemoteReportImpl core;
    static IAQRemoteReportImpl iaq;

    @BeforeClass
    public static void bindEngine() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        registry = LocateRegistry.createRegistry(port);
        engine = new RemoteWorkflowEngineImpl(null);
        registry.rebind(RemoteWorkflowEngine.SERVICE_NAME, engine);
        core = new CoreRemoteReportImpl();
        registry.rebind(CoreRemoteReport.SERVICE_NAME, core);
        iaq = new IAQRemoteReportImpl(); // as the resource manager subsystem binds it
        registry.rebind(IAQRemoteReport.SERVICE_NAME, iaq);
    }

    @AfterClass
    public static void unbind() throws Exception {
        UnicastRemoteObject.unexportObject(engine, true);
        UnicastRemoteObject.unexportObject(core, true);
        UnicastRemoteObject.unexportObject(iaq, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    @Test
    public void clientReadsTheEngineTasksReportOverRmi() throws Exception {
        RTDMClientAPI api = new RTDMClientAPI("127.0.0.1", port);
        Vector report = api.getIVRSessionActivity();
        assertEquals(Arrays.asList("ID", "Parent ID", "Script", "Start Time", "Duration"),
                report.elementAt(0));
        // no task runs in this engine: one empty row under the headings
        assertEquals(Arrays.asList("", "", "", "", ""), report.elementAt(1));
        assertEquals(2, report.size());
    }

    @Test
    public void handlerStartedWithoutServersQueriesOneConfiguredLater() throws Exception {
        // as the client starts without -DATA_HOST: no configuration, so no connections
        MultipleServerHandlerMetaData.clear();
        MultipleServerDataHandler.addMultipleServerDataHandler((ReportingImpl) null);
        try {
            MultipleServerHandlerMetaData.setNewConfigurations(new Configuration[] { new Configuration("127.0.0.1", port, "1") });
            Results r = MultipleServerDataHandler.instance().getDataResult(
                    new ReportDataStatement(new SessionActivityDM(), new Vector(Arrays.asList("Engine Tasks"))));
            assertTrue(r.getAllResultSets()[0].getResultSetMetaData().getIfResultSetDataSuccessful());
        } finally {
            MultipleServerDataHandler.removeMultipleServerDataHandler((ReportingImpl) null);
        }
    }

    @Test
    public void contactsSummaryOfTwoServersAddsUpTheSameEachTimeItIsRead() throws Exception {
        // the client's last query was the contacts summary
        MultipleServerHandlerMetaData.clear();
        MultipleServerDataHandler.addMultipleServerDataHandler((ReportingImpl) null);
        try {
            MultipleServerHandlerMetaData.setNewConfigurations(new Configuration[] { new Configuration("127.0.0.1", port, "1") });
            MultipleServerDataHandler.instance().getDataResult(
                    new ReportDataStatement(new ContactSummaryInfoDM(), new Vector(Arrays.asList("Contacts Summary"))));
        } finally {
            MultipleServerDataHandler.removeMultipleServerDataHandler((ReportingImpl) null);
        }
        ContactSummaryData one = new ContactSummaryData(), two = new ContactSummaryData();
        one.contactDataInsertion(null, "Inbound", "rtr", 1);
        one.contactDataInsertion("Inbound", "Handled", "rtr", 1);
        two.contactDataInsertion(null, "Inbound", "rtr", 2);
        Results r = new ResultsImpl(new Vector(Arrays.asList(new ResultSetImpl(new Vector(Arrays.asList(one))),
                new ResultSetImpl(new Vector(Arrays.asList(two))))));
        for (int i = 0; i < 2; i++) {
            ContactSummaryData sum = (ContactSummaryData) ((Vector) r.getSummarizedResultSet().getResultSetDataObject()).get(0);
            assertEquals(3, sum.getData("rtr", "Inbound").getCount());
            assertEquals(1, sum.getData("rtr", "Inbound", "Handled").getCount());
        }
        assertEquals(1, one.getData("rtr", "Inbound").getCount()); // the first server's own counts
    }

    @Test
    public void clearingAContactOnAServerThatFailedSaysSoAndWorksOnceItIsBack() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        CoreRemoteReportImpl first = clearing(), second = null;
        registry.rebind(CoreRemoteReport.SERVICE_NAME, first);
        RMILayer layer = new RMILayer("127.0.0.1", port, 1, false);
        String issued = "Clear request has been sucessfully issued for Contact: c-1 !";
        try {
            assertEquals(issued, clear(layer));
            UnicastRemoteObject.unexportObject(first, true); // the engine's report object is gone
            assertEquals("Unable to clear the Contact: c-1\nPlease Try again later...", clear(layer));
            second = clearing();
            registry.rebind(CoreRemoteReport.SERVICE_NAME, second); // and back
            assertEquals(issued, clear(layer));
        } finally {
            registry.rebind(CoreRemoteReport.SERVICE_NAME, core);
            if (second != null) UnicastRemoteObject.unexportObject(second, true);
        }
    }

    /** A core report whose clearCall issues the clear. */
    static CoreRemoteReportImpl clearing() throws Exception {
        return new CoreRemoteReportImpl() {
            public int clearCall(String adminName, String implId, boolean clearConf) {
                return 0;
            }
        };
    }

    /** Clears contact c-1 through the layer as the report's Clear Contact does; the message the user reads and closes. */
    static String clear(RMILayer layer) throws Exception {
        Thread t = new Thread(() -> {
            try {
                layer.clearCall("admin", "c-1", false, "APPFW_CONTACT");
            } catch (CommException e) {
                // the request fails, as the dialog said
            }
        });
        t.start();
        Dialog d = (Dialog) window("Clear Contact");
        String message = (String) find(d, JOptionPane.class).getMessage();
        SwingUtilities.invokeAndWait(d::dispose);
        t.join(5000);
        return message;
    }

    /** The report's row whose cell of the column holds the value. */
    static List row(Vector report, String column, Object value) {
        int c = ((Vector) report.get(0)).indexOf(column);
        for (int i = 1; i < report.size(); i++) {
            if (((Vector) report.get(i)).get(c).equals(value)) return (List) report.get(i);
        }
        throw new AssertionError(value + " not in " + report);
    }

    @Test
    public void coreReportsShowTheApplicationTaskAndContactOfACall() throws Exception {
        // the application subsystem's managers, behind its licence check, with a script application
        AppManagers.init();
        System.setProperty("com.cisco.app.pkgs", "com.cisco.app.impl.cisco");
        AppManagers.licensed("simulation/Script");
        File dir = Files.createTempDirectory("rtr").toFile();
        File script = new File(dir, "hold.script");
        Files.write(script.toPath(), "apptask sleep -timeout 1500\n".getBytes("UTF-8"));
        String name = new File(dir, "hold").getPath();
        AppManagers.remote().reload(new ApplicationCfgImpl(name, "simulation/Script", "holds the call", 2) {
            public Object getOptionalParameter(String n) { return n.equals("script") ? script.getPath() : null; }
            public Iterator getOptionalParameters() { return Collections.singleton("script").iterator(); }
        });
        RTDMClientAPI api = new RTDMClientAPI("127.0.0.1", port);
        List app = row(api.getAppEventDataList("Applications"), "Name", name);
        assertEquals(Arrays.asList(name, "simulation/Script", "holds the call", "true", "2", "true"),
                Arrays.asList(app.get(0), app.get(2), app.get(3), app.get(4), app.get(5), app.get(6)));

        // a call reaches the application: its task and the call are reported while the task runs
        Contact call = new Contact("rtr", "call-7", (Application) null) { { setState(RECEIVED); } };
        ApplicationTask task = Application.getApplication(name).invoke(new ContactApplicationTrigger(call), 1000);
        String id = String.valueOf(task.getId());
        // the task registers itself and takes the call once its thread runs
        eventually(() -> {
            assertEquals(name, row(api.getAppTaskEventDataList("Application Tasks"), "ID", id).get(1));
            List contact = row(api.getContactEventDataList("Contacts"), "Impl ID", "call-7");
            assertEquals(Arrays.asList("rtr", name, id), Arrays.asList(contact.get(1), contact.get(7), contact.get(8)));
        });
        task.join(5000);

        // once it ended, the summaries count it (the task's listeners may run after the join)
        eventually(() -> {
            Vector summary = api.getAppTaskEventDataList("Application Tasks Summary");
            int a = ((Vector) summary.get(1)).indexOf(name);
            assertEquals(Arrays.asList(0L, 1L, 1L), Arrays.asList(((Vector) summary.get(2)).get(a),
                    ((Vector) summary.get(3)).get(a), ((Vector) summary.get(4)).get(a)));
            ContactSummaryData contacts = (ContactSummaryData) api.getContactEventDataList("Contacts Summary").get(0);
            System.out.println("contacts summary: " + contacts.getData("rtr").keySet());
            assertEquals(1, contacts.getData("rtr", "Inbound").getCount());
            assertNull(contacts.getData("rtr", "Active"));
        });
    }

    interface Check {
        void run() throws Exception;
    }

    /** Runs the check until it passes, for up to 5 s. */
    static void eventually(Check check) throws Exception {
        for (int i = 0;; i++) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void summaryPanelsAreRebuiltOnTheEventThread() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        for (String kind : new String[] {"contacts", "tasks", "detail"}) {
            Vector<Boolean> onEventThread = new Vector<>();
            Object[] info = new Object[1];
            // opened on the event thread as the report's menu opens it; its data manager then polls on its own thread
            SwingUtilities.invokeAndWait(() -> {
                try {
                    Report report = new Report("Report", null);
                    info[0] = kind.equals("contacts") ? new ContactSummaryInfo("Contacts Summary", report) {
                        public void setData(Vector data) {
                            onEventThread.add(SwingUtilities.isEventDispatchThread());
                            super.setData(data);
                        }
                    } : kind.equals("tasks") ? new AppTasksSummaryInfo("Application Tasks Summary", report) {
                        public void setData(Vector data) {
                            onEventThread.add(SwingUtilities.isEventDispatchThread());
                            super.setData(data);
                        }
                    } : new DetailInfo("Detailed Info", "1", report) {
                        public void setData(Vector data) {
                            onEventThread.add(SwingUtilities.isEventDispatchThread());
                            super.setData(data);
                        }
                    };
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            try {
                eventually(() -> assertTrue(kind, onEventThread.size() > 1));
                assertFalse(kind + onEventThread, onEventThread.contains(false));
            } finally {
                if (info[0] instanceof ContactSummaryInfo) ((ContactSummaryInfo) info[0]).stop();
                else if (info[0] instanceof AppTasksSummaryInfo) ((AppTasksSummaryInfo) info[0]).stop();
                else ((DetailInfo) info[0]).stop();
            }
        }
    }

    @Test
    public void loginRefusesABadPasswordThenOpensTheReportForTheAdmin() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File home = Files.createTempDirectory("rtr-home").toFile();
        File log = new File(home, "Application Data/Sun/Java/Deployment/log");
        log.mkdirs();
        File keys = new File(home, "adminapi.p12");
        AdminApiServer.makeKeyStore(keys, "changeit".toCharArray());
        AdminApiServer adminApi = new AdminApiServer(443, keys, "changeit".toCharArray());
        adminApi.addUser("admin", "secret", AdminApiServer.Role.ADMIN);
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        String userHome = System.setProperty("user.home", home.getPath());
        PrintStream out = System.out, err = System.err;
        Thread client = new Thread(() -> ReportingImpl.main(new String[] { "-DATA_HOST", "127.0.0.1|",
                "-DATA_PORT", String.valueOf(port), "-URL", "http://127.0.0.1/" }));
        client.start();
        Frame frame = null;
        try {
            Dialog login = (Dialog) window("Authentication");
            signIn(login, "admin", "wrong");
            Dialog error = (Dialog) window("Error");
            assertEquals("Invalid Username or password", find(error, JOptionPane.class).getMessage());
            SwingUtilities.invokeAndWait(error::dispose);

            signIn(login, "admin", "secret");
            frame = (Frame) window("UCCX Real Time Reporting");
            client.join(20000);
            assertFalse(login.isDisplayable());
            String text = new String(Files.readAllBytes(new File(log, "uccxrtr.log").toPath()), "UTF-8");
            assertTrue(text, text.contains("Logged in Administrator - admin"));
            // the CSQ reports' "Collected Since": the start of the engine's CSQ statistics
            assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(
                    IAQRealTimeDataManager.instance().getIAQStartDateAndTime()), find(frame, Report.class).getIAQStartTime());
        } finally {
            if (frame != null) {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                frame.dispose();
            }
            System.setOut(out);
            System.setErr(err);
            System.setProperty("user.home", userHome);
            adminApi.stop();
        }
    }

    /** Types the user and password in the login dialog and presses Login. */
    private static void signIn(Dialog login, String user, String password) {
        SwingUtilities.invokeLater(() -> {
            find(login, JTextField.class).setText(user);
            find(login, JPasswordField.class).setText(password);
            find(login, JButton.class).doClick();
        });
    }

    static Window window(String title) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (k.getClass() == type) return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
