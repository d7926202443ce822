package com.cisco.wfframework.editor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Placeholder menu item that is enabled but does nothing when chosen.
 */
public class ICMVarAction extends AbstractAction {

  // Create an action with the specified label
  public ICMVarAction( String s) {

    super(s);
	setEnabled(true);  
  }
  
  // Does nothing when the menu item is selected.
  public void actionPerformed(ActionEvent ev) {
  	

}

}
