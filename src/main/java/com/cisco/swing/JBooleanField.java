package com.cisco.swing;

import javax.swing.JComboBox;

/**
 * A field for a yes/no value, shown as a choice of "True" and "False".
 */
public class JBooleanField extends JComboBox {

    public JBooleanField() {
        super(new Object[] {"True", "False"});
    }

    public boolean getValue() {
        // Index 0 is "True"; any other index, including -1 for no selection, reads as false.
        return getSelectedIndex() == 0;
    }

    public void setValue(boolean value) {
        setSelectedIndex(value ? 0 : 1);
    }
}
