package com.cisco.cmd;

/**
 * A command that waits for the next event posted to the interpretor (at most
 * <code>-timeout</code> ms, default {@link CommandInterpretor#EVENT_TIMEOUT}) and checks it.
 */
public abstract class EventCommand extends Command {
	public EventCommand(Command command) throws CommandException {
		init(command);
	}

	public void init(CommandInterpretor interpretor, CommandContext context) throws Exception {
	}

	public abstract void received(Object event, CommandInterpretor interpretor, CommandContext context) throws Exception;

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		// The hook returns before the wait starts; events posted meanwhile stay queued and are not
		// lost.
		init(interpretor, context);
		Long t = getLong("timeout", context);
		// Without -timeout the default applies. Zero or less takes only an event already queued.
		long timeout = (t == null) ? CommandInterpretor.EVENT_TIMEOUT : t.longValue();
		Object event = interpretor.waitEvent(timeout);
		if (event == null) {
			throw new UnexpectedEventException("an event", this, "no event within " + timeout + " ms");
		}
		interpretor.log(this, "received " + event);
		received(event, interpretor, context);
	}
}
