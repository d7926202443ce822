/*
 * Swing action that shows properties for the last selected node of its bound tree. It passes that
 * node, cast to EditorTreeNode, together with the tree to the tree's model, which must be a
 * WFTreeViewModel. The tree is taken once at construction, and the action starts disabled.
 */
package com.cisco.wfframework.editor.actions.tree;

import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class PropertiesAction extends AbstractAction {
    JTree cur_Tree;
    WFTreeView treeView;

    public PropertiesAction(Object tree, String name) {
        super(name);
        this.setEnabled(false);
		treeView=(WFTreeView)tree;
		cur_Tree=treeView.getTreeView();

    }

    public void actionPerformed(ActionEvent ev) {
	TreePath selpath=cur_Tree.getSelectionPath();
	// With no selection this is null, and the null is passed on to showStepProperties.
	EditorTreeNode currentNode=(EditorTreeNode)cur_Tree.getLastSelectedPathComponent();
	((WFTreeViewModel)cur_Tree.getModel()).showStepProperties(currentNode,cur_Tree);
    }
}
