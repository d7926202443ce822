/*
 * Speaks a time as an hour word followed by an optional minute number, and a non-null prompt from
 * the base TimeGenerator wins first. In colloquial mode it folds to a twelve-hour reading with a
 * period suffix, except that noon and midnight are spoken as words and then drop the suffix.
 * Outside colloquial mode, hour 0 becomes MIDNIGHT and other hours index GEN_HOUR directly.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class FRTimeGenerator
    extends TimeGenerator
{
    protected Playable
        getPlayable(int hour, int minutes, boolean colloquial)
        throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(hour, minutes, colloquial);
        if(p != null) return p;

        Playable csuffix = null;
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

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

            // Clearing colloquial here stops the suffix at the end from being added for hours 12
            // and 0, so 12:10 gives NOON, 10.
            if(hour == 12)
            {
                prompts.add(Constants.NOON);
                colloquial = false;
            } else if(hour == 0)
            {
                prompts.add(Constants.MIDNIGHT);
                colloquial = false;
            }

            // Here 12 folds too, down to 0, so the check below adds no hour prompt after NOON or
            // MIDNIGHT; 15:00 gives GEN_HOUR[3] then IN_AFTERNOON.
            if(hour >= 12)
            {
                hour -= 12;
            }

            if(hour > 0)
            {
                prompts.add(Constants.GEN_HOUR[hour]);
            }
        } else
        {
            // Without colloquial mode no folding happens, so 18:20 reads GEN_HOUR[18] and then the
            // number 20.
            if(hour == 0)
            {
                prompts.add(Constants.MIDNIGHT);
            } else
            {
                prompts.add(Constants.GEN_HOUR[hour]);
            }
        }

        if(minutes != 0)
        {
            prompts.add(new GeneratedNumber(minutes, 2));
        }

        if(colloquial)
        {
            prompts.add(csuffix);
        }

        return prompts;
    }
}
