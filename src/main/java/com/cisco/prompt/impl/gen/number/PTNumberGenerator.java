/*
 * Speaks whole and decimal numbers in Portuguese as a ConcatenatedPrompt of prompt constants. The
 * long overload either reads the value digit by digit or expands it by scale, from trillions down
 * to units. For each scale it calls itself to speak the multiplier, and isAndNeeded decides
 * whether AND joins that scale to the rest. The String overload lets the superclass answer first,
 * sends the integer part to the long overload, and then reads any fractional digits one at a time.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Portuguese NumberGenerator is generating just Cardinal numbers.
 */
public class PTNumberGenerator extends NumberGenerator {

    /**
     * The trillion divisor needs long arithmetic because it exceeds the int range; the l suffix on
     * the first factor makes the whole product long.
     */
    private final static int NUM_HUNDRED = 100;
    private final static int NUM_THOUSAND = 1000;
    private final static int NUM_MILLION = 1000 * 1000;
    private final static int NUM_BILLION = 1000 * 1000 * 1000;
    private final static long NUM_TRILLION = 1000l * 1000 * 1000 * 1000;

    /**
     * Returns <code>Playable</code> representation of <code>num</code> in Portuguese respecting <code>fullExpansion</code> and gender hints
     * @param num number to be converted
     * @param fullExpansion shall all digits be expanded or only significant
     * @param genderHint <code>int</code> value representing Gender
     * @return <code>Playable</code> representation of <code>num</code> in Portuguese respecting <code>fullExpansion</code> and gender token
     * @see com.cisco.aif.audio.AudioToken
     */
    @Override
    protected Playable getPlayable(long num, boolean fullExpansion, int genderHint) {
        long lnum = num;
        if (fullExpansion) {
            if (lnum == 0) {
                return Constants.NUMBERS[0];
            }

            ConcatenatedPrompt prompt = new ConcatenatedPrompt();
            if (lnum < 0) {
                prompt.add(Constants.NEGATIVE);
                lnum = Math.abs(lnum);
            }

            // A trillion multiplier above 1000 is rejected, so the largest accepted magnitude is
            // just under 1001 trillion.
            long digit = lnum / NUM_TRILLION;
            if (digit > 1000) {
                throw (new NumberFormatException("invalid number: " + num));
            }

            if (digit > 0) {
                // Multipliers are spoken with gender hint 1, so they use the NUMBERS table
                // whatever hint the caller gave.
                prompt.add(getPlayable(digit, fullExpansion, 1));
                if (digit == 1) {
                    prompt.add(Constants.TRILLION);
                } else {
                    prompt.add(Constants.TRILLIONS);
                }
                lnum = lnum % NUM_TRILLION;
                // A zero remainder ends the prompt; otherwise AND is added only when isAndNeeded
                // finds a lone group below 100 or a whole number of hundreds.
                if (lnum == 0) {
                    return prompt;
                } else {
                    // determine if 'and' is needed
                    if (isAndNeeded(lnum, NUM_BILLION)) {
                        prompt.add(Constants.AND);
                    }
                }
            }

            digit = lnum / NUM_BILLION;
            if (digit > 0) {
                prompt.add(getPlayable(digit, fullExpansion, 1));
                if (digit == 1) {
                    prompt.add(Constants.BILLION);
                } else {
                    prompt.add(Constants.BILLIONS);
                }
                lnum = lnum % NUM_BILLION;
                if (lnum == 0) {
                    return prompt;
                } else {
                    // determine if 'and' is needed
                    if (isAndNeeded(lnum, NUM_MILLION)) {
                        prompt.add(Constants.AND);
                    }
                }
            }

            // Example: 2,000,300 gives multiplier 2, then MILLIONS, remainder 300;
            // isAndNeeded(300) is true, so AND follows, the thousand step is skipped, and the
            // hundreds step adds HUNDREDS[3] and returns.
            digit = lnum / NUM_MILLION;
            if (digit > 0) {
                prompt.add(getPlayable(digit, fullExpansion, 1));
                if (digit == 1) {
                    prompt.add(Constants.MILLION);
                } else {
                    prompt.add(Constants.MILLIONS);
                }
                lnum = lnum % NUM_MILLION;
                if (lnum == 0) {
                    return prompt;
                } else {
                    // determine if 'and' is needed
                    if (isAndNeeded(lnum, NUM_THOUSAND)) {
                        prompt.add(Constants.AND);
                    }
                }
            }

            digit = lnum / NUM_THOUSAND;
            if  (digit > 0) {
                // A thousand count of one speaks THOUSAND alone with no leading number. There is
                // no early return here, so a zero remainder simply passes through the later steps,
                // which add nothing.
                if (digit != 1) {
                    prompt.add(getPlayable(digit, fullExpansion, 1));
                }
                prompt.add(Constants.THOUSAND);
                lnum = lnum % NUM_THOUSAND;
                if  (lnum != 0) {
                    // determine if 'and' is needed
                    if (isAndNeeded(lnum, NUM_HUNDRED)) {
                        prompt.add(Constants.AND);
                    }
                }
            }

            digit = lnum / 100;
            if (digit > 0) {
                lnum = lnum % 100;
                // Exactly one hundred with nothing after it uses the HUNDRED constant from the
                // generic package; every other hundreds digit indexes the local HUNDREDS table, so
                // 125 gives HUNDREDS[1], AND, NUMBERS[25].
                if ((digit == 1) && (lnum == 0)) {
                    prompt.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                    return prompt;
                }
                prompt.add(Constants.HUNDREDS[(int) digit]);
                if  (lnum == 0) {
                    return prompt;
                }
                prompt.add(Constants.AND);
            }

            // The remainder is 1 to 99 and indexes the tables directly, so NUMBERS and NUMBERS_F
            // need at least 100 entries. Hints other than 0 and 1 switch to NUMBERS_F for values
            // ending in 1 or 2, except 11: 21 uses NUMBERS_F[21], while 13 uses NUMBERS[13].
            if (lnum > 0) {
                if (genderHint != 0 && genderHint != 1) {
                    //only 1 & 2 have feminine form for Cardinal Numbers
                    if ((lnum != 11) && ((lnum % 10 == 1) || (lnum % 10 == 2))) {
                        prompt.add(Constants.NUMBERS_F[(int) lnum]);
                    } else {
                        prompt.add(Constants.NUMBERS[(int) lnum]);
                    }
                } else {
                    prompt.add(Constants.NUMBERS[(int) lnum]);
                }
            }

            return prompt;
        } else {
            // In digit-by-digit mode zero is OH, and each '0' inside a nonzero value is also OH,
            // so -105 gives NEGATIVE, NUMBERS[1], OH, NUMBERS[5].
            if (lnum == 0) {
                return com.cisco.prompt.impl.gen.Constants.OH;
            }

            ConcatenatedPrompt prompt = new ConcatenatedPrompt();
            if (lnum < 0) {
                prompt.add(Constants.NEGATIVE);
                lnum = Math.abs(lnum);
            }
            char [] cnum = String.valueOf(lnum).toCharArray();
            for(int i = 0 ; i < cnum.length; i++) {
                char curChar = cnum[i];
                prompt.add((curChar == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[curChar - '0']);
            }
            return prompt;
        }
    }

    /**
     * Returns <code>Playable</code> representation of <code>num</code> in Portuguese respecting <code>fullExpansion</code> and gender hints
     * @param num number to be converted
     * @param fullExpansion shall all digits be expanded or only significant
     * @param genderHint <code>int</code> value representing Gender
     * @return <code>Playable</code> representation of <code>num</code> in Portuguese respecting <code>fullExpansion</code> and gender token
     * @throws com.cisco.prompt.InvalidPromptArgumentException
     * @see com.cisco.aif.audio.AudioToken
     */
    protected Playable getPlayable(String num, boolean fullExpansion, int genderHint) throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(num, fullExpansion, genderHint);
        if (prompt != null) {
            return prompt;
        }
        ConcatenatedPrompt cPrompt = new ConcatenatedPrompt();
        String snum = NumberFormat.expand(num);
        char[] cnum = snum.toCharArray();
        int j = 0;
        // A leading minus adds NEGATIVE and moves the start index past it, so parsing and digit
        // reading never see the sign.
        if (cnum[0] == '-') {
            cPrompt.add(Constants.NEGATIVE);
            j++;
        }

        if (fullExpansion) {
            boolean isDecimal = true;
            String snumHead;
            // Without a decimal point, j moves to the end so the digit loop below adds nothing;
            // with one, j stops on the point so the loop starts by adding POINT.
            int dpIndex = snum.indexOf('.');
            if (dpIndex == -1) {
                snumHead = j == 0 ? snum : snum.substring(j);
                j = cnum.length;
                isDecimal = false;
            } else {
                snumHead = snum.substring(j, dpIndex);
                j = dpIndex;
            }

            // Fifteen characters allow at most 999,999,999,999,999, within the range the long
            // overload accepts.
            if (snumHead.length() > 15) {
                throw (new NumberFormatException("invalid number: " + num));
            }

            Long lhs = new Long(snumHead);
            cPrompt.add(getPlayable(lhs.longValue(), fullExpansion, genderHint));

            if (!isDecimal) {
                return cPrompt;
            }
        }

        // Reads the remaining characters: '.' becomes POINT, '0' becomes OH and other digits index
        // NUMBERS. For expanded text 3.05 in full expansion this follows the integer prompt with
        // POINT, OH, NUMBERS[5].
        for (; j < cnum.length; j++) {
            char curChar = cnum[j];
            if (curChar == '.') {
                cPrompt.add(com.cisco.prompt.impl.gen.Constants.POINT);
            } else {
                cPrompt.add((curChar == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[curChar - '0']);
            }
        }

        return cPrompt;
    }

    // Logic for determining 'and'
    private boolean isAndNeeded(long numSections, long startUnitToLookAhead) {
        // Splits the value into three-digit groups from the right and counts the nonzero ones;
        // zero returns false at once. The loop runs until the quotient is zero, so section ends as
        // the leading group, which is the only nonzero group when count is 1. Thus 2,000,000 and
        // 300 need AND, while 150 and 1,250,000 do not.
        boolean and = false;
        int count = 0;

        if (numSections == 0) return false;
        long section;
        do {
            section = numSections % 1000;
            if (section != 0) {
                count++;
            }
            numSections /= 1000;
        } while (numSections > 0);

        if (count == 1) {
            // only one section
            // if not covered by former unit, then need and
            if (section < 100 || section % 100 == 0) and = true;
        }

        return and;
    }

}
