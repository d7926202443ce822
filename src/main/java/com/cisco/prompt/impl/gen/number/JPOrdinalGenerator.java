/*
 * Builds a JP ordinal as a GeneratedNumber for the value and gender followed by BAN, unless the
 * base OrdinalGenerator already returns a prompt.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class JPOrdinalGenerator extends OrdinalGenerator
{

    protected Playable getPlayable(int num, int gender)
        throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(num, gender);
        if (p != null) return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(new GeneratedNumber(num, gender));
        prompts.add(BAN);
        return prompts;
    }
}
