/*
 * Prints a workflow tree through EditorTree.print. It uses the desktop manager's selected view
 * when a manager is set and the view supplied to the constructor otherwise.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PrintFileAction extends AbstractAction {

	WFDesktopManager deskMgr;
	WFTreeView treeFrame;

	/**
	 * All four constructors start disabled, so printing stays unavailable until something calls
	 * setEnabled(true).
	 */
	public PrintFileAction() {
		super("Print   Ctrl+P");
		putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
		setEnabled(false);
	}
	
    public PrintFileAction( WFDesktopManager dm, String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
       deskMgr=dm;
	   setEnabled(false);
    }

    public PrintFileAction( WFDesktopManager dm, ImageIcon i, String s) {
       super(s, i);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
       deskMgr=dm;
	   setEnabled(false);
    }
    
    /**
     * Only this form installs the Ctrl+P accelerator; obj must be a WFTreeView.
     */
    public PrintFileAction( Object obj, String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
       putValue("AcceleratorKey",KeyStroke.getKeyStroke(
       						KeyEvent.VK_P, ActionEvent.CTRL_MASK));
       treeFrame = (WFTreeView)obj;
	   setEnabled(false);
    }
    
  	public void actionPerformed(ActionEvent ev) {
   		// Unlike the sibling actions, this keeps the resolved view in a local variable and leaves
   		// treeFrame unchanged.
   		WFTreeView frame = (deskMgr != null) ? deskMgr.getSelectedTreeView() : treeFrame;
    	((EditorTree)frame.getTreeView()).print();
   }
   
}
