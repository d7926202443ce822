package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Editor panel of the Hold step (HoldStep): the call it acts on, the triggering contact or a
 * call variable of the script.
 */
public class HoldStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

	private final static String helpTag = "HoldStep";

	protected HoldStep theBean;

	protected PropertyChangeSupport support;

	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Choice contactChoice = new Choice();
	Label contactLabel = new Label();

	public HoldStepCustomizer() {
		support = new PropertyChangeSupport(this);
		setSize(300, 109);
		try {
			tabPanel.setPanelLabels(new String[] { "General" });
		}
		catch (PropertyVetoException e) {
		}
		add(tabPanel);
		tabPanel.setBounds(0, 0, 288, 96);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12, 33, 264, 52);
		generalPanel.add(contactChoice);
		contactChoice.setBounds(96, 15, 156, 21);
		// the step's name for the triggering contact
		contactChoice.addItem("--Triggering Contact--");
		contactLabel.setText("Call Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12, 15, 72, 24);
		try {
			tabPanel.setCurrentPanelNdx(0);
		}
		catch (PropertyVetoException e) {
		}
	}

	public void setObject(Object bean) {
		theBean = (HoldStep) bean;
		// Only call variables are offered, after the fixed triggering-contact entry.
		String[] variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CALL_TYPE);
		if (variableNames != null) {
			for (int i = 0; i < variableNames.length; i++) {
				contactChoice.addItem(variableNames[i]);
			}
		}
		// If the stored name is missing from the list, the selection stays on the first entry, the
		// triggering contact.
		contactChoice.select(theBean.getContactVarName());
	}

	public boolean canClose() {
		// The only write to the bean. Closing is never refused.
		theBean.setContactVarName(contactChoice.getSelectedItem());
		return true;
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
		// Uses the tab panel's 288x96, not the 300x109 set in the constructor.
		return tabPanel.getBounds().getSize();
	}
}
