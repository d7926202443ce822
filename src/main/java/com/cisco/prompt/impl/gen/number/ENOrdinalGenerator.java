/*
 * Builds English ordinal prompts from an int. Up to 100 the ordinal is one table entry. Above
 * that, the part in whole hundreds or thousands is spoken as a cardinal GeneratedNumber, and only
 * the last piece uses an ordinal word: THOUSANDTH, HUNDREDTH or an ORDINALS entry.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ENOrdinalGenerator
    extends OrdinalGenerator
{

/**
 * Computes English pronunciation of ordinals. Ordinals up to 100
 * are taken directly from Constants.ORDINALS; larger ordinals are
 * compounded from a cardinal number for the hundreds and thousands
 * and an ordinal for the remainder.
 */
protected Playable getPlayable(int num, int gender)
    throws InvalidPromptArgumentException
{
    Playable p;

    if ((p = super.getPlayable(num, gender)) != null) return p;

    if (num <= 100) return Constants.ORDINALS[num];
    else {
        int mod10 = num % 10;

        if (mod10 == 0) {
            int mod1000 = num % 1000;

            // Multiples of 1000 say the thousands count and then THOUSANDTH, so 5000 gives
            // GeneratedNumber(5), THOUSANDTH.
            if (mod1000 == 0) {
                // clean thousand, etc.

                ConcatenatedPrompt prompts = new ConcatenatedPrompt();

                prompts.add(new GeneratedNumber(num/1000, gender));
                prompts.add(Constants.THOUSANDTH);

                return prompts;
            }
            else {
                // clean hundred, etc.

                ConcatenatedPrompt prompts = new ConcatenatedPrompt();

                // Other multiples of ten drop whole thousands first as a cardinal: for 2340 this
                // gives 2000, then 340 becomes 300 plus ORDINALS[40]; 2300 leaves 300, spoken as
                // GeneratedNumber(3), HUNDREDTH.
                if (num > 1000) {
                    int n = (num / 1000) * 1000;

                    num -= n;

                    prompts.add(new GeneratedNumber(n, gender));
                }

                int mod100 = num % 100;

                if (mod100 == 0) {
                    // clean hundredth, etc.

                    prompts.add(new GeneratedNumber(num/100, gender));
                    prompts.add(Constants.HUNDREDTH);

                    return prompts;
                }
                else {
                    if (num > 100) {
                        int n = (num / 100) * 100;

                        prompts.add(new GeneratedNumber(n, gender));
                    }

                    prompts.add(Constants.ORDINALS[mod100]);

                    return prompts;
                }
            }
        }
        else {
            // ugly ordinal

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            // For values that are not multiples of ten, the part above the last two digits is a
            // cardinal and those two digits an ordinal, so 123 gives GeneratedNumber(100), then
            // ORDINALS[23].
            int m = (num / 100) * 100;
            int t = num - m;

            prompts.add(new GeneratedNumber(m, gender));
            prompts.add(Constants.ORDINALS[t]);

            return prompts;
        }
    }
}
}
