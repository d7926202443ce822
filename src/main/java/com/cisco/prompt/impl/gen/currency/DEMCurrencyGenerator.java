/*
 * Builds spoken prompts for amounts in German marks from a long, a numeric string or a
 * whole-and-fraction pair, appending number and designator prompts to a ConcatenatedPrompt in
 * speaking order. Each path starts with an optional negative prompt, then the whole number with
 * its singular or plural mark designator. Spanish and French add OF_CURRENCY after exact multiples
 * of one million. The string and pair paths then add AND_CURRENCY and the pfennig part, and
 * delegate zero (and, for strings, "1") to the long overload so that wording matches. Numbers use
 * gender id 2 when the locale language is "de" and 1 otherwise.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * A class that generates prompts for German currency (i.e. Marks).
 *
 */
public class DEMCurrencyGenerator extends CurrencyGenerator
{

    /**
     * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(long, boolean, java.util.Locale)
     */
    protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
    {
        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

        String lang = locale.getLanguage();

        // Gender id handed to each GeneratedNumber in this method: 2 for German locales, 1 for all
        // others.
        int genderid = 1;

        if (lang.compareTo("de") == 0)
        {
            genderid = 2;
        }

		//Add Prompt for negative amount
        if (amount < 0)
        {
            prompt.add(Constants.NEGATIVE_CURRENCY);
            // The sign is spoken once up front, so the rest of the method works on the magnitude
            // only.
            amount = Math.abs(amount);
        }

        // Zero takes the plural designator: the number 0 followed by MARKS colloquially or
        // DE_MARKS formally.
        if (amount == 0L)
        {
            prompt.add(new GeneratedNumber(0L, genderid));
            prompt.add(colloquial ? Constants.MARKS : Constants.DE_MARKS);
        }
        else
        {
            // The non-zero whole amount is spoken first; the "of" check below fires only for exact
            // multiples of one million, e.g. 3000000 in French puts OF_CURRENCY between number and
            // designator while 3500000 does not.
            prompt.add(new GeneratedNumber(amount, true, genderid));

            //Add prompt for "of" in Spanish and French
            if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                    (amount % (long) 1.0e+6 == 0))
            {
                prompt.add(Constants.OF_CURRENCY);
            }

            // Singular only for exactly 1; every other positive amount takes the plural, with the
            // DE_ variants used when not colloquial.
            prompt.add(
                amount == 1 ?
                (colloquial ? Constants.MARK : Constants.DE_MARK) :
                (colloquial ? Constants.MARKS : Constants.DE_MARKS));
        }

