/*
 * Plays the name of a weekday, taken either from a java.util.Date or from a number. appendTo reads
 * only the first parameter. A Date is converted through a Calendar in the context locale, a Number
 * is used directly as the weekday index, and both paths end in the same range-checked lookup.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayOfWeekGenerator implements PromptGenerator, Constants {
    /**
     * Slot 0 is empty so that Calendar.DAY_OF_WEEK values, Sunday = 1 through Saturday = 7, index
     * the table directly.
     */
    public static final Playable[] DAYS_OF_WEEK = new Playable[] {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\date\\sun", "Sunday"),
            new SystemPrompt("gen\\date\\mon", "Monday"),
            new SystemPrompt("gen\\date\\tue", "Tuesday"),
            new SystemPrompt("gen\\date\\wed", "Wednesday"),
            new SystemPrompt("gen\\date\\thu", "Thursday"),
            new SystemPrompt("gen\\date\\fri", "Friday"),
            new SystemPrompt("gen\\date\\sat", "Saturday"),
    };

    protected final Playable getPlayable(int day)
            throws InvalidPromptArgumentException {
        // Guards the lookup: 0 would hit the empty slot and 8 would overflow the array, so both
        // throw PromptArgumentOutOfRangeException.
        if (day < 1 || day > 7) {
            throw new PromptArgumentOutOfRangeException("invalid day: " + day);
        }

        return DAYS_OF_WEEK[day];
    }

    protected final Playable getPlayable(Date date, Locale locale)
            throws InvalidPromptArgumentException {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);

        return getPlayable(calendar.get(Calendar.DAY_OF_WEEK));
    }

    public void appendTo(PromptQueue queue, PromptContext ctx, Object[] params)
            throws PromptException {
        if (params == null || params.length < 1) return;

        Object param = params[0];
        if (param instanceof Date) {
            Date date = (Date) param;
            Playable prompt = getPlayable(date, ctx.getLocale());
            prompt.appendTo(queue, ctx);
        }
        else if (param instanceof Number) { // assuming long int
            // The number is truncated to int and read with the same numbering, where 1 is Sunday;
            // for example, 4 plays Wednesday.
            int month = ((Number) param).intValue();
            Playable prompt = getPlayable(month);
            prompt.appendTo(queue, ctx);
        }
        else throw new InvalidPromptArgumentException("invalid argument: " + param);
    }
}
