/*
 * An AWT property editor for a SendEMailStep bean, built as a single "Addressing" tab with a
 * contact chooser, To and From expression panels, a default-From checkbox and a send-mode radio
 * group. The constructor only lays out the components. setObject then binds the bean, lists the
 * workflow's Contact-typed context variables and loads the saved formulas. canClose validates the
 * entries and writes them back to the bean. setObject must run before canClose, because canClose
 * writes through the bean reference that setObject stores. The only listener is on the From
 * checkbox, and it enables or disables the From expression panel.
 */
package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.RadioButtonGroupPanel;
import symantec.itools.awt.TabPanel;

/**
 * GUI Customizer class for SendEMail Step.
 */

public class SendEMailStepCustomizer
extends Container
	implements Customizer, ExtendedCustomizerUI
{

	/**
	 * The component fields are declared below this constructor, but Java initializes them before
	 * the constructor body runs, so each one already exists here.
	 */
	public SendEMailStepCustomizer()
	{
		((Container) this).getInsets();

		((Component) this).setSize(333, 265);

		// set up the Tab panel with labels
		try
		{
			// A one-element label array gives the tab panel a single tab, and the
			// setCurrentPanelNdx(0) call further down selects it.
			String[] tempString;
			tempString = new String[1];
			tempString[0] = "Addressing";
			tabPanelSendEMailStep.setPanelLabels(tempString);
		}
		catch (PropertyVetoException e) {}

		((Container) this).add(tabPanelSendEMailStep);
		((Component) tabPanelSendEMailStep).setBounds(0, 0, 324, 252);

		// With a null layout, each component sits exactly at its setBounds rectangle, so moving or
		// resizing one means adjusting its neighbours by hand.
		panelAddressing.setLayout(null);
		tabPanelSendEMailStep.add(panelAddressing);
		panelAddressing.setBounds(12, 33, 300, 208);

		((Container) expressionPanelFrom).setLayout(null);
		panelAddressing.add(expressionPanelFrom);
		((Component) expressionPanelFrom).setBounds(96, 123, 192, 44);

		((Container) expressionPanelTo).setLayout(null);
		panelAddressing.add(expressionPanelTo);
		((Component) expressionPanelTo).setBounds(96, 51, 192, 44);

		labelTo.setText("To:");
		panelAddressing.add(labelTo);
		labelTo.setBounds(12, 51, 48, 24);

		labelFrom.setText("From:");
		panelAddressing.add(labelFrom);
		labelFrom.setBounds(12, 99, 48, 24);

		labelInputVariable.setText("eMail Contact:");
		panelAddressing.add(labelInputVariable);
		labelInputVariable.setBounds(12, 15, 84, 24);
		// The chooser starts empty; setObject fills it with context variables.
		panelAddressing.add(choiceIDName);
		choiceIDName.setBounds(96, 15, 168, 21);

		// Checkbox to use the default "From" expression
		checkboxDefaultFrom.setState(true);
		// The box starts checked, so the From panel ends up disabled once setObject runs the
		// enable/disable handler.
		checkboxDefaultFrom.setLabel("Use Default \"From\"");
		panelAddressing.add(checkboxDefaultFrom);
		checkboxDefaultFrom.setFont(new Font("Dialog", Font.PLAIN, 10));
		checkboxDefaultFrom.setBounds(96, 99, 132, 21);

		try
		{
			radioButtonGroupPanelSend.setSelectedRadioButtonIndex(0);
		}
		catch (PropertyVetoException e) {}

		try
		{
			((BorderPanel) radioButtonGroupPanelSend).setBevelStyle(3);
		}
		catch (PropertyVetoException e) {}

		((BorderPanel) radioButtonGroupPanelSend).setLayout(null);
		panelAddressing.add(radioButtonGroupPanelSend);
		((BorderPanel) radioButtonGroupPanelSend).setBounds(96, 171, 156, 26);

		radioButtonImmed.setState(true);
		radioButtonImmed.setLabel("Immediate");
		((Container) radioButtonGroupPanelSend).add(radioButtonImmed);
		radioButtonImmed.setFont(new Font("Dialog", Font.PLAIN, 11));
		radioButtonImmed.setBounds(0, 0, 68, 21);

		radioButtonQueued.setLabel("Queued");
		// Queued is disabled, so Immediate stays selected; canClose never reads either radio
		// button.
		radioButtonQueued.setEnabled(false);
		((Container) radioButtonGroupPanelSend).add(radioButtonQueued);
		radioButtonQueued.setFont(new Font("Dialog", Font.PLAIN, 11));
		radioButtonQueued.setBounds(80, 0, 60, 21);

		labelSend.setText("Send:");
		panelAddressing.add(labelSend);
		labelSend.setBounds(12, 171, 64, 24);

		try
		{
			tabPanelSendEMailStep.setCurrentPanelNdx(0);
		}
		catch (PropertyVetoException e) {}

		// Only the From checkbox gets this listener; the other controls are read when canClose
		// runs.
		SymItem lSymItem = new SymItem();
		checkboxDefaultFrom.addItemListener(lSymItem);
	}

	TabPanel tabPanelSendEMailStep = new TabPanel();
	Panel panelAddressing = new Panel();
	ExpressionPanel expressionPanelFrom = new ExpressionPanel();
	ExpressionPanel expressionPanelTo = new ExpressionPanel();
	Label labelTo = new Label();
	Label labelFrom = new Label();
	Label labelInputVariable = new Label();
	Choice choiceIDName = new Choice();
	Checkbox checkboxDefaultFrom = new Checkbox();
	RadioButtonGroupPanel radioButtonGroupPanelSend = new RadioButtonGroupPanel();
	Checkbox radioButtonImmed = new Checkbox();
	Checkbox radioButtonQueued = new Checkbox();
	Label labelSend = new Label();

	/**
	 * Listeners are ignored; edits reach the bean through canClose instead of property-change
	 * events.
	 */
	public void addPropertyChangeListener(PropertyChangeListener a_oPropertyChange)
	{
	}

	/**
	 * The preferred size is the tab panel's bounds, 324 by 252 from the constructor, not the 333
	 * by 265 passed to setSize.
	 */
	public Dimension getPreferredSize()
	{
		Rectangle lRectBounds;
		lRectBounds = ((Component) tabPanelSendEMailStep).getBounds();
		return new Dimension(lRectBounds.getSize());
	}

	public void removePropertyChangeListener(PropertyChangeListener a_oPropertyChange)
	{
	}

	/**
	 * A non-SendEMailStep argument fails the cast with ClassCastException.
	 */
	public void setObject(Object obj)
	{
		// called by the beans builder
		// setup the ExpressionPanels with their forms

		theBean = (SendEMailStep) obj;

		// Get the list of possible InputVariableName from the
		// Contexts. I only want Contact variables here. 
		WFWorkflow theContainer = ((WFJBStep) theBean).getContainer();
		// Without a container or context definition, the method returns with the chooser empty and
		// the panels unset, so canClose will show the "select an eMail Contact" error.
		if (theContainer == null)
		{
			return;
		}
		WFContextDefinition theECV = theContainer.getContextDefinition();
		if (theECV == null)
		{
			return;
		}

		// fill up the InputVariableName Choice object with only 
		// Contact variables. 
		Enumeration e = theECV.getNames();

		// Only exact type-name matches are listed; for example, with a String variable "x" and a
		// Contact variable "c", only "c" appears.
		while (e.hasMoreElements())
		{
			String variableName = (String) e.nextElement();
			String typeName = theECV.getTypeName(variableName);
			if (typeName.equals("com.cisco.contact.Contact"))
			{
				choiceIDName.addItem(variableName);
			}
		}

		// select the saved ID name from the list of input names. 
		String IDName = theBean.getVarNameField();
		// A null or empty saved name keeps the Choice's first contact selected; with no contact
		// nothing is selected, and canClose will then refuse to close until a contact is picked.
		if ((IDName != null) && (IDName.length() > 0))
		{
			choiceIDName.select(IDName);
		}

		// Recipients
		expressionPanelTo.setContext(theECV);
		// Each panel gets a new Expression holding the saved formula, with String as the expected
		// result type.
		Expression exprTO = new Expression();
		exprTO.setFormula(theBean.getToExprField());
		expressionPanelTo.setNewExpr(exprTO);
		try
		{
			expressionPanelTo.setExpectedReturnType(Class.forName("java.lang.String"));
		}
		catch (ClassNotFoundException e1) {}

		// Sender
		expressionPanelFrom.setContext(theECV);
		Expression exprFROM = new Expression();
		exprFROM.setFormula(theBean.getFromExprField());
		expressionPanelFrom.setNewExpr(exprFROM);
		try
		{
			expressionPanelFrom.setExpectedReturnType(Class.forName("java.lang.String"));
		}
		catch (ClassNotFoundException e1) {}

		// In AWT, setting a checkbox state from code raises no ItemEvent, so the handler is called
		// directly, and it ignores its null argument.
		checkboxDefaultFrom.setState(theBean.getUseDefaultFrom());

		// Set enabled / disabled
		checkboxDefaultFrom_ItemStateChanged(null);

	}

	/**
	 * Returning false keeps the editor open. Fields are written as each check passes, so the
	 * contact name is already stored on the bean when a later To or From check fails.
	 */
	public boolean canClose()
	{
		// validate the user data
		// return true to accept the data

		String IDName = choiceIDName.getSelectedItem();
		if ((IDName == null) || (IDName.length() == 0))
		{
			popErrorDlg("Invalid Entry!", "Please select an eMail Contact.");
			return false;
		}
		theBean.setVarNameField(IDName);

		if (!expressionPanelTo.valid())
		{
			return false;
		}

		theBean.setToExprField(expressionPanelTo.getFormula());
		// With the default box checked, the From formula is stored without validation, whatever
		// the disabled panel holds.
		if (checkboxDefaultFrom.getState())
		{
			theBean.setUseDefaultFrom(true);

			theBean.setFromExprField(expressionPanelFrom.getFormula());
			return true;
		}
		else
		{
			if (!expressionPanelFrom.valid())
			{
				return false;
			}
			theBean.setFromExprField(expressionPanelFrom.getFormula());
			theBean.setUseDefaultFrom(false);
			return true;
		}

	}

	public String getHelpTag()
	{
		return helpTag;
	}

	private SendEMailStep theBean;
	private static final String helpTag = "SendeMail";
	// whenever the user changes the default "From" checkbox
	// enable or disable the "From" expression

	class SymItem implements ItemListener
	{
		/**
		 * Events are forwarded only when their source is the default-From checkbox.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			Object object = event.getSource();
			if (object == SendEMailStepCustomizer.this.checkboxDefaultFrom)
			{
				SendEMailStepCustomizer.this.checkboxDefaultFrom_ItemStateChanged(event);
			}
		}
	}

	/**
	 * The handler reads the checkbox's current state rather than the event: checked disables the
	 * From panel, unchecked enables it.
	 */
	void checkboxDefaultFrom_ItemStateChanged(ItemEvent event)
	{
		if (checkboxDefaultFrom.getState())
		{
			expressionPanelFrom.setEnabled(false);

		}
		else
		{
			expressionPanelFrom.setEnabled(true);
		}
	}

	/**
	 * The box is offset from the parent's corner by one eighth of its width and one quarter of its
	 * height; for example, a parent at (100, 50) sized 400 by 300 places it at (150, 125).
	 */
	void popErrorDlg(String title, String errMsg)
	{
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		Dimension dim = ((Component) this).getParent().getSize();
		// place the popup dialog relative to the parent
		int x = ((Component) this).getParent().getLocation().x + ((dim.width) / 8);
		int y = ((Component) this).getParent().getLocation().y + ((dim.height) / 4);
		((Component) myDlg).setLocation(x, y);
		((Dialog) myDlg).setTitle(title);
		myDlg.setText(errMsg);
		((Dialog) myDlg).show();
	}

}
