package jobs.prompts;

import com.cisco.prompt.AbstractPromptContext;
import com.cisco.prompt.Playable;
import com.cisco.prompt.Prompt;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptManager;
import com.cisco.prompt.SimplePromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.UserPrompt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * Plays prompts into a queue in one locale and lists the system prompt names queued. As prompt
 * manager it plays system and user prompts as they are and takes the generator of a type for the
 * most specific of lang_COUNTRY, lang and "" that has one.
 */
class Speaker extends PromptManager {
	private static final String G = "com.cisco.prompt.impl.gen.";
	private static final String[] TABLE = {
		"number", "", "number.ENNumberGenerator", "number", "en_GB", "number.GBNumberGenerator", "number", "de", "number.DENumberGenerator",
		"ordinal", "", "number.ENOrdinalGenerator", "ordinal", "de", "number.DEOrdinalGenerator",
		"currency", "", "currency.USDCurrencyGenerator", "currency", "en_GB", "currency.GBPCurrencyGenerator",
		"date", "", "date.USDateGenerator", "date", "en_GB", "date.GBDateGenerator", "date", "de", "date.DEDateGenerator",
		"dow", "", "date.DayOfWeekGenerator", "spelling", "", "spelling.SpellingGenerator",
		"time", "", "time.USTimeGenerator", "time", "en_GB", "time.HR24TimeGenerator", "time", "de", "time.DETimeGenerator",
	};

	static void install() {
		PromptManager.setManager(null);
		PromptManager.setManager(new Speaker());
	}

	public Playable resolve(SystemPrompt prompt, PromptContext context) {
		return prompt;
	}

	public Playable resolve(UserPrompt prompt, PromptContext context) {
		return prompt;
	}

	public PromptGenerator getGenerator(String type, PromptContext context) throws PromptException {
		Locale l = context.getLocale();
		String[] keys = { l.getLanguage() + "_" + l.getCountry(), l.getLanguage(), "" };
		for (int k = 0; k < keys.length; k++) {
			for (int i = 0; i < TABLE.length; i += 3) {
				if (TABLE[i].equals(type) && TABLE[i + 1].equals(keys[k])) {
					try {
						return (PromptGenerator) Class.forName(G + TABLE[i + 2]).getDeclaredConstructor().newInstance();
					} catch (Exception e) {
						throw new PromptException("no generator " + TABLE[i + 2], e);
					}
				}
			}
		}
		return null;
	}

	/** The names of the system prompts (other prompts as themselves) the playable queues. */
	static String say(Locale locale, Playable p) throws PromptException {
		SimplePromptQueue q = new SimplePromptQueue();
		p.appendTo(q, new Context(locale));
		StringBuffer b = new StringBuffer();
		for (Iterator i = q.iterator(); i.hasNext(); ) {
			Prompt e = (Prompt) i.next();
			b.append(b.length() == 0 ? "" : " ").append(e instanceof SystemPrompt ? ((SystemPrompt) e).getName().replace('\\', '/') : e.toString());
		}
		return b.toString();
	}

	static class Context extends AbstractPromptContext {
		private final LinkedList locales = new LinkedList();
		private final Map values = new HashMap();

		Context(Locale locale) {
			locales.add(locale);
		}

		public Locale getLocale() {
			return (Locale) locales.getFirst();
		}

		public Locale[] getLocales() {
			return (Locale[]) locales.toArray(new Locale[0]);
		}

		public void addOverride(Locale locale) {
			locales.addFirst(locale);
		}

		public void removeOverride() {
			locales.removeFirst();
		}

		public Object get(String key) {
			return values.get(key);
		}

		public Object put(String key, Object value) {
			return values.put(key, value);
		}

		public Object remove(String key) {
			return values.remove(key);
		}

		public boolean containsKey(String key) {
			return values.containsKey(key);
		}

		public int getId() {
			return 1;
		}

		public Object getImplId() {
			return "test";
		}
	}
}
