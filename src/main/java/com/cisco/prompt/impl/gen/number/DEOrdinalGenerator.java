/*
 * Speaks ordinals with neuter, masculine and feminine forms. After the superclass check, values up
 * to 100 come straight from the gendered ORDINALS tables. Larger values are split so that the
 * leading part is spoken as a cardinal by sayNumberPart and only the last word is an ordinal. That
 * last word is a thousandth word for multiples of 1000, a hundredth word for other multiples of
 * 100, and otherwise the tens-and-units ordinal after AND.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class DEOrdinalGenerator extends OrdinalGenerator
{
	protected Playable getPlayable(int num, int gender)
		throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable(num, gender);
		if (p != null)
			return p;

		if (num <= 100)
		{
			if (gender == NEUT)
			{
				return ORDINALS[num];
			}
			else if (gender == MASC)
			{
				return ORDINALS_M[num];
			}
			else if (gender == FEM)
			{
				return ORDINALS_F[num];
			}
		}

		int mod100      = num % 100;
		int mod1000     = num % 1000;
		int numThous    = num / 1000;
		int numThousExp = numThous * 1000;
		int numHdreds    = num / 100;
		int numHdredsExp = numHdreds * 100;
		// For 2345: mod100 45, mod1000 345, numThous 2, numThousExp 2000, numHdreds 23,
		// numHdredsExp 2300, numTensAndUnits 45.
		int numTensAndUnits = num - numHdredsExp;

		if (mod100 == 0)
		{
			if (mod1000 == 0)
			{
				ConcatenatedPrompt prompts = new ConcatenatedPrompt();

				// For 5000 this speaks cardinal 5 and then the thousandth word; for 12000 it
				// speaks cardinal 12 and then the same word.
				prompts.add(sayNumberPart(numThous, gender));
				if (gender == NEUT)
				{
					prompts.add(THOUSANDTH);
				}
				else if (gender == MASC)
				{
					prompts.add(THOUSANDTH_M);
				}
				else if (gender == FEM)
				{
					prompts.add(THOUSANDTH_F);
				}
				return prompts;
			}
			else
			{
				ConcatenatedPrompt prompts = new ConcatenatedPrompt();
				// For 2300, the 2000 part is spoken, num drops to 300, and 3 plus a hundredth word
				// follows after AND; 300 alone has no AND.
				if (num > 1000)
				{
					num -= numThousExp;
					prompts.add(sayNumberPart(numThousExp, gender));
					prompts.add(AND);
				}
				if (mod100 == 0)
				{
					prompts.add(sayNumberPart(num / 100, gender));
					if (gender == NEUT)
					{
						prompts.add(HUNDREDTH);
					}
					else if (gender == MASC)
					{
						prompts.add(HUNDREDTH_M);
					}
					else if (gender == FEM)
					{
						prompts.add(HUNDREDTH_F);
					}
					return prompts;
				}
			}
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		// The hundreds and above are spoken as one cardinal, then AND and the ordinal of the last
		// two digits, e.g. 2345 gives cardinal 2300, AND, ordinal 45.
		prompts.add(sayNumberPart(numHdredsExp, gender));
		prompts.add(AND);

		if (gender == NEUT)
		{
			prompts.add(ORDINALS[numTensAndUnits]);
		}
		else if (gender == MASC)
		{
			prompts.add(ORDINALS_M[numTensAndUnits]);
		}
		else if (gender == FEM)
		{
			prompts.add(ORDINALS_F[numTensAndUnits]);
		}
		return prompts;
	}

	// duplicated code from DENumberGenerator.
	private Playable sayNumberPart(long num, int gender)
	{
		// Speaks a cardinal with the same trillion, billion, million, thousand and hundred
		// grouping but never adds AND. One before million and above is feminine, and one before
		// thousand or hundred is masculine.
		long n = num;
		if (n == 0)
			return NUMBERS[0];

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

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
			sayHundredsRange(prompts, i, lead_1_ge_1m);
			if (i == 1)
				prompts.add(TRILLION);
			else
				prompts.add(TRILLIONS);
			
			n %= 1000000000000L;
			if (n == 0)
				return prompts;
		}

		// billions
		i = n / 1000000000;
		if (i > 0)
		{
			sayHundredsRange(prompts, i, lead_1_ge_1m);
			if (i == 1)
				prompts.add(BILLION);
			else
				prompts.add(BILLIONS);
			
			n %= 1000000000;
			if (n == 0)
				return prompts;
		}

		// millions
		i = n / 1000000;
		if (i > 0)
		{
			sayHundredsRange(prompts, i, lead_1_ge_1m);

			if (i == 1)
				prompts.add(MILLION);
			else
				prompts.add(MILLIONS);

			n %= 1000000;
			if (n == 0)
				return prompts;
		}

		// thousands
		i = n / 1000;
		if (i > 0)
		{
			sayHundredsRange(prompts, i, lead_1);

			prompts.add(THOUSAND);

			n %= 1000;
			if (n <= 0)
				return prompts;
		}

		// hundreds
		i = n / 100;
		if (i > 0)
		{
			// The hundreds digit goes through sayHundredsRange as its 1-99 part, so 100 gives
			// masculine one, HUNDRED.
			sayHundredsRange(prompts, i, lead_1);

			prompts.add(HUNDRED);

			n %= 100;
			if (n <= 0)
				return prompts;
		}

		if (n > 0)
			prompts.add(NUMBERS[(int) n]);

		return prompts;
	}

	/**
	 * Speaks a group count as hundreds then 1-99, using leading_1 for a one in either place, e.g.
	 * 201 gives 2, HUNDRED, leading_1.
	 */
	private void sayHundredsRange(ConcatenatedPrompt prompts, long i,
		Playable leading_1)
	{
		long unitsHundreds = i / 100L;
		long rem           = i % 100L;

		if (unitsHundreds > 0)
		{
			if (unitsHundreds == 1)
				prompts.add(leading_1);
			else
				prompts.add(NUMBERS[(int) unitsHundreds]);
			//only do the hundred if more than 99
			prompts.add(HUNDRED);
		}

		if (rem > 0)
		{
			if (rem == 1)
				prompts.add(leading_1);
			else
				prompts.add(NUMBERS[(int) rem]);
		}
	}
}
