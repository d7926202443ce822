package com.cisco.wf.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The dialog a step customizer opens to set one expression: the formula field of the step
 * customizers (ExpressionPanel, offering the context's variables) with OK and Cancel. OK accepts a
 * blank formula (nothing set) or one that parses and is of one of the expected types.
 */
public class ExpressionDialog extends Dialog {

    private final ExpressionPanel panel = new ExpressionPanel();
    private final Button okButton = new Button("OK");
    private final Button cancelButton = new Button("Cancel");
    private String selectedValue = "";
    /**
     * Object.class accepts a formula of any type until setExpectedTypes narrows it.
     */
    private Class[] expectedTypes = { Object.class };
    private WFContextDefinition context;
    private boolean dialogOk;

    public ExpressionDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        Panel buttons = new Panel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
        setSize(360, 120);
        okButton.addActionListener(e -> ok());
        // Cancel and closing the window only dispose: selectedValue and dialogOk keep what they
        // held.
        cancelButton.addActionListener(e -> dispose());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
    }

    /** The formula shown when the dialog opens. */
    public void setSelectedValue(String formula) {
        selectedValue = (formula == null) ? "" : formula;
    }

    /** @return the formula accepted by OK (the one set before when cancelled) */
    public String getSelectedValue() {
        return selectedValue;
    }

    public void setExpectedTypes(Class[] types) {
        // Takes effect only at the next setObject, which passes it to the panel.
        expectedTypes = types;
    }

    /** The script's variables, offered and checked against; null when the step is in no script. */
    public void setContext(WFContextDefinition context) {
        this.context = context;
    }

    /** Fills the field from the settings made; call before show(). */
    public void setObject() {
        // Reset here so a dialog shown again does not report the previous OK.
        dialogOk = false;
        if (context != null) {
            panel.setContext(context);
        }
        panel.setExpectedReturnTypes(expectedTypes);
        Expression expr = new Expression();
        expr.setFormula(selectedValue);
        panel.setNewExpr(expr);
    }

    /** @return true when the dialog was closed by OK */
    public boolean getDialogOk() {
        return dialogOk;
    }

    void ok() {
        String formula = panel.getFormula();
        // A blank formula skips validation and is accepted as is; a non-blank one that fails
        // validation returns with the dialog still open.
        if (!com.cisco.wfapi.expression.ExpressionDialog.empty(formula) && !panel.valid(getTitle())) {
            return;
        }
        // Stored exactly as the panel returns it, so an accepted blank formula replaces the
        // previous one.
        selectedValue = formula;
        dialogOk = true;
        dispose();
    }
}
