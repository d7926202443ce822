package jobs.scripts;

import static org.junit.Assert.*;

import com.cisco.expression.LiteralExpressionValidator;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.script.InvalidScriptException;
import com.cisco.script.Script;
import com.cisco.script.ScriptException;
import com.cisco.script.UserScript;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.Invoker;
import com.cisco.wfframework.engine.core.WFEngineWorkflowTask;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.obj.*;
import com.cisco.wfframework.steps.core.*;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jobs.engine.EngineRoot;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workflow scripts: built from the step beans, saved as .aef, loaded back and run; the
 * script tools; the rules the runs rest on.
 */
public class ScriptsTest {

    static File root, repo;

    /** The steps that need packages of other parts are named, not linked: without them their tests are skipped. */
    static final String CORE = "com.cisco.wfframework.steps.core.";

    @BeforeClass
    public static void setUp() throws Exception {
        // the engine's install root (settings of the engine tests); its script repository
        EngineRoot.init();
        root = EngineRoot.root;
        repo = new File(root, "Scripts");
        repo.mkdirs();
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
    }

    // ---- building scripts

    static class Builder {
        final WFTreeWorkflow tree = new WFTreeWorkflow();
        final Vector vars = new Vector();
        WFTreeWorkflowNode last;

        Builder var(String name, Class type, String init) {
            vars.add(new WFExpressionVariable(name, 0, type, new TextExpression(init)));
            return this;
        }

        Builder start() throws Exception {
            WFBeanStep s = step(StepStartBeanInfo.class);
            tree.setStartStep(s);
            last = tree.getTreeWorkflowNode(s);
            return this;
        }

        Builder add(WFBeanStep s) {
            last = last.insertAfter(s);
            return this;
        }

        WFWorkflow save(String name) throws Exception {
            WFWorkflow wf = tree.getWorkflow();
            wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
            WFWorkflow.save(wf, new File(repo, name).getPath());
            return wf;
        }
    }

    static WFBeanStep step(Class beanInfo, Object... props) throws Exception {
        return step(beanInfo.getName(), props);
    }

    static WFBeanStep step(String beanInfo, Object... props) throws Exception {
        try {
            Class.forName(beanInfo);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("step not in the build", e);
        }
        WFBeanStep s = new WFBeanStep(null, beanInfo, null);
        for (int i = 0; i < props.length; i += 2) {
            Object v = props[i + 1];
            for (Method m : s.getBean().getClass().getDeclaredMethods()) {
                if (m.getName().equals(props[i]) && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(v)) {
                    m.setAccessible(true);
                    m.invoke(s.getBean(), v);
                }
            }
        }
        return s;
    }

    static WFBeanStep set(String var, String expr) throws Exception {
        WFBeanStep s = step(StepAssignBeanInfo.class);
        ((StepAssign) s.getBean()).setNameValue(var, new TextExpression(expr));
        return s;
    }

    static WFBeanStep label(String l) throws Exception {
        return step(StepLabelBeanInfo.class, "setLabel", l);
    }

    static WFBeanStep go(String l) throws Exception {
        return step(StepGotoBeanInfo.class, "setLabel", l);
    }

    static WFBeanStep iff(String cond) throws Exception {
        return step(StepIfBeanInfo.class, "setExpression", new TextExpression(cond));
    }

    static WFBeanStep onException(String cls, String l) throws Exception {
        return step(CORE + "StepOnExceptionGotoBeanInfo", "setException", cls, "setLabel", l);
    }

    static WFBeanStep subflow(String name, String[][] in, String[][] out) throws Exception {
        Vector vin = new Vector(), vout = new Vector();
        for (String[] p : in) vin.add(new StepCallSubFlowParamInfo(new TextExpression(p[0]), p[1]));
        for (String[] p : out) vout.add(p);
        return step(StepCallSubflowBeanInfo.class, "setSubflowName", name, "setInParam", vin, "setOutParam", vout);
    }

    // ---- running scripts behind the licence check

    /**
     * A repository script that prepares its subflows behind the licence check: no licence is
     * installed, so WFBeanStep.preprocess refuses every step; the step beans are prepared instead.
     */
    static class Unlicensed extends UserScript {
        Unlicensed(String name) {
            super(name);
        }

        public Script get(String name) {
            return new Unlicensed(name);
        }

        public com.cisco.wfapi.WFWorkflow load(WFWorkflow parent) throws ScriptException {
            try {
                WFWorkflow wf = read(this);
                wf.setParent(parent);
                prepare(wf);
                return wf;
            } catch (ScriptException e) {
                throw e;
            } catch (Exception e) {
                throw new ScriptException(e.toString(), e);
            }
        }
    }

