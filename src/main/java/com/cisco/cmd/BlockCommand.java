package com.cisco.cmd;

/**
 * A command that ends its line with <code>{</code>: the lines up to the matching <code>}</code>
 * are its block, which run() interprets in order.
 */
public class BlockCommand extends Command {
	public BlockCommand(Command command) {
		// The whole parsed line is copied, block included.
		init(command);
	}

	public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
		// The block runs with the caller's context, not a new one.
		interpretor.run(getBlock(), context);
	}
}
