/*
 * Undoes the last edit in the selected workflow tree by casting the tree view's JTree to
 * EditorTree and calling its undo. When a manager was given, the tree frame is looked up from it
 * on each call.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTree;

public class UndoAction
    extends AbstractAction {
  //---------------------- IMPLEMENTATION -----------------------

  WFDesktopManager deskMgr;
  JTree selectedTree;
  WFTreeView treeFrame;

  /**
   * Puts the shortcut hint into the label instead of setting a mnemonic.
   */
  public UndoAction(String name) {
    super(name + "   Ctrl+Z");
    this.setEnabled(false);
  }

  public UndoAction(ImageIcon icon, String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('U'));
    this.setEnabled(false);
  }

  public UndoAction(WFDesktopManager dMgr, ImageIcon icon, String name) {
    super(name, icon);
    this.putValue(Action.MNEMONIC_KEY, new Integer('U'));
    deskMgr = dMgr;
    this.setEnabled(false);
  }

  public UndoAction(WFDesktopManager dMgr, String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('U'));
    this.deskMgr = dMgr;
    this.setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    if (deskMgr != null) {
      // Without a manager, treeFrame must already hold a WFTreeView when the action fires.
      treeFrame = deskMgr.getSelectedTreeView();
    }
    System.out.println("in undo action");
    // The tree must be an EditorTree, or the cast throws ClassCastException.
    selectedTree = treeFrame.getTreeView();
    ( (EditorTree) selectedTree).undo();
    // Clearing treeFrame makes each call resolve its frame afresh instead of reusing the previous
    // one.
    treeFrame = null;
  }
}
