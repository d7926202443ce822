/*
 * Turns a year, a year and month, a full date or a java.util.Date into a Playable and appends it
 * to a PromptQueue, leaving the language-specific wording to subclasses. appendTo decodes the
 * parameter array and calls one of the getPlayable overloads. Each overridable overload here
 * validates its input and returns either a finished prompt or null, and subclasses call it first,
 * building their own prompt only on null. The omitCurrentYear flag travels through every call;
 * when the year matches the current year in the context locale's calendar, the year becomes an
 * empty prompt.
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

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateGenerator implements PromptGenerator, Constants {
    /**
     * subclasses may override this method
     * if subclass handles the date, else return null
     */
    protected Playable getPlayable(int year, Locale locale, boolean omitCurrentYear) {
        if (year > 9999) return EmptyPrompt.prompt;
        if (omitCurrentYear) {
            Calendar calendar = Calendar.getInstance(locale);
            if (calendar.get(Calendar.YEAR) == year) return EmptyPrompt.prompt;
        }

        // For example, 2007 returns YEARS_2K[7]. Any other year yields null, so the subclass must
        // render it.
        if (year >= 2000 && year <= 2010) {
            return YEARS_2K[year - 2000];
        }

        return null;
    }

    protected final Playable getPlayable(Date date, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);

        // Calendar months run from 0 to 11, hence the +1 to match the 1-based MONTHS table and the
        // month check in the next overload.
        return getPlayable(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                locale,
                omitCurrentYear);
    }

    /**
     * subclasses may override this method
     * if subclass handles the date, else return null
     */
    protected Playable getPlayable(int year, int month, int day, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        if (month < 1 || month > 12) {
            throw new PromptArgumentOutOfRangeException("invalid month: " + month);
        }

        Calendar calendar = Calendar.getInstance(locale);
        // start at the first day so the month cannot roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);

        // The maximum depends on both year and month: February gives 28 for 2023 and 29 for 2024,
        // so day 29 is rejected only in the first.
        int maxDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day < 1 || day > maxDaysInMonth) {
            throw new PromptArgumentOutOfRangeException("invalid day of month: " + day);
        }

        // Reaching here means the date is valid, and null tells the subclass to build the prompt.
        return null;
    }

    /**
     * subclasses may override this method
     * if subclass handles the date, else return null
     */
    protected Playable getPlayable(int year, int month, Locale locale, boolean omitCurrentYear)
            throws InvalidPromptArgumentException {
        if (month < 1 || month > 12) {
            throw new PromptArgumentOutOfRangeException("invalid month: " + month);
        }

        return null;
    }

    /**
     * Accepted shapes are {year, month, day}, {year, month, day, flag}, {year, month, flag},
     * {year, month}, {year, flag}, {year}, {date} and {date, flag}, where a flag is a Boolean that
     * sets omitCurrentYear. A null or empty array appends nothing.
     */
    public void appendTo(PromptQueue queue, PromptContext ctx, Object[] params)
            throws PromptException {
        if (params == null) return;

        boolean omitCurrentYear = false;
        // A fourth element must be a Boolean; anything else, including null, throws before the
        // rest of the array is read.
        if (params.length > 3) {
            Object param = params[3];
            if (param instanceof Boolean) {
                omitCurrentYear = ((Boolean) param).booleanValue();
            }
            else {
                throw new InvalidPromptArgumentException("invalid argument: " + param);
            }
        }

        if (params.length >= 3) {
            Object param = params[0];   // year
            if (param instanceof Number) {
                int year = ((Number) param).intValue();

                param = params[1];        // month
                if (param instanceof Number) {
                    int month = ((Number) param).intValue();

                    param = params[2];      // day of month
                    Playable prompt;
                    if (param instanceof Number) {
                        int dayOfMonth = ((Number) param).intValue();
                        prompt = getPlayable(year, month, dayOfMonth, ctx.getLocale(), omitCurrentYear);
                    }
                    else if (param instanceof Boolean) {
                        // A Boolean in the third slot selects the year-and-month form and
                        // overrides any flag from the fourth slot. For example, {2024, 3, true}
                        // plays March with the year left out when 2024 is the current year.
                        omitCurrentYear = ((Boolean) param).booleanValue();
                        prompt = getPlayable(year, month, ctx.getLocale(), omitCurrentYear);
                    }
                    else {
                        throw new InvalidPromptArgumentException("invalid argument: " + param);
                    }
                    prompt.appendTo(queue, ctx);
                    return;
                }
                else throw new InvalidPromptArgumentException("invalid argument: " + param);
            }
            else throw new InvalidPromptArgumentException("invalid argument: " + param);
        }

        if (params.length >= 2) {
            Object param = params[1];   // month
            // A Boolean here only sets the flag. Control then falls through to the single-value
            // branch below, which reads params[0] as a Date or a year.
            if (param instanceof Boolean) {
                omitCurrentYear = ((Boolean) param).booleanValue();
            }
            else if (param instanceof Number) {
                int month = ((Number) param).intValue();

                param = params[0];        // year
                if (param instanceof Number) {
                    int year = ((Number) param).intValue();
                    Playable prompt = getPlayable(year, month, ctx.getLocale(), omitCurrentYear);
                    prompt.appendTo(queue, ctx);
                    return;
                }
                else throw new InvalidPromptArgumentException("invalid argument: " + param);
            }
            else throw new InvalidPromptArgumentException("invalid argument: " + param);
        }

        if (params.length >= 1) {
            Object param = params[0];
            if (param instanceof Date) {
                Date date = (Date) param;
                Playable prompt = getPlayable(date, ctx.getLocale(), omitCurrentYear);
                prompt.appendTo(queue, ctx);
            }
            else if (param instanceof Number) { // assuming long int
                int year = ((Number) param).intValue();
                Playable prompt = getPlayable(year, ctx.getLocale(), omitCurrentYear);
                prompt.appendTo(queue, ctx);
            }
            else throw new InvalidPromptArgumentException("invalid argument: " + param);
        }
    }
}
