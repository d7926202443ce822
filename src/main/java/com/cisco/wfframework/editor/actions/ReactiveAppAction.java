/*
 * Starts reactive debugging through the desktop manager. It first checks the shared Services for a
 * default user and refuses with a beep and an error dialog when there is none. Both constructors
 * set mnemonic R and Ctrl+Shift+R and enable the action at once.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.services.Services;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ReactiveAppAction extends AbstractAction {


   WFDesktopManager deskMgr;

  // Create an action with the specified label
  // and accelerator key
  public ReactiveAppAction( String s) {

    super(s);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_R));
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(
    					KeyEvent.VK_R, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
	setEnabled(true);  

  }

  public ReactiveAppAction(WFDesktopManager dm, String s) {

    super(s);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_R));
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(
    					KeyEvent.VK_R, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
    deskMgr=dm;
	setEnabled(true);
  }

  // Start reactive debugging unless the user is anonymous.
  // This method is called when the menu item is selected.
  public void actionPerformed(ActionEvent ev) { 
      // A null default user counts as anonymous; the modal dialog is parented on the window
      // returned by Editor.instance.
      if (Services.getServices().getDefaultUser() == null){
          Toolkit.getDefaultToolkit().beep();
          JOptionPane.showMessageDialog(Editor.instance(),
    			"Reactive debug is not allowed for anonymous user.", "Error", JOptionPane.ERROR_MESSAGE);
      }
      else{
          // Reached only when the default user is non-null; the String-only constructor leaves
          // deskMgr null.
          deskMgr.onReactiveDebugAction();
      }
}
}
