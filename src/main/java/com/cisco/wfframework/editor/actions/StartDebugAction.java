/*
 * Starts a debug session through the desktop manager, but only when the services layer reports a
 * default user. When there is none, it beeps and shows an error dialog instead. Every constructor
 * starts the action disabled, so other code must enable it.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.services.Services;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;

public class StartDebugAction
    extends AbstractAction {
  //---------------------- IMPLEMENTATION -----------------------

  WFDesktopManager deskMgr;
  JTree selectedTree;
  WFTreeView treeFrame;

  public StartDebugAction(WFDesktopManager dMgr, String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('S'));
    deskMgr = dMgr;
    this.setEnabled(false);
  }

  /**
   * Sets the mnemonic but no manager, so deskMgr is left null.
   */
  public StartDebugAction(String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('S'));
    this.setEnabled(false);
  }

  /**
   * The icon variant sets no mnemonic key.
   */
  public StartDebugAction(WFDesktopManager dMgr, ImageIcon icon, String name) {
    super(name, icon);
    deskMgr = dMgr;
    this.setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    // A null default user counts as anonymous; the dialog is parented to Editor.instance().
    if (Services.getServices().getDefaultUser() == null) {
      Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(Editor.instance(),
                                    "Active debug is not allowed for anonymous user",
                                    "Error", JOptionPane.ERROR_MESSAGE);
    }
    else {
      deskMgr.onStartDebugAction();
    }
  }
}
