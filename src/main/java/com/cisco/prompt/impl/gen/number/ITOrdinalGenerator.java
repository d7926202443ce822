/*
 * Builds IT ordinal prompts for an int, with gender 2 choosing the feminine prompt sets. Values up
 * to 100 come straight from the ordinal tables. Above 100, exact thousands and exact hundreds end
 * in a THOUSANDTH or HUNDREDTH word. Any other value puts a GeneratedNumber for its hundreds part
 * before an ordinal for its last two digits.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ITOrdinalGenerator extends OrdinalGenerator
{
    protected Playable getPlayable(int num, int gender)
        throws InvalidPromptArgumentException
    {

        // A non-null result from the base class is returned as is.
        Playable p = super.getPlayable(num, gender);
        if (p != null) return p;

        // Example for 2305: numThousExp is 2000, numHdredsExp is 2300 and numTensAndUnits is 5.
        int numThousExp = num / 1000 * 1000;
        int numHdredsExp = num / 100 * 100;

        int numTensAndUnits = num - numHdredsExp;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (num > 100)
        {

            if (num % 1000 == 0)
            {
                // A count of one thousand is not spoken, so 1000 gives only the THOUSANDTH word,
                // while 3000 gives a GeneratedNumber of 3 first.
                if (num / 1000 != 1)
                {
                    prompts.add(new GeneratedNumber(num / 1000));
                }

                if (gender == 2)
                {
                    prompts.add(THOUSANDTH_F);
                }
                else
                {
                    prompts.add(THOUSANDTH);
                }

                return prompts;
            }
            else if (num % 100 == 0)
            {

                if (num / 100 != 1)
                {
                    // With thousands present the two parts are added separately: 2300 gives
                    // GeneratedNumber(2000), GeneratedNumber(3), then HUNDREDTH, while 500 gives
                    // GeneratedNumber(5), then HUNDREDTH.
                    if (num / 1000 > 0)
                    {
                        prompts.add(new GeneratedNumber(numThousExp));
                        prompts.add(new GeneratedNumber((num - numThousExp) / 100));
                    }
                    else
                    {

                        prompts.add(new GeneratedNumber(num / 100));
                    }
                }

                if (gender == 2)
                {
                    prompts.add(HUNDREDTH_F);
                }
                else
                {
                    prompts.add(HUNDREDTH);
                }

                return prompts;
            }
            else
            {

                // 105 gives GeneratedNumber(100) and SUFFIX_ORDINALS[5], while 125 gives
                // GeneratedNumber(100) and the result for 25.
                prompts.add(new GeneratedNumber(numHdredsExp));
                if (numTensAndUnits < 10)
                {
                    if (gender == 2)
                    {
                        prompts.add(SUFFIX_ORDINALS_F[numTensAndUnits]);
                    }
                    else
                    {
                        prompts.add(SUFFIX_ORDINALS[numTensAndUnits]);
                    }

                }
                else
                {
                    prompts.add(genTensAndUnitsOrd(numTensAndUnits, gender));
                }

            }

        }
        else if(num <= 100)
        {

            prompts.add(genTensAndUnitsOrd(num, gender));
        }
        return prompts;
    }

    /**
     * Gender 0 and 1 share ORDINALS, gender 2 uses ORDINALS_F, and any other gender yields
     * EmptyPrompt.prompt.
     */
    private Playable genTensAndUnitsOrd(int num, int gender)
    {

        if ((gender == 1) || (gender == 0))
        {
            return ORDINALS[num];
        }
        else if (gender == 2)
        {
            return ORDINALS_F[num];
        }
        else
        {
            return EmptyPrompt.prompt;
        }
    }
}
