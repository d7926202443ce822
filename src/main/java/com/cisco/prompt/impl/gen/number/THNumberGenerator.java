/*
 * Speaks whole and decimal numbers in Thai as ConcatenatedPrompt sequences. The long overload
 * either reads every digit through NUMBERS or expands the value by Thai place values. It uses one
 * table per place from hundred thousands down to hundreds, and recurses for millions counts above
 * ten. The String overload defers to the superclass, sends the integer part to the long overload,
 * then reads the point and fractional digits one by one.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Thai NumberGenerator is generating just Cardinal numbers.
 */
public class THNumberGenerator extends NumberGenerator {
    /**
     * Returns <code>Playable</code> representation of <code>num</code> in Thai respecting <code>fullExpansion</code> and gender hints
     * @param num number to be converted
     * @param fullExpansion shall all digits be expanded or only significant
     * @param genderHint <code>int</code> value representing Gender
     * @return <code>Playable</code> representation of <code>num</code> in Thai respecting <code>fullExpansion</code> and gender token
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
                prompt.add(Constants.MINUS);
                lnum = Math.abs(lnum);
            }
            // Only the trillion count is checked; above 1000 the value is rejected, and otherwise
            // the million step covers everything from a million up.
            long digit = lnum / (1000l * 1000 * 1000 * 1000);
            if (digit > 1000) {
                throw (new NumberFormatException("invalid number: " + num));
            }

            // Millions counts up to 10 use a single TH_MILLIONS entry; larger counts are spoken
            // recursively and followed by MILLION, so 25,000,000 gives NUMBERS[25] then MILLION.
            digit = lnum / (1000 * 1000);
            if (digit > 0) {
                if (digit <= 10) {
                    prompt.add(Constants.TH_MILLIONS[(int) digit]);
                } else {
                    prompt.add(getPlayable(digit, fullExpansion, genderHint));
                    prompt.add(Constants.MILLION);
                }
                lnum = lnum % (1000 * 1000);
                if (lnum == 0) {
                    return prompt;
                }
            }

            // Each lower place uses its single digit as an index into its own table, and a zero
            // remainder ends early; 234,567 gives TH_HUNDRED_THOUSANDS[2], TH_TEN_THOUSANDS[3],
            // TH_THOUSANDS[4], TH_HUNDREDS[5], NUMBERS[67].
            digit = lnum / (100 * 1000);
            if (digit > 0) {
                prompt.add(Constants.TH_HUNDRED_THOUSANDS[(int) digit]);
                lnum = lnum % (100 * 1000);
                if (lnum == 0) {
                    return prompt;
                }
            }

            digit = lnum / (10 * 1000);
            if (digit > 0) {
                prompt.add(Constants.TH_TEN_THOUSANDS[(int) digit]);
                lnum = lnum % (10 * 1000);
                if (lnum == 0) {
                    return prompt;
                }
            }

            digit = lnum / 1000;
            if (digit > 0) {
                prompt.add(Constants.TH_THOUSANDS[(int) digit]);
                lnum = lnum % 1000;
                if (lnum == 0) {
                    return prompt;
                }
            }

            digit = lnum / 100;
            if (digit > 0) {
                prompt.add(Constants.TH_HUNDREDS[(int) digit]);
                lnum = lnum % 100;
                if (lnum == 0) {
                    return prompt;
                }
            }

            // The remainder is 1 to 99 and indexes NUMBERS directly, so that table needs at least
            // 100 entries.
            if (lnum > 0) {
                prompt.add(Constants.NUMBERS[(int) lnum]);
            }

            return prompt;
        } else {
            // Digit-by-digit mode returns the generic ZERO for zero, but a '0' inside a nonzero
            // value uses NUMBERS[0], as in the String overload's digit loop.
            if (lnum == 0) {
                return com.cisco.prompt.impl.gen.Constants.ZERO;
            }
            ConcatenatedPrompt prompt = new ConcatenatedPrompt();
            if (lnum < 0) {
                prompt.add(Constants.MINUS);
                lnum = Math.abs(lnum);
            }
            char[] cnum = String.valueOf(lnum).toCharArray();
            for (int i = 0; i < cnum.length; i++) {
                char curChar = cnum[i];
                prompt.add(Constants.NUMBERS[curChar - '0']);
            }
            return prompt;
        }
    }

    /**
     * Returns <code>Playable</code> representation of <code>num</code> in Thai respecting <code>fullExpansion</code> and gender hints
     * @param num number to be converted
     * @param fullExpansion shall all digits be expanded or only significant
     * @param genderHint <code>int</code> value representing Gender
     * @return <code>Playable</code> representation of <code>num</code> in Thai respecting <code>fullExpansion</code> and gender token
     * @throws InvalidPromptArgumentException
     * @see com.cisco.aif.audio.AudioToken
     */
    protected Playable getPlayable(String num, boolean fullExpansion, int genderHint) throws InvalidPromptArgumentException {
        // A non-null superclass result is returned as is; only null falls through to the Thai
        // handling.
        Playable prompt = super.getPlayable(num, fullExpansion, genderHint);
        if (prompt != null) {
            return prompt;
        }

        ConcatenatedPrompt cPrompt = new ConcatenatedPrompt();
        String snum = NumberFormat.expand(num);
        char[] cnum = snum.toCharArray();
        int j = 0;
        // A leading minus adds MINUS and skips the sign, so the parsed integer part is never
        // negative.
        if (cnum[0] == '-') {
            cPrompt.add(Constants.MINUS);
            j++;
        }

        int dpIndex = snum.indexOf('.');
        if (fullExpansion) {
            String snumHead;
            long number;

            boolean isDecimal = true;
            // Without a decimal point, j is set to the end so the digit loop adds nothing; with
            // one, j rests on the point so the loop starts with POINT.
            if (dpIndex == -1) {
                snumHead = j == 0 ? snum : snum.substring(j);
                j = cnum.length;
                isDecimal = false;
            } else {
                snumHead = snum.substring(j, dpIndex);
                j = dpIndex;
            }

            // The 15-character limit keeps the integer part at most 999,999,999,999,999, below the
            // long overload's limit.
            if (snumHead.length() > 15) {
                throw (new NumberFormatException("invalid number: " + num));
            }

            number = Long.parseLong(snumHead);
            if (!isDecimal) {
                cPrompt.add(getPlayable(number, fullExpansion, genderHint));
                return cPrompt;
            } else {
                cPrompt.add(getPlayable(number, fullExpansion, genderHint));
            }
        }

        // In full expansion this reads only the point and fractional digits; otherwise it reads
        // the whole expanded text, with '.' as POINT and each digit through NUMBERS.
        for (; j < cnum.length; j++) {
            char curChar = cnum[j];
            if (curChar == '.') {
                cPrompt.add(com.cisco.prompt.impl.gen.Constants.POINT);
            } else {
                cPrompt.add(Constants.NUMBERS[curChar - '0']);
            }
        }
        return cPrompt;

    }
}
