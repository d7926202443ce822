/*
 * Turns parsed "apptask" script commands into runnable Command objects for a simulation
 * interpreter. create accepts only the "apptask" command word and hands it to
 * createAppTaskCommand, which branches on the subcommand. Each branch checks its required options
 * when the command is built, throwing CommandException, and returns an anonymous Command whose run
 * does the work later against the supplied context. Some subcommands assert task properties and
 * fail on a mismatch; others sleep, interrupt the task from a helper thread, store values into the
 * context, or gate a nested block. An unrecognised command word or subcommand yields null.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;

public class ApplicationTaskCommandFactory implements CommandFactory {
  protected final Command createAppTaskCommand(final Command command)
                                                     throws CommandException {
    String subcmd = command.getSubCommand();

    // apptask sleep -timeout x
    if (subcmd.equals("sleep")) {
      // Only the key's presence is checked at build time; the value is read again in run through
      // the context, so it can still resolve to null and fail there.
      if (command.containsKey("timeout") == false)
        throw new CommandException("timeout", command, "missing timeout");

      return new Command() {
        @Override
        public void run(CommandInterpretor interpretor, CommandContext context)
                                                        throws Exception {
          Number timeout = getLong("timeout", context);

          if (timeout == null)
            throw new CommandException("timeout", this, "missing timeout");

          ApplicationTask.sleep(timeout.longValue());
        }
      };
    }
    // apptask interrupt -var x -interruption x -timeout x -delay x
    else if (subcmd.equals("interrupt")) {
      // The variable is optional here: when it is absent, name stays null and the created
      // interruption is not stored in the context.
      final String name = command.getVariableName("var");

      if (command.containsKey("interruption") == false)
        throw new CommandException("interruption", command,
                                   "missing interruption");

      return new Command() {
        @Override
        public void run(final CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Number t = getLong("timeout", context);
          // A missing timeout or delay defaults to 0; with a delay of 0 the helper thread skips
          // its initial sleep.
          final long timeout = (t == null) ? 0 : t.longValue();

          Number d = getLong("delay", context);
          final long delay = (d == null) ? 0 : d.longValue();

          String interruption = getString("interruption", context);

          if (interruption == null)
            throw new CommandException("interruption", this,
                                       "missing interruption",
                                       new NullPointerException("invalid null interruption"));

          ApplicationInterruption appInterruption = null;

          try {
            // The interruption is built by reflection from a class name through its no-argument
            // constructor, so the name must denote an ApplicationInterruption with such a
            // constructor.
            appInterruption = ((ApplicationInterruption)Class.forName(interruption).newInstance());
          }
          catch (OutOfMemoryError e) {
            throw e;
          }
          catch (StackOverflowError e) {
            throw e;
          }
          catch (ThreadDeath e) {
            throw e;
          }
          catch (Throwable e) {
            throw new CommandException("interruption", this,
                                       "invalid interruption class: " + interruption,
                                       e);
          }

          if (name != null)
            context.put(name, appInterruption);

          // The task is captured on the thread running the command so the helper thread acts on
          // that task; appIntr is a final copy that the inner class can capture.
          final ApplicationTask task = ApplicationTask.currentTask();
          final ApplicationInterruption appIntr = appInterruption;

          // The interruption runs on a separate thread, so this command returns at once and the
          // script goes on; its outcome reaches only logStatus and never the command.
          Thread thread = new Thread("Application Task Interruptor") {
            @Override
            public synchronized void run() {
              if (delay > 0) {
                try {
                  // If the delay is interrupted, the exception is swallowed and the task is
                  // interrupted early.
                  Thread.sleep(delay);
                }
                catch (InterruptedException e) {
                }
              }

              try {
                interpretor.logStatus("interrupting task");

                // A false result from interrupt is only logged as a failure; it does not raise an
                // error.
                if (task.interrupt(appIntr, timeout))
                  interpretor.logStatus("task interruption succeeded");
                else
                  interpretor.logStatus("failed to interrupt task; interrupt() return false");
              }
              catch (Exception e) {
                // Exceptions here are on the helper thread, so they are logged through the
                // interpreter instead of being thrown to the script.
                interpretor.logStatus(new CommandException("failed to interrupt application task",
                                                           e));
              }
            }
          };

          thread.start();
          // Yielding gives the helper thread a chance to start before the script continues, but it
          // does not guarantee any ordering.
          Thread.yield();
        }
      };
    }
    // apptask clear -var x
    else if (subcmd.equals("clear")) {
      // Unlike interrupt, clear requires the variable name and fails at build time without it.
      String name = command.getVariableName("var");

      if (name == null)
        throw new CommandException("var", command, "missing variable name");

      return new ClearInterruptionCommand(name);
    }
    // apptask isInterrupting
    else if (subcmd.equals("isInterrupting")) {
      return new Command() {
        @Override
        public void run(CommandInterpretor interpretor, CommandContext context)
                                                        throws Exception {
          // The boolean result is discarded, so this only exercises the call; any exception it
          // throws propagates out of the command.
          ApplicationTask.currentTask().isInterrupting();
        }
      };
    }
    // apptask getId -id x
    else if (subcmd.equals("getId")) {
      // The id is read as a float and truncated by longValue before the comparison, e.g. "-id 3.7"
      // matches a task id of 3.
      final Number id = command.getFloat("id");

      if (id == null)
        throw new CommandException("id", command, "missing id");

      return new AppTaskCommand(command) {
        @Override
        public void run(ApplicationTask task, CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          long i = task.getId();

          if (i != id.longValue())
            throw new CommandException("id", this,
                                       "unexpected impl id: " + i);
        }
      };
    }
    // apptask getState -state x
    else if (subcmd.equals("getState")) {
      final String name = command.getString("state");

      if (name == null)
        throw new CommandException("state", command, "missing task state");

      Class clazz = null;

      try {
        // The state class is resolved at build time, so a bad name fails when the command is
        // created rather than when it runs.
        clazz = Class.forName(name);
      }
      catch (ClassNotFoundException e) {
        throw new CommandException("state", command,
                                   "task state class not found: " + name, e);
      }

      final Class clazz2 = clazz;

      return new AppTaskCommand(command) {
        @Override
        public void run(ApplicationTask task, CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          ApplicationTask.State s = task.getState();

          // isInstance also accepts subclasses of the named state class, so a parent state type
          // matches any of its subtypes.
          if (clazz2.isInstance(s) == false)
            throw new CommandException("state", this,
                                       "unexpected task state: " +
                                       s.getClass().getName());
        }
      };
    }
    // apptask isActive -state x
    else if (subcmd.equals("isActive")) {
      final Boolean state = command.getBoolean("state");

      if (state == null)
        throw new CommandException("state", command,
                                   "missing task active state");

      return new AppTaskCommand(command) {
        @Override
        public void run(ApplicationTask task, CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          boolean b = task.isActive();

          if (b != state.booleanValue())
            throw new CommandException("state", this,
                                       "unexpected task active state: " + b);
        }
      };
    }
    // apptask if -condition x -not
    else if (subcmd.equals("if")) {
      String cs = command.getString("condition");

      if (cs == null)
        throw new CommandException("condition", command, "missing condition");

      if (cs.equals("isActive")) {
        // The condition is fixed to code 0, the isActive check, because "isActive" is the only
        // condition name the branch above accepts.
        final int condition = 0;

        return new AppTaskBlockCommand(command) {
          @Override
          public void run(ApplicationTask task,
                          CommandInterpretor interpretor, CommandContext context)
                                                         throws Exception {
            String not = getString("not", context);
            boolean b = false;

            switch (condition) {
            case 0:
              b = task.isActive();
              interpretor.logStatus("apptask.isActive() == " + b);
              break;
            default:
              b = not == null;
              break;
            }

            // Any value for "-not" inverts the result, e.g. an inactive task with "-not" gives b
            // true, so the block runs.
            if (not != null)
              b = !b;

            // runSuper is called only when the final condition is true; otherwise the block is
            // skipped without error.
            if (b)
              runSuper(interpretor, context);
          }
        };
      }
      else
        throw new CommandException("condition", command,
                                   "unknown condition: " + cs);
    }
    // apptask getApplication -var x
    else if (subcmd.equals("getApplication")) {
      final String name = command.getVariableName("var");

      if (name == null)
        throw new CommandException("var", command, "missing variable name");

      return new AppTaskCommand(command) {
        @Override
        public void run(ApplicationTask task, CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Application app = task.getApplication();

          // A null application fails the command instead of storing null under the variable.
          if (app == null)
            throw new CommandException("channel", this,
                                       "channel doesn't belong to a group",
                                       new NullPointerException("invalid null group"));

          context.put(name, app);
        }
      };
    }
    // apptask comment
    else if (subcmd.equals("comment")) {
      // The comment subcommand does nothing when it runs.
      return new AppTaskCommand(command) {
        @Override
        public void run(ApplicationTask task, CommandInterpretor interp,
                        CommandContext context) throws Exception {
        }
      };
    }

    return null;
  }

  @Override
  public Command create(Command command) throws CommandException {
    // Any other command word returns null here without calling createAppTaskCommand.
    if (command.getCommand().equals("apptask"))
      return createAppTaskCommand(command);

    return null;
  }
}
