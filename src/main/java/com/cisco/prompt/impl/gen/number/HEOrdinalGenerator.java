/*
 * Builds Hebrew ordinal prompts. The base ordinal generator's prompt is used when it is non-null,
 * values from 1 to 10 use gendered ordinal tables, and larger values are spoken as the cardinal
 * number.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HEOrdinalGenerator extends OrdinalGenerator {

    protected Playable getPlayable(
            final int num, final int gender)
            throws InvalidPromptArgumentException {

        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Above 10, a GeneratedNumber with the same gender is used. Otherwise gender 1 picks
        // ORDINALS_M and any other gender picks ORDINALS_F, each indexed by num itself.
        if (num > 10) { // 1 = first, 2 = second...
            //11 and up - just cardinal number
            prompts.add(new GeneratedNumber(num, gender));
        } else {
            //from 1 to 10 - ordinals
            if (gender == 1) {
                prompts.add(Constants.ORDINALS_M[num]);
            } else {
                prompts.add(Constants.ORDINALS_F[num]);
            }
        }

        return prompts;
    }
}
