package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * An individual worker class which implements generator for THB currency.
 */
public class THBCurrencyGenerator extends CurrencyGenerator {
	/**
	 * Return the generated prompt for given THB amount.
	 * 
	 * @param amount baht amount
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated baht amount prompt
	 */
	protected Playable getPlayable(long amount, boolean colloquial,
			Locale locale) {
		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		// check if negative
		if (amount < 0) {
			prompt.add(Constants.MINUS_CURRENCY);
			amount = Math.abs(amount);
		}

		// play amount normally
		prompt.add(new GeneratedNumber(amount, true, 1));
		// Baht always takes the same word whatever the count; there is no zero or singular case,
		// so zero is spoken through GeneratedNumber too.
		prompt.add(colloquial ? Constants.THB : Constants.THB_nc);
		return prompt;
	}

	/**
	 * Return the generated prompt for given baht amount.
	 * 
	 * @param samount baht amount as a string
	 *         like "-1,234,567,890.12"
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated baht amount prompt
	 * @exception InvalidPromptArgumentException if the given baht amount
	 *     is invalid
	 */
	protected Playable getPlayable(final String samount, boolean colloquial,
			Locale locale)
			throws InvalidPromptArgumentException {

		String amount;
		try {
			// An empty expanded string would make the charAt(0) below throw.
			amount = NumberFormat.expand(samount);
		} catch (final NumberFormatException e) {
			throw
			    new PromptArgumentFormatException("invalid amount: " + samount, //$NON-NLS-1$
			    														e);
		}

		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		// check for leading minus sign
		if (amount.charAt(0) == '-') {
			prompt.add(Constants.MINUS_CURRENCY);
			amount = amount.substring(1);
		}

		// find the decimal point
		final int dotPos = amount.indexOf('.');
		if (dotPos == -1) {
			// play the amount normally
			prompt.add(new GeneratedNumber(amount, true, 1));
			prompt.add(colloquial ? Constants.THB : Constants.THB_nc);
		}
		else {
			// the amount has both a "baht" part and a "satang" part
			final String baht = amount.substring(0, dotPos);
			String satang = amount.substring(dotPos + 1);

			// pad or truncate satang to exactly two digits
			if (satang.length() == 1) {
				// One digit is tens of satang: ".5" becomes "50".
				satang = satang.concat("0"); //$NON-NLS-1$
			}
			else if (satang.length() > 2) {
				// Extra digits are truncated, not rounded.
				satang = satang.substring(0, 2);
			}

			// flag to keep track of if anything's been spoken yet
			boolean started = false;

			// handle "baht" part if non-zero
			if (baht.length() > 0 && !baht.equals("0")) {
				started = true;
				prompt.add(new GeneratedNumber(baht, true, 1));
				prompt.add(colloquial ? Constants.THB : Constants.THB_nc);
			}
			else if (!colloquial) {
				// play "zero baht" if any satang are present (but only if
				// not speaking coloquially)
				started = true;
				// Adds "zero baht" as a nested prompt; a formal sign was already added before it.
				prompt.add(getPlayable(0, colloquial, locale));
			}
			// else colloquially if only satang present don't say anything
			// about "baht"

			// handle "satang" part if non-zero
			if (satang.equals("00")) {
				// if satang are zero and nothing's happened yet make
				// sure to say "0 baht"
				if (!started)
					prompt.add(getPlayable(0, colloquial, locale));
			}
			else {
				// there are non-zero satangs
				prompt.add(new GeneratedNumber(satang, true, 1));
				prompt.add(Constants.THB_fract);
			}
		}

		return prompt;
	}

	/**
	 * Return the generated prompt for a given baht amount.
	 * 
	 * @param bahts whole baht amount
	 * @param satangs fractional satang amount
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated baht amount prompt
	 * @exception InvalidPromptArgumentException if the given baht amount
	 *     is invalid
	 */
	protected Playable getPlayable(long bahts, int satangs,
			boolean colloquial, Locale locale)
			throws InvalidPromptArgumentException {
		// check to see if amount is zero
		if (bahts == 0 && satangs == 0) {
			// A zero amount never gets a minus prompt.
			return getPlayable(0, colloquial, locale);
		}

		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		// handle negative values
		if (bahts < 0 || satangs < 0) {
			prompt.add(Constants.MINUS_CURRENCY);
			bahts = Math.abs(bahts);
			satangs = Math.abs(satangs);
		}

		// if over 99 satangs, normalize it
		while (satangs >= 100) {
			// 150 satang becomes 1 more baht and 50 satang.
			satangs -= 100;
			++bahts;
		}

		// tack on baht amount
		if (bahts > 0) {
			prompt.add(new GeneratedNumber(bahts, true, 1));
			prompt.add(colloquial ? Constants.THB : Constants.THB_nc);
		}
		else if (!colloquial) {
			// play "zero baht" if any satangs are present (but only if
			// not using colloquial mode)
			prompt.add(getPlayable(0, colloquial, locale));
		}
		// else colloquially if only satangs present don't say anything
		// about "baht"

		// tack on satang amount
		if (satangs > 0) {
			prompt.add(new GeneratedNumber(satangs, true, 1));
			prompt.add(Constants.THB_fract);
		}

		return prompt;
	}
}
