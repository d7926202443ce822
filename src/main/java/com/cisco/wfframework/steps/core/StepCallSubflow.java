/*
 * Defines a workflow step that calls a subflow: it holds a subflow-name expression and four
 * parallel expression arrays that map parent values into subflow variables and subflow variables
 * back into parent variables. preprocess first checks the parent-side expressions. If the name
 * resolves to a String or Script, preprocess loads and caches that subflow at once. Otherwise it
 * saves the subflow-side expressions as bytes, so that each subflow resolved later gets its own
 * copy. execute evaluates the name, gets the cached or newly built SubflowInfo, and pushes the
 * subflow with inputs keyed by variable index. Custom serialization writes a version number and
 * reads versions 1 to 8; older parameter formats are turned into the arrays by convert during
 * preprocess.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.ExpressionVetoException;
import com.cisco.expression.ExpressionVetoer;
import com.cisco.expression.Identifier;
import com.cisco.expression.IdentifierExpressionValidator;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.StringLengthExpressionVetoer;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.script.Script;
import com.cisco.script.ScriptException;
import com.cisco.text.StringFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.obj.WFWorkflow;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class StepCallSubflow extends WFJBStep {
    private static final long serialVersionUID = -4567672524597701290L;

    /**
     * Shared vetoer and validators, created on the first call to their getter and then reused by
     * every instance of the step.
     */
    private static ExpressionVetoer stringVetoer = null;
    private static ExpressionValidator subflowValidator = null;
    private static ExpressionValidator parentValValidator = null;
    private static ExpressionValidator parentVarValidator = null;
    private static ExpressionValidator childValValidator = null;
    private static ExpressionValidator childVarValidator = null;

    static final String STEP_NAME = "Call Subflow";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";

    /**
     * Built with a minimum length of 1 and a maximum of Integer.MAX_VALUE; the constructor,
     * setSubflowName and the version-6 reader all attach it to the subflow-name expression.
     */
    static ExpressionVetoer getStringVetoer() {
        if (stringVetoer == null) {
            stringVetoer = new StringLengthExpressionVetoer(1, Integer.MAX_VALUE);
        }

        return stringVetoer;
    }

    /**
     * The name may be only a String or a Script, and preprocess and execute branch on exactly
     * these two result types.
     */
    static ExpressionValidator getSubflowValidator() {
        if (subflowValidator == null) {
            final Class[] validClasses = { String.class, Script.class };
            subflowValidator = new ExpressionValidator(validClasses, false, false);
        }

        return subflowValidator;
    }

    /**
     * Input values from the parent may be of any type, since the validator is built on
     * Object.class.
     */
    static ExpressionValidator getParentValValidator() {
        if (parentValValidator == null) {
            parentValValidator = new ExpressionValidator(Object.class, false, true);
        }

        return parentValValidator;
    }

    static ExpressionValidator getParentVarValidator() {
        if (parentVarValidator == null) {
            parentVarValidator = new IdentifierExpressionValidator();
        }

        return parentVarValidator;
    }

    /**
     * Shares the childValValidator field with getChildValValidator(null), which builds the
     * validator with different arguments; whichever getter runs first decides the instance that
     * both return.
     */
    static ExpressionValidator getChildValValidator() {
        if (childValValidator == null) {
            childValValidator = new IdentifierExpressionValidator(true, true);
        }

        return childValValidator;
    }

    /**
     * With a class, a new validator typed to that class is built on every call and never cached,
     * because it depends on the type of the parent destination.
     */
    static ExpressionValidator getChildValValidator(Class clazz) {
        if (clazz == null) {
            if (childValValidator == null) {
                childValValidator = new IdentifierExpressionValidator(false, true);
            }

            return childValValidator;
        } else {
            return new IdentifierExpressionValidator(clazz, 1, true);
        }
    }

    /**
     * Shares the childVarValidator field with getChildVarValidator(null), so the first of the two
     * getters to run decides the cached instance.
     */
    static ExpressionValidator getChildVarValidator() {
        if (childVarValidator == null) {
            childVarValidator = new IdentifierExpressionValidator(true, false);
        }

        return childVarValidator;
    }

    /**
     * With a class, a new validator is built on every call; preprocessExprs passes the result type
     * of the parent input value, so the subflow variable must accept that type.
     */
    static ExpressionValidator getChildVarValidator(Class clazz) {
        if (clazz == null) {
            if (childVarValidator == null) {
                childVarValidator = new IdentifierExpressionValidator();
            }

            return childVarValidator;
        } else {
            return new IdentifierExpressionValidator(clazz);
        }
    }

    /**
     * Passed to pushSubWorkflow on each execute and persisted in every stream version from 3
     * onward.
     */
    protected boolean uninterruptible = false;

    /**
     * Starts empty; the constructor adds the length vetoer, so an empty name is rejected when this
     * expression is checked.
     */
    private TextExpression subflowExpr = new TextExpression("");
    /**
     * The four arrays form two pairs of parallel arrays: inSrcExprs[i] goes with inDestExprs[i],
     * and outSrcExprs[i] with outDestExprs[i]. preprocess and compile check that the lengths of
     * each pair match.
     */
    private TextExpression[] inSrcExprs = new TextExpression[0];
    private TextExpression[] inDestExprs = new TextExpression[0];
    private TextExpression[] outSrcExprs = new TextExpression[0];
    private TextExpression[] outDestExprs = new TextExpression[0];

    /**
     * Serialized inDestExprs followed by outSrcExprs, set only when preprocess could not resolve
     * the name to a String or Script; preprocessSubflow reads a fresh copy from it for each
     * subflow so that preprocessing against one subflow context does not overwrite another.
     */
    private transient byte[] inOutExprs = null;

    /**
     * Legacy parameter list read from version 1 to 4 streams; while it is non-null, writeObject
     * writes the version-4 format and preprocess runs convert.
     */
    private Vector inOutParam = null;

    /**
     * Name read from version 1 to 4 streams; it is written back only by writeObjectVersionFour and
     * is cleared by convert.
     */
    private transient String oldSubflowName = null;

    /**
     * Set by registerTracingService in preprocess; preprocessSubflow and execute use it without a
     * null check, so preprocess must run first.
     */
    private transient WFTracingLog tLog = null;
    private transient String strTypeName = null;
    /**
     * Cache of SubflowInfo keyed by the evaluated name (String or Script); readObject rebuilds it,
     * because transient fields are not restored.
     */
    private transient Map subflows = new HashMap();

    /**
     * Written as the first long of the stream by writeObject; readObject compares it to choose a
     * reader.
     */
    private static final long CURRENT_VERSION = 8L;

    /**
     * Per-subflow state: the loaded workflow, subflow-side expressions preprocessed against that
     * workflow's context, and the map from subflow variable index to parent variable index. Only
     * one of subflowName and subflowScript is set, depending on the constructor.
     */
    private static class SubflowInfo {
        private final String subflowName;
        private final Script subflowScript;
        private final com.cisco.wfapi.WFWorkflow subflow;
        private final TextExpression[] inDestExprs;
        private final TextExpression[] outSrcExprs;
        private final Map outParamMap; // Map<Integer, Integer> = [subflow variable, parent variable]

        SubflowInfo(String subflowName, com.cisco.wfapi.WFWorkflow subflow, TextExpression[] inDestExprs,
                TextExpression[] outSrcExprs, Map outParamMap) {
            this.subflowName = subflowName;
            this.subflowScript = null;
            this.subflow = subflow;
            this.inDestExprs = inDestExprs;
            this.outSrcExprs = outSrcExprs;
            this.outParamMap = outParamMap;
        }

        SubflowInfo(Script subflowScript, com.cisco.wfapi.WFWorkflow subflow, TextExpression[] inDestExprs,
                TextExpression[] outSrcExprs, Map outParamMap) {
            this.subflowName = null;
            this.subflowScript = subflowScript;
            this.subflow = subflow;
            this.inDestExprs = inDestExprs;
            this.outSrcExprs = outSrcExprs;
            this.outParamMap = outParamMap;
        }
    }

    /**
     * The step has one output point, and the default empty name gets the vetoer, as a new name
     * does in setSubflowName.
     */
    public StepCallSubflow() {
        setNumberOfOutputPoints(1);
        this.subflowExpr.addVetoer(getStringVetoer());
    }

    /**
     * A null or empty name becomes an empty expression; any other name is passed through
     * StringFormat.encode before it is wrapped. The vetoer is added again because a new expression
     * object replaces the old one.
     */
    public void setSubflowName(String subflowName) {
        if (subflowName == null || subflowName.length() == 0) {
            this.subflowExpr = new TextExpression("");
        } else {
            this.subflowExpr = new TextExpression(StringFormat.encode(subflowName));
        }

        this.subflowExpr.addVetoer(getStringVetoer());
    }

    /**
     * Unlike setSubflowName, this keeps the given expression as it is and adds no vetoer.
     */
    public void setSubflowExpr(TextExpression name) {
        this.subflowExpr = name;
    }

    public TextExpression getSubflowExpr() {
        return this.subflowExpr;
    }

    /**
     * Copies the cached workflows into a new list while holding the lock, so callers iterate over
     * a snapshot and not over the live cache.
     */
    public synchronized Iterator getSubflows() {
        List list = new LinkedList();

        Iterator i = this.subflows.values().iterator();
        while (i.hasNext()) {
            SubflowInfo si = (SubflowInfo) i.next();
            list.add(si.subflow);
        }

        return list.iterator();
    }

    public void setUninterruptible(boolean uninterruptible) {
        this.uninterruptible = uninterruptible;
    }

    public boolean getUninterruptible() {
        return this.uninterruptible;
    }

    /**
     * Each element must be a String[2]: index 0 is the subflow value and index 1 is the parent
     * variable, with null replaced by "". A null vector clears both output arrays. Example:
     * {"childX","parentY"} gives outSrcExprs[i]="childX" and outDestExprs[i]="parentY".
     */
    public void setOutParam(Vector pairs) {
        if (pairs == null) {
            this.outSrcExprs = new TextExpression[0];
            this.outDestExprs = new TextExpression[0];
        } else {
            this.outSrcExprs = new TextExpression[pairs.size()];
            this.outDestExprs = new TextExpression[pairs.size()];

            for (int i = 0; i < pairs.size(); ++i) {
                String[] outMapping = (String[]) pairs.elementAt(i);

                String childVal = outMapping[0];
                String parentVar = outMapping[1];

                if (childVal == null) {
                    childVal = "";
                }
                if (parentVar == null) {
                    parentVar = "";
                }

                this.outSrcExprs[i] = new TextExpression(childVal);
                this.outDestExprs[i] = new TextExpression(parentVar);
            }
        }
    }

    public TextExpression[] getOutSrcExprs() {
        return this.outSrcExprs;
    }

    void setOutSrcExprs(TextExpression[] exprs) {
        this.outSrcExprs = exprs;
    }

    public TextExpression[] getOutDestExprs() {
        return this.outDestExprs;
    }

    void setOutDestExprs(TextExpression[] exprs) {
        this.outDestExprs = exprs;
    }

    /**
     * Each element must be a StepCallSubFlowParamInfo. Its source expression object is kept as it
     * is, with null becoming an empty expression, while its destination name is wrapped in a new
     * TextExpression. A null vector clears both input arrays.
     */
    public void setInParam(Vector pairs) {
        if (pairs == null) {
            this.inSrcExprs = new TextExpression[0];
            this.inDestExprs = new TextExpression[0];
        } else {
            this.inSrcExprs = new TextExpression[pairs.size()];
            this.inDestExprs = new TextExpression[pairs.size()];

            for (int i = 0; i < pairs.size(); ++i) {
                StepCallSubFlowParamInfo inMapping = (StepCallSubFlowParamInfo) pairs.elementAt(i);

                TextExpression parentExpr = inMapping.getSourceExpression();
                String childVar = inMapping.getDestination();

                if (parentExpr == null) {
                    parentExpr = new TextExpression("");
                }

                if (childVar == null) {
                    childVar = "";
                }

                this.inSrcExprs[i] = parentExpr;
                this.inDestExprs[i] = new TextExpression(childVar);
            }
        }

    }

    public TextExpression[] getInSrcExprs() {
        return this.inSrcExprs;
    }

    void setInSrcExprs(TextExpression[] exprs) {
        this.inSrcExprs = exprs;
    }

    public TextExpression[] getInDestExprs() {
        return this.inDestExprs;
    }

    void setInDestExprs(TextExpression[] exprs) {
        this.inDestExprs = exprs;
    }

    /**
     * Preprocess in destination and out source expressions against the subflow
     * context. A map of out parameters (Integer -> Integer, subflow variable -> parent
     * variable) is returned.
     */
    private Map preprocessExprs(TextExpression[] inSrcExprs, TextExpression[] inDestExprs,
            TextExpression[] outSrcExprs, TextExpression[] outDestExprs,
            WFContextDefinition childContext)
            throws ExpressionException {
        // The caller must already have preprocessed the parent-side arrays, because their result
        // types choose the typed subflow validators. For example, an input of type String makes
        // its subflow destination validate as a String variable.
        ExpressionContext childExprContext = new WFExpressionContext(childContext);
        Map outParamMap = new HashMap();

        for (int i = 0; i < inSrcExprs.length; i++) {
            TextExpression src = inSrcExprs[i];
            TextExpression dest = inDestExprs[i];

            // Only the subflow-side destination is preprocessed here; the parent source was
            // handled in preprocess against the parent context.
            dest.preprocess(childExprContext, getChildVarValidator(src.getResultType()));
        }

        for (int i = 0; i < outSrcExprs.length; i++) {
            TextExpression src = outSrcExprs[i];
            TextExpression dest = outDestExprs[i];

            // The subflow value is validated against the type of the parent variable that receives
            // it.
            src.preprocess(childExprContext, getChildValValidator(dest.getResultType()));

            int isrc = -1;
            int idest = -1;

            // Both sides must resolve to an Identifier with an index; -1 marks a side that did not
            // resolve and causes an exception.
            if (src.getResult() instanceof Identifier) {
                isrc = ((Identifier) src.getResult()).getIndex();
            }
            if (dest.getResult() instanceof Identifier) {
                idest = ((Identifier) dest.getResult()).getIndex();
            }

            if (isrc == -1) {
                throw new ExpressionException("identifier was not preprocessed: " + src);
            }
            if (idest == -1) {
                throw new ExpressionException("identifier was not preprocessed: " + dest);
            }

            // Example: subflow variable index 3 copied back into parent variable index 7 adds the
            // entry 3 -> 7; a repeated subflow index keeps only its last mapping.
            outParamMap.put(new Integer(isrc), new Integer(idest));
        }

        return outParamMap;
    }

    /**
     * Synchronized together with getSubflows and execute, so a cache miss is loaded and stored by
     * one thread at a time. The script is resolved through the parent workflow's script, either by
     * name or by Script, and is loaded with the parent workflow as its argument.
     */
    private synchronized SubflowInfo preprocessSubflow(Object subflowName)
            throws ScriptException, ExpressionException {
        SubflowInfo si = (SubflowInfo) this.subflows.get(subflowName);
        if (tLog.isEnabled(WFTracingLog.DEBUG)) {
            tLog.trace("PreprocessSubflow(NEW:" + subflowName + ", HIT:" + (si != null) + ")");
        }

        if (si == null) {
            // lookup
            if (tLog.isEnabled(WFTracingLog.DEBUG)) {
                tLog.trace("loading subflow: " + subflowName);
            }

            WFWorkflow wparent = (WFWorkflow) getContainer();
            com.cisco.wfapi.WFWorkflow subflow = null;

            Script child;
            if (subflowName instanceof String) {
                child = wparent.getScript().get((String) subflowName);
            } else {
                child = wparent.getScript().get((Script) subflowName);
            }
            subflow = child.load(wparent);

            // Clone the in destination and out source expressions. This way the
            // exprs will not be tampered with by multiple workflow threads.
            TextExpression[] inDestExprs = null;
            TextExpression[] outSrcExprs = null;
            // A null byte array means preprocess resolved the name to a String or Script, so the
            // step's own arrays are preprocessed once, against that single subflow.
            if (this.inOutExprs == null) {
                inDestExprs = this.inDestExprs;
                outSrcExprs = this.outSrcExprs;
            } else {
                ByteArrayInputStream bais = null;
                ObjectInputStream ois = null;
                try {
                    // deep copy the in destination and out source expressions
                    bais = new ByteArrayInputStream(this.inOutExprs);
                    // The two arrays are read back in the order preprocess wrote them: input
                    // destinations first, then output sources.
                    ois = new ObjectInputStream(bais);
                    inDestExprs = (TextExpression[]) ois.readObject();
                    outSrcExprs = (TextExpression[]) ois.readObject();
                } catch (ClassNotFoundException e) {
                    // should never happen
                    throw new ExpressionException("unable to clone input/output subflow expressions",
                            e);
                } catch (IOException e) {
                    // should never happen
                    throw new ExpressionException("unable to clone input/output subflow expressions",
                            e);
                } finally {
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            // do nothing
                        }
                        if (bais != null) {
                            try {
                                bais.close();
                            } catch (IOException e) {
                                // do nothing
                            }
                        }
                    }
                }
            }

            // The parent-side arrays are shared by all subflows and were preprocessed in
            // preprocess; only the subflow-side copies are preprocessed against this subflow's
            // context.
            Map outParamMap = preprocessExprs(this.inSrcExprs, inDestExprs, outSrcExprs,
                    this.outDestExprs, subflow.getContextDefinition());

            if (subflowName instanceof String) {
                si = new SubflowInfo((String) subflowName, subflow, inDestExprs, outSrcExprs,
                        outParamMap);
            } else {
                si = new SubflowInfo((Script) subflowName, subflow, inDestExprs, outSrcExprs,
                        outParamMap);
            }

            // Later executions that evaluate to an equal name hit this entry and skip loading and
            // preprocessing.
            this.subflows.put(subflowName, si);
        }

        return si;
    }

    /**
     * The steps run in a fixed order: register tracing, convert legacy parameters, check the array
     * lengths, preprocess the parent-side inputs and outputs, then resolve the name. Parent-side
     * expressions must be preprocessed before preprocessSubflow, because preprocessExprs reads
     * their result types.
     */
    @Override
    public void preprocess() throws WFPreprocessException {
        registerTracingService(SUBFACILITYNAME);

        WFContextDefinition context = getContainer().getContextDefinition();
        if (context == null) {
            throw new WFPreprocessException("context in preprocess() is null");
        }

        // convert old style parameter map
        if (this.inOutParam != null) {
            try {
                // runTime is true, so a legacy source that fails to parse aborts preprocessing
                // instead of being kept only as an input.
                convert(context, true);
            } catch (ExpressionException e) {
                throw new WFPreprocessException(e.getMessage(), e);
            }
        }

        if (this.inSrcExprs.length != this.inDestExprs.length) {
            throw new WFPreprocessException("number of input variables and values mismatch");
        }

        if (this.outSrcExprs.length != this.outDestExprs.length) {
            throw new WFPreprocessException("number of output variables mismatch");
        }

        ExpressionContext exprContext = new WFExpressionContext(context);

        for (int i = 0; i < this.inSrcExprs.length; i++) {
            TextExpression src = this.inSrcExprs[i];
            try {
                src.preprocess(exprContext, getParentValValidator());
            } catch (ExpressionException e) {
                throw new WFPreprocessException(e.getMessage(), e);
            }
        }

        for (int i = 0; i < this.outDestExprs.length; i++) {
            TextExpression dest = this.outDestExprs[i];

            // Output destinations must name parent variables that resolve to an index; a constant
            // or other expression leaves idest at -1 and is rejected.
            try {
                dest.preprocess(exprContext, getParentVarValidator());
            } catch (ExpressionException e) {
                throw new WFPreprocessException(e.getMessage(), e);
            }

            int idest = -1;
            if (dest.getResult() instanceof Identifier) {
                idest = ((Identifier) dest.getResult()).getIndex();
            }

            if (idest == -1) {
                throw new WFPreprocessException("identifier was not preprocessed: " + dest);
            }
        }

        Object subflowName;
        try {
            // A String or Script result means the name is fixed before execution; any other result
            // is left for execute to evaluate.
            subflowName = this.subflowExpr.preprocess(exprContext, getSubflowValidator());
        } catch (ExpressionException e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }

        if (tLog.isEnabled(WFTracingLog.DEBUG)) {
            tLog.trace("Preprocess subflow name to: " + subflowName + " of type: "
                    + subflowName.getClass().getName());
        }

        // A fixed name is loaded now, so a missing or faulty subflow fails preprocessing and not
        // the first execution.
        if (subflowName instanceof String || subflowName instanceof Script) {
            try {
                preprocessSubflow(subflowName);
            } catch (Exception e) {
                throw new WFPreprocessException(e.getMessage(), e);
            }
        } else {
            // Snapshots the subflow-side expressions before any subflow preprocesses them, so each
            // subflow later resolved by preprocessSubflow starts from unpreprocessed copies.
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;

            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(this.inDestExprs); // deep copying mechanism
                oos.writeObject(this.outSrcExprs); // deep copying mechanism
            } catch (IOException e) {
                // should never happen
                throw new WFPreprocessException(
                        "unable to preprocess input/output subflow expressions", e);
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        throw new WFPreprocessException(
                                "unable to preprocess input/output subflow expressions", e);
                    }

                    if (baos != null) {
                        try {
                            baos.close();
                            // The bytes are taken only after oos.close(), which flushes the object
                            // stream's buffered data into baos; closing a ByteArrayOutputStream
                            // does not discard its contents.
                            this.inOutExprs = baos.toByteArray();
                        } catch (IOException e) {
                            throw new WFPreprocessException(
                                    "unable to preprocess input/output subflow expressions", e);
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns the workflow's container only when it is a runtime container, otherwise null;
     * registerTracingService uses the result directly, so preprocess needs a runtime container.
     */
    private WFWorkflowRTContainer getWorkflowRTContainer() {
        com.cisco.wfapi.WFWorkflow myContainer = getContainer();

        WFWorkflowContainer wfc = myContainer.getContainer();
        if (wfc != null && wfc instanceof WFWorkflowRTContainer) {
            return (WFWorkflowRTContainer) wfc;
        }
        return null;

    }

    protected void registerTracingService(String facility) {
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();
        this.tLog = rtc.addTracingService(facility);

    }

    /**
     * Get the name of the JavaBean.
     */
    @Override
    public String getTypeName() {
        // Computed once and cached; the literal "null" is kept when introspection throws or no
        // bean descriptor exists.
        if (this.strTypeName == null) {
            this.strTypeName = "null";
            try {
                BeanDescriptor bd = Introspector.getBeanInfo(this.getClass()).getBeanDescriptor();
                if (bd != null) {
                    this.strTypeName = bd.getDisplayName();
                }
            } catch (IntrospectionException e) {
            } catch (Exception ex) {
            }
        }

        return this.strTypeName;
    }

    public String getCompanyName() {
        return "Cisco Systems Inc.";
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * Parses only, without preprocessing, and adds each problem to the report at level 1 instead
     * of throwing. Subflow-side expressions are parsed against an empty SimpleExpressionContext,
     * because the subflow and its variables are not known until the name is evaluated.
     */
    @Override
    public void compile(CompilationReport report) {
        WFContextDefinition context = getContainer().getContextDefinition();
        ExpressionContext exprContext = new WFExpressionContext(context);
        ExpressionContext context1 = new SimpleExpressionContext();

        try {
            this.subflowExpr.parse(exprContext, getSubflowValidator());
        } catch (ExpressionException e) {
            report.addCompileError(STEP_NAME + ": Invalid subflow name: " + this.subflowExpr, e, 1);
        }

        if (this.inSrcExprs.length != this.inDestExprs.length) {
            report.addCompileError(STEP_NAME
                    + ": Number of input variables and values mistmatch", 1);
        }

        if (this.outSrcExprs.length != this.outDestExprs.length) {
            report.addCompileError(
                    STEP_NAME + ": Number of output variables mismatch", 1);
        }

        for (int i = 0; i < this.inSrcExprs.length; i++) {
            TextExpression src = this.inSrcExprs[i];
            TextExpression dest = this.inDestExprs[i];

            try {
                src.parse(exprContext, getParentValValidator());
            } catch (Exception e) {
                report.addCompileError((STEP_NAME + "Invalid input source value: " + src), e, 1);
            }

            try {
                dest.parse(context1, getChildVarValidator());
            } catch (Exception e) {
                report.addCompileError(
                        (STEP_NAME + "Invalid input subflow destination variable: " + dest), e, 1);
            }
        }

        for (int i = 0; i < this.outSrcExprs.length; i++) {
            TextExpression src = this.outSrcExprs[i];
            TextExpression dest = this.outDestExprs[i];

            try {
                src.parse(context1, getChildValValidator());
            } catch (Exception e) {
                report.addCompileError((STEP_NAME + "Invalid output subflow source variable: "
                        + src), e, 1);
            }

            try {
                dest.parse(exprContext, getParentVarValidator());
            } catch (Exception e) {
                report.addCompileError(
                        (STEP_NAME + "Invalid output destination variable: " + dest), e, 1);
            }
        }

        // Legacy parameters not yet converted are still checked: each source must parse as a
        // parent value.
        if (this.inOutParam != null) {
            Enumeration fromExprs = this.inOutParam.elements();

            while (fromExprs.hasMoreElements()) {
                StepCallSubFlowParamInfo paramInfo = (StepCallSubFlowParamInfo) fromExprs
                        .nextElement();
                TextExpression source = paramInfo.getSourceExpression();
                try {
                    source.parse(exprContext, getParentValValidator());
                } catch (Exception e) {
                    report.addCompileError((STEP_NAME + "Invalid input source value: " + source), e,
                            1);
                }
            }
        }
    }

    /**
     * Acts only on the framework's own task class and returns 0 in every case that does not throw.
     * The name is evaluated on each call, so a dynamic name can pick a different cached subflow
     * each time.
     */
    @Override
    public synchronized int execute(WFWorkflowTask task) throws WFExecutionException {
        if (task instanceof com.cisco.wfframework.obj.WFWorkflowTask) {
            com.cisco.wfframework.obj.WFWorkflowTask workflowTask = (com.cisco.wfframework.obj.WFWorkflowTask) task;
            WFContext curContext = task.getContext();
            ExpressionContext exprContext = new WFExpressionContext(curContext);
            Object sName = this.subflowExpr.evaluate(exprContext);
            if (this.tLog.isEnabled(WFTracingLog.DEBUG)) {
                this.tLog.trace("Evaluate subflow name to: " + sName);
            }

            SubflowInfo si = null;

            if (sName instanceof String || sName instanceof Script) {
                si = preprocessSubflow(sName);
            } else {
                throw new WFExecutionException("invalid subflow name: " + sName);
            }

            // use postprocessed values from INPUT expression
            // and use index mapping to find the original position in the map
            Map params = new HashMap();

            for (int i = 0; i < this.inSrcExprs.length; i++) {
                Object src = this.inSrcExprs[i].evaluate(exprContext);
                // The subflow's own preprocessed destination supplies the variable index. Example:
                // input 0 evaluating to "abc" with a destination index of 2 puts 2 -> "abc" into
                // params.
                Identifier dest = (Identifier) si.inDestExprs[i].getResult();
                params.put(new Integer(dest.getIndex()), src);
            }

            // The subflow is pushed with its output index map, then the input values are passed,
            // in that order.
            workflowTask.pushSubWorkflow(si.subflow, si.outParamMap, this.uninterruptible);
            workflowTask.passINParameters(params);
        }

        return 0;
    }

    @Override
    public String getDescription() {
        // Examples: an empty name gives "Call Subflow"; one output mapping gives "dest = Call
        // Subflow(name, src)"; zero or several outputs give "Call Subflow(name)".
        if (this.subflowExpr.isEmpty()) {
            return STEP_NAME;
        } else if (this.outDestExprs.length == 1) {
            return new StringBuilder().append(this.outDestExprs[0]).append(" = ").append(STEP_NAME)
                    .append("(").append(this.subflowExpr).append(", ").append(this.outSrcExprs[0])
                    .append(")").toString();
        } else {
            return new StringBuilder().append(STEP_NAME).append("(").append(this.subflowExpr)
                    .append(")").toString();
        }
    }

    class SubflowVetoer implements ExpressionVetoer, Serializable {
        /**
         * Lets through any result that is not a String or is non-empty, and rejects only the empty
         * string.
         */
        public void veto(Expression expr, Object result) throws ExpressionVetoException {
            if (!(result instanceof String) || ((String) result).length() != 0) {
                return;
            }

            throw new ExpressionVetoException("missing subflow name");
        }
    }

    // persistence implementation
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields are read by hand after a version number instead of by default serialization. The
        // cache is recreated here because transient field initializers do not run when an object
        // is deserialized.
        long objectVersion = in.readLong();
        if (objectVersion == this.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
        this.subflows = new HashMap();
    }

    /**
     * Unconverted legacy data is written in the version-4 layout, so it can be read back and
     * converted later without a parent context at write time.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (this.inOutParam == null) {
            // current version
            out.writeLong(this.getVersionID());
            writeObjectCurrentVersion(out);
        } else {
            // version 4
            out.writeLong(4L);
            writeObjectVersionFour(out);
        }
    }

    private void writeObjectVersionFour(ObjectOutputStream stream) throws IOException {
        stream.writeObject(this.oldSubflowName);
        stream.writeObject(this.inOutParam);
        stream.writeBoolean(this.uninterruptible);
    }

    /**
     * The field order here must match readObjectCurrentVersion exactly.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(this.subflowExpr);
        stream.writeObject(this.inSrcExprs);
        stream.writeObject(this.inDestExprs);
        stream.writeObject(this.outSrcExprs);
        stream.writeObject(this.outDestExprs);
        stream.writeBoolean(this.uninterruptible);
    }

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        this.subflowExpr = (TextExpression) stream.readObject();
        this.inSrcExprs = (TextExpression[]) (stream.readObject());
        this.inDestExprs = (TextExpression[]) (stream.readObject());
        this.outSrcExprs = (TextExpression[]) (stream.readObject());
        this.outDestExprs = (TextExpression[]) (stream.readObject());
        this.uninterruptible = stream.readBoolean();
        // remove persistent data for the previous version
        this.inOutParam = null;
    }

    /**
     * Version 7 stored the name as an expression and the parameters as vectors; the setters turn
     * the vectors into the four arrays.
     */
    private void readObjectVersionSeven(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        this.subflowExpr = (TextExpression) stream.readObject();
        setInParam((Vector) stream.readObject());
        setOutParam((Vector) stream.readObject());
        this.uninterruptible = stream.readBoolean();
        // remove persistent data for the previous version
        this.inOutParam = null;
    }

    /**
     * Existing vetoers on the stored name are replaced by the length vetoer, so an empty name is
     * rejected after loading.
     */
    private void readObjectVersionSix(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        this.subflowExpr = (TextExpression) stream.readObject();
        // fix for v6 to ensure subflow name is not empty
        this.subflowExpr.removeAllVetoers();
        this.subflowExpr.addVetoer(getStringVetoer());
        setInParam((Vector) stream.readObject());
        setOutParam((Vector) stream.readObject());
        this.uninterruptible = stream.readBoolean();
        // remove persistent data for the previous version
        this.inOutParam = null;
    }

    /**
     * Version 5 stored a plain name string, which setSubflowName encodes and wraps.
     */
    private void readObjectVersionFive(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        setSubflowName((String) stream.readObject());
        setInParam((Vector) stream.readObject());
        setOutParam((Vector) stream.readObject());
        this.uninterruptible = stream.readBoolean();
        // remove persistent data for the previous version
        this.inOutParam = null;
    }

    /**
     * Legacy parameters are kept as they are in inOutParam, and the arrays stay empty until
     * convert fills them during preprocess.
     */
    private void readObjectVersionFour(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        this.oldSubflowName = (String) stream.readObject();
        setSubflowName(this.oldSubflowName);
        this.inOutParam = (Vector) stream.readObject();
        this.uninterruptible = stream.readBoolean();
        this.inSrcExprs = new TextExpression[0];
        this.inDestExprs = new TextExpression[0];
        this.outSrcExprs = new TextExpression[0];
        this.outDestExprs = new TextExpression[0];
    }

    /**
     * Unlike version 4, elements may still be ParamInfo objects and are converted in place.
     */
    private void readObjectVersionThree(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        this.oldSubflowName = (String) stream.readObject();
        setSubflowName(this.oldSubflowName);
        this.inOutParam = convertToParamMap((Vector) stream.readObject());
        this.uninterruptible = stream.readBoolean();
        this.inSrcExprs = new TextExpression[0];
        this.inDestExprs = new TextExpression[0];
        this.outSrcExprs = new TextExpression[0];
        this.outDestExprs = new TextExpression[0];
    }

    /**
     * Version 2 streams carry no uninterruptible flag, so it defaults to false.
     */
    private void readObjectVersionTwo(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        this.oldSubflowName = (String) stream.readObject();
        setSubflowName(this.oldSubflowName);
        this.inOutParam = convertToParamMap((Vector) stream.readObject());
        this.uninterruptible = false; // default
        this.inSrcExprs = new TextExpression[0];
        this.inDestExprs = new TextExpression[0];
        this.outSrcExprs = new TextExpression[0];
        this.outDestExprs = new TextExpression[0];
    }

    /**
     * Version 1 stored the parameters as Properties, which are rebuilt into a vector of
     * StepCallSubFlowParamInfo.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        this.oldSubflowName = (String) stream.readObject();
        setSubflowName(this.oldSubflowName);
        this.inOutParam = convertToParamMap((Properties) stream.readObject());
        this.uninterruptible = false; // default
        this.inSrcExprs = new TextExpression[0];
        this.inDestExprs = new TextExpression[0];
        this.outSrcExprs = new TextExpression[0];
        this.outDestExprs = new TextExpression[0];
    }

    /**
     * Versions 1 to 7 each have a reader; any other value, including a version newer than the
     * current one, fails with an IOException.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        switch ((int) versionID) {
        case 1:
            readObjectVersionOne(stream);
            break;
        case 2:
            readObjectVersionTwo(stream);
            break;
        case 3:
            readObjectVersionThree(stream);
            break;
        case 4:
            readObjectVersionFour(stream);
            break;
        case 5:
            readObjectVersionFive(stream);
            break;
        case 6:
            readObjectVersionSix(stream);
            break;
        case 7:
            readObjectVersionSeven(stream);
            break;
        default:
            throw new IOException("unsupported version format: " + versionID);
        }
    }

    /**
     * Works in place on the given vector and returns it. Each ParamInfo becomes a
     * StepCallSubFlowParamInfo whose source expression is the old destination text (null becomes
     * "") and whose destination is the old source; any other element is left unchanged.
     */
    private Vector convertToParamMap(Vector paramMap) {
        // reduces the size of in and out map vectors to minimum
        paramMap.trimToSize();

        // replace ParamInfo objects by StepCallSubFlowParamInfo with TextExpression
        // objects as source operands
        for (int i = 0; i < paramMap.size(); i++) {
            Object obj = paramMap.elementAt(i);
            if (obj instanceof ParamInfo) {
                ParamInfo p = (ParamInfo) obj;
                String name = p.getSource();
                String value = p.getDestination();

                if (value == null) {
                    value = "";
                }

                StepCallSubFlowParamInfo pInfo = new StepCallSubFlowParamInfo(new TextExpression(
                        value), name);
                paramMap.setElementAt(pInfo, i);
            }
        }

        return paramMap;
    }

    /**
     * Each property key becomes a destination and its value becomes the source expression text;
     * the order follows the enumeration of the Properties, which has no defined order.
     */
    private Vector convertToParamMap(Properties oldParamMap) {
        Vector myMap = new Vector();

        Enumeration prop = oldParamMap.propertyNames();
        while (prop.hasMoreElements()) {
            String name = (String) prop.nextElement();
            String value = (String) oldParamMap.get(name);
            if (value == null) {
                value = "";
            }

            StepCallSubFlowParamInfo pInfo = new StepCallSubFlowParamInfo(new TextExpression(value),
                    name);
            myMap.addElement(pInfo);
        }

        return myMap;
    }

    /**
     * Every legacy entry becomes an input mapping. An entry whose source parses to a non-final
     * Identifier also becomes an output mapping from the subflow destination back to that parent
     * variable. Example: source "total" naming a writable parent variable and destination "sum"
     * give input total -> sum and output sum -> total.
     */
    void convert(WFContextDefinition parentContext, boolean runTime)
            throws ExpressionException {
        // if no saved input parameters exist return
        if (this.inOutParam == null) {
            return;
        }

        Vector inParam = new Vector();
        Vector outParam = new Vector();

        ExpressionContext exprContext = new WFExpressionContext(parentContext);

        for (Enumeration keys = this.inOutParam.elements(); keys.hasMoreElements();) {
            StepCallSubFlowParamInfo paramInfo = (StepCallSubFlowParamInfo) keys.nextElement();
            inParam.add(paramInfo);

            TextExpression sourceExpression = paramInfo.getSourceExpression();
            String destination = paramInfo.getDestination();

            try {
                Object node = sourceExpression.parse(exprContext, getParentValValidator());
                if (node instanceof Identifier) {
                    Identifier idVar = (Identifier) node;
                    if (!idVar.isFinal()) {
                        String[] pInfo = new String[2];
                        pInfo[0] = destination;
                        pInfo[1] = sourceExpression.getText();
                        outParam.add(pInfo);
                    }
                }
            } catch (ExpressionException ee) {
                // At run time a parse error aborts the conversion; otherwise the entry stays as an
                // input mapping only.
                if (runTime) {
                    inParam = null;
                    outParam = null;
                    throw ee;
                }
            }
        }

        // After conversion the legacy fields are cleared, so writeObject switches to the current
        // version format.
        setInParam(inParam);
        setOutParam(outParam);

        // clean up old objects
        this.oldSubflowName = null;
        this.inOutParam.clear();
        this.inOutParam = null;
    }

}
