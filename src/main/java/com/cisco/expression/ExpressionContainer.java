package com.cisco.expression;

import java.awt.Component;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays out formula panels and tables one under the other (a null leaves room), and parses them
 * all.
 */
public class ExpressionContainer extends JPanel {

    public ExpressionContainer(JComponent[] components) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (int i = 0; i < components.length; i++) {
            // A null slot becomes vertical glue, which takes up the spare height.
            add(components[i] != null ? (Component) components[i] : Box.createVerticalGlue());
        }
    }

    /** @return true when every formula parses; the first that fails is reported to the user */
    public boolean parseAll() {
        // Stops at the first failure, so later formulas are not parsed and only one error is
        // reported.
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof ExpressionPanel && !((ExpressionPanel) c).parse(true)
                    || c instanceof ExpressionTable && !((ExpressionTable) c).parseAll()) {
                return false;
            }
        }
        return true;
    }
}
