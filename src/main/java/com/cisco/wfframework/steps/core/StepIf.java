/*
 * Workflow step that branches on a boolean condition. It has two outputs, 0 labelled "True" and 1
 * labelled "False", and execute returns the index the task should follow. compile (through parse)
 * and preprocess check the TextExpression condition against the workflow's context definition, and
 * execute evaluates it against the task's live context. Both checks and StepIfCustomizer share one
 * lazily created validator that requires a Boolean result. The serialized form is a version long
 * followed by the expression, and version 1 streams holding a plain formula string are still read.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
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

public class StepIf extends CoreJBStep {
	private static final long serialVersionUID = 4231163436168681555L;

	static final String STEP_NAME = "If";

	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	private static ExpressionValidator validator = null;

	/**
	 * Created on first use and then shared by every StepIf and by StepIfCustomizer.
	 */
	static ExpressionValidator getValidator() {
		if (validator == null) {
			validator = new ExpressionValidator(Boolean.class, false, true);
		}
		return validator;
	}

	static final String		STEP_CONNECTION_0 = "True";

	static final String		STEP_CONNECTION_1 = "False";

	static final int 		STEP_CONNECTION_YES = 0;

	static final int 		STEP_CONNECTION_NO = 1;

	protected TextExpression expression = new TextExpression("");

	private static final long CURRENT_VERSION = 2L;

	public StepIf() {
		super();
		// These output indices must match the constants that execute returns: 0 is the True branch
		// and 1 is the False branch.
		setNumberOfOutputPoints(2);
		setOutputLabelAt(STEP_CONNECTION_YES, STEP_CONNECTION_0);
		setOutputLabelAt(STEP_CONNECTION_NO, STEP_CONNECTION_1);
	}

	public TextExpression getExpression() {
		return expression;
	}

	public void setExpression(TextExpression _expr) {
		expression = _expr;
	}

	/**
	 * Same as {@link #setExpression(TextExpression)}.
	 **/
	public void setExpr(TextExpression _expr) {
		expression = _expr;
	}

	public void preprocess() throws WFPreprocessException {
	  registerTracingService(SUBFACILITYNAME);
		// The return value is dropped, and the next line reads the inherited container field
		// instead.
		getContainer();
		WFContextDefinition myContext = container.getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(myContext);
		
		try {
			expression.preprocess(exprContext, getValidator());
		} catch ( Exception e) {
			throw new WFPreprocessException(e.getMessage(), e);
		}
	}
		
	public int execute(WFWorkflowTask task) throws WFExecutionException {

		WFContext context = task.getContext();
		ExpressionContext exprContext = new WFExpressionContext(context);
		Boolean bool = null;
		
		try {
			// The cast relies on the Boolean result type that the validator requires; a null
			// result is allowed and handled below.
			bool = (Boolean) expression.evaluate(exprContext);
		} catch(ExpressionException e) {
                  // The failure is traced with the task ID and then rethrown unchanged.
                  tLog.trace("If: Task: " + task.getID() + " invalid expression.");
			throw e;
		}
		
		// Only an explicit TRUE picks output 0. FALSE or a null result both go to output 1, so a
		// condition that yields null routes the task down the False branch.
		if ((bool != null) && (bool.booleanValue() == true)) {
			return STEP_CONNECTION_YES;
		} else {
			return STEP_CONNECTION_NO;
		}
	}

	public String getDescription() {
		// An empty condition falls back to the inherited description; otherwise a condition x is
		// shown as "If (x) Then".
		if (expression.isEmpty()) {
			return super.getDescription();
		} else {
			return "If (" + expression + ") Then";
		}
	}

	public void compile(CompilationReport report) {
		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(context);
		
		try {
			// parse checks the expression against the context definition only. An error is
			// recorded in the report rather than thrown.
			expression.parse(exprContext, getValidator());
		} catch (ExpressionException e) {
			report.addCompileError("If: Invalid condition: " + expression, e, 1);
		}
	}
	
	//
	// Serialization methods
	//

	/**
	* Read this object from the stream.
	**/

	private void readObject(java.io.ObjectInputStream in)
		throws java.io.IOException, ClassNotFoundException {

		// The leading long written by writeObject selects which reader runs, so it must be
		// consumed before anything else.
		long objectVersion = in.readLong();

		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	/**
	* Write the current version of this object to the stream.
	**/

	private void writeObject(java.io.ObjectOutputStream out)
		throws java.io.IOException {

		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	* Returns the ID for the current version of this class.
	**/

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
		throws java.io.IOException, ClassNotFoundException {

		// Version 2 stores the TextExpression object itself.
		expression = (TextExpression) stream.readObject();
	}

	private void readObjectVersionOne(java.io.ObjectInputStream stream)
		throws java.io.IOException, ClassNotFoundException {

		// Version 1 stored only the formula text, and a null string is turned into an empty
		// expression.
		String formula = (String) stream.readObject();
		
		if (formula != null) {
			expression = new TextExpression(formula);
		} else {
			expression = new TextExpression("");
		}
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
		throws java.io.IOException {

		stream.writeObject(expression);
	}

	private void readObjectIncompatibleVersion(
		long versionID,
		java.io.ObjectInputStream stream)
		throws java.io.IOException, ClassNotFoundException {

		// Only version 1 is recognized here, and any other version reads nothing more from the
		// stream.
		switch ((int) versionID) {
			case 1:
				readObjectVersionOne(stream);
				break;
			default:
				break;
		}
	}
}
