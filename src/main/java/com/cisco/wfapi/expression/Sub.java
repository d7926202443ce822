package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * This class represents subtraction nodes in the parse tree.
 * @see ASTNode
 */
public class Sub extends ASTNode {
	static final long serialVersionUID = -4572082617114174737L;
	private ASTNode expr1;
	private ASTNode expr2;
	
	/**
	 * Sub constructor
	 * @param left_expr expression whose value decrements.
	 * @param right_expr expression whose value is
	 *	subtracted from the left_expr
	 */
	public Sub(ASTNode left_expr, ASTNode right_expr) {
		expr1 = left_expr;
		expr2 = right_expr;
	}
	
	/** Evaluates expressions left_expr and right_expr, then
	 * sets the result of the evaluations to o1 and o2,
	 *  respectively.<BR>
	 * If o1 or o2 is of type <a href="java.math.BigDecimal.html">BigDecimal</a>, both
	 * are converted to type BigDecimal (if not already of that type),
	 * then the resultant o2 is subtracted from the resultant o1
	 * and this difference is returned as the value of the Sub node
	 * in the parse tree.<BR>
	 * If either o1 or o2 is of type <a href="java.math.BigInteger.html">BigInteger</a>,
	 * and the other is of a type <a href="../value/Float.html">Float</a> or <a href="../value/Double.html">Double</a>,
	 * but neither are already of type BigDecimal, o1 and o2 are converted to BigDecimal.
	 * Then this Sub node returns the difference o1 - o2 as a BigDecimal.<BR>
	 * If neither o1 nor o2 are of type BigDecimal, but either o1 or o2 is of
	 * type <a href="java.math.BigInteger.html">BigInteger</a>, this method returns the difference
	 * of the values as a BigInteger.<BR> 
	 * If either o1 or o2 is of
	 * type <a href="../value/Double.html">Double</a>, both o1 and o2 are converted to Double
	 * values, and this Sub node returns the difference as a Double.
	 * Else, if either o1 or o2 is of type <a href="../value/Float.html">Float</a>,  both o1 and
	 * o2 are converted to Float values, and this Sub node returns the
	 * difference of these values as a Float. If either o1 or o2 is of
	 * type <a href="java.lang.Long.html">Long</a>, both o1 and o2 are converted to Long
	 * values, and this Sub node returns the difference of these
	 * values as a Long. Otherwise (o1 and o2 are both of any type other 
	 * than BigDecimal, BigInteger, Float, Double, or Long), both o1 and o2 converted 
	 * to Integer values, and this Sub node returns the difference of the 
	 * values as an Integer.<BR>
	 * @param context the current workflow context
	 */
	public Object evaluate (WFContext context)
			throws WFEvaluationException {
		Object o1 = expr1.evaluate(context);
		Object o2 = expr2.evaluate(context);
		// Dispatch uses the static types set by typeCheck, not the runtime classes of o1 and o2,
		// so typeCheck must have run before evaluate.
		if (expr1.getType().compareTo("java.math.BigDecimal") == 0 ||
			expr2.getType().compareTo("java.math.BigDecimal") == 0) {
			BigDecimal n1 = FloatConstant.toBigDecimal((Number)o1);
			BigDecimal n2 = FloatConstant.toBigDecimal((Number)o2);
			return n1.subtract(n2);
		}
		else if (expr1.getType().compareTo("java.math.BigInteger") == 0 &&
				(expr2.getType().compareTo("java.lang.Float") == 0 ||
				 expr2.getType().compareTo("java.lang.Double") == 0) ||
				 expr2.getType().compareTo("java.math.BigInteger") == 0 &&
				 (expr1.getType().compareTo("java.lang.Float") == 0 ||
				 expr1.getType().compareTo("java.lang.Double") == 0)) {
			BigDecimal n1 = FloatConstant.toBigDecimal((Number)o1);
			BigDecimal n2 = FloatConstant.toBigDecimal((Number)o2);
			return n1.subtract(n2);
		}
		else if (expr1.getType().compareTo("java.math.BigInteger") == 0 ||
			expr2.getType().compareTo("java.math.BigInteger") == 0) {
			// the other operand may be an Integer or Long
			BigInteger n1 = o1 instanceof BigInteger ? (BigInteger)o1
					: BigInteger.valueOf(((Number)o1).longValue());
			// Non-BigInteger operands are widened through longValue, so an operand here is taken
			// to be an Integer or Long; a fractional value would be truncated.
			BigInteger n2 = o2 instanceof BigInteger ? (BigInteger)o2
					: BigInteger.valueOf(((Number)o2).longValue());
			return n1.subtract(n2);
		}
		else if (expr1.getType().compareTo("java.lang.Double") == 0 ||
				expr2.getType().compareTo("java.lang.Double") == 0) {
			Number n1 = (Number)o1;
			Number n2 = (Number)o2;
			// Both operands are read as doubles, so a Long operand above 2^53 can lose precision,
			// for example 9007199254740993 becomes 9007199254740992.
			return new Double(n1.doubleValue() - n2.doubleValue());
		}
		else if (expr1.getType().compareTo("java.lang.Float") == 0 ||
				expr2.getType().compareTo("java.lang.Float") == 0) {
			Number n1 = (Number)o1;
			Number n2 = (Number)o2;
			return new Float(n1.floatValue() - n2.floatValue());
		}
		else if (expr1.getType().compareTo("java.lang.Long") == 0 ||
				expr2.getType().compareTo("java.lang.Long") == 0) {
			Number n1 = (Number)o1;
			Number n2 = (Number)o2;
			// Long subtraction wraps on overflow instead of throwing: Long.MIN_VALUE - 1 gives
			// Long.MAX_VALUE.
			return new Long(n1.longValue() - n2.longValue());
		}
		else {
			Number n1 = (Number)o1;
			Number n2 = (Number)o2;
			// Reached only when neither static type is BigDecimal, BigInteger, Double, Float or
			// Long; int subtraction wraps silently, so Integer.MIN_VALUE - 1 gives
			// Integer.MAX_VALUE.
			return new Integer(n1.intValue() - n2.intValue());
		}
	}

