/*
 * Runs a parsed command script as an application. initCfg reads configuration to load a required
 * main script and an optional default script into CommandParsers, and createTask and
 * createDefaultTask wrap each parser in a workflow task. Each execution builds an interpreter,
 * puts every optional configuration parameter and the trigger into a command context, then
 * interprets the script. That context is one instance reused across executions unless the
 * sharedContext parameter turns this off. Load failures are kept in error fields and rethrown by
 * the parser getters, so task creation fails with the same exception.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandContextImpl;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommandParser;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;

public class Script extends ApplicationImpl {
	public static final String SCRIPT_NAME_ATT      = "script";
	public static final String DEFAULT_SCRIPT_NAME_ATT      = "defaultScript";
	public static final String SHARED_CONTEXT_ATT      = "sharedContext";

	/**
	 * This is set when the main script fails to load; getParser then throws it instead of
	 * returning parser.
	 */
	private ApplicationException error = null;
	private CommandParser parser = null;

	private ApplicationException defaultError = null;
	private CommandParser defaultParser = null;

	/**
	 * This context is replaced on each initCfg and reused by every task run while sharedContext is
	 * true.
	 */
	CommandContext context = null;
	boolean sharedContext = true;

	/**
	 * One factory instance is shared by both the main and the default parser.
	 */
	private final CommandFactory factory = new ScriptCommandFactory();

	protected void initCfg() throws ApplicationException {
		// Everything is reset first, so a reload keeps no parser or error from a previous
		// configuration.
		defaultError = null;
		defaultParser = null;
		error = null;
		parser = null;

		context = new CommandContextImpl();

		// Get shared context value
		Object o = getCfg().getOptionalParameter(SHARED_CONTEXT_ATT);
		// A String goes through Boolean.valueOf, which is true only for "true" in any letter case,
		// so "yes" gives false. Absent or other value types default to true.
		if (o instanceof Boolean) {
			sharedContext = ((Boolean) o).booleanValue();
		} else if (o instanceof String) {
			sharedContext = Boolean.valueOf((String) o).booleanValue();
		} else {
			sharedContext = true;
		}

		// Get default script name and parse
		o = getCfg().getOptionalParameter(DEFAULT_SCRIPT_NAME_ATT);
		// The default script is optional. A missing or empty name leaves defaultParser null with
		// no error. A non-string name or a load failure is only recorded in defaultError, so the
		// main script is still loaded.
		if (o != null) {
			if (!(o instanceof String)) {
				defaultError = new InvalidApplicationException("invalid default script name: " + o);
			} else {
				String defaultName = (String) o;
				if (defaultName.length() > 0) {
					try {
						defaultParser = new CommandParser(defaultName, factory, new KeywordContext(this));
						log.log("DFLT_SCRIPT_LOADED", new Object[] { defaultName });
					} catch (Exception e) {
						log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[] { defaultName, e });
						defaultError = new InvalidApplicationException("failed to load default script", e);
					}
				}
			}
		}
		
		// Get script name and parse
		o = getCfg().getOptionalParameter(SCRIPT_NAME_ATT);
		// The instanceof test also rejects null, so a missing "script" parameter fails here.
		if (!(o instanceof String)) {
			error = new InvalidApplicationException("invalid script name: " + o);
			throw error;
		}

		String name = (String) o;
		if (name.length() == 0) {
			error = new InvalidApplicationException("invalid empty script name");
			throw error;
		}
		
		try {
			parser = new CommandParser(name, factory, new KeywordContext(this));
			log.log("SCRIPT_LOADED", new Object[] { name });
		} catch (Exception e) {
			log.log("SCRIPT_LOAD_ERROR", new Object[] { name, e });
			error = new InvalidApplicationException("failed to load script", e);
			throw error;
		}
	}

	protected WFTask createTask(final ApplicationTrigger trigger) throws WFException {
		// The parser is fetched when the task is created, so a stored load error is thrown before
		// anything executes.
		final CommandParser p = getParser();

		return new WFAbstractAppTask() {
			public void execute() throws WFRuntimeException {
				CommandInterpretor ci = new CommandInterpretorImpl(Script.this, p, this, Script.this.getName());
				// If sharedContext is false, each run gets a fresh context, so variables do not
				// carry over between runs.
				CommandContext context = sharedContext ? Script.this.context : new CommandContextImpl();
				try {
					// Configuration parameters and the trigger are put before each interpretation,
					// so the script can read them as variables.
					for (Iterator i = Script.this.getCfg().getOptionalParameters(); i.hasNext(); ) {
						String name = (String) i.next();
						context.put(name, Script.this.getCfg().getOptionalParameter(name));
					}
					context.put("trigger", trigger);
					ci.interpret(context);
				} catch (CommandException e) {
					// A script failure leaves execute wrapped in ApplicationTargetException.
					throw new ApplicationTargetException(e);
				}
			}
		};
	}

	protected WFTask createDefaultTask(final ApplicationTrigger trigger) throws WFException {
		// This throws a stored default-script load error. A null parser means no default script is
		// configured, and no default task is built.
		final CommandParser p = getDefaultParser();

		if (p != null) {
			return new WFAbstractAppTask() {
				public void execute() throws WFRuntimeException {
					CommandInterpretor ci = new CommandInterpretorImpl(Script.this, p, this, Script.this.getName());
					CommandContext context = sharedContext ? Script.this.context : new CommandContextImpl();
					try {
						for (Iterator i = Script.this.getCfg().getOptionalParameters(); i.hasNext(); ) {
							String name = (String) i.next();
							context.put(name, Script.this.getCfg().getOptionalParameter(name));
						}
						context.put("trigger", trigger);
						ci.interpret(context);
					} catch (CommandException e) {
						throw new ApplicationTargetException(e);
					}
				}
			};
		}

		return null;
	}

	/**
	 * A reload happens only when name matches the path of either loaded script. The fields are
	 * read once into locals, so the null check and the getScript call use the same parser objects.
	 */
	protected void reload(String name) throws ApplicationNotFoundException, InvalidApplicationException {
		CommandParser parser = this.parser;
		CommandParser dparser = this.defaultParser;
		if ((parser != null && name.equals(parser.getScript())) || (dparser != null && name.equals(dparser.getScript()))) {
			super.reload();
		}
	}

	public final CommandParser getParser() throws WFException {
		if (error == null) {
			return parser;
		} else {
			throw error;
		}
	}

	public final CommandParser getDefaultParser() throws WFException {
		if (defaultError == null) {
			return defaultParser;
		} else {
			throw defaultError;
		}
	}

	/**
	 * This parse-time context gives optional configuration parameters priority over values stored
	 * in the context itself. It does this in both get and containsKey.
	 */
	private static class KeywordContext extends CommandContextImpl {
		private final Script script;

		private KeywordContext(Script script) {
			this.script = script;
		}
	
		public Object get(String key) {
			Object o = script.getCfg().getOptionalParameter(key);
			if (o != null) {
				return o;
			} else {
				return super.get(key);
			}
		}

		public boolean containsKey(String key) {
			Object o = script.getCfg().getOptionalParameter(key);
			if (o != null) {
				return true;
			} else {
				return super.containsKey(key);
			}
		}
	}


