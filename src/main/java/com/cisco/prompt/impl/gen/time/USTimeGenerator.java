/*
 * Speaks a time in 12-hour form, hour first, then minutes, then the period, after deferring to a
 * non-null base result. Colloquial mode picks a day-period phrase from the 24-hour hour; otherwise
 * AM or PM is used. Exact midnight and noon are returned as single prompts.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class USTimeGenerator extends TimeGenerator {
    protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial);

        if (p != null) {
            return p;
        }

        boolean am = true;
        Playable prompt = AM;
        Playable cprompt = null;

        if (colloquial) {
            // The period is computed before hour is folded; for example, 19:00 gives IN_EVENING
            // even though the spoken hour becomes 7.
            if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
                cprompt = AT_NIGHT;
            } else if (hour >= 4 && hour < 12) {
                cprompt = IN_MORNING;
            } else if (hour >= 12 && hour < 18) {
                cprompt = IN_AFTERNOON;
            } else {
                cprompt = IN_EVENING;
            }
        }

        if (hour == 12) {
            am = false;
            prompt = PM;
        } else if (hour > 12) {
            am = false;
            prompt = PM;
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }

        // Reached only after folding, so 0:00 becomes MIDNIGHT and 12:00 becomes NOON; 0:30
        // instead continues as 12, 30, AM.
        if (hour == 12 && minutes == 0) {
            return am ? MIDNIGHT : NOON;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(new GeneratedNumber(hour));

        // Zero minutes add nothing, so 3:00 PM is just 3 then PM.
        if (minutes != 0) {
            // Single-digit minutes get OH first; for example, 9:05 becomes 9, OH, 5, AM, while
            // 9:15 becomes 9, 15, AM.
            if (minutes < 10) {
                prompts.add(com.cisco.prompt.impl.gen.Constants.OH);
                prompts.add(new GeneratedNumber(minutes));
            } else {
                prompts.add(new GeneratedNumber(minutes));
            }
        }

        // The period goes last, after the minutes.
        prompts.add(colloquial ? cprompt : prompt);

        return prompts;
    }
}
