/*
 * Edits which contact an Unhold step acts on, through one drop-down on a single General tab. The
 * constructor builds the layout with the triggering-contact entry first. setObject binds the step
 * and lists its context variables, and canClose writes the selection back to the step, so
 * setObject must run before canClose.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class UnholdStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {  
	
	private final static String helpTag = "UnholdStep";
	
	protected UnholdStep theBean;

	protected PropertyChangeSupport support;

	transient String[] variableNames = null;
    transient Class[] variableTypes = null;

    
	public UnholdStepCustomizer() {
		super();
		support = new PropertyChangeSupport(this);

		this.setSize(300, 109);
		try {
			String[] tempString = new String[1];
			tempString[0] = "General";
			tabPanel.setPanelLabels(tempString);
		}
		catch(PropertyVetoException e) {
		}
		this.add(tabPanel);
		tabPanel.setBounds(0,0,288,96);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,264,52);
		generalPanel.add(contactChoice);
		contactChoice.setBounds(96,15,156,21);
		// This entry is the exact text the step treats as meaning the triggering contact, so it
		// must match the step's default value.
		contactChoice.addItem("--Triggering Contact--");
		try {
			contactChoice.select(0);
		}
		catch(IllegalArgumentException e) {
		}
		contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12,15,72,24);
		try {
			tabPanel.setCurrentPanelNdx(0);
		}
		catch(PropertyVetoException e) {
		}

		this.getInsets();
		

	}

	public void setObject(Object bean) {
		theBean = (UnholdStep) bean;
		// A null result leaves only the triggering-contact entry in the list.
		variableNames=((CoreIVRStep) theBean).getVariableNamesFromContext(7);
		if(variableNames != null){
			for(int loop=0;loop<variableNames.length;loop++){
				this.contactChoice.addItem(variableNames[loop]);
			}
		}
		// Selects by item text, so the step's saved name shows as chosen when it is among the
		// listed items.
		this.contactChoice.select(theBean.getContactVarName());
	}

	public boolean canClose() {
		String contactVarName = this.contactChoice.getSelectedItem();
		
		// setContactVarName also notifies the step's description listeners; returning true always
		// lets the dialog close.
		this.theBean.setContactVarName(contactVarName);
		
		return true;
	}

	/**
	 * Help tag for general overview of step
	 *
	 * @return String
	 */
	public String getHelpTag() {

		return helpTag;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}
	
	public Dimension getPreferredSize()
     {
		// Preferred size follows the tab panel's fixed bounds of 288 by 96.
		Rectangle preferredSize = tabPanel.getBounds();

		return new Dimension(preferredSize.getSize());
	}  	
		
	/**
	 * These initialisers run before the constructor body, so the controls exist when the
	 * constructor lays them out.
	 */
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Choice contactChoice = new Choice();
	Label contactLabel = new Label();
}