	/** Performs static semantic analysis. The expression is valid if
	 * both the left  and right expressions are either type
	 * Integer, Long, Float, Double, BigInteger, or BigDecimal.<BR>
	 * The node's type is determined according to the following rules:
	 * <UL>
	 * <LI>If both children have the same type, the node has that type.</LI>
	 * <LI>Integer and Long mix to Long; with Float to Float; with Double
	 * to Double; with BigInteger to BigInteger.</LI>
	 * <LI>Any other valid combination, for example Float and BigInteger,
	 * or anything with BigDecimal, results in BigDecimal.</LI>
	 * </UL>
	 * Otherwise an exception is thrown.
	 * @param context the current workflow context definition
	 */

	public String typeCheck(WFContextDefinition context)
			throws WFSemanticException {
		// Both children are checked before any rule is applied, so a mismatch in either child
		// surfaces first.
		String type1 = expr1.typeCheck(context);
		String type2 = expr2.typeCheck(context);
		boolean t1int, t2int;
		boolean t1long, t2long;
		boolean t1float, t2float;
		boolean t1double, t2double;
		boolean t1bigint, t2bigint;
		t1int = (type1.compareTo("java.lang.Integer") == 0);
		t2int = (type2.compareTo("java.lang.Integer") == 0);
		if (t1int && t2int) {
			type = "java.lang.Integer";
			return type;
		}
		t1long = (type1.compareTo("java.lang.Long") == 0);
		t2long = (type2.compareTo("java.lang.Long") == 0);
		if (t1long && t2long) {
			type = "java.lang.Long";
			return type;
		}
		t1float = (type1.compareTo("java.lang.Float") == 0);
		t2float = (type2.compareTo("java.lang.Float") == 0);
		if (t1float && t2float) {
			type = "java.lang.Float";
			return type;
		}
		t1double = (type1.compareTo("java.lang.Double") == 0);
		t2double = (type2.compareTo("java.lang.Double") == 0);
		if (t1double && t2double) {
			type = "java.lang.Double";
			return type;
		}
		t1bigint = (type1.compareTo("java.math.BigInteger") == 0);
		t2bigint = (type2.compareTo("java.math.BigInteger") == 0);
		if (t1bigint && t2bigint) {
			type = "java.math.BigInteger";
			return type;
		}
		// The mixed rules are ordered from narrow to wide; each one is reached only after the
		// same-type cases above have failed.
		if ((t1int || t1long) && (t2int || t2long)) {
			type = "java.lang.Long";
			return type;
		}
		// Float wins over Long here, so Long and Float give Float; this can lose precision for
		// large longs.
		if ((t1int || t1long || t1float) && (t2int || t2long || t2float)) {
			type = "java.lang.Float";
			return type;
		}
		if ((t1int || t1long || t1float || t1double) &&
			(t2int || t2long || t2float || t2double)) {
			type = "java.lang.Double";
			return type;
		}
		// Float and Double were already ruled out above, so this rule covers only Integer or Long
		// mixed with BigInteger.
		if ((t1int || t1long || t1bigint) && (t2int || t2long || t2bigint)) {
			type = "java.math.BigInteger";
			return type;
		}
		// Any remaining numeric mix, such as Float with BigInteger or anything with BigDecimal,
		// widens to BigDecimal.
		if ((t1int || t1long || t1float || t1double || t1bigint ||
			type1.compareTo("java.math.BigDecimal") == 0) &&
			(t2int || t2long || t2float || t2double || t2bigint ||
			type2.compareTo("java.math.BigDecimal") == 0)) {
			type = "java.math.BigDecimal";
			return type;
		}
		// Reached whenever either side is not numeric, for example a String.
		throw new WFSemanticException("Type Mismatch");
	}

	/** Preprocesses both children
	 * @param context the current workflow context definition
	 */	
	public void preprocess(WFContextDefinition context)
			throws WFPreprocessException {
		expr1.preprocess(context);
		expr2.preprocess(context);
	}
}
