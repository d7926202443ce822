/*
 * Builds date prompts as day, OF_MONTH, month, OF_YEAR, year, and month-year prompts as month,
 * OF_YEAR, year. Each override first calls DateGenerator, which validates the month and day and
 * can resolve the year itself. It builds its own prompt only when that call returns null. Other
 * years are read as one plain number.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;

/**
 * generator for dates in Europe
 */
public class EURDateGenerator extends DateGenerator {
    protected Playable getPlayable(int year, Locale locale, boolean omitCurrentYear) {
        Playable yearPrompt = super.getPlayable(year, locale, omitCurrentYear);

        if (yearPrompt != null) return yearPrompt;

        // The number is returned bare rather than wrapped: 1998 becomes the single
        // GeneratedNumber(1998).
        return new GeneratedNumber(year);
    }

    protected Playable getPlayable(int year, int month, int day, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(year, month, day, locale, omitCurrentYear);
        if (prompt != null) return prompt;

        ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

        datePrompt.add(DAYS[day]);
        datePrompt.add(OF_MONTH);
        datePrompt.add(MONTHS[month]);
        // When omitCurrentYear is set and the year is the current one, OF_YEAR is skipped. The
        // base year override then also returns an empty prompt, so the date ends at the month.
        if (omitCurrentYear) {
            Calendar calendar = Calendar.getInstance(locale);
            if (calendar.get(Calendar.YEAR) != year) {
                datePrompt.add(OF_YEAR);
            }
        }
        else {
            datePrompt.add(OF_YEAR);
        }

        datePrompt.add(getPlayable(year, locale, omitCurrentYear));

        return datePrompt;
    }

    protected Playable getPlayable(int year, int month, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(year, month, locale, omitCurrentYear);
        if (prompt != null) return prompt;

        ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

        datePrompt.add(MONTHS[month]);
        if (omitCurrentYear) {
            Calendar calendar = Calendar.getInstance(locale);
            if (calendar.get(Calendar.YEAR) != year) {
                datePrompt.add(OF_YEAR);
            }
        }
        else {
            datePrompt.add(OF_YEAR);
        }

        datePrompt.add(getPlayable(year, locale, omitCurrentYear));

        return datePrompt;
    }
}
