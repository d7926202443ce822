/*
 * Pastes into a workflow tree through EditorTree.paste. When a manager was given, the target is
 * re-read from the desktop manager's selected tree view on every firing. Otherwise the tree view
 * passed to the Object constructor is used.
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

public class PasteAction extends AbstractAction {

	WFDesktopManager deskMgr;
	JTree selectedTree;
	WFTreeView treeFrame;
	
	/**
	 * Has no manager or view and stays disabled.
	 */
	public PasteAction() {
		super("Paste   Ctrl+V");
		setEnabled(false);
	}
	
	/**
	 * The manager forms start disabled, unlike the Object form, which is enabled at once.
	 */
	public PasteAction( WFDesktopManager dm, String s) {
	    super(s);
	    putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
	    deskMgr=dm;
		setEnabled(false);
	}

	public PasteAction( WFDesktopManager dm, ImageIcon i, String s) {
	    super(s, i);
	    putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
	    deskMgr=dm;
		setEnabled(false);
	}

    public PasteAction( Object obj, String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
       treeFrame=(WFTreeView)obj;
	   setEnabled(true);
    }
            
  	public void actionPerformed(ActionEvent ev) {
	   System.out.println("in paste action");
 
   		if (deskMgr!=null)
       	    treeFrame = deskMgr.getSelectedTreeView();
        // The selected tree must be an EditorTree for the cast to succeed.
        selectedTree = treeFrame.getTreeView();
        ((EditorTree)selectedTree).paste();

   }

}
