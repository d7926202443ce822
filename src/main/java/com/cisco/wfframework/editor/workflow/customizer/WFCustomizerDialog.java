package com.cisco.wfframework.editor.workflow.customizer;

import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.editor.HelpHandler;
import com.cisco.wfframework.obj.WFStep;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows a step's customizer on a copy of the step. OK and Apply let the customizer store its
 * values (it may refuse), then hand the copy to the listeners; read-only while debugging.
 */
public class WFCustomizerDialog extends JDialog {

    private final Customizer customizer;
    private final WFStep step;
    private final Vector listeners = new Vector();
    private final JButton ok = new JButton("OK");
    private final JButton apply = new JButton("Apply");

    public WFCustomizerDialog(String scriptName, Customizer customizer, WFStep step) {
        // Modeless, so the editor stays usable while the dialog is open.
        super(JOptionPane.getRootFrame(), scriptName + " - " + step.getTypeName(), false);
        setName("WFCustomizerDialog");
        this.customizer = customizer;
        this.step = step;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton cancel = new JButton("Cancel");
        JButton help = new JButton("Help");
        // OK closes the dialog only when apply succeeded; after a refusal it stays open.
        ok.addActionListener(e -> { if (apply()) dispose(); });
        apply.addActionListener(e -> apply());
        cancel.addActionListener(e -> dispose());
        help.addActionListener(e -> {
            try {
                HelpHandler.handleHelp(customizer instanceof ExtendedCustomizerUI
                    ? ((ExtendedCustomizerUI) customizer).getHelpTag() : null);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Help", JOptionPane.ERROR_MESSAGE);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(apply);
        buttons.add(cancel);
        buttons.add(help);
        // The customizer must also be a Component, or this cast fails at construction.
        getContentPane().add((Component) customizer, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private boolean apply() {
        // A refusal returns before any listener hears of it, so the step is handed on only after
        // the customizer accepts.
        if (customizer instanceof ExtendedCustomizerUI && !((ExtendedCustomizerUI) customizer).canClose())
            return false;
        // Listeners are called in the order added; one added twice is called twice.
        for (int i = 0; i < listeners.size(); i++)
            ((WFCustomizerDialogEventListener) listeners.elementAt(i)).applyChanges(step);
        return true;
    }

    public void addListener(WFCustomizerDialogEventListener l) {
        listeners.addElement(l);
    }

    /**
     * Only OK and Apply are disabled; Cancel and Help stay usable.
     */
    public void setReadOnly(boolean readOnly) {
        ok.setEnabled(!readOnly);
        apply.setEnabled(!readOnly);
    }
}
