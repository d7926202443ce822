/*
 * Turns a number, given as a long or as a numeric string, into a chain of English prompts. In full
 * mode the value is cut from the top into trillion, billion, million, thousand and hundred groups.
 * Each group count is spoken by a recursive call and followed by its scale word, and what is left
 * below one hundred comes from a table. Otherwise each digit is spoken alone, with zero as OH, and
 * a decimal fraction is read that same way after POINT.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Computes English pronunciation of numeric values.
 * <I>Full</I> numbers are spoken in groups of trillions, billions,
 * millions, thousands and hundreds; other numbers are spoken
 * digit by digit.
 */
public class ENNumberGenerator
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

        // Counts above 1000 trillion are rejected; 5,000,000,000,007 gives NUMBERS[5] and
        // TRILLION, then the zero billion, million, thousand and hundred counts add nothing before
        // NUMBERS[7].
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
            prompts.add(getPlayable(i, full, gender));
            prompts.add(Constants.THOUSAND);
            if ((n %= 1000L) <= 0) return prompts;
        }

        i = n/100;                   // HUNDREDS

        if (i > 0) {
            prompts.add(getPlayable(i, full, gender));
            prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            if ((n %= 100) <= 0) return prompts;
        }

        // The remainder here is 1 to 99 and indexes NUMBERS directly, so 234 ends as NUMBERS[2],
        // HUNDRED, then NUMBERS[34].
        if (n > 0) prompts.add(Constants.NUMBERS[(int)n]);

        return prompts;
    }
    else {
        // Digit mode speaks a whole zero and each 0 digit as OH: -305 gives NEGATIVE, NUMBERS[3],
        // OH, NUMBERS[5].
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

    // A non-null prompt from the superclass takes precedence and is returned unchanged.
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

        // Without a point, i jumps to the end so the digit loop below adds nothing; with one, i
        // stops on the point so that loop speaks POINT and then each fraction digit.
        if (j == -1) {
            whole = i == 0 ? s : s.substring(i);
            i = cnum.length;
            decimal = false;
        }
        else {
            whole = s.substring(i, j);
            i = j;
        }

        if (whole.length() > 15) {
            throw new NumberFormatException ("invalid number: " + snum);
        }

        // Each group speaks the digits left of its scale by recursion on this method and adds the
        // scale word; 12345678901234 speaks 12, then TRILLION, and the remaining twelve digits,
        // after strip0, go on to the billion test.
        if (whole.length() > 12)
        {
            // trillions

            int k = whole.length() - 12;
            prompts.add(getPlayable(whole.substring(0, k), full, gender));
            prompts.add(Constants.TRILLION);
            empty = false;
            whole = strip0(whole.substring(k));
            if ((whole.length() == 0) && ! decimal) return prompts;
        }

        if (whole.length() > 9) {
            // billions

            int k = whole.length() - 9;
            prompts.add(getPlayable(whole.substring(0, k), full, gender));
            prompts.add(Constants.BILLION);
            empty = false;
            whole = strip0(whole.substring(k));
        }

        if (whole.length() > 6) {
            // millions

            int k = whole.length() - 6;
            prompts.add(getPlayable(whole.substring(0, k), full, gender));
            prompts.add(Constants.MILLION);
            empty = false;
            whole = strip0(whole.substring(k));
        }

        if (whole.length() > 3) {
            // thousands

            int k = whole.length() - 3;
            prompts.add(getPlayable(whole.substring(0, k), full, gender));
            prompts.add(Constants.THOUSAND);
            empty = false;
            whole = strip0(whole.substring(k));
        }

        if (whole.length() > 2) {
            // HUNDREDS

            int k = whole.length() - 2;
            prompts.add(getPlayable(whole.substring(0, k), full, gender));
            prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            empty = false;
            whole = strip0(whole.substring(k));
        }

        // With two digits left, a first digit of 2 or more picks TENS and keeps the unit for the
        // step below (45 gives TENS[4], then NUMBERS[5]); otherwise the second digit indexes TEENS
        // (17 gives TEENS[7]) and nothing remains.
        if (whole.length() == 2) {
            int num = whole.charAt(0) - '0';

            if (num >= 2) {
                // tens

                prompts.add(Constants.TENS[num]);
                empty = false;
                whole = whole.substring(1);
            }
            else {
                // ten to nineteen

                num = whole.charAt(1) - '0';
                prompts.add(Constants.TEENS[num]);
                empty = false;
                whole = "";
            }
        }

        // A lone 0 is spoken only if no group or tens word was added, so "0" gives NUMBERS[0]
        // while "20" stays TENS[2] alone.
        if (whole.length() == 1) {
            if (whole.charAt(0) != '0') {
                prompts.add(Constants.NUMBERS[whole.charAt(0) - '0']);
            }
            else if (empty) {
                prompts.add(Constants.NUMBERS[0]);
            }
        }

        if (! decimal)  return prompts;
    }

    // Reads the remaining characters one by one, '.' as POINT and 0 as OH: "12.05" gives TEENS[2],
    // POINT, OH, NUMBERS[5].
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
