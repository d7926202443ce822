package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsEvent;

import java.awt.Button;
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
import java.util.Arrays;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/**
 * Editor panel of the Simple Recognition step (SimpleRecognitionStep). General: the contact, the
 * prompt, the grammar, the timeout (an Integer expression, seconds), the retries and the flags.
 * Filter: the tags the grammar returns, each with the output it leads to; tags may share an output.
 * The step's outputs are the distinct outputs named, then Timeout and Unsuccessful.
 */
public class SimpleRecognitionStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

    private final static String helpTag = "SimpleRecognitionStep";

    protected SimpleRecognitionStep theBean;

    protected PropertyChangeSupport support;

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label contactLabel = new Label("Contact:");
    Choice contactChoice = new Choice();
    Label promptLabel = new Label("Prompt:");
    ExpressionPanel promptExprPanel = new ExpressionPanel();
    Label grammarLabel = new Label("Grammar:");
    ExpressionPanel grammarExprPanel = new ExpressionPanel();
    Label timeoutLabel = new Label("Timeout (sec):");
    ExpressionPanel timeoutExprPanel = new ExpressionPanel();
    Label retriesLabel = new Label("Max Retries:");
    TextField retriesField = new TextField();
    Checkbox interruptibleBox = new Checkbox("Interruptible");
    Checkbox flushInputBox = new Checkbox("Flush Input Buffer");
    Checkbox bargeInBox = new Checkbox("Barge In");
    Checkbox continueOnPromptErrorsBox = new Checkbox("Continue on Prompt Errors");
    Panel filterPanel = new Panel();
    MultiList filterList = new MultiList();
    Label tagLabel = new Label("Tag:");
    TextField tagField = new TextField();
    Label outputLabel = new Label("Output:");
    TextField outputField = new TextField();
    Button addButton = new Button("Add");
    Button removeButton = new Button("Remove");

    /**
     * Every panel uses a null layout, so each component gets absolute bounds. The 372x308 tab
     * panel fits inside the 384x320 container.
     */
    public SimpleRecognitionStepCustomizer() {
        support = new PropertyChangeSupport(this);
        setSize(384, 320);
        try {
            tabPanel.setPanelLabels(new String[] { "General", "Filter" });
            filterList.setHeadings(new String[] { "Tag", "Output" });
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 372, 308);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 348, 264);
        // Each row puts its label at x=12 and its editor at x=120, with row i at y = 8 + 32*i.
        Object[][] rows = { { contactLabel, contactChoice }, { promptLabel, promptExprPanel },
            { grammarLabel, grammarExprPanel }, { timeoutLabel, timeoutExprPanel }, { retriesLabel, retriesField } };
        for (int i = 0; i < rows.length; i++) {
            generalPanel.add((java.awt.Component) rows[i][0]).setBounds(12, 8 + i * 32, 104, 24);
            generalPanel.add((java.awt.Component) rows[i][1]).setBounds(120, 8 + i * 32, 216, 24);
        }
        // Narrows the retries field that the loop sized at 216 px. Its y stays at 8 + 4*32 = 136.
        retriesField.setBounds(120, 136, 60, 24);
        generalPanel.add(interruptibleBox).setBounds(12, 172, 160, 24);
        generalPanel.add(flushInputBox).setBounds(176, 172, 160, 24);
        generalPanel.add(bargeInBox).setBounds(12, 200, 160, 24);
        generalPanel.add(continueOnPromptErrorsBox).setBounds(12, 228, 324, 24);
        // Added first so it is item 0 and the default selection. This exact text is what
        // TerminateStep treats as the triggering contact.
        contactChoice.addItem("--Triggering Contact--");
        filterPanel.setLayout(null);
        tabPanel.add(filterPanel);
        filterPanel.setBounds(12, 33, 348, 264);
        filterPanel.add(filterList).setBounds(12, 8, 324, 150);
        filterPanel.add(tagLabel).setBounds(12, 168, 56, 24);
        filterPanel.add(tagField).setBounds(72, 168, 180, 24);
        filterPanel.add(outputLabel).setBounds(12, 200, 56, 24);
        filterPanel.add(outputField).setBounds(72, 200, 180, 24);
        filterPanel.add(addButton).setBounds(264, 168, 72, 24);
        filterPanel.add(removeButton).setBounds(264, 200, 72, 24);
        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
        // Both values are trimmed, so input of spaces alone counts as empty in addFilter.
        addButton.addActionListener(e -> addFilter(tagField.getText().trim(), outputField.getText().trim()));
        removeButton.addActionListener(e -> {
            int row = filterList.getSelectedRow();
            // A negative row means nothing is selected, and the click does nothing.
            if (row >= 0) {
                filterList.removeRow(row);
            }
        });
    }

    public void setObject(Object bean) {
        theBean = (SimpleRecognitionStep) bean;
        // Only context variables of the contact type are offered, after the placeholder.
        String[] variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                contactChoice.addItem(variableNames[i]);
            }
        }
        // Runs after the variables are added, so a saved variable name can match an item.
        contactChoice.select(theBean.getContactVarName());
        WFContextDefinition context = getContextDefinition();
        // The prompt may be a String, Prompt, Playable or Document. The grammar must be
        // Recognizable and the timeout an Integer.
        setUp(promptExprPanel, context, theBean.getPromptFormula(), new Class[] { String.class,
            com.cisco.prompt.Prompt.class, com.cisco.prompt.Playable.class, com.cisco.doc.Document.class });
        setUp(grammarExprPanel, context, theBean.getGrammarFormula(), new Class[] { com.cisco.grammar.Recognizable.class });
        setUp(timeoutExprPanel, context, theBean.getTimeoutFormula(), new Class[] { Integer.class });
        retriesField.setText(String.valueOf(theBean.getMaxNumRetries()));
        interruptibleBox.setState(theBean.getInterruptibleFlag());
        flushInputBox.setState(theBean.getFlushInputBufferFlag());
        bargeInBox.setState(theBean.getBargeIn());
        continueOnPromptErrorsBox.setState(theBean.getContinueOnPromptErrors());
        // Tags and outputs are parallel: outputs[i] is the output of tags[i], so outputs must be
        // at least as long as tags.
        String[] tags = theBean.getTagStrings();
        String[] outputs = theBean.getNonUniqueOutputLabels();
        for (int i = 0; i < tags.length; i++) {
            filterList.addTextCell(i, 0, tags[i]);
            filterList.addTextCell(i, 1, outputs[i]);
        }
    }

    /**
     * With no context, as for a step outside a workflow, the panel keeps whatever context it had.
     */
    private static void setUp(ExpressionPanel panel, WFContextDefinition context, String formula, Class[] types) {
        if (context != null) {
            panel.setContext(context);
        }
        panel.setExpectedReturnTypes(types);
        Expression expr = new Expression();
        expr.setFormula(formula);
        panel.setNewExpr(expr);
    }

    /**
     * Rejects an empty tag or output, and a tag already listed (exact, case-sensitive match).
     * Outputs may repeat across tags. The new row goes at index = current row count.
     */
    void addFilter(String tag, String output) {
        if (tag.length() == 0 || output.length() == 0) {
            invokeMessageBox("Filter", "Please enter the tag and its output.");
            return;
        }
        int rows = filterList.getNumberOfRows();
        for (int i = 0; i < rows; i++) {
            if (filterList.getCellText(i, 0).equals(tag)) {
                invokeMessageBox("Filter", "The tag " + tag + " is in the filter already.");
                return;
            }
        }
        filterList.addTextCell(rows, 0, tag);
        filterList.addTextCell(rows, 1, output);
    }

    /**
     * Stores the settings when the prompt, grammar and timeout are valid and the retries a whole
     * number, 0 or more; the outputs named by the filter become the step's first outputs, and the
     * step tells which of its old outputs each new one continues.
     */
    public boolean canClose() {
        // Unparsable text becomes -1, so the single check below rejects it along with negative
        // numbers.
        int retries;
        try {
            retries = Integer.parseInt(retriesField.getText().trim());
        } catch (NumberFormatException e) {
            retries = -1;
        }
        if (retries < 0) {
            invokeMessageBox("Maximum Retries", "Please enter the maximum retries, 0 or more.");
            return false;
        }
        // Checked in the order prompt, grammar, timeout, and only the first failure is reported.
        if (!valid(promptExprPanel, "Prompt") || !valid(grammarExprPanel, "Grammar") || !valid(timeoutExprPanel, "Timeout")) {
            return false;
        }
        int rows = filterList.getNumberOfRows();
        String[] tags = new String[rows];
        String[] outputs = new String[rows];
        // Distinct outputs in order of first use. Rows yes→A, sure→A, no→B give outputs [A, A, B]
        // and labels [A, B].
        Vector labels = new Vector();
        for (int i = 0; i < rows; i++) {
            tags[i] = filterList.getCellText(i, 0);
            outputs[i] = filterList.getCellText(i, 1);
            if (!labels.contains(outputs[i])) {
                labels.addElement(outputs[i]);
            }
        }
        // each new output continues the old output of its label; Timeout and Unsuccessful their own
        java.util.List old = Arrays.asList(theBean.getOutputLabels()).subList(0, theBean.getNumLabels());
        Vector mapping = new Vector();
        for (int i = 0; i < labels.size(); i++) {
            // indexOf gives -1 for an output that did not exist before. With old [A, B] and new
            // [B, C], the mapping becomes [1, -1, 2, 3].
            mapping.addElement(Integer.valueOf(old.indexOf(labels.elementAt(i))));
        }
        // The old Timeout and Unsuccessful sit right after the old filter outputs, at old.size()
        // and old.size() + 1.
        mapping.addElement(Integer.valueOf(old.size()));
        mapping.addElement(Integer.valueOf(old.size() + 1));

        // Nothing is stored until every check above has passed, so a rejected close leaves the
        // step unchanged.
        theBean.setContactVarName(contactChoice.getSelectedItem());
        theBean.setPromptExpr(expression(promptExprPanel));
        theBean.setGrammarExpr(expression(grammarExprPanel));
        // Unlike the prompt and grammar, the timeout is stored as its formula string.
        theBean.setTimeoutFormula(timeoutExprPanel.getFormula());
        theBean.setMaxNumRetries(retries);
        theBean.setInterruptibleFlag(interruptibleBox.getState());
        theBean.setFlushInputBufferFlag(flushInputBox.getState());
        theBean.setBargeIn(bargeInBox.getState());
        theBean.setContinueOnPromptErrors(continueOnPromptErrorsBox.getState());
        theBean.setTagStrings(tags);
        theBean.setNonUniqueOutputLabels(outputs);
        theBean.setOutputLabels((String[]) labels.toArray(new String[labels.size()]));
        theBean.setNumLabels(labels.size());
        theBean.setAllOutputLabels();
        // Fired last, after all settings and labels are stored, carrying the old-index mapping
        // built above.
        theBean.fireOutputsChanged(new WFVariableOutputsEvent(theBean, mapping.elements()));
        return true;
    }

    /**
     * An empty formula gets a message naming the field. Otherwise the panel's own check runs, and
     * the panel takes the focus on failure.
     */
    private boolean valid(ExpressionPanel panel, String title) {
        if (panel.getFormula().length() == 0) {
            invokeMessageBox(title, "Please enter the " + title.toLowerCase() + ".");
            return false;
        }
        if (!panel.valid(title)) {
            panel.setFocus();
            return false;
        }
        return true;
    }

    private static Expression expression(ExpressionPanel panel) {
        Expression expr = new Expression();
        expr.setFormula(panel.getFormula());
        return expr;
    }

    /**
     * Null while the step has no containing workflow.
     */
    private WFContextDefinition getContextDefinition() {
        WFWorkflow container = theBean.getContainer();
        return (container == null) ? null : container.getContextDefinition();
    }

    private void invokeMessageBox(String title, String msg) {
        // Each message uses a new Frame, titled like the dialog, as its owner.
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

    /**
     * Reports the tab panel's size, 372x308, not the 384x320 set in the constructor.
     */
    public Dimension getPreferredSize() {
        return tabPanel.getBounds().getSize();
    }
}
