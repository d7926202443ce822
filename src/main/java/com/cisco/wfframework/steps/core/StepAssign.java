package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEncoder;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.Modifiable;
import com.cisco.expression.ModifiableExpressionValidator;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <code>StepAssign</code> evaluates an expression (<i> value </i>) and assigns that value to a variable
 * (<i>name</i>). Assign uses the general expression evaluator engine.
 * <p>
 * Note that the target expression must specify a data type
 * capable of being loaded into the variable.  For instance, if the variable
 * is an Integer value and the expression should provide an integer as a result,
 * such as "9", or "input[1]" if it is an integer.
 */
public class StepAssign extends CoreJBStep { // JBStep
    /**
     * serial version UID.
     */
    private static final long serialVersionUID = 1156610436871908278L;

    /**
     * step name.
     */
    final static String STEP_NAME = "Set";
    /**
     * facility name for tracing and logging.
     */
    final static String SUBFACILITYNAME = "GENERAL_STEPS";

    /**
     * Lazily created and shared by all steps and the customizer; the null check is not
     * synchronized.
     */
    private static ExpressionValidator varValidator = null;
    static ExpressionValidator getVarValidator() {
        if (varValidator == null) {
            varValidator = new ModifiableExpressionValidator();
        }
        return varValidator;
    }
    /**
     * expression property for evaluation.
     */
    protected TextExpression expression = new TextExpression("");
    /**
     * name property for assignment of evaluated expression value.
     */
    protected TextExpression variable = new TextExpression("");
    /**
     * expression validator for evaluation.
     */
    private transient ExpressionValidator exprValidator = null;
    /**
     * expression validator type.
     */
    private transient Class exprValidatorType = null;


    /**
     * Returns the appropriate ExpressionValidator, assuming the variable text expression has been previously parsed.
     *
     * @param context Context to use when parsing the TextExpression
     * @return the ExpressionValidator
     */
    ExpressionValidator getExprValidator(ExpressionContext context) {
        // The variable must be parsed before its result type can be read.
        if (!variable.isParsed()) {
            try {
                variable.parse(context, getVarValidator());
            } catch (Exception e) {
            }
        }
        Class type = null;
        try {
            // An unparsed or failed variable gives no type; null then selects an unrestricted
            // encoder.
            type = variable.getResultType();
        } catch (IllegalStateException e) {
        }
        return getExprValidator(type);
    }

    ExpressionValidator getExprValidator(Class type) {
        ExpressionEncoder encoder = null;

        // Reuses the cached validator while the variable type is unchanged; a null type matches a
        // cached null type.
        if (exprValidatorType == type && exprValidator != null) {
            return exprValidator;
        }

        if (type == null) {
            encoder = new ExpressionEncoder();
        } else {
            encoder = new ExpressionEncoder(type);
        }

        if (exprValidator == null) {
            exprValidator = new ExpressionValidator(encoder, true);
        } else {
            // The existing validator is kept and only its encoder changed, so holders of it see
            // the new type.
            exprValidator.setEncoder(encoder);
        }

        exprValidatorType = type;

        return exprValidator;
    }

    /**
     * Retrieves the variable reference.
     *
     * @return the variable reference
     */
    public TextExpression getVariable() {
        return variable;
    }

    /**
     * Sets the variable reference
     *
     * @param variable the variable reference
     */
    public void setVariable(TextExpression variable) {
        this.variable = variable;
    }

    /**
     * Sets the variable reference specified by the plain String.
     *
     * @param name the variable reference as String
     */
    public void setVarName(String name) {
        setVariable((name != null) ? new TextExpression(name) : new TextExpression(""));
    }

    /**
     * Returns the expression property that was evaluated
     * before assigning a value to the name property.
     *
     * @return the expression property
     */
    public TextExpression getExpression() {
        return expression;
    }

    /**
     * Sets the expression property that will be evaluated
     * before assigning a value to the name property.
     *
     * @param _expr the expression property
     */
    public void setExpression(TextExpression _expr) {
        this.expression = _expr;
    }

    /**
     * Constructs JBStep object of type 'VAR'.
     */
    public StepAssign() {
        setNumberOfOutputPoints(1);
    }

