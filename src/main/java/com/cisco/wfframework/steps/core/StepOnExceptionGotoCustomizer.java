/*
 * Swing editor for an On Exception Goto step: setObject binds the step and fills three choices,
 * and canClose checks them and writes them back. The exception list comes from ExceptionBrowser,
 * the label list from the step's containing workflow, and the optional variable combo from context
 * variables of a Throwable type. setObject must run before canClose, enumerateLabels or
 * getContext, because each of those reads theBean.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.List;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.Mnemonics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

public class StepOnExceptionGotoCustomizer
			extends AbstractWFContextStepCustomizer
			implements ExtendedCustomizerUI, Mnemonics, Constants, LogLevels {
	protected StepOnExceptionGoto theBean;
	protected transient Log log;

	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null;
	private static final String helpTag = "onexceptgoto";
	JTabbedPane JTabbedPane1 = new JTabbedPane();
	JPanel jPanel = new JPanel();
	JLabel ExceptionLabel = new JLabel();
	List ExceptionList = new com.cisco.swing.List();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel LabelLabel = new JLabel();
	JLabel ExceptionObjectLabel = new JLabel();
	GridLayout gridLayout1 = new GridLayout();
	JPanel jPanel3 = new JPanel();
	JComboBox ExceptionObject = new JComboBox();
	JComboBox LabelList = new JComboBox();
	GridLayout gridLayout2 = new GridLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	Border border1;
	Border border2;
	FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * Layout errors are not thrown on; they are logged at debug level and shown in a dialog titled
	 * with the step name, and the panel is still built.
	 */
	public StepOnExceptionGotoCustomizer() {
		log = Log.getLog("STEPS_GENERAL");
		try {
			jbInit();
		} catch (Exception e) {
			if (log.isEnabled(LogLevels.DEBUG)) {
				log.debug("EXECUTE_ON_EXCEPT_GOTO_STEP",
						new Object[] { e });
			}
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(null, e.getMessage(),
					StepOnExceptionGoto.STEP_NAME, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds one "General" tab: a caption at the top, the exception list in the centre and, at the
	 * bottom, a two-row grid of captions on the left beside a two-row grid of combo boxes.
	 */
	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(15, 0, 0, 0);
		border2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		setSize(new Dimension(441, 297));
		setLayout(flowLayout1);
		jPanel1.setBorder(border1);
		jPanel1.setPreferredSize(new Dimension(418, 80));
		jPanel1.setLayout(borderLayout1);
		ExceptionList.setPreferredSize(new Dimension(418, 148));
		jPanel2.setLayout(gridLayout1);
		LabelLabel.setText("Choose the label from the list:");
		LabelLabel.setForeground(Color.black);
		LabelLabel.setPreferredSize(new Dimension(142, 25));
		ExceptionObjectLabel.setText("Save root cause (optional):");
		ExceptionObjectLabel.setForeground(Color.black);
		ExceptionObjectLabel.setPreferredSize(new Dimension(142, 25));
		gridLayout1.setColumns(1);
		gridLayout1.setRows(2);
		gridLayout1.setVgap(15);
		jPanel3.setPreferredSize(new Dimension(376, 65));
		jPanel3.setLayout(gridLayout2);
		ExceptionObject.setBackground(Color.white);
		LabelList.setBackground(Color.white);
		gridLayout2.setColumns(1);
		gridLayout2.setRows(2);
		gridLayout2.setVgap(15);
		borderLayout1.setHgap(3);
		ExceptionLabel.setPreferredSize(new Dimension(167, 25));
		borderLayout2.setVgap(0);
		jPanel.setBorder(border2);
		jPanel.setLayout(borderLayout2);
		ExceptionLabel.setText("Choose the exception from the list.");
		ExceptionLabel.setForeground(Color.black);
		// Captions and combo boxes are added in the same order, so row one pairs the label caption
		// with LabelList and row two pairs the root-cause caption with ExceptionObject.
		jPanel2.add(LabelLabel, null);
		jPanel2.add(ExceptionObjectLabel, null);
		jPanel1.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(LabelList, null);
		jPanel3.add(ExceptionObject, null);
		jPanel1.add(jPanel2, BorderLayout.WEST);
		jPanel.add(ExceptionLabel, BorderLayout.NORTH);
		jPanel.add(ExceptionList, BorderLayout.CENTER);
		jPanel.add(jPanel1, BorderLayout.SOUTH);
		add(JTabbedPane1, null);
		JTabbedPane1.add(jPanel, "jPanel");
		// Index 0 is always valid here, because the tab added just above is the only one.
		JTabbedPane1.setTitleAt(0, "General");
	}

	/**
	 * Throws ClassCastException if the bean is not a StepOnExceptionGoto.
	 */
	public void setObject(Object bean) {
		theBean = (StepOnExceptionGoto) bean;

		String whichException = theBean.getException();
		String whichLabel = theBean.getLabel();
		int index = 0;

		for (Enumeration keys = enumerateExceptions(); keys.hasMoreElements();) {
			String exceptionName = (String) keys.nextElement();
			ExceptionList.addElement(exceptionName);
			// index counts every name added, so it matches the list position. For a new step the
			// stored name is "", which matches no enumerated name, so nothing is selected.
			if (exceptionName.compareTo(whichException) == 0) {
				ExceptionList.setSelectedIndex(index);
				ExceptionList.ensureIndexIsVisible(index);
			}
			index++;
		}

		// The blank entry comes after the loop and so is never preselected; canClose rejects it if
		// the user picks it.
		ExceptionList.addElement("");

		String[] labels = enumerateLabels();
		for (int i = 0; i < labels.length; i++) {
			LabelList.addItem(labels[i]);
		}

		LabelList.addItem("");
		// A new step stores "" as its label, which selects the blank item appended just above.
		LabelList.setSelectedItem(whichLabel);

		// PopulateExceptionObject
		variableNames = getVariableNamesFromContext();
		variableValues = getVariableValuesFromContext();
		variableTypes = getVariableTypesFromContext();

		// variableTypes is read at the same index as variableNames, so the context arrays must be
		// parallel. For example, a String variable is skipped and an Exception variable is
		// offered.
		if (variableNames != null) {
			for (int i = 0; i < variableNames.length; i++) {
				Class type = variableTypes[i];
				// The property variable be some sort of a throwable of some form.
				if (Throwable.class.isAssignableFrom(type)) {
					ExceptionObject.addItem(variableNames[i]);
				}
			}
			ExceptionObject.addItem("");
		}
		String exceptVar = theBean.getExceptionVariable();
		// An empty stored name leaves the combo unselected, so canClose later stores null; the
		// step's compile check treats null and empty alike.
		if (exceptVar == null || exceptVar.length() == 0) {
			ExceptionObject.setSelectedIndex(-1);
		} else {
			ExceptionObject.setSelectedItem(exceptVar);
		}
	}

	/**
	 * The size comes from the tabbed pane's current bounds, so it is zero until the pane has been
	 * laid out.
	 */
	public Dimension getPreferredSize() {
		Rectangle myRect = JTabbedPane1.getBounds();
		return new Dimension(myRect.getSize());
	}

	/**
	 * Checks the exception first and then the label, and returns false at the first empty one
	 * without changing the bean; only when both are set are all three values written together.
	 */
	public boolean canClose() {

		String exceptionName = (String) ExceptionList.getSelectedValue();

		if (exceptionName == null || exceptionName.length() == 0) {
			popErrorDlg("Error", "Select an exception");
			return false;
		}

		String labelName = (String) LabelList.getSelectedItem();

		if (labelName == null || labelName.length() == 0) {
			popErrorDlg("Error", "Select a label");
			return false;
		}

		// The root-cause variable is optional and is not validated; a blank or null choice is
		// stored as it is.
		String exceptionVar = (String) ExceptionObject.getSelectedItem();

		theBean.setException((String) ExceptionList.getSelectedValue());
		theBean.setLabel(labelName);
		theBean.setExceptionVariable(exceptionVar);

		return true;
	}

	/**
	 * The caller casts each element to String, so the browser's list must hold exception class
	 * names.
	 */
	public Enumeration enumerateExceptions() {
		return ExceptionBrowser.instance().getExceptionList();
	}

	/**
	 * Returns null when the step has not yet been placed in a workflow.
	 */
	public String[] enumerateLabels() {
		WFWorkflow container = theBean.getContainer();
		if (container == null)
			return null;

		String[] labels = container.getLabels();

		return labels;
	}

	void popErrorDlg(String title, String errMsg) {
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog(this, errMsg, title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns null when the step has no container or the container has no context definition.
	 */
	WFContextDefinition getContext() {
		WFWorkflow container = theBean.getContainer();
		if (container == null)
			return null;

		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return null;

		return context;
	}

	public String getHelpTag() {
		return helpTag;
	}

}
