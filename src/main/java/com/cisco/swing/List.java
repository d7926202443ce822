package com.cisco.swing;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A single selection list of values, filled one element at a time.
 */
public class List extends JList {

    private final DefaultListModel model = new DefaultListModel();

    public List() {
        // addElement writes only to this model, so it must stay the list's model.
        setModel(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void addElement(Object element) {
        model.addElement(element);
    }
}
