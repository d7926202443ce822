package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Computes Spanish pronunciation of numeric values.
 * <I>Full</I> numbers are spoken in groups of trillions, millions,
 * thousands and hundreds, with gender agreement for hundreds and
 * numbers ending in one; other numbers are spoken digit by digit.
 */
public class ESNumberGenerator
    extends NumberGenerator
{

/**
 * @param  num  a long
 * @param  full should full number be spoken or individual digits?
 * @param  gender either INDEFINITE, MASCULINE, or FEMININE
 * @return a <I>Playable</I> prompt
 */
protected Playable getPlayable(long num, boolean full, int gender)
{
    long n = num;

    if (full) {
        if (n == 0) return Constants.NUMBERS[0];

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        if (n < 0) {
            prompts.add(Constants.NEGATIVE);
            n = Math.abs(n);
        }

        long i = n/1000000000000L;   // trillions

        if (i > 1000) {
            throw new NumberFormatException ("invalid number: " + num);
        }
        else if (i > 0) {
            if (i == 1) {
                // A count of one uses the singular TRILLION and masculine "one"; larger counts use
                // TRILLIONS.
                prompts.add(getPlayable(1, full, 1)); // masculine
                prompts.add(Constants.TRILLION);
            }
            else {
                // counts below 100 ending in one are spoken masculine
                if ((i<100) && (i%10 == 1)) {
                    prompts.add(getPlayable(i, full, 1)); // masculine
                    prompts.add(Constants.TRILLIONS);
                }
                else {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(Constants.TRILLIONS);
                }
            }

            if ((n %= 1000000000000L) == 0) return prompts;
        }

        // No billions step: counts above 999,999 are spoken within the millions count, as the long
        // scale does.
        i = n/1000000L;              // millions

        if (i > 0) {
            if (i == 1) {
                prompts.add(getPlayable(1, full, 1)); // masculine
                prompts.add(Constants.MILLION);
            }
            else {
                // counts below 100 ending in one, or whose thousands part
                // is below 100 and ends in one, are spoken masculine
                if (
                    ((i<100) && (i%10 == 1))
                    ||
                    (((i/1000)<100) && ((i/1000)%10 == 1))
                   )
                {
                    prompts.add(getPlayable(i, full, 1)); // masculine
                    prompts.add(Constants.MILLIONS);
                }
                else {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(Constants.MILLIONS);
                }
            }

            if ((n %= 1000000L) == 0) return prompts;
        }

        i = n/1000L;                 // thousands

        if (i > 0) {
            // A count of one thousand says THOUSAND alone, with no preceding "one".
            if (i != 1) {
                prompts.add(getPlayable(i, full, gender));
            }

            prompts.add(Constants.THOUSAND);
            if ((n %= 1000L) <= 0) return prompts;
        }

        i = n/100;                   // HUNDREDS

        if (i > 0) {
            // n now holds the tens and units that follow the hundreds word.
            n %= 100;
            if ((i == 1) && (n == 0)) {
                // exactly 100

                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                return prompts;
            }
            else if ((i == 1) && (n <= 99)) {
                // 1XX -- hundred prefix followed by the rest

                prompts.add(Constants.HUNDRED_PREFIX);
                prompts.add(getPlayable(n, full, gender));

                return prompts;
            }
            // Gender value 2 selects feminine hundreds, so 200..900 agree with the noun.
            if (gender == 2) prompts.add(Constants.ES_HUNDREDS_F[(int)i]); // feminine
            else             prompts.add(Constants.ES_HUNDREDS[(int)i]);
            if (n <= 0) return prompts;
        }

        // Generate tens and units.

        if (n > 0) {
            // if gender is Masc and (n % 10) is 1, then add a
            // different string to take into account agreement
            // with nouns.
            if ((gender == 1) && (n % 10 == 1)) {
                // floor divide by 10 gives the index of the tens
                i = n / 10;
                // Values ending in one agree in gender; the array index is the tens digit, e.g. 31
                // gives index 3.
                prompts.add(Constants.ES_TENS_ONE_M[(int)i]);

            }
            else if ((gender == 2) && (n % 10 == 1)) {
                // floor divide by 10 gives the index of the tens
                i = n / 10;
                prompts.add(Constants.ES_TENS_ONE_F[(int)i]);
            }
            else 
                prompts.add(Constants.NUMBERS[(int)n]);
        }

        return prompts;
    }
    else {
        if (n == 0) return com.cisco.prompt.impl.gen.Constants.OH;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        if (n < 0) {
            prompts.add(Constants.NEGATIVE);
            n = Math.abs(n);
        }

        char[] cnum = String.valueOf(n).toCharArray();

        for (int i = 0; i < cnum.length; ++i) {
            char c = cnum[i];
            prompts.add((c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c-'0']));
        }

        return prompts;
    }
}

/**
 * @param  snum   a string
 * @param  full  should full number be spoken or individual digits?
 * @param  gender either INDEFINITE, MASCULINE, or FEMININE
 * @return a <I>Playable</I> prompt
 */
protected Playable getPlayable(String snum, boolean full, int gender)
    throws InvalidPromptArgumentException
{
    Playable p;

    if ((p = super.getPlayable(snum, full, gender)) != null) return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    String s = NumberFormat.expand(snum); // expand exponents in input
    char[] cnum = s.toCharArray();
    int i = 0;

    if (cnum[0] == '-') {
        prompts.add(Constants.NEGATIVE);
        ++i;
    }

    if (full) {
        int j = s.indexOf('.');
        String whole;
        boolean empty = true, decimal = true;

        if (j == -1) {
            whole = i == 0 ? s : s.substring(i);
            i = cnum.length;
            decimal = false;
        }
        else {
            whole = s.substring(i, j);
            i = j;
        }

        Long lhs;

        if (whole.length() > 15) {
            throw new NumberFormatException ("invalid number: " + snum);
        }
        // The integer part is parsed and spoken by the long version, so group rules live in one
        // place.
        lhs = new Long(whole);
        prompts.add(getPlayable(lhs.longValue(), full, gender));

        if (! decimal)  return prompts;
    }

    for ( ; i < cnum.length; ++i) {
        char c = cnum[i];

        if (c == '.') {
            prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
        }
        else {
            prompts.add((c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c-'0']));
        }
    }

    return prompts;
}

}