        return prompt;
    }


    /**
     * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(java.lang.String, boolean, java.util.Locale)
     */
    protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        String lang = locale.getLanguage();

        int genderid = 1;

        if (lang.compareTo("de") == 0)
        {
            genderid = 2;
        }

        String amount;
        try {
            // Expansion failures surface as PromptArgumentFormatException carrying the caller's
            // original text, not the expanded one.
            amount = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		//Add Prompt for Negative
        if (amount.charAt(0) == '-')
        {
            prompt.add(Constants.NEGATIVE_CURRENCY);
            // Strip the sign so the decimal-point search and the "0"/"1" comparisons below see
            // only the magnitude.
            amount = amount.substring(1);
        }

        int dp = amount.indexOf('.');
        if (dp == -1)
        {
            // Whole amounts "0" and "1" go through the long overload so zero and singular wording
            // match that path exactly.
            if (amount.equals("0"))
            {
                prompt.add(getPlayable(0L, colloquial, locale));
            }
            else if (amount.equals("1"))
            {
                prompt.add(getPlayable(1L, colloquial, locale));
            }
            else
            {

                // Any other whole amount is spoken from the string and also parsed to a long, only
                // to test the Spanish/French one-million rule; the designator is always plural
                // here because "0" and "1" were handled above.
                prompt.add(new GeneratedNumber(amount, true, genderid));

				//Add prompt for "of" in Spanish and French
                long nam = new Long(amount).longValue();
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                        (nam % (long) 1.0e+6 == 0))
                {
                    prompt.add(Constants.OF_CURRENCY);
                }

                prompt.add(
                    colloquial ?
                    Constants.MARKS :
                    Constants.DE_MARKS);
            }
        }
        else
        {
            // Split at the point, e.g. "12.5" gives "12" and "5", while ".75" gives an empty whole
            // part.
            String dollars = amount.substring(0, dp);
            String cents = amount.substring(dp+1);
            // A one-digit fraction is padded and a longer one truncated, not rounded: "5" becomes
            // "50", "567" becomes "56".
            if (cents.length() == 1)
            {
                cents = cents.concat("0");
            }
            else if (cents.length() > 2)
            {
                cents = cents.substring(0, 2);
            }

            // Records whether the whole part produced any prompt; it decides whether AND_CURRENCY
            // precedes the cents and whether a bare zero must still be spoken.
            boolean started = false;

            if (dollars.length() > 0 && !dollars.equals("0"))
            {
                started = true;
                prompt.add(new GeneratedNumber(dollars, true, genderid));

				//Add prompt for "of" in Spanish and French
                long nam = new Long(dollars).longValue();
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                        (nam % (long) 1.0e+6 == 0))
                {
                    prompt.add(Constants.OF_CURRENCY);
                }

                // Both "1" and "01" count as singular.
                prompt.add(
                    (dollars.equals("1") || dollars.equals("01")) ?
                    (colloquial ? Constants.MARK : Constants.DE_MARK) :
                    (colloquial ? Constants.MARKS : Constants.DE_MARKS));
            }
            else if (!colloquial)
            {
                // Formal style speaks a zero whole part explicitly, e.g. "0.50" gives the zero
                // prompt, AND_CURRENCY, then the cents; colloquial style skips it and speaks only
                // the cents.
                started = true;
                prompt.add(getPlayable(0L, colloquial, locale));
            }

            if (cents.equals("00"))
            {
                // Reached for a colloquial "0.00", where nothing has been spoken yet, so the zero
                // prompt is added once; a formal "0.00" already spoke zero above.
                if (!started)
                {
                    prompt.add(getPlayable(0L, colloquial, locale));
                }
            }
            else
            {
                if (started)
                {
                    prompt.add(Constants.AND_CURRENCY);
                }
                // Colloquial German speaks the cents without a gender id and without the PFENNIG
                // designator; every other combination uses the gender id and appends PFENNIG.
                if (!colloquial || !(lang.compareTo("de") == 0))
                {
                    prompt.add(new GeneratedNumber(cents, true, genderid));
                }
                else
                {
                    prompt.add(new GeneratedNumber(cents, true));
                }
                if (!colloquial || !(lang.compareTo("de") == 0))
                {
                    prompt.add(Constants.PFENNIG);
                }
            }
        }

        return prompt;
    }


    /**
     * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(long, int, boolean, java.util.Locale)
     */
    protected Playable getPlayable(long dollars, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        String lang = locale.getLanguage();

        int genderid = 1;

        if (lang.compareTo("de") == 0)
        {
            genderid = 2;
        }

        // An all-zero pair is delegated so it sounds the same as the long overload, with no sign
        // prompt.
        if (dollars == 0 && cents == 0)
        {
            return getPlayable(0L, colloquial, locale);
        }

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		//Add Prompt for Negative
        if (dollars < 0 || cents < 0)
        {
            // Either part being negative makes the whole amount negative; both parts are then used
            // as magnitudes, so (-3, 50) and (3, -50) speak the same.
            prompt.add(Constants.NEGATIVE_CURRENCY);
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
        }

        // Carry whole hundreds of cents into the whole part, e.g. (3, 250) becomes (5, 50), so the
        // cents spoken stay below 100.
        while (cents >= 100)
        {
            dollars += 1L;
            cents -= 100;
        }

        if (dollars > 0)
        {
            prompt.add(new GeneratedNumber(dollars, true, genderid));

			//Add prompt for "of" in Spanish and French
            if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                    (dollars % (long) 1.0e+6 == 0))
            {
                prompt.add(Constants.OF_CURRENCY);
            }

            // Picks MARK for exactly one and MARKS otherwise, without consulting colloquial.
            prompt.add(dollars == 1 ? Constants.MARK : Constants.MARKS);

            if (cents > 0)
            {
                prompt.add(Constants.AND_CURRENCY);
            }
        }
        else if (!colloquial)
        {
            // Formal style speaks zero marks before the cents; colloquial style with no whole part
            // speaks only the cents, with no AND_CURRENCY.
            prompt.add(getPlayable(0L, colloquial, locale));

            if (cents > 0)
            {
                prompt.add(Constants.AND_CURRENCY);
            }
        }

        if (cents > 0)
        {
            if (!colloquial || !(lang.compareTo("de") == 0))
            {
                prompt.add(new GeneratedNumber(cents, true, genderid));
            }
            else
            {
                prompt.add(new GeneratedNumber(cents, true));
            }

            if (!colloquial || !(lang.compareTo("de") == 0))
            {
                prompt.add(Constants.PFENNIG);
            }
        }

        return prompt;
    }
}