    /**
     * The variable is preprocessed first because its result type decides which validator checks
     * the value expression.
     */
    public void preprocess() throws WFPreprocessException {
        registerTracingService(SUBFACILITYNAME);
        getContainer();
        WFContextDefinition myContext = container.getContextDefinition();
        ExpressionContext exprContext = new WFExpressionContext(myContext);
        Class type;
        try {
            variable.preprocess(exprContext, getVarValidator());
            type = variable.getResultType();
        } catch (Exception e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }
        try {
            expression.preprocess(exprContext, getExprValidator(type));
        } catch (Exception e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }
    }

    /**
     * Main execute method. Evaluates the expression and parses it back into
     * variable. Variable should be a valid location contained within the
     * context itself. If not an invalid reference exception will be raised.
     *
     * @param task workflow task assigned to this step.
     * @return              if nonzero, then base the output of this output.
     * @throws WFExecutionException thrown by <code>execute</code> method of StepAssign
     */
    public int execute(WFWorkflowTask task)
            throws WFExecutionException {
        try {
            WFContext context = task.getContext();
            ExpressionContext exprContext = new WFExpressionContext(context);
            // The variable result must be Modifiable; otherwise a ClassCastException escapes, as
            // only ExpressionException is caught.
            Modifiable m = (Modifiable) variable.getResult();
            Object newVal = expression.evaluate(exprContext);
            m.assign(newVal, exprContext);
        } catch (ExpressionException e) {
            tLog.trace(STEP_NAME + ": Task: " + task.getID() + e.getMessage());
            throw e;
        }
        // Always the first output point, as the step has only one.
        return 0;
    }

    /**
     * Updates the variable and the expression property at the same time. This function
     * will notify any of the registered description listeners.
     *
     * @param name       String to update the name property
     * @param expr TextExpression to update the expression property
     */
    public void setNameValue(String name, TextExpression expr) {
        setVarName(name);
        this.expression = expr;
        super.informDescriptionListeners();
    }

    /**
     * Returns the string representation of the task to be displayed.
     *
     * @return string representation of the Var step
     */
    public String getDescription() {
        // An empty variable text falls back to the generic description.
        if (variable.getText().length() == 0) {
            return super.getDescription();
        } else {
            return STEP_NAME + " " + variable + " = " + expression;
        }
    }

    public void compile(CompilationReport report) {
        WFWorkflow container = getContainer();
        WFContextDefinition context = container.getContextDefinition();
        ExpressionContext exprContext = new WFExpressionContext(context);
        Class type = null;
        boolean varparsed = false;

        try {
            variable.parse(exprContext, getVarValidator());
            type = variable.getResultType();
            varparsed = true;
        } catch (Exception e) {
            report.addCompileError(STEP_NAME + ": Invalid variable: " + variable, e, 1);
        }
        // The value is only checked once the variable parsed, since its validator depends on the
        // variable type.
        if (varparsed) {
            try {
                expression.parse(exprContext, getExprValidator(type));
            } catch (Exception e) {
                report.addCompileError(STEP_NAME + ": Invalid value", e, 1);
            }
        }
    }

    //
    //  serialization methods
    //

    private static final long CURRENT_VERSION = 3L;
    /**
     * A version number leads the stream; versions 1 and 2 are read by their own readers, others
     * fail.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Must stay in step with readObject: a long version, then the variable, then the
        // expression.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        variable = (TextExpression) stream.readObject();
        expression = (TextExpression) stream.readObject();
    }

    private void readObjectVersionTwo(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Version 2 stored the variable as a plain String.
        setVarName((String) stream.readObject());
        expression = (TextExpression) stream.readObject();
    }

    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        setVarName((String) stream.readObject());
        String formula = (String) stream.readObject();
        // Version 1 stored both fields as Strings; a null formula becomes an empty expression.
        if (formula != null) {
            expression = new TextExpression(formula);
        } else {
            expression = new TextExpression("");
        }
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(variable);
        stream.writeObject(expression);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        switch ((int) versionID) {
            case 1:
                readObjectVersionOne(stream);
                break;
            case 2:
                readObjectVersionTwo(stream);
                break;
            default:
                throw new IOException("unsupported version format: " + versionID);
        }
    }
} // Assign
