/*
 * turns an argument into a spoken spelling. appendTo reads an optional Boolean spaces flag from
 * args[1] and the value from args[0]. the Object overload converts the value with String.valueOf
 * and the string overload adds one prompt per char. a '.' plays as POINT when the string is all
 * digits and dots, otherwise as DOT.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

public class SpellingGenerator implements PromptGenerator, Constants {

    /**
     * the string overload is chosen by virtual dispatch, so a subclass override also applies here.
     */
    protected Playable getPlayable(Object o, boolean spaces)
        throws InvalidPromptArgumentException {
        return getPlayable(String.valueOf(o), spaces);
    }

    /**
     * for example "3.14" gives true and "a.b" false; an empty array gives true, but callers return
     * before reaching this on empty input.
     */
    protected static boolean isNumeric(char[] array) {
        for (int i = 0; i < array.length; i++) {
            if (!Character.isDigit(array[i]) && array[i] != '.') {
                return false;
            }
        }
        return true;
    }

    protected Playable getPlayable(String s, boolean spaces)
        throws InvalidPromptArgumentException {
        s = s.trim();
        char[] c = s.toCharArray();
        // whitespace-only input plays nothing instead of failing.
        if (c.length == 0) {
            return EmptyPrompt.prompt;
        }
        boolean point = isNumeric(c);
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        for (int i = 0; i < c.length; i++) {
            char cc = c[i];
            prompts.add(cc == '.'
                        ? (point ? com.cisco.prompt.impl.gen.Constants.POINT
                           : DOT)
                        : CharacterGenerator.getPlayable(cc, spaces));
        }
        return prompts;
    }

    public void appendTo(PromptQueue queue, PromptContext context, 
                         Object[] args) 
         throws PromptException {
        // a null or empty args appends nothing; a non-Boolean args[1] throws before args[0] is
        // checked.
        if (args != null) {
            boolean spaces = false;
            if (args.length > 1) {
                Object o = args[1];
                if (o instanceof Boolean) {
                    spaces = ((Boolean) o).booleanValue();
                } else {
                    throw
                        new InvalidPromptArgumentException
                        ("invalid argument: " + o);
                }
            }
            if (args.length >= 1) {
                if (args[0] != null) {
                    Playable p = getPlayable(args[0], spaces);
                    p.appendTo(queue, context);
                } else {
                    throw 
                        new InvalidPromptArgumentException
                        ("invalid argument: " + args[0]);
                }
            }
        }
    }
}
