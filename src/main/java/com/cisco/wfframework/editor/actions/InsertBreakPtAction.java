/*
 * Forwards a breakpoint request to the desktop manager's onSetBreakPtAction; every constructor
 * starts disabled.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class InsertBreakPtAction extends AbstractAction {

   WFDesktopManager deskMgr;

  	public InsertBreakPtAction( String s) {

    super(s);
	setEnabled(false);  
  }
  
  public InsertBreakPtAction( WFDesktopManager dm, String s) {

    super(s);
    // Only this constructor sets a mnemonic; the icon form and the label-only form do not.
    putValue("MnemonicKey", new Integer(KeyEvent.VK_A));
    deskMgr=dm;
	setEnabled(false);  
  }

  public InsertBreakPtAction( WFDesktopManager dm, ImageIcon i, String s) {

    super(s, i);
    deskMgr=dm;
	setEnabled(false);  
  }

  public void actionPerformed(ActionEvent ev) {
		deskMgr.onSetBreakPtAction();

  }
}
