package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;

/**
 * This class represents jdbc Time constants in the parse tree.
 */

public class TimeConstant extends ASTNode {
	static final long serialVersionUID = -1002513038383341531L;
	private static final String EXCEPTION_MESSAGE = "Invalid Time Constant";

	/**
	 * This procedure validates the time string 
	 * @param str a string in a time format in any of the following formats 
	 * (depending on the country's locale): <a href="DateFormat.html">FULL,LONG,MEDIUM,SHORT</a>
	 * @return the type name java.sql.Time
	 * @throws WFSemanticException if the given string is not a time
	 */
	public static String typeCheck (String str) throws WFSemanticException {
		// Tries FULL, LONG, MEDIUM and SHORT in turn, relying on those constants being consecutive
		// ascending ints; the first format that parses wins, in the default locale.
		for (int format = DateFormat.FULL;format <=DateFormat.SHORT;format++) {
			try {
				DateFormat df = DateFormat.getTimeInstance(format);
				df.parse(str);
				return "java.sql.Time";
			} catch (ParseException p) {}
		}
		throw new WFSemanticException(EXCEPTION_MESSAGE);
	}

	/**
	 * This procedure converts the time string to a java.sql.Time
	 * @param str a string in a time format in any of the following formats 
	 * (depending on the country's locale): <a href="DateFormat.html">FULL,LONG,MEDIUM,SHORT</a>
	 * @return java.sql.Time
	 * @throws WFPreprocessException if the given string is not in a valid format 
	 */
	public static Object preprocess (String str) throws WFPreprocessException {
		// Uses the same format loop as typeCheck, so a string that passed typeCheck parses here
		// too, provided the locale has not changed.
		for (int format = DateFormat.FULL;format <=DateFormat.SHORT;format++) {
			try {
				DateFormat df = DateFormat.getTimeInstance(format);
				return new Time(df.parse(str).getTime());
			} catch (ParseException p) {}
		}
		throw new WFPreprocessException(EXCEPTION_MESSAGE);
	}

	/**
	 * @param str a string in a time format
	 * @return an instance of jdbc Time
	 * @throws WFEvaluationException if the given string is not in a valid format
	 */
	public static Object evaluate (String str) throws WFEvaluationException  {
		for (int format = DateFormat.FULL;format <=DateFormat.SHORT;format++) {
			try {
				DateFormat df = DateFormat.getTimeInstance(format);
				return new Time(df.parse(str).getTime());
			} catch (ParseException p) {}
		}
		throw new WFEvaluationException(EXCEPTION_MESSAGE);
	}

	private String strValue;
	/**
	 * Transient, so a deserialized node falls back to parsing strValue on every evaluate until it
	 * is preprocessed again.
	 */
	private transient boolean bPrecomputed = false;
	private transient Object objPrecomputed = null;

	/**
	 * TimeConstant constructor
	 * @param str the string value of this node.
	 */
	public TimeConstant(String str) {
		strValue = str;
	}

	/** Performs static semantic analysis by validating the time string.
	 * @param context the current workflow context definition
	 */
	public String typeCheck(WFContextDefinition context)
		throws WFSemanticException {
		type = typeCheck (strValue);
		return type;
	}

	public void preprocess (WFContextDefinition context) throws WFPreprocessException {
		objPrecomputed = preprocess (strValue);
		bPrecomputed = true;
	}
	
	public Object evaluate (WFContext context) throws WFEvaluationException {
		if (bPrecomputed) {
			return objPrecomputed;
		}
		
		// Without preprocessing, the string is parsed again on every call.
		return evaluate (strValue);
	}

	public String getValue() { return strValue; }
}
