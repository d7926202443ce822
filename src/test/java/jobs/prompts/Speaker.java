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
import com.cisco.util.ResourceBundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Plays prompts into a queue in one locale and lists the system prompt names queued. As prompt
 * manager it plays system and user prompts as they are and takes the generator that the shipped
 * bundle com.cisco.prompt.impl.Generators names for the context's locales, looked up as
 * PromptManagerImpl does (its constructor needs the directory).
 */
class Speaker extends PromptManager {
	static void install() {
		PromptManager.setManager(null);
		PromptManager.setManager(new Speaker());
	}

	/**
	 * Prompts are played as they are, so say lists their own names.
	 */
	public Playable resolve(SystemPrompt prompt, PromptContext context) {
		return prompt;
	}

	public Playable resolve(UserPrompt prompt, PromptContext context) {
		return prompt;
	}

	public PromptGenerator getGenerator(String type, PromptContext context) throws PromptException {
		String name;
		try {
			// A type the bundle does not name for these locales gives no generator.
			name = ResourceBundle.getBundle("com.cisco.prompt.impl.Generators", context.getLocales(), "*").getString(type);
		} catch (MissingResourceException e) {
			return null;
		}
		try {
			// The named class needs a no-argument constructor; any failure to create it becomes a
			// PromptException.
			return (PromptGenerator) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new PromptException("no generator " + name, e);
		}
	}

	/** The names of the system prompts (other prompts as themselves) the playable queues. */
	static String say(Locale locale, Playable p) throws PromptException {
		SimplePromptQueue q = new SimplePromptQueue();
		p.appendTo(q, new Context(locale));
		StringBuffer b = new StringBuffer();
		for (Iterator i = q.iterator(); i.hasNext(); ) {
			Prompt e = (Prompt) i.next();
			// Backslashes become slashes so names compare the same on every platform; entries are
			// separated by single spaces.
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
			// The latest override, or else the constructor's locale.
			return (Locale) locales.getFirst();
		}

		public Locale[] getLocales() {
			return (Locale[]) locales.toArray(new Locale[0]);
		}

		/**
		 * Overrides stack at the front; removeOverride drops the latest one.
		 */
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
