/*
 * Speaks the hour as a plain number followed by OCLOCK, then the minute number and MINUTES, unless
 * the base generator already returned a prompt.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class THTimeGenerator extends TimeGenerator {
    protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial);

        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(new GeneratedNumber(hour));
        prompts.add(OCLOCK);

        // The hour is not folded, so 14:00 gives 14, OCLOCK, while 14:30 also adds 30, MINUTES.
        if (minutes != 0) {
            prompts.add(new GeneratedNumber(minutes));
            prompts.add(MINUTES);
        }

        return prompts;
    }
}
