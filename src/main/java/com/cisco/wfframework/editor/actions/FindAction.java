/*
 * Runs a search, or continues the previous one, in a workflow tree. The findNext flag is fixed at
 * construction and selects both the mnemonic and which EditorTree method runs. The target tree
 * comes from the desktop manager's selected view when a manager was supplied, and otherwise from
 * the view passed in directly.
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

public class FindAction extends AbstractAction {

	WFDesktopManager deskMgr;
	JTree selectedTree;
	WFTreeView treeFrame;
    boolean findNext=false;

	public FindAction() {
		super("Find   Ctrl+F");
		setEnabled(false);
	}
	
    
    
    public FindAction( WFDesktopManager dm, String s, boolean fNext) {
       super(s);
       // Example: fNext true gives mnemonic N and later calls findNext(); false gives F and calls
       // find().
       putValue("MnemonicKey", new Integer(fNext?KeyEvent.VK_N:KeyEvent.VK_F));
       deskMgr=dm;
       findNext=fNext;
	   setEnabled(false);
    }

    public FindAction( WFDesktopManager dm, ImageIcon i, String s, boolean fNext) {
       super(s, i);
       putValue("MnemonicKey", new Integer(fNext?KeyEvent.VK_N:KeyEvent.VK_F));
       deskMgr=dm;
       findNext=fNext;
	   setEnabled(false);
    }

    public FindAction( Object obj, String s, boolean fNext) {
       super(s);
       putValue("MnemonicKey", new Integer(fNext?KeyEvent.VK_N:KeyEvent.VK_F));
       treeFrame=(WFTreeView)obj;
       findNext=fNext;
	   setEnabled(true);
    }
            
  	public void actionPerformed(ActionEvent ev) {
   		// Looked up on every firing, so the search runs in whichever view is selected now rather
   		// than when the action was built.
   		if (deskMgr!=null) {
       	    treeFrame = deskMgr.getSelectedTreeView();
       	    System.out.println("selected Tree View");
       	    
       	}
        selectedTree = treeFrame.getTreeView();
    	if (findNext)
			((EditorTree)selectedTree).findNext();
		else
			((EditorTree)selectedTree).find();
 
   }
}
