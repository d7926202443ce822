package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * An individual worker class which implements generator for MXP currency.
 */
public class MXPCurrencyGenerator extends CurrencyGenerator {
	/**
	 * Return the generated prompt for given MXP.
	 * 
	 * @param amount peso amount
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated peso amount prompt
	 */
	protected Playable getPlayable(long amount, boolean colloquial,
			Locale locale) {

		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();
		final String lang = locale.getLanguage();

		// check if negative
		if (amount < 0) {
			prompt.add(Constants.NEGATIVE_CURRENCY);
			// Math.abs leaves Long.MIN_VALUE negative, so that one value still reaches
			// GeneratedNumber as a negative number.
			amount = Math.abs(amount);
		}

		// check to see if amount is zero
		if (amount == 0) {
			// Zero always takes the plural currency word, and the Spanish and French "of" rule is
			// skipped because zero would pass the million test.
			prompt.add(new GeneratedNumber(0L, 1));
			prompt.add(colloquial ? Constants.PESOS : Constants.MX_PESOS);
		} else {
			// play peso amount normally
			prompt.add(new GeneratedNumber(amount, true, 1));
			// For Spanish and French an exact multiple of a million gets an extra "of" before the
			// currency word, e.g. 2000000 gives "two million of pesos", while 2500000 does not.
			if ((lang.compareTo("es") == 0 || lang
					.compareTo("fr") == 0)
					&& amount % 1000000 == 0)
				prompt.add(Constants.OF_CURRENCY);
			// Singular is chosen only for exactly one; the negative sign was already stripped, so
			// -1 also says "peso".
			prompt.add(amount == 1
					? (colloquial ? Constants.PESO : Constants.MX_PESO)
					: (colloquial ? Constants.PESOS	: Constants.MX_PESOS));
		}

		return prompt;
	}

	/**
	 * Return the generated prompt for given MXP amount.
	 * 
	 * @param samount MXP amount as a string
	 *         like "-1,234,567,890.12"
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated peso amount prompt
	 * @exception InvalidPromptArgumentException if the given MXP amount
	 *     is invalid
	 */
	protected Playable getPlayable(final String samount, boolean colloquial,
			Locale locale)
			throws InvalidPromptArgumentException {

		final String lang = locale.getLanguage();
		String amount;
		try {
			// The expanded string is assumed to be non-empty below; charAt(0) throws on an empty
			// result.
			amount = NumberFormat.expand(samount);
		} catch (final NumberFormatException e) {
			throw
			    new PromptArgumentFormatException("invalid amount: " + samount, //$NON-NLS-1$
			    												e);
		}

		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		// check for leading minus sign
		if (amount.charAt(0) == '-') {
			prompt.add(Constants.NEGATIVE_CURRENCY);
			// Only one leading minus is removed; the rest of the string is used as it stands.
			amount = amount.substring(1);
		}

		// find the decimal point
		final int dotPos = amount.indexOf('.');
		if (dotPos == -1) {
			// a simple peso amount (without cents) is present

			// simplest case (we may see an amount of "0")
			if (amount.equals("0")) {
				// "0" and "1" go through the long overload so that zero and singular wording match
				// the numeric path.
				prompt.add(getPlayable(0, colloquial, locale));
			}
			else if (amount.equals("1")) {
				prompt.add(getPlayable((long) 1, colloquial, locale));
			}
			else {
				// play peso portion of amount normally, followed by "pesos"
				prompt.add(new GeneratedNumber(amount, true, 1));
				// The string form is parsed again only to test for a multiple of a million; a
				// value beyond long range throws NumberFormatException here instead of the
				// argument exception.
				long testPart = new Long(amount).longValue();
				if ((lang.compareTo("es") == 0 || lang
						.compareTo("fr") == 0)
						&& testPart % (long) 1000000 == 0)
					prompt.add(Constants.OF_CURRENCY);
				// This branch is never exactly one, so the plural word is always used.
				prompt.add(colloquial ? Constants.PESOS
						: Constants.MX_PESOS);	
			}
		}
		else {
			// the amount has both a "pesos" part and a "cents" part
			final String dollars = amount.substring(0, dotPos);
			String cents = amount.substring(dotPos + 1);

			// pad or truncate cents to exactly two digits
			if (cents.length() == 1) {
				// A single digit is tens of cents: ".5" becomes "50", not "05".
				cents = cents.concat("0"); //$NON-NLS-1$
			}
			else if (cents.length() > 2) {
				// Extra digits are dropped, not rounded: ".129" becomes "12".
				cents = cents.substring(0, 2);
			}

			// flag to keep track of if anything's been spoken yet
			boolean started = false;

			// handle "pesos" part if non-zero
			if (dollars.length() > 0 && !dollars.equals("0")) {
				started = true;
				prompt.add(new GeneratedNumber(dollars, true, 1));
				long testPart = new Long(dollars).longValue();
				if ((lang.compareTo("es") == 0 || lang
						.compareTo("fr") == 0)
						&& testPart % (long) 1000000 == 0)
					prompt.add(Constants.OF_CURRENCY);
				// Both "1" and "01" count as singular, since the whole part may keep a leading
				// zero.
				prompt.add(
						(dollars.equals("1") || dollars.equals("01"))
								? (colloquial ? Constants.PESO
										: Constants.MX_PESO)
								: (colloquial ? Constants.PESOS
										: Constants.MX_PESOS));
			}
			else if (!colloquial) {
				// play "zero pesos" if any cents are present (but only if
				// not speaking coloquially)
				started = true;
				// The recursive call adds "zero pesos" as one nested prompt.
				prompt.add(getPlayable(0, colloquial, locale));
			}
			// else colloquially if only cents present don't say anything
			// about pesos

			// handle "cents" part if non-zero
			if (cents.equals("00")) {
				// if cents are zero and nothing's happened yet make
				// sure to say "0 pesos"
				if (!started)
					prompt.add(getPlayable(0, colloquial, locale));
			}
			else {
				// there are non-zero cents
				if (started)
					prompt.add(Constants.AND_CURRENCY);
				prompt.add(new GeneratedNumber(cents, true, 1));
				prompt.add(cents.equals("01") ? Constants.CENT
						: Constants.CENTS);
			}
		}

		return prompt;
	}

