package com.cisco.text;

import java.math.BigDecimal;

/**
 * Plain forms of numbers.
 */
public final class NumberFormat {

    private NumberFormat() {
    }

    /**
     * Returns the number written without exponent, e.g. "1.5E3" gives "1500" and "-2e-2" gives
     * "-0.02".
     *
     * @throws NumberFormatException if the string is not a decimal number
     */
    public static String expand(String number) throws NumberFormatException {
        // Leading and trailing spaces are allowed. The scale is kept, so "1.50" gives "1.50".
        return new BigDecimal(number.trim()).toPlainString();
    }
}
