/*
 * Builds Portuguese ordinals by splitting the number into a thousands part, a hundreds part and a
 * tens-and-units part, each added only when positive. Thousands use GeneratedOrdinal on the
 * thousands count followed by the thousandth word, while the other two parts index ordinal tables.
 * Gender hint 2 picks the _F tables, and 0 or 1 pick the plain ones.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedOrdinal;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * OrdinalGenerator for Portuguese language
 */
public class PTOrdinalGenerator extends OrdinalGenerator {

    /**
     * Returns Playable representation of <code>num</code> in Portuguese Ordinal form.
     * @param num number to be converted
     * @param genderHint <code>int</code> value representing Gender
     * @return <code>Playable</code> representation of <code>num</code> in Portuguese Ordinal form respecting <code>genderHint</code>.
     * @throws InvalidPromptArgumentException
     */
    @Override
    protected Playable getPlayable(int num, int genderHint) throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(num, genderHint);
        if (prompt != null) return prompt;

        // Example: 2345 gives 2000, 2300 and 45, so GeneratedOrdinal(2) with THOUSANDTH, then
        // HUNDREDS_ORDINALS[3], then ORDINALS[45]. A negative number leaves every part at or below
        // zero and yields an empty prompt.
        int numThousExp = (num / 1000) * 1000;
        int numHdredsExp = (num / 100) * 100;
        int numTensAndUnits = num - numHdredsExp;

        ConcatenatedPrompt cPrompt = new ConcatenatedPrompt();
        if (numThousExp > 0) {
            cPrompt.add(genThousOrd(numThousExp, genderHint));
        }

        if (numHdredsExp - numThousExp > 0) {
            cPrompt.add(genHundsOrd(numHdredsExp - numThousExp, genderHint));
        }

        if ( numTensAndUnits > 0) {
            cPrompt.add(genTensAndUnitsOrd(numTensAndUnits, genderHint));
        }

        return cPrompt;
    }

    private Playable genTensAndUnitsOrd(int num, int genderHint) {
        if (genderHint == 0 || genderHint == 1) {
            return Constants.ORDINALS [num];
        } else if (genderHint == 2) {
            return Constants.ORDINALS_F [num];
        }

        // Hints other than 0, 1 and 2 give EmptyPrompt here and in genHundsOrd, while genThousOrd
        // still adds the count but no thousandth word.
        return EmptyPrompt.prompt;
    }

    private Playable genThousOrd(int num, int genderHint) {

        ConcatenatedPrompt cPrompt = new ConcatenatedPrompt();
        int numThous = num / 1000;
        cPrompt.add(new GeneratedOrdinal(numThous, genderHint));
        if (genderHint == 0 || genderHint == 1) {
            cPrompt.add(Constants.THOUSANDTH);
        } else if (genderHint == 2) {
            cPrompt.add(Constants.THOUSANDTH_F);
        }

        return cPrompt;
    }

    private Playable genHundsOrd(int num, int genderHint) {
        int numHdreds = num / 100;

        if (genderHint == 0 || genderHint == 1) {
            return Constants.HUNDREDS_ORDINALS [numHdreds];
        } else if (genderHint == 2) {
            return Constants.HUNDREDS_ORDINALS_F [numHdreds];
        }

        return EmptyPrompt.prompt;
    }

}
