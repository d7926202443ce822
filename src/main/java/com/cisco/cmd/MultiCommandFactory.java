package com.cisco.cmd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks its factories in the order they were added; the first non-null command wins.
 */
public class MultiCommandFactory implements CommandFactory {
	private final List factories = new ArrayList();

	public void add(CommandFactory factory) {
		factories.add(factory);
	}

	public Command create(Command command) throws CommandException {
		for (Iterator i = factories.iterator(); i.hasNext(); ) {
			// An exception from any factory ends the search. With no factories added, every
			// command comes back null.
			Command c = ((CommandFactory) i.next()).create(command);
			if (c != null) {
				return c;
			}
		}
		return null;
	}
}
