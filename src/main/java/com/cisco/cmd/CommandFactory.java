package com.cisco.cmd;

/**
 * Turns a parsed command into the command that runs it, or returns null when the command is not
 * one of its own.
 */
public interface CommandFactory {
	/**
	 * Null means "not mine": a MultiCommandFactory then asks its next factory, and the parser
	 * rejects the line as unknown.
	 */
	Command create(Command command) throws CommandException;
}
