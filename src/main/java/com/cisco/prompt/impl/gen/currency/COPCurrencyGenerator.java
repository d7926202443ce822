package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * A prompt generator for currency.
 *
 */
public class COPCurrencyGenerator extends CurrencyGenerator
{
	/**
	 * Gets a Playable object for the given peso amount, with specified currency
	 * format to be used.
	 *
	 * @param amount The amount of pesos.
	 * @param colloquial <b>true</b> for colloquial currency; <b>false</b> for formal
	 * currency.
	 * @param locale The locale to be used.
	 * @return The amount.
	 */
	protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
	{
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		String lang = locale.getLanguage();

		if (amount < 0)
		{
			prompts.add(NEGATIVE_CURRENCY);
			amount = Math.abs(amount);
		}

		if (amount == 0)
		{
			// Zero always takes the plural currency word.
			prompts.add(new GeneratedNumber(0L, 1));
			prompts.add(colloquial ? PESOS : CO_PESOS);
		}
		else
		{
			// Math.abs of Long.MIN_VALUE stays negative, so that single value reaches here
			// unchanged.
			prompts.add(new GeneratedNumber(amount, true, 1));

			// For Spanish or French, a nonzero exact multiple of one million adds a connecting
			// word before the currency, as in 3000000 then the word then pesos.
			if(((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && ((amount % 1000000) == 0))
				prompts.add(OF_CURRENCY);

			prompts.add(
				amount == 1
					? (colloquial ? PESO : CO_PESO)
					: (colloquial ? PESOS : CO_PESOS));
		}

		return prompts;
	}

	/**
	 * Gets a Playable object for the amount specified as a string, with specified
	 * currency format to be used. Negative values are supported.
	 *
	 * @param samount The amount as a String;
	 * @param colloquial <b>true</b> for colloquial currency; <b>false</b> for formal
	 * currency.
	 * @param locale The locale to be used.
	 * @return The amount.
	 * @throws InvalidPromptArgumentException On an invalid value.
	 */
	protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
	throws InvalidPromptArgumentException
	{
		String lang = locale.getLanguage();
		try
		{
			// Expansion runs first so the sign, dot and digit checks below see the expanded text;
			// a format error is rethrown as a prompt argument error.
			samount = NumberFormat.expand(samount);
		}
		catch (NumberFormatException nfe)
		{
			throw new PromptArgumentFormatException("invalid amount: " + samount, nfe);
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		// An empty result would throw here, since charAt(0) needs at least one character.
		if (samount.charAt(0) == '-')
		{
			prompts.add(NEGATIVE_CURRENCY);
			samount = samount.substring(1);
		}

		int i = samount.indexOf('.');

		// no cents specified

		if (i == -1)
		{
			// Whole 0 and 1 reuse the numeric form to get the zero wording and singular word;
			// other amounts always use the plural.
			if (samount.equals("0"))
				prompts.add(getPlayable(0, colloquial, locale));
			else if (samount.equals("1"))
				prompts.add(getPlayable(1, colloquial, locale));
			else
			{
				prompts.add(new GeneratedNumber(samount, true, 1));
				// Throws NumberFormatException, not a prompt exception, if the text does not fit
				// in a long.
				long testPart = new Long(samount).longValue();

				if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && ((testPart % 1000000) == 0))
					prompts.add(OF_CURRENCY);

				prompts.add(
						colloquial ? PESOS : CO_PESOS);
			}
		}

		else
		{
			String wholePart = samount.substring(0, i);
			String fractPart = samount.substring(i + 1);

			//
			// make sure the cents amount has two digits (5 gets padded to 50)
			//
			if (fractPart.length() == 1)
				fractPart = fractPart.concat("0");
			else if (fractPart.length() > 2)
				fractPart = fractPart.substring(0, 2);

			boolean started = false;

			// Whole part "0" or empty is spoken only in the formal style; colloquial ".25" says
			// just the fraction.
			if (wholePart.length() > 0 && (!wholePart.equals("0")))
			{
				started = true;
				prompts.add(new GeneratedNumber(wholePart, true, 1));
				long testPart = new Long(wholePart).longValue();

				if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && ((testPart % 1000000) == 0))
					prompts.add(OF_CURRENCY);

				// Only exactly "1" is singular here, so "01" takes the plural.
				prompts.add(
						wholePart.equals("1")
								? (colloquial ? PESO : CO_PESO)
								: (colloquial
										? PESOS
										: CO_PESOS));
			}
			else if (!colloquial)
			{
				started = true;
				prompts.add(getPlayable(0, colloquial, locale));
			}

			// With a zero fraction nothing about it is said; zero is spoken only when nothing else
			// has been.
			if (fractPart.equals("00"))
			{
				if (!started)
					prompts.add(getPlayable(0, colloquial, locale));
			}
			else
			{
				// The joining word is added only when a whole part was spoken before the fraction.
				if (started)
					prompts.add(AND_CURRENCY);

				prompts.add(new GeneratedNumber(fractPart, true, 1));
				prompts.add(fractPart.equals("01") ? CENT : CENTS);
			}
		}

		return prompts;
	}


	/**
	 * Gets a Playable object for the given peso amount, cent amount, with
	 * specified currency format to be used. Negative values are supported.
	 *
	 * @param wholePart The amount of pesos.
	 * @param fractPart The amount of cents.
	 * @param colloquial <b>true</b> for colloquial currency; <b>false</b> for formal
	 * currency.
	 * @param locale The locale to be used.
	 * @return The amount.
	 */
	protected Playable getPlayable(
		long wholePart, int fractPart, boolean colloquial, Locale locale)
		throws InvalidPromptArgumentException
	{
		String lang = locale.getLanguage();

		// Both zero goes to the whole-amount form so the zero wording is identical.
		if (wholePart == 0 && fractPart == 0)
			return getPlayable(0, colloquial, locale);

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		// A negative sign on either part makes the whole amount negative.
		if (wholePart < 0 || fractPart < 0)
		{
			prompts.add(NEGATIVE_CURRENCY);
			wholePart = Math.abs(wholePart);
			fractPart = Math.abs(fractPart);
		}

		// Surplus hundredths carry into the whole part: 250 with 3 gives 5 and 50.
		while (fractPart >= 100)
		{
			fractPart -= 100;
			wholePart++;
		}

		if (wholePart > 0)
		{
			prompts.add(new GeneratedNumber(wholePart, true, 1));

			if(((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && ((wholePart % 1000000) == 0))
				prompts.add(OF_CURRENCY);

			// This form always uses the colloquial words, whatever the style flag.
			prompts.add(wholePart == 1 ? PESO : PESOS);

			if (fractPart > 0)
				prompts.add(AND_CURRENCY);
		}
		else if (!colloquial)
		{
			prompts.add(getPlayable(0, colloquial, locale));

			if (fractPart > 0)
				prompts.add(AND_CURRENCY);
		}

		if (fractPart > 0)
		{
			prompts.add(new GeneratedNumber(fractPart, true, 1));
			prompts.add(fractPart == 1 ? CENT : CENTS);
		}

		return prompts;
	}
}
