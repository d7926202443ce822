/*
 * Turns numbers into Hebrew speech prompts, either as a full value with gendered forms and the
 * conjunction "and", or digit by digit. The long method splits the value into trillion, billion,
 * million and thousand groups. It passes each group count and the final remainder below 1000 to
 * sayHundredsRange, which appends the hundreds and builds a SystemPrompt name for the last two
 * digits. The string method parses the integer part, hands it to the long method, then reads any
 * fraction digit by digit. isZero decides whether a minus sign is spoken.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

public class HENumberGenerator extends NumberGenerator implements HEConstants {

    protected Playable getPlayable(
            final long num, final boolean full, final int gender) {

        long n = num;

        if (full) {

            // first stays true until some group has been spoken, and it decides whether later
            // words may take the "and" form.
            boolean first = true;
            if (n == 0) {
                return HE_NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (n < 0) {
                prompts.add(Constants.MINUS);
                n = Math.abs(n);
            }

            // Trillion counts of 1000 or more throw NumberFormatException.
            long i = n / NUM_TRILLION;
            if (i >= 1000) {
                throw new NumberFormatException("invalid number: " + num);
            }

            boolean bAddAnd = false;
            if (i > 0) {
                n = n % NUM_TRILLION;


                // A count of 1 says only the scale word, and 2 uses SHNEI. Larger counts go
                // through sayHundredsRange with gender 1.
                if (i > 2) {
                    sayHundredsRange(prompts, i, first, n == 0, false, 1);
                }

                if (i == 2) {
                    prompts.add(SHNEI);
                }

                prompts.add(Constants.TRILLION);
                first = false;
                if (n == 0) {
                    return prompts;
                }
            }


            i = n / (long) NUM_BILLION;
            if (i > 0) {
                n = n % (long) NUM_BILLION;


                // bAddAnd marks a group that ends the number after an earlier group, so its count
                // or scale word takes the "and" form. For example, 1,002,000,000 gives BILLION,
                // then SHNEI_A and MILLION.
                if (n == 0 && !first) {
                    bAddAnd = true;
                } else {
                    bAddAnd = false;
                }


                if (i > 2) {
                    sayHundredsRange(prompts, i, first, n == 0, false, 1);
                }


                if (i == 2) {
                    if (bAddAnd) {
                        prompts.add(SHNEI_A);
                    } else {
                        prompts.add(SHNEI);
                    }
                }


                if (i == 1 && bAddAnd) {
                    prompts.add(BILLION_A);
                } else {
                    prompts.add(Constants.BILLION);
                }
                first = false;
                if (n == 0) {
                    return prompts;
                }
            }


            i = n / (long) NUM_MILLION;
            if (i > 0) {
                n = n % (long) NUM_MILLION;


                if (n == 0 && !first) {
                    bAddAnd = true;
                } else {
                    bAddAnd = false;
                }


                if (i > 2) {
                    sayHundredsRange(prompts, i, first, n == 0, false, 1);
                }


                if (i == 2) {
                    if (bAddAnd) {
                        prompts.add(SHNEI_A);
                    } else {
                        prompts.add(SHNEI);
                    }
                }


                if (i == 1 && bAddAnd) {
                    prompts.add(MILLION_A);
                } else {
                    prompts.add(Constants.MILLION);
                }
                first = false;
                if (n == 0) {
                    return prompts;
                }
            }


            i = n / (long) NUM_TOUSAND;
            if (i > 0) {
                n = n % (long) NUM_TOUSAND;


                if (n == 0 && !first) {
                    bAddAnd = true;
                } else {
                    bAddAnd = false;
                }


                // Thousand counts from 1 to 10 have whole-word prompts in HE_TOUSAND or
                // HE_TOUSAND_AND, indexed by the count. From 11 up, the count is spoken through
                // sayHundredsRange and followed by THOUSAND.
                if (i <= 10) {  // special names for 1000, 2000... 10000
                    if (bAddAnd) {
                        prompts.add(HE_TOUSAND_AND[(int) i]);
                    } else {
                        prompts.add(HE_TOUSAND[(int) i]);
                    }
                } else {
                    sayHundredsRange(prompts, i, first, n == 0, false, 1);
                    prompts.add(Constants.THOUSAND);
                }
                first = false;
                if (n <= 0) {
                    return prompts;
                }
            }

            //just normal number
            i = n;

            // The remainder here is 1 to 999, because each earlier group returns once nothing is
            // left. Only this group uses the caller's gender, and it is the one flagged as the
            // hundreds range.
            sayHundredsRange(prompts, i, first, false, true, gender);


            return prompts;
        }

        if (n == 0) {
            return com.cisco.prompt.impl.gen.Constants.OH;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        if (n < 0) {
            prompts.add(Constants.MINUS);
            n = Math.abs(n);
        }

        // Example: 307 gives 3, OH, 7.
        char[] cnum = String.valueOf(n).toCharArray();
        for (int i = 0; i < cnum.length; i++) {
            char c = cnum[i];
            prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.OH : HE_NUMBERS[c - '0']);
        }

        return prompts;
    }

    protected Playable getPlayable(
            final String snum, final boolean full, final int gender)
            throws InvalidPromptArgumentException {

        Playable p = super.getPlayable(snum, full, gender);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        String s = NumberFormat.expand(snum);

        char[] cnum = s.toCharArray();
        int i = 0;

        // The minus is skipped when no digit from 1 to 9 appears, so "-0.0" is spoken without it.
        // i still moves past the sign.
        if (cnum[0] == '-') {
            i++;
            if (!isZero(cnum)) {
                prompts.add(Constants.MINUS);
            }
        }

        if (full) {
            String whole = null;
            boolean empty = true,
                    decimal = true;
            int j = s.indexOf('.');
            if (j == -1) {
                whole = (i == 0) ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                i = j;
            }

            // At most 15 integer digits are accepted. The integer part is parsed to a long and
            // spoken by the long method, so it must be a valid long string.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            Long lhs = new Long(whole);

            prompts.add(getPlayable(lhs.longValue(), full, gender));

            if (!decimal) {
                return prompts;
            }
        }

        // Fraction digits say zero as ZERO, not the OH used by the long digit reading. In non-full
        // mode, every character after any sign is read this way, with '.' as POINT.
        for (; i < cnum.length; i++) {
            char c = cnum[i];
            if (c == '.') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
            } else {
                prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.ZERO : HE_NUMBERS[c - '0']);
            }
        }

        return prompts;
    }

    /**
     * Returns true when no character is a digit from 1 to 9, and stops at the first such digit it
     * finds. Signs, points and zeros are ignored.
     */
    private boolean isZero(final char[] cnum) {
        boolean isZero = true;
        for (int i = 0; i < cnum.length && isZero; i++) {
            if (cnum[i] == '1' ||
                    cnum[i] == '2' ||
                    cnum[i] == '3' ||
                    cnum[i] == '4' ||
                    cnum[i] == '5' ||
                    cnum[i] == '6' ||
                    cnum[i] == '7' ||
                    cnum[i] == '8' ||
                    cnum[i] == '9') {
                isZero = false;
            }
        }
        return isZero;
    }

    //Hebrew number saying
    private static final int NUM_HUNDRED = 100;
    private static final int NUM_TOUSAND = 1000;
    private static final int NUM_MILLION = 1000000;
    private static final int NUM_BILLION = 1000000000;
    private static final long NUM_TRILLION = 1000000000000L;

    /**
     * The hundreds digit takes the plain prompt for a first group, or for a non-final group with a
     * nonzero remainder; otherwise it takes the "and" prompt. Saying the hundreds clears
     * firstGroup and lastGroup, so the tens-and-units part that follows is never treated as first
     * or last.
     */
    private void sayHundredsRange(ConcatenatedPrompt prompts,
                                 long i, //number to say
                                 boolean firstGroup, // if this is first group
                                 boolean lastGroup, // if this is last group
                                 boolean hundredRange,  //if this is hundreds range
                                 int gender) {
        //split into hundreds and the rest; say hundreds, with "and" where needed
        //i should be under 1000
        long unitsHundrets = i / 100;
        long rem = i % 100;


        if (unitsHundrets > 0) {

            if (firstGroup || (!lastGroup && rem != 0)) {
                prompts.add(HE_HUNDREDS[(int) unitsHundrets]);
            } else {
                prompts.add(HE_HUNDREDS_AND[(int) unitsHundrets]);
            }
            firstGroup = false;
            lastGroup = false;
        }

        //say the end
        if (rem > 0) {

            String promptName;
            String promptDesc;

            //check for "and"
            if (firstGroup || (!lastGroup && !((rem < 20 && unitsHundrets > 0 && !hundredRange) || (rem < 20 && hundredRange)))) {
                // Gender 1 selects the masculine name. Every other value, including 0, selects the
                // feminine one.
                if (gender == 1) {
                    promptName = "gen\\number\\" + rem + "_m";
                    promptDesc = rem + " (male)";
                } else {
                    promptName = "gen\\number\\" + rem + "_f";
                    promptDesc = rem + " (female)";
                }
            } else {

                if (gender == 1) {
                    promptName = "gen\\number\\" + rem + "_m_a";
                    promptDesc = "and " + rem + " (male)";
                } else {
                    promptName = "gen\\number\\" + rem + "_f_a";
                    promptDesc = "and " + rem + " (female)";
                }
            }
            SystemPrompt p = new SystemPrompt(promptName, promptDesc);
            prompts.add(p);
        }
    }
}
