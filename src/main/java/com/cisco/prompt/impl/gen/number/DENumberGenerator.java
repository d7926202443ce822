/*
 * Builds spoken number prompts with gendered forms of one, from longs and numeric strings. In full
 * mode the value is split into trillion, billion, million and thousand groups, each spoken by
 * sayHundredsRange with a singular or plural scale word, then hundreds and a final 1-99 part. The
 * first flag tracks whether anything has been spoken yet, so that AND can go before the last
 * spoken part. Digit mode and the string form read digits one by one, and the string form speaks
 * the whole part in full before the fraction.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class DENumberGenerator extends NumberGenerator
{
	protected Playable getPlayable(long num, boolean full, int gender)
	{
		long n = num;
		boolean first = true;
		if (full)
		{
			if (n == 0)
				return NUMBERS[0];

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();

			// One before thousand or hundred uses the masculine form, and one before million and
			// above uses the feminine form; a final lone one follows the caller's gender instead.
			Playable lead_1 = new GeneratedNumber(1L, MASC);
			Playable lead_1_ge_1m = new GeneratedNumber(1L, FEM);

			if (n < 0)
			{
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}

			// trillions
			long i = n / 1000000000000L;
			if (i > 1000)
				throw new NumberFormatException("invalid number: " + num);
			if (i > 0)
			{
				n %= 1000000000000L;

				sayHundredsRange(prompts, i, first, (n == 0), lead_1_ge_1m);

				if (i == 1)
					prompts.add(TRILLION);
				else
					prompts.add(TRILLIONS);

				first = false;

				if (n == 0)
					return prompts;
			}

			// billions
			i = n / 1000000000;
			if (i > 0)
			{
				n %= 1000000000;

				// Passing n == 0 as lastGroup puts AND inside this group, e.g. 1005000000 gives
				// feminine one, BILLION, AND, 5, MILLIONS.
				sayHundredsRange(prompts, i, first, (n == 0), lead_1_ge_1m);

				if (i == 1)
					prompts.add(BILLION);
				else
					prompts.add(BILLIONS);

				first = false;

				if (n == 0)
					return prompts;
			}

			// millions
			i = n / 1000000;
			if (i > 0)
			{
				n %= 1000000;

				sayHundredsRange(prompts, i, first, (n == 0), lead_1_ge_1m);

				if (i == 1)
					prompts.add(MILLION);
				else
					prompts.add(MILLIONS);

				first = false;

				if (n == 0)
					return prompts;
			}

			// thousands
			i = n / 1000;
			if (i > 0)
			{
				n %= 1000;

				sayHundredsRange(prompts, i, first, (n == 0), lead_1);

				prompts.add(THOUSAND);

				first = false;

				if (n <= 0)
					return prompts;
			}

			// hundreds
			i = n / 100;
			if (i > 0)
			{
				n %= 100;

				// AND goes before the hundreds only when they end the number and something came
				// before, e.g. 3200 gives 3, THOUSAND, AND, 2, HUNDRED.
				if ((n == 0) && !first)
					prompts.add(AND);
				first = false;

				if (i == 1)
					prompts.add(lead_1);
				else
					prompts.add(NUMBERS[(int) i]);

				prompts.add(HUNDRED);

				if (n <= 0)
					return prompts;
			}

			if (n > 0)
			{
				// A final 1-99 part gets AND whenever anything was spoken before it, e.g. 105
				// gives masculine one, HUNDRED, AND, 5.
				if (!first)
					prompts.add(AND);

				// A gender value other than MASC or FEM falls back to the plain ONE prompt.
				if (n == 1)
				{
					if (gender == MASC)
						prompts.add(ONE_M);
					else if (gender == FEM)
						prompts.add(ONE_F);
					else
						prompts.add(ONE);
				}
				else
					prompts.add(NUMBERS[(int) n]);
			}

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

			char[] cnum = String.valueOf(n).toCharArray();
			for (int i = 0; i < cnum.length; i++)
			{
				char c = cnum[i];
				prompts.add((c == '0') ? OH : NUMBERS[c - '0']);
			}

			return prompts;
		}
	}

	/**
	 * Speaks one group count as hundreds then a 1-99 part. firstGroup and lastGroup decide where
	 * AND goes, and leading_1 is used when the 1-99 part is exactly one, while a one in the
	 * hundreds place is always masculine.
	 */
	private void sayHundredsRange(ConcatenatedPrompt prompts,
		long i, boolean firstGroup, boolean lastGroup, Playable leading_1)
	{
		long unitsHundreds = i / 100L;
		long rem           = i % 100L;

		if (unitsHundreds > 0)
		{
			if (!firstGroup && lastGroup && (rem == 0))
				prompts.add(AND);

			if (unitsHundreds == 1)
				prompts.add(new GeneratedNumber(1L, MASC));
			else
				prompts.add(NUMBERS[(int) unitsHundreds]);

			prompts.add(HUNDRED);

			// Clearing the local flag makes AND precede the 1-99 part whenever hundreds were just
			// spoken in the last group.
			firstGroup = false;
		}

		if (rem > 0)
		{
			if (!firstGroup && lastGroup)
				prompts.add(AND);

			if (rem == 1)
				prompts.add(leading_1);
			else
				prompts.add(NUMBERS[(int) rem]);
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

		if (cnum[0] == '-')
		{
			prompts.add(NEGATIVE);
			++i;
		}

		// Full mode speaks at most 15 whole digits through the long overload and returns unless
		// there is a point. If there is one, the loop below reads POINT and the fraction digits.
		// Digit mode reads every character.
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

			if (whole.length() > 15)
				throw new NumberFormatException("invalid number: " + snum);

			Long lhs = new Long(whole);

			prompts.add(getPlayable(lhs.longValue(), full, gender));

			if (!decimal)
				return prompts;
		}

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
