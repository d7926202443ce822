/*
 * Swing action that logs the root of its bound tree and then asks that tree, cast to EditorTree,
 * to collapse its children. The tree is read once from the WFTreeView passed to the two-argument
 * constructor, and the action starts disabled.
 */
package com.cisco.wfframework.editor.actions.tree;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

public class CollapseChildrenAction extends AbstractAction {
    JTree cur_Tree;
    WFTreeView treeView;

    /**
     * Binds no tree, so only the two-argument form leaves cur_Tree set for actionPerformed.
     */
    public CollapseChildrenAction() {
        super("Collapse Children");
        this.setEnabled(false);
    }

    public CollapseChildrenAction(Object tree, String name) {
        super(name);
        this.setEnabled(false);
        treeView = (WFTreeView) tree;
        cur_Tree = treeView.getTreeView();

    }

    public void actionPerformed(ActionEvent ev) {
        System.out.println("in Collapse Children Action");
        System.out.println("selected Tree in Collapse has root as :" +
            cur_Tree.getModel().getRoot());

        ((EditorTree)cur_Tree).collapseChildren();
    }
}
