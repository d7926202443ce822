package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.Playable;

import java.util.Calendar;

/**
 * Japan traditional date generator. This class borrows code from YMDDateGenerator. Replacement logic needed to support regnal years.
 */
public class JPTraditionalDateGenerator extends YMDDateGenerator
{
    @Override
    protected Playable getPlayable(int year, java.util.Locale aLocale, boolean aGenerateShortMonth)
    {
        Playable generator = super.getPlayable(year, aLocale, aGenerateShortMonth);
        // The upper bound is the current year in the calendar for the given locale.
        Calendar cal = Calendar.getInstance(aLocale);
        int currentYr = cal.get(Calendar.YEAR);
        // if "empty" then just return
        if (generator != null && generator == EmptyPrompt.prompt)
        {
            return generator;
        }

        // For Japanese, it only supports "era" audio file from 1868 to current year
        if (year >= 1868 && year <= currentYr)
        {

            for (int i = 0; i < Constants.REIGNS.length; i++)
            {
                // Each REIGNS row holds an inclusive start and end year, and its index selects the
                // matching ERAS prompt.
                int start = Constants.REIGNS[i][0];
                int end = Constants.REIGNS[i][1];
                if (year >= start && year <= end)
                {
                    ConcatenatedPrompt cprompt = new ConcatenatedPrompt();
                    // record for era
                    cprompt.add(Constants.ERAS[i]);

                    // record for year
                    cprompt.add(new GeneratedNumber(year - (start - 1)));
                    cprompt.add(Constants.YEAR);
                    return cprompt;
                }
            }
            // return 'empty'
            return EmptyPrompt.prompt;

        }
        else
        {
            // Years outside 1868..current year get the plain YMD year form.
            return generator;
        }

    }
}
