/*
 * Turns script commands named "recording" into runnable command objects that either configure a
 * RecordingDialog or check its current settings and its result. create routes the command to
 * createRecordingDialogCommand, which picks a branch by subcommand and checks the required
 * parameters when the command is built, so a malformed line fails before anything runs. Setter
 * commands write a value into the dialog passed to run. Getter commands read the same property and
 * throw a CommandException when it differs from the expected value. Keys, flags and numbers are
 * read once at build time and captured, while prompts and the expected document are resolved from
 * the CommandContext only when the command runs.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RecordingDialog;
import com.cisco.doc.Document;
import com.cisco.prompt.Playable;

/**
 * Adds the recording-dialog subcommands to those of DialogObjectCommandFactory, and hands any
 * subcommand it does not recognise back to that parent.
 */
public class RecordingDialogCommandFactory extends DialogObjectCommandFactory {
  /**
   * Each branch returns at once, so at most one matches, and the order of the tests does not
   * change the outcome. The checks in each branch throw while the command is being built, not
   * while it runs.
   */
  protected final Command createRecordingDialogCommand(Command cmd) throws CommandException {
    final String subcmd = cmd.getSubCommand();

    if(subcmd.equals("setPrompt")) {
      // Only the presence of the 'prompt' key is checked here. getPrompt turns its value into a
      // Playable only inside run, using the context current at that time.
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing prompt object");
      }

      // run receives the dialog to act on; this setter replaces its main prompt with the resolved
      // Playable.
      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setPrompt(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getPrompt")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing prompt object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            // p is the expected prompt from the script and pp is the dialog's actual prompt; the
            // same pattern repeats in every prompt getter below.
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getPrompt();

            // This is a null-safe equality check. An expected null matches only a dialog with no
            // prompt; otherwise equals decides, which means identity for a Playable that does not
            // override it.
            if(p == null ? pp != null : !p.equals(pp)) {
              // The error is raised against this command rather than cmd, and its message reports
              // the value actually found.
              throw new CommandException("prompt", this, "unexpected prompt: " + pp);
            }
          }
        };
    }

    // The initial prompt pair follows the same set-then-compare pattern as the main prompt, bound
    // to a different dialog property.
    if(subcmd.equals("setInitialPrompt")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setInitialPrompt(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getInitialPrompt")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getInitialPrompt();

            if(p == null ? pp != null : !p.equals(pp)) {
              throw new CommandException("prompt", this, "unexpected initial prompt: " + pp);
            }
          }
        };
    }

    // The prefix and postfix variants for the initial and error prompts work the same way, and
    // each reads and writes only its own property.
    if(subcmd.equals("setInitialPromptPrefix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt prefix" +
                                   "object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setInitialPromptPrefix(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getInitialPromptPrefix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt prefix" +
                                   " object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            // The expected and actual values are compared as whole Playables; the prefix is not
            // combined with the initial prompt in any way.
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getInitialPromptPrefix();

            if(p == null ? pp != null : !p.equals(pp)) {
              throw new CommandException("prompt", this, "unexpected initial prompt" +
                                         " prefix: " + pp);
            }
          }
        };
    }

    if(subcmd.equals("setInitialPromptPostfix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt postfix" +
                                   " object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setInitialPromptPostfix(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getInitialPromptPostfix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing initial prompt postfix" +
                                   " object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getInitialPromptPostfix();

            if(p == null ? pp != null : !p.equals(pp)) {
              throw new CommandException("prompt", this, "unexpected initial prompt" +
                                         " postfix: " + pp);
            }
          }
        };
    }

    // The error prompt pairs mirror the initial prompt pairs, including the same null-safe
    // comparison in the getters.
    if(subcmd.equals("setErrorPrompt")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setErrorPrompt(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getErrorPrompt")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getErrorPrompt();

            if(p == null ? pp != null : !p.equals(pp)) {
              throw new CommandException("prompt", this, "unexpected error prompt: " + pp);
            }
          }
        };
    }

    if(subcmd.equals("setErrorPromptPrefix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt prefix" +
                                   "object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setErrorPromptPrefix(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getErrorPromptPrefix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt prefix" +
                                   " object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getErrorPromptPrefix();

            if(p == null ? pp != null : !p.equals(pp)) {
              throw new CommandException("prompt", this, "unexpected error prompt" +
                                         " prefix: " + pp);
            }
          }
        };
    }

    if(subcmd.equals("setErrorPromptPostfix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt postfix" +
                                   " object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setErrorPromptPostfix(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getErrorPromptPostfix")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing error prompt postfix" +
                                   " object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getErrorPromptPostfix();

            if(p == null ? pp != null : !p.equals(pp)) {
              throw new CommandException("prompt", this, "unexpected error prompt" +
                                         " postfix: " + pp);
            }
          }
        };
    }

    // Setting the tone prompt touches only that property; the other prompt properties are left
    // unchanged.
    if(subcmd.equals("setTonePrompt")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing tone prompt object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setTonePrompt(getPrompt("prompt", ctxt));
          }
        };
    }

    if(subcmd.equals("getTonePrompt")) {
      if(!cmd.containsKey("prompt")) {
        throw new CommandException("prompt", cmd, "missing tone prompt object");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            Playable p = getPrompt("prompt", ctxt);
            Playable pp = d.getTonePrompt();

            if(p == null ? pp != null : !p.equals(pp)) {
              throw new CommandException("prompt", this, "unexpected tone prompt"
                                         + " postfix: " + pp);
            }
          }
        };
    }

    if(subcmd.equals("setTerminatingKey")) {
      // Only the first character of the returned string is used. A null or empty result makes the
      // key a tab character: for example, omitting 'key' sets the terminating key to '\t'.
      String sk = getDigits(cmd, "key", 1, "terminating key");
      final char k;

      if(sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }

      // k is computed once when the command is built and captured, so every run of this command
      // sets the same key.
      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setTerminatingKey(k);
          }
        };
    }

    if(subcmd.equals("getTerminatingKey")) {
      String sk = getDigits(cmd, "key", 1, "terminating key");
      final char k;

      if(sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            char key = d.getTerminatingKey();

            // The dialog's key is upper-cased before the comparison but k is not. A stored 'a'
            // therefore matches an expected 'A', while digits, '*' and '#' compare unchanged.
            if(Character.toUpperCase(key) != k) {
              throw new CommandException("key", this, "unexpected terminating key" +
                                         ": " + key);
            }
          }
        };
    }


    if(subcmd.equals("setCancelKey")) {
      // The cancel key is parsed exactly like the terminating key, with the same tab default when
      // no key is given.
      String sk = getDigits(cmd, "key", 1, "cancel key");
      final char k;

      if(sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setCancelKey(k);
          }
        };
    }

    if(subcmd.equals("getCancelKey")) {
      String sk = getDigits(cmd, "key", 1, "cancel key");
      final char k;

      if(sk == null || sk.equals("")) {
        k = '\t';
      } else {
        k = sk.charAt(0);
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            char key = d.getCancelKey();

            // This is the same upper-casing comparison as getTerminatingKey, so a letter matches
            // only when it is written in upper case in the script.
            if(Character.toUpperCase(key) != k) {
              throw new CommandException("key", this, "unexpected cancel key: " + key);
            }
          }
        };
    }

    if(subcmd.equals("setBargeIn")) {
      // A null here is rejected below, so the unboxing of state inside run never sees null.
      final Boolean state = cmd.getBoolean("state");

      if(state == null) {
        throw new CommandException("state", cmd, "missing barge in state");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            // The Boolean is unboxed when the call is made; it was checked for null when the
            // command was built.
            d.setBargeIn(state);
          }
        };
    }

    if(subcmd.equals("getBargeIn")) {
      final Boolean state = cmd.getBoolean("state");

      if(state == null) {
        throw new CommandException("state", cmd, "missing barge in state");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            boolean b = d.getBargeIn();

            // The check is an exact boolean match, so both true and false can be asserted.
            if(b != state.booleanValue()) {
              throw new CommandException("state", this, "unexpected barge in state: "
                                         + b);
            }
          }
        };
    }

    if(subcmd.equals("setMaxErrors")) {
      // The value from getInt is kept as a Number and converted with intValue only inside run, but
      // it is fixed when the command is built.
      final Number maxErrors = cmd.getInt("num");

      if(maxErrors == null) {
        throw new CommandException("num", cmd, "missing maximum number of errors");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setMaxErrors(maxErrors.intValue());
          }
        };
    }

    if(subcmd.equals("getMaxErrors")) {
      final Number maxErrors = cmd.getInt("num");

      if(maxErrors == null) {
        throw new CommandException("num", cmd, "missing maximum number of errors");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            int num = d.getMaxErrors();

            // Any difference, including a dialog value of zero against a non-zero expectation,
            // fails the check and reports the actual count.
            if(num != maxErrors.intValue()) {
              throw new CommandException("num", this, "unexpected maximum number of" +
                                         " errors: " + num);
            }
          }
        };
    }

    if(subcmd.equals("setTimeout")) {
      // The value is read with getLong and passed on unchanged. No range or unit check is made
      // here, so zero or negative values reach the dialog as given.
      final Number timeout = cmd.getLong("timeout");

      if(timeout == null) {
        throw new CommandException("timeout", cmd, "missing timeout");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setTimeout(timeout.longValue());
          }
        };
    }

    if(subcmd.equals("getTimeout")) {
      final Number timeout = cmd.getLong("timeout");

      if(timeout == null) {
        throw new CommandException("timeout", cmd, "missing timeout");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            long to = d.getTimeout();

            // The check is an exact long comparison between the dialog's timeout and the expected
            // value.
            if(to != timeout.longValue()) {
              throw new CommandException("timeout", this, "unexpected timeout: " + to);
            }
          }
        };
    }

    if(subcmd.equals("setRecordingDuration")) {
      // The duration comes from the script key 'rd'. The missing-parameter exception names it
      // 'recordingDuration' instead.
      final Number duration = cmd.getLong("rd");

      if(duration == null) {
        throw new CommandException("recordingDuration", cmd, "missing RecordingDuration");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            d.setRecordingDuration(duration.longValue());
          }
        };
    }

    if(subcmd.equals("getRecordingDuration")) {
      final Number duration = cmd.getLong("rd");

      if(duration == null) {
        throw new CommandException("recordingDuration", cmd, "missing RecordingDuration");
      }

      return new RecordingDialogCommand(cmd) {
          public void run(RecordingDialog d, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            long recordingDuration = d.getRecordingDuration();

            // The comparison is exact; for example, expecting 5000 fails against a dialog that
            // holds 4999.
            if(recordingDuration != duration.longValue()) {
              throw new CommandException("RecordingDuration", this, "unexpected RecordingDuration: " +
                                         recordingDuration);
            }
          }
        };
    }

    // 'result' works on the finished recording's Document. With 'var' it stores the document in
    // the context, and with 'doc' it compares it against an expected value.
    if(subcmd.equals("result")) {
      final boolean doc = cmd.containsKey("doc");
      // A null name is treated as 'var' not having been supplied.
      final String name = cmd.getVariableName("var");

      // The two checks together require exactly one of 'doc' or 'var': neither fails here, and
      // both fails in the next check.
      if(!doc && name == null) {
        throw new CommandException(cmd, "missing 'doc' or 'var' parameter");
      }

      if(doc && name != null) {
        throw new CommandException(cmd, "only one of 'doc' or 'var' must be suplied");
      }

      // Unlike the branches above, this one extends DialogResultCommand, whose run receives the
      // dialog's Result rather than the dialog itself.
      return new DialogResultCommand(cmd) {
          public void run(DialogObject.Result result, CommandInterpretor cmds,
                          CommandContext ctxt)
            throws Exception {
            // A Result of any other class fails with a CommandException that wraps a
            // ClassCastException named after the actual class.
            if(result instanceof RecordingDialog.Result) {
              Document d = ((RecordingDialog.Result) result).getDocument();

              if(name != null) {
                // This stores the document under the variable name in the same context, where
                // later commands run with that context can read it.
                ctxt.put(name, d);
              } else {
                // The expected document is resolved through get against the context only when the
                // command runs, not when it is built.
                Object doc = get("doc", ctxt);

                // This is the same null-safe equality as the prompt checks: an expected null
                // matches only a result that has no document.
                if(d == null ? doc != null : !d.equals(doc)) {
                  throw new CommandException("doc", this, "unexpected doc: " + doc);
                }
              }
            } else {
              throw new CommandException("result", this, "invalid Recording dialog" +
                                         " result class: " +
                                         result.getClass().getName(),
                                         new ClassCastException(result.getClass().getName()));
            }
          }
        };
    }

    // Subcommands not handled above, including common dialog operations, are built by the parent
    // factory, which decides whether they are valid.
    return super.createDialogObjectCommand(cmd);
  }

  /**
   * Only commands named "recording" are handled here; any other command name returns null instead
   * of throwing.
   */
  public Command create(Command cmd) throws CommandException {
    if(cmd.getCommand().equals("recording")) {
      return createRecordingDialogCommand(cmd);
    }

    return null;
  }
}
