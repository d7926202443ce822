/*
 * Builds the runnable commands behind the "simpledigitstring" command of a simulation script.
 * create accepts only that command name and passes it to createSimpleDigitStringDialogCommand,
 * which picks a branch by subcommand. Values that don't depend on the run-time context (booleans,
 * integers, longs, keys, filters, digit strings) are read and checked once, when the command is
 * built, so a missing value fails before anything runs. Prompt parameters are checked only for
 * presence at build time and are resolved from the CommandContext each time the command runs. Each
 * set branch returns a command that writes into a SimpleDigitStringDialog, each get branch returns
 * one that reads the dialog and throws CommandException on a mismatch, and "result" checks or
 * captures the digits of a dialog result; any other subcommand goes to the parent factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.prompt.Playable;

/**
 * Adds the SimpleDigitStringDialog subcommands on top of the dialog-object factory; it declares no
 * fields, so building a command never depends on earlier calls to this factory.
 */
public class SimpleDigitStringDialogCommandFactory
   extends DialogObjectCommandFactory
{
   /**
    * Matches the subcommand against a chain of exact, case-sensitive string comparisons. A name
    * matched by none of them, including a misspelling, is not rejected here but handed to
    * createDialogObjectCommand in the parent. Every validation failure throws before a command
    * object is created, so a returned command always has its required parameters.
    */
   protected final Command createSimpleDigitStringDialogCommand(Command command)
      throws CommandException
   {
      String     subcmd;

      subcmd = command.getSubCommand();
      // Prompt subcommands come in set/get pairs: the set command stores whatever the 'prompt'
      // parameter resolves to, and the matching get command asserts that the dialog now reports an
      // equal prompt.
      if (subcmd.equals("setPrompt")) {
	 // Only the key's presence is checked here; the value itself is not looked at until run calls
	 // getPrompt, so whatever getPrompt reports about it surfaces at run time, not at build time.
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing prompt object");

	 // Each branch returns an anonymous command that closes over the parsed command; its run is
	 // given the dialog to act on, the interpreter and the context.
	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // The prompt is looked up on every run, using that call's context, so one built command
	       // can set different prompts when run with different contexts.
	       dialog.setPrompt(getPrompt("prompt",
					  context));
	    }
	 };
      } else if (subcmd.equals("getPrompt")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing prompt object");

	 // Get commands act as assertions: they change nothing and only throw when the dialog
	 // disagrees with the script.
	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       // Resolved the same way as in the setter, so a set and a get written with the same
	       // parameter compare like with like.
	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getPrompt();
	       // Null-aware equality: a null expected prompt passes only when the dialog also has
	       // none, while a non-null one is compared with Playable.equals, so two distinct but
	       // equal prompt objects pass.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected prompt: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setInitialPrompt")) {
	 // Same presence rule as the main prompt; only the message text differs.
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing initial prompt object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Resolved at run time from the context, as for setPrompt.
	       dialog.setInitialPrompt(getPrompt("prompt",
						 context));
	    }
	 };
      } else if (subcmd.equals("getInitialPrompt")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing initial prompt object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       // Reads the initial prompt through its own getter; the main prompt is not consulted by
	       // this check.
	       prompt = dialog.getInitialPrompt();
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected initial prompt: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setInitialPromptPrefix")) {
	 // The prefix uses the same 'prompt' parameter name as every other prompt subcommand.
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing initial prompt prefix" +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Passes the resolved prompt to the prefix setter; getInitialPromptPrefix below reads
	       // it back with the matching getter.
	       dialog.setInitialPromptPrefix(getPrompt("prompt",
						       context));
	    }
	 };
      } else if (subcmd.equals("getInitialPromptPrefix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing initial prompt prefix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getInitialPromptPrefix();
	       // Same null-aware comparison as for the main prompt: null must match null, anything
	       // else must be equal.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected initial prompt " +
					     "prefix: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setInitialPromptPostfix")) {
	 // Postfix branches mirror the prefix ones, with the postfix setter and getter.
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing initial prompt postfix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Resolved from the context on each run, like the other prompt setters.
	       dialog.setInitialPromptPostfix(getPrompt("prompt",
							context));
	    }
	 };
      } else if (subcmd.equals("getInitialPromptPostfix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing initial prompt postfix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getInitialPromptPostfix();
	       // A mismatch message carries the dialog's actual postfix, which helps when a script
	       // expects a value that differs.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected initial prompt " +
					     "postfix: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setErrorPrompt")) {
	 // Error-prompt branches follow the same pattern as the initial-prompt ones, with the error
	 // setters and getters.
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing error prompt object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // The error prompt is resolved and stored only when the command runs.
	       dialog.setErrorPrompt(getPrompt("prompt",
					       context));
	    }
	 };
      } else if (subcmd.equals("getErrorPrompt")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing error prompt object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getErrorPrompt();
	       // Null-aware comparison, as in the other prompt checks.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected error prompt: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setErrorPromptPrefix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing error prompt prefix" +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Stores the resolved prompt as the error prompt prefix.
	       dialog.setErrorPromptPrefix(getPrompt("prompt",
						     context));
	    }
	 };
      } else if (subcmd.equals("getErrorPromptPrefix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing error prompt prefix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getErrorPromptPrefix();
	       // Passes only if both sides are null or the expected prefix equals the dialog's.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected error prompt " +
					     "prefix: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setErrorPromptPostfix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing error prompt postfix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Stores the resolved prompt as the error prompt postfix.
	       dialog.setErrorPromptPostfix(getPrompt("prompt",
						      context));
	    }
	 };
      } else if (subcmd.equals("getErrorPromptPostfix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing error prompt postfix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getErrorPromptPostfix();
	       // Same null-aware check, against the error prompt postfix.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected error prompt " +
					     "postfix: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setTimeoutPrompt")) {
	 // Timeout-prompt branches repeat the pattern with the timeout setters and getters.
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing timeout prompt object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // The timeout prompt is resolved from the context when run executes.
	       dialog.setTimeoutPrompt(getPrompt("prompt",
						 context));
	    }
	 };
      } else if (subcmd.equals("getTimeoutPrompt")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing timeout prompt object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getTimeoutPrompt();
	       // A null expected timeout prompt requires the dialog to report none.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected timeout prompt: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setTimeoutPromptPrefix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing timeout prompt prefix" +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Stores the resolved prompt as the timeout prompt prefix.
	       dialog.setTimeoutPromptPrefix(getPrompt("prompt",
						       context));
	    }
	 };
      } else if (subcmd.equals("getTimeoutPromptPrefix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing timeout prompt prefix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getTimeoutPromptPrefix();
	       // Compared by equals unless the expected value is null.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected timeout prompt " +
					     "prefix: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setTimeoutPromptPostfix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing timeout prompt postfix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Stores the resolved prompt as the timeout prompt postfix.
	       dialog.setTimeoutPromptPostfix(getPrompt("prompt",
							context));
	    }
	 };
      } else if (subcmd.equals("getTimeoutPromptPostfix")) {
	 if (!command.containsKey("prompt"))
	    throw new CommandException("prompt",
				       command,
				       "missing timeout prompt postfix " +
				       "object");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       Playable  expected;
	       Playable  prompt;

	       expected = getPrompt("prompt",
				    context);
	       prompt = dialog.getTimeoutPromptPostfix();
	       // Last prompt check; like the others it throws with the actual value in the message.
	       if (expected == null ?
		   (prompt != null) :
		   !expected.equals(prompt))
		  throw new CommandException("prompt",
					     this,
					     "unexpected timeout prompt " +
					     "postfix: " +
					     prompt);
	    }
	 };
      } else if (subcmd.equals("setBargeIn")) {
	 // A null from getBoolean is treated as a missing 'state' and rejected at build time; the
	 // final local is what the anonymous command captures.
	 final Boolean  state = command.getBoolean("state");

	 if (state == null)
	    throw new CommandException("state",
				       command,
				       "missing barge in state");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // state cannot be null here, because the build-time check above guarantees a value.
	       dialog.setBargeIn(state);
	    }
	 };
      } else if (subcmd.equals("getBargeIn")) {
	 // The get form also requires 'state', because it is the expected value to compare against.
	 final Boolean  state = command.getBoolean("state");

	 if (state == null)
	    throw new CommandException("state",
				       command,
				       "missing barge in state");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       boolean  bargein = dialog.getBargeIn();

	       // Compares primitive values; e.g. expecting true while the dialog reports false throws
	       // with "unexpected barge in state: false".
	       if (bargein != state.booleanValue())
		  throw new CommandException("state",
					     this,
					     "unexpected barge in " +
					     "state: " +
					     bargein);
	    }
	 };
      } else if (subcmd.equals("setFlushBufferedDigits")) {
	 // Same build-time null check as for barge in.
	 final Boolean  state = command.getBoolean("state");

	 if (state == null)
	    throw new CommandException("state",
				       command,
				       "missing flush buffered digits " +
				       "state");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Passes the captured, non-null Boolean to the dialog.
	       dialog.setFlushBufferedDigits(state);
	    }
	 };
      } else if (subcmd.equals("getFlushBufferedDigits")) {
	 final Boolean  state = command.getBoolean("state");

	 if (state == null)
	    throw new CommandException("state",
				       command,
				       "missing flush buffered digits " +
				       "state");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // The local here holds getFlushBufferedDigits' result, not the barge-in flag.
	       boolean  bargein = dialog.getFlushBufferedDigits();

	       if (bargein != state.booleanValue())
		  throw new CommandException("state",
					     this,
					     "unexpected flush buffered " +
					     "digits state: " +
					     bargein);
	    }
	 };
      } else if (subcmd.equals("setClearDigitsOnRetry")) {
	 // Same build-time null check for the clear-digits-on-retry flag.
	 final Boolean  state = command.getBoolean("state");

	 if (state == null)
	    throw new CommandException("state",
				       command,
				       "missing clear digits on retry " +
				       "state");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       dialog.setClearDigitsOnRetry(state);
	    }
	 };
      } else if (subcmd.equals("getClearDigitsOnRetry")) {
	 final Boolean  state = command.getBoolean("state");

	 if (state == null)
	    throw new CommandException("state",
				       command,
				       "missing clear digits on retry " +
				       "state");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Holds getClearDigitsOnRetry's result; a mismatch throws with the dialog's value.
	       boolean  bargein = dialog.getClearDigitsOnRetry();

	       if (bargein != state.booleanValue())
		  throw new CommandException("state",
					     this,
					     "unexpected clear digits on " +
					     "retry state: " +
					     bargein);
	    }
	 };
      } else if (subcmd.equals("setMaxErrors")) {
	 // The integer is read once, held as a Number, and unwrapped with intValue when run executes;
	 // null means 'num' was not given.
	 final Number  number = command.getInt("num");

	 if (number == null)
	    throw new CommandException("num",
				       command,
				       "missing maximum number of errors");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       dialog.setMaxErrors(number.intValue());
	    }
	 };
      } else if (subcmd.equals("getMaxErrors")) {
	 final Number  number = command.getInt("num");

	 if (number == null)
	    throw new CommandException("num",
				       command,
				       "missing maximum number of errors");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       int  num = dialog.getMaxErrors();

	       // Exact integer match; e.g. expecting 3 when the dialog reports 5 throws with
	       // "unexpected maximum number of errors: 5".
	       if (num != number.intValue())
		  throw new CommandException("num",
					     this,
					     "unexpected maximum number " +
					     "of errors: " +
					     num);
	    }
	 };
      } else if (subcmd.equals("setMaxDigits")) {
	 // Same 'num' parameter and null check as setMaxErrors.
	 final Number  number = command.getInt("num");

	 if (number == null)
	    throw new CommandException("num",
				       command,
				       "missing maximum number of digits");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Unwrapped with intValue each time the command runs.
	       dialog.setMaxDigits(number.intValue());
	    }
	 };
      } else if (subcmd.equals("getMaxDigits")) {
	 final Number  number = command.getInt("num");

	 if (number == null)
	    throw new CommandException("num",
				       command,
				       "missing maximum number of digits");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       int  num = dialog.getMaxDigits();

	       // Exact match against the dialog's maximum number of digits.
	       if (num != number.intValue())
		  throw new CommandException("num",
					     this,
					     "unexpected maximum number " +
					     "of digits: " +
					     num);
	    }
	 };
      } else if (subcmd.equals("setTerminatingKey")) {
	 String  keyString;
	 char    keyChar;

	 // getDigits is given the parameter name, the number 1 and a label for its messages; whatever
	 // it returns, only its first character is used below.
	 keyString = getDigits(command,
			       "key",
			       1,
			       "terminating key");
	 // A missing or empty key becomes the tab character, so a char is always set; a key string
	 // such as "#" sets '#'.
	 if ((keyString == null) ||
	     keyString.equals(""))
	    keyChar = '\t';
	 else keyChar = keyString.charAt(0);

	 // Final copy that the anonymous command captures, fixed at build time.
	 final char  keyChar0 = keyChar;

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       dialog.setTerminatingKey(keyChar0);
	    }
	 };
      } else if (subcmd.equals("getTerminatingKey")) {
	 String  keyString;
	 char    keyChar;

	 // Parsed exactly as in setTerminatingKey, so set and get agree on the default.
	 keyString = getDigits(command,
			       "key",
			       1,
			       "terminating key");
	 if ((keyString == null) ||
	     keyString.equals(""))
	    keyChar = '\t';
	 else keyChar = keyString.charAt(0);

	 final char  keyChar0 = keyChar;

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       char  key = dialog.getTerminatingKey();

	       // Only the dialog's key is upper-cased, so a dialog holding 'a' matches an expected
	       // 'A'; the tab default is unchanged by toUpperCase and matches only a tab.
	       if (Character.toUpperCase(key) != keyChar0)
		  throw new CommandException("key",
					     this,
					     "unexpected terminating " +
					     "key: " +
					     key);
	    }
	 };
      } else if (subcmd.equals("setCancelKey")) {
	 String  keyString;
	 char    keyChar;

	 // Same parsing as the terminating key, with its own label for messages.
	 keyString = getDigits(command,
			       "key",
			       1,
			       "cancel key");
	 // The same tab default applies when no cancel key is given.
	 if ((keyString == null) ||
	     keyString.equals(""))
	    keyChar = '\t';
	 else keyChar = keyString.charAt(0);

	 final char  keyChar0 = keyChar;

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // The key char is fixed when the command is built.
	       dialog.setCancelKey(keyChar0);
	    }
	 };
      } else if (subcmd.equals("getCancelKey")) {
	 String  keyString;
	 char    keyChar;

	 keyString = getDigits(command,
			       "key",
			       1,
			       "cancel key");
	 if ((keyString == null) ||
	     keyString.equals(""))
	    keyChar = '\t';
	 else keyChar = keyString.charAt(0);

	 final char  keyChar0 = keyChar;

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       char  key = dialog.getCancelKey();

	       // Upper-cases the dialog's cancel key before comparing, as for the terminating key.
	       if (Character.toUpperCase(key) != keyChar0)
		  throw new CommandException("key",
					     this,
					     "unexpected cancel " +
					     "key: " +
					     key);
	    }
	 };
      } else if (subcmd.equals("setDigitFilter")) {
	 // getDigits is passed 0 here where the key branches pass 1; the resulting string goes to the
	 // dialog unchanged.
	 final String  filter = getDigits(command,
					  "filter",
					  0,
					  "digit filter");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       dialog.setDigitFilter(filter);
	    }
	 };
      } else if (subcmd.equals("getDigitFilter")) {
	 // Read with the same arguments as setDigitFilter, so both sides use the same parsing.
	 final String  filter = getDigits(command,
					  "filter",
					  0,
					  "digit filter");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       String  currentFilter = dialog.getDigitFilter();
	       String  currentFilterUpper;
	       char    digit;

	       // Only the dialog's filter is upper-cased, so its letters match an expected filter
	       // written in upper case.
	       currentFilterUpper = currentFilter.toUpperCase();
	       // First pass: each character the dialog accepts must appear in the expected filter.
	       for (int i = 0;i < currentFilterUpper.length();i++) {
		  digit = currentFilterUpper.charAt(i);
		  if (filter.indexOf(digit) == -1)
		     throw new CommandException("filter",
						this,
						"unexpected digit filter: " +
						currentFilter);
	       }

	       // Second pass: each expected character must appear in the dialog's filter. Together the
	       // passes compare the filters as sets, ignoring order and repeats: expected "123"
	       // matches a dialog filter of "3211", but expected "12" fails against "123" because '3'
	       // is missing from it.
	       for (int i = 0;i < filter.length();i++) {
		  digit = filter.charAt(i);
		  if (currentFilterUpper.indexOf(digit) == -1)
		     throw new CommandException("filter",
						this,
						"unexpected digit filter: " +
						currentFilter);
	       }
	    }
	 };
      } else if (subcmd.equals("setInitialTimeout")) {
	 // Held as a Number from getLong and unwrapped with longValue at run; null means 'timeout' was
	 // missing.
	 final Number  timeout = command.getLong("timeout");

	 if (timeout == null)
	    throw new CommandException("timeout",
				       command,
				       "missing initial timeout");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // The value is passed on unchanged; no range check is made here.
	       dialog.setInitialTimeout(timeout.longValue());
	    }
	 };
      } else if (subcmd.equals("getInitialTimeout")) {
	 final Number  timeout = command.getLong("timeout");

	 if (timeout == null)
	    throw new CommandException("timeout",
				       command,
				       "missing initial timeout");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       long  to = dialog.getInitialTimeout();

	       // Exact match of the long values.
	       if (to != timeout.longValue())
		  throw new CommandException("timeout",
					     this,
					     "unexpected initial timeout: " +
					     to);
	    }
	 };
      } else if (subcmd.equals("setInterdigitTimeout")) {
	 // The inter-digit timeout uses the same 'timeout' parameter name as the initial timeout.
	 final Number  interdigit = command.getLong("timeout");

	 if (interdigit == null)
	    throw new CommandException("timeout",
				       command,
				       "missing inter digit timeout");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       // Passed on unchanged, like the initial timeout.
	       dialog.setInterdigitTimeout(interdigit.longValue());
	    }
	 };
      } else if (subcmd.equals("getInterdigitTimeout")) {
	 final Number  interdigit = command.getLong("timeout");

	 if (interdigit == null)
	    throw new CommandException("timeout",
				       command,
				       "missing inter digit timeout");

	 return new SimpleDigitStringDialogCommand(command) {
	    public void run(SimpleDigitStringDialog  dialog,
			    CommandInterpretor       interpretor,
			    CommandContext           context)
	       throws Exception
	    {
	       long  to = dialog.getInterdigitTimeout();

	       // Exact match against the dialog's inter-digit timeout.
	       if (to != interdigit.longValue())
		  throw new CommandException("timeout",
					     this,
					     "unexpected inter digit " +
					     "timeout: " +
					     to);
	    }
	 };
      } else if (subcmd.equals("result")) {
	 // 'digits' gives a literal expected string, 'var' names a context variable that receives the
	 // result's digits.
	 final String  digitString = command.getString("digits");
	 final String  name = command.getVariableName("var");
	 final String  digits;

	 // Exactly one of the two is allowed: supplying neither or both is rejected at build time.
	 if ((digitString == null) &&
	     (name == null))
	    throw new CommandException(command,
				       "missing 'digits' or 'var' parameter");

	 if ((digitString != null) &&
	     (name != null))
	    throw new CommandException(command,
				       "only one of 'digits' or 'var' must " +
				       "be suplied");

	 // Only the literal form goes through getDigits, with an extra true argument; with 'var' there
	 // is nothing to compare, so digits stays null.
	 if (digitString != null)
	    digits = getDigits(command,
			       "digits",
			       0,
			       "digits",
			       true);
	 else digits = null;

	 // Unlike the other branches this builds a DialogResultCommand, whose run is given the
	 // dialog's result object rather than the dialog.
	 return new DialogResultCommand(command) {
	    public void run(DialogObject.Result   inResult,
			    CommandInterpretor    interpretor,
			    CommandContext        context)
	       throws Exception
	    {
	       // Each of the result types is read through its own getDigits.
	       SimpleDigitStringDialog.Result          result;
	       SimpleDigitStringDialog.MaxErrorsReached errorResult;
	       SimpleDigitStringDialog.Timeout          timeout;
	       String                                   resultDigits;
	       
	       // A normal result, a result after reaching the maximum number of errors, and a timeout
	       // all carry digits and feed the same check below.
	       if (inResult instanceof SimpleDigitStringDialog.Result) {
		  result = (SimpleDigitStringDialog.Result)inResult;

		  resultDigits = result.getDigits(); 
	       } else if (inResult instanceof SimpleDigitStringDialog.MaxErrorsReached) {
		  errorResult = (SimpleDigitStringDialog.MaxErrorsReached)inResult;

		  resultDigits = errorResult.getDigits();
	       } else {
		  // Any other result class is rejected, with a ClassCastException naming that class as the
		  // cause.
		  if (inResult instanceof SimpleDigitStringDialog.Timeout) {
		     timeout = (SimpleDigitStringDialog.Timeout)inResult;

		     resultDigits = timeout.getDigits(); 
		  } else throw new CommandException("result",
						    this,
						    "invalid simple digit " +
						    "string dialog result " +
						    "class: " +
						    inResult.getClass().getName(),
						    new ClassCastException(inResult.getClass().getName()));
	       }

	       // With 'var', the digits, null included, are stored in the context under that name and
	       // nothing is checked. Otherwise digitString is non-null, so a null result always fails;
	       // a non-null result is upper-cased and compared with the parsed digits, e.g. dialog
	       // digits "12a" become "12A" and pass only if digits is "12A".
	       if (name != null)
		  context.put(name,
			      resultDigits);
	       else if (resultDigits == null ?
			(digitString != null) :
			!resultDigits.toUpperCase().equals(digits))
		  throw new CommandException("digits",
					     this,
					     "unexpected digits: " +
					     resultDigits);
	    }
	 };
      } else return(super.createDialogObjectCommand(command));
   }

   ////////////////////////////////////////////////////////////

   public SimpleDigitStringDialogCommandFactory()
   {
   }

   ////////////////////////////////////////////////////////////

   public Command create(Command  command)
      throws CommandException
   {
      // Returns null for any other top-level command name, so this factory builds nothing for it;
      // the comparison is case-sensitive.
      if (command.getCommand().equals("simpledigitstring"))
	 return(createSimpleDigitStringDialogCommand(command));
      else return(null);
   }
}
