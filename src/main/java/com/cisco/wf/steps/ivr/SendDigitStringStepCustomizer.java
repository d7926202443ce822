package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * SendDigitStringStep Customizer
 */
public class SendDigitStringStepCustomizer extends java.awt.Container implements Customizer, ExtendedCustomizerUI {
    protected SendDigitStringStep theBean;
    protected PropertyChangeSupport        support;
    transient String[] variableNames = null;
    transient Class[] variableTypes = null;
    
    private static final String helpTag = "SendDTMF";
    
    // Parameter type constants
    static final int ADDRESS_TYPE = 0;
    static final int CURRENCY_TYPE = 1;
    static final int DATE_TYPE = 2;
    static final int DIGIT_TYPE = 3;
    static final int STRING_TYPE = 4;
    static final int TIME_TYPE = 5;
    static final int DOCUMENT_TYPE = 6;


    public SendDigitStringStepCustomizer() {
        support = new PropertyChangeSupport(this);
        // Starts at 0x0; getPreferredSize() reports the tab panel's bounds instead.
        setSize(0, 0);
        try {
            String [] tempString = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        } catch (java.beans.PropertyVetoException e) {}
        add(tabPanel);
        tabPanel.setBounds(0,0,300,144);
        
        // ----------------
        // generalPanel
        // ----------------
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,276,100);

        // ----------------            
        // contactLabel 
        // ----------------
        contactLabel.setText("Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,52,24);
        
        // ----------------            
        // contactChoice 
        // ----------------
        generalPanel.add(contactChoice);
        contactChoice.setBounds(72,15,168,21);

        // ----------------
        // promptDTMF Label
        // ----------------
        promptDTMFLabel.setText("DTMF:");
        generalPanel.add(promptDTMFLabel);
        promptDTMFLabel.setBounds(12,50,52,24);
        
        // ----------------            
        // promptDTMF Expr  
        // ----------------
        dtmfExprPanel.setLayout(null);
        generalPanel.add(dtmfExprPanel);
        dtmfExprPanel.setBounds(72,50,192,44);


        // Always the first entry, and matches the literal the step treats as "use the triggering
        // contact".
        contactChoice.addItem("--Triggering Contact--");
        // Selection failures are ignored so building the customizer never throws.
        try {contactChoice.select(0); } catch(IllegalArgumentException e) {}
        
		try {tabPanel.setCurrentPanelNdx(0); } catch(PropertyVetoException e) { }
        {
            Insets insets = getInsets();
        }
        

    }

    TabPanel tabPanel = new symantec.itools.awt.TabPanel();
    Panel generalPanel = new java.awt.Panel();
    Label contactLabel = new java.awt.Label();
    Choice contactChoice = new java.awt.Choice();
    Label promptDTMFLabel = new java.awt.Label();
    ExpressionPanel dtmfExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();
    /**
     * Sets the step to be customized.  Loads the contact variables of the context into the contact choice
     * and sets up the DTMF expression panel.
     * @param bean the step to be customized
     */
    public void setObject(Object bean) {
        // A bean of any other type throws ClassCastException here.
        theBean = (SendDigitStringStep) bean;
        WFContextDefinition context = getContextDefinition();
        // Without a container context the choice keeps only the triggering contact entry and the
        // expression panel stays unset.
        if (context == null) {
            return;
        }
        
        //in order to populate contacts choice in DTMF UI, get the variable names  
        // with type Contact from WFContext.
        variableNames = ((CoreIVRStep)theBean).getVariableNamesFromContext(2);
        if (variableNames != null) {
            for (int i=0; i< variableNames.length; i++){
                contactChoice.addItem(variableNames[i]);
            }
        }
        // Selection is by name, so a stored variable missing from the list does not change the
        // selection.
        contactChoice.select(theBean.getContactVarName());

        //
        // Set up the DTMF Expression Panel
        //
        try {
            dtmfExprPanel.setContext(context);
            Expression thePromptDTMFExpr = new Expression();
            thePromptDTMFExpr.setFormula(theBean.getDTMFFormula());
            dtmfExprPanel.setNewExpr(thePromptDTMFExpr);
            // The panel is told to expect String, the same type compile() and preprocess()
            // require.
            dtmfExprPanel.setExpectedReturnType(Class.forName ("java.lang.String"));
        
        } catch (ClassNotFoundException e) {
            invokeMessageBox("DTMF Expression Panel", "Invalid string.");
        }
        
    }

    /**
     * Commits changes to the step.  Stores the selected contact and, if it is valid, the DTMF formula.
     * @return true if the customizer may be closed
     */
    public boolean canClose() {

        String contactName = contactChoice.getSelectedItem();
        // The contact is stored even if the formula check below fails and the dialog stays open.
        theBean.setContactVarName(contactName);

        // Validate the DTMF Expression
        String title = "DTMF Input";
        String formula = dtmfExprPanel.getFormula();
        // An empty formula is refused here, matching the compile error the step would report.
        if ((formula == null)||(formula.length() == 0)) {
            invokeMessageBox(title, "Please enter a value of type String");
            dtmfExprPanel.setFocus();
            return false;
        }
        else if (dtmfExprPanel.valid(title) == false) {
            dtmfExprPanel.setFocus();
            return false;
        }
        // The formula is written only after it validates, so the bean never holds a rejected
        // expression.
        theBean.setDTMFFormula(dtmfExprPanel.getFormula());
        
        return true;    
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Determine and return the current <code>WFContextDefinition</code>.  The context is come from the current container
     * of this bean.  If context cannot be found, then <code>null</code> is returned.
     * @return the <code>WFContextDefinition</code>
     */
    
    private WFContextDefinition getContextDefinition() {
        // Cast to WFJBStep to reach getContainer(); a step not yet in a workflow returns null.
        WFWorkflow container = ((WFJBStep)theBean).getContainer();
        if (container == null) {
            return null;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }
        return context;
    }
    /**
     * Since this customizer is not a dialog, it must determine its own size.  The customizer
     * is the size of the <code>tabPanel</code>.
     * @return the size to be rendered for the customizer
     */
    public Dimension getPreferredSize() {
        java.awt.Rectangle    preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    /**
     * Shows an OK dialog with the given title and message, centered on the parent component.
     * @param title the dialog title
     * @param msg the message to display
     */
    private void invokeMessageBox(String title, String msg) {
        OkDialog dlg = new OkDialog (new Frame(title));

        dlg.setTitle(title);

        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = getParent().getSize();

        //center the dialog on the active window
        int x = getParent().getLocation().x +  (parentSize.width - dlgSize.width) / 2;        
        int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
        
        dlg.setLocation(x, y);        
        dlg.setText(msg);
        dlg.show();    
    }
    
    public String getHelpTag() {
        return helpTag;
    }
}
