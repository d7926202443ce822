package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * UK specific date generator. UK uses english like standard, so we only add
 * special cases for values that were not handled yet.
 */
public class GBDateGenerator extends DateGenerator
{
    /**
     * Format: 2 digit century concatenated with 2 digit year, unless the last three
     * digits of the year are below 20, in which case the whole number is spoken.
     */
    protected Playable getPlayable(int intYear, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {
        // A non-null result from the base class takes precedence, so locale rules below only run
        // when the base class returns null.
        Playable generator = super.getPlayable(intYear, aLocale, aGenerateShortMonth);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // Years whose last three digits are 0..19 are read whole, e.g. 2005 gives 5 and is spoken
        // as one number; 1988 gives 988 and goes to the split branch.
        int year3Lsb = intYear % 1000;
        if (year3Lsb >= 0 && year3Lsb < 20)
        {
            cprompt.add(new GeneratedNumber(intYear));
        }
        else
        {
            // century and the last two digits are spoken separately:
            // "nineteen eighty eight", "nineteen oh five", "nineteen hundred"
            int yearLsn = intYear % 100;
            // Split example: 1905 gives century 19 and remainder 5, spoken as 19, zero, 5; 1900
            // gives 19 and 0, spoken as 19 then the hundred prompt.
            int yearMsn = intYear / 100;
            cprompt.add(new GeneratedNumber(yearMsn));
            if (yearLsn == 0)
            {
                cprompt.add(com.cisco.prompt.impl.gen.Constants.HUNDRED); // record for just "hundred"
            }
            else if (yearLsn < 10)
            {
                // A zero is spoken before a single-digit remainder, so 1905 is not read as 19 5.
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

    /**
     * GB pronounces dates in follwing way: 
     * <ol>
     * <li>[day] OF [month] [year]
     * </ol>
     */
    protected Playable getPlayable(int intYear, int intMonth, int intDate, 
                                   java.util.Locale aLocale, boolean aGenerateShortMonth) throws InvalidPromptArgumentException
    {
        Playable generator = super.getPlayable(intYear, intMonth, intDate, aLocale, aGenerateShortMonth);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // Day and month are array indexes, so out-of-range values throw
        // ArrayIndexOutOfBoundsException here.
        cprompt.add(Constants.DAYS[intDate]);
        cprompt.add(Constants.OF_MONTH);
        cprompt.add(Constants.MONTHS[intMonth]);
        // The year is built with this class's year rules, so the full date and the month-year form
        // say the year the same way.
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
        return cprompt;
    }

    /**
     * GB pronounces "<month> <year>" dates as the month followed by the year.
     */
    protected Playable getPlayable(int intYear, int intMonth, java.util.Locale aLocale, boolean aGenerateShortMonth)
        throws InvalidPromptArgumentException
    {
        Playable generator = super.getPlayable(intYear, intMonth, aLocale, aGenerateShortMonth);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // No day or "of" prompt here, only month then year.
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
        return cprompt;
    }
}
