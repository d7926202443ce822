package com.cisco.cmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * One script line: <code>command subcommand -key value ...</code>. A value <code>$name</code>
 * refers to a variable: at parse time it is read from the parser's keywords, at run time from the
 * context. Factories check the parsed arguments and return the command that runs; the parser then
 * copies the parsed line into it.
 */
public abstract class Command {
	private String command = "";
	private String subcommand = "";
	/**
	 * Empty immutable defaults. init shares the same map and list, not copies.
	 */
	private Map args = Collections.EMPTY_MAP;
	private List block = Collections.EMPTY_LIST;
	private String script;
	private int line;
	private String text = "";
	private CommandContext keywords;

	public Command() {
	}

	public Command(Command command) {
		init(command);
	}

	Command(String script, int line, String text, String command, String subcommand, Map args, List block, CommandContext keywords) {
		this.script = script;
		this.line = line;
		this.text = text;
		this.command = command;
		this.subcommand = subcommand;
		this.args = args;
		this.block = block;
		this.keywords = keywords;
	}

	final void init(Command c) {
		// Fields are copied by reference, so both commands share args, block and keywords.
		script = c.script;
		line = c.line;
		text = c.text;
		command = c.command;
		subcommand = c.subcommand;
		args = c.args;
		block = c.block;
		keywords = c.keywords;
	}

	public abstract void run(CommandInterpretor interpretor, CommandContext context) throws Exception;

	public final String getCommand() {
		return command;
	}

	public final String getSubCommand() {
		return subcommand;
	}

	public final String getScript() {
		return script;
	}

	public final int getLine() {
		return line;
	}

	final List getBlock() {
		return block;
	}

	/**
	 * An argument as written on the line: its key and its text.
	 */
	public static final class Entry {
		private final String key;
		private final String value;

