/*
 * Starts a label search in a workflow tree through EditorTree.findLabel, with mnemonic L set by
 * every constructor except the no-argument one. The tree is taken from the desktop manager's
 * selected view when a manager exists, and otherwise from the view supplied at construction.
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

public class FindLabelAction extends AbstractAction {

	WFDesktopManager deskMgr;
	JTree selectedTree;
	WFTreeView treeFrame;

	/**
	 * Leaves both the manager and the view null and stays disabled.
	 */
	public FindLabelAction() {
		super("Find Label  Ctrl+L");
		setEnabled(false);
	}
	
    
    
    public FindLabelAction( WFDesktopManager dm, String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_L));
       deskMgr=dm;
	   setEnabled(false);
    }

    public FindLabelAction( WFDesktopManager dm, ImageIcon i, String s) {
       super(s, i);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_L));
       deskMgr=dm;
	   setEnabled(false);
    }

    /**
     * The only form enabled on creation; obj must be a WFTreeView.
     */
    public FindLabelAction( Object obj, String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_L));
       treeFrame=(WFTreeView)obj;
	   setEnabled(true);
    }
            
  	public void actionPerformed(ActionEvent ev) {
  		if (deskMgr!=null)
       	    treeFrame = deskMgr.getSelectedTreeView();
        selectedTree = treeFrame.getTreeView();
		((EditorTree)selectedTree).findLabel();
 
   }

    
   
}
