/*
 * Speaks a country name. appendTo takes args[0] as a Locale or as a string parsed into one, gets a
 * system prompt for that locale's country code and appends it to the queue. Prompts are cached per
 * country code in one map shared by all instances.
 */
package com.cisco.prompt.impl.gen.country;

import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.LocaleFormat;
import com.cisco.util.SoftHashMap;

import java.util.Locale;
import java.util.Map;

/**
 * A prompt generator for country prompts.
 *
 */
public class CountryGenerator implements PromptGenerator {

	/**
	 * Keyed by country code, so locales that differ only in language share one prompt.
	 */
	private static Map map = new SoftHashMap(10);

	protected static Playable getPlayable(Locale locale) {

		String country = locale.getCountry();
		Playable p = (Playable) map.get(country);

		// The lookup is outside the lock, so two threads may both build a prompt for one country,
		// and the later put replaces the earlier.
		if (p == null) {
			synchronized (map) {
				// For country "US" the path is gen\country\US, and the label is the country name
				// shown in US English.
				p = new SystemPrompt(
					"gen\\country\\" + country,
					LocaleFormat.getDisplayCountry(locale, Locale.US));
				map.put(country, p);
			}
		}

		return p;
	}

	protected static Playable getPlayable(String locale) {
		return getPlayable(LocaleFormat.parseLocale(locale));
	}

	public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
		throws PromptException {

		// With no argument nothing is appended and no exception is thrown.
		if (args == null || args.length < 1) {
			return;
		}

		Playable p;
		Object o = args[0];

		if (o instanceof Locale) {
			p = getPlayable((Locale) o);
		} else {
			// Any non-Locale argument, null included, goes through String.valueOf before parsing.
			p = getPlayable(String.valueOf(o));
		}

		p.appendTo(queue, context);
	}
}
