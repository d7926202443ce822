package com.cisco.wfapi.expression;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A decimal literal: a Float (F suffix, or when a float holds all its digits), else a Double
 * (D suffix, or more digits than a float holds).
 */
public class FloatConstant extends Constant {

    static final long serialVersionUID = 6702953717713785531L;

    public FloatConstant(String text) {
	this(parse(text));
    }

    private FloatConstant(Number n) {
	super(n, n.getClass().getName());
    }

    private static Number parse(String text) {
	char last = Character.toLowerCase(text.charAt(text.length() - 1));
	Double d = Double.valueOf(text);
	Float f = Float.valueOf(text);
	// A Float is kept when it prints the same as the Double, so no digit is lost. For example,
	// "1.5" gives a Float, while "0.123456789" gives a Double because the float prints 0.12345679.
	if (last == 'f' || (last != 'd' && f.toString().equals(d.toString()))) {
	    return f;
	}
	return d;
    }

    public static BigDecimal toBigDecimal(Number n) {
	if (n instanceof BigDecimal) {
	    return (BigDecimal) n;
	}
	if (n instanceof BigInteger) {
	    return new BigDecimal((BigInteger) n);
	}
	if (n instanceof Float || n instanceof Double) {
	    // Going through toString avoids the binary expansion of new BigDecimal(double). NaN and
	    // infinities throw NumberFormatException.
	    return new BigDecimal(n.toString());
	}
	// Other numbers go through longValue, so any fraction they hold is dropped.
	return BigDecimal.valueOf(n.longValue());
    }
}
