/*
 * Turns parsed script commands whose command word is "prompt" or "create" into runnable prompt
 * commands. create dispatches on the command word. The create path maps the sub-command to a
 * PromptCreateCommand type code and checks that the argument that prompt kind needs is present
 * before building the command. The prompt path recognises only "comment". An unrecognised command
 * or sub-command yields null rather than an exception.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;

public class PromptCommandFactory implements CommandFactory {
	/**
	 * Create a prompt command.
	 * @param cmd The command to parse.
	 * @return The prompt command.
	 * @throws CommandException If the command cannot be parsed.
	 */
	protected final Command createPromptCommand(Command cmd) throws CommandException {
		// The sub-command must be non-null, since equals is called on it directly in every branch
		// below.
		String subcmd = cmd.getSubCommand();

		// Any sub-command other than "comment" falls through to the null return.
		if (subcmd.equals("comment")) {
			return new PromptCommentCommand(cmd);
		}

		return null;
	}

	/**
	 * Create a prompt create command.
	 * @param cmd The command to parse.
	 * @return The create prompt command.
	 * @throws CommandException If the command cannot be parsed.
	 */
	protected final Command createPromptCreateCommand(Command cmd) throws CommandException {
		String subcmd = cmd.getSubCommand();
		// Every branch that does not return assigns type, so it is definitely assigned when the
		// constructor call at the end uses it.
		int type;

		if (subcmd.equals("EmptyPrompt")) {
			type = PromptCreateCommand.EMPTY_PROMPT;
		} else if (subcmd.equals("UserPrompt")) {
			type = PromptCreateCommand.USER_PROMPT;
			// Only the key's presence is checked here, not the type of its value. The value is
			// first cast when PromptCreateCommand.run builds the prompt.
			if (!cmd.containsKey("name")) {
				throw new CommandException("name", cmd, "missing user prompt name");
			}
		} else if (subcmd.equals("SystemPrompt")) {
			type = PromptCreateCommand.SYSTEM_PROMPT;
			if (!cmd.containsKey("name")) {
				throw new CommandException("name", cmd, "missing system prompt name");
			}
		} else if (subcmd.equals("FilePrompt")) {
			type = PromptCreateCommand.FILE_PROMPT;
			if (!cmd.containsKey("file")) {
				throw new CommandException("file", cmd, "missing prompt file object");
			}
		} else if (subcmd.equals("InputStreamPrompt")) {
			type = PromptCreateCommand.INPUTSTREAM_PROMPT;
			if (!cmd.containsKey("in")) {
				throw new CommandException("in", cmd, "missing input stream object");
			}
		} else if (subcmd.equals("DocumentPrompt")) {
			type = PromptCreateCommand.DOCUMENT_PROMPT;
			if (!cmd.containsKey("doc")) {
				throw new CommandException("doc", cmd, "missing document object");
			}
		} else if (subcmd.equals("URLPrompt")) {
			type = PromptCreateCommand.URL_PROMPT;
			if (!cmd.containsKey("url")) {
				throw new CommandException("url", cmd, "missing URL object");
			}
		} else if (subcmd.equals("SilencePrompt")) {
			type = PromptCreateCommand.SILENCE_PROMPT;
			if (!cmd.containsKey("timeout")) {
				throw new CommandException("timeout", cmd, "missing timeout of silence");
			}
		} else if (subcmd.equals("TTSTextPrompt")) {
			type = PromptCreateCommand.TTS_TEXT_PROMPT;
			if (!cmd.containsKey("text")) {
				throw new CommandException("text", cmd, "missing TTS text");
			}
		} else if (subcmd.equals("TTSFilePrompt")) {
			type = PromptCreateCommand.TTS_FILE_PROMPT;
			if (!cmd.containsKey("file")) {
				throw new CommandException("file", cmd, "missing TTS file object");
			}
		} else if (subcmd.equals("TTSReaderPrompt")) {
			type = PromptCreateCommand.TTS_READER_PROMPT;
			if (!cmd.containsKey("in")) {
				throw new CommandException("in", cmd, "missing TTS reader object");
			}
		} else if (subcmd.equals("TTSDocumentPrompt")) {
			type = PromptCreateCommand.TTS_DOC_PROMPT;
			if (!cmd.containsKey("doc")) {
				throw new CommandException("doc", cmd, "missing TTS document object");
			}
		} else if (subcmd.equals("ConcatenatedPrompt")) {
			// The container, locale and random kinds have no required key, because their child
			// prompts are read from the remaining arguments at run time.
			type = PromptCreateCommand.CONCATENATED_PROMPT;
		} else if (subcmd.equals("EscalatingPrompt")) {
			type = PromptCreateCommand.ESCALATING_PROMPT;
		} else if (subcmd.equals("LocalePrompt")) {
			type = PromptCreateCommand.LOCALE_PROMPT;
		} else if (subcmd.equals("RandomPrompt")) {
			type = PromptCreateCommand.RANDOM_PROMPT;
		} else {
			// An unknown sub-command returns null without raising an error.
			return null;
		}


		// The constructor also reads the target variable name from the "var" argument, so a
		// missing or bad "var" fails here as a CommandException.
		return new PromptCreateCommand(cmd, type);
	}

 	/**
 	 * Commands are matched on the exact, case-sensitive command word; anything else returns null.
 	 */
 	public Command create(Command cmd) throws CommandException {
		if (cmd.getCommand().equals("prompt")) {
			return createPromptCommand(cmd);
		} else if (cmd.getCommand().equals("create")) {
			return createPromptCreateCommand(cmd);
		}

		return null;
	}

}