		Entry(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	/** The number of arguments. */
	public final int size() {
		return args.size();
	}

	/** The arguments as Entry objects, in line order. */
	public final Iterator entries() {
		List l = new ArrayList(args.size());
		for (Iterator i = args.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			l.add(new Entry((String) e.getKey(), (String) e.getValue()));
		}
		return l.iterator();
	}

	public final boolean containsKey(String key) {
		return args.containsKey(key);
	}

	/**
	 * The argument's value: a variable's value for <code>$name</code> (null when unset), else the
	 * literal text. With a null context, variables are read from the keywords.
	 */
	public final Object get(String key, CommandContext context) {
		String v = (String) args.get(key);
		// Literal text, a lone "$" and absent keys come back unchanged.
		if (v == null || !v.startsWith("$") || v.length() == 1) {
			return v;
		}
		// Without a context, the parse-time keywords are read. With neither, a variable yields
		// null.
		CommandContext c = (context == null) ? keywords : context;
		return (c == null) ? null : c.get(v.substring(1));
	}

	/**
	 * The name of the variable an argument gives, as <code>name</code> or <code>$name</code>;
	 * null when the key is absent.
	 */
	public final String getVariableName(String key) throws CommandException {
		String v = (String) args.get(key);
		if (v == null) {
			return null;
		}
		// "$count" and "count" both give "count"; "$" and "9a" are rejected.
		String n = v.startsWith("$") ? v.substring(1) : v;
		if (n.length() == 0 || !Character.isJavaIdentifierStart(n.charAt(0))) {
			throw new CommandException(key, this, "invalid variable name: " + v);
		}
		for (int i = 1; i < n.length(); i++) {
			if (!Character.isJavaIdentifierPart(n.charAt(i))) {
				throw new CommandException(key, this, "invalid variable name: " + v);
			}
		}
		return n;
	}

	public final String getString(String key) {
		return getString(key, null);
	}

	public final String getString(String key, CommandContext context) {
		Object o = get(key, context);
		return (o == null) ? null : o.toString();
	}

	public final Boolean getBoolean(String key) throws CommandException {
		return getBoolean(key, null);
	}

	public final Boolean getBoolean(String key, CommandContext context) throws CommandException {
		Object o = get(key, context);
		// A variable already holding a Boolean is returned as it is.
		if (o == null || o instanceof Boolean) {
			return (Boolean) o;
		}
		String s = o.toString();
		// Case is ignored. An empty value counts as true; "yes" is rejected.
		if (s.equalsIgnoreCase("true") || s.length() == 0) {
			return Boolean.TRUE;
		} else if (s.equalsIgnoreCase("false")) {
			return Boolean.FALSE;
		}
		throw new CommandException(key, this, "invalid boolean: " + o);
	}

	public final Integer getInt(String key) throws CommandException {
		return getInt(key, null);
	}

	public final Integer getInt(String key, CommandContext context) throws CommandException {
		Number n = getNumber(key, context);
		// Narrowing wraps and truncates: "3000000000" gives -1294967296, and "2.9" gives 2.
		return (n == null || n instanceof Integer) ? (Integer) n : Integer.valueOf(n.intValue());
	}

	public final Long getLong(String key) throws CommandException {
		return getLong(key, null);
	}

	public final Long getLong(String key, CommandContext context) throws CommandException {
		Number n = getNumber(key, context);
		return (n == null || n instanceof Long) ? (Long) n : Long.valueOf(n.longValue());
	}

	public final Float getFloat(String key) throws CommandException {
		return getFloat(key, null);
	}

	public final Float getFloat(String key, CommandContext context) throws CommandException {
		Number n = getNumber(key, context);
		return (n == null || n instanceof Float) ? (Float) n : Float.valueOf(n.floatValue());
	}

	private Number getNumber(String key, CommandContext context) throws CommandException {
		Object o = get(key, context);
		if (o == null || o instanceof Number) {
			return (Number) o;
		}
		try {
			String s = o.toString().trim();
			// A value without '.', 'e' or 'E' parses as Long, otherwise as Double: "1e3" gives
			// 1000.0. "0x10" is rejected.
			return (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) ? (Number) Long.valueOf(s) : (Number) Double.valueOf(s);
		} catch (NumberFormatException e) {
			throw new CommandException(key, this, "invalid number: " + o, e);
		}
	}

	/**
	 * A locale given as <code>lang_COUNTRY_variant</code>, or a Locale variable.
	 */
	public final Locale getLocale(String key, CommandContext context) throws CommandException {
		Object o = get(key, context);
		if (o == null || o instanceof Locale) {
			return (Locale) o;
		}
		// The appended "__" and the -1 limit guarantee three parts. "en" gives en, "", ""; "en_US"
		// gives en, US, "". Parts beyond the third are ignored.
		String[] p = (o.toString() + "__").split("_", -1);
		// An empty language, as in "_US", is rejected.
		if (p[0].length() == 0) {
			throw new CommandException(key, this, "invalid locale: " + o);
		}
		return new Locale(p[0], p[1], p[2]);
	}

	/**
	 * A literal <code>k=v,k=v</code> becomes a map of strings; a variable gives its own value.
	 */
	public final Object getParameters(String key, CommandContext context) throws CommandException {
		Object o = get(key, context);
		String v = (String) args.get(key);
		// A variable's value is returned unparsed, even when it is a string.
		if (o == null || v.startsWith("$")) {
			return o;
		}
		Map m = new HashMap();
		// Empty tokens are skipped: "a=1,,b=2" gives two entries.
		for (StringTokenizer t = new StringTokenizer(v, ","); t.hasMoreTokens(); ) {
			String s = t.nextToken();
			int i = s.indexOf('=');
			// A missing '=' or an empty key is rejected. "a=b=c" maps a to "b=c", and a later
			// duplicate key overwrites the earlier one.
			if (i <= 0) {
				throw new CommandException(key, this, "invalid parameter: " + s);
			}
			m.put(s.substring(0, i).trim(), s.substring(i + 1).trim());
		}
		return m;
	}

	public String toString() {
		return text;
	}
}
