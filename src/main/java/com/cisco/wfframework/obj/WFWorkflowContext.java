package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public final class WFWorkflowContext implements WFContext, Debuggable {
	public WFWorkflowContextDefinition definition;
	protected Vector values = new Vector();

	protected Vector tuples = new Vector();

	protected WFWorkflowContext() {
	};

	protected WFWorkflowContext(WFWorkflowContextDefinition definition) {
		this.definition = definition;
		// Values start as the definition's defaults; tuples is sized to match so init can use
		// setElementAt at any defined index.
		Object ob[] = definition.getValues();
		values.setSize(ob.length);
		tuples.setSize(ob.length);
		for (int i = 0; i < ob.length; i++) {
			values.setElementAt(ob[i], i);
		}
	}

	@Override
	public void dump(PrintWriter out) {
		out.println("An object of " + this.getClass().getName());
		out.println("{");
		for (int i = 0; i < values.size(); i++) {
			out.println("  {" + definition.getName(i) + ", "
					+ definition.getTypeName(i) + ", " + values.elementAt(i)
					+ "}");
		}
		out.println("}");
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method to access Names of Enumerations
	 * 
	 * @return Enumeration
	 */
	@Override
	public Enumeration getNames() {
		return definition.getNames();
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method to access Types of Enumerations
	 * 
	 * @return Enumeration
	 */
	public Enumeration getTypes() {
		return definition.getTypes();
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method to access Type Names of Enumerations
	 * 
	 * @return Enumeration
	 */
	public Enumeration getTypeNames() {
		return definition.getTypeNames();
	}

	/**
	 * <p>
	 * </p>
	 * Accessory Method to get the workflow Context Definition
	 * 
	 * @return WFWorkflowContextDefinition
	 */
	public WFWorkflowContextDefinition getDefinition() {
		return definition;
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method that returns a List of Objects
	 * 
	 * @return Object[]
	 */
	public Object[] getValues() {

		Object[] values = new Object[this.values.size()];
		this.values.copyInto(values);
		return values;
	}

	/**
	 * <p>
	 * </p>
	 * Accessor Method that returns a Vector of Values
	 * 
	 * @return Vector
	 */
	public Vector getActualValues() {
		return this.values;
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method that returns a Vector of pairs
	 * 
	 * @return Enumeration
	 */
	public Enumeration getNameValuePairs() {

		Vector retVal = new Vector();
		Enumeration pairs = definition.getNameValuePairs();
		while (pairs.hasMoreElements()) {
			WFNameValuePair buf = (WFNameValuePair) pairs.nextElement();

			// The pair objects from the definition are filled with the current values before they
			// are returned.
			buf.setValue(getValue(buf.getName()));
			retVal.addElement(buf);
		}
		return retVal.elements();
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method that returns the name-value pairs matching the attribute mask
	 * 
	 * @return Enumeration
	 */
	public Enumeration getNameValuePairs(int attrMask) {
		Vector retVal = new Vector();
		Enumeration pairs = definition.getNameValuePairs(attrMask);
		while (pairs.hasMoreElements()) {
			WFNameValuePair buf = (WFNameValuePair) pairs.nextElement();

			buf.setValue(getValue(buf.getName()));
			retVal.addElement(buf);
		}
		return retVal.elements();
	}

	@Override
	public String getName(int index) {
		return definition.getName(index);
	}

	@Override
	public int indexOf(String strName) {
		return definition.indexOf(strName);
	}

	@Override
	public boolean contains(String strName) {
		return definition.contains(strName);
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method that gets value using the name
	 * 
	 * @param strName
	 * @return Object
	 */
	@Override
	public Object getValue(String strName) {
		// An unknown name gives index -1, which makes elementAt throw instead of returning null.
		return values.elementAt(definition.indexOf(strName));
	}

	/**
	 * <p>
	 * </p>
	 * Accessor method that gets value using the Index ID
	 * 
	 * @return Object
	 */
	@Override
	public Object getValue(int nIndex) {
		return values.elementAt(nIndex);
	}

	/**
	 * Accessor method that gets type using the Name
	 * 
	 * @return Class
	 */
	@Override
	public Class getType(String strName) {
		return definition.getType(strName);
	}

	/**
	 * Accessor method that gets type using the Index ID
	 * 
	 * @return Class
	 */
	@Override
	public Class getType(int nIndex) {
		return definition.getType(nIndex);
	}

	/**
	 * 
	 * Accessor method that gets Attribute using the Name
	 * 
	 * @return attributes
	 */
	public int getAttribute(String strName) {
		return definition.getAttribute(strName);
	}

	/**
	 * Accessor method for getAttribute using the Index ID
	 * 
	 * @return Attribute List
	 */
	public int getAttribute(int nIndex) {
		return definition.getAttribute(nIndex);
	}

	/**
	 * Accessor Method for getTypeName using Name
	 * 
	 * @return String
	 */
	public String getTypeName(String strName) {
		return definition.getTypeName(strName);
	}

	/**
	 * Accessor Method for getTypeName using Index
	 * 
	 * @return String
	 */
	@Override
	public String getTypeName(int nIndex) {
		return definition.getTypeName(nIndex);
	}

	/**
	 * <p>
	 * </p>
	 * Mutator / Accessor method that sets Object using Name
	 * 
	 * @param strName
	 * @param obj
	 */
	@Override
	public void setValue(String strName, Object obj) {
		int nIndex = definition.indexOf(strName);
		if (nIndex != -1) {
			setValue(nIndex, obj);
			return;
		}
		throw new IllegalArgumentException(
				"Cannot find context variable of name= " + strName);
	}

	/**
	 * <p>
	 * </p>
	 * Mutator / Accessor Method that sets Value using Index ID
	 * 
	 * @param nIndex
	 * @param obj
	 */
	@Override
	public void setValue(int nIndex, Object obj) {

		Class type = getType(nIndex);

		try {

			// A null value skips the type check; a type that cannot be resolved gives a null
			// class, and the resulting NullPointerException is reported as a missing class.
			if (obj != null && !type.isInstance(obj)) {
				throw new IllegalArgumentException(
						"Type mismatch: context variable type=" + type.getName()
								+ " value type=" + obj.getClass().getName());
			}
		} catch (NullPointerException ex) {
			throw new IllegalArgumentException(
					"The class for this specific type does not exist");
		}

		// attribute bit 4 marks a final variable
		if ((getAttribute(nIndex) & 4) == 4) {
			throw new IllegalStateException(
					"attempting to modify a final variable");
		}

		// A set past the end pads the gap with nulls, so the value lands at nIndex; for example
		// size 2 and index 4 adds two nulls, then the value.
		if (values.size() <= nIndex) {
			for (int cnt = values.size(); cnt < nIndex; cnt++) {
				values.add(null);
			}
			values.add(obj);
		} else
			values.setElementAt(obj, nIndex);

	}

	public void init(int nIndex, WFNameValueTuple tuple)
			throws ClassNotFoundException {
		Object o = tuple;
		String typeName = getTypeName(nIndex);
		// A tuple is accepted only when its type name matches the variable's declared type name
		// exactly.
		if (o != null && !typeName.equals(((WFNameValueTuple) o).getTypeName())) {
			throw new IllegalArgumentException(
					"Type mismatch: context variable type=" + typeName
							+ " value type="
							+ ((WFNameValueTuple) o).getTypeName());
		}
		if ((getAttribute(nIndex) & 4) == 4) {
			throw new IllegalStateException(
					"attempting to modify a final variable");
		}
		// Plain tuples are wrapped with the variable's attributes so evaluate gets a
		// WFExpressionVariable.
		if (!(o instanceof WFExpressionVariable)) {
			o = new WFExpressionVariable((WFNameValueTuple) o,
					getAttribute(nIndex));
		}
		tuples.setElementAt(o, nIndex);
	}

	/**
	 * <p>
	 * </p>
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		return values.size();
	}

	public void preprocess() throws WFPreprocessException {
		definition.preprocess();
	}

	@Override
	public void compile(CompilationReport report) {
		definition.compile(report);
	}

	public void evaluate() throws WFExecutionException {
		// The locks are always taken in the order variables, attributes, values, tuples; other
		// code that takes them must use the same order to avoid deadlock.
		synchronized (definition.variables) {
			synchronized (definition.attributes) {
				synchronized (values) {
					// final variables are evaluated first from their definitions
					for (int i = 0; i < definition.variables.size(); i++) {
						int atts = definition.getAttribute(i);
						if ((atts & 4) == 4) {
							WFNameValueTuple var = (WFNameValueTuple) definition.variables
									.elementAt(i);
							Object obj = var.evaluate(this);

							try {
								Class type = getType(i);

								if (obj != null && !type.isInstance(obj)) {
									throw new WFExecutionException(
											"Type mismatch: context variable type="
													+ type.getName()
													+ " value type="
													+ obj.getClass().getName());
								}
							} catch (ClassNotFoundExceptionWrapper e) {
								throw new WFExecutionException(e.getMessage(), e);
							} catch (NullPointerException ex) {
								throw new WFExecutionException(
										"The class for this specific type does not exist",
										ex);
							}

							// Writing into values directly bypasses setValue's refusal to modify
							// final variables.
							values.setElementAt(obj, i);
						}
					}
					synchronized (tuples) {
						for (int i = 0; i < definition.variables.size(); i++) {
							int atts = definition.getAttribute(i);
							if ((atts & 4) != 4) {
								WFNameValueTuple var = (WFNameValueTuple) tuples
										.elementAt(i);
								// A tuple set through init overrides the definition's expression;
								// if neither exists the value is reset to null.
								if (var == null) {
									var = (WFNameValueTuple) definition.variables
											.elementAt(i);
								}
								if (var != null) {
									Object obj = var.evaluate(this);

									try {
										Class type = getType(i);

										if (obj != null
												&& !type.isInstance(obj)) {
											throw new WFExecutionException(
													"Type mismatch: context variable type="
															+ type.getName()
															+ " value type="
															+ obj.getClass()
																	.getName());
										}
									} catch (ClassNotFoundExceptionWrapper e) {
										throw new WFExecutionException(e.getMessage(),
												e);
									} catch (NullPointerException ex) {
										throw new WFExecutionException(
												"The class for this specific type does not exist",
												ex);
									}

									values.setElementAt(obj, i);
								} else {
									values.setElementAt(null, i);
								}
							}
						}
					}
				}
			}
		}
	}
}