    static WFWorkflow read(Script s) throws Exception {
        return WFWorkflow.load(s, new ObjectInputStreamLoader(new ByteArrayInputStream(s.getBytes()),
                ScriptsTest.class.getClassLoader()));
    }

    static void prepare(WFWorkflow wf) throws Exception {
        assertEquals(new Vector(), wf.compile().getAllCompileErrors());
        wf.getWorkflowContextDefinition().preprocess();
        for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
            ((WFBeanStep) e.nextElement()).getBean().preprocess();
        }
    }

    static WFWorkflowTask run(String name) throws Exception {
        WFWorkflow wf = read(new Unlicensed(name));
        prepare(wf);
        WFWorkflowTask task = new WFWorkflowTask(wf) {
        };
        task.execute();
        return task;
    }

    static Object value(WFWorkflowTask task, String var) throws Exception {
        return task.getContext().getValue(var);
    }

    // ---- scripts saved, loaded back and run

    @Test
    public void runsASavedScript() throws Exception {
        new Builder().var("x", Integer.class, "0").var("y", Integer.class, "0").start()
            .add(set("y", "x * x")).add(step(StepEndBeanInfo.class)).save("square.aef");

        Builder b = new Builder().var("n", Integer.class, "0").var("total", Integer.class, "0")
            .var("sq", Integer.class, "0").var("zero", Integer.class, "0").var("caught", Boolean.class, "false")
            .start()
            .add(onException("com.cisco.wfapi.WFExecutionException", "Handler"))
            .add(label("Loop"))
            .add(step(StepIncBeanInfo.class, "setVarName", "n"))
            .add(subflow("square.aef", new String[][] {{"n", "x"}}, new String[][] {{"y", "sq"}}))
            .add(set("total", "total + sq"));
        WFTreeWorkflowNode branch = b.last.insertAfter(iff("n < 3"));
        branch.insertInBranchTop(go("Loop"), 0);
        b.last = branch;
        b.add(step(CORE + "StepDelayBeanInfo", "setExpression", new TextExpression("1")))
            .add(step(StepDecBeanInfo.class, "setVariable", new TextExpression("total")))
            .add(step(StepDoBeanInfo.class, "setExpression", new TextExpression("total / zero")))
            .add(step(StepEndBeanInfo.class))
            .add(label("Handler")).add(set("caught", "true")).add(step(StepEndBeanInfo.class));
        b.save("main.aef");

        // the engine as the command line starts it
        WFEngine engine = EngineRoot.startEngine();
        try {
            assertEquals(WFEngine.ENGINE_SERVICE_RUNNING, engine.getServiceStatus());

            // the engine's load refuses: no licence is installed
            Invoker invoker = new Invoker();
            try {
                invoker.loadWorkflow("main.aef");
                fail("loaded without licence");
            } catch (WFStepLicensingException e) {
                System.out.println("licence refusal: " + e.getMessage());
            }

            // behind the check the test prepares the step beans; the engine runs the task
            WFWorkflow wf = read(new Unlicensed("main.aef"));
            prepare(wf);
            WFEngineWorkflowTask task = (WFEngineWorkflowTask) invoker.createWorkflowTask(wf);
            BlockingQueue<WFTaskEvent> ends = new ArrayBlockingQueue<>(1);
            task.addTaskListener(new WFTaskListener() {
                public void taskStarted(WFTaskEvent e) {}
                public void taskEnded(WFTaskEvent e) { ends.add(e); }
                public void taskAborted(WFTaskAbortedEvent e) { ends.add(e); }
                public void taskStop(WFTaskEvent e) {}
            });
            long t0 = System.currentTimeMillis();
            invoker.invoke(task);
            assertEquals(2, ends.poll(30, TimeUnit.SECONDS).getID()); // ended, not aborted
            assertTrue(System.currentTimeMillis() - t0 >= 1000);
            assertEquals(3, value(task, "n"));
            assertEquals(1 + 4 + 9 - 1, value(task, "total"));
            assertEquals(Boolean.TRUE, value(task, "caught"));
        } finally {
            engine.stop();
        }
    }

    @Test
    public void expressionThatDoesNotTypeCheck() throws Exception {
        new Builder().var("n", Integer.class, "0").start().add(set("n", "\"ten\""))
            .add(step(StepEndBeanInfo.class)).save("bad.aef");
        WFWorkflow wf = read(new Unlicensed("bad.aef"));
        assertEquals(1, wf.compile().getAllCompileErrors().size());
        try {
            for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
                ((WFBeanStep) e.nextElement()).getBean().preprocess();
            }
            fail("type error not found");
        } catch (WFPreprocessException e) {
            assertNotNull(e.getMessage());
        }
    }

    /** Calls a method of the Point p, with the given arguments; its result goes to ret. */
    static WFBeanStep host(String method, String ret, String... args) throws Exception {
        Vector v = new Vector();
        for (String a : args) v.add(new TextExpression(a));
        return step(CORE + "StepHostBeanInfo", "setVarName", "p", "setVarFieldName", "p", "setVarFieldTypeName",
            "java.awt.Point", "setMethodName", method.replaceAll(".* |\\(.*", ""), "setMethodIndex", method, "setAssignValues", v, "setReturnVarName", ret);
    }

    @Test
    public void javaSteps() throws Exception {
        TextExpression[] args = {new TextExpression("3"), new TextExpression("4")};
        new Builder().var("p", java.awt.Point.class, "null").var("d", Double.class, "0.0")
            .var("x", Integer.class, "0").start()
            .add(step(CORE + "StepCreateHostBeanInfo", "setVariableName", "p", "setVariableClassName", "java.awt.Point",
                "setConstructorIndex", "java.awt.Point(int,int)", "setAssignValues", new Vector(Arrays.asList(args))))
            .add(host("void translate(int,int)", "", "1", "1"))
            .add(host("double getX()", "d"))
            .add(step(CORE + "StepGetHostBeanInfo", "setVariableName", "p", "setVariableFieldName", "p.y",
                "setVariableFieldType", "int", "setDestVariableName", "x", "setDestVariableFieldName", "x",
                "setDestVariableFieldType", "java.lang.Integer"))
            .add(step(StepEndBeanInfo.class)).save("java.aef");
        WFWorkflowTask task = run("java.aef");
        assertEquals(new java.awt.Point(4, 5), value(task, "p"));
        assertEquals(4.0, value(task, "d"));
        assertEquals(5, value(task, "x"));
    }

    // ---- script tools

    static String runMain(File dir, Class main, String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = main.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void wfToolLoadsAndSavesAScript() throws Exception {
        new File(repo, "sub").mkdirs();
        new Builder().var("n", Integer.class, "0").start().add(set("n", "n + 1"))
            .add(step(StepEndBeanInfo.class)).save("sub/tool.aef");
        String out = runMain(repo, WFTool.class, "-rebuild", "sub/tool.aef");
        assertTrue(out, out.contains("Rebuilding sub/tool.aef") && out.contains("Saving sub/_tool.aef"));
        WFWorkflow copy = WFWorkflow.load(new File(repo, "sub/_tool.aef").getPath(), getClass().getClassLoader());
        assertEquals(3, copy.size());
        out = runMain(repo, WFTool.class, "-h");
        assertTrue(out, out.contains("[-design] [-load] [-rebuild] filename"));
    }

    @Test
    public void summaryInfoAndExceptionBrowser() throws Exception {
        File src = new File(root, "src/sub"), dest = new File(root, "dest");
        src.mkdirs();
        dest.mkdirs();
        new Builder().start().add(step(StepEndBeanInfo.class)).save("../src/sub/s.aef");
        String out = runMain(root, WFSummaryInfo.class, "-src", src.getParent(), "-p");
        assertTrue(out, out.contains("/sub/s.aef: 1"));
        runMain(root, WFSummaryInfo.class, "-src", src.getParent(), "-dest", dest.getPath());
        WFWorkflow copy = WFWorkflow.load(new File(dest, "sub/s.aef").getPath(), getClass().getClassLoader());
        assertEquals(1, copy.getSummaryInfo().getSavedCount());

        out = runMain(root, ExceptionBrowser.class);
        assertTrue(out, out.contains("class: com.cisco.wfframework.obj.WFConnectionBrokenException"));
    }

    // ---- rules

    /** Runs a switch on the value of s over two cases; returns the branch taken (2 is the default). */
    static Object switchOn(int option, Class type, String value, String case0, String case1) throws Exception {
        WFBeanStep sw = step(StepSwitchBeanInfo.class, "setExpression", new TextExpression("s"));
        TextExpression[] labels = {new TextExpression("A"), new TextExpression("B")};
        for (TextExpression l : labels) l.parse(new SimpleExpressionContext(), new LiteralExpressionValidator(String.class));
        ((StepSwitch) sw.getBean()).setSwitchOption(option);
        ((StepSwitch) sw.getBean()).setConditionAndLabel(
            new TextExpression[] {new TextExpression(case0), new TextExpression(case1)}, labels, null);
        sw.getConnections(); // one output per case and the default
        Builder b = new Builder().var("s", type, value).var("r", Integer.class, "-1").start();
        WFTreeWorkflowNode n = b.last.insertAfter(sw);
        for (int i = 0; i < 3; i++) n.insertInBranchTop(set("r", "" + i), i);
        b.last = n;
        b.add(step(StepEndBeanInfo.class)).save("switch.aef");
        return value(run("switch.aef"), "r");
    }

    @Test
    public void switchMatchesCasesAndFallsBack() throws Exception {
        // strings match ignoring case, else the default
        assertEquals(1, switchOn(0, String.class, "\"B\"", "\"a\"", "\"b\""));
        assertEquals(2, switchOn(0, String.class, "\"c\"", "\"a\"", "\"b\""));
        assertEquals(0, switchOn(1, Integer.class, "7", "7", "8"));
        // a locale falls back to its language, then to the empty name, then to the default
        assertEquals(1, switchOn(2, Locale.class, "L[en_US]", "L[fr]", "L[en]"));
        assertEquals(2, switchOn(2, Locale.class, "L[de_DE]", "L[fr]", "L[en]"));
    }

    @Test
    public void subflowExceptionIsCaughtByTheCallersHandler() throws Exception {
        new Builder().var("z", Integer.class, "0").var("r", Integer.class, "0").start()
            .add(set("r", "1 / z")).add(step(StepEndBeanInfo.class)).save("fails.aef");
        new Builder().var("where", String.class, "\"\"").start()
            .add(onException("com.cisco.wfapi.WFExecutionException", "H"))
            .add(subflow("fails.aef", new String[0][], new String[0][]))
            .add(set("where", "\"after\"")).add(step(StepEndBeanInfo.class))
            .add(label("H")).add(set("where", "\"handler\"")).add(step(StepEndBeanInfo.class))
            .save("catches.aef");
        WFWorkflowTask task = run("catches.aef");
        assertEquals("handler", value(task, "where"));
        assertEquals(1, task.getStackDepth());
    }

    @Test
    public void clearedHandlerNoLongerCatches() throws Exception {
        new Builder().var("z", Integer.class, "0").start()
            .add(onException("com.cisco.wfapi.WFExecutionException", "H"))
            .add(step(CORE + "StepOnExceptionClearBeanInfo", "setException", "com.cisco.wfapi.WFExecutionException"))
            .add(step(StepDoBeanInfo.class, "setExpression", new TextExpression("1 / z")))
            .add(step(StepEndBeanInfo.class)).add(label("H")).add(step(StepEndBeanInfo.class))
            .save("cleared.aef");
        try {
            run("cleared.aef");
            fail("exception caught after its handler was cleared");
        } catch (com.cisco.expression.ExpressionException e) {
            // the division by zero reached the caller
        }
    }

    @Test
    public void oldScriptVersionsAreCheckedWhenRead() throws Exception {
        WFWorkflow wf = new Builder().start().add(step(StepEndBeanInfo.class)).save("v.aef");
        byte[] bytes = Files.readAllBytes(new File(repo, "v.aef").toPath());
        // the workflow writes its version (4) first
        int at = indexOf(bytes, new byte[] {0x77, 8, 0, 0, 0, 0, 0, 0, 0, 4});
        bytes[at + 9] = 9;
        Files.write(new File(repo, "v9.aef").toPath(), bytes);
        try {
            Script.getScript("v9.aef").load();
            fail("version 9 read");
        } catch (InvalidScriptException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Incompatible workflow version 9"));
        }

        // summary info version 1 carries no saved count
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new ObjectOutputStream(b).writeObject(wf.getSummaryInfo());
        bytes = b.toByteArray();
        at = indexOf(bytes, new byte[] {0x77, 8, 0, 0, 0, 0, 0, 0, 0, 2});
        assertEquals(2, ((WFSummaryInfo) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject()).getSavedCount());
        bytes[at + 9] = 1;
        assertEquals(0, ((WFSummaryInfo) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject()).getSavedCount());
    }

    static int indexOf(byte[] a, byte[] p) {
        for (int i = 0; i + p.length <= a.length; i++) {
            int j = 0;
            while (j < p.length && a[i + j] == p[j]) j++;
            if (j == p.length) return i;
        }
        throw new AssertionError("pattern not found");
    }
}
