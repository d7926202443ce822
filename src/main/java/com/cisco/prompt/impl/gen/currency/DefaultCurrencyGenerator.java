/*
 * Assembles currency prompts generically, leaving the designator prompts to subclasses through
 * getDesignatorPlayable. appendTo unpacks the argument array and dispatches to overloads for a
 * whole-and-fraction pair, a double, a float, a string or a long. The double and float forms turn
 * non-zero values into strings and reuse the string path. The string path sends "0" and "1", and
 * the pair path sends (0, 0), to the long overload. Output order is sign, whole number and
 * designator, AND_CURRENCY, then the fractional number and designator.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/**
 * Implementing Constants lets AND_CURRENCY and the other prompt constants be referenced
 * unqualified.
 */
public abstract class DefaultCurrencyGenerator implements PromptGenerator, Constants
{
    /**
     * @param cur the currency designator
     * @param whole is the designator for the whole part or fractional part of the amount
     * @param plural should the plural form of designator be used
     * @param locale the locale to generate the prompt for
     */
    abstract protected Playable getDesignatorPlayable(
        Currency cur, boolean whole, boolean plural, boolean colloquial, Locale locale);


    /**
     * Yields EmptyPrompt.prompt here, and every zero or "1" amount routed to this overload
     * contributes that prompt.
     */
    protected Playable getPlayable(Currency cur, long amount, boolean colloquial, Locale locale)
    {
        return EmptyPrompt.prompt;
    }


    protected Playable getPlayable(Currency cur, double amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        // Exact zero goes to the long overload; other values are formatted with String.valueOf,
        // e.g. 12.5 becomes "12.5", and spoken by the string path.
        if (amount == 0)
        {
            return getPlayable(cur, 0L, colloquial, locale);
        }

        return getPlayable(cur, String.valueOf(amount), colloquial, locale);
    }


    protected Playable getPlayable(Currency cur, float amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        // Same routing as the double form; a float such as 0.1f becomes "0.1", which the string
        // path reads as ten fractional units.
        if (amount == 0)
        {
            return getPlayable(cur, 0L, colloquial, locale);
        }

        return getPlayable(cur, String.valueOf(amount), colloquial, locale);
    }


