package com.cisco.wfframework.editor.workflow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for the text to find in a script (in the step descriptions, or in the labels), and how:
 * whole words, ignoring case, up or down from the selected step. Kept by the tree between
 * searches, so Find Next repeats the last one.
 */
public class FindDialog extends JDialog {

    private final JTextField field = new JTextField(20);
    private final JCheckBox whole = new JCheckBox("Match whole words only");
    private final JCheckBox ignore = new JCheckBox("Ignore case", true);
    private final JRadioButton up = new JRadioButton("Up");
    private final JRadioButton down = new JRadioButton("Down", true);
    private final JLabel label = new JLabel("Find what:");
    private boolean labels;
    private boolean ok;

    public FindDialog() {
        // Modal and owned by the shared root frame from JOptionPane, so setVisible(true) in
        // showFind blocks until close hides the dialog.
        super(JOptionPane.getRootFrame(), "Find", true);
        setName("FindDialog");
        ButtonGroup dir = new ButtonGroup();
        dir.add(up);
        dir.add(down);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(label);
        top.add(field);
        JPanel opts = new JPanel(new GridLayout(2, 2));
        opts.add(whole);
        opts.add(up);
        opts.add(ignore);
        opts.add(down);
        JButton find = new JButton("Find Next");
        JButton cancel = new JButton("Cancel");
        find.addActionListener(e -> close(true));
        cancel.addActionListener(e -> close(false));
        // Enter in the text field counts as Find Next, the same as the button.
        field.addActionListener(e -> close(true));
        JPanel buttons = new JPanel();
        buttons.add(find);
        buttons.add(cancel);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(opts, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * The result is stored before hiding, because hiding the modal dialog is what lets showFind go
     * on and read it.
     */
    private void close(boolean ok) {
        this.ok = ok;
        setVisible(false);
    }

    /** Shows the dialog; true when the user asked to find. */
    public boolean showFind() {
        // Reset on every show, so closing by the window frame rather than a button reports false.
        ok = false;
        // The prompt follows the search mode set with setSearchLabels before each show.
        label.setText(labels ? "Find label:" : "Find what:");
        // The last text stays selected, so typing replaces it while Enter repeats it.
        field.selectAll();
        setVisible(true);
        return ok;
    }

    public void setSearchLabels(boolean labels) { this.labels = labels; }
    public boolean searchLabels() { return labels; }
    public void setText(String text) { field.setText(text); }

    /** The text to find, null until one is entered. */
    public String getText() {
        String t = field.getText();
        // An empty field gives null rather than an empty string, so callers test for null only.
        return t.length() == 0 ? null : t;
    }

    public boolean wholeWords() { return whole.isSelected(); }
    public boolean ignoreCase() { return ignore.isSelected(); }
    public boolean isUp() { return up.isSelected(); }
    public boolean isDown() { return down.isSelected(); }
}
