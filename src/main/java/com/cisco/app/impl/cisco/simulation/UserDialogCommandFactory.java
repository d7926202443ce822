/*
 * Turns parsed script commands aimed at the user target into runnable user dialog commands. create
 * accepts only commands named user and passes them to createUserDialogCommand. That method matches
 * the sub-command name against a fixed list of setter and getter names, checks and converts the
 * parameters the sub-command needs, and constructs the matching command object with this factory
 * as its owner. Sub-commands it does not recognise fall through to the inherited dialog object
 * factory, so generic dialog commands remain available for user dialogs. Parameter errors surface
 * as CommandException while commands are built, before any of them runs.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;

/**
 * Subclasses DialogObjectCommandFactory, from which it inherits createDialogObjectCommand for the
 * fallback and the getDigits helper used to parse keys.
 */
public class UserDialogCommandFactory extends DialogObjectCommandFactory {

  /**
   * Builds the command for one user sub-command. Names are compared exactly and case-sensitively,
   * and each name is distinct, so at most one branch matches and that branch returns immediately.
   */
  protected final Command createUserDialogCommand(Command cmd) throws CommandException {
    String subcmd = cmd.getSubCommand();
    // Prompt sub-commands only check that the prompt key exists. The value is resolved by
    // getPrompt when the built command runs, so a prompt that cannot be resolved fails at run time
    // rather than here.
    if (subcmd.equals("setPrompt")) {
      // Presence is tested with containsKey, not by value, so a prompt parameter given with any
      // value passes this check.
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing prompt object");
      }
      // The command keeps the raw Command so that run can read its prompt parameter later.
      return new SetPromptCommand(this, cmd);
    } else if (subcmd.equals("getPrompt")) {
      // Getter variants need the prompt as well, because it is the expected value they compare
      // against the dialog's prompt.
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing prompt object");
      }
      // Same construction pattern as the setter; only the built class differs.
      return new GetPromptCommand(this, cmd);
    } else if (subcmd.equals("setInitialPrompt")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt object");
      }
      // Each prompt kind comes as a set/get pair, and both members of a pair apply the same
      // presence check.
      return new SetInitialPromptCommand(this, cmd);
    } else if (subcmd.equals("getInitialPrompt")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt object");
      }
      return new GetInitialPromptCommand(this, cmd);
    } else if (subcmd.equals("setInitialPromptPrefix")) {
      // Prefix and postfix variants of the initial, error and timeout prompts follow the same
      // check-then-build pattern as the plain prompts.
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt prefix"+
                                               "object");
      }
      return new SetInitialPromptPrefixCommand(this, cmd);
    } else if (subcmd.equals("getInitialPromptPrefix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt prefix "+
                                               "object");
      }
      return new GetInitialPromptPrefixCommand(this, cmd);
    } else if (subcmd.equals("setInitialPromptPostfix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt postfix "+
                                               "object");
      }
      return new SetInitialPromptPostfixCommand(this, cmd);
    } else if (subcmd.equals("getInitialPromptPostfix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt postfix "+
                                               "object");
      }
      return new GetInitialPromptPostfixCommand(this, cmd);
    } else if (subcmd.equals("setErrorPrompt")) {
      // Error prompt pair; validation matches the other prompt pairs, differing only in the
      // message text.
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt object");
      }
      return new SetErrorPromptCommand(this, cmd);
    } else if (subcmd.equals("getErrorPrompt")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt object");
      }
      return new GetErrorPromptCommand(this, cmd);
    } else if (subcmd.equals("setErrorPromptPrefix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt prefix"+
                                               "object");
      }
      return new SetErrorPromptPrefixCommand(this, cmd);
    } else if (subcmd.equals("getErrorPromptPrefix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt prefix "+
                                               "object");
      }
      return new GetErrorPromptPrefixCommand(this, cmd);
    } else if (subcmd.equals("setErrorPromptPostfix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt postfix "+
                                               "object");
      }
      return new SetErrorPromptPostfixCommand(this, cmd);
    } else if (subcmd.equals("getErrorPromptPostfix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt postfix "+
                                               "object");
      }
      return new GetErrorPromptPostfixCommand(this, cmd);
    } else if (subcmd.equals("setTimeoutPrompt")) {
      // Timeout prompt pair; like the other prompt commands, it validates only presence and defers
      // resolution to run time.
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing timeout prompt object");
      }
      return new SetTimeoutPromptCommand(this, cmd);
    } else if (subcmd.equals("getTimeoutPrompt")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing timeout prompt object");
      }
      return new GetTimeoutPromptCommand(this, cmd);
    } else if (subcmd.equals("setTimeoutPromptPrefix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing timeout prompt prefix"+
                                               "object");
      }
      return new SetTimeoutPromptPrefixCommand(this, cmd);
    } else if (subcmd.equals("getTimeoutPromptPrefix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing timeout prompt prefix "+
                                               "object");
      }
      return new GetTimeoutPromptPrefixCommand(this, cmd);
    } else if (subcmd.equals("setTimeoutPromptPostfix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing timeout prompt postfix "+
                                               "object");
      }
      return new SetTimeoutPromptPostfixCommand(this, cmd);
    } else if (subcmd.equals("getTimeoutPromptPostfix")) {
      if (!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing timeout prompt postfix "+
                                               "object");
      }
      return new GetTimeoutPromptPostfixCommand(this, cmd);
    } else if (subcmd.equals("setBargeIn")) {
      // Boolean parameters are read with getBoolean. A null result is treated as missing and
      // rejected, so the built command always holds a non-null state.
      Boolean state = cmd.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", cmd, "missing barge in state");
      }
      return new SetBargeInCommand(this, state, cmd);
    } else if (subcmd.equals("getBargeIn")) {
      // The getter needs the state too, because it is the expected flag the dialog's value is
      // checked against.
      Boolean state = cmd.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", cmd, "missing barge in state");
      }
      return new GetBargeInCommand(this, state, cmd);
    } else if (subcmd.equals("setFlushBufferedDigits")) {
      // Same null check as barge-in, applied to the flush-buffered-digits flag.
      Boolean state = cmd.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", cmd, "missing flush buffered digits"+
                                   " state");
      }
      return new SetFlushBufferedDigitsCommand(this, state, cmd);
    } else if (subcmd.equals("getFlushBufferedDigits")) {
      Boolean state = cmd.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", cmd, "missing flush buffered digits"+
                                   " state");
      }
      return new GetFlushBufferedDigitsCommand(this, state, cmd);
    } else if (subcmd.equals("setMaxErrors")) {
      // Integer parameters are read with getInt and kept as a Number, which the built command
      // narrows with intValue at run time.
      Number n = cmd.getInt("num");
      if (n == null) {
        throw new CommandException("num", cmd, "missing maximum number of errors");
      }
      return new SetMaxErrorsCommand(this, n, cmd);
    } else if (subcmd.equals("getMaxErrors")) {
      Number n = cmd.getInt("num");
      if (n == null) {
        throw new CommandException("num", cmd, "missing maximum number of errors");
      }
      return new GetMaxErrorsCommand(this, n, cmd);
    } else if (subcmd.equals("setMatchThreshold")) {
      // The match threshold is read from its own threshold key, while the error and digit counts
      // both use num.
      Number n = cmd.getInt("threshold");
      if (n == null) {
        throw new CommandException("threshold", cmd, "missing match threshold");
      }
      return new SetMatchThresholdCommand(this, n, cmd);
    } else if (subcmd.equals("getMatchThreshold")) {
      Number n = cmd.getInt("threshold");
      if (n == null) {
        throw new CommandException("threshold", cmd, "missing match threshold");
      }
      return new GetMatchThresholdCommand(this, n, cmd);
    } else if (subcmd.equals("setMinDigits")) {
      // The minimum digit count reuses the num key, but only for its own sub-commands, so there is
      // no clash with the error count.
      Number n = cmd.getInt("num");
      if (n == null) {
        throw new CommandException("num", cmd, "missing minimum number of digits");
      }
      return new SetMinDigitsCommand(this, n, cmd);
    } else if (subcmd.equals("getMinDigits")) {
      Number n = cmd.getInt("num");
      if (n == null) {
        throw new CommandException("num", cmd, "missing minimum number of digits");
      }
      return new GetMinDigitsCommand(this, n, cmd);
    } else if (subcmd.equals("setTerminatingKey")) {
      // The key is read through the inherited getDigits. Only its first character is kept, so a
      // key of "5" becomes '5'.
      String sk = getDigits(cmd, "key", 1, "terminating key");
      char k;
      // When getDigits yields null or an empty string, a tab is used instead. A set command then
      // installs a tab, and a get command expects one.
      if (sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }
      return new SetTerminatingKeyCommand(this, k, cmd);
    } else if (subcmd.equals("getTerminatingKey")) {
      // The getter parses the key the same way, so a set and get pair given the same script value
      // agree on the character.
      String sk = getDigits(cmd, "key", 1, "terminating key");
      char k;
      if (sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }
      return new GetTerminatingKeyCommand(this, k, cmd);
    } else if (subcmd.equals("setCancelKey")) {
      // Cancel keys use the same parsing and tab default as terminating keys; only the description
      // passed to getDigits differs.
      String sk = getDigits(cmd, "key", 1, "cancel key");
      char k;
      if (sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }
      return new SetCancelKeyCommand(this, k, cmd);
    } else if (subcmd.equals("getCancelKey")) {
      String sk = getDigits(cmd, "key", 1, "cancel key");
      char k;
      if (sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }
      return new GetCancelKeyCommand(this, k, cmd);
    } else if (subcmd.equals("setInitialTimeout")) {
      // Timeouts are read with getLong and kept as a Number; a null result is rejected as a
      // missing timeout.
      Number t = cmd.getLong("timeout");
      if (t == null) {
        throw new CommandException("timeout", cmd, "missing initial timeout");
      }
      return new SetInitialTimeoutCommand(this, t, cmd);
    } else if (subcmd.equals("getInitialTimeout")) {
      Number t = cmd.getLong("timeout");
      if (t == null) {
        throw new CommandException("timeout", cmd, "missing initial timeout");
      }
      return new GetInitialTimeoutCommand(this, t, cmd);
    } else if (subcmd.equals("setInterdigitTimeout")) {
      // The inter-digit timeout reuses the timeout key, read the same way as the initial timeout.
      Number t = cmd.getLong("timeout");
      if (t == null) {
        throw new CommandException("timeout", cmd, "missing inter digit timeout");
      }
      return new SetInterdigitTimeoutCommand(this, t, cmd);
    } else if (subcmd.equals("getInterdigitTimeout")) {
      Number t = cmd.getLong("timeout");
      if (t == null) {
        throw new CommandException("timeout", cmd, "missing inter digit timeout");
      }
      return new GetInterdigitTimeoutCommand(this, t, cmd);
    } else if (subcmd.equals("setOperatorEnabled")) {
      // The operator-enabled pair uses the same state key and null check as the other boolean
      // settings; the getter sub-command is named isOperatorEnabled rather than
      // getOperatorEnabled.
      Boolean state = cmd.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", cmd, "missing operator enabled state");
      }
      return new SetOperatorEnabledCommand(this, state, cmd);
    } else if (subcmd.equals("isOperatorEnabled")) {
      Boolean state = cmd.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", cmd, "missing operator enabled state");
      }
      return new IsOperatorEnabledCommand(this, state, cmd);
    } else if (subcmd.equals("result")) {
      // The result sub-command needs exactly one of user and var. For example, user alone builds
      // ResultCommand with a null name, which selects compare mode, while var alone selects store
      // mode.
      boolean user = cmd.containsKey("user");
      String name = cmd.getVariableName("var");
      // Neither parameter given: the command could neither compare nor store, so it is refused.
      if (!user && name == null) {
        throw new CommandException(cmd, "missing 'user' or 'var' parameter");
      } else if (user && name != null) {
        throw new CommandException(cmd, "only one of 'user' or 'var' must be "+
                                   "suplied");
      }
      // Only the variable name is passed; in compare mode the expected user is read from the raw
      // command when it runs.
      return new ResultCommand(this, name, cmd);
    }

    // Any sub-command not matched above is handed to the dialog object factory, which builds or
    // rejects it.
    return super.createDialogObjectCommand(cmd);
  }

  /**
   * Returns null, rather than throwing, for any command not named user, leaving that command
   * unhandled by this factory.
   */
  public Command create(Command cmd) throws CommandException {
    if (cmd.getCommand().equals("user")) {
      return createUserDialogCommand(cmd);
    }
    return null;
  }
}
