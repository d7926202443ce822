/*
 * Builds spoken number prompts from longs and numeric strings, grouping by ten-thousand and
 * hundred-million units. In full mode a long is split into trillions, hundred-millions,
 * ten-thousands, thousands and hundreds, and each group count is spoken by recursing into the same
 * method. In digit mode each digit is read alone, with OH for zero. The string form first defers
 * to the superclass, then speaks the whole part in full and any fraction digit by digit after
 * POINT.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class CNNumberGenerator extends NumberGenerator
{
	protected Playable getPlayable(long num, boolean full, int gender)
	{
		long n = num;
		if (full)
		{
			if (n == 0)
				return NUMBERS[0];

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();

			if (n < 0)
			{
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}

			// trillions
			long i = n / 1000000000000L;
			// A count of 1000 trillion is still allowed, but 1001000000000000 gives i = 1001 and
			// throws.
			if (i > 1000)
				throw new NumberFormatException("invalid number: " + num);
			if (i > 0)
			{
				prompts.add(getPlayable(i, full, gender));
				prompts.add(TRILLION);
				n %= 1000000000000L; if (n == 0) return prompts;
			}

			// hundred millions
			i = n / 100000000;
			if (i > 0)
			{
				prompts.add(getPlayable(i, full, gender));
				prompts.add(UNITS_100M);
				n %= 100000000; if (n == 0) return prompts;
			}

			// ten thousands
			i = n / 10000;
			if (i > 0)
			{
				prompts.add(getPlayable(i, full, gender));
				prompts.add(UNITS_10K);
				n %= 10000; if (n == 0) return prompts;
			}

			// thousands
			i = n / 1000;
			if (i > 0)
			{
				prompts.add(getPlayable(i, full, gender));
				prompts.add(THOUSAND);
				n %= 1000;

				// zero then values 0-19?  skip the zero
				if (n <= 0)
					return prompts;

				// After a thousands group, a remainder of 1-19 comes from CN_TENS_UNITS and ends
				// the number, e.g. 2015 gives 2, THOUSAND, CN_TENS_UNITS[15].
				if (n <= 19)
				{
					prompts.add(CN_TENS_UNITS[(int) n]);
					return prompts;
				}

				// A remainder of 20-99 gets ZERO for the empty hundreds place, e.g. 2050 gives 2,
				// THOUSAND, ZERO, then NUMBERS[50].
				if (n <= 99)
					prompts.add(ZERO);
			}

			// hundreds
			i = n / 100;
			if (i > 0)
			{
				prompts.add(getPlayable(i, full, gender));
				prompts.add(HUNDRED);
				n %= 100;

				// zero then values 0-19?  skip the zero
				if (n <= 0)
					return prompts;

				if (n <= 19)
				{
					prompts.add(CN_TENS_UNITS[(int) n]);
					return prompts;
				}
			}

			// What is left here is below 100, e.g. 10005 gives 1, UNITS_10K, then NUMBERS[5], and
			// it is read as one NUMBERS entry.
			if (n > 0)
				prompts.add(NUMBERS[(int) n]);

			return prompts;
		}
		else
		{
			if (n == 0)
				return OH;

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();

			if (n < 0)
			{
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}

			// Digits are taken from the absolute value, e.g. -305 gives NEGATIVE, 3, OH, 5.
			char[] cnum = String.valueOf(n).toCharArray();
			for (int i = 0; i < cnum.length; i++)
			{
				char c = cnum[i];
				prompts.add((c == '0') ? OH : NUMBERS[c - '0']);
			}

			return prompts;
		}
	}

	protected Playable getPlayable(String snum, boolean full, int gender)
		throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable(snum, full, gender);
		if (p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		String s = NumberFormat.expand(snum);

		char[] cnum = s.toCharArray();

		int i = 0;

		// The minus is spoken once here, and i skips past it for both the whole part and the digit
		// loop.
		if (cnum[0] == '-')
		{
			prompts.add(NEGATIVE);
			++i;
		}

		if (full)
		{
			int j = s.indexOf('.');
			boolean empty = true;
			boolean decimal = true;
			String whole;

			if (j == -1)
			{
				whole = (i == 0) ? s : s.substring(i);

				i = cnum.length;
				decimal = false;
			}
			else
			{
				whole = s.substring(i, j);

				i = j;
			}

			// More than 15 whole digits are rejected before the text is parsed into a long.
			if (whole.length() > 15)
				throw new NumberFormatException("invalid number: " + snum);

			Long lhs = new Long(whole);

			prompts.add(getPlayable(lhs.longValue(), full, gender));

			if (!decimal)
				return prompts;
		}

		// In full mode i starts at the point, so this reads POINT and then the fraction digits.
		// Otherwise every character is read one by one.
		for (; i < cnum.length; i++)
		{
			char c = cnum[i];
			if (c == '.')
				prompts.add(POINT);
			else
				prompts.add((c == '0') ? OH : NUMBERS[c - '0']);
		}

		return prompts;
	}
}
