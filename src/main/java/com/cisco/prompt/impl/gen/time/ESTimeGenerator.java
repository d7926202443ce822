/*
 * Speaks a time as an hour prompt from GEN_HOUR, then either OCLOCK for a zero minute or AND, the
 * minute number and a singular or plural minute word, plus a period suffix in colloquial mode. A
 * non-null result from the base TimeGenerator is returned unchanged before any of this runs.
 * Colloquial mode picks the suffix from the 24-hour value and then subtracts 12 from hours above
 * 12, so 15:01 becomes GEN_HOUR[3], AND, 1, MINUTE, IN_AFTERNOON.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ESTimeGenerator
    extends TimeGenerator
{
    protected Playable
        getPlayable(int hour, int minutes, boolean colloquial)
        throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(hour, minutes, colloquial);
        if(p != null) return p;

        Playable csuffix = null;

        if(colloquial)
        {
            if( (hour >= 22 && hour < 24) ||
                (hour >= 0 && hour < 4)
                )
            {
                csuffix = Constants.AT_NIGHT;
            } else if(hour >= 4 && hour < 12)
            {
                csuffix = Constants.IN_MORNING;
            } else if(hour >= 12 && hour < 18)
            {
                csuffix = Constants.IN_AFTERNOON;
            } else
            {
                csuffix = Constants.IN_EVENING;
            }

            if(hour > 12)
            {
                hour -= 12;
            }
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Hour 0 always uses the 24 entry, whether or not the minute is zero. Noon stays 12.
        if(hour == 0)
        {
            prompts.add(Constants.GEN_HOUR[24]);
        } else
        {
            prompts.add(Constants.GEN_HOUR[hour]);
        }

        if(minutes == 0)
        {
            prompts.add(Constants.OCLOCK);
        } else
        {
            prompts.add(Constants.AND);
            prompts.add(new GeneratedNumber(minutes, 1));
            // Only a minute of exactly 1 takes the singular word; 2 through 59 take MINUTES.
            if(minutes == 1)
            {
                prompts.add(Constants.MINUTE);
            } else
            {
                prompts.add(Constants.MINUTES);
            }
        }

        if(colloquial)
        {
            prompts.add(csuffix);
        }

        return prompts;
    }
}
