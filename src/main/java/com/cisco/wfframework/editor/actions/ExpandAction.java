/*
 * Expands or collapses nodes in one workflow tree view's tree, choosing the direction from the
 * action's own name each time it fires, then asks the tree to refresh its layout.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

public class ExpandAction extends AbstractAction {

	WFDesktopManager deskMgr;
	JTree cur_Tree;
	WFTreeView treeView;

	public ExpandAction() {
		super("Expand ");
		setEnabled(false);
	}
	
    /**
     * obj must be a WFTreeView or the cast throws ClassCastException; the tree is fetched once
     * here and reused on every later firing.
     */
    public ExpandAction( Object obj, String s) {
       super(s);
       treeView=(WFTreeView)obj;
       cur_Tree=treeView.getTreeView();
	   setEnabled(true);
    }
    
  	public void actionPerformed(ActionEvent ev) {
    	System.out.println("selected Tree in Expand has root as :"+cur_Tree.getModel().getRoot());

    		// The action's name decides whether the node is expanded or collapsed
    		String name = (String)getValue("Name");
    		// The match is exact, so any other label, such as "Collapse", takes the collapse
    		// branch.
    		if (name.equals("Expand")) {
    			((EditorTree)cur_Tree).expandNode();
    			System.out.println("in Expand Action");
			} else
			((EditorTree)cur_Tree).collapseNode();
			
		cur_Tree.treeDidChange();

   }
    
}
