package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class FRNumberGenerator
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

    // Indefinite is turned into masculine before recursion, so sub-groups never see gender 0.
    if (gender == 0) gender = 1;    // indefinite is spoken as masculine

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
            prompts.add(getPlayable(i, full, gender));
            prompts.add(Constants.TRILLION);
            if ((n %= 1000000000000L) == 0) return prompts;
        }

        i = n/1000000000L;           // billions

        if (i > 0) {
            prompts.add(getPlayable(i, full, gender));
            prompts.add(Constants.BILLION);
            if ((n %= 1000000000L) == 0) return prompts;
        }

        i = n/1000000L;              // millions

        if (i > 0) {
            prompts.add(getPlayable(i, full, gender));
            prompts.add(Constants.MILLION);
            if ((n %= 1000000L) == 0) return prompts;
        }

        i = n/1000L;                 // thousands

        if (i > 0) {
            // A count of one omits the "one" before THOUSAND; the hundreds step does the same.
            if (i != 1) {
                prompts.add(getPlayable(i, full, gender));
            }

            prompts.add(Constants.THOUSAND);
            if ((n %= 1000L) <= 0) return prompts;
        }

        i = n/100;                   // HUNDREDS

        if (i > 0) {
            if (i != 1) {
                prompts.add(getPlayable(i, full, gender));
            }

            prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            if ((n %= 100) <= 0) return prompts;
        }

        // Generate the tens and units. The TENS_ONE_F list takes
        // account of the declension of the word one according
        // to the gender.
        if (n > 0) {
            // if gender is Fem. and (n % 10) is 1, then add a
            // different string to take into account agreement
            // with nouns.
            if ((gender == 2) && (n % 10 == 1)) {
                // floor divide by 10 gives the index of the tens
                i = n / 10;
                prompts.add(Constants.TENS_ONE_F[(int)i]);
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
    // This is set before the superclass call, so the superclass also receives masculine instead of
    // indefinite.
    if (gender == 0) gender = 1;    // indefinite is spoken as masculine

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
        // Leading zeros and a leading '+' are accepted by Long parsing, while other non-digit text
        // throws.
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
