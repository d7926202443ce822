/*
 * Shows a modal AWT dialog with a label, a text field and OK/Cancel buttons at fixed pixel
 * positions, for editing one name string. showDialog fills and selects the field, then blocks in
 * show() until a button or the window's close box disposes the dialog. It returns the edited text
 * if OK was pressed, or null otherwise. addNotify shifts the fixed layout by the window insets
 * once, and setVisible centres the dialog over its parent each time it is shown.
 */
package com.cisco.wf.steps.ivr;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ModifyConnectionNameDialog extends Dialog
{

	public ModifyConnectionNameDialog(Frame parent)
	{
		// The third argument makes the dialog modal, which is what lets show() in showDialog block
		// until the dialog is disposed.
		super(parent, "Connection Name", true);
		// With no layout manager, the setBounds calls below are absolute positions inside the
		// window, before addNotify adds the insets.
		setLayout(null);
		setSize(215,108);
		setVisible(false);
		add(connectionNameField);
		connectionNameField.setBounds(12,36,192,24);
		connectionNameLabel.setText("Connection Name:");
		add(connectionNameLabel);
		connectionNameLabel.setBounds(12,12,108,24);
		okBtn.setLabel("OK");
		add(okBtn);
		okBtn.setBackground(Color.lightGray);
		okBtn.setBounds(36,72,60,24);
		cancelBtn.setLabel("Cancel");
		add(cancelBtn);
		cancelBtn.setBackground(Color.lightGray);
		cancelBtn.setBounds(120,72,60,24);
		setTitle("ModifyConnectionNameDialog");
		SymWindow symWindow = new SymWindow(this);
		addWindowListener(symWindow);


		// One listener serves both buttons and tells them apart by the action command, which
		// defaults to the button label.
		ActionListener listener = new ActionListener()
		{
			// This is the ActionListener that responds to both the OK
			// and the Cancel button.  The event that comes to us is
			// used to find out which of the two buttons was clicked.
			public void actionPerformed( ActionEvent e )
			{
				// Disposing the dialog ends the blocking show() call in showDialog, which then
				// reads ok.
				dispose();
				if ( e.getActionCommand() == "OK" )
					ok = true;
				else
					ok = false;
			}
		};

		okBtn.addActionListener(listener);
		cancelBtn.addActionListener(listener);

	}

	public ModifyConnectionNameDialog(Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}

	public void addNotify()
	{
		// The size is read before the peer exists, because insets are only known once
		// super.addNotify has created it.
		Dimension d = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		// Adjust components according to the insets
		Insets ins = getInsets();
		// Example: with insets left 4, top 23, right 4, bottom 4, the 215x108 size becomes
		// 223x135, and the text field at (12,36) moves to (16,59).
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		// The flag stops a second addNotify, such as one after a dispose and re-show, from adding
		// the insets again.
		fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	public ModifyConnectionNameDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	public void setVisible(boolean b)
	{
		if (b)
		{
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			
			// Integer division centres the dialog on the parent's bounds; a parent at (100,100)
			// sized 800x600 puts a 223x135 dialog at (388,332).
			setLocation(bounds.x + (bounds.width -
				abounds.width) / 2, bounds.y + (bounds.height -
				abounds.height)/2);
	
		}
		super.setVisible(b);
	}

	/**
	 * Forwards windowClosing to the dialog only when this dialog is the event source.
	 */
	class SymWindow extends WindowAdapter
	{
		private final ModifyConnectionNameDialog dialog;
	
	
		SymWindow(ModifyConnectionNameDialog dialog)
		{
			this.dialog = dialog;
		}
	
	
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
			{
				dialog.ModifyConnectionNameDialog_WindowClosing(event);
			}
		}
	
	
	}

	void ModifyConnectionNameDialog_WindowClosing(WindowEvent event)
	{
		// Closing the window disposes the dialog without setting ok, so showDialog returns null
		// just as it does for Cancel.
		dispose();
	}

	TextField connectionNameField = new TextField();
	Label connectionNameLabel = new Label();
	Button okBtn = new Button();
	Button cancelBtn = new Button();

	/**
	 * aName must not be null, because its length sets the selection end; selecting the whole text
	 * lets typing replace it.
	 */
	String showDialog(String aName)
	{
		connectionNameField.setText(aName);
		// setup selection range
		connectionNameField.setSelectionStart(0);
		connectionNameField.setSelectionEnd(aName.length());

		// ok is reset before each show, so a dialog that is reused but closed without OK returns
		// null.
		ok = false;
		show();
		if (ok)
			return connectionNameField.getText();
		else
			return null;
	}

	String showDialog(String labelName, String fieldName)
	{
		// The new label text stays in place for later calls to the one-argument showDialog.
		connectionNameLabel.setText(labelName);
		connectionNameField.setText(fieldName);
		// setup selection range
		connectionNameField.setSelectionStart(0);
		connectionNameField.setSelectionEnd(fieldName.length());

		ok = false;
		show();
		if (ok)
			return connectionNameField.getText();
		else
			return null;
	}

	/**
	 * Written by the button listener and read by showDialog after show() returns.
	 */
	private boolean ok;
}
