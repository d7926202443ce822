package com.cisco.wfframework.variables;

/**
 * String values in their text form.
 */
public class StringVariable
{
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Returns the hexadecimal digit of the low 4 bits of a value, as used in unicode escapes.
     */
    public static char toHex(int nibble)
    {
        // Only the low four bits count, so 0x1A gives 'A'.
        return HEX[nibble & 0xf];
    }
}
