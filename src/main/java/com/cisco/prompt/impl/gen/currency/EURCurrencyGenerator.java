/*
 * Builds spoken prompts for euro amounts from a long, a numeric string or a whole-and-fraction
 * pair, producing number, EURO/EUROS and CENT/CENTS prompts in speaking order. For the "iw"
 * language the whole and fractional parts go to HEplayWholePart and HEplayFractPart. These change
 * the word order and, for fractions other than one, use prompts that carry the joining word
 * themselves. Other languages speak the number, then the designator, joined by AND_CURRENCY.
 * Numbers use gender id 1 throughout, and Spanish and French add OF_CURRENCY after whole multiples
 * of one million.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * A class that generates prompts for Euro currency (i.e. Euros).
 */
public class EURCurrencyGenerator extends CurrencyGenerator
{

    /**
     * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(long, boolean, java.util.Locale)
     */
    protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
    {
        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

        final int genderid = 1;

        String lang = locale.getLanguage();

		//Add Prompt for Negative Amount
        if (amount < 0)
        {
            prompt.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

        // Zero is spoken as the number 0 followed by EUROS, whatever the language or style.
        if (amount == 0L)
        {
            prompt.add(new GeneratedNumber(0L, 1));
            prompt.add(colloquial ? Constants.EUROS : Constants.EUROS);
        }
        else
        {
	        // Hebrew locales go through HEplayWholePart, which may place the designator before the
	        // number; any sign prompt has already been added.
	        if (lang.compareTo("iw") == 0)
            {
                HEplayWholePart(prompt, amount, colloquial);
	        }
            else
            {
		        // Spanish or French 2000000 gives the number, OF_CURRENCY, then EUROS; 2000001
		        // gets no OF_CURRENCY.
		        prompt.add(new GeneratedNumber(amount, true, genderid));

				//Add prompt for "of" in Spanish and French
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                    (amount % (long) 1.0e+6 == 0))
                {
                    prompt.add(Constants.OF_CURRENCY);
                }

		        prompt.add(
		            amount == 1 ?
		                (colloquial ? Constants.EURO : Constants.EURO) :
		                (colloquial ? Constants.EUROS : Constants.EUROS));
            }
        }

        return prompt;
    }


    /**
     * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(java.lang.String, boolean, java.util.Locale)
     */
    protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        final int genderid = 1;
        String lang = locale.getLanguage();
        String amount;
        try {
            amount = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		//Add Prompt for Negative amount
        if (amount.charAt(0) == '-')
        {
            prompt.add(Constants.NEGATIVE_CURRENCY);
            amount = amount.substring(1);
        }

        int dp = amount.indexOf('.');
        if (dp == -1)
        {
            // Zero always uses the long overload; "1" does too except in "iw", where it goes
            // straight to HEplayWholePart, so either way Hebrew wording comes from that helper.
            if (amount.equals("0"))
            {
                prompt.add(getPlayable(0L, colloquial, locale));
            }
            else if (amount.equals("1") && (lang.compareTo("iw") != 0))
            {
                prompt.add(getPlayable(1L, colloquial, locale));
            }
            else
            {
                if (lang.compareTo("iw") == 0)
                {
	                // The whole amount is parsed to a Long for the Hebrew helper.
	                Long nDollars = new Long(amount);

	                HEplayWholePart(prompt, nDollars, colloquial);
                }
                else
                {
	                prompt.add(new GeneratedNumber(amount, true, genderid));

					//Add prompt for "of" in Spanish and French
                    long nam = new Long(amount).longValue();
                    if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                        (nam % (long) 1.0e+6 == 0))
                    {
                        prompt.add(Constants.OF_CURRENCY);
                    }

	                // Always plural here, since "0" and "1" were handled above outside "iw".
	                prompt.add(Constants.EUROS);
                }
            }
        }
        else
        {
            String dollars = amount.substring(0, dp);
            String cents = amount.substring(dp+1);
            // A one-digit fraction is padded and a longer one truncated, not rounded, e.g. "5"
            // becomes "50" and "567" becomes "56".
            if (cents.length() == 1)
            {
                cents = cents.concat("0");
            }
            else if (cents.length() > 2)
            {
                cents = cents.substring(0, 2);
            }

            boolean started = false;

            // started records whether a whole part was spoken; it drives AND_CURRENCY in other
            // languages and the joined forms in Hebrew.
            if (dollars.length() > 0 && !dollars.equals("0"))
            {
                started = true;

                if (lang.compareTo("iw") == 0)
                {
	                Long nDollars = new Long(dollars);

	                HEplayWholePart(prompt, nDollars, colloquial);
                }
                else
                {
	                prompt.add(new GeneratedNumber(dollars, true, genderid));

					//Add prompt for "of" in Spanish and French
                    long nam = new Long(dollars).longValue();
                    if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                        (nam % (long) 1.0e+6 == 0))
                    {
                        prompt.add(Constants.OF_CURRENCY);
                    }

	                // Both "1" and "01" take the singular EURO.
	                prompt.add(
	                    (dollars.equals("1") || dollars.equals("01")) ?
	                        (colloquial ? Constants.EURO : Constants.EURO) :
	                        (colloquial ? Constants.EUROS : Constants.EUROS));
                }
            }
            else if (!colloquial)
            {
                // Formal style speaks zero before a fraction when there is no whole part.
                started = true;
                prompt.add(getPlayable(0L, colloquial, locale));
            }

