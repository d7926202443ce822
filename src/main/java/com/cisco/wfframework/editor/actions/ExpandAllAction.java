/*
 * Expands every node of a workflow tree. The tree is either the tree view bound at construction
 * or, when a desktop manager was given, whichever tree view that manager reports as selected when
 * the action fires.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

public class ExpandAllAction extends AbstractAction {

	WFDesktopManager deskMgr;
	JTree selectedTree;
	WFTreeView treeFrame;

	public ExpandAllAction() {
		super("Expand");
		setEnabled(false);
	}
	
    /**
     * This form starts disabled and stays unavailable until something calls setEnabled(true).
     */
    public ExpandAllAction( WFDesktopManager dm, String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_X));
       deskMgr=dm;
	   setEnabled(false);
    }
    
    
    public ExpandAllAction( Object obj, String s) {
       super(s);
       treeFrame=(WFTreeView)obj;
	   setEnabled(true);
    }
    
  	public void actionPerformed(ActionEvent ev) {
  		System.out.println("in Expand All Action");
  		// Re-resolving on each firing follows the user's current selection; without a manager, the
  		// frame from the Object constructor is used.
  		if (deskMgr!=null)
       	    treeFrame = deskMgr.getSelectedTreeView();
        selectedTree = treeFrame.getTreeView();
    	System.out.println("selected Tree in Expand has root as :"+selectedTree.getModel().getRoot());

    	((EditorTree)selectedTree).expandAll();
   		
   }
   
    
}
