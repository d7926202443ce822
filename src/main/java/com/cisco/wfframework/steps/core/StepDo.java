/*
 * Workflow step that evaluates one expression against the task context for its effect, discards
 * the result, and leaves through its single output. compile parses the expression, preprocess
 * registers tracing and then prepares it, and execute evaluates it. An evaluation error is traced
 * with the task id and rethrown. Serialization writes an int version ahead of the expression and
 * rejects a stream carrying any other version.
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

public class StepDo extends CoreJBStep {

	/**
	 * Built lazily and then shared; the two listed result types let the expression produce either
	 * a value or nothing.
	 */
	static ExpressionValidator getExprValidator() {
		if ( exprValidator == null ) {
			exprValidator = new ExpressionValidator( new Class[]{ Object.class, java.lang.Void.class },
				   false, true );
		}

		return exprValidator;
	}


	/**
	 * Constructor.
	 */
	public StepDo() {
		setNumberOfOutputPoints( 1 );
	}


	public TextExpression getExpression() {
		return expression;
	}


	public void setExpression( TextExpression _expr ) {
		expression = _expr;
	}


	/**
	 * The step must belong to a workflow, since the container's context definition is what the
	 * expression is prepared against.
	 */
	public void preprocess() throws WFPreprocessException {

		registerTracingService( SUBFACILITYNAME );
		WFWorkflow container = getContainer();
		WFContextDefinition myContext = container.getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext( myContext );
		try {
			expression.preprocess( exprContext, getExprValidator() );
		}
		catch ( Exception e ) {
			throw new WFPreprocessException( e.getMessage(), e );
		}
	}


	public int execute( WFWorkflowTask task ) throws WFExecutionException {
		try {
			WFContext context = task.getContext();
			ExpressionContext exprContext = new WFExpressionContext( context );
			// The returned value is ignored; only the evaluation's effects on the context matter.
			expression.evaluate( exprContext );
		}
		catch ( ExpressionException e ) {
			// Traced before rethrowing so the task id is recorded alongside the message.
			tLog.trace( "Do: Task: " + task.getID() + e.getMessage() );
			throw e;
		}

		return 0;

	}


	public String getDescription() {
		if ( expression.isEmpty() ) {
			return super.getDescription();
		}

		return "Do " + expression;
	}


	/**
	 * Catches any exception, not only ExpressionException, and records it as a compile error
	 * instead of throwing.
	 */
	public void compile( CompilationReport report ) {
		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();

		ExpressionContext exprContext = new WFExpressionContext( context );
		try {
			expression.parse( exprContext, getExprValidator() );
		}
		catch ( Exception e ) {
			report.addCompileError( "Do: Invalid expression", e, 1 );
		}
	}


	/**
	 * Written as an int, whereas StepDelay and StepEnd write a long, so the width of the version
	 * field is part of this class's stored format.
	 */
	private static final int CURRENT_VERSION = 1;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Object serialization
//

	private void readObject( java.io.ObjectInputStream in ) throws IOException , ClassNotFoundException {
		int objectVersion = in.readInt();
		if ( objectVersion == getVersionID() ) {
			readObjectCurrentVersion( in );
		}
		else {
			readObjectIncompatibleVersion( objectVersion, in );
		}
	}


	private void writeObject( java.io.ObjectOutputStream out ) throws IOException {
		out.writeInt( getVersionID() );
		writeObjectCurrentVersion( out );
	}


	private int getVersionID() {
		return CURRENT_VERSION;
	}


	private void readObjectCurrentVersion( java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
		expression = (TextExpression)stream.readObject();
	}



	private void writeObjectCurrentVersion( java.io.ObjectOutputStream stream ) throws IOException {
		stream.writeObject( expression );
	}

	/**
	 * Any version other than the current one fails the read with an IOException naming that
	 * version.
	 */
	private void readObjectIncompatibleVersion( int versionID, java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
		throw new IOException( "unsupported version format: " + versionID );
	}

	static final String STEP_NAME = "Do";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	static final long serialVersionUID = 4473637220988877738L;
	protected TextExpression expression = new TextExpression( "" );

	private static ExpressionValidator exprValidator = null;

}
