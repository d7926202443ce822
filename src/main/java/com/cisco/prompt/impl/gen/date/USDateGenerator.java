package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * US (American) specific date generator. Dates are spoken in month, day, year order.
 */
public class USDateGenerator extends DateGenerator
{
    /**
     * Format: 2 digit century concatenated with 2 digit year, unless the last three
     * digits of the year are below 20, in which case the whole number is spoken.
     */
    @Override 
    protected Playable getPlayable(int intYear, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {
        // A non-null result from the base class takes precedence over the US rules below.
        Playable generator = super.getPlayable(intYear, aLocale, aGenerateShortMonth);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // A remainder of 0..19 speaks the whole year, e.g. 2010 is spoken as 2010; 1988 gives 988
        // and is split.
        int intYear3Lsb = intYear % 1000;
        if (intYear3Lsb >= 0 && intYear3Lsb < 20)
        {
            cprompt.add(new GeneratedNumber(intYear));
        }
        else
        {
            // century and the last two digits are spoken separately:
            // "nineteen eighty eight", "nineteen oh five", "nineteen hundred"
            int yearLsn = intYear % 100;
            // Split example: 1988 gives 19 and 88; 1905 gives 19, zero, 5; 1900 gives 19 then the
            // hundred prompt.
            int yearMsn = intYear / 100;
            cprompt.add(new GeneratedNumber(yearMsn));
            if (yearLsn == 0)
            {
                cprompt.add(com.cisco.prompt.impl.gen.Constants.HUNDRED); // record for just "hundred"
            }
            else if (yearLsn < 10)
            {
                // A zero is spoken before a single-digit remainder so 1905 keeps its "oh".
                cprompt.add(new GeneratedNumber(0l, false));
                cprompt.add(new GeneratedNumber(yearLsn, false));
            }
            else
            {
                cprompt.add(new GeneratedNumber(yearLsn));
            }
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
        // US order is month, day, year; month and day are array indexes.
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(Constants.DAYS[intDate]);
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
        // Month then year, with no day.
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
        return cprompt;
    }
}
