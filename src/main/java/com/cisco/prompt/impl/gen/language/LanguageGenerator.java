/*
 * Turns a locale argument into a spoken language-name prompt and appends it to a queue. appendTo
 * takes the first argument, either a Locale or anything whose string form parses as one, and
 * resolves it through getPlayable. getPlayable keeps one SystemPrompt per language code in a
 * static map shared by every instance, so each language's prompt is built once and then reused.
 */
package com.cisco.prompt.impl.gen.language;

import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.LocaleFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageGenerator implements PromptGenerator
{
	// Map<String, Playable>
	private static Map map = new HashMap();
	
	protected static Playable getPlayable(Locale locale)
	{
		// language name prompts are kept in US English.

		String language = locale.getLanguage();

		// The cache key is only the language code, so locales that differ by country share one
		// prompt.
		Playable p = (Playable) map.get(language);
		if (p == null)
		{
			synchronized (map)
			{
				p = new SystemPrompt("gen\\language\\" + language,
					LocaleFormat.getDisplayLanguage(locale, Locale.US));

				map.put(language, p);
			}
		}
		return p;
	}

	protected static Playable getPlayable(String locale)
	{
		return getPlayable(LocaleFormat.parseLocale(locale));
	}

	public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
		throws PromptException
	{
		// With no argument nothing is appended, and any arguments after the first are ignored.
		if ((args == null) || (args.length < 1))
			return;

		Object o = args[0];

		Playable p;
		if (o instanceof Locale)
			p = getPlayable((Locale) o);
		else
			p = getPlayable(String.valueOf(o));

		p.appendTo(queue, context);
	}
}
