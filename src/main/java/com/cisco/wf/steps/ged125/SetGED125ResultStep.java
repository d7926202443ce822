package com.cisco.wf.steps.ged125;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.steps.ivr.CoreIVRStep;
import com.cisco.wf.subsystems.ged125.CiscoScriptRequest;
import com.cisco.wf.subsystems.ged125.Constants;
import com.cisco.wf.subsystems.ged125.ICMChannel;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import unnamed.MIVR_ICM_STEPS;

/**
 * This class implements SetGED125ResultStep. It will be used to set the return
 * Boolean value to the agent script.
 * 
 */

public class SetGED125ResultStep extends CoreIVRStep
{
	// Configuration data
	/** The name of the step. */
	static final String		STEP_NAME			= "Set ICM Result";

	/** The step type. */
	static final String		STEP				= "Set ICM Result Step";

	/**
	 * This is the serial version UID.
	 */
	private static final long	serialVersionUID	= -3864757357129773784L;

	// Expression Result Code

	/**
	 * Expression for the result
	 * 
	 * @see #setResultExpr
	 * @see #getResultExpr
	 * @see #getResultFormula
	 */
	private transient Expression	resultExpr			= null;

	/**
	 * The formula for the user's expression.
	 * 
	 * @see #getResultFormula
	 */
	private String				resultFormula		= "";

	/**
	 * Index of the script request.
	 */
	private transient int			reqIndex			= -1;

	/**
	 * Version 2 added the contact variable name to the serialized form; version 1 streams carry
	 * only the result formula.
	 */
	private static final int	CURRENT_VERSION		= 2;

	/**
	 * Transient, so it is set only by readObject; a freshly constructed step keeps CURRENT_VERSION
	 * and takes the variable branch in execute and preprocess.
	 */
	private transient int		objectVersion		= CURRENT_VERSION;

	/**
	 * Each object has a log.
	 */
	private transient Log		log;

	/**
	 * Declaration of the variable that can hold the contact data object.
	 */
	private String				contactVarName		= "--Triggering Contact--";

	/**
	 * Index for the contact variable.
	 */
	private transient int		contactVarIndex		= -1;

	/**
	 * Default constructor.
	 */
	public SetGED125ResultStep()
	{
		super();
		setNumberOfOutputPoints(1);
	}

	/**
	 * This method executes the <code>SetGED125ResultStep</code>instruction. The
	 * evaluated result is stored in the contact's <code>CiscoScriptRequest</code>.
	 * 
	 * @param task - task created by the engine corresponding to this step.
	 * @return 0 on success
	 * @exception WFExecutionException thrown if there is an issue with the execution of
	 *            instruction.
	 */
	@Override
	public int execute(WFWorkflowTask task)
	throws WFExecutionException
	{
		if (log.isEnabled(LogLevels.DEBUG))
		{
			log.debug(
				"Task:" + task.getID() + " Executing " + STEP);
		}
		WFContext context = task.getContext();
		CallContact contact = null;

		// The triggering contact is used for version 1 objects or when the sentinel name is
		// selected; both cases need a WFAppTask whose trigger carries a contact.
		if (objectVersion < 2 || contactVarName.equals("--Triggering Contact--"))
		{
			if (!(task instanceof WFAppTask))
			{
				String eMsg =
					"Task:" + task.getID() + " SetICMResultStep: Wrong task type" +
						task.getClass().getName();
				if (log.isEnabled(LogLevels.DEBUG))
				{
					log.debug(eMsg);
				}
				throw new WFExecutionException(eMsg);
			}

			ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
			if (!(trigger instanceof ContactApplicationTrigger))
			{
				String eMsg =
					"Task:" + task.getID() +
						" SetICMResultStep: Wrong trigger type" +
						trigger.getClass().getName();
				if (log.isEnabled(LogLevels.DEBUG))
				{
					log.debug(eMsg);
				}
				throw new WFExecutionException(eMsg);

			}

			contact =
				(CallContact) ((ContactApplicationTrigger) trigger).getContact();
		}
		else
		{
			// preprocess leaves the index at -1 when the variable name does not resolve, so
			// execution fails here rather than reading a bogus context slot.
			if (contactVarIndex == -1)
			{
				if (log.isEnabled(LogLevels.DEBUG))
				{
					log.debug(
						"Task: " +
							task.getID() +
							" SetICMResultStep: variable, " +
							contactVarName +
							", is not available in the workflow.");
				}

				throw new WFExecutionException(
					"Task: " +
						task.getID() +
						" SetICMResultStep: variable, " +
						contactVarName +
						", is not available in the workflow.");
			}

			Object contactObject = context.getValue(contactVarIndex);

			if (contactObject == null)
			{
				if (log.isEnabled(LogLevels.DEBUG))
				{
					log.debug(
						"Task: " +
							task.getID() +
							" SetICMResultStep: contact object, " +
							contactVarName +
							", is NULL.");
				}
				throw new WFExecutionException(
					"Task:" +
						task.getID() +
						" SetICMResultStep: contact object, " +
						contactVarName +
						", is NULL.");
			}

			if (!(contactObject instanceof CallContact))
			{
				if (log.isEnabled(LogLevels.DEBUG))
				{
					log.debug(
						"Task: " +
							task.getID() +
							" SetICMResultStep: " +
							contactVarName +
							", is not an instance of Call Contact.");
				}

				throw new WFExecutionException(
					"Task: " +
						task.getID() +
						" SetICMResultStep: " +
						contactVarName +
						", is not an instance of Call Contact.");
			}

			contact = (CallContact) contactObject;
		}

		// The channel class is loaded once and cached in a static field; a failed lookup surfaces
		// as NoClassDefFoundError from classForName.
		ICMChannel ichan =
			(ICMChannel) contact.getChannel((icmChannelClass != null) ? icmChannelClass
				: (icmChannelClass = classForName("com.cisco.wf.subsystems.ged125.ICMChannel")));
		if (ichan == null)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug(
					"Task: " +
						task.getID() +
						" SetICMResultStep: ICM Channel is NULL.");
			}

