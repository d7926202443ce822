package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * OrdinalGenerator for Thai language
 */
public class THOrdinalGenerator extends OrdinalGenerator {

    /**
     * Returns Playable representation of <code>num</code> in Thai Ordinal form.
     * @param num number to be converted
     * @param genderHint <code>int</code> value representing Gender
     * @return <code>Playable</code> representation of <code>num</code> in Thai Ordinal form respecting <code>genderHint</code>.
     * @throws InvalidPromptArgumentException
     */
    @Override
    protected Playable getPlayable(int num, int genderHint) throws InvalidPromptArgumentException {
        Playable prompt = super.getPlayable(num, genderHint);
        if (prompt != null) {
            return prompt;
        }
        ConcatenatedPrompt cPrompt = new ConcatenatedPrompt();
        // The ordinal is the TEE token followed by the cardinal number spoken with the same gender
        // hint.
        cPrompt.add(Constants.TEE);
        cPrompt.add(new GeneratedNumber(num, genderHint));
        return cPrompt;
    }

}
