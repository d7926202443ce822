/*
 * Provides the AWT editor for a Set step: one "General" tab holding a variable chooser, the chosen
 * variable's type, and an expression panel for the formula. setObject must run first. It binds the
 * step, fills the chooser from the workflow's context definition plus an empty trailing entry, and
 * preselects the step's current variable. Choosing a variable changes the return types the
 * expression panel expects. canClose validates the choice and the formula before writing both back
 * to the step and notifying property listeners.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class StepAssignCustomizer extends AbstractWFContextStepCustomizer implements ExtendedCustomizerUI {
	protected StepAssign theBean;

	protected PropertyChangeSupport support;

	private static final String helpTag = "set";

	/**
	 * Copied from the superclass in setObject. Indexes line up with varChoice entries, and the
	 * extra empty entry has no type.
	 */
	transient String[] variableNames = null;

	transient Object[] variableValues = null;

	transient Class[] variableTypes = null;

	TabPanel Basic = new TabPanel();

	Panel General = new Panel();

	Label varTextLabel = new Label();

	Choice varChoice = new Choice();

	Label typeTextLabel = new Label();

	Label assignTextLabel = new Label();

	Label whichTypeLabel = new Label();

	ExpressionPanel expressionPanel1 = new ExpressionPanel();

	static Class numberClass;
	static Class stringClass;
 
	/**
	 * General uses a null layout, so every component sits at fixed pixel bounds inside the 300 by
	 * 180 tab panel.
	 */
	public StepAssignCustomizer() {
		support = new PropertyChangeSupport(this);
		setSize(314, 194);
		try {
			{
				String[] tempString = new String[1];
				tempString[0] = "General";
				Basic.setPanelLabels(tempString);
			}
		} catch (PropertyVetoException ex) {
		}
		add(Basic);
		Basic.setBounds(0, 0, 300, 180);
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12, 33, 276, 136);
		
		varTextLabel.setText("Variable:");
		varTextLabel.setBounds(12, 15, 60, 24);
		General.add(varTextLabel);
		varChoice.setBounds(72, 15, 168, 21);
		General.add(varChoice);
		
		typeTextLabel.setText("Type:");
		typeTextLabel.setBounds(12, 51, 60, 24);
		General.add(typeTextLabel);
		
		assignTextLabel.setText("Assign :");
		assignTextLabel.setBounds(12, 87, 60, 24);
		General.add(assignTextLabel);
		
		whichTypeLabel.setText("Unknown");
		whichTypeLabel.setBounds(72, 51, 204, 24);
		General.add(whichTypeLabel);
		
		expressionPanel1.setLayout(null);
		General.add(expressionPanel1);
		expressionPanel1.setBounds(72, 87, 192, 48);
		try {
			Basic.setCurrentPanelNdx(0);
		} catch (PropertyVetoException ex) {
		}
		getInsets();

		SymItem lSymItem = new SymItem();
		varChoice.addItemListener(lSymItem);

		new SymText();
	}

	public void setObject(Object bean) {
		theBean = (StepAssign) bean;

		WFContextDefinition context = getContext();
		// Without a context, the method returns before the chooser is cleared or filled.
		if (context == null) {
			return;
		}
		expressionPanel1.setContext(context);

		// The panel gets a fresh Expression that holds only the saved formula text, not the step's
		// expr.
		Expression expr = new Expression();
		expr.setFormula(theBean.getFormula());
		expressionPanel1.setNewExpr(expr);

		varChoice.removeAll();
		super.getVariableInfoFromContext();
		variableNames = super.variableNames;
		if (variableNames != null) {
			for (int i = 0; i < variableNames.length; i++) {
				varChoice.addItem(variableNames[i]);
			}
			variableValues = super.variableValues;
			variableTypes = super.variableTypes;
		}
		// The trailing empty entry means "no variable" and is selected when the step's name is
		// empty or not in the context.
		varChoice.addItem("");

		String myVarName = theBean.getVarName();
		// The bean does not contain a valid name?
		if (myVarName != null) {
			if (restoreDataValid() && (myVarName.length() != 0)) {
				varChoice.select(theBean.getVarName());

				Class expRetType = context.getType(theBean.getVarName());
				String friendlyName = Expression.getFriendlyName(expRetType.getName());
				whichTypeLabel.setText(friendlyName);
				// Same rule as StepAssign: numeric variables accept Number or String formulas
				// without strict validation, and other variables expect their own type with strict
				// validation.
				if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(expRetType)) {
					expressionPanel1.setExpectedReturnTypes(new Class[] { (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass), (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass) });
					expressionPanel1.setStrictValidation(false);
				} else {
					expressionPanel1.setExpectedReturnType(expRetType);
					expressionPanel1.setStrictValidation(true);
				}
			} else {
				varChoice.select("");
				whichTypeLabel.setText(null);
			}
		} else { // myVarName == null
			varChoice.select("");
			whichTypeLabel.setText(null);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener p1) {
		support.removePropertyChangeListener(p1);
	}

	public void addPropertyChangeListener(PropertyChangeListener p1) {
		support.addPropertyChangeListener(p1);
	}

	public Dimension getPreferredSize() {
		// Reports the tab panel's bounds, 300 by 180, not the 314 by 194 set in the constructor.
		Rectangle myRect = Basic.getBounds();
		return new Dimension(myRect.getSize());
	}

	void varChoice_ItemStateChanged(ItemEvent event) {
		Expression expr = new Expression();
		int index = varChoice.getSelectedIndex();

		// the trailing empty entry has no variable type
		if (variableTypes == null || index < 0 || index >= variableTypes.length) {
			whichTypeLabel.setText(null);
			return;
		}

		System.out.println("Variable type:" + variableTypes[index].getName());
		String friendlyName = Expression.getFriendlyName(variableTypes[index].getName());
		whichTypeLabel.setText(friendlyName);

		// Applies the same type rule as setObject to the newly chosen entry.
		if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(variableTypes[index])) {
			expressionPanel1.setExpectedReturnTypes(new Class[] { (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass), (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass) });
			expressionPanel1.setStrictValidation(false);
		} else {
			expressionPanel1.setExpectedReturnType(variableTypes[index]);
			expressionPanel1.setStrictValidation(true);
		}
	}

	/**
	 * Returns null when the step has no container or the container has no context definition.
	 */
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

	// Checks that the bean's variable exists in the context
	boolean restoreDataValid() {
		WFContextDefinition context = getContext();
		if (context == null) {
			return false;
		}
		return context.contains(theBean.getVarName());
	}

	// Validates the selection and expression; commits them to the bean when valid.
	public boolean canClose() {
		int index = varChoice.getSelectedIndex();
		// -1 means nothing is selected, as when the list is empty without a workflow context.
		if (index == -1) {
			popErrorDlg("Error", "No Variable Selected.");
			return false;
		}
		
		// Choosing the empty trailing entry gives a zero-length name, which is rejected.
		String varName = varChoice.getSelectedItem();
		if ((varName == null) || (varName.length() == 0)) {
			popErrorDlg("Error", "Enter your selection.");
			return false;
		}
		// If the expression is invalid, the editor stays open and the step is left unchanged.
		if (expressionPanel1.valid()) {
			// Put bean update here
			theBean.setNameValue(varName, expressionPanel1.getNewExpr());
			// Null name and values still fire an event, since PropertyChangeSupport only
			// suppresses events whose old and new values are non-null and equal.
			support.firePropertyChange(null, null, null);
			return true;
		} else {
			return false;
		}
	}

	void popErrorDlg(String title, String errMsg) {
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		Dimension dim = (Dimension) getParent().getSize();
		// Offsets the dialog from the parent's corner by an eighth of its width and a quarter of
		// its height; a parent at (100, 100) sized 400 by 200 puts the dialog at (150, 150).
		int x = getParent().getLocation().x + (dim.width >> 3);
		int y = getParent().getLocation().y + (dim.height >> 2);
		myDlg.setLocation(x, y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	public void windowOpened(WindowEvent event) {
		varChoice.setVisible(true);
		varChoice.requestFocus();
	}

	public String getHelpTag() {
		return helpTag;
	}

	private WFContextDefinition getContextDefinition() {
		WFWorkflow container = theBean.getContainer();
		if (container == null) {
			return null;
		}

		WFContextDefinition contextdef = container.getContextDefinition();
		if (contextdef == null) {
			return null;
		}
		return contextdef;
	}


	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
	        // Forwards only chooser selection changes to varChoice_ItemStateChanged.
	        if (object == varChoice) {
	            varChoice_ItemStateChanged(event);
	        }
		}
	}

	class SymText implements TextListener {
		public void textValueChanged(TextEvent event) {
		}
	}
	
	/**
	 * Same lookup helper as in StepAssign; a missing class becomes a NoClassDefFoundError.
	 */
	static Class classForName(String name)  {
        try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			throw new java.lang.NoClassDefFoundError(x.getMessage());
		}
	}
}
