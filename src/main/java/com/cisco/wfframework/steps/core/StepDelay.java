/*
 * Workflow step that pauses the running task for a number of seconds given by an expression, then
 * leaves through its single output. compile parses the expression, and preprocess prepares it
 * before the step runs. execute evaluates it against the task context, converts seconds to
 * milliseconds and sleeps, using the framework task's sleep when it can so the interruptible flag
 * applies. getStepProperty evaluates the same value for the application layer, and custom
 * serialization writes a version number first so that streams in the version 1 and 2 formats can
 * still be read.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFWorkflowAppTask;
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
import java.io.Serializable;

public class StepDelay extends CoreJBStep implements Serializable, com.cisco.app.WFAppStep {

	/**
	 * Creates the shared Number validator on first use and reuses it afterwards; compile,
	 * preprocess and the customizer panel all get this one instance.
	 */
	static ExpressionValidator getValidator() {
		if ( validator == null ) {
			validator = new ExpressionValidator( Number.class, false, false );
		}

		return validator;
	}

	/**
	 * Constructor.
	 */
	public StepDelay() {
		setNumberOfOutputPoints( 1 );
	}


	public int interrupt( WFWorkflowAppTask task, ApplicationInterruption intr ) {
		return 0;
	}


	/**
	 * Re-evaluates the delay expression on each call. Property id 1 returns the delay in
	 * milliseconds as a Long, and any other id returns null. A failed evaluation is only traced,
	 * leaving 0, and a negative value is returned unchanged rather than clamped as in execute.
	 */
	public Object getStepProperty( WFWorkflowAppTask task, int id ) {
		WFContext context = task.getContext();
		ExpressionContext exprContext = new WFExpressionContext( context );
		long result = 0;
		try {
			Object timeout = delayExpression.evaluate( exprContext );
			if ( timeout != null ) {
				// Number.longValue truncates, so an expression value of 2.5 gives 2 * 1000 = 2000
				// ms.
				result = ( (Number)timeout ).longValue() * 1000; // expression in seconds.
			}
			tLog.trace( "Delay for " + result + " ms." );
		}
		catch ( ExpressionException ee ) {
			tLog.trace( "Delay received ExpressionException" + ee.toString() );
		}


		switch ( id ) {

			case 1:
				return (Object)(result);
		}

		return null;
	}


	public int execute( WFWorkflowTask task ) throws WFExecutionException {
		WFContext context = task.getContext();
		ExpressionContext exprContext = new WFExpressionContext( context );
		long delay = 0;
		// A null result leaves the delay at 0, so the loop below never runs and the step returns
		// at once.
		Object timeout = delayExpression.evaluate( exprContext );
		if ( timeout != null ) {
			delay = ( (Number)timeout ).longValue() * 1000; // expression in seconds.
		}

		tLog.trace( "Task: " + task.getID() + " delay for " + delay + " ms." );

		/* negative delays are treated as zero */
		if( delay < 0 ) {
			delay = 0;
		}

		// The deadline is fixed before the first sleep so that a sleep resumed after an
		// interruption lasts only for the time left.
		long endTime = System.currentTimeMillis()+delay;
		// Each interruption recomputes the remainder: a 5 s delay interrupted after 2000 ms sleeps
		// again for about 3000 ms, and once the remainder is 0 or less the loop ends without
		// sleeping.
		while( delay > 0 ) {
			try {
				// Framework tasks sleep through their own method, which receives the interruptible
				// flag; other task types fall back to a plain Thread.sleep.
				if ( task instanceof com.cisco.wfframework.obj.WFWorkflowTask ) {
					((com.cisco.wfframework.obj.WFWorkflowTask)task).sleep( delay, interruptible);
				}
				else {
					Thread.sleep( delay );
				}
				// A sleep that completes without interruption ends the loop.
				break;
			}
			catch ( java.lang.InterruptedException e ) {
				delay = endTime-System.currentTimeMillis();
				tLog.trace( "Task: " + task.getID() + " Received InterruptedException. Going back to sleep for " + delay + " ms." );
			}
		}
		return 0;
	}


	public String getDescription() {
		// With no expression entered, the inherited description is used instead of text such as
		// "Delay 10 sec".
		if ( delayExpression.isEmpty() ) {
			return super.getDescription();
		}

		return "Delay " + delayExpression + " sec";
	}


	/**
	 * Registers tracing first, then prepares the expression against the workflow's context
	 * definition; any failure is wrapped in a WFPreprocessException with the original as its
	 * cause.
	 */
	public void preprocess() throws WFPreprocessException {
		registerTracingService( SUBFACILITYNAME );
		WFWorkflow container = getContainer();
		WFContextDefinition myContext = container.getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext( myContext );
		try {
			delayExpression.preprocess( exprContext, getValidator() );
		}
		catch ( Exception e ) {
			throw new WFPreprocessException( e.getMessage(), e );
		}
	}


	public TextExpression getExpression() {
		return delayExpression;
	}


	public void setExpression( TextExpression delayExpr ) {
		this.delayExpression = delayExpr;
	}


	public void setInterruptible( boolean value ) {
		interruptible = value;
	}


	public boolean getInterruptible() {
		return interruptible;
	}


	/**
	 * Only parses the expression; a parse failure is recorded in the report with the expression
	 * text instead of being thrown.
	 */
	public void compile( CompilationReport report ) {
		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();

		ExpressionContext exprContext = new WFExpressionContext( context );
		try {
			delayExpression.parse( exprContext, getValidator() );
		}
		catch ( ExpressionException ee ) {
			report.addCompileError( "Delay: Invalid timeout: " + delayExpression, ee, 1 );
		}
	}


	/**
	 * Written as a long at the head of every serialized stream; a stream carrying any other value
	 * goes through readObjectIncompatibleVersion.
	 */
	private static final long CURRENT_VERSION = 3;


