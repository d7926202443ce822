/*
 * AWT dialog that lets the user pick an exception class name and a label from two drop-down
 * choices. It reports the pair to a StepOnExceptionEnumeration together with the row it was opened
 * for. Call setExceptionAndLabel after construction and before the OK button is used, because it
 * fills the choices and stores the enumerator and row that OK reports to. Components use fixed
 * pixel bounds, and addNotify shifts them once by the window insets.
 */
package com.cisco.wfframework.steps.core;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JOptionPane;

public class StepOnExceptionGotoDialog extends Dialog {
	/**
	 * With a null layout, each setBounds is an absolute position inside the window before insets;
	 * addNotify corrects for the frame border later.
	 */
	public StepOnExceptionGotoDialog(Frame parent) {
		super(parent);
		setLayout(null);
		setSize(372,322);
		setVisible(false);
		ExceptionLabel.setText("Select an exception from the list");
		add(ExceptionLabel);
		ExceptionLabel.setBounds(12,12,264,40);
		add(ExceptionList);
		ExceptionList.setBounds(12,60,348,25);
		BranchLabel.setText("Select a label from the list");
		add(BranchLabel);
		BranchLabel.setBounds(12,144,264,36);
		add(LabelList);
		LabelList.setBounds(12,180,348,25);
		OKBtn.setLabel("OK");
		add(OKBtn);
		OKBtn.setBackground(Color.lightGray);
		OKBtn.setBounds(72,276,60,24);
		CancelBtn.setLabel("Cancel");
		add(CancelBtn);
		CancelBtn.setBackground(Color.lightGray);
		CancelBtn.setBounds(192,276,60,24);
			SymWindow aSymWindow = new SymWindow();
			addWindowListener(aSymWindow);
			SymAction lSymAction = new SymAction();
			OKBtn.addActionListener(lSymAction);
			CancelBtn.addActionListener(lSymAction);
	}
	
	/**
	 * Chains to the base constructor, so the layout and listeners are set up before modality is
	 * applied.
	 */
	public StepOnExceptionGotoDialog(Frame parent, boolean modal) {
		this(parent);
		setModal(modal);
	}

	/**
	 * The size is read before the peer exists, and insets are only known after super.addNotify.
	 * For example, insets of 30 at the top and 4 on the other sides grow 372x322 to 380x356 and
	 * move ExceptionLabel from (12,12) to (16,42). The flag stops a later addNotify from growing
	 * the window and shifting the components again.
	 */
	public void addNotify() 
	{
	// Record the size of the window prior to calling parents addNotify.
	Dimension d = getSize();

	super.addNotify();

	if ( fComponentsAdjusted )
	    return;

	// Adjust components according to the insets
	Insets insets = getInsets();
	setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++)
	{
	    Point p = components[i].getLocation();
	    p.translate(insets.left, insets.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;
	
	public StepOnExceptionGotoDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		setTitle(title);
	}
		
	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * @param b  if true, show the component; otherwise, hide the component.
	 * @see java.awt.Component#isVisible
	 */
	public void setVisible(boolean b) 
	{
		// Centres the dialog over its parent when shown. For example, a parent at (100,100) of
		// size 800x600 and a 380x356 dialog give (310,222). The hide call in the constructor skips
		// this.
		if (b)
	 	{
		 		Rectangle bounds = getParent().getBounds();
		 		Rectangle abounds = getBounds();
		 		setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}
		super.setVisible(b);
	}

	Label ExceptionLabel = new Label();
	Choice ExceptionList = new Choice();
	Label BranchLabel = new Label();
	Choice LabelList = new Choice();
	Button OKBtn = new Button();
	Button CancelBtn = new Button();

	class SymWindow extends WindowAdapter
	{
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			// Only closing events from this dialog are handled; closing just hides it.
			if (object == StepOnExceptionGotoDialog.this)
				StepOnExceptionGotoDialog_WindowClosing(event);
		}
	}

	void StepOnExceptionGotoDialog_WindowClosing(WindowEvent event)
	{
		setVisible(false);
	}

	class SymAction implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
			Object object = event.getSource();
			if (object == OKBtn)
				OKBtn_ActionPerformed(event);
			else if (object == CancelBtn)
				CancelBtn_ActionPerformed(event);
		}
	}

	void OKBtn_ActionPerformed(ActionEvent event) 
	{
		// need to verify if it is valid
		String exception = ExceptionList.getSelectedItem();
		String label = LabelList.getSelectedItem();

		// Both choices include a blank entry, and picking it fails this check, so the dialog stays
		// open.
		if ( exception.length()!=0 && label.length()!=0){
			// The stored row tells the enumerator which entry to update, and the dialog is
			// disposed only after a valid choice.
			enumerator.setExceptionNameAndLabelName(exception, label, row);
			dispose();
		} else {
			popErrorDlg("Error", "Please check your selections");
		}
	}
	
	void CancelBtn_ActionPerformed(ActionEvent event) 
	{
		// Closes without reporting anything to the enumerator.
		dispose();
	}
	
	private	String					selectedException			= null;
	private	String					selectedLabel			= null;
	private StepOnExceptionEnumeration enumerator = null;
	private int row = 0;
	
	/**
	 * Items are appended, not replaced, so a second call adds a second copy of every name and
	 * label.
	 */
	void					setExceptionAndLabel		(	StepOnExceptionEnumeration enumerator_p, String	exception,	String label, int row_p)
	{
		for	(Enumeration keys = enumerator_p.enumerateExceptions();
				 keys.hasMoreElements()					;) {

		String		exceptionName	= (String) keys.nextElement();
		ExceptionList.add(exceptionName);
		}
		ExceptionList.add("");
		
		ExceptionList.select(exception);
		
		String[] labels = enumerator_p.enumerateLabels();
		for(int i=0; i<labels.length; i++){
			LabelList.add(labels[i]);
		}

		LabelList.add("");
		
		LabelList.select(label);
						
		// The enumerator and row are stored after the choices are filled; OKBtn_ActionPerformed
		// later reads them.
		enumerator = enumerator_p;
		selectedException = exception;
		selectedLabel = label;
		row = row_p;
	}

	void popErrorDlg(String title, String errMsg){
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog( this, errMsg, title, JOptionPane.ERROR_MESSAGE);
    }
}
