/*
 * Builds Thai date prompts in day, month, year order, with every year led by the Buddhist era
 * prompt. The date and month-year methods return any non-null DateGenerator result unchanged.
 * Otherwise they build their own prompt and append the year method's output as the final part. The
 * year method keeps the DateGenerator result only when it is EmptyPrompt.prompt. The year value is
 * spoken as passed, and this class does no calendar conversion.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Thai date generator.
 * Format is D M Y : day month year
 * Year is spoken with the buddhist era prompt
 */
public class THDateGenerator extends DateGenerator
{
    protected Playable getPlayable(int intYear, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {
        // Any non-null result other than EmptyPrompt.prompt is discarded below.
        Playable generator = super.getPlayable(intYear, aLocale, aGenerateShortMonth);
        // if "empty" then just return
        if (generator != null && generator == EmptyPrompt.prompt)
        {
            return generator;
        }
        
        ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
        // The era prompt comes before the year in both branches.
        cprompt.add(Constants.BUDDHIST_ERA);
        // years 2540 to 2550 have dedicated prompts
        if(intYear >= 2540 && intYear <= 2550)
        {
            // The offset maps 2540 to index 0, 2545 to index 5 and 2550 to index 10, so TH_YEARS
            // needs at least eleven entries.
            cprompt.add(Constants.TH_YEARS[intYear - 2540]);
        }
        else
        {
            // Years outside 2540 to 2550 are spoken as a generated number.
            cprompt.add(new GeneratedNumber(intYear));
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
        // No "of month" prompt sits between day and month here, unlike the Hebrew form. intDate
        // and intMonth index the arrays directly.
        cprompt.add(Constants.DAYS[intDate]);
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
        // Month then year, the same relative order as in the full date.
        cprompt.add(Constants.MONTHS[intMonth]);
        cprompt.add(getPlayable(intYear, aLocale, aGenerateShortMonth));
        return cprompt;
    }
}
