/*
 * Hands the pending reactive-debug response request to the desktop manager. Both constructors set
 * mnemonic P and Ctrl+Shift+P and enable the action from the start.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class PendingAppAction extends AbstractAction {


   WFDesktopManager deskMgr;

  public PendingAppAction( String s) {

    super(s);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
    // CTRL_MASK and SHIFT_MASK are separate bits, so adding them gives the same value as combining
    // them with OR.
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(
    					KeyEvent.VK_P, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
	setEnabled(true);  

  }

  public PendingAppAction(WFDesktopManager dm, String s) {

    super(s);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(
    					KeyEvent.VK_P, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
    deskMgr=dm;
	setEnabled(true);
  }

  public void actionPerformed(ActionEvent ev) {
	// The action only delegates; the String-only form leaves deskMgr null.
	deskMgr.onPendingReactiveDbgResponseAction();
}
}
