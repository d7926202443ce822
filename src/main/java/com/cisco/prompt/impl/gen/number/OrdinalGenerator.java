package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

/**
 * Base for locale ordinal generators. Arguments are the ordinal (a Number or a numeric String)
 * and an optional gender (NEUT, MASC or FEM). The base getPlayable only rejects ordinals below
 * zero and returns null, and subclasses build the output after that.
 */
public abstract class OrdinalGenerator implements PromptGenerator, Constants
{
    /**
     * Returns null after the range check, and appendTo calls appendTo on the result, so every
     * concrete subclass has to return a prompt of its own.
     */
    protected Playable getPlayable(int num, int gender)
        throws InvalidPromptArgumentException
    {
        if (num < 0) throw new PromptArgumentOutOfRangeException("invalid ordinal: " + num);
        return null;
    }

    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException
    {
        // Null or empty arguments add nothing to the queue and throw nothing.
        if (args == null || args.length == 0) return;

        int gender = NEUT;
        if (args.length > 1)
        {
            // The gender must be a Number, so a numeric String such as "1" is rejected here; its
            // value is not range-checked.
            if (!(args[1] instanceof Number))
                throw new InvalidPromptArgumentException("invalid argument: " + args[1]);
            gender = ((Number)args[1]).intValue();
        }

        Object o = args[0];
        int num;
        // A Number is narrowed by intValue, so 2.7 becomes 2 before the negative check.
        if (o instanceof Number)
            num = ((Number)o).intValue();
        else if (o instanceof String)
        {
            try
            {
                // The trim lets " 3 " parse as 3, while "3.0" or an empty string becomes a format
                // exception.
                num = Integer.parseInt(((String)o).trim());
            }
            catch (NumberFormatException e)
            {
                throw new PromptArgumentFormatException("invalid ordinal: " + o, e);
            }
        }
        else
            throw new InvalidPromptArgumentException("invalid argument: " + o);

        getPlayable(num, gender).appendTo(queue, context);
    }
}
