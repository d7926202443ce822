package com.cisco.wf.steps.ged125;

import com.cisco.wf.steps.ivr.OkDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * The Customizer class for the <code>SetGED125ResultStep</code>.
 *
 */
public class SetGED125ResultStepCustomizer
    extends Container
    implements Customizer, ExtendedCustomizerUI
{

    /**
     * Constant for string type.
     */
    private static final int STRING_TYPE = 0;

    /**
     * Constant for integer type.
     */
    private static final int INT_TYPE = 1;

    /**
     * Constant for contact type.
     */
    private static final int CONTACT_TYPE = 2;

    /**
     * Simple variable for holding bean value
     */
    protected SetGED125ResultStep theBean;

     /**
     * The support object for the PropertyChangeEvent
     */
    protected PropertyChangeSupport support ;

    /**
     * Static string type that is used for displaying help in Designer.
     */
    private static final String helpTag = "seticmresult";

    /**
     * The name of the contact variable being handled (Triggering contact or other
     * Variable).
     */
    private String contactVarName = "";

     /**
     * Returns the selected contact variable name.
     * @return The variable name of the contact being used.
     */ 
    public String getContactVarName() { 
        return contactVarName;
    }


    /**
     * Sets the selected contact variable name.
     * @param varName The variable name of the contact being used.
     */ 
    public void setContactVarName(String varName) { 
       contactVarName = varName;
    }
    

     /**
     * This method returns the <code>WFContextDefinition</code> object
     * that will be used to gather the list of variables that can be used.
     * @return <code>WFContextDefinition</code> object
     */
    private WFContextDefinition getContext() {
       
        // Returns null when the step is not yet placed in a workflow; setObject then leaves the
        // expression panel unloaded.
        WFWorkflow workflow  = theBean.getContainer();
        if (workflow == null) {
        
            return null;
        }
        WFContextDefinition ctx = workflow.getContextDefinition();
        if (ctx == null) {
           return null;
        }
        return ctx;
    }

    /**
     * Default constructor
     */
    public SetGED125ResultStepCustomizer() {
        support = new PropertyChangeSupport(this);
        // The fixed pixel bounds below depend on the null layouts, so moving one component means
        // adjusting its neighbours by hand.
        getInsets();
        setSize(336,156);
        try
	{
		String tempString[] = new String[1];
		tempString[0] = "General";
		tabPanel.setPanelLabels(tempString);
	}
	catch(PropertyVetoException pve)
	{
	}
        add(tabPanel);
        tabPanel.setBounds(0,0,312,144);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,288,100);
        resultExprPanel.setLayout(null);
        generalPanel.add(resultExprPanel);
        resultExprPanel.setBounds(84,51,192,48);
        resultLabel.setText("Result:");
        generalPanel.add(resultLabel);
        resultLabel.setBounds(12,51,48,24);
        contactLabel.setText("Call Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,72,24);
        generalPanel.add(contactChoice);
        contactChoice.setBounds(84,15,168,21);
        // The sentinel must be item 0 and match the string in the step exactly, because the step
        // compares names to decide whether to use the trigger contact.
        contactChoice.addItem("--Triggering Contact--");
    try {
	// Selecting index 0 on a Choice that already has an item does not throw; the catch exists only
	// as a guard.
	contactChoice.select(0);
        } catch (IllegalArgumentException iComboExcept)
	{
	}
        try
	{ 
		tabPanel.setCurrentPanelNdx(0);
	}
        catch(PropertyVetoException pve)
	{
	}
    }

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    ExpressionPanel resultExprPanel = new ExpressionPanel();
    Label resultLabel = new Label();
    Label contactLabel = new Label();
    Choice contactChoice = new Choice();

    /**
     * Adds property change listeners.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Removes property change listeners.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * Associates a bean with this customizer, and intializes the
     * shown bean state to the associated object values.
     *
     * @param   bean    Desired bean for customizing
     */
    public void setObject(Object bean) {
        theBean = (SetGED125ResultStep)bean;
        // Only contact-typed variables are listed, so execute's CallContact check fails only if a
        // variable's value has a different runtime type.
        String[] variableNames =
         theBean.getVariableNamesFromContext(CONTACT_TYPE);
        if (variableNames != null)
        {
            for (int i = 0; i < variableNames.length; i++){
             contactChoice.addItem(variableNames[i]);
             
            }
         }
 	// If the stored name is no longer in the list, Choice keeps its current selection, which is
 	// the sentinel.
 	contactChoice.select(theBean.getContactVarName());
       try
       {
    
	// Get the context definition for this step, load the expression panel
	WFContextDefinition context = getContext();
	// Without a workflow context the expression panel stays empty, but the contact choice is
	// already filled.
	if(context==null)
	{
            return;
        }
	
        resultExprPanel.setContext(context);
        Expression myExpr = new Expression();
        myExpr.setFormula(theBean.getResultFormula());
        resultExprPanel.setNewExpr(myExpr);
        resultExprPanel.setExpectedReturnType(Class.forName("java.lang.Boolean"));      
       }
       catch (ClassNotFoundException cnfe1) { }
      

    }

     /**
     * Stores the selected contact and the result expression in the bean.
     * @return false if the expression is not valid
     */
    public boolean canClose() {
       
        // The contact is stored before validation, so it is saved even when closing is refused
        // because the expression is invalid.
        theBean.setContactVarName(contactChoice.getSelectedItem());
	if (!resultExprPanel.valid())
	{
		return false;
	}

	// setResultExpr also copies the formula, which is the only part of the expression that gets
	// serialized.
	theBean.setResultExpr( resultExprPanel.getNewExpr() );
	return true;
    }

      /**
     * Presents a message box with "OK" button, centered over the
     * parent component.
     *
     * @param   title   Dialog box caption string
     * @param   string  Dialog box body string
     */
    private void invokeMessageBox( String title, String string )
    {
	OkDialog dlg = new OkDialog(new Frame(title));

	dlg.setTitle(title);
        Dimension aLocation = dlg.getSize();
        //The ensuing two lines of code ensure
        //that the Message Box is shown within the
        //visible frame
        Dimension parentDim = getParent().getSize();
        // Centres the dialog over the parent; (parent width - dialog width) / 2 gives 100 for a
        // 400-pixel parent and a 200-pixel dialog.
        int x = getParent().getLocation().x+(parentDim.width-aLocation.width)/2;
        int y = getParent().getLocation().y+(parentDim.height-aLocation.height)/2;
        dlg.setLocation(x,y);
        dlg.setText(string);
	dlg.show();
    }

     /**
     * Returns the preferred size of the Customizer
     */
   
  public Dimension getPreferredSize() {
        Rectangle preferredSize = tabPanel.getBounds();
        // Sized to the tab panel bounds (312x144), not the 336x156 set in the constructor.
        return new Dimension(preferredSize.getSize());
    }

    /**
     * Returns the tag used for displaying help in Designer.
     */
     public String getHelpTag() {
	return helpTag;
    }

 }
