/*
 * Produces a time prompt the same way as the Japanese generator, deferring to a non-null base
 * result first. It chooses a period prefix from the 24-hour value, folds the hour to 12-hour form,
 * and concatenates the prefix, GEN_HOUR[hour] and JP_MIN[minutes].
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class KRTimeGenerator extends TimeGenerator {
    protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial);

        if (p != null) {
            return p;
        }

        boolean am = true;
        Playable prompt = AM;
        Playable cprompt = null;

        if (colloquial) {
            // The day period is read before hour changes: 22 to 3 is night, 4 to 11 is morning, 12
            // to 17 is afternoon, and 18 to 21 is evening.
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

        // Catches 0:00 (folded to 12 with am true) as MIDNIGHT and 12:00 as NOON.
        if (hour == 12 && minutes == 0) {
            return am ? MIDNIGHT : NOON;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // For 9:30 non-colloquial the result is AM, GEN_HOUR[9], JP_MIN[30].
        prompts.add(colloquial ? cprompt : prompt);
        prompts.add(GEN_HOUR[hour]);
        prompts.add(JP_MIN[minutes]);

        return prompts;
    }
}
