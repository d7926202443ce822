package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * An individual worker class which implements generator for US dollar currency.
 */
public class USDCurrencyGenerator extends CurrencyGenerator {
	/**
	 * Return the generated prompt for given dollar amount.
	 * 
	 * @param amount dollar amount
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated dollar amount prompt
	 */
	protected Playable getPlayable(long amount, boolean colloquial,
			Locale locale) {

		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();
		final String lang = locale.getLanguage();

		// check if negative
		if (amount < 0) {
			prompt.add(Constants.NEGATIVE_CURRENCY);
			amount = Math.abs(amount);
		}

		// check to see if amount is zero
		if (amount == 0) {
			prompt.add(new GeneratedNumber(0L, 1));
			prompt.add(colloquial ? Constants.DOLLARS : Constants.US_DOLLARS);
		} else if (lang.compareTo("iw") == 0) {
			// play dollar amount normally - HE only
				HEplayWholePart (prompt, amount, colloquial);	
		} else {
			// play dollar amount normally - all other languages
			prompt.add(new GeneratedNumber(amount, true, 1));
			// Spanish, French, Italian and Portuguese add "of" after an exact multiple of a
			// million, e.g. "three million of dollars".
			if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 || 
					lang.compareTo("it") == 0 || lang.compareTo("pt") == 0) && 
					amount % 1000000 == 0)
				prompt.add(Constants.OF_CURRENCY);
			prompt.add(amount == 1
					? (colloquial ? Constants.DOLLAR : Constants.US_DOLLAR)
					: (colloquial ? Constants.DOLLARS	: Constants.US_DOLLARS));
		}

		return prompt;
	}

	/**
	 * Return the generated prompt for given dollar amount.
	 * 
	 * @param samount dollar amount as a string
	 *         like "-1,234,567,890.12"
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated dollar amount prompt
	 * @exception InvalidPromptArgumentException if the given dollar amount
	 *     is invalid
	 */
	protected Playable getPlayable(final String samount, boolean colloquial,
			Locale locale)
			throws InvalidPromptArgumentException {

		final String lang = locale.getLanguage();
		String amount;
		try {
			amount = NumberFormat.expand(samount);
		} catch (final NumberFormatException e) {
			throw
			    new InvalidPromptArgumentException("invalid amount: " + samount, //$NON-NLS-1$
			    														e);
		}

		final ConcatenatedPrompt prompt = new ConcatenatedPrompt();

		// check for leading minus sign
		if (amount.charAt(0) == '-') {
			prompt.add(Constants.NEGATIVE_CURRENCY);
			amount = amount.substring(1);
		}

		// find the decimal point
		final int dotPos = amount.indexOf('.');
		if (dotPos == -1) {
			// a simple dollar amount (without cents) is present

			// simplest case (we may see an amount of "0")
			if (amount.equals("0")) {
				prompt.add(getPlayable(0, colloquial, locale));
			}
			else if (amount.equals("1") && (lang.compareTo("iw") != 0)) {
				prompt.add(getPlayable((long) 1, colloquial, locale));
			}
			else if (lang.compareTo("iw") == 0){
						// Parsing here throws NumberFormatException for a value outside long
						// range.
						Long nDollars = new Long (amount);
						// play Dollar portion of amount - only for HEBREW
						HEplayWholePart (prompt, nDollars, colloquial);
			}
			else {
				// play Dollar portion of amount normally, followed by "dollars" - all other languages
				prompt.add(new GeneratedNumber(amount, true, 1));
				long testPart = new Long(amount).longValue();
				if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 ||
						lang.compareTo("it") == 0 || lang.compareTo("pt") == 0) && 
						testPart % (long) 1000000 == 0)
					prompt.add(Constants.OF_CURRENCY);
				prompt.add(colloquial ? Constants.DOLLARS
						: Constants.US_DOLLARS);	
			}
		}
		else {
			// the amount has both a "dollars" part and a "cents" part
			final String dollars = amount.substring(0, dotPos);
			String cents = amount.substring(dotPos + 1);

			// pad or truncate cents to exactly two digits
			if (cents.length() == 1) {
				cents = cents.concat("0"); //$NON-NLS-1$
			}
			else if (cents.length() > 2) {
				cents = cents.substring(0, 2);
			}

			// flag to keep track of if anything's been spoken yet
			boolean started = false;

			// handle "dollars" part if non-zero
			if (dollars.length() > 0 && !dollars.equals("0")) {
				started = true;
				// In Hebrew no "of" is added and the singular test relies on the parsed value, so
				// "01" also counts as one.
				if (lang.compareTo("iw") == 0){
					Long nDollars = new Long (dollars);
					// play Dollar portion of amount - only for HEBREW
					HEplayWholePart (prompt, nDollars, colloquial);
				} else {
					prompt.add(new GeneratedNumber(dollars, true, 1));
					long testPart = new Long(dollars).longValue();
					if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 ||
							lang.compareTo("it") == 0 || lang.compareTo("pt") == 0) && 
							testPart % (long) 1000000 == 0)
						prompt.add(Constants.OF_CURRENCY);
					prompt.add(
							(dollars.equals("1") || dollars.equals("01"))
									? (colloquial ? Constants.DOLLAR
											: Constants.US_DOLLAR)
									: (colloquial ? Constants.DOLLARS
											: Constants.US_DOLLARS));
				}
			}
			else if (!colloquial) {
				// play "zero dollars" if any cents are present (but only if
				// not speaking coloquially)
				started = true;
				prompt.add(getPlayable(0, colloquial, locale));
			}
			// else colloquially if only cents present don't say anything
			// about dollars

			// handle "cents" part if non-zero
			if (cents.equals("00")) {
				// if cents are zero and nothing's happened yet make
				// sure to say "0 dollars"
				if (!started)
					prompt.add(getPlayable(0, colloquial, locale));
			}
			else {
				// there are non-zero cents
				if (lang.compareTo("iw") == 0) {
					// play FRACTIONAL portion of amount - for HEBREW
					Integer nCents = new Integer (cents);
					HEplayFractPart (prompt,nCents,started);
				} else {
					// play FRACTIONAL portion of amount normally, add "cents" - all other languages
					if (started)
						prompt.add(Constants.AND_CURRENCY);
					prompt.add(new GeneratedNumber(cents, true, 1));
					prompt.add(cents.equals("01") ? Constants.CENT
						: Constants.CENTS);
				}	
			}
		}
			return prompt;
	}

	/**
	 * Return the generated prompt for given dollar amount.
	 * 
	 * @param dollars whole dollar amount
	 * @param cents fractional cents amount
	 * @param colloquial should colloquial use be applied
	 * @param locale the language to use
	 * @return the generated dollar amount prompt
	 * @exception InvalidPromptArgumentException if the given dollar amount
	 *     is invalid
	 */
	protected Playable getPlayable(long dollars, int cents,
			boolean colloquial, Locale locale)
			throws InvalidPromptArgumentException {

		final String lang = locale.getLanguage();
		// check to see if amount is zero
		if (dollars == 0 && cents == 0) {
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
			cents -= 100;
			++dollars;
		}

		// keep track of if anything's been said
		boolean started = false;

		// tack on dollar amount
		if (dollars > 0) {
			started = true;
			// Both Hebrew branches here use the started flag, which sets whether the cents come
			// with a joined "and" form.
			if (lang.compareTo("iw") == 0) {
				// play WHOLE portion - HEBREW only
				HEplayWholePart (prompt, dollars, colloquial);
			} else {
				 // play WHOLE portion - all other languages
				prompt.add(new GeneratedNumber(dollars, true, 1));
				if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 ||
						lang.compareTo("it") == 0 || lang.compareTo("pt") == 0) && 
						dollars % (long) 1000000 == 0)
					prompt.add(Constants.OF_CURRENCY);
				// This overload always uses the colloquial dollar words, whatever the flag says.
				prompt.add(dollars == 1L ? Constants.DOLLAR : Constants.DOLLARS);
			}
		}
		else if (!colloquial) {
			// play "zero dollars" if any cents are present (but only if
			// not using colloquial mode)
			started = true;
			prompt.add(getPlayable(0, colloquial, locale));
		}
		// else colloquially if only cents present don't say anything
		// about dollars

		// tack on cents amount
		if (cents > 0) {
			if (lang.compareTo("iw") == 0) {
				// Cents are 1 to 99 after the loop above, the range the Hebrew helper handles.
				HEplayFractPart (prompt, cents, started);
			} else {
				if (started)
					prompt.add(Constants.AND_CURRENCY);
				prompt.add(new GeneratedNumber(cents, true, 1));
				prompt.add(cents == 1 ? Constants.CENT : Constants.CENTS);
			}
		}
		
		return prompt;
	}

	/**
	 * Hebrew word order: one dollar is spoken as "dollar one", two uses
	 * its own word, larger amounts put the number first.
	 */
	private void HEplayWholePart (ConcatenatedPrompt prompt, long wholePart, boolean colloquial) {
		// Only amounts above two go through GeneratedNumber; one and two are said with words and
		// order of their own.
		if (wholePart > 2) {
			prompt.add (new GeneratedNumber (wholePart, true, 1));
		}
		else if (wholePart == 2) {
			prompt.add (Constants.SHNEI);
		}
		prompt.add (wholePart == 1 ? (colloquial ? Constants.DOLLAR
				: Constants.US_DOLLAR)
				: (colloquial ? Constants.DOLLARS
				: Constants.US_DOLLARS));
		// For exactly one the number comes after the currency word, e.g. "dollar one".
		if (wholePart == 1) {
			prompt.add (new GeneratedNumber (wholePart, true, 1));
		}
	}

	/**
	 * Hebrew cents: numbers above two use male-form system prompts, with a
	 * leading "and" variant when something was already spoken.
	 */
	private void HEplayFractPart (ConcatenatedPrompt prompt, int fractPart, boolean started) {
		// For 3 to 99, a male-form number prompt is used; when started is true, the "_m_a" form
		// carries the joining "and" itself, so no separate AND_CURRENCY is added.
		if (fractPart > 2) {
			String promptName;
			String promptDesc;
			if (started) {
				promptName = new StringBuffer().append("gen\\number\\").append(fractPart).append(
						"_m_a").toString();
				promptDesc = new StringBuffer().append("and ").append(fractPart).append(
						" (male)").toString();
			}
			else {
				promptName = new StringBuffer().append("gen\\number\\").append(fractPart).append(
						"_m").toString();
				promptDesc = new StringBuffer().append(fractPart).append(
						" (male)").toString();
			}
			prompt.add (new SystemPrompt (promptName,promptDesc));
			prompt.add (Constants.CENTS);
		}	
		else if (fractPart == 1) {
			if (started)
				prompt.add(Constants.AND_CURRENCY);
			prompt.add(Constants.CENT);
			prompt.add(new GeneratedNumber(fractPart, true, 1));
		} else {
			if (!started)
				prompt.add(Constants.SHNEI);
			else
				prompt.add(Constants.SHNEI_A);
			prompt.add (Constants.CENTS);
		}
	}
}
