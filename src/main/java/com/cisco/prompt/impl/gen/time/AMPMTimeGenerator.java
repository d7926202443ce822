package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * a time generator that speaks times in AM/PM format. colloquial
 * times end in "at night" from 22:00 until 04:00, "in the morning"
 * until noon, "in the afternoon" until 18:00 and "in the evening"
 * otherwise.
 * <p>
 * non-colloquial times are spoken as the hour, "and" with the minutes
 * if they are not zero, then AM or PM.
 */

public class AMPMTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, 
                                   boolean colloquial) 
        throws InvalidPromptArgumentException {

        // a non-null result from the base class takes precedence and is returned unchanged.
        Playable p = super.getPlayable(hour, minutes, colloquial);
        if (p != null) {
            return p;
        }
        
        boolean am = true;
        Playable suffix = AM;
        Playable csuffix = null;

        if (colloquial) {
            // colloquial periods use the 24-hour value, so they are chosen before the hour is
            // folded to 12-hour form.
            if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
                csuffix = AT_NIGHT;
            } else if (hour >= 4 && hour < 12) {
                csuffix = IN_MORNING;
            } else if (hour >= 12 && hour < 18) {
                csuffix = IN_AFTERNOON;
            } else {
                csuffix = IN_EVENING;
            }
        }

        // noon stays 12 but takes PM; midnight becomes 12 AM, e.g. 0:30 plays twelve and thirty
        // AM.
        if (hour == 12) {
            am = false;
            suffix = PM;
        } else if (hour > 12) {
            am = false;
            suffix = PM;
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(GEN_HOUR[hour]);

        if (minutes != 0) {
            prompts.add(AND);
            prompts.add(new GeneratedNumber(minutes));
        }
        
        // colloquial output replaces AM/PM with the period phrase rather than adding to it.
        prompts.add(colloquial ? csuffix : suffix);
        return prompts;
    }
}
