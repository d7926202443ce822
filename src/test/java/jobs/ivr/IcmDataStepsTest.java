package jobs.ivr;

import static org.junit.Assert.*;

import com.cisco.call.CallContact;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.ged125.ExtendedCall;
import com.cisco.wf.steps.ged125.*;
import com.cisco.wf.subsystems.ged125.CiscoScriptRequest;
import com.cisco.wf.subsystems.ged125.ICMChannel;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.obj.*;
import com.cisco.wfframework.steps.core.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import jobs.app.AppManagers;
import jobs.engine.EngineRoot;

import org.junit.Test;

/**
 * A script run by the ICM reads the call's ICM data (a token of call variable 1 and an
 * expanded call variable) into its variables, writes its values back (call variable 2, a new token
 * of call variable 1, an element of an expanded call variable array) and sets the ICM result,
 * on a simulated call whose contact carries an ICM channel. Steps run behind the step licence check.
 */
public class IcmDataStepsTest {

    static boolean refused;

    /** A map as the step's variable dialog makes it (its constructors are the dialogs'). */
    static Object map(Class c, Object... args) throws Exception {
        Constructor k = c.getDeclaredConstructors()[0];
        k.setAccessible(true);
        return k.newInstance(args);
    }

    /** The script: the ICM data steps and the result, as described above. */
    static WFWorkflow script() throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = CallStepsTest.step(StepStartBeanInfo.class);
        tree.setStartStep(start);
        WFBeanStep get = CallStepsTest.step(GetGED125DataStepBeanInfo.class);
        ((GetGED125DataStep) get.getBean()).setFieldNameMap(new Vector(Arrays.asList(
            map(GetDataVariableMap.class, "Call.PeripheralVariable1", "Integer", "account", 0),
            map(GetDataVariableMap.class, "Call.PeripheralVariable1", "String", "tier", 1))));
        ((GetGED125DataStep) get.getBean()).setExpVarMap(new Vector(Arrays.asList(
            map(VariableMap.class, "user.lang", "String", "lang", -1))));
        WFBeanStep set = CallStepsTest.step(SetGED125DataStepBeanInfo.class);
        ((SetGED125DataStep) set.getBean()).setFieldNameMap(new Vector(Arrays.asList(
            map(SetDataVariableMap.class, "tier", "String", "Call.PeripheralVariable2", -1),
            map(SetDataVariableMap.class, "lang", "String", "Call.PeripheralVariable1", 2))));
        ((SetGED125DataStep) set.getBean()).setExpVarMap(new Vector(Arrays.asList(
            map(VariableArrayMap.class, "note", "String", "user.items", 1, -1))));
        WFBeanStep result = CallStepsTest.step(SetGED125ResultStepBeanInfo.class);
        Expression formula = new Expression();
        formula.setFormula("account == 1234 && tier == \"gold\"");
        ((SetGED125ResultStep) result.getBean()).setResultExpr(formula);
        tree.getTreeWorkflowNode(start).insertAfter(get).insertAfter(set).insertAfter(result)
            .insertAfter(CallStepsTest.step(StepEndBeanInfo.class));
        WFWorkflow wf = tree.getWorkflow();
        wf.setContextDefinition(new WFWorkflowContextDefinition(new Vector(Arrays.asList(
            new WFExpressionVariable("account", 0, Integer.class, new TextExpression("0")),
            new WFExpressionVariable("tier", 0, String.class, new TextExpression("\"\"")),
            new WFExpressionVariable("lang", 0, String.class, new TextExpression("\"\"")),
            new WFExpressionVariable("note", 0, String.class, new TextExpression("\"paid\""))))));
        return wf;
    }

    /** Loads the saved script and prepares its steps behind the step licence check. */
    static WFWorkflow prepared(String path) throws Exception {
        WFWorkflow wf = WFWorkflow.load(path, IcmDataStepsTest.class.getClassLoader());
        assertEquals(new Vector(), wf.compile().getAllCompileErrors());
        wf.getWorkflowContextDefinition().preprocess();
        for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
            WFBeanStep b = (WFBeanStep) e.nextElement();
            if (!refused && b.getBean() instanceof GetGED125DataStep) try {
                refused = true;
                b.preprocess(); // no licence is installed
                fail("step preprocessed without licence");
            } catch (WFStepLicensingException ex) {
                System.out.println("licence refusal: " + ex.getMessage());
            }
            b.getBean().preprocess(); // behind the check
        }
        return wf;
    }

    WFWorkflowTask run(ExtendedCall icmCall, CiscoScriptRequest request) throws Exception {
        AppManagers.init();
        EngineRoot.init();
        WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
        File aef = File.createTempFile("icm", ".aef");
        aef.deleteOnExit();
        WFWorkflow.save(script(), aef.getPath());
        WFWorkflow wf = prepared(aef.getPath());
        // the call, with the ICM channel the subsystem gives it for the ICM's request
        CallContact call = new CallStepsTest().new Call();
        AppManagers.attach(call, new ICMChannel(3, icmCall, request));
        WFWorkflowTask task = CallStepsTest.callTask(wf, call);
        task.setupContext();
        task.execute();
        return task;
    }

    @Test
    public void scriptReadsAndWritesTheCallsIcmDataAndSetsTheResult() throws Exception {
        ExtendedCall icmCall = new ExtendedCall("4085551234", "42");
        icmCall.setVariable(1, "1234|gold");
        icmCall.defineExpVariable("user.lang");
        icmCall.setExpVariable("user.lang", "fr");
        icmCall.defineExpVariable("user.items", 3);
        CiscoScriptRequest request = new CiscoScriptRequest("GetAccount", "");
        WFWorkflowTask task = run(icmCall, request);
        assertEquals(1234, task.getContext().getValue("account"));
        assertEquals("gold", task.getContext().getValue("tier"));
        assertEquals("fr", task.getContext().getValue("lang"));
        assertEquals("1234|gold|fr", icmCall.getVariable(1));
        assertEquals("gold", icmCall.getVariable(2));
        assertEquals("paid", icmCall.getExpVariable("user.items", 1));
        assertEquals(Boolean.TRUE, request.getResult());

        // the ICM defines no user.items for this call: the Set step cannot write it
        ExtendedCall other = new ExtendedCall("4085550000", null);
        other.setVariable(1, "1234|gold");
        other.defineExpVariable("user.lang");
        try {
            run(other, new CiscoScriptRequest("GetAccount", ""));
            fail("undefined expanded call variable written");
        } catch (IllegalArgumentException e) {
            assertEquals("Expanded call variable not defined for the call: user.items[]", e.getMessage());
        }
    }
}
