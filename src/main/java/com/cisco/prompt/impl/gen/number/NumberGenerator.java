/*
 * Serves as the base of the number prompt generators. appendTo reads the value and options from
 * the argument array, picks a getPlayable overload by the value's type and appends the result to
 * the queue. Subclasses supply the long conversion and extend the String one. They call the String
 * one first so invalid text is rejected before they parse it, and a null from it means they go on.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.text.NumberFormat;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class NumberGenerator implements PromptGenerator, Constants
{
    /**
     * Drops leading zeros: "007" gives "7", and an all-zero or empty string gives "".
     */
    protected String strip0(String s)
    {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] != '0')
                return s.substring(i);
        }
        return "";
    }

    protected abstract Playable getPlayable(long num, boolean full, int gender);

    protected Playable getPlayable(double num, boolean full, int gender)
        throws InvalidPromptArgumentException
    {
        // Zero, -0.0 included, goes to the long overload and is spoken as an integer zero; other
        // values go through their String.valueOf text.
        if (num == 0.0) return getPlayable(0L, full, gender);
        return getPlayable(String.valueOf(num), full, gender);
    }

    protected Playable getPlayable(float num, boolean full, int gender)
        throws InvalidPromptArgumentException
    {
        // The float overload follows the same rule as the double one.
        if (num == 0.0f) return getPlayable(0L, full, gender);
        return getPlayable(String.valueOf(num), full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender)
        throws InvalidPromptArgumentException
    {
        // This call only validates: a failed expansion becomes a PromptArgumentFormatException
        // that keeps the cause, and success returns null so the subclass continues.
        try
        {
            NumberFormat.expand(snum);
        }
        catch (NumberFormatException e)
        {
            throw new PromptArgumentFormatException("invalid number: " + snum, e);
        }
        return null;
    }

    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException
    {

        // A null array appends nothing, and so does an empty one.
        if (args == null) return;

        boolean full = true;
        int gender = 0;

        // args[2] is read before args[1], so a Number in args[1] overrides the gender from
        // args[2]. Example: {5, 2, 1} ends with gender 2 and full left true.
        Object o = null;
        if (args.length > 2)
        {
            o = args[2];
            if (o instanceof Number)
                gender = ((Number)o).intValue();
            else
                throw new InvalidPromptArgumentException("invalid argument: " + o);
        }

        if (args.length > 1)
        {
            o = args[1];
            if (o instanceof Boolean)
                full = ((Boolean)o).booleanValue();
            else if (o instanceof Number)
                gender = ((Number)o).intValue();
            else
                throw new InvalidPromptArgumentException("invalid argument: " + o);
        }

        if (args.length > 0)
        {
            o = args[0];
            Playable p;
            // Strings and big numbers go through the String overload, and Float and Double keep
            // their own overloads. Any other Number is converted with longValue.
            if (o instanceof String || o instanceof BigInteger || o instanceof BigDecimal)
            {
                p = getPlayable(String.valueOf(o), full, gender);
            }
            else if (o instanceof Float)
            {
                p = getPlayable(((Float)o).floatValue(), full, gender);
            }
            else if (o instanceof Double)
            {
                p = getPlayable(((Double)o).doubleValue(), full, gender);
            }
            else if (o instanceof Number)
            {
                p  = getPlayable(((Number)o).longValue(), full, gender);
            }
            else
                throw new InvalidPromptArgumentException("invalid argument: " + o);

            p.appendTo(queue, context);
        }
    }
}
