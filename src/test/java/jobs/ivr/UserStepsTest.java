package jobs.ivr;

import static org.junit.Assert.*;

import com.cisco.audio.AudioFormat;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.UserDialog;
import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.steps.ivr.*;
import com.cisco.wfapi.WFContext;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.obj.*;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.steps.core.*;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import jobs.app.AppManagers;
import jobs.engine.EngineRoot;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * On a call, Name To User gives the user the caller picked; Set User Info stores a recording
 * as the user's spoken name in the directory stand-in; Get User Info reads the user's name,
 * extension, e-mail and, from the directory, the spoken name. Steps run behind the step licence
 * check (its refusal is shown in CallStepsTest).
 */
public class UserStepsTest {

    static final String USERS = "ou=Users, ou=CCN Apps, o=cisco.com";
    static InMemoryDirectoryServer dir;
    /**
     * The header is copied into 858 bytes (58 + 800), the bytes after the header left zero; the
     * tests compare this whole array with what is stored and read back.
     */
    static byte[] wav = Arrays.copyOf(AudioFormat.getHeader(7), 58 + 800);

    @BeforeClass
    public static void startDirectory() throws Exception {
        AppManagers.init();
        EngineRoot.init();
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
        File props = new File(EngineRoot.root, "properties/directory.properties");
        // The install copy is taken only when the engine root has no directory.properties yet, so
        // an existing file is never overwritten.
        try (InputStream in = UserStepsTest.class.getResourceAsStream("/install/properties/directory.properties")) {
            if (!props.exists()) Files.copy(in, props.toPath());
        }
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // directory server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        dir = stubs.ldap.DirectoryLauncher.start(port, "o=cisco.com", "cn=Directory Manager", "manager");
        dir.add("dn: " + USERS, "objectClass: organizationalUnit", "ou: Users");
        // uid kb24 is the id run("kb24") picks, and the System Profile below makes uid the
        // attribute users are searched by.
        dir.add("dn: cn=kobe, " + USERS, "objectClass: inetOrgPerson", "cn: kobe", "uid: kb24", "sn: Bryant");
        dir.add("dn: cn=System Profile, ou=CCN Apps, o=cisco.com", "objectClass: ciscoCCNocSystemProfile",
                "cn: System Profile", "ciscoCCNatUserSearchAttr: uid");
        File ini = File.createTempFile("ccndir", ".ini");
        // The ini points the directory connection at the in-memory server, with the manager
        // identity it was started with and the Users base added above.
        Files.write(ini.toPath(), ("LDAPURL=ldap://127.0.0.1:" + port + "\nLDAPIDENTITY=cn=Directory Manager\n"
                + "LDAPCREDENTIALS=manager\nLDAPSERVERTYPE=0\nUSERBASE=" + USERS
                + "\nSYSTEMPROFILEBASE=ou=CCN Apps, o=cisco.com\n").getBytes("UTF-8"));
        INILDAPConfiguration cfg = new INILDAPConfiguration(ini.getPath());
        cfg.load();
        new CCNDirConnectionEnv(cfg); // the directory settings, as ccndir.ini gives them
    }

    @AfterClass
    public static void stopDirectory() {
        dir.shutDown(true);
    }

