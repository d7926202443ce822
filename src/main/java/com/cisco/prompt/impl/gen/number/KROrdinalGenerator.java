/*
 * Builds KR ordinals: 1 to 100 come straight from ORDINALS. Any other value, zero and negatives
 * included, becomes a GeneratedNumber with the gender followed by ORD.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class KROrdinalGenerator extends OrdinalGenerator
{
    protected Playable getPlayable(int num, int gender)
        throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(num, gender);
        if (p != null) return p;

        if (num  >= 1 && num <= 100) return ORDINALS[num];

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(new GeneratedNumber(num, gender));
        prompts.add(ORD);
        return prompts;
    }
}
