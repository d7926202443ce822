/*
 * Narrows contact-control commands to call-control channels and turns context values into playable
 * prompts. Subclasses implement the CallControlChannel form of run; the inherited
 * ContactControlChannel form checks the channel's type, fails for any other kind of channel and
 * otherwise casts and delegates. getPrompt looks a key up in the context and picks a Playable
 * wrapper according to the value's runtime type.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.Document;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UserPrompt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

abstract class CallControlCommand extends ContactControlCommand {
  public CallControlCommand(Command command) throws CommandException {
    super(command);
  }

  public abstract void run(CallControlChannel call,
                           CommandInterpretor interpretor,
                           CommandContext context) throws Exception;

  @Override
  public void run(ContactControlChannel channel,
                  CommandInterpretor interpretor, CommandContext context)
                                                  throws Exception {
    // A channel that is not a CallControlChannel is reported as a CommandException wrapping a
    // ClassCastException, instead of the cast throwing directly.
    if ((channel instanceof CallControlChannel) == false)
      throw new CommandException("channel", this,
                                 "invalid call control channel: " +
                                 channel.getClass().getName(),
                                 new ClassCastException());

    run((CallControlChannel)channel, interpretor, context);
  }

  public final Playable getPrompt(String key, CommandContext context)
                                                                   throws CommandException {
    // A missing value yields null, so callers must treat a null prompt as "no prompt".
    Object val = get(key, context);

    if (val == null)
      return null;
    else if (val instanceof Playable)
      return (Playable)val;
    else if (val instanceof String) {
      // The literal string "null" also maps to no prompt; any other string becomes a UserPrompt
      // tagged with the key.
      return ("null".equals(val))
             ? null
             : new UserPrompt((String)val, key);
    }
    else if (val instanceof Document)
      return new DocumentPrompt((Document)val, key);
    else if (val instanceof File)
      return new FilePrompt((File)val, key);
    else if (val instanceof InputStream) {
      // Only InputStreamPrompt creation can raise an IOException here, and it is rewrapped as a
      // CommandException for this key.
      try {
        return new InputStreamPrompt((InputStream)val, key);
      }
      catch (IOException e) {
        throw new CommandException(key, this,
                                   "unable to create input stream prompt", e);
      }
    }
    else if (val instanceof URL)
      return new URLPrompt((URL)val, key);

    // Any other value type, e.g. an Integer, fails with its class name in an
    // IllegalArgumentException cause.
    throw new CommandException(key, this,
                               "unable to parse prompt value: " + val,
                               new IllegalArgumentException("invalid prompt class: " +
                                                            val.getClass().getName()));
  }
}
