/*
 * Builds Spanish-style date prompts as day, connector, month, a year connector, then the year;
 * month-year prompts drop the day part. Each override lets DateGenerator validate and resolve
 * fixed years first, and builds only when that returns null. The year connector depends on whether
 * the year is below 2000. It is dropped together with the year when omitCurrentYear is set and the
 * year is the current one.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;

public class ESDateGenerator extends DateGenerator {
    protected Playable getPlayable(int year, Locale locale, boolean omitCurrentYear) {
        Playable yearPrompt = super.getPlayable(year, locale, omitCurrentYear);

        if (yearPrompt != null) return yearPrompt;

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

        // Any year the base does not resolve, such as 1998 or 2011, is read as one whole number.
        prompt.add(new GeneratedNumber(year));

        return prompt;
    }

    protected Playable getPlayable(int year, int month, int day, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(year, month, day, locale, omitCurrentYear);
        if (prompt != null) return prompt;

        ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

        datePrompt.add(DAYS[day]);
        datePrompt.add(OF_MONTH);
        datePrompt.add(MONTHS[month]);
        // Repeats the base's current-year test, so the connector is left out along with the year,
        // which the base also empties. For example, with the flag set in the current year, the
        // date ends at the month.
        if (omitCurrentYear) {
            Calendar calendar = Calendar.getInstance(locale);
            if (calendar.get(Calendar.YEAR) != year) {
                if (year < 2000) {
                    datePrompt.add(OF_YEAR_BEFORE_2000);
                }
                else {
                    datePrompt.add(OF_YEAR);
                }
            }
        }
        else {
            if (year < 2000) {
                datePrompt.add(OF_YEAR_BEFORE_2000);
            }
            else {
                datePrompt.add(OF_YEAR);
            }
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
        // Applies the same connector rule as the full date, directly after the month.
        if (omitCurrentYear) {
            Calendar calendar = Calendar.getInstance(locale);
            if (calendar.get(Calendar.YEAR) != year) {
                if (year < 2000) {
                    datePrompt.add(OF_YEAR_BEFORE_2000);
                }
                else {
                    datePrompt.add(OF_YEAR);
                }
            }
        }
        else {
            if (year < 2000) {
                datePrompt.add(OF_YEAR_BEFORE_2000);
            }
            else {
                datePrompt.add(OF_YEAR);
            }
        }

        datePrompt.add(getPlayable(year, locale, omitCurrentYear));

        return datePrompt;
    }
}
