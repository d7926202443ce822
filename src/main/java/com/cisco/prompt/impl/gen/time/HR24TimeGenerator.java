/*
 * Speaks a time by picking prompts straight from the GEN_HOUR and GEN_MIN tables, after the base
 * TimeGenerator gets first say with any non-null prompt. In colloquial mode it chooses a period
 * suffix from the 24-hour value and folds hours above 12 down by 12 before the lookup.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HR24TimeGenerator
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

        // Only 00:00 uses GEN_HOUR[24]; 00:45 reads GEN_HOUR[0] then GEN_MIN[45], and colloquial
        // 20:05 reads GEN_HOUR[8], GEN_MIN[5], IN_EVENING.
        if(hour == 0 && minutes == 0)
        {
            prompts.add(Constants.GEN_HOUR[24]);
        } else
        {
            prompts.add(Constants.GEN_HOUR[hour]);
        }

        if(minutes != 0)
        {
            prompts.add(Constants.GEN_MIN[minutes]);
        }

        if(colloquial)
        {
            prompts.add(csuffix);
        }

        return prompts;
    }
}
