package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * This is the CollapseAction class
 */

public class CollapseAction extends AbstractAction {
    WFDesktopManager deskMgr;
    JTree cur_Tree;
    WFTreeView treeView;
    /**
     * Constructor for setting Name
     */

    public CollapseAction() {
        // Does not set cur_Tree, so actionPerformed throws if this instance is ever run.
        super("Collapse Node");
        setEnabled(false);
    }

    /**
     * Constructor for setting values
     */

    public CollapseAction(WFTreeView obj, String s) {
        super(s);
        treeView = obj;
        // The tree is captured once here, so later tree replacement in the view is not seen.
        cur_Tree = treeView.getTreeView();
        setEnabled(true);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, Collapse the Node..
     */
    public void actionPerformed(ActionEvent ev) {
        System.out.println("in collapse Action");
        ((EditorTree) cur_Tree).collapseNode();
    }
}
