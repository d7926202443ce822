package com.cisco.prompt.impl.gen.creditcard;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.impl.gen.Constants;

/**
 * A prompt generator for credit card numbers.
 *
 */
public class CreditCardNumberGenerator implements PromptGenerator, Constants {

	/**
	 * Gets a composite Playable object for the given credit card.
	 *
	 * @param snum The credit card number string to be converted.
	 * @return The credit card number.
	 */
	protected static Playable getPlayable(String snum)
		throws InvalidPromptArgumentException {

		// Only digits and dashes survive; spaces and other separators are dropped, and a null
		// argument would fail here.
		snum = snum.trim();
		char[] cnum = snum.toCharArray();
		StringBuffer buf = new StringBuffer();
		boolean dashed = false;

		// remove non-digits and record if the number is dashed

		for (int i = 0; i < cnum.length; i++) {
			char c = cnum[i];

			if (c == '-') {
				dashed = true;
				buf.append(c);
			} else if (Character.isDigit(c)) {
				buf.append(c);
			}
		}

		cnum = buf.toString().toCharArray();

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		// if it is not dashed, generate a SilencePrompt for every four digits

		if (!dashed) {
			// The first group takes the remainder so the rest fall into fours from the end: 15
			// digits give 3,4,4,4; 16 give 4,4,4,4.
			for (
				int i = 0, next = cnum.length % 4 != 0 ? cnum.length % 4 : 4;
				i < cnum.length;
				i++) {

				// A pause goes before each later group, never before the first digit.
				if (i == next) {
					prompts.add(SILENCE25);
					next += 4;
				}

				prompts.add(new GeneratedNumber(cnum[i] - '0'));
			}

			return prompts;
		}

		// if it is dashed, generate a SilencePrompt for each group separator

		boolean dash = true;

		for (int i = 0; i < cnum.length; i++) {
			char c = cnum[i];

			// Runs of dashes, a leading dash and a trailing dash add no pause; only a dash after a
			// digit and not last in the string does.
			if (c == '-') {
				if ((!dash) && (i != (cnum.length - 1))) {
					dash = true;
					prompts.add(SILENCE25);
				}
			} else {
				dash = false;
				prompts.add(new GeneratedNumber(cnum[i] - '0'));
			}
		}

		return prompts;
	}

	public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
		throws PromptException {

		if (args == null || args.length <= 0) {
			return;
		}

		Object o = args[0];

		// Only String arguments are accepted; a Locale or number is rejected.
		if (!(o instanceof String)) {
			throw new InvalidPromptArgumentException(
				"invalid argument: " + args[0]);
		}

		Playable p = getPlayable((String) o);
		p.appendTo(queue, context);
	}
}