    /** Runs the script on a call whose caller picks the user by name; returns its variables. */
    static WFContext run(String userId) throws Exception {
        // Only the id comes from the caller; name, extension and e-mail come from the stub, as the
        // first test expects them.
        User picked = new User(userId, "", new UserStubImpl("Kobe Bryant", "Bryant", "Kobe", "1001",
                "kobe@lakers.com", null, null, null));
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = CallStepsTest.step(StepStartBeanInfo.class);
        tree.setStartStep(start);
        WFBeanStep name = CallStepsTest.step(NameToAddressStepBeanInfo.class);
        ((NameToAddressStep) name.getBean()).setAddrVarName("user");
        WFBeanStep set = CallStepsTest.step(SetUserInfoStepBeanInfo.class);
        ((SetUserInfoStep) set.getBean()).setUserVarName("user");
        ((SetUserInfoStep) set.getBean()).setDocVarName("recorded");
        WFBeanStep get = CallStepsTest.step(GetUserInfoStepBeanInfo.class);
        GetUserInfoStep g = (GetUserInfoStep) get.getBean();
        g.setUserVarName("user");
        g.setFullNameVarName("name");
        g.setExtensionVarName("ext");
        g.setEmailVarName("mail");
        g.setSpokenNameVarName("spoken");
        // Set User Info has two branches: 0 is taken when the spoken name is stored, 1 when it is
        // not, and each leaves its text in r.
        WFTreeWorkflowNode n = tree.getTreeWorkflowNode(start).insertAfter(name).insertAfter(set);
        n.insertInBranchTop(CallStepsTest.result("stored"), 0);
        n.insertInBranchTop(CallStepsTest.result("not stored"), 1);
        n.insertAfter(get).insertAfter(CallStepsTest.step(StepEndBeanInfo.class));
        WFWorkflow wf = tree.getWorkflow();
        Vector vars = new Vector();
        // Every variable the steps are given by name must be defined here with a matching type, or
        // the compile check below fails.
        for (String v : new String[] { "r", "name", "ext", "mail" })
            vars.add(new WFExpressionVariable(v, 0, String.class, new TextExpression("\"\"")));
        vars.add(new WFExpressionVariable("user", 0, User.class, new TextExpression("null")));
        vars.add(new WFExpressionVariable("recorded", 0, Document.class, new TextExpression("null")));
        vars.add(new WFExpressionVariable("spoken", 0, Document.class, new TextExpression("null")));
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        File aef = File.createTempFile("user", ".aef");
        aef.deleteOnExit();
        // The script runs as loaded back from a saved .aef file, so its steps and variables must
        // survive saving.
        WFWorkflow.save(wf, aef.getPath());
        wf = WFWorkflow.load(aef.getPath(), UserStepsTest.class.getClassLoader());
        assertEquals(new Vector(), wf.compile().getAllCompileErrors());
        wf.getWorkflowContextDefinition().preprocess();
        for (Enumeration e = wf.getSteps(); e.hasMoreElements();)
            ((WFBeanStep) e.nextElement()).getBean().preprocess(); // behind the licence check

        // the call's dialog channel: its user dialog gives the user the caller picked
        DialogChannel media = new DialogChannel("simulated", 2) {
            protected DialogObject createObject(Class c) {
                // Every dialog object answers only invoke, with a result whose getUser is the
                // picked user; all other calls return null.
                return (DialogObject) Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, (p, m, a) ->
                    !m.getName().equals("invoke") ? null : Proxy.newProxyInstance(c.getClassLoader(),
                        new Class[] { UserDialog.Result.class }, (r, rm, ra) -> rm.getName().equals("getUser") ? picked : null));
            }
        };
        CallStepsTest.Call call = new CallStepsTest().new Call();
        AppManagers.ivrPort();
        AppManagers.attach(call, media);
        WFWorkflowTask task = CallStepsTest.callTask(wf, call);
        task.setupContext();
        // the caller's recording, as a recording step leaves it
        task.getContext().setValue("recorded", new CachedDocument(wav, "audio/x-wav", "rec.wav"));
        task.execute();
        return task.getContext();
    }

    @Test
    public void spokenNameIsStoredInTheDirectoryAndUserInfoRead() throws Exception {
        WFContext c = run("kb24");
        assertEquals("stored", c.getValue("r"));
        // The spoken name is kept as a child entry cn=SpokenName under the user's own entry.
        Entry e = dir.getEntry("cn=SpokenName, cn=kobe, " + USERS);
        assertArrayEquals(wav, e.getAttributeValueBytes("ciscoCCNatWaveFile"));
        assertEquals("G711ULAW64K", e.getAttributeValue("ciscoCCNatWaveEncoding"));
        assertEquals("Kobe Bryant 1001 kobe@lakers.com", c.getValue("name") + " " + c.getValue("ext") + " " + c.getValue("mail"));
        CachedDocument spoken = (CachedDocument) c.getValue("spoken");
        // The spoken name read back is named after the user id, not the recorded file's name.
        assertEquals("kb24.wav", spoken.getName());
        assertArrayEquals(wav, spoken.getBuffer());
    }

    @Test
    public void unknownUserTakesTheFailBranch() throws Exception {
        // No directory entry has uid nobody, so storing fails, the second branch runs and no
        // spoken name is read.
        WFContext c = run("nobody");
        assertEquals("not stored", c.getValue("r"));
        assertNull(c.getValue("spoken"));
    }
}
