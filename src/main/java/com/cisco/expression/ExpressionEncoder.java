package com.cisco.expression;

import com.cisco.wfapi.expression.FloatConstant;
import com.cisco.wfapi.expression.IntConstant;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Turns values into the type a place holds: numbers change class.
 */
public class ExpressionEncoder implements Serializable {

    private final Class type;

    /** An encoder for any type. */
    public ExpressionEncoder() {
        this(null);
    }

    public ExpressionEncoder(Class type) {
        this.type = type;
    }

    /** @return the type values are converted to, null for any */
    public Class getType() {
        return type;
    }

    /**
     * @return the value, a number converted to the number class given (a narrowing conversion can
     * lose digits: 3.7 as Integer is 3); other values as they are
     */
    static Object convert(Object value, Class type) {
        // Returned unchanged when there is nothing to convert: null, no target type, already of
        // the type, or not a number (a String stays a String even for Integer).
        if (value == null || type == null || type.isInstance(value) || !(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        // Each wrapper takes the narrowing value of Number, so 300 as Byte is 44.
        if (type == Integer.class) return new Integer(n.intValue());
        if (type == Long.class) return new Long(n.longValue());
        if (type == Float.class) return new Float(n.floatValue());
        if (type == Double.class) return new Double(n.doubleValue());
        if (type == Short.class) return new Short(n.shortValue());
        if (type == Byte.class) return new Byte(n.byteValue());
        if (type == BigInteger.class) return IntConstant.toBigInteger(n);
        if (type == BigDecimal.class) return FloatConstant.toBigDecimal(n);
        // A number class not listed here is returned unconverted.
        return value;
    }
}
