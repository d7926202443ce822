/*
 * Builds date prompts in day, month, year order and speaks most years as two two-digit halves.
 * Each override first defers to DateGenerator, which validates the month and day. The base also
 * resolves the years 2000 to 2010, an omitted current year and years above 9999 before this class
 * assembles anything.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class DEDateGenerator extends DateGenerator {
    protected Playable getPlayable(int year, Locale locale, boolean omitCurrentYear) {
        Playable yearPrompt = super.getPlayable(year, locale, omitCurrentYear);

        if (yearPrompt != null) return yearPrompt;

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

        // Years whose last three digits are below 20 are read whole: 2015 gives 15 here and
        // becomes the single GeneratedNumber(2015).
        int centuryModulo = year % 1000;
        if (((centuryModulo >= 0) && (centuryModulo < 20))) {
            prompt.add(new GeneratedNumber(year));
        }
        else {
            // Otherwise the year splits at the hundreds. For example, 1987 gives 19 then 87, 1900
            // gives 19 then HUNDRED, and 1905 gives 19 then a zero and a 5, both of the latter
            // generated with false.
            int twoLastDigits = year % 100;
            int twoFirstDigits = year / 100;
            prompt.add(new GeneratedNumber(twoFirstDigits));
            if (twoLastDigits == 0) {
                prompt.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            }
            else {
                if (twoLastDigits < 10) {
                    prompt.add(new GeneratedNumber(0, false));
                    prompt.add(new GeneratedNumber(twoLastDigits, false));
                }
                else {
                    prompt.add(new GeneratedNumber(twoLastDigits));
                }
            }
        }

        return prompt;
    }

    protected Playable getPlayable(int year, int month, int day, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(year, month, day, locale, omitCurrentYear);
        if (prompt != null) return prompt;

        ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

        // DAYS and MONTHS are indexed directly, which works because the base call above has
        // already rejected out-of-range values.
        datePrompt.add(DAYS[day]);
        datePrompt.add(MONTHS[month]);
        datePrompt.add(getPlayable(year, locale, omitCurrentYear));

        return datePrompt;
    }

    protected Playable getPlayable(int year, int month, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(year, month, locale, omitCurrentYear);
        if (prompt != null) return prompt;

        ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

        datePrompt.add(MONTHS[month]);
        datePrompt.add(getPlayable(year, locale, omitCurrentYear));

        return datePrompt;
    }
}
