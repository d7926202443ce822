package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;

/**
 * A command on the dialog object given by "-do $var". By itself it invokes the dialog and stores
 * its result in the variable "-var" (default "result") for the "result" commands.
 */
class DialogObjectCommand extends Command {
	/**
	 * The names returned here are discarded. These calls matter only for what getVariableName does
	 * with the "do" and "var" keys, including any CommandException it throws while the command is
	 * built.
	 */
	public DialogObjectCommand(Command command) throws CommandException {
		command.getVariableName("do");
		command.getVariableName("var");
	}

	/**
	 * Subclasses may override this to change how the dialog runs. Both the dialog and its result
	 * are written to the interpreter status log.
	 */
	protected DialogObject.Result invoke(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		interpretor.logStatus("invoking " + dialog);
		DialogObject.Result result = dialog.invoke();
		interpretor.logStatus("result " + result);
		return result;
	}

	public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception {
		String name = getVariableName("var");
		// With no "-var", the result goes to "result". That is the variable a result command reads
		// when it has no "-result" key.
		context.put((name == null) ? "result" : name, invoke(dialog, interpretor, context));
	}

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		Object o = get("do", context);
		// A null value gets a NullPointerException as the cause. A value of any other wrong class
		// gets no cause.
		if (!(o instanceof DialogObject))
			throw new CommandException("do", this, "invalid dialog object: " + o, (o == null) ? new NullPointerException("invalid null dialog object") : null);
		run((DialogObject) o, interpretor, context);
	}

	/**
	 * Checks the dialog object's class for the typed run of a subclass.
	 */
	final Object check(DialogObject dialog, Class clazz) throws CommandException {
		// The dialog must not be null, since its class name is read for the message. The
		// run(CommandInterpretor, CommandContext) path has already rejected null.
		if (!clazz.isInstance(dialog))
			throw new CommandException("do", this, "invalid dialog object class: " + dialog.getClass().getName(), new ClassCastException(dialog.getClass().getName()));
		return dialog;
	}

	/**
	 * A Playable variable as is; "null" or nothing gives null; other text is a user prompt.
	 */
	public final Playable getPrompt(String key, CommandContext context) throws CommandException {
		Object val = get(key, context);
		// The "null" test comes before the String test, so the word null never becomes a
		// UserPrompt.
		if (val == null || "null".equals(val))
			return null;
		else if (val instanceof Playable)
			return (Playable) val;
		else if (val instanceof String)
			return new UserPrompt((String) val, key);
		throw new CommandException(key, this, "unable to parse prompt value: " + val, new IllegalArgumentException("invalid prompt class: " + val.getClass().getName()));
	}

	/**
	 * Only Recognizable objects pass. Unlike prompts, text other than "null" is rejected here.
	 */
	public final Recognizable getGrammar(String key, CommandContext context) throws CommandException {
		Object val = get(key, context);
		if (val == null || "null".equals(val))
			return null;
		else if (val instanceof Recognizable)
			return (Recognizable) val;
		throw new CommandException(key, this, "unable to parse grammar value: " + val, new IllegalArgumentException("invalid grammar class: " + val.getClass().getName()));
	}
}
