/*
 * Speaks a time in twelve-hour form as an hour resource, an optional minute phrase and a period
 * suffix. The suffix is always appended here, whatever the colloquial flag says. Hour and minute
 * resource names are mostly built at runtime from the number, as gen\time plus the value, and are
 * not taken from the shared arrays. Suffixes come from HEConstants and the time Constants, and a
 * non-null prompt from the base TimeGenerator still takes precedence.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public class HETimeGenerator
    extends TimeGenerator
    implements HEConstants
{
    protected Playable
        getPlayable(int hour, int minutes, boolean colloquial)
        throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(hour, minutes, colloquial);
        if(p != null) return p;
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        int hh = 0;

        // Hour 0 maps to 12 and hours 13-23 lose 12, so hh is 1-12 for any input 0-23; 00:30 uses
        // resource 12.
        if(hour == 0)
        {
            hh = 12;
        } else if(hour > 12)
        {
            hh = hour - 12;
        } else
        {
            hh = hour;
        }

        String promptName = ("gen\\time\\"+hh);
        String promptDesc = (hh+"");
        prompts.add(new SystemPrompt(promptName, promptDesc));

        if(minutes != 0)
        {
            if(minutes == 1)
            {
                prompts.add(HEConstants.ONE_MINUTE_A);
            } else if(minutes == 2)
            {
                prompts.add(HEConstants.TWO_REL_F_A);
                prompts.add(com.cisco.prompt.impl.gen.time.Constants.MINUTES);
            } else
            {
                // Minutes 20 and above that are not a multiple of ten get one combined resource
                // with no unit word, for example 37 uses resource 37. Minutes 3-19 and 20, 30, 40,
                // 50 use the _a resource followed by MINUTES.
                if(minutes >= 20 && minutes % 10 != 0)
                {
                    promptName = ("gen\\time\\"+minutes);
                    promptDesc = (minutes+"");
                    prompts.add(new SystemPrompt(promptName, promptDesc));
                } else
                {
                    promptName = ("gen\\time\\"+minutes+"_a");
                    promptDesc = (minutes+" and");
                    prompts.add(new SystemPrompt(promptName, promptDesc));
                    prompts.add(com.cisco.prompt.impl.gen.time.Constants.MINUTES);
                }
            }
        }

        Playable csuffix = null;

        // Unlike the other generators, hour 12 has its own AT_NOON suffix, and afternoon starts at
        // 13.
        if( (hour >= 22 && hour < 24) ||
            (hour >= 0 && hour < 4)
            )
        {
            csuffix = Constants.AT_NIGHT;
        } else if(hour >= 4 && hour < 12)
        {
            csuffix = Constants.IN_MORNING;
        } else if(hour == 12)
        {
            csuffix = HEConstants.AT_NOON;
        } else if(hour > 12 && hour < 18)
        {
            csuffix = Constants.IN_AFTERNOON;
        } else
        {
            csuffix = Constants.IN_EVENING;
        }

        prompts.add(csuffix);

        return prompts;
    }
}
