package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

import java.util.Calendar;
import java.util.Date;

/**
 * Base for locale time generators. Arguments are a Date or Calendar, or an hour (0-23) and
 * minutes (0-59) as Numbers, then an optional Boolean asking for the colloquial form ("in the
 * morning" instead of "a.m."). The base getPlayable only checks the ranges and returns null.
 */
public abstract class TimeGenerator implements PromptGenerator, Constants {
    /**
     * Subclasses call this first and go on only when it returns null. An out-of-range value throws
     * before any prompt is built.
     */
    protected Playable getPlayable(int hour, int minutes, boolean colloquial)
        throws InvalidPromptArgumentException {
        if (hour < 0 || hour > 23) {
            throw new PromptArgumentOutOfRangeException("invalid hour: " + hour);
        }
        if (minutes < 0 || minutes > 59) {
            throw new PromptArgumentOutOfRangeException("invalid minutes: " + minutes);
        }
        return null;
    }

    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException {
        // Missing or empty arguments append nothing rather than failing.
        if (args == null || args.length == 0) {
            return;
        }
        Object o = args[0];
        int hour, minutes, n;
        if (o instanceof Date || o instanceof Calendar) {
            // A Date is read in the default time zone that Calendar.getInstance() uses, while a
            // Calendar keeps its own zone.
            Calendar c = (o instanceof Calendar) ? (Calendar) o : Calendar.getInstance();
            if (o instanceof Date) {
                c.setTime((Date) o);
            }
            hour = c.get(Calendar.HOUR_OF_DAY);
            minutes = c.get(Calendar.MINUTE);
            // n is the index of the optional Boolean: after one Date or Calendar, or after the
            // hour and minutes.
            n = 1;
        } else if (o instanceof Number && args.length > 1 && args[1] instanceof Number) {
            // intValue truncates, so 9.7 becomes hour 9 before the range check.
            hour = ((Number) o).intValue();
            minutes = ((Number) args[1]).intValue();
            n = 2;
        } else {
            throw new InvalidPromptArgumentException("invalid argument: " + o);
        }
        boolean colloquial = false;
        // Only args[n] is examined; any arguments after it are ignored.
        if (args.length > n) {
            if (!(args[n] instanceof Boolean)) {
                throw new InvalidPromptArgumentException("invalid argument: " + args[n]);
            }
            colloquial = ((Boolean) args[n]).booleanValue();
        }
        // This relies on the subclass override returning a prompt once the ranges pass.
        getPlayable(hour, minutes, colloquial).appendTo(queue, context);
    }
}
