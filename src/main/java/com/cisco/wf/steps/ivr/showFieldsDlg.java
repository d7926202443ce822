/*
 * A dialog that shows a database table's field names and data types in a two-column list.
 * showFieldsAndTypes fills the database and table boxes and reads serialized field entries from a
 * schema file under the working directory. The Close button and the window's close box both just
 * hide the dialog. Controls use absolute positions, which addNotify shifts once by the window
 * insets.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.subsystems.edbs.FieldNameInfo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import symantec.itools.awt.MultiList;

public class showFieldsDlg extends Dialog
  {

	public showFieldsDlg(Frame parent) 
	{
		// Modal by default; the two- and three-argument constructors can change that.
		super(parent, true);
		//{{INIT_CONTROLS
		setLayout(null);
		setSize(430,373);
		setVisible(false);
		try {
			String[] tempString = new String[2];
			tempString[0] = "Database Field Names";
			tempString[1] = "Data Types";
			fieldsTypesMulti.setHeadings(tempString);
		}
		catch(PropertyVetoException e) {
		}
		add(fieldsTypesMulti);
		fieldsTypesMulti.setBackground(Color.white);
		fieldsTypesMulti.setBounds(36,120,336,204);
		databaseLabel.setText("Database");
		add(databaseLabel);
		databaseLabel.setBounds(36,24,72,24);
		add(databaseText);
		databaseText.setBounds(132,24,240,24);
		tableLabel.setText("Table");
		add(tableLabel);
		tableLabel.setBounds(36,72,84,24);
		add(tableText);
		tableText.setBounds(132,72,240,24);
		closeButton.setLabel("Close");
		add(closeButton);
		closeButton.setBackground(Color.lightGray);
		closeButton.setBounds(156,336,108,24);
		//}}

		//{{REGISTER_LISTENERS
		SymAction lSymAction = new SymAction();
		closeButton.addActionListener(lSymAction);
		// SymWindow reacts only to closing events whose source is this dialog.
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		//}}
	}

	public showFieldsDlg(Frame parent, boolean modal) 
	{
		this(parent);
		setModal(modal);
	}

	/**
	 * The constructor's sizes describe the client area. Once the native peer exists and the insets
	 * are known, the window grows by the insets and each child moves right and down by the left
	 * and top inset. The flag stops a second peer creation from shifting them again.
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	public showFieldsDlg(Frame parent, String title, boolean modal) 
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

			// Centres on the parent: with a parent at x 100 that is 800 wide and this 430-wide
			// dialog, x becomes 100 + (800 - 430) / 2 = 285.
			setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
				bounds.y + (bounds.height - abounds.height)/2);
		}
		super.setVisible(b);
	}

	
	//{{DECLARE_CONTROLS
	MultiList fieldsTypesMulti = new MultiList();
	Label databaseLabel = new Label();
	TextField databaseText = new TextField();
	Label tableLabel = new Label();
	TextField tableText = new TextField();
	Button closeButton = new Button();
	//}}

	class SymWindow extends java.awt.event.WindowAdapter
	{
		SymWindow(showFieldsDlg adaptee) 
		{
			this.adaptee = adaptee;
		}
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == adaptee)
				adaptee.showFieldsDlg_WindowClosing(event);
		}
		showFieldsDlg adaptee;
	}

	void showFieldsDlg_WindowClosing(WindowEvent event)
	{
		this.setVisible(false);
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == closeButton)
				closeButton_ActionPerformed(event);
		}
	}

	void closeButton_ActionPerformed(ActionEvent event)
	{
		this.setVisible(false);
	}

	void showFieldsAndTypes(String dsn, String table) {
    	String strProp = System.getProperty("user.dir");
		// Uses backslash separators; for dsn sales and table orders the file read is
		// schema\sales_orders_fieldNames.schema under the working directory.
		String schemaDir = strProp+"\\schema";
		
		FileInputStream fistream = null;
		ObjectInputStream fp = null;

		this.databaseText.setText(dsn);
		this.tableText.setText(table);
		
		try
        {		
			fistream = new FileInputStream(schemaDir+"\\"+dsn+"_"+table+"_"+"fieldNames.schema");
		  	fp = new ObjectInputStream(fistream);
		
        }
		catch(java.io.IOException e) {
		}
      
        
        FieldNameInfo fi = null;
        FieldNameTypeVar fn = new FieldNameTypeVar();
        
        try
        {
        	int i=0;
            // Each FieldNameInfo fills row i, with the name in column 0 and the type name in
            // column 1. Reading stops at a null object or at end of file, which the EOFException
            // handler treats as normal.
            while ((fi = (FieldNameInfo)fp.readObject()) != null)
            {
                this.fieldsTypesMulti.addTextCell(i,0,fi.getFieldName());
               	this.fieldsTypesMulti.addTextCell(i++,1,fn.typeToTypeName(fi.getDataType()));
            }
        }
        catch (EOFException e){} // Ignore this one
        catch (Exception e)
        {
			// Other read failures are printed, and the rows read so far stay shown.
			System.out.println("Exception on read: "+e);
        }

        try {
        	fistream.close();
        }
        catch(Exception e) {
			System.out.println("Exception on close:  "+e);
        }
}		
}
