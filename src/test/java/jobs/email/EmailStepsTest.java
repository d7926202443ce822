package jobs.email;

import static org.junit.Assert.*;

import com.cisco.email.EmailContact;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.wf.steps.eMail.AttachmentMap;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.obj.*;
import com.cisco.wfframework.steps.core.*;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import jobs.engine.EngineRoot;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import jobs.app.AppManagers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A script attaches a file to an e-mail contact and sends it (Attach To eMail, Send eMail) to
 * the SMTP server of the mail settings, a GreenMail server on loopback. Steps run as in
 * jobs.scripts.ScriptsTest: behind the step licence check, which refuses once.
 */
public class EmailStepsTest {

    /**
     * Static because JUnit makes a new instance per test. The refusal is tried once per test run,
     * on the first Send eMail step met.
     */
    static boolean refused;
    GreenMail smtp;
    File dir;

    @Before
    public void setUp() throws Exception {
        // the contact and channel managers, as the application subsystem joins them
        AppManagers.init();
        EngineRoot.init(); // the engine's install root, as the script tests use it
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
        // A free port picked at start, not a fixed one.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // Only the host is set here. Each test sets the port, because the failing test needs the
        // port of a server it has stopped.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.from", "ivr@example.com");
        dir = Files.createTempDirectory("email").toFile();
    }

    @After
    public void tearDown() {
        smtp.stop();
        System.clearProperty("mail.smtp.port");
    }

    static WFBeanStep step(Class beanInfo) throws Exception {
        return new WFBeanStep(null, beanInfo.getName(), null);
    }

    static WFBeanStep result(String text) throws Exception {
        WFBeanStep s = step(StepAssignBeanInfo.class);
        ((StepAssign) s.getBean()).setNameValue("r", new TextExpression("\"" + text + "\""));
        return s;
    }

    /** Runs the script: attach the file, send to bob; r tells the branch taken. */
    Object sendScript(String file) throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = step(StepStartBeanInfo.class);
        tree.setStartStep(start);
        WFBeanStep attach = step(Class.forName("com.cisco.wf.steps.eMail.AttachToEMailStepBeanInfo"));
        com.cisco.wf.steps.eMail.AttachToEMailStep a = (com.cisco.wf.steps.eMail.AttachToEMailStep) attach.getBean();
        a.setVarNameField("mail");
        a.setAttachDocsList(new Vector(Arrays.asList(new AttachmentMap("file", "String", "report.txt"))));
        WFBeanStep send = step(Class.forName("com.cisco.wf.steps.eMail.SendEMailStepBeanInfo"));
        com.cisco.wf.steps.eMail.SendEMailStep s = (com.cisco.wf.steps.eMail.SendEMailStep) send.getBean();
        s.setVarNameField("mail");
        s.setToExprField("\"Bob <bob@example.com>\"");
        // If Attach To eMail takes branch 1, r reads "not attached" and the send is never reached.
        WFTreeWorkflowNode n = tree.getTreeWorkflowNode(start).insertAfter(attach);
        n.insertInBranchTop(result("not attached"), 1);
        n = n.insertAfter(send);
        // Send eMail: branch 0 sets "sent" and branch 1 sets "failed".
        n.insertInBranchTop(result("sent"), 0);
        n.insertInBranchTop(result("failed"), 1);
        n.insertAfter(step(StepEndBeanInfo.class));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(Arrays.asList(
            new WFExpressionVariable("mail", 0, com.cisco.contact.Contact.class, new TextExpression("null")),
            new WFExpressionVariable("file", 0, String.class, new TextExpression("\"" + file + "\"")),
            new WFExpressionVariable("r", 0, String.class, new TextExpression("\"\""))))));
        File aef = new File(dir, "mail.aef");
        WFWorkflow.save(wf, aef.getPath());

        // The script runs as read back from the .aef file, so saving and loading are tested too.
        wf = WFWorkflow.load(aef.getPath(), getClass().getClassLoader());
        // Compared with an empty Vector so that a failure prints the errors.
        assertEquals(new Vector(), wf.compile().getAllCompileErrors());
        wf.getWorkflowContextDefinition().preprocess();
        for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
            WFBeanStep b = (WFBeanStep) e.nextElement();
            // A step preprocessed without a licence must throw WFStepLicensingException.
            if (!refused && b.getBean() instanceof com.cisco.wf.steps.eMail.SendEMailStep) {
                refused = true;
                try {
                    b.preprocess(); // no licence is installed
                    fail("step preprocessed without licence");
                } catch (WFStepLicensingException ex) {
                    System.out.println("licence refusal: " + ex.getMessage());
                }
            }
            // Every bean, including the refused one, is preprocessed directly.
            b.getBean().preprocess(); // behind the check
        }
        WFWorkflowTask task = new WFWorkflowTask(wf) {
        };
        task.setupContext();
        // the contact a Create eMail step makes
        task.getContext().setValue("mail", EmailContact.create("Your report", "See the attachment."));
        task.execute();
        return task.getContext().getValue("r");
    }

    @Test
    public void scriptSendsTheMailWithItsAttachment() throws Exception {
        File f = new File(dir, "data.txt");
        // Written as US-ASCII to match the decoding of the attachment below.
        Files.write(f.toPath(), "calls: 42".getBytes("US-ASCII"));
        System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
        assertEquals("sent", sendScript(f.getPath()));
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage m = smtp.getReceivedMessages()[0];
        assertEquals("Your report", m.getSubject());
        assertEquals("ivr@example.com", m.getFrom()[0].toString());
        assertEquals("Bob <bob@example.com>", m.getAllRecipients()[0].toString());
        MimeMultipart parts = (MimeMultipart) m.getContent();
        assertEquals("See the attachment.", parts.getBodyPart(0).getContent());
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        assertEquals("calls: 42", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "US-ASCII"));
    }

    @Test
    public void unreachableServerTakesTheFailedBranch() throws Exception {
        File f = new File(dir, "data.txt");
        Files.write(f.toPath(), "x".getBytes("US-ASCII"));
        int port = smtp.getSmtp().getPort();
        smtp.stop();
        // Points at the port of the stopped server, so the send fails and takes branch 1.
        System.setProperty("mail.smtp.port", "" + port);
        assertEquals("failed", sendScript(f.getPath()));
    }
}
