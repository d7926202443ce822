package com.cisco.cmd;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the commands of a parsed script in order. Each command is logged before it runs; the first
 * failure is logged and ends the script with a CommandException. Events posted by listeners queue
 * up until an event command takes them.
 */
public class CommandInterpretor {
	/**
	 * Default wait of an event command, in milliseconds (10 seconds).
	 */
	public static final long EVENT_TIMEOUT = 10000;

	private final CommandParser parser;
	private final LinkedList events = new LinkedList();

	public CommandInterpretor(CommandParser parser) {
		this.parser = parser;
	}

	public CommandParser getParser() {
		return parser;
	}

	public void interpret(CommandContext context) throws CommandException {
		synchronized (events) {
			// Events left over from an earlier run are dropped, so they cannot satisfy this
			// script's event commands.
			events.clear();
		}
		log("start of script " + parser.getScript());
		run(parser.getCommands(), context);
		log("end of script " + parser.getScript());
	}

	void run(List commands, CommandContext context) throws CommandException {
		for (Iterator i = commands.iterator(); i.hasNext(); ) {
			execute((Command) i.next(), context);
		}
	}

	protected void execute(Command command, CommandContext context) throws CommandException {
		try {
			// preCommand runs before the log line, and postCommand is skipped when the command
			// throws.
			preCommand(command, context);
			log(command.getLine() + ((command instanceof CommentCommand) ? ": # " : ": ") + command);
			command.run(this, context);
			postCommand(command, context);
		} catch (RuntimeException e) {
			log(command.getLine() + ": failed: ", e);
			throw e;
		} catch (Exception e) {
			CommandException ce = (e instanceof CommandException) ? (CommandException) e : new CommandException(command, e.toString(), e);
			log(command.getLine() + ": failed: ", ce);
			throw ce;
		}
	}

	protected void preCommand(Command command, CommandContext context) throws Exception {
	}

	protected void postCommand(Command command, CommandContext context) throws Exception {
	}

	protected void log(String msg) {
	}

	protected void log(String prefix, Throwable e) {
	}

	public void logStatus(String msg) {
		log("status: " + msg);
	}

	public void logStatus(Throwable e) {
		log("status: ", e);
	}

	public void log(Command command, String msg) throws CommandException {
		if (command == null) {
			throw new CommandException("no command for log message: " + msg);
		}
		log(command.getLine() + ": " + msg);
	}

	/**
	 * Queues an event for the next event command; listeners call this from any thread.
	 */
	public void post(Object event) {
		synchronized (events) {
			events.addLast(event);
			events.notifyAll();
		}
	}

	/**
	 * Takes the oldest posted event, waiting up to timeout ms; null when none came.
	 */
	public Object waitEvent(long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		synchronized (events) {
			// The time left is recomputed after each wakeup, so an early or spurious notify does
			// not shorten the total wait. With timeout 10000 and a wakeup after 3000 ms, it waits
			// up to 7000 more. A timeout of 0 or less does not wait at all.
			for (long t = timeout; events.isEmpty() && t > 0; t = end - System.currentTimeMillis()) {
				events.wait(t);
			}
			return events.isEmpty() ? null : events.removeFirst();
		}
	}
}
