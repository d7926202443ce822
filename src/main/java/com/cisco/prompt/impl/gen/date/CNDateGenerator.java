/*
 * Builds date prompts in year, month, day order, and appends the YEAR word after any year it
 * renders itself. Each override first calls DateGenerator, which validates the month and day and
 * resolves some years. It builds its own prompt only when that call returns null.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class CNDateGenerator extends DateGenerator {
    protected Playable getPlayable(int year, Locale locale, boolean omitCurrentYear) {
        Playable yearPrompt = super.getPlayable(year, locale, omitCurrentYear);

        if (yearPrompt != null) return yearPrompt;

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

        // Whole thousands such as 3000 use the one-argument GeneratedNumber, while other years
        // such as 1998 pass false. The year 2000 never gets here, because the base returns
        // YEARS_2K[0] for it.
        if (year % 1000 == 0) {
            prompt.add(new GeneratedNumber(year));
        }
        else {
            prompt.add(new GeneratedNumber(year, false));
        }

        prompt.add(YEAR);

        return prompt;
    }

    protected Playable getPlayable(int year, int month, int day, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(year, month, day, locale, omitCurrentYear);
        if (prompt != null) return prompt;

        ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

        // A year resolved by the base, such as 2005 or an omitted current year, comes back without
        // the YEAR word.
        datePrompt.add(getPlayable(year, locale, omitCurrentYear));
        datePrompt.add(MONTHS[month]);
        datePrompt.add(DAYS[day]);

        return datePrompt;
    }

    protected Playable getPlayable(int year, int month, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(year, month, locale, omitCurrentYear);
        if (prompt != null) return prompt;

        ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

        datePrompt.add(getPlayable(year, locale, omitCurrentYear));
        datePrompt.add(MONTHS[month]);

        return datePrompt;
    }
}