static class CommandInterpretorImpl extends CommandInterpretor {
	private final WFAppTask task;
	private final String appname;
	private final String name;
	private PrintWriter pw;
	private final Script script;

	public CommandInterpretorImpl(Script script, CommandParser parser, WFAppTask task, String appname) {
		super(parser);
		this.script = script;
		this.task = task;
		this.appname = appname;
		// This prefix goes on debug lines; for example, appname "demo" and task ID 7 give
		// "demo:7:".
		name = appname + ":" + task.getID() + ":";
	}

	protected void preCommand(Command command, CommandContext context) throws Exception {
  		try {
  			// The call is made only for the exceptions it may throw. An InterruptedException
  			// becomes an ApplicationInterruptedException. An ApplicationInterruption propagates
  			// unless the command about to run is a ClearInterruptionCommand, which is allowed
  			// through.
  			task.getTask().isInterrupting();
       	} catch (InterruptedException e) {
       		throw new ApplicationInterruptedException("command execution interrupted", e);
        } catch (ApplicationInterruption i) {
        	if (!(command instanceof ClearInterruptionCommand)) {
        		throw i;
        	}
        }
		super.preCommand(command, context);
	}

	protected void postCommand(Command command, CommandContext context) throws Exception {
		super.postCommand(command, context);
	}

	/**
	 * Each message goes to the debug log with the task prefix and, when the file is open, to the
	 * file with a timestamp.
	 */
	protected void log(String msg) {
		if (log.isEnabled(LogLevels.DEBUG)) {
			log.debug(LogLevels.DEBUG, name + msg);
		}
		if (pw != null) {
			pw.println(new Date()+":"+msg);
		}
	}

	protected void log(String prefix, Throwable e) {
		if (log.isEnabled(LogLevels.DEBUG)) {
			log.debug(LogLevels.DEBUG, name + prefix, e);
		}
		if (pw != null) {
			pw.print(new Date()+":"+prefix);
			 e.printStackTrace(pw);
		}
	}

	public void interpret(CommandContext context) throws CommandException {
		FileWriter fw = null;
		try {
	        // The file is opened in append mode, under a path relative to the working directory.
	        // If opening fails, this is only debug-logged and interpretation still runs.
	        fw = new FileWriter(appname + ".log", true);
			pw = new PrintWriter(new BufferedWriter(fw), true);
  		} catch (IOException e) {
			if (log.isEnabled(LogLevels.DEBUG)) {
				log.debug(LogLevels.DEBUG, "Unable to open simulation script log file: " + appname + ".log", e);
			}
		}
		try {
			super.interpret(context);
		} finally {
 			// The log file is closed whether interpretation succeeds or throws; a failure to close
 			// it is ignored.
 			if (fw != null) {
 				try {
 					fw.close();
 				} catch (IOException e) {}
 			}
		}
	}
}

}
