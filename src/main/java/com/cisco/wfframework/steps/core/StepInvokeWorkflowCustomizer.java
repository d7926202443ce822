/*
 * Edits the application file of a StepInvokeWorkflow step: a tabbed AWT panel shows the bean's
 * path in a read-only field and a Browse button picks a .wfe file. setObject loads the bean's path
 * into both the field and absoluteFileName, browsing replaces only those two, and canClose copies
 * absoluteFileName back into the bean, so the bean changes only when the editor closes. Property
 * change listeners are accepted but ignored.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;

import symantec.itools.awt.TabPanel;

public class StepInvokeWorkflowCustomizer
	extends java.awt.Container
	implements ExtendedCustomizerUI,java.awt.event.WindowListener, Customizer {

	protected StepInvokeWorkflow theBean = null;
	/**
	 * Pending path; it differs from theBean.fileName until canClose commits it.
	 */
	String absoluteFileName = null;

	private static final String helpTag = "IVR_HELP_TAG";

	public StepInvokeWorkflowCustomizer() {
		//{{INIT_CONTROLS
		setSize(356,151);
		try {
			String[] tempString = new String[2];
			tempString[0] = "General";
			tempString[1] = "Map Variables";
			Basic.setPanelLabels(tempString);
		}
		catch(java.beans.PropertyVetoException e) {}
		add(Basic);
		Basic.setBounds(0,0,348,144);
		panel1.setLayout(null);
		Basic.add(panel1);
		panel1.setBounds(12,33,324,100);
		// Read-only so the path can change only through the Browse dialog.
		fileName.setEditable(false);
		panel1.add(fileName);
		fileName.setBounds(12,15,168,24);
		browseButton.setLabel("Browse...");
		panel1.add(browseButton);
		browseButton.setBackground(java.awt.Color.lightGray);
		browseButton.setBounds(192,15,60,24);
		try {
			Basic.setCurrentPanelNdx(0);
		}
		catch(java.beans.PropertyVetoException e) {}
		//}}

		//{{REGISTER_LISTENERS
		SymAction symAction = new SymAction();
		browseButton.addActionListener(symAction);
		//}}

	}

	/**
	 * These fields are initialized before the constructor body runs, even though they appear after
	 * it.
	 */
	TabPanel Basic = new TabPanel();
	java.awt.Panel panel1 = new java.awt.Panel();
	java.awt.TextField fileName = new java.awt.TextField();
	java.awt.Button browseButton = new java.awt.Button();

	public void windowOpened(WindowEvent e) {
		fileName.setVisible(true);
		fileName.requestFocus();
	}

	public void windowIconified(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowDeactivated(WindowEvent e) {}

	public void windowClosing(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {}

	/**
	 * Reports the tab panel's bounds, 348 by 144 from the constructor, rather than this
	 * container's 356 by 151 size.
	 */
	public Dimension getPreferredSize() {
		Rectangle myRect = Basic.getBounds();
		return (new Dimension(myRect.getSize()));
	}

	public void setObject(Object bean) {
		theBean = (StepInvokeWorkflow)bean;
		fileName.setText(theBean.fileName);
		absoluteFileName = theBean.fileName;		
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
	}

	/**
	 * Always allows closing; relies on setObject having set theBean.
	 */
	public boolean canClose() {
		theBean.fileName = absoluteFileName;
		return true;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
	}

	/**
	 * Returns null when the step is in no workflow or the workflow has no context definition.
	 */
	WFContextDefinition getContext() {
		WFWorkflow container = ((WFJBStep) theBean).getContainer();
		if (container == null) {
			return (null);
		}
		WFContextDefinition context = container.getContextDefinition();
		if (context == null) {
			return (null);
		}
		return context;
	}

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == browseButton)
				browseButton_ActionPerformed(event);
		}
	}


	void browseButton_ActionPerformed(ActionEvent event) {
		FileDialog openFileDlg = new FileDialog((Frame) null, "Open Application");
		openFileDlg.setMode(FileDialog.LOAD);

		class WFFilter implements FilenameFilter {

			public boolean accept(File dir, String name) {
				if (name.endsWith(".wfe")) {
					return true;
				}
				return false;
			}
		}

		openFileDlg.setFilenameFilter(new WFFilter());
		openFileDlg.setModal(true);
		// The dialog is modal, so show blocks until the user picks a file or cancels.
		openFileDlg.show();

		// dialog was cancelled
		if (openFileDlg.getDirectory() == null || openFileDlg.getFile() == null) {
			return;
		}

		// The directory and file name are joined as is; for example /apps/ and main.wfe give
		// /apps/main.wfe.
		StringBuffer buf = new StringBuffer(openFileDlg.getDirectory());
		buf.append(openFileDlg.getFile());
		absoluteFileName = new String(buf);	// no need to append \ to directory

		// The text field and absoluteFileName change here; canClose stores the file in the bean.
		fileName.setText(absoluteFileName);
	}


	void popErrorDlg(String title, String errMsg) {

		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		Dimension dim = getParent().getSize();
		// Offsets the box from the parent's corner by an eighth of its width and a quarter of its
		// height; a parent at (100,50) sized 800 by 400 puts it at (200,150).
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;

		// Set the location and text of the message box
		myDlg.setLocation(x, y);
		myDlg.setTitle(title);

		myDlg.setText(errMsg);

		myDlg.show();

	}

	public String getHelpTag() {
		return helpTag;
	}
}
