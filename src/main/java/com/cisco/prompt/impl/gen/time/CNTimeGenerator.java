package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * a time generator that speaks times as a period of the day (midnight,
 * AM, noon or PM), followed by the hour, "o'clock" and the minutes.
 */

public class CNTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, 
                                   boolean colloquial) 
        throws InvalidPromptArgumentException {

        Playable p = super.getPlayable(hour, minutes, colloquial);
        if (p != null) {
            return p;
        }

        boolean am = true;
        Playable prefix = AM;
        
        // noon and midnight get their own prefixes, and hour 0 is played as 12, so 0:05 plays
        // midnight, twelve, o'clock.
        if (hour == 12) {
            am = false;
            prefix = NOON;
        } else if (hour > 12) {
            am = false;
            prefix = PM;
            hour -= 12;
        } else if (hour == 0) {
            prefix  = MIDNIGHT;
            hour = 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(prefix);
        prompts.add(GEN_HOUR[hour]);
        prompts.add(OCLOCK);

        if (minutes != 0) {
            // GEN_MIN is indexed by the raw minutes value; on the hour GEN_MIN[0] is played
            // without the minute word.
            prompts.add(GEN_MIN[minutes]);
            prompts.add(MINUTE);
        } else {
            prompts.add(GEN_MIN[0]);
        }

        return prompts;
    }
}
