/*
 * Builds Hebrew spoken-date prompts as ConcatenatedPrompt sequences of fixed prompts and generated
 * numbers. Each method first asks DateGenerator for a result and returns it unchanged when it is
 * non-null. Only when that result is null does the method build its own prompt. The full-date and
 * month-year methods both end with the year method's output, so any change to how years are spoken
 * applies to both forms.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Hebrew date generator
 */
public class HEDateGenerator extends DateGenerator
{
    protected Playable getPlayable(int intYear, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {
        Playable generator = super.getPlayable(intYear, aLocale, aGenerateShortMonth);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        
        // This is the part of the year below one thousand, so 1900 gives 900 and 2024 gives 24.
        int year3Lsb = intYear % 1000;
        // A whole-hundred year above 1000 is split into thousands and hundreds. For example, 1900
        // plays 1000 then 900, and 2100 plays 2000 then 100.
        if (year3Lsb % 100 == 0 && intYear > 1000)
        {
            cprompt.add(new GeneratedNumber(intYear / 1000 * 1000));
            cprompt.add(new GeneratedNumber(year3Lsb));
        }
        else
        {
            // Every other year, including any year up to 1000, goes to a single GeneratedNumber
            // with the extra arguments true and 2.
            cprompt.add(new GeneratedNumber(intYear, true, 2));
        }
        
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
        // Order is day, the "of month" prompt, month, then year. intDate and intMonth index the
        // Constants arrays directly, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        cprompt.add(Constants.DAYS[intDate]);
        cprompt.add(Constants.OF_MONTH);
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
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
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
        return cprompt;
    }
}