            if (cents.equals("00"))
            {
                if (!started)
                {
                    prompt.add(getPlayable(0L, colloquial, locale));
                }
            }
            else
            {
                // Hebrew cents are parsed to an int, e.g. "05" becomes 5, and started tells the
                // helper whether to use the joined form.
                if (lang.compareTo("iw") == 0)
                {
	                Integer nCents = new Integer(cents);

	                HEplayFractPart(prompt, nCents.intValue(), started);
                }
                else
                {
	                // Other languages add AND_CURRENCY only after a spoken whole part, then the
	                // number and CENT for "01" or CENTS otherwise.
	                if (started)
	                {
	                    prompt.add(Constants.AND_CURRENCY);
	                }
	                prompt.add(new GeneratedNumber(cents, true, genderid));
	                prompt.add(
	                    cents.equals("01") ?
	                        (Constants.CENT) :
	                        (Constants.CENTS));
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
        final int genderid = 1;
        String lang = locale.getLanguage();

        // An all-zero pair is delegated to the long overload, with no sign prompt.
        if (dollars == 0 && cents == 0)
        {
            return getPlayable(0L, colloquial, locale);
        }

        ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		//Add Prompt for Negative Amount
        if (dollars < 0 || cents < 0)
        {
            // Either negative part marks the amount negative; both parts are then used as
            // magnitudes.
            prompt.add(Constants.NEGATIVE_CURRENCY);
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
        }

        // Carry whole hundreds of cents, e.g. (3, 250) becomes (5, 50), so the cents passed on
        // below are 1..99 when positive.
        while (cents >= 100)
        {
            dollars += 1L;
            cents -= 100;
        }

        // bStarted tells the Hebrew fraction helper whether to use its joined forms; other
        // languages join inline with AND_CURRENCY.
        boolean bStarted = false;
        if (dollars > 0)
        {
            bStarted = true;

            if (lang.compareTo("iw") == 0)
            {
	            // No AND_CURRENCY is added for "iw", because HEplayFractPart supplies the joining
	            // itself when bStarted is true.
	            HEplayWholePart(prompt, dollars, colloquial);
            }
            else
            {
	            prompt.add(new GeneratedNumber(dollars, true, genderid));

				//Add prompt for "of" in Spanish and French
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) &&
                    (dollars % (long) 1.0e+6 == 0))
                {
                    prompt.add(Constants.OF_CURRENCY);
                }

	            prompt.add(dollars == 1 ? Constants.EURO : Constants.EUROS);

	            if (cents > 0)
	            {
	                prompt.add(Constants.AND_CURRENCY);
	            }
            }
        }
        else if (!colloquial)
        {
            prompt.add(getPlayable(0L, colloquial, locale));

            if (cents > 0)
            {
	            // Formal Hebrew with no whole part still speaks zero, then marks the amount as
	            // started so the cents use the joined form instead of a separate AND_CURRENCY.
	            if (lang.compareTo("iw") == 0)
	            {
	                bStarted = true;
	            }
                else
                {
	                prompt.add(Constants.AND_CURRENCY);
                }
            }
        }

