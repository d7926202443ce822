/*
 * Turns parsed "simplerecognition" commands into runnable simulation commands that act on a simple
 * recognition dialog or on its result. create checks the command name and hands off to
 * createSimpleRecognitionDialogCommand. That method matches the sub-command, checks the required
 * arguments at once, and returns an anonymous command whose run method does the work later. "set"
 * sub-commands push a value into the dialog. "get" sub-commands and "result" compare what the
 * dialog holds with the value the command expects, and throw CommandException on a mismatch. Any
 * other sub-command falls through to the parent factory's createDialogObjectCommand.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

/**
 * Adds the sub-commands specific to SimpleRecognitionDialog on top of the dialog object commands
 * inherited from DialogObjectCommandFactory.
 */
public class SimpleRecognitionDialogCommandFactory
    extends DialogObjectCommandFactory {
  
  /**
   * Tests the sub-command against each known name in turn and returns on the first match, so the
   * order of the tests does not matter as long as the names stay distinct. Argument checks run
   * here, at creation, so a badly formed command fails before any dialog is touched. Prompt and
   * grammar values are resolved only inside run, with that run's context. Boolean and number
   * values are read now and captured by the anonymous command.
   */
  protected final Command createSimpleRecognitionDialogCommand(final Command command)
      throws CommandException {
    
    // subcmd must be non-null, because each test below calls equals on it.
    String subcmd = command.getSubCommand();
    // Only the presence of the "prompt" key is checked here. Its value is resolved later by
    // getPrompt, when the command runs.
    if(subcmd.equals("setPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                // Resolves the prompt against the context passed to run, so the prompt that gets
                // set depends on the context at execution time rather than at creation.
                dialog.setPrompt(getPrompt("prompt", context));
              }
          };
    }
    // Despite its name, this sub-command reads nothing back to the caller. It asserts that the
    // dialog's current prompt equals the expected prompt named by "prompt", and throws otherwise.
    if(subcmd.equals("getPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getPrompt();
                // Null-aware equality. An expected null matches only a null prompt; otherwise the
                // expected object's equals decides. For example, expected null with a dialog
                // prompt P throws "unexpected prompt: P", and expected P with a null prompt throws
                // "unexpected prompt: null".
                if((p == null ? pp != null : !p.equals(pp))) {
                  // The exception is built on this runnable command rather than the parsed
                  // command, and its message reports the actual value the dialog held.
                  throw new CommandException("prompt", this,
                                             "unexpected prompt: "+pp);
                }
              }
          };
    }
    // The initial prompt has the same set/assert pair as the plain prompt, using setInitialPrompt
    // and getInitialPrompt on the dialog.
    if(subcmd.equals("setInitialPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setInitialPrompt(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the initial prompt with the same null-aware comparison used for getPrompt.
    if(subcmd.equals("getInitialPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getInitialPrompt();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected initial prompt: "+pp);
                }
              }
          };
    }

    // The initial prompt prefix is set from the "prompt" key; no separate key exists for prefixes
    // or postfixes.
    if(subcmd.equals("setInitialPromptPrefix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt prefix"+
                                   "object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setInitialPromptPrefix(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the initial prompt prefix with the same null-aware comparison used for getPrompt.
    if(subcmd.equals("getInitialPromptPrefix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt prefix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getInitialPromptPrefix();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected initial prompt prefix: "+pp);
                }
              }
          };
    }


    // The initial prompt postfix follows the same pattern, still read from the "prompt" key.
    if(subcmd.equals("setInitialPromptPostfix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt postfix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setInitialPromptPostfix(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the initial prompt postfix with the same null-aware comparison.
    if(subcmd.equals("getInitialPromptPostfix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt postfix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getInitialPromptPostfix();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected initial prompt postfix: "+pp);
                }
              }
          };
    }
    // The error prompt has its own set/assert pair, with the value taken from the "prompt" key.
    if(subcmd.equals("setErrorPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setErrorPrompt(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the error prompt with the same null-aware comparison.
    if(subcmd.equals("getErrorPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getErrorPrompt();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected error prompt: "+pp);
                }
              }
          };
    }
    // The error prompt prefix is set from the "prompt" key, resolved at run time.
    if(subcmd.equals("setErrorPromptPrefix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt prefix"+
                                   "object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setErrorPromptPrefix(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the error prompt prefix with the same null-aware comparison.
    if(subcmd.equals("getErrorPromptPrefix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt prefix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getErrorPromptPrefix();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected error prompt prefix: "+pp);
                }
              }
          };
    }


    // The error prompt postfix is set from the "prompt" key, resolved at run time.
    if(subcmd.equals("setErrorPromptPostfix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt postfix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setErrorPromptPostfix(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the error prompt postfix with the same null-aware comparison.
    if(subcmd.equals("getErrorPromptPostfix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt postfix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getErrorPromptPostfix();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected error prompt postfix: "+pp);
                }
              }
          };
    }
    // The timeout prompt has its own set/assert pair, with the value taken from the "prompt" key.
    if(subcmd.equals("setTimeoutPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setTimeoutPrompt(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the timeout prompt with the same null-aware comparison.
    if(subcmd.equals("getTimeoutPrompt")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getTimeoutPrompt();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected timeout prompt: "+pp);
                }
              }
          };
    }
    // The timeout prompt prefix is set from the "prompt" key, resolved at run time.
    if(subcmd.equals("setTimeoutPromptPrefix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt prefix"+
                                   "object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setTimeoutPromptPrefix(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the timeout prompt prefix with the same null-aware comparison.
    if(subcmd.equals("getTimeoutPromptPrefix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt prefix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getTimeoutPromptPrefix();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected timeout prompt prefix: "+pp);
                }
              }
          };
    }

    // The timeout prompt postfix is set from the "prompt" key, resolved at run time.
    if(subcmd.equals("setTimeoutPromptPostfix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt postfix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setTimeoutPromptPostfix(getPrompt("prompt", context));
              }
          };
    }
    // Asserts the timeout prompt postfix with the same null-aware comparison.
    if(subcmd.equals("getTimeoutPromptPostfix")) {
      if(!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt postfix object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Playable p = getPrompt("prompt", context);
                Playable pp = dialog.getTimeoutPromptPostfix();
                if((p == null ? pp != null : !p.equals(pp))) {
                  throw new CommandException("prompt", this,
                                             "unexpected timeout prompt postfix: "+pp);
                }
              }
          };
    }
    if(subcmd.equals("setBargeIn")) {
      // Unlike prompts, the state is read once at creation and captured in a final local, so every
      // run applies the same value.
      final Boolean state = command.getBoolean("state");
      // A null from getBoolean is treated as a missing state and rejected before any command is
      // built.
      if(state == null) {
        throw new CommandException("state", command,
                                   "missing barge in state");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                // Unboxing here relies on the null check made at creation.
                dialog.setBargeIn(state.booleanValue());
              }
          };
    }
    // Asserts the barge-in flag. Even though this is a "get", it still needs the expected "state"
    // argument.
    if(subcmd.equals("getBargeIn")) {
      final Boolean state = command.getBoolean("state");
      if(state == null) {
        throw new CommandException("state", command,
                                   "missing barge in state");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                boolean b = dialog.getBargeIn();
                // Compares primitive booleans. For example, an expected state of true against a
                // dialog returning false throws "unexpected barge in state: false".
                if(b != state.booleanValue()) {
                  throw new CommandException("state", this,
                                             "unexpected barge in state: "+b);
                }
              }
          };
    }
    // Sets the flush-buffered-digits flag from the captured "state" value, in the same way as
    // setBargeIn.
    if(subcmd.equals("setFlushBufferedDigits")) {
      final Boolean state = command.getBoolean("state");
      if(state == null) {
        throw new CommandException("state", command,
                                   "missing flush buffered digits state");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setFlushBufferedDigits(state.booleanValue());
              }
          };
    }
    // Asserts the flush-buffered-digits flag against the captured "state" value.
    if(subcmd.equals("getFlushBufferedDigits")) {
      final Boolean state = command.getBoolean("state");
      if(state == null) {
        throw new CommandException("state", command,
                                   "missing flush buffered digits state");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                boolean b = dialog.getFlushBufferedDigits();
                if(b != state.booleanValue()) {
                  throw new CommandException("state", this,
                                             "unexpected flush buffered digits state: "+b);
                }
              }
          };
    }
    if(subcmd.equals("setMaxErrors")) {
      // getInt yields a Number, or null when "num" is absent. The value is captured at creation
      // and narrowed with intValue when the command runs.
      final Number n = command.getInt("num");
      if(n == null) {
        throw new CommandException("num", command,
                                   "missing maximum number of errors");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setMaxErrors(n.intValue());
              }
          };
    }
    // Asserts the maximum error count, which is also taken from "num".
    if(subcmd.equals("getMaxErrors")) {
      final Number n = command.getInt("num");
      if(n == null) {
        throw new CommandException("num", command,
                                   "missing maximum number of errors");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                int num = dialog.getMaxErrors();
                // Compares as ints. For example, an expected 3 against a dialog returning 2 throws
                // "unexpected maximum number of errors: 2".
                if(num != n.intValue()) {
                  throw new CommandException("num", this,
                                             "unexpected maximum number of"+
                                             " errors: "+num);
                }
              }
          };
    }
    if(subcmd.equals("setTimeout")) {
      // The timeout is read as a long from "timeout" and passed through unchanged; no unit
      // conversion happens here.
      final Number t = command.getLong("timeout");
      if(t == null) {
        throw new CommandException("timeout", command,
                                   "missing timeout");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setTimeout(t.longValue());
              }
          };
    }

    // Asserts the dialog timeout with an exact long comparison against the captured value.
    if(subcmd.equals("getTimeout")) {
      final Number t = command.getLong("timeout");
      if(t == null) {
        throw new CommandException("timeout", command,
                                   "missing timeout");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                long timeout = dialog.getTimeout();
                if(timeout != t.longValue()) {
                  throw new CommandException("timeout", this,
                                             "unexpected timeout: "+timeout);
                }
              }
          };
    }

    // Unlike the other sub-commands, this one acts on the dialog's result rather than on the
    // dialog. Exactly one of "tag" or "var" must be given: the tag form asserts the result's tag,
    // and the var form stores it.
    if(subcmd.equals("result")) {
      final String t = command.getString("tag");
      final String name = command.getVariableName("var");
      // Neither argument given is rejected, and so is both given, so run sees exactly one mode.
      if(t == null && name == null)
        throw new CommandException(command,"missing 'tag' or 'var' parameter");
      if(t != null && name != null)
        throw new CommandException(command,"only one of 'tag' or 'var' must be suplied");
            
      // The literal text "null" becomes a real null expectation. For example, tag=null asserts
      // that getTag() returns null, while any other text must equal the tag exactly.
      final String tag = "null".equals(t) ? null : t;

      return
          new DialogResultCommand(command) {
              public void run(DialogObject.Result result, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                // Any result that is not a SimpleRecognitionDialog.Result is rejected, with a
                // ClassCastException naming the actual class attached as the cause.
                if(result instanceof SimpleRecognitionDialog.Result) {
                  String t = ((SimpleRecognitionDialog.Result)result).getTag();
                  // In var mode the tag is stored in the context under the variable name, even
                  // when it is null, and no comparison is made.
                  if(name != null) {
                    context.put(name, t);
                  } else {
                    // In tag mode the comparison is null-aware. For example, an expected "yes"
                    // against a result tag "no" throws "unexpected tag: no", and an expected null
                    // against "no" also throws.
                    if(t == null ? tag != null : !t.equals(tag)) {
                      throw new CommandException("tag", this,
                                                 "unexpected tag: "+t);
                    }
                  }
                } else {
                  throw new CommandException("result", this,
                                             "invalid simple recognition dialog "+
                                             "result class: "+result.getClass().getName(),
                                             new ClassCastException(result.getClass().getName()));
                }
              }
          };
    }


    // The grammar is set from the "grammar" key, whose presence alone is checked here; the value
    // is resolved through getGrammar when the command runs.
    if(subcmd.equals("setGrammar")) {
      if(!command.containsKey("grammar")) {
        throw new CommandException("grammar", command,
                                   "missing grammar object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                dialog.setGrammar(getGrammar("grammar", context));
              }
          };
    }
    // Asserts the dialog's grammar against the expected grammar named by "grammar".
    if(subcmd.equals("getGrammar")) {
      if(!command.containsKey("grammar")) {
        throw new CommandException("grammar", command,
                                   "missing grammar object");
      }
      return
          new SimpleRecognitionDialogCommand(command) {
              public void run(SimpleRecognitionDialog dialog, CommandInterpretor interpretor,
                              CommandContext context) throws Exception {
                Recognizable r = getGrammar("grammar", context);
                Recognizable rr = dialog.getGrammar();
                // Null-aware equality on Recognizable. An expected null matches only a dialog with
                // no grammar; otherwise the expected object's equals decides.
                if((r == null ? rr != null : !r.equals(rr))) {
                  throw new CommandException("grammar", this,
                                             "unexpected grammar: "+rr);
                }
              }
          };
    }

    // Sub-commands not matched above are delegated to the parent factory, which may handle them or
    // reject them.
    return super.createDialogObjectCommand(command);
  }

  //////////////////////////////////////////////////////////////////////
  // Command
  //////////////////////////////////////////////////////////////////////

  public Command create(Command command)
      throws CommandException {
    // Only the "simplerecognition" command name is handled. Any other name returns null without
    // inspecting or validating the command.
    if(command.getCommand().equals("simplerecognition")) {
      return createSimpleRecognitionDialogCommand(command);
    }
    return null;
  }
}
