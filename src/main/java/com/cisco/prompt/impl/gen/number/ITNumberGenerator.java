/*
 * Turns a number into a chain of IT prompts, either spoken in full by magnitude groups or read
 * digit by digit. The long overload does the group arithmetic and calls itself to speak each group
 * count. The String overload lets the base class validate the text, then expands it. It speaks the
 * whole part through the long overload and reads any fraction digits one at a time after a POINT
 * prompt. A negative value gets a leading NEGATIVE prompt on every path.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class ITNumberGenerator extends NumberGenerator
{
    /**
     * In full mode the value is split from the largest group down: the group count is spoken, then
     * its unit word, and the remainder is carried on. A zero remainder returns early, so no
     * trailing zero is spoken. Example: 2,001,500 with gender 0 gives the prompts for 2, MILLIONS,
     * THOUSAND, NUMBERS[5], HUNDRED.
     */
    protected Playable getPlayable(long num, boolean full, int gender)
    {
        long n = num;
        if (full)
        {
            if (n == 0) return NUMBERS[0];

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (n < 0)
            {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            long i = (n / 1000000000000L);
            // A count above 1000 trillions is refused; up to that the count itself is spoken
            // recursively.
            if (i > 1000)
            {
                throw new NumberFormatException("invalid number: " + num);
            }
            else if (i > 0)
            {
                // Trillion, billion and million counts are spoken with gender 1, so a count of one
                // comes out as ONE_M.
                prompts.add(getPlayable(i, full, 1));
                if (i == 1)
                    prompts.add(TRILLION);
                else
                    prompts.add(TRILLIONS);

                n %= 1000000000000L;
                if (n == 0) return prompts;
            }

            i = (n / 1000000000L);
            if (i > 0)
            {
                prompts.add(getPlayable(i, full, 1));
                if (i == 1)
                    prompts.add(BILLION);
                else
                    prompts.add(BILLIONS);

                n %= 1000000000L;
                if (n == 0) return prompts;
            }

            i = (n / 1000000L);
            if (i > 0)
            {
                prompts.add(getPlayable(i, full, 1));
                if (i == 1)
                    prompts.add(MILLION);
                else
                    prompts.add(MILLIONS);

                n %= 1000000L;
                if (n == 0) return prompts;
            }

            i = (n / 1000L);
            if (i > 0)
            {
                // A count of one gives THOUSAND alone; other counts are spoken with the caller's
                // gender before THOUSANDS.
                if (i == 1)
                    prompts.add(THOUSAND);
                else
                {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(THOUSANDS);
                }

                n %= 1000L;
                if (n <= 0) return prompts;
            }

            i = (n / 100);
            if (i > 0)
            {
                // A hundreds digit of 1 gives HUNDRED alone.
                if (i != 1) prompts.add(getPlayable(i, full, gender));
                prompts.add(HUNDRED);

                n %= 100;
                if (n <= 0) return prompts;
            }

            // The last 1..99 indexes NUMBERS, except that a bare 1 with gender 1 uses ONE_M.
            if (n > 0)
            {
                if (n == 1 && gender == 1)
                    prompts.add(ONE_M);
                else
                    prompts.add(NUMBERS[(int)n]);
            }
            return prompts;
        }

        // In digit mode zero, and every 0 digit, is read as OH; other digits index NUMBERS.
        if (n == 0) return OH;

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
            prompts.add(c == '0' ? OH : NUMBERS[c - '0']);
        }
        return prompts;
    }
    
    protected Playable getPlayable(String snum, boolean full, int gender)
        throws InvalidPromptArgumentException
    {
        // The base call throws on text that NumberFormat cannot expand.
        Playable p = super.getPlayable(snum, full, gender);
        if (p != null) return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String s = NumberFormat.expand(snum);

        char[] cnum = s.toCharArray();
        int i = 0;
        if (cnum[0] == '-')
        {
            prompts.add(NEGATIVE);
            i++;
        }

        // In full mode the whole part, without its sign, is capped at 15 characters, parsed and
        // spoken through the long overload. If a point follows, i is left on it so the loop reads
        // only the point and the fraction: "-12.05" gives NEGATIVE, the prompts for 12, POINT, OH,
        // NUMBERS[5].
        if (full)
        {
            boolean decimal = true;
            String whole = null;

            int j = s.indexOf('.');
            if (j == -1)
            {
                whole = (i == 0 ? s : s.substring(i));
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
            if (!decimal) return prompts;

        }

        // Outside full mode this reads every character after the sign, and each character other
        // than the point is taken as a digit.
        for ( ; i < cnum.length; i++)
        {
            char c = cnum[i];
            if (c == '.')
            {
                prompts.add(POINT);
                continue;
            }

            prompts.add(c == '0' ? OH : NUMBERS[c - '0']);
        }

        return prompts;
    }
}
