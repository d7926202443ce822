/*
 * Builds an AWT editor for a call-creation step. It has one "General" tab with two expression
 * panels, for the destination number and the ring-no-answer timeout, and four drop-down lists of
 * workflow variables. setObject must run first: it stores the step, reads the variable definitions
 * of the step's workflow, fills three lists with Integer variables and one with call-contact
 * variables, and preselects the names the step already holds. canClose then checks the panels and
 * choices and writes each value into the step as its check passes, so a later failure leaves the
 * earlier values stored.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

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
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for CreateCallStep
 * 
 */

public class CreateCallStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI
{
	/**
	 * Step being edited; assigned only in setObject, and dereferenced by canClose and
	 * getVariableNamesFromContext, so setObject must come before either of them.
	 */
	private CreateCallStep theBean; 

  	//{{REGISTER_LISTENERS

  	protected PropertyChangeSupport support; 
  
  	//}}

	transient String variableNames[] = null;

	/**
	 * Selector for getVariableNamesFromContext that keeps only variables whose type name is
	 * exactly java.lang.Integer.
	 */
	private static final int INT_TYPE = 1;
	/**
	 * Selector for getVariableNamesFromContext that keeps call-contact variables (see the
	 * CALL_TYPE case there).
	 */
	private static final int CALL_TYPE = 2;
	/**
	 * Returned by getHelpTag.
	 */
	private static final String helpTag = "CreateCall";

  	//{{DECLARE_CONTROLS

  	TabPanel tabPanelCreateCall = new TabPanel();

  	Panel panelCreateCall = new Panel();

  	ExpressionPanel expressionPanelTimeOut = new ExpressionPanel();

  	ExpressionPanel expressionPanelTelNo = new ExpressionPanel();

  	Label labelTelNo = new Label();

  	Label labelTimeOut = new Label();

  	Label labelInputVariable = new Label();

  	Choice tapiIDChoice = new Choice();

  	Label labelpDialogInputVariable = new Label();

  	Choice pDialogIdChoice = new Choice();

  	Label labelsDialogInputVariable = new Label();

  	Choice sDialogIdChoice = new Choice();

  	Label labelCallContactVariable = new Label();

  	Choice callContactChoice = new Choice();

  	//}}
  
  	
public CreateCallStepCustomizer()
{
		//{{REGISTER_LISTENERS
		support = new PropertyChangeSupport(this);
		//}}

		//{{INIT_CONTROLS
		getInsets();
		// The tab panel below is 396x336 at the origin, so it fits inside this 408x349 area.
		setSize(408,349);
		String tempString[];
		try {
			tempString = new String[1];
			tempString[0] = "General";
			// One tab only; a veto of the label change is ignored and the tab panel keeps whatever
			// labels it had.
			tabPanelCreateCall.setPanelLabels(tempString);
		} catch (java.beans.PropertyVetoException e) {
		}
		add(tabPanelCreateCall);
		tabPanelCreateCall.setBounds(0,0,396,336);
		// Null layout, so the setBounds calls below are absolute pixel positions inside the tab;
		// rows sit 48 px apart at y = 15, 63, 111, 159, 207 and 255.
		panelCreateCall.setLayout(null);
		tabPanelCreateCall.add(panelCreateCall);
		panelCreateCall.setBounds(12,33,372,292);
		expressionPanelTimeOut.setLayout(null);
		panelCreateCall.add(expressionPanelTimeOut);
		expressionPanelTimeOut.setBounds(168,63,192,44);
		expressionPanelTelNo.setLayout(null);
		panelCreateCall.add(expressionPanelTelNo);
		expressionPanelTelNo.setBounds(168,15,192,44);
		labelTelNo.setText("Destination Telephone No:");
		panelCreateCall.add(labelTelNo);
		labelTelNo.setBounds(12,15,156,24);
		labelTimeOut.setText("RNA Timeout (sec):");
		panelCreateCall.add(labelTimeOut);
		labelTimeOut.setBounds(12,63,120,24);
		labelInputVariable.setText("CallControlGroupId:");
		panelCreateCall.add(labelInputVariable);
		labelInputVariable.setBounds(12,111,120,24);
		panelCreateCall.add(tapiIDChoice);
		tapiIDChoice.setBounds(168,111,192,21);
		labelpDialogInputVariable.setText("Primary Dialog Group ID:");
		panelCreateCall.add(labelpDialogInputVariable);
		labelpDialogInputVariable.setBounds(12,159,156,24);
		panelCreateCall.add(pDialogIdChoice);
		pDialogIdChoice.setBounds(168,159,192,21);
		labelsDialogInputVariable.setText("Secondary Dialog Group ID:");
		panelCreateCall.add(labelsDialogInputVariable);
		labelsDialogInputVariable.setBounds(12,207,156,24);
		panelCreateCall.add(sDialogIdChoice);
		sDialogIdChoice.setBounds(168,207,192,21);
		labelCallContactVariable.setText("Call Contact:");
		panelCreateCall.add(labelCallContactVariable);
		labelCallContactVariable.setBounds(12,255,84,24);
		panelCreateCall.add(callContactChoice);
		callContactChoice.setBounds(168,255,192,21);
		//}}
		
  		try {
            tabPanelCreateCall.setCurrentPanelNdx(0);
        }
		catch (java.beans.PropertyVetoException e) {}
}

