/*
 * Builds year, month, day prompts in which the year is a number followed by the year prompt. The
 * year method keeps the DateGenerator result only when it is EmptyPrompt.prompt. The date and
 * month-year methods return any non-null DateGenerator result, and otherwise start with the year
 * method's output. That call is virtual, so a subclass that overrides only the year method, as the
 * traditional Japanese generator does, changes the year part of every form.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 *  YMD prompt generator
 *  Year(Y) Month(M) Day(D)
 */
public class YMDDateGenerator extends DateGenerator
{
    protected Playable getPlayable(int intYear, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {
        // Other non-null results from DateGenerator are ignored, so every non-empty year ends with
        // Constants.YEAR. For example, 1999 plays 1999 then the year prompt.
        Playable generator = super.getPlayable(intYear, aLocale, aGenerateShortMonth);
        // if "empty" then just return
        if (generator != null && generator == EmptyPrompt.prompt)
        {
            return generator;
        }
        
        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // record for year
        cprompt.add(new GeneratedNumber(intYear));
        cprompt.add(Constants.YEAR);
        return cprompt;
    }

    protected Playable getPlayable(int intYear, int intMonth, int intDate, 
                                   java.util.Locale aLocale, boolean aGenerateShortMonth) throws InvalidPromptArgumentException
    {
        Playable generator = super.getPlayable(intYear, intMonth, intDate, aLocale, aGenerateShortMonth);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // intMonth and intDate are used directly as array indices, so out-of-range values throw
        // ArrayIndexOutOfBoundsException.
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(Constants.DAYS[intDate]);
        return cprompt;
    }
    
    protected Playable getPlayable(int intYear, int intMonth, java.util.Locale aLocale, boolean aGenerateShortMonth)
        throws InvalidPromptArgumentException
    {
        Playable generator = super.getPlayable(intYear, intMonth, aLocale, aGenerateShortMonth);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // The month-year form drops the day but keeps the year-first order.
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
        cprompt.add(Constants.MONTHS[intMonth]);
        return cprompt;
    }
}
