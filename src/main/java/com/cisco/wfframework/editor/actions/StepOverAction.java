/*
 * Forwards a step-over request to the desktop manager. The manager is either given to a
 * constructor or, for the tree-panel constructor, found on first use from the tree view's desktop
 * pane and then kept in deskMgr for later calls.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class StepOverAction
    extends AbstractAction {
  //---------------------- IMPLEMENTATION -----------------------

  WFDesktopManager deskMgr;
  WFTreeView treeFrame;

  public StepOverAction(String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('O'));
    this.setEnabled(false);
  }

  public StepOverAction(WFDesktopManager dMgr, String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('O'));
    this.setEnabled(false);
    deskMgr = dMgr;
  }

  public StepOverAction(WFDesktopManager dMgr, ImageIcon icon, String name) {
    super(name, icon);
    deskMgr = dMgr;
    this.setEnabled(false);
  }

  /**
   * treePanel must be a WFTreeView or the cast throws ClassCastException; unlike the other
   * constructors, this one enables the action at once.
   */
  public StepOverAction(Object treePanel, String name) {
    super(name);
    treeFrame = (WFTreeView) treePanel;
    this.setEnabled(true);
  }

  public void actionPerformed(ActionEvent e) {
    // Taken only when no manager was passed in, so treeFrame must be set then; its desktop pane
    // must be a WFDesktopView whose desktop manager is a WFDesktopManager.
    if (deskMgr == null) {
      WFDesktopView dView = (WFDesktopView) treeFrame.getDesktopPane();
      deskMgr = (WFDesktopManager) dView.getDesktopManager();
    }
    deskMgr.onStepOverAction();
  }
}
