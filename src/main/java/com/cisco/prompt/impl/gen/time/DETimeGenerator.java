/*
 * Builds a spoken time as an hour number, OCLOCK, an optional minute number and, in colloquial
 * mode, a period-of-day suffix. The base TimeGenerator gets first say: any non-null prompt it
 * returns is used as is. Colloquial mode picks the suffix from the 24-hour value, then folds hours
 * 13-23 down by 12 and keeps 12 as is.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class DETimeGenerator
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

        // Only exactly 00:00 is spoken as 24; 00:15 keeps hour 0, giving number 0, OCLOCK, then
        // 15. The hour uses the two-argument GeneratedNumber form and the minute the one-argument
        // form.
        if(hour == 0 && minutes == 0)
        {
            prompts.add(new GeneratedNumber(24L));
        } else
        {
            prompts.add(new GeneratedNumber(hour, 1));
        }
        prompts.add(Constants.OCLOCK);
        if(minutes != 0)
        {
            prompts.add(new GeneratedNumber(minutes));
        }

        if(colloquial)
        {
            prompts.add(csuffix);
        }

        return prompts;
    }
}
