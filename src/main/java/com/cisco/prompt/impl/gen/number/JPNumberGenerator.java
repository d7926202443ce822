/*
 * Turns a number into JP prompts, either spoken in full by groups of 10^12, 10^8 and 10^4 or read
 * digit by digit. The long overload splits the value into those groups and speaks each group count
 * by calling itself. It covers the last four digits with the JP_THOUSANDS, JP_HUNDREDS and NUMBERS
 * tables. The String overload lets the base class validate the text, then expands it. It speaks
 * the whole part through the long overload and reads fraction digits one by one after POINT, with
 * zeros after the point read as REI.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class JPNumberGenerator extends NumberGenerator
{

    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_MAN = 10000;
    private static final int NUM_OKU = 100000000;
    private static final long NUM_CHO = 1000000000000L;

    /**
     * Returns the last decimal digit: 1..9 come back directly and other values go through their
     * decimal text, so 18 gives 8 and 10 gives 0.
     */
    private static int getLastDigit(int num) {
        if (num > 0 && num <= 9) {
            return num;
        }

        String snum = String.valueOf(num);
        return Character.digit(snum.charAt(snum.length() - 1), 10);
    }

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
            long i = (n / NUM_CHO);
            if (i > NUM_THOUSAND)
            {
                throw new NumberFormatException("invalid number: " + num);
            }
            else if (i > 0)
            {
                // A count ending in 1 or 8 speaks the rest of the count, then ICCHO or HACCHO in
                // place of the last digit and CHO. So 18 gives the prompts for 10 then HACCHO, 1
                // gives ICCHO alone, and 20 gives the prompts for 20 then CHO.
                int digit = getLastDigit((int) i);
                if (digit != 1 && digit != 8) {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(CHO);
                } else {
                    int value = (int) i - digit;
                    if (value != 0)
                        prompts.add(getPlayable(value, full, gender));
                    prompts.add(digit == 1 ? ICCHO : HACCHO);
                }

                n %= NUM_CHO;
                if (n == 0) return prompts;
            }

            // Each lower group count, up to 9999, is spoken recursively before OKU or MAN, even
            // when it is 1.
            i = (n / NUM_OKU);
            if (i > 0)
            {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(OKU);

                n %= NUM_OKU;
                if (n == 0) return prompts;
            }

            i = (n / NUM_MAN);
            if (i > 0)
            {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(MAN);

                n %= NUM_MAN;

                if (n == 0) return prompts;
            }

            // Below 10^4 the thousands and hundreds digits each pick one prompt from JP_THOUSANDS
            // or JP_HUNDREDS, and the final 1..99 indexes NUMBERS. Example: 12345 gives
            // NUMBERS[1], MAN, JP_THOUSANDS[2], JP_HUNDREDS[3], NUMBERS[45].
            i = (n / 1000L);
            if (i > 0)
            {
                prompts.add(JP_THOUSANDS[(int)i]);
                n %= 1000L;
                if (n <= 0) return prompts;
            }

            i = (n / 100);
            if (i > 0)
            {
                prompts.add(JP_HUNDREDS[(int)i]);
                n %= 100;
                if (n <= 0) return prompts;
            }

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

    /**
     * 1. "1.5" => itchi ten go
     * 2. "01.5" => itchi ten go
     * 3. "00.5" => rei ten go
     * @throws InvalidPromptArgumentException
     */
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

        // The point index lets the loop below read a 0 digit as NUMBERS[0] before the point and as
        // REI after it.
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
            // The whole part, without its sign, is capped at 15 characters.
            if (whole.length() > 15)
                throw new NumberFormatException("invalid number: " + snum);

            long number = Long.parseLong(whole);
            if (!decimal)
            {
                prompts.add(getPlayable(number, full, gender));
                return prompts;
            }

            // A zero whole part before a point is spoken as REI rather than NUMBERS[0]. With a
            // point present, i stays on it so the loop reads only the point and the fraction.
            if (number == 0) {
                prompts.add(REI);
            } else {
                prompts.add(getPlayable(number, full, gender));
            }
        }

        // Outside full mode this reads everything after the sign, so "10.05" gives NUMBERS[1],
        // NUMBERS[0], POINT, REI, NUMBERS[5].
        for ( ; i < cnum.length; i++)
        {
            char c = cnum[i];
            if (c == '.')
            {
                prompts.add(POINT);
            }
            else
            {
                if (j == -1 || i < j) {
                    prompts.add(NUMBERS[c - '0']);
                } else {
                     prompts.add(c == '0' ? REI : NUMBERS[c - '0']);
                }
            }
        }

        return prompts;
    }
}