  //{{REGISTER_LISTENERS

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    support.addPropertyChangeListener(listener); 
  }

  //}}

  public Dimension getPreferredSize()
  {
    // Preferred size is the tab panel's 396x336, not the 408x349 passed to setSize.
    Rectangle rect = tabPanelCreateCall.getBounds(); 
    return new Dimension(rect.getSize());
  }

  //{{REGISTER_LISTENERS

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    support.removePropertyChangeListener(listener); 
  }

  //}}

	public void setObject(Object _step) 
	{  
        theBean = (CreateCallStep) _step; 

        //Get the variable names that we want the input /output type.
        WFWorkflow workflow = ((WFJBStep) theBean).getContainer();
       	WFContextDefinition varDefs;
        // Returning here happens before any list is cleared, so the choices keep their previous
        // contents and the expression panels get no context or formula.
        if (workflow == null)
        {
        	// if we don't have a workflow, we can't populate the choices
            return;
        }		
        else
        {
            varDefs = workflow.getContextDefinition();
            if (varDefs == null)
            {
            	//If we have no variables , we can't populate the choices
            	return;
            }
         }	

        // Clearing before refilling stops repeated setObject calls from duplicating entries; the
        // call-contact list is cleared separately further down.
        tapiIDChoice.removeAll();
        pDialogIdChoice.removeAll();
        sDialogIdChoice.removeAll();
        // The variableNames field is reused as scratch storage and is overwritten again by the
        // CALL_TYPE query.
        variableNames = getVariableNamesFromContext(INT_TYPE);

        if (variableNames != null)
       	{
    		// Every Integer variable is offered in all three group-ID lists, so the same variable
    		// may be chosen for more than one of them.
    		for (int i=0; i<variableNames.length; i++)
    		{
    			tapiIDChoice.addItem(variableNames[i]);
    			pDialogIdChoice.addItem(variableNames[i]);
    			sDialogIdChoice.addItem(variableNames[i]);
    		}
    	}
    	
    	//Allow the idChoice to be null 
		tapiIDChoice.addItem("");
		if (theBean.getCallCtlGroupIdVarName() == null)
		{
			// With no stored name, the empty entry is selected rather than picking the first
			// variable.
			tapiIDChoice.select("");
		}
		else
		{
    		// A stored name selects the matching entry; the empty entry added just above stays
    		// available for "none".
    		tapiIDChoice.select(theBean.getCallCtlGroupIdVarName());
    	}

		// Same pattern as the CallControlGroupId list: empty entry last, selected when the step
		// holds no name.
		pDialogIdChoice.addItem("");
		if (theBean.getPriDialogCtlGroupIdVarName() == null)
		{
			pDialogIdChoice.select("");
		}
		else
		{
    		pDialogIdChoice.select(theBean.getPriDialogCtlGroupIdVarName());
    	}

		sDialogIdChoice.addItem("");
		if (theBean.getSecDialogCtlGroupIdVarName() == null)
		{
			sDialogIdChoice.select("");
		}
		else
		{
    		sDialogIdChoice.select(theBean.getSecDialogCtlGroupIdVarName());
    	}


    	callContactChoice.removeAll();
        variableNames = getVariableNamesFromContext(CALL_TYPE);

        if (variableNames != null)
       	{
    		for (int i=0; i<variableNames.length; i++)
    		{
    			callContactChoice.addItem(variableNames[i]);
    		}
    	}
    	//Allow the callContactChoice to be null 
		callContactChoice.addItem("");
    	// Unlike the three lists above, the stored name is passed to select without a null test.
    	callContactChoice.select(theBean.getCallContactVarName());
    	
             
		// Set up the expression panels
        expressionPanelTelNo.setContext(varDefs);
        // The stored variable-name string is loaded as the formula of a new expression, so the
        // panel shows and edits it as an expression.
        Expression expr = new Expression();
        expr.setFormula(theBean.getTelNoVarName());
        expressionPanelTelNo.setNewExpr(expr);

        expressionPanelTimeOut.setContext(varDefs);
        expr = new Expression();
        expr.setFormula(theBean.getTimeOutVarName());
        expressionPanelTimeOut.setNewExpr(expr);

		// Set the expected types
		try {
			// The telephone number must evaluate to String and the timeout to Integer; the lookup
			// failure branch is empty because both are core classes.
			expressionPanelTelNo.setExpectedReturnType(Class.forName("java.lang.String")); 
			expressionPanelTimeOut.setExpectedReturnType(Class.forName("java.lang.Integer")); 
		} catch (ClassNotFoundException e) {};
	}

	public boolean canClose()
	{
		// An invalid expression makes canClose return false with no message box from this class.
		if (!expressionPanelTelNo.valid())
        {
            return false;
        }
        else
            theBean.setTelNoVarName(expressionPanelTelNo.getFormula()); 

		if (!expressionPanelTimeOut.valid())
        {
            return false;
        }
        else
            theBean.setTimeOutVarName(expressionPanelTimeOut.getFormula()); 

            // The group ID is required: the empty entry, or no selection, shows a message and
            // keeps the editor open.
            String IDName = tapiIDChoice.getSelectedItem();
    		if (IDName == null || IDName.length() == 0)
    		{
    			invokeMessageBox("No CallControlGroupID variable", "Please select a CallControlGroupID Variable");
    			
    			return false;
    		}
    		else
    			theBean.setCallCtlGroupIdVarName(IDName);

    		//Set Primary Dialog Group Id variable
            String pDialogIDName = pDialogIdChoice.getSelectedItem();
            // The dialog group IDs are optional and are stored as "" rather than null. On the next
            // setObject, "" is selected, matching the empty entry.
            if (pDialogIDName != null && pDialogIDName.length() != 0)
                theBean.setPriDialogCtlGroupIdVarName(pDialogIDName);
    		else
    		    theBean.setPriDialogCtlGroupIdVarName("");
    		

            //Set Secondary Dialog Group Id variable
            String sDialogIDName = sDialogIdChoice.getSelectedItem();
            if (sDialogIDName != null && sDialogIDName.length() != 0)
                theBean.setSecDialogCtlGroupIdVarName(sDialogIDName);
            else
                theBean.setSecDialogCtlGroupIdVarName("");

            //Set Call Contact Variable Name
            String callContactName = callContactChoice.getSelectedItem();
    		// The call contact is required, like the CallControlGroupId.
    		if (callContactName == null || callContactName.length() == 0)
    		{
    			invokeMessageBox("No Call Contact output variable", "Please select a Call Contact output Variable");
    			
    			return false;
    		}
    		theBean.setCallContactVarName(callContactName);

		return true;
	}       
	      
	 public String getHelpTag()
    {
        return helpTag; 
    }