	/**
	 * Return the generated prompt for given MXP amount.
	 * 
	 * @param dollars whole peso amount
	 * @param cents fractional cents amount
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated peso amount prompt
	 * @exception InvalidPromptArgumentException if the given MXP amount
	 *     is invalid
	 */
	protected Playable getPlayable(long dollars, int cents,
			boolean colloquial, Locale locale)
			throws InvalidPromptArgumentException {

		final String lang = locale.getLanguage();
		// check to see if amount is zero
		if (dollars == 0 && cents == 0) {
			// All-zero input goes through the shared zero wording and never adds a sign.
			return getPlayable(0, colloquial, locale);
		}

		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		// handle negative values
		if (dollars < 0 || cents < 0) {
			prompt.add(Constants.NEGATIVE_CURRENCY);
			dollars = Math.abs(dollars);
			cents = Math.abs(cents);
		}

		// if over 99 cents, normalize it
		while (cents >= 100) {
			// Extra cents roll into whole pesos: 250 cents becomes 2 pesos and 50 cents.
			cents -= 100;
			++dollars;
		}

		// keep track of if anything's been said
		boolean started = false;

		// tack on peso amount
		if (dollars > 0) {
			started = true;
			prompt.add(new GeneratedNumber(dollars, true, 1));
			if ((lang.compareTo("es") == 0 || lang
					.compareTo("fr") == 0)
					&& dollars % (long) 1000000 == 0)
				prompt.add(Constants.OF_CURRENCY);
			// Unlike the other overloads, this one always uses the colloquial peso words, whatever
			// the flag says.
			prompt.add(dollars == 1L ? Constants.PESO : Constants.PESOS);
		}
		else if (!colloquial) {
			// play "zero pesos" if any cents are present (but only if
			// not using colloquial mode)
			started = true;
			prompt.add(getPlayable(0, colloquial, locale));
		}
		// else colloquially if only cents present don't say anything
		// about pesos

		// tack on cents amount
		if (cents > 0) {
			if (started)
				prompt.add(Constants.AND_CURRENCY);
			prompt.add(new GeneratedNumber(cents, true, 1));
			prompt.add(cents == 1 ? Constants.CENT : Constants.CENTS);
		}

		return prompt;
	}
}
