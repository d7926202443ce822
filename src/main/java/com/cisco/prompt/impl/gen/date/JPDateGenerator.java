/*
 * Builds Japanese date prompts in year, month, day order, with each year spoken as a number
 * followed by the year prompt. The date and month-year methods return any non-null DateGenerator
 * result unchanged. The year method keeps the DateGenerator result only when it is
 * EmptyPrompt.prompt and discards any other result. Both longer forms take their year part from
 * the year method, so they carry its year suffix.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Japanese date generator. Dates are spoken in year, month, day order.
 */
public class JPDateGenerator extends DateGenerator
{
    protected Playable getBasePlayable(int intYear, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {
        // Returns the DateGenerator year result directly, skipping this class's year suffix and
        // its EmptyPrompt check.
        return super.getPlayable(intYear, aLocale, aGenerateShortMonth);
    }
    
    protected Playable getPlayable(int intYear, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {

        Playable generator = super.getPlayable(intYear, aLocale, aGenerateShortMonth);
        // Only the shared empty prompt passes through, and any other non-null result is replaced.
        // As a result, every non-empty year ends with Constants.YEAR.
        if (generator != null && generator == EmptyPrompt.prompt)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();

        // record for year
        cprompt.add(new GeneratedNumber(intYear));
        // For example, 2024 plays the number 2024 followed by the year prompt.
        cprompt.add(Constants.YEAR);
        return cprompt;
    }

    protected Playable getPlayable(int intYear, int intMonth, int intDate, 
                                   java.util.Locale aLocale, boolean aGenerateShortMonths) throws InvalidPromptArgumentException
    {
        Playable generator = super.getPlayable(intYear, intMonth, intDate, aLocale, aGenerateShortMonths);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // The year comes first here, unlike the day-first generators. intMonth and intDate index
        // the arrays directly, so out-of-range values throw ArrayIndexOutOfBoundsException.
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonths));
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(Constants.DAYS[intDate]);
        return cprompt;

    }

    protected Playable getPlayable(int intYear, int intMonth, java.util.Locale aLocale, boolean aGenerateShortMonths)
        throws InvalidPromptArgumentException
    {
        Playable generator = super.getPlayable(intYear, intMonth, aLocale, aGenerateShortMonths);
        if (generator != null)
        {
            return generator;
        }

        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // The month-year form keeps the same year-first order and simply drops the day.
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonths));
        cprompt.add(Constants.MONTHS[intMonth]);
        return cprompt;
    }

}
