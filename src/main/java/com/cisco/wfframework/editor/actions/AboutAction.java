package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.frame.AboutDialog;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This is the AboutAction class to what happens when we press the
 * About Action button or the menu option(About)
 * Invokes an About Dialog Box.
 */

public class AboutAction extends AbstractAction {
  WFDesktopManager deskMgr;
  /**
   * Constructor for setting values
   */

  public AboutAction(String s,WFDesktopManager dm) {
    super(s);
    putValue(MNEMONIC_KEY, (int) 'A');
    setEnabled(true);
    this.deskMgr = dm;
  }

  /**
   * The response to an action performed (an Action event)..
   * Catches the event, shows the About dialog box.
   */

  public void actionPerformed(ActionEvent ev) {
    // The desktop manager's parent must be the Editor, or this cast throws ClassCastException.
    AboutDialog ad = new AboutDialog((Editor) deskMgr.getParent());
    ad.show();
    ad.requestFocus();
  }
}
