package com.cisco.wf.steps;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A dialog of the step customizers choosing one variable among the names given: OK keeps the
 * choice ({@link #getDialogOk()} true, {@link #getSelectedValue()} the name), Cancel or closing
 * the window drops it.
 */
public class SelectionDialog extends Dialog {

    private final Choice variables = new Choice();

    private String[] variableNames = new String[0];

    private String selectedValue = "";

    private boolean dialogOk = false;

    public SelectionDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        setLayout(new BorderLayout());
        Panel row = new Panel();
        row.add(new Label("Variable:"));
        row.add(variables);
        add(row, BorderLayout.CENTER);
        Button ok = new Button("OK");
        ok.addActionListener(e -> {
            // With no names in the choice, OK yields an empty string, not null, and still sets
            // dialogOk.
            selectedValue = variables.getItemCount() == 0 ? "" : variables.getSelectedItem();
            dialogOk = true;
            dispose();
        });
        Button cancel = new Button("Cancel");
        // Cancel leaves selectedValue at whatever setSelectedValue gave it.
        cancel.addActionListener(e -> dispose());
        Panel buttons = new Panel();
        buttons.add(ok);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        setSize(320, 130);
    }

    public void setVariableNames(String[] names) {
        // null becomes an empty list; otherwise the array is kept by reference, so changes to it
        // show at the next setObject.
        variableNames = names == null ? new String[0] : names;
    }

    public void setSelectedValue(String value) {
        selectedValue = value == null ? "" : value;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public boolean getDialogOk() {
        return dialogOk;
    }

    /**
     * Fills the choice with the variable names, the selected value chosen.
     */
    public void setObject() {
        // Cleared first so repeated calls do not duplicate the items.
        variables.removeAll();
        for (int i = 0; i < variableNames.length; i++) {
            variables.add(variableNames[i]);
        }
        // Must follow the adds: selecting by name only finds items already in the choice.
        variables.select(selectedValue);
    }
}