        if (cents > 0)
        {
            if (lang.compareTo("iw") == 0)
            {
	            HEplayFractPart(prompt, cents, bStarted);
            }
            else
            {
	            prompt.add(new GeneratedNumber(cents, true, genderid));
	            prompt.add(cents == 1 ? Constants.CENT : Constants.CENTS);
            }
        }

        return prompt;
    }


    /**
     * Helper Method to Format non-Fractional Part of Currency Prompt for Hebrew Language
     */
    private void HEplayWholePart(ConcatenatedPrompt prompt, long wholePart, boolean colloquial)
    {
        // Amounts above two are spoken as a gender-1 number before EUROS, e.g. 5 gives the number
        // 5 then EUROS; exactly two uses Constants.SHNEI instead of a generated number.
        if (wholePart > 2)
        {
           prompt.add(new GeneratedNumber(wholePart, true, 1));
        }
        else if (wholePart == 2)
        {
           prompt.add(Constants.SHNEI);
        }

        // Only exactly one takes EURO; for zero or below nothing precedes EUROS.
        prompt.add(wholePart == 1 ? Constants.EURO : Constants.EUROS);

        // For one the number follows the designator, giving EURO then the number 1.
        if (wholePart == 1)
        {
            prompt.add(new GeneratedNumber(wholePart, true, 1));
        }
    }


    /**
     * Helper Method to Format Fractional Part of Currency Prompt for Hebrew Language
     */
    private void HEplayFractPart(ConcatenatedPrompt prompt, int fractPart, boolean started)
    {
        String promptName, promptDesc;

        // Above two the number is a named system prompt rather than a GeneratedNumber: 25 with
        // started gives gen\number\25_m_a described as "and 25 (male)", and without started gives
        // gen\number\25_m.
        if (fractPart > 2)
        {
            if (started)
            {
                promptName = new StringBuffer().append("gen\\number\\").append(fractPart).append("_m_a").toString();
                promptDesc = new StringBuffer().append("and ").append(fractPart).append(" (male)").toString();
            }
            else
            {
                promptName = new StringBuffer().append("gen\\number\\").append(fractPart).append("_m").toString();
                promptDesc = new StringBuffer().append(fractPart).append(" (male)").toString();
            }

            prompt.add(new SystemPrompt(promptName, promptDesc));

            prompt.add(Constants.CENTS);
        }
        else if (fractPart == 1)
	    {
            // One cent adds a separate AND_CURRENCY when started, then CENT before the number 1,
            // mirroring the whole-part order.
            if (started)
            {
                prompt.add(Constants.AND_CURRENCY);
            }

            prompt.add(Constants.CENT);
            prompt.add(new GeneratedNumber(fractPart, true, 1));
	    }
	    else
	    {
            // Any value not above two and not one, such as 2, is spoken as Constants.SHNEI alone
            // or Constants.SHNEI_A after a whole part, then CENTS.
            if (!started)
            {
                prompt.add(Constants.SHNEI);
            }
            else
            {
		        prompt.add(Constants.SHNEI_A);
		    }

            prompt.add(Constants.CENTS);
	    }
    }
}