/** Getting the names of the variables of the given type from the context.
* @return. String[].
*/
	String[] getVariableNamesFromContext(int type)
	{
	   
	    WFContextDefinition varDefs;
	    // Same workflow and context lookup as setObject; null tells the caller that there is
	    // nothing to list.
	    WFWorkflow workflow = ((WFJBStep) theBean).getContainer();
	    if (workflow == null)
	    {
	        return null;
	    }		
	    else
	    {
	        varDefs = workflow.getContextDefinition();
	        if (varDefs == null)
	        {
	            return null;
	        }
	    }	
	    
	    Enumeration nameEnum = varDefs.getNames();
	    
	    Vector result = new Vector();
	    
	    while (nameEnum.hasMoreElements())
	    {
	        String name = (String) nameEnum.nextElement();
	        // Integer matching uses the type name string, while call-contact matching uses the
	        // Class object.
	        String typeName = varDefs.getTypeName(name);
			Class clazz = varDefs.getType(name);

			String typeToGet = "";
			
			switch (type)
			{
				case (INT_TYPE):
					typeToGet = "java.lang.Integer";
					if (typeName.equals(typeToGet))
					{
						result.addElement(name);
					}
					break;
				
				case (CALL_TYPE):
					// The class is loaded lazily on the first CALL_TYPE query and cached in a
					// static field shared by all instances; classForName turns a missing class
					// into NoClassDefFoundError.
					if (callContactClass == null)
					{
						callContactClass = classForName("com.cisco.call.CallContact");
					}

					// Accepts CallContact and any subclass of it, plus variables whose declared
					// type name is exactly com.cisco.contact.Contact.
					if (callContactClass.isAssignableFrom(clazz)
					 || typeName.equals("com.cisco.contact.Contact"))
					{
						result.addElement(name);
					}
					break;
				
			
			}
	    }
	    
	    result.trimToSize();
	    // When nothing matches, the result is an empty array, not null, so callers loop zero
	    // times.
	    String[] resultArray = new String[result.size()];
	    result.copyInto(resultArray);
	    return resultArray;
	}

	private void invokeMessageBox(String title, String msg)
	{
		// The owner is a fresh Frame titled with the message title, not this editor's window.
		OkDialog dlg = new OkDialog(new Frame(title));
		dlg.setTitle(title);

		Dimension dlgSize= dlg.getSize();
		// Requires a parent container. The dialog is centred on it: for example, a parent at x=100
		// with width 400 and a dialog of width 200 gives x = 100 + (400-200)/2 = 200.
		Dimension parentSize = getParent().getSize();
		int x =(getParent().getLocation().x + (parentSize.width - dlgSize.width) /2);
		int y =(getParent().getLocation().y + (parentSize.height - dlgSize.height) /2);
		dlg.setLocation(x,y);

		dlg.setText(msg);
		dlg.show();
	}

	/**
	 * Cache for the CallContact class, filled by getVariableNamesFromContext.
	 */
	static Class callContactClass; 

	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes an unchecked error carrying the same
			// message.
			throw new NoClassDefFoundError(e.getMessage());
		}
		
	}

}