			throw new ChannelUnsupportedException(
				"Task:" +
					task.getID() +
					" SetICMResultStep: ICM Channel is NULL.");
		}

		Object theScript = ichan.getScript();
		// Only a CiscoScriptRequest can take the result; any other script object, or none, fails
		// the step instead of silently skipping it.
		if ((theScript != null) && (theScript instanceof CiscoScriptRequest))
		{
			CiscoScriptRequest theReq = (CiscoScriptRequest) theScript;
			// The cast relies on compile and preprocess having validated the formula against
			// Boolean; resultExpr is transient and is null until preprocess runs.
			Boolean resObj = (Boolean) resultExpr.evaluate(context);
			theReq.setResult(resObj);
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug(
					"Task:" + task.getID() + " " + STEP + ": " +
						"Result evaluates to " +
						resObj.booleanValue());
			}
		}
		else
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug(
					"Task:" + task.getID() + " " + STEP + ": " +
						"CiscoScriptRequest is invalid");
			}

			throw new WFExecutionException(
				"Set ICM Result Step: CiscoScriptRequest is invalid");
		}

		// The step has a single output point, so 0 is the only exit.
		return 0;
	}

	/**
	 * Compiles the result expression and reports any errors.
	 * 
	 * @param report the compilation report to use for this compilation pass.
	 */
	@Override
	public void compile(CompilationReport report)
	{
		WFContextDefinition ctx =
			getContainer().getContextDefinition();

		try
		{
			// A null or empty formula is reported as an error rather than validated, because an
			// empty expression cannot yield the Boolean the script needs.
			if ((resultFormula != null) && (resultFormula.length() > 0))
			{
				Expression resultExp = new Expression();
				resultExp.validate(
					ctx, resultFormula,
					(booleanClass != null) ? booleanClass
						: (booleanClass = classForName("java.lang.Boolean")),
					false);
				resultExp.typeCheck(ctx);
			}
			else
			{
				// Errors are added to the report instead of thrown so a single pass can collect
				// every problem.
				report.addCompileError("Invalid Expression for ResultCode", 1);
			}
		}
		catch (WFSemanticException e)
		{
			report.addCompileError(e.getMessage(), 1);
		}
		catch (Exception e)
		{
			report.addCompileError(e.getMessage(), 1);
		}
	}

	/**
	 * This method will be used for pre-processing operations (resolving the
	 * contact variable and preparing the result expression).
	 * 
	 * @exception WFPreprocessException thrown if there is an issue with the
	 *                pre-processing of the instruction.
	 */
	@Override
	public void preprocess()
	throws WFPreprocessException
	{
		// The log is transient, so it must be recreated here before execute uses it, including
		// after deserialization.
		log = Log.getLog(new MIVR_ICM_STEPS());

		WFContextDefinition ctx =
			getContainer().getContextDefinition();

		// Version 1 objects have no contact variable, so the index stays at -1 and execute uses
		// the trigger contact.
		if (objectVersion >= 2)
		{
			if (!contactVarName.equals("--Triggering Contact--"))
			{
				contactVarIndex = preprocessPublic(contactVarName);

			}
			else
				contactVarIndex = -1;
		}

		try
		{
			// Unlike compile, this does not guard against an empty formula; a validation failure
			// is rethrown as WFPreprocessException, which stops the workflow from loading.
			resultExpr = new Expression();
			resultExpr.validate(
				ctx, resultFormula,
				(booleanClass != null) ? booleanClass
					: (booleanClass = classForName("java.lang.Boolean")),
				false);
			resultExpr.preprocess(ctx);
		}
		catch (Exception e)
		{
			throw new WFPreprocessException(e.toString());
		}
	}

	/**
	 * Declares the script request context entry that this step depends on.
	 */
	public WFContextDefinition getContextDefinitionPrivate()
	{

		WFNameValuePair pair =
			new WFNameValuePair(
				Constants.CTX_SCRIPT_REQUEST,
				"com.cisco.wf.subsystems.ged125.CiscoScriptRequest",
				null);

		Vector v = new Vector();
		v.addElement(pair);
		WFContextDefinitionCollection theWFContext =
			new WFContextDefinitionCollection(v);

		return theWFContext;
	}

	/**
	 * Returns a brief description about the instruction.
	 */
	@Override
	public String getDescription()
	{
		if (resultFormula == null)
		{
			return super.getDescription();
		}
		return new String(
			"Set ICM Result (contact: " + contactVarName +
				", Result = " +
				resultFormula + ")");
	}

	/**
	 * Sets the Expression used for the result
	 * 
	 * @param e Expression to set
	 */
	public void setResultExpr(Expression e)
	{
		resultExpr = e;
		resultFormula = e.getFormula();
	}

	/**
	 * Returns the Expression used for the result
	 * 
	 * @return the result expression
	 */
	public Expression getResultExpr()
	{
		return resultExpr;
	}

	/**
	 * Returns the formula String used for the result
	 * 
	 * @return result
	 */
	public String getResultFormula()
	{
		return resultFormula;
	}

	/**
	 * Returns the var name of the contact being handled (Trigger contact or
	 * other).
	 */
	public String getContactVarName()
	{
		// A null name, for example from a stream that stored null, is replaced with an empty
		// string so callers never receive null.
		if (contactVarName == null) contactVarName = "";
		return contactVarName;
	}

	/**
	 * Sets the var name of the contact being handled (Trigger contact or other).
	 */
	public void setContactVarName(String varName)
	{
		contactVarName = varName;
	}

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		// The version int is read first and kept in objectVersion, which execute and preprocess
		// later use to choose how the contact is found.
		objectVersion = in.readInt();
		if (objectVersion == getVersionID())
		{
			readObjectCurrentVersion(in);
		}
		else
		{
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject(ObjectOutputStream out)
	throws IOException
	{
		// The write order, version and then contact name and formula, must match
		// readObjectCurrentVersion exactly.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		contactVarName = (String) in.readObject();
		resultFormula = (String) in.readObject();
	}

	private void readObjectVersionOne(ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		// Version 1 streams predate contact selection, so the triggering contact sentinel is
		// filled in.
		contactVarName = "--Triggering Contact--";
		resultFormula = (String) in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
	{
		out.writeObject(contactVarName);
		out.writeObject(resultFormula);
	}

	private void readObjectIncompatibleVersion(
		int objectVersion, ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		switch (objectVersion)
		{
			case 1:
				readObjectVersionOne(in);
				break;

			// An unknown version reads nothing, leaving the field defaults in place.
			default:
				// This should never occur
				break;
		}
	}

		private int getVersionID()
		{
			return CURRENT_VERSION;
		}
	
		/**
		 * Maps ClassNotFoundException to an unchecked error so the lazy static caches can be
		 * filled inside expressions.
		 */
		static Class classForName(String className)
		{
			try
			{
				return Class.forName(className);
			}
			catch (ClassNotFoundException cnfe)
			{
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
		}
	
		static Class booleanClass;
	
		static Class icmChannelClass;
	}
