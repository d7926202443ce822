package vcommerce.grammar;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stands in for the speech recognition SDK's NL block <code>{ ... }</code> of a GSL expression: its
 * commands are slot fillings ({@link NLSlotCommand}) or other command text kept as is.
 */
public class NLExpression implements Serializable {
    private final Vector commands = new Vector();

    public Vector getCommands() { return commands; }
    public void addCommand(Object command) { commands.add(command); }

    public String toGSL() {
        StringBuffer b = new StringBuffer("{");
        for (int i = 0; i < commands.size(); i++) b.append(i == 0 ? "" : " ").append(commands.get(i));
        return b.append('}').toString();
    }
}
