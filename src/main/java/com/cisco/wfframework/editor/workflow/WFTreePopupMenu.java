/*
 * Popup menu for the workflow tree, differing from JPopupMenu only in its light gray background.
 */
package com.cisco.wfframework.editor.workflow;

import java.awt.Color;

import javax.swing.JPopupMenu;

public class WFTreePopupMenu extends JPopupMenu 
	{
	
	// default constructor 
	public WFTreePopupMenu()
		{
		super();
		setBackground(Color.lightGray);	
		} 
	}
