/*
 * Builds Spanish ordinal prompts by splitting an int into thousands, hundreds, and tens and units,
 * taking each part from a gender-specific table and joining them in that order. Genders 0 and 1
 * share the thousands and hundreds tables, gender 2 uses the feminine ones, and any other gender
 * adds no table word.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ESOrdinalGenerator
    extends OrdinalGenerator
{

protected Playable getPlayable(int num, int gender)
    throws InvalidPromptArgumentException
{
    Playable p;

    if ((p = super.getPlayable(num, gender)) != null) return p;

    // For 2345 the parts are 2000, 300 and 45; a zero part still looks up index 0, as 45 does for
    // both thousands and hundreds.
    int numThousExp = (num/1000)*1000;
    int numHdredsExp = (num/100)*100;
    int numTensAndUnits = num - numHdredsExp;
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    prompts.add(genThousOrd(numThousExp, gender));
    prompts.add(genHundsOrd(numHdredsExp - numThousExp, gender));
    prompts.add(genTensAndUnitsOrd(numTensAndUnits, gender));

    return prompts;
}

private Playable
genTensAndUnitsOrd(int num, int gender)
{
    if (gender == 0) {          // indefinite
        return Constants.ORDINALS[num];
    }
    else if (gender == 1) {     // masculine
        // Masculine forms are taken only for units 1 and 3; other masculine values use the
        // indefinite table.
        if ((num % 10 == 1) || (num % 10 == 3)) {
            return Constants.ORDINALS_M[num];
        }
        else {
            return Constants.ORDINALS[num];
        }
    }
    else if (gender == 2) {     // feminine
        return Constants.ORDINALS_F[num];
    }
    else {
        // Gender other than Indefinite, Feminine, and Masculine.
        return EmptyPrompt.prompt;
    }
}

private Playable
genThousOrd(int num, int gender)
{
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    int numThous = num/1000;

    // At ten thousand and above, the count is spoken as a cardinal and index 1 then supplies the
    // single thousandth word, so 15000 gives GeneratedNumber(15), then THOUSANDS_ORDINALS[1].
    if (numThous > 9) {
        prompts.add(new GeneratedNumber(numThous, gender));
         numThous = 1;
    }

    if ((gender == 0) || (gender == 1)) {   // indefinite or masculine
        prompts.add(Constants.THOUSANDS_ORDINALS[numThous]);
    }
    else if (gender == 2) {                 // feminine
        prompts.add(Constants.THOUSANDS_ORDINALS_F[numThous]);
    }

    return prompts;
}

private Playable
genHundsOrd(int num, int gender)
{
    if ((gender == 0) || (gender == 1)) {   // indefinite or masculine
        return Constants.HUNDREDS_ORDINALS[num/100];
    }
    else if(gender == 2) {                  // feminine
        return Constants.HUNDREDS_ORDINALS_F[num/100];
    }
    else {
        // Gender other than Indefinite, Feminine, and Masculine.
        return EmptyPrompt.prompt;
    }
}

}