    protected Playable getPlayable(Currency cur, String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        String amount;
        try {
            // Expansion failures are rethrown as PromptArgumentFormatException quoting the
            // caller's original text.
            amount = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		//Add Prompts for Negative
        if (amount.charAt(0) == '-')
        {
            prompt.add(Constants.NEGATIVE_CURRENCY);
            amount = amount.substring(1);
        }

        int dp = amount.indexOf('.');
        if (dp == -1)
        {
            // Only the exact strings "0" and "1" take the long overload; other whole amounts are
            // spoken with the plural whole designator.
            if (amount.equals("0"))
            {
                prompt.add(getPlayable(cur, 0L, colloquial, locale));
            }
            else if (amount.equals("1"))
            {
                prompt.add(getPlayable(cur, 1L, colloquial, locale));
            }
            else
            {
                prompt.add(new GeneratedNumber(amount, true));
                prompt.add(getDesignatorPlayable(cur, true, true, colloquial, locale));
            }
        }
        else
        {
            String dollars = amount.substring(0, dp);
            String cents = amount.substring(dp+1);
            // A one-digit fraction is padded and a longer one truncated, not rounded, e.g. "7"
            // becomes "70" and "999" becomes "99".
            if (cents.length() == 1)
            {
                cents = cents.concat("0");
            }
            else if (cents.length() > 2)
            {
                cents = cents.substring(0, 2);
            }

            boolean started = false;

            // An empty or "0" whole part is skipped in colloquial style; formal style speaks the
            // zero form first, so the fraction then follows AND_CURRENCY.
            if (dollars.length() > 0 && !dollars.equals("0"))
            {
                started = true;
                prompt.add(new GeneratedNumber(dollars, true));
                // The whole designator is plural unless the whole part is exactly "1".
                prompt.add(getDesignatorPlayable(cur, true, !dollars.equals("1"), colloquial, locale));
            }
            else if (!colloquial)
            {
                started = true;
                prompt.add(getPlayable(cur, 0L, colloquial, locale));
            }

            if (cents.equals("00"))
            {
                // Only a colloquial "0.00" gets here with nothing spoken, so zero is added once.
                if (!started)
                {
                    prompt.add(getPlayable(cur, 0L, colloquial, locale));
                }
            }
            else
            {
                if (started)
                {
                    prompt.add(AND_CURRENCY);
                }
                prompt.add(new GeneratedNumber(cents, true));
                // The fractional designator is singular only for "01", e.g. "3.01" gives 3, the
                // plural whole designator, AND_CURRENCY, 01 and the singular fractional
                // designator.
                prompt.add(getDesignatorPlayable(cur, false, !cents.equals("01"), colloquial, locale));
            }
        }

        return prompt;
    }


    protected Playable getPlayable(Currency cur, long dollars, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        if (dollars == 0 && cents == 0)
        {
            return getPlayable(cur, 0L, colloquial, locale);
        }

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		//Add Prompts for Negative
        if (dollars < 0 || cents < 0)
        {
            // Either negative part marks the amount negative, and both parts are then used as
            // magnitudes.
            prompt.add(Constants.NEGATIVE_CURRENCY);
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
        }

        // Carry whole hundreds of fractional units, e.g. (3, 250) becomes (5, 50).
        while (cents >= 100)
        {
            dollars += 1L;
            cents -= 100;
        }

        if (dollars > 0)
        {
            prompt.add(new GeneratedNumber(dollars, true));
            // Plural unless exactly one whole unit.
            prompt.add(getDesignatorPlayable(cur, true, dollars != 1, colloquial, locale));

            if (cents > 0)
            {
                prompt.add(AND_CURRENCY);
            }
        }
        else if (!colloquial)
        {
            prompt.add(getPlayable(cur, 0L, colloquial, locale));

            if (cents > 0)
            {
                prompt.add(AND_CURRENCY);
            }
        }

        if (cents > 0)
        {
            // Singular fractional designator only for exactly one, e.g. a colloquial (0, 1) speaks
            // just the number 1 and the singular fractional designator.
            prompt.add(new GeneratedNumber(cents, true));
            prompt.add(getDesignatorPlayable(cur, false, cents != 1, colloquial, locale));
        }

        return prompt;
    }


    /**
     * A null argument array appends nothing, and so does an array with fewer than two elements,
     * since no amount position exists.
     */
    public void appendTo(PromptQueue queue, PromptContext ctx, Object[] args)
        throws PromptException
    {
        if (args != null)
        {
            Currency cur = null;

            // Colloquial style is the default unless args[3] or args[2] holds a Boolean.
            boolean colloquial = true;

            if (args.length > 0)
            {
                // args[0] must be a Currency; anything else, including null, is rejected.
                Object obj = args[0];

                if (obj instanceof Currency)
                {
                    cur = (Currency) obj;
                }
                else
                {
                    throw new InvalidPromptArgumentException("invalid argument: " + obj);
                }
            }

            if (args.length > 3)
            {
                // args[3], when present, must be a Boolean style flag.
                Object obj = args[3];
                if (obj instanceof Boolean)
                {
                    colloquial = ((Boolean) obj).booleanValue();
                }
                else
                {
                    throw new InvalidPromptArgumentException("invalid argument: " + obj);
                }
            }

            // With fewer than three elements there is no pair or style flag at args[2], so
            // processing goes straight to the single amount.
            if (args.length < 3)
            {
	            ; ; // noop
            }
            else
            {
                Object obj1 = args[1];
                Object obj2 = args[2];

                // A Number at args[2] makes args[1] and args[2] the whole and fractional parts,
                // e.g. {cur, 12, 50}; this path returns before the single-amount dispatch below.
                if (obj2 instanceof Number)
                {
                    if (obj1 instanceof Number)
                    {
                        long dollars = ((Number) obj1).longValue();
                        int cents = ((Number) obj2).intValue();

                        Playable p = getPlayable(cur, dollars, cents, colloquial, ctx.getLocale());

                        p.appendTo(queue, ctx);

                        return;
                    }
                    else
                    {
                        throw new InvalidPromptArgumentException("invalid argument: " + obj1);
                    }
                }
                else if (obj2 instanceof Boolean)
                {
                    // A Boolean at args[2] sets the style and, being read after args[3], overrides
                    // it.
                    colloquial = ((Boolean) obj2).booleanValue();
                }
                else
                {
                    throw new InvalidPromptArgumentException("invalid argument: " + obj2);
                }
            }

            if (args.length > 1)
            {
                Object obj = args[1];

                Playable p;

                // String and arbitrary-precision amounts go through their decimal text; Float and
                // Double are tested before the generic Number so they keep their fraction, while
                // any other Number is truncated by longValue.
                if (obj instanceof String ||
                    obj instanceof java.math.BigInteger ||
                    obj instanceof java.math.BigDecimal)
                {
                    p = getPlayable(cur, String.valueOf(obj), colloquial, ctx.getLocale());
                }
                else if (obj instanceof Float)
                {
                    p = getPlayable(cur, ((Float) obj).floatValue(), colloquial, ctx.getLocale());
                }
                else if (obj instanceof Double)
                {
                    p = getPlayable(cur, ((Double) obj).doubleValue(), colloquial, ctx.getLocale());
                }
                else if (obj instanceof Number)
                {
                    p = getPlayable(cur, ((Number) obj).longValue(), colloquial, ctx.getLocale());
                }
                else
                {
                    throw new InvalidPromptArgumentException("invalid argument: " + obj);
                }

                p.appendTo(queue, ctx);
            }
        }
    }
}
