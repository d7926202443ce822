/*
 * Swing action that logs the root of its bound tree and asks that tree, cast to EditorTree, to
 * expand its children. The tree is taken once from the WFTreeView in the two-argument constructor,
 * and the action starts disabled.
 */
package com.cisco.wfframework.editor.actions.tree;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

public class ExpandChildrenAction extends AbstractAction {
	JTree cur_Tree;
	WFTreeView treeView;
public ExpandChildrenAction()
{
super("Expand Children");
this.setEnabled(false);
}
public ExpandChildrenAction(Object tree,String name)
{
  super(name);
  this.setEnabled(false);
  treeView=(WFTreeView)tree;
  cur_Tree=treeView.getTreeView();

}


public void actionPerformed(ActionEvent ev)
{
System.out.println("in Expand ChildrenAction");
System.out.println ("selected Tree in Expand has root as :" + cur_Tree.getModel().getRoot());

((EditorTree)cur_Tree).expandChildren();
}
}
