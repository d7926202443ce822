/*
 * Assigns the result of a formula to one named workflow context variable and passes control to the
 * step's single output point. Only the variable name and the formula text are persisted. compile
 * checks them against the workflow's context definition and records any problems in a report.
 * preprocess resolves the variable to a context index and builds the expression that execute
 * needs. At run time execute evaluates that expression, converts the result to the variable's
 * declared type by parsing strings or narrowing and widening numbers, and stores it in the task's
 * context.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

public class StepAssign extends CoreJBStep {
	private static final long serialVersionUID = 1156610436871908278L;

	static final String STEP_NAME = "Set";

	/**
	 * Facility name passed to registerTracingService when preprocessing.
	 */
	static final String SUBFACILITYNAME = "GENERAL_STEPS"; 
	
	protected String varName = ""; // name of variable to be assigned

	protected String formula = ""; // original input string

	/**
	 * varIndex and expr are transient and are not streamed, so preprocess must rebuild both before
	 * execute uses them; -1 marks a name that is not in the context.
	 */
	protected transient int varIndex = -1; // index into context that varName
											// corresponds to

	protected transient Expression expr = null;

	/**
	 * Written ahead of the fields by writeObject and compared on read by readObject.
	 */
	private static final long CURRENT_VERSION = 1;

	/**
	 * Filled lazily through classForName by the inline ternary lookups below, then reused.
	 */
	static Class numberClass;
	static Class stringClass;
	
	/**
	 * Drops any fractional part. BigDecimal 7.9 gives 7, and Double 3.7 gives 3 through longValue.
	 * Number types not listed are parsed from their toString text. A null argument returns null.
	 */
	static BigInteger toBigInteger(Number o) {
		if (o == null)
			return null;
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).toBigInteger();
		else if (o instanceof BigInteger)
			return (BigInteger)o;
		else if (o instanceof Double
				|| o instanceof Float
				|| o instanceof Long
				|| o instanceof Integer)
			return BigInteger.valueOf(o.longValue());
		else
			return new BigInteger(o.toString());		
	}

	/**
	 * Double and Float convert from their exact binary value, so Double 0.1 becomes
	 * 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1. Long and Integer
	 * convert exactly, and other types are parsed from toString. A null argument returns null.
	 */
	static BigDecimal toBigDecimal(Number o) {
		if (o == null)
			return null;
		if (o instanceof BigDecimal)
			return (BigDecimal)o;
		else if (o instanceof BigInteger)
			return new BigDecimal((BigInteger)o);
		else if (o instanceof Double
				|| o instanceof Float)
			return new BigDecimal(o.doubleValue());
		else if (o instanceof Long
				|| o instanceof Integer)
			return BigDecimal.valueOf(o.longValue());
		else
			return new BigDecimal(o.toString());		
	}

	public StepAssign() {
		super();
		setNumberOfOutputPoints(1);
	}

	public String getVarName() {
		return varName;
	}

	public Expression getExpr() {
		return expr;
	}

	public void setExpr(Expression _expr) {
		expr = _expr;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String _formula) {
		formula = _formula;
	}

	/**
	 * Preprocess information. Called at invocation time before actually
	 * executing. Create internal structures for fast invocation.
	 */
	public void preprocess() throws WFPreprocessException {
		// Debugging - get tracing service
		registerTracingService(SUBFACILITYNAME);

		WFContextDefinition myContext = getContainer().getContextDefinition();
		// Resolving the position here lets execute address the variable by index; a name missing
		// from the definition yields -1 and aborts preprocessing.
		varIndex = myContext.indexOf(varName);

		if (varIndex == -1)
			throw new WFObjectNotFoundException();

		try {
			expr = new Expression();

			// A variable of any Number type accepts a formula yielding either a Number or a
			// String, because execute can parse strings; any other variable requires the formula
			// to yield its own declared type.
			if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(myContext.getType(varIndex)))
				expr.validate(myContext, formula, new Class[] { (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass), (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass) }, false);
			else
				expr.validate(myContext, formula, myContext.getType(varIndex), false);

			expr.preprocess(myContext);
		} catch (WFExpressionException ie) {
			// Every failure, whether from the expression or not, surfaces as a
			// WFPreprocessException carrying the cause's toString.
			throw new WFPreprocessException(ie.toString());
		} catch (Exception e) {
			throw new WFPreprocessException(e.toString());
		}
	}

	/**
	 * Execute one instance of the step.
	 * 
	 * @param task
	 *            WFWorkflowTask to operate on
	 * @return 0
	 * @exception WFExecutionException
	 *                Problem during execution
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		WFContext context = task.getContext();
		// Types are read fresh on each call; varIndex and expr must already have been set by
		// preprocess.
		Class type = context.getType(varIndex);
		Class srcType = expr.getType();

		Object newVal = null;

		// With no expression type, the conversion is skipped entirely and the variable is set to
		// null.
		if (srcType != null) {
			// A non-numeric target that accepts the source type takes the value as is; numeric
			// targets always go through the conversion branches below, even when the types already
			// match.
			if (type.isAssignableFrom(srcType) && 
					!(numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(type)) {
				newVal = expr.evaluate(context);
			} else if (expr.evaluate(context) == null) {
				newVal = null;
			} else if (srcType.getName().compareTo("java.lang.String") == 0) {
				String str = (String) expr.evaluate(context);
				if (str != null)
					str = str.replace('*', '.');
				if (type.getName().compareTo("java.lang.Integer") == 0) {
					try {
						newVal = Integer.valueOf(str);
					} catch (NumberFormatException e) {
						throw new WFExecutionException("unable to convert string", e);
					}
				} else if (type.getName().compareTo("java.lang.Long") == 0) {
					try {
						newVal = Long.valueOf(str);
					} catch (NumberFormatException e) {
						throw new WFExecutionException("unable to convert string", e);
					}
				} else if (type.getName().compareTo("java.lang.Float") == 0) {
					try {
						newVal = Float.valueOf(str);
					} catch (NumberFormatException e) {
						throw new WFExecutionException("unable to convert string", e);
					}
				} else if (type.getName().compareTo("java.lang.Double") == 0) {
					try {
						newVal = Double.valueOf(str);
					} catch (NumberFormatException e) {
						throw new WFExecutionException("unable to convert string", e);
					}
			} else if (type.getName().compareTo("java.math.BigInteger") == 0) {
				try {
					newVal = new BigInteger(str);
				} catch (NumberFormatException e) {
					throw new WFExecutionException("unable to convert string", e);
				}
			} else if (type.getName().compareTo("java.math.BigDecimal") == 0
					|| type.getName().compareTo("java.lang.Number") == 0) {
				try {
					newVal = new BigDecimal(str);
				} catch (NumberFormatException e) {
					throw new WFExecutionException("unable to convert string", e);
				}
			}
			else {
					tLog.trace("Task: " + task.getID() + " Type mismatch.");
					throw new WFExecutionException("Type mismatch.");
				}
			} else if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(srcType)) {
				if (type.getName().compareTo("java.lang.Integer") == 0)
					newVal = new Integer(((Number) expr.evaluate(context)).intValue());
				else if (type.getName().compareTo("java.lang.Long") == 0) 
					newVal = new Long(((Number) expr.evaluate(context)).longValue());
				else if (type.getName().compareTo("java.lang.Float") == 0)
					newVal = new Float(((Number) expr.evaluate(context)).floatValue());
				else if (type.getName().compareTo("java.lang.Double") == 0)
					newVal = new Double(((Number) expr.evaluate(context)).doubleValue());
				else if (type.getName().compareTo("java.math.BigInteger") == 0)
					newVal = toBigInteger(((Number) expr.evaluate(context)));
				else if (type.getName().compareTo("java.math.BigDecimal") == 0)
					newVal = toBigDecimal(((Number) expr.evaluate(context)));
				else if (type.isAssignableFrom(srcType)) {
					newVal = expr.evaluate(context);
				}
				else {
					tLog.trace("Task: " + task.getID() + " Type mismatch.");
					throw new WFExecutionException("Type mismatch.");
				}
			} else {
				tLog.trace("Task: " + task.getID() + " Type mismatch.");
				throw new WFExecutionException("Type mismatch.");
			}
		}

		// Reached with null when the expression has no type or its value was null.
		context.setValue(varIndex, newVal);
		return 0;
	}

	/**
	 * The formula text is copied from the expression, so the text that gets serialized matches it.
	 * Listeners are notified because getDescription is built from both fields.
	 */
	public void setNameValue(String name, Expression expr) {
		varName = name;
		this.expr = expr;
		formula = expr.getFormula();
		informDescriptionListeners();
	}

	public String getDescription() {
		// Once a variable is chosen this renders, for example, "Set count = count + 1"; until then
		// the superclass description is used.
		if ((varName == null) || varName.length() == 0) {
			return super.getDescription();
		} else {
			return "Set " + varName + " = " + formula;
		}
	}

	/**
	 * Rebuilds expr with the same type rule as preprocess, but calls typeCheck instead of
	 * preprocess and records each problem in the report instead of throwing.
	 */
	public void compile(CompilationReport report) {
		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();
		if (!context.contains(varName)) {
			report.addCompileError("Variable '" + varName + "' not defined",
					1);

		} else { // context does contain var being assigned
			// Get expression object based on formula
			try {
				if (formula != null) {

					expr = new Expression();

					if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(context.getType(varName)))
						expr.validate(context, formula, new Class[] { (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass), (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass) }, false);
					else
						expr.validate(context, formula, context.getType(varName), false);

					expr.typeCheck(context);

				} else {

					report.addCompileError("Invalid Expression",
							1);

				}
			} catch (WFExpressionException e) {
				report.addCompileError(e.getMessage(), 1);
				tLog.trace("Step Assign Add compile Error", e);
			} catch (Exception e) {
				report.addCompileError(e.getMessage(), 1);
				tLog.trace("Step Assign Add compile Error", e);
			}
		}
	}
	/**
	 * The version long must be read first to match writeObject's order; any other version goes to
	 * readObjectIncompatibleVersion and the fields are not read.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// FIRST thing in deserialisation !!!
		long objectVersion = in.readLong();

		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	/**
	 * Stream the representation of this object.
	 * 
	 * @serialData Always the version number of the object followed by the
	 *             current version of the data for that object
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The version precedes varName and then formula, and the read side depends on that order.
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * The version id for the current version
	 * 
	 * @return The current version id
	 */
	private long getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Read the representation of this object.
	 * 
	 * @serialData Always the version number of the object followed by the
	 *             current version of the data for that object
	 */
	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		varName = (String) stream.readObject();
		formula = (String) stream.readObject();
	}

	/**
	 * Stream the representation of this object.
	 * 
	 * @serialData Always the version number of the object followed by the
	 *             current version of the data for that object
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream stream)
			throws IOException {
		stream.writeObject(varName);
		stream.writeObject(formula);
	}

	/**
	 * An incompatible version
	 * 
	 * @param versionId
	 *            the version which is being read
	 */
	private void readObjectIncompatibleVersion(long versionId,
			ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can sit
	 * inside an expression without a try block.
	 */
	static Class classForName(String name)  {
        try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			throw new java.lang.NoClassDefFoundError(x.getMessage());
		}
	}
}
