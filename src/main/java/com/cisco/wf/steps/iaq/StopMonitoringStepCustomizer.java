package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Customizer class
 *
 */
public class StopMonitoringStepCustomizer extends java.awt.Container
	implements java.beans.Customizer, ExtendedCustomizerUI {
	
	TabPanel tabPanel = new TabPanel();
	java.awt.Panel generalPanel = new java.awt.Panel();
	java.awt.Choice contactChoice = new java.awt.Choice();
	java.awt.Label contactLabel = new java.awt.Label();

	private static final String helpTag = "StopMonitoringStep";

	
	// make these for PropertyChanges
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	
	private StopMonitoringStep theBean;
	transient String[] variableNames = null;
	
	// Lazily resolved Contact class
	static Class contactClass;

/**
 * The fixed bounds rely on the null layout set on generalPanel; getPreferredSize reports the tab
 * panel bounds set here.
 */
public StopMonitoringStepCustomizer() {
	this.setSize(430, 270);

	// Set the Labels according to the needed TABs
	try {
		String[] tempString = new String[1];
		tempString[0] = "General";
		tabPanel.setPanelLabels(tempString);
	}
	catch (PropertyVetoException ex) {
	}
	;

	// populate the panel
	this.add(tabPanel);
	tabPanel.setBounds(0, 0, 432, 228);
	generalPanel.setLayout(null);
	tabPanel.add(generalPanel);
	generalPanel.setBounds(12, 33, 408, 184);

	contactChoice.addItem("--Triggering Contact--");
	try {
		contactChoice.select(0);
	}
	catch (IllegalArgumentException ex) {
	}
	;
	generalPanel.add(contactChoice);

	contactChoice.setBounds(96, 15, 168, 21);
	contactLabel.setText("Call Contact:");
	generalPanel.add(contactLabel);
	contactLabel.setBounds(12, 15, 84, 24);

	// pick the first TAB
	try {
		tabPanel.setCurrentPanelNdx(0);
	}
	catch (PropertyVetoException ex) {
	}
	;

}
/** 
	 * Adds a property listener
	 *@param listener The listener to add
	 */
public void addPropertyChangeListener(PropertyChangeListener listener) {
	support.addPropertyChangeListener(listener);
}

	/**
	 *  Removes a property listener
	 *@param listener The listener to remove
	 */
public void removePropertyChangeListener(PropertyChangeListener listener) {
	support.removePropertyChangeListener(listener);
}
/** 
	 * Sets the bean to customize
	 *@param bean The bean to customize
	 */
public void setObject(Object bean) {
	theBean = (StopMonitoringStep) bean;
    WFContextDefinition context = getContext();
    if (context == null) {
        return;
    }
    // construct list for user selection
    variableNames = getContactVariableNamesFromContext() ;
    if (variableNames != null) {
        for (int i = 0; i < variableNames.length; i++) {
            contactChoice.addItem(variableNames[i]);
        }
    }
    // set the user selection
    contactChoice.select(theBean.getContactObjExpr());
}

    /**
     * Returns null when the step has no container or the container has no context definition;
     * callers treat that as no variables to offer.
     */
    WFContextDefinition getContext() {
        WFWorkflow container = ((WFJBStep) theBean).getContainer();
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
	 * Used to inform the parent container about our preferred size--basically our TAB preferred size
	 */ 
public Dimension getPreferredSize() {
	Rectangle myRect = tabPanel.getBounds();
	return new Dimension(myRect.getSize());
}

	/**
	 * A method to call the online help
	 * It is used to obtain the name of the help tag
	 */
public String getHelpTag() {
	return helpTag;
}

	/**
	 * Applies the selected contact to the bean when the customizer closes
	 */
public boolean canClose() {
	theBean.setContactObjExpr(contactChoice.getSelectedItem());
	return true;
}
    // Enumerate the variables in the context and collect the Contact variables.
    String[] getContactVariableNamesFromContext()
    {
        WFContextDefinition context = getContext();
        
        if (context == null) {
            return  null;
        }
        // get enumeration of names
        Enumeration nameEnum = context.getNames();
        // collect Contact elements here
        Vector result = new Vector();
        // for each element
        while (nameEnum.hasMoreElements()) {
            String name = (String) nameEnum.nextElement();
            // Keeps variables whose declared type is Contact or a subclass, cached on first use.
            if ((contactClass == null ? (contactClass = classForName("com.cisco.contact.Contact")) : contactClass).isAssignableFrom(context.getType(name))) {
                // collect
                result.addElement(name);
            }
        }
        // trim result
        result.trimToSize();
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;

    }

static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    
}
