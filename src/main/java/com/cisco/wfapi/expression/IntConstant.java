package com.cisco.wfapi.expression;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An integer literal: an Integer when it fits, else a Long (also with an L suffix), else a
 * BigInteger.
 */
public class IntConstant extends Constant {

    static final long serialVersionUID = -4420146542478385466L;

    public IntConstant(String text) {
	this(parse(text));
    }

    private IntConstant(Number n) {
	super(n, n.getClass().getName());
    }

    private static Number parse(String text) {
	char last = text.charAt(text.length() - 1);
	if (last == 'l' || last == 'L') {
	    // The L suffix always gives a Long. A value outside the long range throws
	    // NumberFormatException.
	    return Long.valueOf(text.substring(0, text.length() - 1));
	}
	BigInteger big = new BigInteger(text);
	// A bitLength below 32 fits an int. For example, 2147483647 has bitLength 31 and gives an
	// Integer, while 2147483648 has 32 and gives a Long.
	if (big.bitLength() < 32) {
	    return new Integer(big.intValue());
	}
	return big.bitLength() < 64 ? (Number) new Long(big.longValue()) : big;
    }

    public static BigInteger toBigInteger(Number n) {
	if (n instanceof BigInteger) {
	    return (BigInteger) n;
	}
	if (n instanceof BigDecimal) {
	    // Any fraction is dropped, so 2.9 becomes 2.
	    return ((BigDecimal) n).toBigInteger();
	}
	return BigInteger.valueOf(n.longValue());
    }
}
