package com.cisco.cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a script (a file, else a class path resource) into commands. A line is
 * <code>command subcommand -key value ...</code>; values with blanks are quoted; a key followed
 * by another key has the empty value; <code>#</code> starts a comment line; a line ending with
 * <code>{</code> opens a block closed by a line <code>}</code>. Every line goes through the
 * factory, so the whole script is checked before it runs.
 */
public class CommandParser {
	private final String script;
	private final CommandFactory factory;
	private final CommandContext keywords;
	private final List commands;
	private BufferedReader in;
	private int line;

	/**
	 * A real file at the path wins over a class path resource of the same name. The stream is read
	 * as UTF-8 and closed even when parsing fails.
	 */
	public CommandParser(String script, CommandFactory factory, CommandContext keywords) throws CommandException, IOException {
		this.script = script;
		this.factory = factory;
		this.keywords = keywords;
		InputStream is;
		File f = new File(script);
		if (f.isFile()) {
			is = new FileInputStream(f);
		} else if ((is = CommandParser.class.getClassLoader().getResourceAsStream(script)) == null) {
			throw new FileNotFoundException(script);
		}
		in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			commands = parse(false);
		} finally {
			in.close();
			in = null;
		}
	}

	public String getScript() {
		return script;
	}

	public List getCommands() {
		return commands;
	}

	private List parse(boolean block) throws CommandException, IOException {
		List list = new ArrayList();
		String s;
		while ((s = in.readLine()) != null) {
			// Blank and comment lines are counted too, so line numbers match the file.
			line++;
			String text = s.trim();
			if (text.length() == 0 || text.startsWith("#")) {
				continue;
			}
			if (text.equals("}")) {
				if (!block) {
					throw new CommandException(script + ":" + line + ": unexpected }");
				}
				return list;
			}
			List tokens = tokenize(text);
			// Text is trimmed and non-empty here, so there is at least one token. Only a bare "{"
			// opens a block; a quoted "{" is a StringBuffer and stays a value.
			boolean open = "{".equals(tokens.get(tokens.size() - 1));
			if (open) {
				tokens.remove(tokens.size() - 1);
				// The kept command text drops the trailing brace.
				text = text.substring(0, text.length() - 1).trim();
			}
			if (tokens.isEmpty() || !(tokens.get(0) instanceof String) || isKey(tokens.get(0))) {
				throw new CommandException(script + ":" + line + ": missing command: " + text);
			}
			int n = 1;
			String sub = "";
			// A second token that is not a key is the subcommand; otherwise the subcommand is
			// empty.
			if (tokens.size() > 1 && !isKey(tokens.get(1))) {
				sub = tokens.get(1).toString();
				n = 2;
			}
			Map args = new LinkedHashMap();
			for (; n < tokens.size(); n++) {
				Object k = tokens.get(n);
				if (!isKey(k)) {
					throw new CommandException(script + ":" + line + ": value without key: " + k);
				}
				String v = "";
				// "-a -b x" gives a="" and b="x".
				if (n + 1 < tokens.size() && !isKey(tokens.get(n + 1))) {
					v = tokens.get(++n).toString();
				}
				args.put(((String) k).substring(1), v);
			}
			// The line is saved before parsing the block moves it past the closing brace.
			int l = line;
			List children = open ? Collections.unmodifiableList(parse(true)) : Collections.EMPTY_LIST;
			// The placeholder throws if run, so a factory that returns it unchanged yields a
			// command that fails only at run time.
			Command raw = new Command(script, l, text, (String) tokens.get(0), sub, Collections.unmodifiableMap(args), children, keywords) {
				public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
					throw new CommandException(this, "not a runnable command");
				}
			};
			Command c = factory.create(raw);
			if (c == null) {
				throw new CommandException(raw, "unknown command");
			}
			if (c != raw) {
				c.init(raw);
			}
			list.add(c);
		}
		if (block) {
			throw new CommandException(script + ":" + line + ": missing }");
		}
		return list;
	}

	/**
	 * A key is a bare word of "-" followed by a letter, so "-5" and a quoted "-a" are values.
	 */
	private static boolean isKey(Object t) {
		return t instanceof String && ((String) t).length() > 1 && ((String) t).charAt(0) == '-' && Character.isLetter(((String) t).charAt(1));
	}

	/**
	 * Bare words as Strings, quoted ones as StringBuffers (never a key, <code>{</code> or a
	 * command).
	 */
	private List tokenize(String text) throws CommandException {
		List tokens = new ArrayList();
		int i = 0, n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				StringBuffer b = new StringBuffer();
				for (i++; i < n && text.charAt(i) != '"'; i++) {
					// A backslash takes the next character literally; one at the very end of the
					// line is kept as is.
					if (text.charAt(i) == '\\' && i + 1 < n) {
						i++;
					}
					b.append(text.charAt(i));
				}
				// Steps past the closing quote; reaching the end of the line without one fails.
				if (i++ >= n) {
					throw new CommandException(script + ":" + line + ": missing closing quote");
				}
				tokens.add(b);
			} else {
				int j = i;
				while (i < n && !Character.isWhitespace(text.charAt(i))) {
					i++;
				}
				tokens.add(text.substring(j, i));
			}
		}
		return tokens;
	}
}
