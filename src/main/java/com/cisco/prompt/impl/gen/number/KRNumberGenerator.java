/*
 * Turns a number into KR prompts, either spoken in full by groups of 10^12, 10^8, 10^4, 1000 and
 * 100 or read digit by digit. The long overload speaks each group count by calling itself. It
 * leaves out a count of one, so only the unit word is heard. The String overload validates and
 * expands the text through the base class. It then speaks the whole part with the long overload
 * and each fraction digit after POINT.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class KRNumberGenerator extends NumberGenerator
{

    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_10K = 10000;
    private static final int NUM_100M = NUM_10K * NUM_10K;
    /**
     * The cast makes the product a long: int arithmetic would overflow at 10^12, while 10^8 still
     * fits in an int.
     */
    private static final long NUM_TRILLION = (long)NUM_100M * NUM_10K;

    protected Playable getPlayable(long num, boolean full, int gender) {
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

            // A count above 1000 of 10^12 is refused.
            long i = (n / NUM_TRILLION);
            if (i > NUM_THOUSAND)
            {
                throw new NumberFormatException("invalid number: " + num);
            }
            else if (i > 0)
            {
                // Every group drops a count of one. For example, 1,100 gives THOUSAND, HUNDRED,
                // and 25,000 gives NUMBERS[2], UNITS_10K, NUMBERS[5], THOUSAND.
                if (i > 1) prompts.add(getPlayable(i, full, gender));
                prompts.add(TRILLION);

                n %= NUM_TRILLION;
                if (n == 0) return prompts;
            }

            i = (n / NUM_100M);
            if (i > 0)
            {
                if (i > 1) prompts.add(getPlayable(i, full, gender));
                prompts.add(UNITS_100M);

                n %= NUM_100M;
                if (n == 0) return prompts;
            }

            i = (n / NUM_10K);
            if (i > 0)
            {
                if (i > 1) prompts.add(getPlayable(i, full, gender));
                prompts.add(UNITS_10K);

                n %= NUM_10K;

                if (n == 0) return prompts;
            }

            i = (n / NUM_THOUSAND);
            if (i > 0)
            {
                if (i > 1) prompts.add(getPlayable(i, full, gender));
                prompts.add(THOUSAND);
                n %= NUM_THOUSAND;
                if (n <= 0) return prompts;
            }

            i = (n / NUM_HUNDRED);
            if (i > 0)
            {
                if (i > 1) prompts.add(getPlayable(i, full, gender));
                prompts.add(HUNDRED);
                n %= NUM_HUNDRED;
                if (n <= 0) return prompts;
            }

            // The final remainder, 1..99, indexes NUMBERS directly.
            if (n > 0)
            {
                prompts.add(NUMBERS[(int)n]);
            }

            return prompts;
        }

        // In digit mode zero is read as ZERO, and each digit, 0 included, goes through NUMBERS.
        if (n == 0) return ZERO;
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
            prompts.add(NUMBERS[c - '0']);
        }
        return prompts;
    }

    protected Playable getPlayable(String snum, boolean full, int gender)
        throws InvalidPromptArgumentException
    {
        // The base call throws when the text cannot be expanded.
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

        int j = s.indexOf('.');
        if (full)
        {
            boolean decimal = true;
            String whole = null;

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
            // The whole part, without its sign, is capped at 15 characters and spoken through the
            // long overload. When a point follows, i stays on it so the loop reads only the point
            // and the fraction.
            if (whole.length() > 15)
                throw new NumberFormatException("invalid number: " + snum);

            long number = Long.parseLong(whole);
            prompts.add(getPlayable(number, full, gender));
            if (!decimal) return prompts;
        }

        // Fraction digits, and in digit mode all digits, index NUMBERS, so a 0 becomes NUMBERS[0].
        // Example: "3.05" in full mode gives the prompts for 3, POINT, NUMBERS[0], NUMBERS[5].
        for ( ; i < cnum.length; i++)
        {
            char c = cnum[i];
            if (c == '.')
            {
                prompts.add(POINT);
                continue;
            }

            prompts.add(NUMBERS[c - '0']);
        }

        return prompts;
    }
}
