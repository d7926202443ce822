package com.cisco.wfframework.editor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Menu item that asks the runtime for a garbage collection.
 */
public class GCAction extends AbstractAction {

  // Create an action with the specified image and label
  public GCAction( ImageIcon i, String s) {

    super(s, i);
    setEnabled(true);  
  }


  // Request a garbage collection.
  // This method is called when the menu item is selected.
  public void actionPerformed(ActionEvent ev) {
  	 // Only a request; the runtime may return before memory is freed.
  	 Runtime.getRuntime().gc();
  }
}
