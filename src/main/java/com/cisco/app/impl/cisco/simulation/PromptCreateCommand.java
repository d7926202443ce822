/*
 * Builds a prompt object when a script runs and stores it in the command context under the
 * variable named by the "var" argument. The factory picks an integer kind, and run switches on it.
 * run reads that kind's argument plus the optional "locale" and "transcription" values, then
 * constructs the matching prompt. The container kinds collect child prompts from further arguments
 * through getPrompt, which converts strings, documents, files, streams and URLs into prompts.
 * Construction only records the name and kind, so argument values are resolved against the context
 * only when run is called.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.doc.Document;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.EscalatingPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.LocalePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContainer;
import com.cisco.prompt.RandomPrompt;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.TTSDocumentPrompt;
import com.cisco.prompt.TTSFilePrompt;
import com.cisco.prompt.TTSReaderPrompt;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UserPrompt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

 /**
  * The int codes are the values PromptCommandFactory passes as type and run matches in its switch.
  * A code outside 0 to 15 reaches the default branch and stores nothing.
  */
 class PromptCreateCommand extends Command {
    // EMPTY PROMPT
 	public static final int EMPTY_PROMPT = 0;
 	// USER PROMPT
 	public static final int USER_PROMPT = 1;
 	// SYSTEM PROMPT
 	public static final int SYSTEM_PROMPT = 2;
 	// FILE PROMPT
 	public static final int FILE_PROMPT = 3;
 	// INPUTSTREAM PROMPT
 	public static final int INPUTSTREAM_PROMPT = 4;
 	// DOCUMENT PROMPT
 	public static final int DOCUMENT_PROMPT = 5;
 	// URL PROMPT
 	public static final int URL_PROMPT = 6;
 	// SILENCE PROMPT
 	public static final int SILENCE_PROMPT = 7;
 	// TTSTEXT PROMPT
 	public static final int TTS_TEXT_PROMPT = 8;
 	// TTSFILE PROMPT
 	public static final int TTS_FILE_PROMPT = 9;
 	// TTSREADER PROMPT
 	public static final int TTS_READER_PROMPT = 10;
 	// TTSDOC PROMPT
 	public static final int TTS_DOC_PROMPT = 11;
 	// CONCATENATED PROMPT
 	public static final int CONCATENATED_PROMPT = 12;
 	// ESCALATING PROMPT
 	public static final int ESCALATING_PROMPT = 13;
 	// LOCALE PROMPT
 	public static final int LOCALE_PROMPT = 14;
 	// RANDOM PROMPT
 	public static final int RANDOM_PROMPT = 15;

 	/**
 	 * This is the context variable that receives the built prompt, taken from the "var" argument
 	 * at construction.
 	 */
 	private final String name;
 	private final int type;

 	public PromptCreateCommand(Command cmd, int type) throws CommandException {
    	name = cmd.getVariableName("var");
    	this.type = type;
 	}

 	/**
 	 * Resolves the argument key against the context and converts it by checking types in order. A
 	 * Playable is returned as is; other supported types are wrapped, with key as the second
 	 * constructor argument. Example: key "prompt1" holding the text "welcome" gives new
 	 * UserPrompt("welcome", "prompt1").
 	 */
 	public final Playable getPrompt(String key, CommandContext context) throws CommandException {
 		Object val = get(key, context);
 		if (val == null) {
 			return null;
 		}

 		if (val instanceof Playable) {
 			return (Playable) val;
 		} else if (val instanceof String) {
 			// The literal text "null" is treated the same as a null value, and no prompt is
 			// produced.
 			if ("null".equals(val)) {
 				return null;
 			}
 			return new UserPrompt((String) val, key);
 		} else if (val instanceof Document) {
 			return new DocumentPrompt ((Document) val, key);
 		} else if (val instanceof File) {
 			return new FilePrompt ((File) val, key);
 		} else if (val instanceof InputStream) {
 			try {
 				// The IOException from the stream prompt constructor is wrapped in a
 				// CommandException that names the key.
 				return new InputStreamPrompt ((InputStream) val, key);
 			} catch (IOException e) {
 				throw new CommandException(key, this, "unable to create input stream prompt", e);
 			}
 		} else if (val instanceof URL) {
 			return new URLPrompt ((URL) val, key);
 		}

		// Any other value type is rejected, and the cause records the value's class name.
		throw new CommandException(key, this, "unable to parse prompt value: " + val, new IllegalArgumentException("invalid prompt class: " + val.getClass().getName()));
	}

	/**
	 * True for every key other than "var", "locale" and "transcription", that is for the keys that name
	 * the prompts of a locale or random prompt.
	 */
	private static boolean isPromptKey(String key) {
		return !key.equals("var") && !key.equals("locale") && !key.equals("transcription");
	}

	public void run(CommandInterpretor rpl, CommandContext context) throws Exception {
		// These are read for every kind, even those that ignore them. A "locale" value must be a
		// Locale or null, or the cast throws ClassCastException.
		Locale locale = (Locale) get("locale", context);
		String transcription = getString("transcription", context);

		switch (type) {
		case EMPTY_PROMPT:
			context.put(name, EmptyPrompt.prompt);
	    	break;
	    case USER_PROMPT:
	    	context.put(name, new UserPrompt(getString("name", context), transcription, locale));
	    	break;
	    case SYSTEM_PROMPT:
	    	context.put(name, new SystemPrompt(getString("name", context), transcription, locale));
	    	break;
	    case FILE_PROMPT:
	    	context.put(name, new FilePrompt((File) get("file", context), transcription, locale));
	    	break;
	    case INPUTSTREAM_PROMPT:
	    	context.put(name, new InputStreamPrompt((InputStream) get("in", context), transcription, locale));
	    	break;
	    case DOCUMENT_PROMPT:
	    	context.put(name, new DocumentPrompt((Document) get("doc", context), transcription, locale));
	    	break;
	    case URL_PROMPT:
	    	context.put(name, new URLPrompt((URL) get("url", context), transcription, locale));
    		break;
	    case SILENCE_PROMPT:
	    	// longValue is called on the result, so "timeout" must resolve to a non-null value
	    	// here. The factory has already required the key to be present.
	    	context.put(name, new SilencePrompt(getLong("timeout", context).longValue()));
	    	break;
	    case TTS_TEXT_PROMPT:
	    	context.put(name, new TTSTextPrompt(getString("text", context), transcription, locale));
    		break;
	    case TTS_FILE_PROMPT:
	    	context.put(name, new TTSFilePrompt((File) get("file", context), transcription, locale));
    		break;
	    case TTS_READER_PROMPT:
	    	context.put(name, new TTSReaderPrompt((Reader) get("in", context), transcription, locale));
    		break;
	    case TTS_DOC_PROMPT:
	    	context.put(name, new TTSDocumentPrompt((Document) get("doc", context), transcription, locale));
    		break;
	    case CONCATENATED_PROMPT:
	    {
	    	ConcatenatedPrompt cp = new ConcatenatedPrompt(locale);
	    	// The loop probes keys prompt1 to promptN, where N is size(), the number of arguments.
	    	// Example: arguments var, prompt1 and prompt2 give size 3, so prompt1, prompt2 and
	    	// prompt3 are probed. Any key whose getPrompt result is null is skipped, and children
	    	// are added in ascending number order.
	    	for (int i = 1; i <= size(); ++i) {
	    	  	String key = new StringBuffer().append("prompt").append(i).toString();
		   		Playable p = getPrompt(key, context);
		   		if (p != null) {
		   			((PromptContainer) cp).add(p);
		   		}
	    	}
	    	context.put(name, cp);
	    }	break;
	    case ESCALATING_PROMPT:
	    {
	    	// This is filled exactly like the concatenated case, with the same promptN probing and
	    	// null skipping.
	    	EscalatingPrompt ep = new EscalatingPrompt(locale);
	    	for (int i = 1; i <= size(); ++i) {
	    	  	String key = new StringBuffer().append("prompt").append(i).toString();
		   		Playable p = getPrompt(key, context);
		   		if (p != null) {
		   			((PromptContainer) ep).add(p);
		   		}
	    	}
	    	context.put(name, ep);
	    }	break;
		case LOCALE_PROMPT:
			// Each remaining argument key is passed to add together with its converted prompt, in
			// the order entries() yields them.
			LocalePrompt lp = new LocalePrompt();
	    	// Every key except "var", "locale" and "transcription" is treated as a locale tag.
	    	for (Iterator i = entries(); i.hasNext(); ) {
	    		Entry e = (Entry) i.next();
	    		String key = e.getKey();
	    		if (isPromptKey(key)) {
	        		lp.add(getPrompt(key, context), key);
	    		}
	    	}
	    	context.put(name, lp);
	    	break;
		case RANDOM_PROMPT:
		{
			RandomPrompt rp = new RandomPrompt();
	    	for (Iterator i = entries(); i.hasNext(); ) {
	    		Entry e = (Entry) i.next();
	    		String key = e.getKey();
	    		// Every key other than "var", "locale" and "transcription" must parse as a float
	    		// weight, for example "0.5". Any other key throws CommandException.
	    		if (isPromptKey(key)) {
	    			float w;
	    			try {
	    				w = Float.parseFloat(key);
	    			} catch (NumberFormatException ee) {
	    				throw new CommandException(key, this, "invalid prompt weight: "+key, ee);
	    			}
	    			// Example: an argument "0.25" whose value is the text "beep" adds new
	    			// UserPrompt("beep", "0.25") with weight 0.25.
	    			rp.add(getPrompt(key, context), w);
	    		}
	    	}
			context.put(name, rp);
	    }	break;
		// Unknown type codes leave the context unchanged.
		default:
			break;
		}
	}
}