////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	Object serialization
//

	private void readObject( java.io.ObjectInputStream in ) throws IOException , ClassNotFoundException {
		// The version long must be read first, matching the order in which writeObject writes it.
		long objectVersion = in.readLong();
		if ( objectVersion == getVersionID() ) {
			readObjectCurrentVersion( in );
		}
		else {
			readObjectIncompatibleVersion( objectVersion, in );
		}
	}


	private void writeObject( java.io.ObjectOutputStream out ) throws IOException {
		out.writeLong( getVersionID() );
		writeObjectCurrentVersion( out );
	}


	private long getVersionID() {
		return CURRENT_VERSION;
	}


	private void readObjectCurrentVersion( java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
		delayExpression = (TextExpression)stream.readObject();
		interruptible = stream.readBoolean();
	}



	// reads the older version 2 format
	private void readObjectVersionTwo( java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
		String delayFormula = (String)stream.readObject();
		interruptible = stream.readBoolean();

		// A null formula becomes an empty expression, so this path never leaves delayExpression
		// null.
		if ( delayFormula != null ) {
			delayExpression = new TextExpression( delayFormula );
		}
		else {
			delayExpression = new TextExpression( "" );
		}
	}


	// reads the older version 1 format
	private void readObjectVersionOne( java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
		String delayFormula = (String)stream.readObject();
		// Version 1 streams carry no flag, so steps read from them are restored as interruptible.
		interruptible = true;

		if ( delayFormula != null ) {
			delayExpression = new TextExpression( delayFormula );
		}
		else {
			delayExpression = new TextExpression( "" );
		}
	}


	/**
	 * Field order here must match readObjectCurrentVersion: the expression object first, then the
	 * flag.
	 */
	private void writeObjectCurrentVersion( java.io.ObjectOutputStream stream ) throws IOException {
		stream.writeObject( delayExpression );
		stream.writeBoolean( interruptible );
	}


	private void readObjectIncompatibleVersion( long versionID, java.io.ObjectInputStream stream ) throws IOException , ClassNotFoundException {
		// Versions other than 1 and 2 are passed over without reading any fields.
		switch (( int ) versionID) {

			case 1:
				readObjectVersionOne( stream );
				break;

			case 2:
				readObjectVersionTwo( stream );
				break;

			default:
				break;

		}
	}


	/**
	 * Defaults to an empty expression, which getDescription treats as unset.
	 */
	protected TextExpression delayExpression = new TextExpression( "" );

	static final String STEP_NAME = "Delay";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";
	static final long serialVersionUID = -2070555240104849542L;
	private static ExpressionValidator validator = null;
	/**
	 * Defaults to true and is passed to the framework task's sleep in execute.
	 */
	protected boolean interruptible = true;
}
