/*
 * Calls EditorTree.redo on a workflow tree, and every constructor starts disabled. When a manager
 * was supplied, the tree view is taken from that manager's current selection each time the action
 * fires.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;

public class RedoAction extends AbstractAction {

	WFDesktopManager deskMgr;
	JTree selectedTree;
	WFTreeView treeFrame;
	
	/**
	 * The one constructor without mnemonic R; it also has no manager.
	 */
	public RedoAction( String s) {
		super(s);
		setEnabled(false);
	}
	
	public RedoAction(ImageIcon i, String s) {
		super(s, i);
		putValue("MnemonicKey", new Integer(KeyEvent.VK_R));
		setEnabled(false);
	}
		
	public RedoAction(WFDesktopManager dm,  ImageIcon i, String s) {
	    super(s, i);
	    putValue("MnemonicKey", new Integer(KeyEvent.VK_R));
	    deskMgr=dm;
		setEnabled(false);
	}
	
	public RedoAction( WFDesktopManager dm, String s) {
	    super(s);
	    putValue("MnemonicKey", new Integer(KeyEvent.VK_R));
	    deskMgr=dm;
		setEnabled(false);
	}
  
  	public void actionPerformed(ActionEvent ev) {
   		// Re-resolved on every firing, so redo applies to the view that is selected now.
   		if (deskMgr!=null)
       	    treeFrame = deskMgr.getSelectedTreeView();
		   System.out.println("in redo action");
        selectedTree = treeFrame.getTreeView();
       	((EditorTree)selectedTree).redo();
    }
}
