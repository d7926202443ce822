package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.text.DateFormat;
import java.text.ParseException;

/**
 * An expression class representing a date constant.
 * <p>
 * At evaluation time, the object returned is an instance of class
 * <code>java.util.Date</code>.
 */
public class DateConstant extends ASTNode {

  /**
   * Date-only styles FULL through SHORT, which are 0 to 3, are tried first. After that, all 16
   * date-time style pairs are tried. The first style that parses wins.
   */
  public static String typeCheck(String des) throws WFSemanticException {
    for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
      try {
        // Parsing uses the default locale, so the same text can be accepted on one machine and
        // rejected on another.
        DateFormat.getDateInstance(i).parse(des);
        return "java.util.Date";
      }
      catch (ParseException fe) {
        continue;
      }
    }
    for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
      for (int j = DateFormat.FULL; j <= DateFormat.SHORT; j++) {
        try {
          DateFormat.getDateTimeInstance(i, j).parse(des);
          return "java.util.Date";
        }
        catch (ParseException fe) {
          continue;
        }
      }
    }
    throw new WFSemanticException(EXCEPTION_MESSAGE);
  }
  /**
   * This repeats the same order of styles as typeCheck, so any text that passed type checking
   * gives the same Date here.
   */
  public static Object preprocess(String des) throws WFPreprocessException {
    for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
      try {
        return DateFormat.getDateInstance(i).parse(des);
      }
      catch (ParseException fe) {
        continue;
      }
    }
    for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
      for (int j = DateFormat.FULL; j <= DateFormat.SHORT; j++) {
        try {
          return DateFormat.getDateTimeInstance(i, j).parse(des);
        }
        catch (ParseException fe) {
          continue;
        }
      }
    }
    throw new WFPreprocessException(EXCEPTION_MESSAGE);
  }
  /**
   * Used when preprocessing did not run. Each call parses the text again.
   */
  public static Object evaluate(String des) throws WFEvaluationException {
    for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
      try {
        return DateFormat.getDateInstance(i).parse(des);
      }
      catch (ParseException fe) {
        continue;
      }
    }
    for (int i = DateFormat.FULL; i <= DateFormat.SHORT; i++) {
      for (int j = DateFormat.FULL; j <= DateFormat.SHORT; j++) {
        try {
          return DateFormat.getDateTimeInstance(i, j).parse(des);
        }
        catch (ParseException fe) {
          continue;
        }
      }
    }
    throw new WFEvaluationException(EXCEPTION_MESSAGE);
  }
  static final long serialVersionUID = -1002513038383341531L;
  private static final String EXCEPTION_MESSAGE = "Invalid Date Constant";

  private String strValue;
  
  /**
   * These fields are transient. After deserialization, bPrecomputed is false and evaluate parses
   * strValue again.
   */
  transient private boolean bPrecomputed = false;
  transient private Object objPrecomputed = null;
  /**
   * Constructs a new date constant.
   * 
   * @param date the date string.
   */
  public DateConstant(String date) {
    strValue = date;
  }

  /**
   * Performs type checking on this expression.
   * <p>
   * The source text of this constant is analyzed to determine whether it is
   * a <code>java.util.Date</code> or not.  The resulting type is stored for
   * later evaluation.
   * 
   * @param context the context to check the expression against.
   * @return the declared type of this expression.
   * @throws WFSemanticException if a type mismatch is detected.
   */
  public String typeCheck(WFContextDefinition context)
    throws WFSemanticException
  {
  	// Only the text is validated here. The parsed Date is thrown away and rebuilt by preprocess or
  	// evaluate.
  	type = typeCheck(strValue);
  	return type;
  }

  /**
   * Preprocesses this expression.
   * <p>
   * The method parses the string source into a date and stores it for
   * use at evaluation time.
   * 
   * @param context the context to preprocess into.
   * @throws WFPreprocessException if an error occurs while performing
   *       preprocessing.
   */
  public void preprocess(WFContextDefinition context)
  	throws WFPreprocessException
  {
  	objPrecomputed = preprocess(strValue);
  	// This flag is set only after a successful parse. A failed preprocess leaves evaluate parsing
  	// the text on each call.
  	bPrecomputed = true;
  }

  /**
   * Evaluates this expression.
   * <p>
   * The method returns the date previously parsed during preprocessing, or
   * parses the source text if preprocessing has not been done.  The argument
   * <code>context</code> is ignored.
   * 
   * @param context the context into which the expression is evaluated.
   * @return the evaluated expression.
   * @throws WFEvaluationException if an evaluation error occurs.
   */
  public Object evaluate(WFContext context) throws WFEvaluationException {
  	// Every evaluation returns the same precomputed Date instance.
  	if (bPrecomputed)
  		return objPrecomputed;
  		
  	return evaluate(strValue);
  }

	/**
	 * Gets the source text of this date constant.
	 * 
	 * @return the date string.
	 */
	public String getValue() {
		return strValue;
	}


}
