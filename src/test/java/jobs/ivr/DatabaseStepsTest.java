package jobs.ivr;

import static org.junit.Assert.*;

import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.wf.admin.db.DBInfo;
import com.cisco.wf.steps.ivr.*;
import com.cisco.wf.subsystems.edbs.EDBSConnection;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.obj.*;
import com.cisco.wfframework.steps.core.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import jobs.app.AppManagers;
import jobs.engine.EngineRoot;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A script reads an account of a table in db_cra (DB Read), gets the row's fields into its
 * variables (DB Get) and debits the account (DB Write), through the database subsystem's ODBC data
 * source db_cra (the JDBC-ODBC bridge's stand-in over PostgreSQL). The subsystem runs behind its
 * licence check (refused in DatabaseStatisticsTest), the steps behind theirs (CallStepsTest).
 */
public class DatabaseStepsTest {

    static final String URL = "jdbc:postgresql://localhost:5432/db_cra";
    static SubsystemEDBS sub;
    static boolean started;

    @BeforeClass
    public static void startSubsystem() throws Exception {
        AppManagers.init(); // the process's executor manager
        EngineRoot.init();
        File odbc = Files.createTempFile("odbc", ".ini").toFile();
        odbc.deleteOnExit();
        Files.write(odbc.toPath(), "[db_cra]\nServername=localhost\nPort=5432\nDatabase=db_cra\n".getBytes("UTF-8"));
        System.setProperty("ODBCINI", odbc.getPath());
        File props = new File("SubsystemEDBS.properties");
        Files.write(props.toPath(), "com.cisco.wf.subsystems.edbs.OtherJdbcDriver=sun.jdbc.odbc.JdbcOdbcDriver\n".getBytes("UTF-8"));
        // behind the subsystem's licence check, once per process
        sub = SubsystemEDBS.instance();
        try {
            if (sub == null) {
                sub = new SubsystemEDBS();
                sub.init();
                started = true;
            }
        } finally {
            props.delete();
        }
    }

    @AfterClass
    public static void stopSubsystem() throws Exception {
        if (started) {
            // the process ends with its subsystem: a later test starts one of its own
            sub.destroy();
            Field f = SubsystemEDBS.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
        try (Connection c = DriverManager.getConnection(URL, "uccxuser", "uccxuser"); Statement s = c.createStatement()) {
            s.execute("drop table if exists ivr_accounts");
            s.execute("create table ivr_accounts (id integer primary key, owner varchar(40), balance integer)");
            try (PreparedStatement p = c.prepareStatement("insert into ivr_accounts values (?, ?, ?)")) {
                p.setInt(1, 1234);
                p.setString(2, "Ann Lee");
                p.setInt(3, 100);
                p.executeUpdate();
            }
        }
        // the data source of the directory's DSN, as the subsystem's refresh adds it
        sub.addToDataSourcePool("db_cra", new DBInfo("db_cra", "uccxuser", "uccxuser", 2));
    }

    @After
    public void tearDown() throws Exception {
        sub.removeFromDataSourcePool("db_cra");
        try (Connection c = DriverManager.getConnection(URL, "uccxuser", "uccxuser"); Statement s = c.createStatement()) {
            s.execute("drop table ivr_accounts");
        }
    }

    /** Calls what a step's customizer calls through a package-private method. */
    static void customize(Object bean, Class c, String method, Class[] types, Object... args) throws Exception {
        Method m = c.getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(bean, args);
    }

    /** As the DB Read and DB Write customizers set a step: its DB resource, on db_cra, and SQL. */
    static void query(WFBeanStep s, String resource, String sql) throws Exception {
        Object b = s.getBean();
        Class[] str = { String.class };
        customize(b, CoreIVRStep.class, "addResourceNameToPrivateCtx", new Class[] { String.class, String.class, Object.class },
            resource, DBConResource.class.getName(), new DBConResource(resource, "db_cra"));
        customize(b, b.getClass(), "setDBResourceName", str, resource);
        customize(b, b.getClass(), "setDatabaseName", str, "db_cra");
        customize(b, b.getClass(), "setTableName", str, "ivr_accounts");
        customize(b, b.getClass(), "setSQL", str, sql);
    }

    String debit = "update ivr_accounts set balance = balance - $amount where id = $account";

    /** Runs the script for the account; returns its context (r tells the branch taken). */
    WFWorkflowTask run(int account) throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = CallStepsTest.step(StepStartBeanInfo.class);
        tree.setStartStep(start);
        WFTreeWorkflowNode n = tree.getTreeWorkflowNode(start);
        WFBeanStep read = CallStepsTest.step(DBReadStepBeanInfo.class);
        n = n.insertAfter(read);
        query(read, "acct", "select owner, balance from ivr_accounts where id = $account");
        WFBeanStep get = CallStepsTest.step(DBGetStepBeanInfo.class);
        n.insertInBranchTop(CallStepsTest.result("no connection"), 1);
        n = n.insertInBranchTop(get, 0);
        ((DBGetStep) get.getBean()).setFields(new Vector(Arrays.asList(
            new FieldNameTypeVar("owner", String.class.getName(), (short) Types.VARCHAR, "owner"),
            new FieldNameTypeVar("balance", Integer.class.getName(), (short) Types.INTEGER, "balance"))));
        customize(get.getBean(), DBGetStep.class, "setDBResourceName", new Class[] { String.class }, "acct");
        n.insertInBranchTop(CallStepsTest.result("no data"), 1);
        WFBeanStep write = CallStepsTest.step(DBWriteStepBeanInfo.class);
        n = n.insertInBranchTop(write, 0);
        query(write, "debit", debit);
        n.insertInBranchTop(CallStepsTest.result("debited"), 0);
        tree.getTreeWorkflowNode(read).insertAfter(CallStepsTest.step(StepEndBeanInfo.class));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(Arrays.asList(
            new WFExpressionVariable("account", 0, Integer.class, new TextExpression(String.valueOf(account))),
            new WFExpressionVariable("amount", 0, Integer.class, new TextExpression("25")),
            new WFExpressionVariable("owner", 0, String.class, new TextExpression("\"\"")),
            new WFExpressionVariable("balance", 0, Integer.class, new TextExpression("0")),
            new WFExpressionVariable("r", 0, String.class, new TextExpression("\"\""))))));
        File aef = File.createTempFile("dbsteps", ".aef");
        aef.deleteOnExit();
        WFWorkflow.save(wf, aef.getPath());

        wf = WFWorkflow.load(aef.getPath(), getClass().getClassLoader());
        assertEquals(new Vector(), wf.compile().getAllCompileErrors());
        wf.getWorkflowContextDefinition().preprocess();
        for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
            ((WFBeanStep) e.nextElement()).getBean().preprocess(); // behind the step licence check
        }
        WFWorkflowTask task = new WFWorkflowTask(wf) { };
        task.setupContext();
        task.execute();
        return task;
    }

    static int balance(int account) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "uccxuser", "uccxuser");
             PreparedStatement p = c.prepareStatement("select balance from ivr_accounts where id = ?")) {
            p.setInt(1, account);
            ResultSet rs = p.executeQuery();
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    @Test
    public void scriptReadsTheAccountIntoItsVariablesAndDebitsIt() throws Exception {
        WFWorkflowTask task = run(1234);
        assertEquals("debited", task.getContext().getValue("r"));
        assertEquals("Ann Lee", task.getContext().getValue("owner"));
        assertEquals(100, task.getContext().getValue("balance"));
        assertEquals(75, balance(1234));
    }

    @Test
    public void variableFollowedByASpaceWithACommaLater() throws Exception {
        debit = "update ivr_accounts set balance = balance - $amount where id in ($account, 0)";
        assertEquals("debited", run(1234).getContext().getValue("r"));
        assertEquals(75, balance(1234));
    }

    @Test
    public void unknownAccountTakesTheNoDataBranch() throws Exception {
        assertEquals("no data", run(999).getContext().getValue("r"));
        assertEquals(100, balance(1234));
    }

    /** A test update (rolled back) that fails leaves the pooled connection committing later updates. */
    @Test
    public void failedTestUpdateLeavesAutocommitOn() throws Exception {
        EDBSConnection eCon = sub.checkoutConnection("db_cra");
        try {
            eCon.executeSQLUpdate("update no_such_table set balance = 0", true);
            fail("no such table");
        } catch (SQLException e) { }
        eCon.prepareStatement("update ivr_accounts set balance = 50 where id = 1234");
        eCon.executePreparedSQLUpdate(false);
        assertEquals(50, balance(1234));
        eCon.prepareStatement("update no_such_table set balance = 0");
        try {
            eCon.executePreparedSQLUpdate(true);
            fail("no such table");
        } catch (SQLException e) { }
        eCon.executeSQLUpdate("update ivr_accounts set balance = 25 where id = 1234", false);
        assertEquals(25, balance(1234));
        sub.checkinConnection(eCon);
    }
}
