/*
 * Builds shekel and agura prompts for Hebrew only; for any locale whose language is not "iw", each
 * entry point returns an empty ConcatenatedPrompt. Whole parts go through playWholePart and
 * fractions through playFractPart, which replace the spoken number with special word prompts for
 * one and two. A started flag, set once a whole part or zero has been spoken, picks the "and"
 * forms of the fraction prompts. The text and pair forms hand zero amounts to the long form.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class ILSCurrencyGenerator extends CurrencyGenerator 
{
	protected Playable getPlayable(long amount,
                                               boolean colloquial,Locale locale)
	{
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// Gender 1 is used for every whole-part number in this class.
		int gender = 1;

		String lang = locale.getLanguage();
		if(lang.compareTo("iw") == 0) { // Hebrew

			if (amount < 0) {
				prompts.add(Constants.NEGATIVE_CURRENCY);
				amount = Math.abs(amount);
			}

			if (amount == 0) {
				prompts.add(new GeneratedNumber(0L, gender));
				// Zero is spoken with the plural shekel name.
				prompts.add(colloquial? Constants.SHEKELS : Constants.SHEKELS_NC);
			} else {
				playWholePart(prompts, amount, true, colloquial);
			}
		}
		return prompts;
	}

	protected Playable getPlayable(String  amount,
	                               boolean colloquial,  Locale locale)
	throws InvalidPromptArgumentException 
	{
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		String lang = locale.getLanguage();
		if(lang.compareTo("iw") == 0) { // Hebrew
			String s;
			try {
				s = NumberFormat.expand(amount);
			} catch (NumberFormatException e) {
				throw new InvalidPromptArgumentException("invalid amount: " + amount, e);
			}

			// The minus is stripped and marked only when a digit 1-9 occurs. For "-0.00" the sign
			// stays, the whole part "-0" parses to 0, and it is spoken as zero shekels.
			if (s.charAt(0) == '-' && !isZero(s.toCharArray())){
				prompts.add(Constants.NEGATIVE_CURRENCY);
				s = s.substring(1);
			}

			int i = s.indexOf('.');

			if (i == -1) {
				if (s.equals("0")) {
					prompts.add(getPlayable(0, colloquial, locale));
				} else{
					Long nWhole = new Long (s);
					playWholePart(prompts, nWhole, true, colloquial);
				}
			} else {
				String dollars = s.substring(0, i);
				String cents = s.substring(i + 1);

				// Cents are padded or cut to two digits without rounding, as "5" to "50" and "567"
				// to "56".
				if (cents.length() == 1)
					cents = cents.concat("0");
				else if (cents.length() > 2)
					cents = cents.substring(0, 2);

				boolean started = false;

				if (dollars.length() > 0 && !dollars.equals("0")) {
					started = true;
					Long nDollars = new Long(dollars);
					Integer nCents = new Integer(cents);
					playWholePart(prompts, nDollars, nCents.intValue() > 0, colloquial);
				} else if (!colloquial) {
					started = true;
					prompts.add(getPlayable(0, colloquial, locale));
				}
				if (cents.equals("00")) {
					if (!started)
						prompts.add(getPlayable(0, colloquial, locale));
				} else {
					Integer nCents = new Integer(cents);
					// Here the cents are in 1..99, because "00" was excluded above and two digits
					// remain.
					playFractPart(prompts, nCents.intValue(), started);
				}
			}
		}
		return prompts;
	}

	/**
	 * True when no digit 1-9 appears; '-', '.' and any other characters are ignored, so "-0.00"
	 * counts as zero.
	 */
	private boolean isZero(char [] cnum)
	{
		boolean isZero = true;
		for(int i=0;i<cnum.length && isZero;i++){
			if(cnum[i] == '1' || cnum[i] == '2' || cnum[i] == '3' ||
				cnum[i] == '4' || cnum[i] == '5' || cnum[i] == '6' ||
				cnum[i] == '7' || cnum[i] == '8' || cnum[i] == '9')
				isZero = false;
		}
		return isZero;
	}

	//Generating the currency.
	private void playWholePart(ConcatenatedPrompt prompts, long wholePart, boolean last, boolean colloquial)
	{
		// Above 2, or exactly 0, the number is spoken before the plural noun; 2 uses SHNEI before
		// the plural noun; 1 speaks the singular noun first and then the number 1.
		int gender = 1;
		if (wholePart > 2 || wholePart == 0)
			prompts.add(new GeneratedNumber(wholePart, true, gender));
		else if (wholePart == 2)
			prompts.add(Constants.SHNEI);
		if(wholePart == 1){
			prompts.add(colloquial? Constants.SHEKEL : Constants.SHEKEL_NC);
			prompts.add(new GeneratedNumber(wholePart, true, gender));
		}
		else
			prompts.add(colloquial? Constants.SHEKELS : Constants.SHEKELS_NC);
	}

	//Generating the fraction of the currency.
	private void playFractPart(ConcatenatedPrompt prompts, int fractPart, boolean started){
		// Above 2, a female number prompt is named from the value: 35 with started gives
		// "gen\\number\\35_f_a", described as "and 35 (female)". With callers passing 1..99, the
		// final branch handles exactly 2.
		if (fractPart > 2) {
			String promptName;
			String promptDesc;
			if (started) {
				promptName = "gen\\number\\" + fractPart + "_f_a";
				promptDesc = "and " + fractPart + " (female)";
			} else {
				promptName = "gen\\number\\" + fractPart + "_f";
				promptDesc = fractPart + " (female)";
			}
			prompts.add(new SystemPrompt(promptName, promptDesc));
			prompts.add(Constants.AGUROT);
		}
		else if (fractPart == 1){
			if (!started) {
				prompts.add(Constants.AGURA);
				// A lone agura speaks the noun and then the number 1 with gender 2; after a whole
				// part only AGURA_A is played.
				prompts.add(new GeneratedNumber(fractPart, true, 2));
			}
			else
				prompts.add(Constants.AGURA_A);
		}

		else{
			if (!started)
				prompts.add(Constants.SHTEI);
			else
				prompts.add(Constants.SHTEI_A);
			prompts.add(Constants.AGUROT);
		}
	}


	/**
	 * Plays a whole/fraction pair. Both zero goes to the long form, checked before any carry. A
	 * minus on either part marks the whole amount negative and makes both parts positive.
	 */
	protected Playable getPlayable(long wholePart, int fractPart,
						  boolean colloquial,Locale locale) throws InvalidPromptArgumentException 
	{

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		String lang = locale.getLanguage();
		if(lang.compareTo("iw") == 0) { // Hebrew
			boolean started = false;

			if (wholePart == 0 && fractPart == 0)
				return getPlayable(0, colloquial, locale);
			else{
				if (wholePart < 0 || fractPart < 0) {
					prompts.add(Constants.NEGATIVE_CURRENCY);
					wholePart = Math.abs(wholePart);
					fractPart = Math.abs(fractPart);
				}
				// Whole hundreds of agurot carry into shekels: whole 1 and fraction 250 become
				// whole 3 and fraction 50.
				while (fractPart >= 100){
					wholePart++;
					fractPart -= 100;
				}

				if (wholePart > 0) {
					if (fractPart > 0)
						playWholePart(prompts, wholePart, false, colloquial);
					else
						playWholePart(prompts, wholePart, true, colloquial);
					started = true;
				} else if (!colloquial) {
					// Without colloquial, a zero whole part is spoken as "0 shekels", so the
					// fraction then takes its "and" forms.
					playWholePart(prompts, 0, false, colloquial);
					started = true;
				}

				if (fractPart > 0){
					playFractPart(prompts, fractPart, started);
				}
				return prompts;
			}
		}
		return prompts;
	}
}
