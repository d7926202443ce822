/*
 * Turns "group" commands into runnable commands that fetch a channel group into the context,
 * assert one of its properties, branch on whether it is active, or do nothing. Each subcommand's
 * required arguments are checked when the command is built, so a malformed script fails at build
 * time with a CommandException naming the key. The returned check commands receive a group as an
 * argument of their run method, compare its live value with the expected one, and throw on
 * mismatch. Most expected values are fixed at build time; getGroup's id and the if block's "not"
 * flag are resolved against the context at run time.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Group;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;

public class GroupCommandFactory implements CommandFactory {
    protected final Command createGroupCommand(final Command cmd)
        throws CommandException {
        final String subcmd = cmd.getSubCommand();

        if (subcmd.equals("getGroup")) {
            final String name = cmd.getVariableName("var");
            // getGroup needs a target variable, a loadable channel class and an id, and all three
            // are checked before any command is returned.
            if (name == null) {
                throw new CommandException("var", cmd, "missing variable name");
            }

            final String cname = cmd.getString("class");
            if (cname == null) {
                throw new CommandException(
                    "class",
                    cmd,
                    "missing channel class"
                );
            }
            final Class clazz;
            try {
                // The class is loaded once at build time; a missing class becomes a
                // CommandException on "class" that carries the ClassNotFoundException.
                clazz = Class.forName(cname);
            }
            catch (ClassNotFoundException e) {
                throw new CommandException(
                    "class",
                    cmd,
                    "channel class not found: " + cname,
                    e
                );
            }

            // Only presence is checked now, since the id value is resolved against the context
            // when the command runs.
            if (!cmd.containsKey("id")) {
                throw new CommandException("id", cmd, "missing group identifier");
            }

            return new Command() {
                public void run(CommandInterpretor ci,
                                CommandContext cxt) throws Exception {
                    // A key that is present can still resolve to null, so this second check is
                    // needed at run time.
                    Number id = getInt("id", cxt);
                    if (id == null) {
                        throw new CommandException("id", this, "missing group identifier");
                    }

                    // The lookup is by channel class and integer id, and a null result is reported
                    // as a CommandException.
                    Group group = Group.getGroup(clazz, id.intValue());
                    if (group == null) {
                        throw new CommandException(
                            this,
                            "group doesn't exist",
                            new NullPointerException("invalid null group")
                        );
                    }

                    cxt.put(name, group);
                }

            };
        }

        if (subcmd.equals("getName")) {
            final String name = cmd.getString("name");
            if (name == null) {
                throw new CommandException("name", cmd, "missing group name");
            }

            return new GroupCommand(cmd) {
                    public void run(Group group,
                                    CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        String n = group.getName();

                        // An exact, case-sensitive match against the name fixed at build time.
                        if (!n.equals(name)) {
                            throw new CommandException(
                                "name",
                                this,
                                "unexpected group name: " + n
                            );
                        }
                    }
                };
        }

        if (subcmd.equals("getChannelClass")) {
            final String name = cmd.getString("class");
            if (name == null) {
                throw new CommandException(
                    "class",
                    cmd,
                    "missing channel class"
                );
            }
            final Class clazz;
            try {
                clazz = Class.forName(name);
            }
            catch (ClassNotFoundException e) {
                throw new CommandException(
                    "class",
                    cmd,
                    "channel class not found: " + name,
                    e
                );
            }

            return new GroupCommand(cmd) {
                    public void run(Group group,
                                    CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        Class c = group.getChannelClass();

                        // This is a subclass test, not equality: expecting a parent class accepts
                        // a group whose channel class extends it.
                        if (!clazz.isAssignableFrom(c)) {
                            throw new CommandException(
                                "class",
                                this,
                                "unexpected channel class: " + c
                            );
                        }
                    }
                };
        }

        if (subcmd.equals("getId")) {
            final Number id = cmd.getInt("id");
            if (id == null) {
                throw new CommandException("id", cmd, "missing id");
            }

            return new GroupCommand(cmd) {
                    public void run(Group group,
                                    CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        int i = group.getId();
                        // Compared by int value, so an expected id of 3 matches a group id of 3
                        // whatever Number type getInt returned.
                        if (i != id.intValue()) {
                            throw new CommandException(
                                "id",
                                this,
                                "unexpected impl id: " + i
                            );
                        }
                    }
                };
        }

        if (subcmd.equals("getType")) {
            final String type = cmd.getString("type");
            if (type == null) {
                throw new CommandException(
                    "type",
                    cmd,
                    "missing channel type"
                );
            }

            return new GroupCommand(cmd) {
                    public void run(Group group,
                                    CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        String t = group.getType();
                        if (!t.equals(type)) {
                            throw new CommandException(
                                "type",
                                this,
                                "unexpected channel type: " + t
                            );
                        }
                    }
                };
        }

        if (subcmd.equals("getImplId")) {
            // There is no null check here, because an absent "id" is a valid expectation.
            final String id = cmd.getString("id");

            return new GroupCommand(cmd) {
                    public void run(Group group,
                                    CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        Object i = group.getImplId();
                        // When no id is expected, the group must have no impl id. Otherwise the
                        // impl id is compared as text through String.valueOf, so an expected "7"
                        // matches an Integer 7, and a null impl id matches only the text "null".
                        if (id == null) {
                            if (i != null) {
                                throw new CommandException(
                                    "id",
                                    this,
                                    "unexpected group impl id: " + i
                                );
                            }
                        }
                        else if (!id.equals(String.valueOf(i))) {
                            throw new CommandException(
                                "id",
                                this,
                                "unexpected group impl id: " + i
                            );
                        }
                    }
                };
        }

        if (subcmd.equals("getState")) {
            final String name = cmd.getString("state");
            if (name == null) {
                throw new CommandException(
                    "state",
                    cmd,
                    "missing group state"
                );
            }

            final Class clazz;
            try {
                // The state is named by a class, so a state object of a subclass of that class
                // also passes the isInstance check below.
                clazz = Class.forName(name);
            }
            catch (ClassNotFoundException e) {
                throw new CommandException(
                    "state",
                    cmd,
                    "group state class not found: " + name,
                    e
                );
            }

            return new GroupCommand(cmd) {
                    public void run(Group group,
                                    CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        Group.State s = group.getState();

                        if (!clazz.isInstance(s)) {
                            throw new CommandException(
                                "state",
                                this,
                                "unexpected group state: " +
                                s.getClass().getName()
                            );
                        }
                    }
                };
        }

        if (subcmd.equals("isActive")) {
            final Boolean state = cmd.getBoolean("state");
            if (state == null) {
                throw new CommandException(
                    "state",
                    cmd,
                    "missing group active state"
                );
            }

            return new GroupCommand(cmd) {
                    public void run(Group group,
                                    CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        boolean b = group.isActive();
                        // Compared with the Boolean fixed at build time; a missing "state"
                        // argument was already rejected.
                        if (b != state.booleanValue()) {
                            throw new CommandException(
                                "state",
                                this,
                                "unexpected group active state: " + b
                            );
                        }
                    }
                };
        }

        if (subcmd.equals("if")) {
            String cs = cmd.getString("condition");
            if (cs == null) {
                throw new CommandException(
                    "condition",
                    cmd,
                    "missing condition"
                );
            }

            // "isActive" is the only known condition; any other name fails at build time.
            if (cs.equals("isActive")) {
                // Selects the case in the switch below and is fixed at 0 for this condition.
                final int condition = 0;

                return new GroupBlockCommand(cmd) {
                        public void run(Group group,
                                        CommandInterpretor ci,
                                        CommandContext cxt) throws Exception {
                            // Any non-null "not" value inverts the test, whatever its text.
                            String not = getString("not", cxt);
                            boolean b;

                            switch (condition) {
                            case 0:
                                b = group.isActive();
                                // The observed value is logged before any inversion, so the log
                                // shows the group's actual state.
                                ci.logStatus("group.isActive() == " + b);
                                break;
                            default:
                                b = not == null ? true : false;
                                break;
                            }

                            if (not != null) {
                                b = !b;
                            }

                            // runSuper is called only when the final test holds. An active group
                            // with no "not" runs it, an inactive group with "not" also runs it,
                            // and every other combination does nothing.
                            if (b) {
                                runSuper(ci, cxt);
                            }
                        }
                    };
            }

            throw new CommandException(
                "condition",
                cmd,
                "unknown condition: " + cs
            );
        }
        else if (subcmd.equals("comment")) {
            // Returned so that scripts can carry comments among group commands; it reads no
            // arguments.
            return new Command(cmd) {
                    public void run(CommandInterpretor ci,
                                    CommandContext cxt) throws Exception {
                        // a comment has no effect when run
                    }
                };
        }

        return null;
    }

    /**
     * Handles only the "group" command word and returns null for any other; createGroupCommand
     * also returns null for unknown subcommands.
     */
    public Command create(Command cmd) throws CommandException {
        if (cmd.getCommand().equals("group")) {
            return createGroupCommand(cmd);
        }
        return null;
    }
}
