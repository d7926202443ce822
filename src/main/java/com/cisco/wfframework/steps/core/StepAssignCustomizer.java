package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEncoder;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.Mnemonics;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/*
 * StepAssignCustomizer lets the user assign a object expression typed to a 
 * variable via expression choosers.
 */
public class StepAssignCustomizer extends JPanel implements Customizer, ExtendedCustomizerUI, Mnemonics, Constants, LogLevels {

    /**
     * helper id.
     */
    private final static String helpTag = "set";

    protected StepAssign theBean;

    protected transient Log log = Log.getLog("STEPS_GENERAL");

    /**
     * Uses the same shared validator as StepAssign, so the variable panel accepts only what the
     * step accepts.
     */
    private final ExpressionPanel varChoice = new ExpressionPanel("Variable", StepAssign.getVarValidator());

    private final ExpressionPanel expressionPanel1 = new ExpressionPanel("Value", new ExpressionValidator(new ExpressionEncoder()));

    private final ExpressionContainer contentPane;
    
    public StepAssignCustomizer() {
        super(new BorderLayout());
        varChoice.setButtonVisible(false);
        varChoice.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // We're called before the ExpressionPanel gets to update it's expression.
                // Work around by posting an event to let the event queue finish doing what ExpressionPanel
                // would normally do...
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        TextExpression expr = varChoice.getExpression();
                        Class type = null;
                        try {
                            type = expr.getResultType();
                        } catch (IllegalStateException e) {
                            // parsing error related to the variable expression
                            // continue, but use an unrestricted encoder for the value
                        }
                        // Retypes the value panel to the newly chosen variable type, via the
                        // bean's cached validator.
                        expressionPanel1.setValidator(theBean.getExprValidator(type));
                        if (type == null) {
                            // With no variable type, the value cannot be entered.
                            expressionPanel1.setEnabled(false);
                        } else {
                            expressionPanel1.setEnabled(true);
                        }
                    }
                });
            }
        });


        contentPane = new ExpressionContainer(new JComponent[]{varChoice, expressionPanel1});
        JTabbedPane tab = new JTabbedPane();
        add(tab);
        tab.addTab("General", contentPane);
    }

    public void setObject(Object bean) {
        theBean = (StepAssign) bean;
        WFContextDefinition context = getContext();

        // Without a workflow context the panels are left unset.
        if (context == null) {
            return;
        }

        ExpressionContext exprContext = new WFExpressionContext(context);
        varChoice.setContext(exprContext);
        TextExpression variable = theBean.getVariable();
        Class type = null;

        // The step bean hasn't been preprocessed and as a result, parsed (maybe).
        // For GUI purposes we need to do this step now.
        if (!variable.isParsed()) {
            try {
                variable.parse(exprContext, StepAssign.getVarValidator());
            } catch (Exception e) {
            }
        }
        try {
            type = variable.getResultType();
        } catch (IllegalStateException e) {
            // parsing error related to the variable expression
            // continue, but use an unrestricted encoder for the value
        }

        varChoice.setExpression(variable);
        expressionPanel1.setContext(exprContext);
        expressionPanel1.setExpression(theBean.getExpression());
        // With no type the panel keeps the unrestricted validator it was built with, but is
        // disabled.
        if (type == null) {
            expressionPanel1.setEnabled(false);
        } else {
            expressionPanel1.setValidator(theBean.getExprValidator(type));
        }
    }

    WFContextDefinition getContext() {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }

        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }
        return context;
    }

    public boolean canClose() {
        // Nothing is written back to the bean unless both expressions parse.
        if (!contentPane.parseAll()) {
            return false;
        } else {
            theBean.setVariable(varChoice.getExpression());
            theBean.setExpression(expressionPanel1.getExpression());
            return true;
        }
    }

    public String getHelpTag() {
        return helpTag;
    }
} // AssignCustomizer
