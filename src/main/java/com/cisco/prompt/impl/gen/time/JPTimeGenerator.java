/*
 * Builds a spoken time prompt from a 24-hour hour and a minute, returning the base generator's
 * result whenever it is non-null. Otherwise it picks a day-period or AM/PM prefix, folds the hour
 * to 12-hour form, and joins that prefix with GEN_HOUR[hour] and JP_MIN[minutes]. Exact midnight
 * and noon come back as single prompts.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class JPTimeGenerator extends TimeGenerator {
    protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial);

        if (p != null) {
            return p;
        }

        boolean am = true;
        Playable prompt = AM;
        Playable cprompt = null;

        if (colloquial) {
            // The period is chosen from the unfolded 24-hour value, before hour is rewritten
            // below; for example, 14:05 gives IN_AFTERNOON.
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

        // This check runs after folding, so 0:00 (hour set to 12, am still true) yields MIDNIGHT
        // and 12:00 yields NOON, even in colloquial mode.
        if (hour == 12 && minutes == 0) {
            return am ? MIDNIGHT : NOON;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // For 14:05 colloquial the sequence is IN_AFTERNOON, GEN_HOUR[2], JP_MIN[5]; without
        // colloquial it starts with PM.
        prompts.add(colloquial ? cprompt : prompt);
        prompts.add(GEN_HOUR[hour]);
        prompts.add(JP_MIN[minutes]);

        return prompts;
    }
}
