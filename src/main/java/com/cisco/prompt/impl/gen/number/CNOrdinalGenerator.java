/*
 * Takes the superclass result when there is one; otherwise speaks ORDINAL_PREFIX followed by the
 * number itself as a GeneratedNumber.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class CNOrdinalGenerator extends OrdinalGenerator
{
	protected Playable getPlayable(int num, int gender)
		throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable(num, gender);
		if (p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(ORDINAL_PREFIX);
		prompts.add(new GeneratedNumber(num));

		return prompts;
	}
}
