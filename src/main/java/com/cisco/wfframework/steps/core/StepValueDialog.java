/*
 * Modal AWT dialog that lets the user pick a workflow variable by name and writes the chosen name
 * into one slot of a caller's vector. Callers set the context and the target vector and index
 * first; show() then fills the list from the context, and selecting an entry displays that
 * variable's type name. OK stores the selection and closes; Cancel or closing the window closes
 * without storing. Components sit at fixed coordinates and are shifted by the frame insets once
 * the native peer exists.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class StepValueDialog extends Dialog
{

    /**
     * Supplies the variable names and types; it is read again on every show().
     */
    private WFContext context = null;
    private Vector userValues = null;
    /**
     * Index in userValues that OK overwrites; -1 until setUserValues runs.
     */
    private int whichElement = -1;
    /**
     * Parallel arrays filled by show(): varTypes[i] is the type of varNames[i].
     */
    private String[] varNames = null;
    private Class[] varTypes = null;

    /**
     * Reloads the list from the current context each time, then clears the selection and the type
     * label so no stale choice shows.
     */
    public void show()
    {
	varNames = getVariableNamesFromContext();
	varTypes = getVariableTypesFromContext();
	VariableList.removeAll();
	for(int i = 0; i < varNames.length; i++)
		{
	    VariableList.add(varNames[i]);
	}
	VariableList.select(-1);
        VariableType.setText(null);
	super.show();
    }

    public StepValueDialog(Frame parent)
    {
	// Null layout: children use the absolute bounds below, which addNotify later offsets by the
	// insets.
	super(parent, "Test", true);
	setLayout(null);
	setSize(265,267);
	SelectLabel.setText("Select the variable from here");
	add(SelectLabel);
	SelectLabel.setBounds(12,12,204,40);
	add(VariableList);
	VariableList.setBounds(12,72,240,72);
	OKBtn.setLabel("OK");
	add(OKBtn);
	OKBtn.setBackground(Color.lightGray);
	OKBtn.setBounds(36,228,60,24);
	add(VariableType);
	VariableType.setBounds(12,168,240,40);
	CancelBtn.setLabel("Cancel");
	add(CancelBtn);
	CancelBtn.setBackground(Color.lightGray);
	CancelBtn.setBounds(144,228,60,24);

	SymWindow aSymWindow = new SymWindow();
	this.addWindowListener(aSymWindow);

	SymItem lSymItem = new SymItem();
	VariableList.addItemListener(lSymItem);

	// Shared by both buttons; only the OK command stores a value, and any other command just
	// closes.
	ActionListener listener = new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    if(e.getActionCommand() == "OK")
			{
			    Vector myVector = getUserValues();
			    // With no target vector or no selected row, OK closes without changing anything.
			    if(myVector != null && VariableList.getSelectedIndex() != -1)
				{
				    myVector.setElementAt(VariableList.getSelectedItem(), whichElement);
				}
			    dispose();
                        }
		    else
			{
			    dispose();
                        }
                }
        };

	OKBtn.addActionListener(listener);
	CancelBtn.addActionListener(listener);
   }

    public StepValueDialog(Frame parent, boolean modal)
    {
	this(parent);
	setModal(modal);
    }

    /**
     * Insets are known only once the native peer exists, so the size is read before
     * super.addNotify and then grown by the insets, and each child moves by the left and top
     * inset. With insets 4, 23, 4, 4 the 265x267 dialog becomes 273x294 and the OK button moves
     * from (36,228) to (40,251). fComponentsAdjusted makes this happen only once.
     */
    public void addNotify()
    {
	// Record the size of the window prior to calling parent's addNotify.
	Dimension d = getSize();

	super.addNotify();

	if (fComponentsAdjusted)
	    return;

	// Adjust components according to the insets
	Insets ins = getInsets();
	setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++)
	    {
		Point p = components[i].getLocation();
		p.translate(ins.left, ins.top);
		components[i].setLocation(p);
	    }
	fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

     public StepValueDialog(Frame parent, String title, boolean modal)
    {
	this(parent, modal);
	setTitle(title);
    }

    /**
     * Showing centers the dialog over its parent: a 500x400 parent at (100,100) and a 273x294
     * dialog give (213,153).
     */
    public void setVisible(boolean b)
    {
	if (b)
        {
	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();

	    setLocation(bounds.x + (bounds.width -  abounds.width)/ 2,
			bounds.y + (bounds.height - abounds.height)/2);
	}
	super.setVisible(b);
    }

    class SymWindow extends WindowAdapter
    {
	public void windowClosing(WindowEvent event)
	{
	    Object object = event.getSource();
	    if (object == StepValueDialog.this)
		StepValueDialog_WindowClosing(event);
	}
    }

    /**
     * Closing the window discards the dialog without storing a selection.
     */
    void StepValueDialog_WindowClosing(WindowEvent event)
    {
	dispose();
    }

    Label SelectLabel = new Label();
    List VariableList = new List(0);
    Button OKBtn = new Button();
    Label VariableType = new Label();
    Button CancelBtn = new Button();

    private WFContext getContext()
	{
	    return context;
        }

    public void setContext(WFContext context)
	{
	    this.context = context;
        }

    private Vector getUserValues()
	{
	    return userValues;
    }

    public void setUserValues(Vector userValues, int whichElement)
	{
	    this.userValues = userValues;
	    this.whichElement = whichElement;
	}

    /**
     * Returns null when no context is set; otherwise returns the names in the order the context
     * enumerates them.
     */
    String[] getVariableNamesFromContext()
	{
	    Object[] retVal = null;
	    WFContextDefinition context = getContext();

	    if (context != null) {
		Vector buf = new Vector();
		Enumeration _enum = context.getNames();
		while (_enum.hasMoreElements())
		    {
			buf.addElement(_enum.nextElement());
		    }
		retVal = new String[buf.size()];
		buf.copyInto(retVal);
	    }
	    return (String[]) retVal;
        }

    /**
     * Walks the same name enumeration as the names method, mapping each name to its declared type.
     */
    Class[] getVariableTypesFromContext()
	{
	    Object[] retVal = null;
	    WFContextDefinition context = getContext();

	    if (context != null)   {
		Vector buf = new Vector();
		Enumeration _enum = context.getNames();
		while (_enum.hasMoreElements())
		    {
			Object obj = context.getType((String) _enum.nextElement());
			buf.addElement(obj);
		    }
		retVal = new Class[buf.size()];
		buf.copyInto(retVal);
	    }
	    return (Class[]) retVal;
	}

    class SymItem implements ItemListener
    {
	public void itemStateChanged(ItemEvent event)
	{
	    Object object = event.getSource();
	    if (object == VariableList)
		VariableList_ItemStateChanged(event);
	}
    }

    /**
     * Deselection (-1) leaves the label as it is; otherwise the label shows the fully qualified
     * class name of the selected variable's type.
     */
    void VariableList_ItemStateChanged(ItemEvent event)
    {
	int varIndex = VariableList.getSelectedIndex();
	if (varIndex == -1)
	    return;
	String varType = varTypes[varIndex].getName();
	VariableType.setText(varType);
    }
}
