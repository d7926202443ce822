package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Editor panel of the Implicit Confirmation step (ImplicitConfirmStep): the contact, the prompt
 * (a String, Playable or Document expression), the timeout in seconds and the interruptible and
 * continue-on-prompt-errors flags.
 */
public class ImplicitConfirmStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

    private final static String helpTag = "ImplicitConfirmStep";

    protected ImplicitConfirmStep theBean;

    protected PropertyChangeSupport support;

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label contactLabel = new Label("Contact:");
    Choice contactChoice = new Choice();
    Label promptLabel = new Label("Prompt:");
    ExpressionPanel promptExprPanel = new ExpressionPanel();
    Label timeoutLabel = new Label("Timeout (sec):");
    TextField timeoutField = new TextField();
    Checkbox interruptibleBox = new Checkbox("Interruptible");
    Checkbox continueOnPromptErrorsBox = new Checkbox("Continue on Prompt Errors");

    public ImplicitConfirmStepCustomizer() {
        support = new PropertyChangeSupport(this);
        setSize(384, 236);
        try {
            tabPanel.setPanelLabels(new String[] { "General" });
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 372, 224);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 348, 180);
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12, 12, 96, 24);
        generalPanel.add(contactChoice);
        contactChoice.setBounds(120, 12, 216, 24);
        contactChoice.addItem("--Triggering Contact--");
        generalPanel.add(promptLabel);
        promptLabel.setBounds(12, 48, 96, 24);
        generalPanel.add(promptExprPanel);
        promptExprPanel.setBounds(120, 48, 216, 24);
        generalPanel.add(timeoutLabel);
        timeoutLabel.setBounds(12, 84, 96, 24);
        generalPanel.add(timeoutField);
        timeoutField.setBounds(120, 84, 60, 24);
        generalPanel.add(interruptibleBox);
        interruptibleBox.setBounds(12, 120, 324, 24);
        generalPanel.add(continueOnPromptErrorsBox);
        continueOnPromptErrorsBox.setBounds(12, 148, 324, 24);
        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
    }

    public void setObject(Object bean) {
        theBean = (ImplicitConfirmStep) bean;
        // Contact variables are offered here, whereas HoldStepCustomizer lists only call
        // variables.
        String[] variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                contactChoice.addItem(variableNames[i]);
            }
        }
        contactChoice.select(theBean.getContactVarName());
        WFContextDefinition context = getContextDefinition();
        // The context is null while the step is not in a workflow, and the panel then gets none.
        if (context != null) {
            promptExprPanel.setContext(context);
        }
        promptExprPanel.setExpectedReturnTypes(new Class[] { String.class, com.cisco.prompt.Playable.class,
            com.cisco.doc.Document.class });
        Expression prompt = new Expression();
        // Loads the stored formula into a fresh Expression; only the formula text is carried over.
        prompt.setFormula(theBean.getInitialPromptFormula());
        promptExprPanel.setNewExpr(prompt);
        timeoutField.setText(String.valueOf(theBean.getTimeout()));
        interruptibleBox.setState(theBean.getInterruptibleFlag());
        continueOnPromptErrorsBox.setState(theBean.getContinueOnPromptErrors());
    }

    /** Stores the settings when the prompt is valid and the timeout a whole number of seconds, 0 or more. */
    public boolean canClose() {
        int timeout;
        try {
            // Empty, non-numeric or out-of-int text all become -1, so they fail the check below
            // together with negatives such as -5.
            timeout = Integer.parseInt(timeoutField.getText().trim());
        } catch (NumberFormatException e) {
            timeout = -1;
        }
        if (timeout < 0) {
            invokeMessageBox("Invalid Timeout", "Please enter the timeout in seconds, 0 or more.");
            return false;
        }
        // Checked before valid so that an empty prompt gets its own message.
        if (promptExprPanel.getFormula().length() == 0) {
            invokeMessageBox("Prompt", "Please enter the prompt.");
            return false;
        }
        // Focus returns to the prompt so it can be corrected; the dialog stays open.
        if (!promptExprPanel.valid("Prompt")) {
            promptExprPanel.setFocus();
            return false;
        }
        // The bean receives an Expression that holds only the formula, with no validation or
        // preprocessing on this object.
        Expression prompt = new Expression();
        prompt.setFormula(promptExprPanel.getFormula());
        // Nothing is written until every check has passed, so a refused close leaves the bean
        // unchanged.
        theBean.setContactVarName(contactChoice.getSelectedItem());
        theBean.setInitialPromptExpr(prompt);
        theBean.setTimeout(timeout);
        theBean.setInterruptibleFlag(interruptibleBox.getState());
        theBean.setContinueOnPromptErrors(continueOnPromptErrorsBox.getState());
        return true;
    }

    private WFContextDefinition getContextDefinition() {
        WFWorkflow container = theBean.getContainer();
        return (container == null) ? null : container.getContextDefinition();
    }

    private void invokeMessageBox(String title, String msg) {
        // Not placed relative to a parent, so unlike the other customizer this does not need one.
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        dlg.setText(msg);
        dlg.show();
    }

    public String getHelpTag() {
        return helpTag;
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public Dimension getPreferredSize() {
        return tabPanel.getBounds().getSize();
    }
}
