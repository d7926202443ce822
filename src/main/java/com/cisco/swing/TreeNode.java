package com.cisco.swing;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A node of a {@link TreeView}: a text and an object of the caller's.
 */
public class TreeNode extends DefaultMutableTreeNode {

    private final TreeView view;
    private Object data;

    public TreeNode(String text, TreeView view) {
        // The text is the user object, and getText casts it back, so a non-String user object
        // makes getText throw.
        super(text);
        this.view = view;
    }

    public String getText() {
        return (String) getUserObject();
    }

    public Object getDataObject() {
        return data;
    }

    public void setDataObject(Object data) {
        this.data = data;
    }

    /** @return the first child, or null */
    public TreeNode getChild() {
        // getFirstChild throws on a leaf, hence the count check.
        return getChildCount() == 0 ? null : (TreeNode) getFirstChild();
    }

    /** @return the next node under the same parent, or null */
    public TreeNode getSibling() {
        return (TreeNode) getNextSibling();
    }

    public TreeNode getParent() {
        // Every node in the tree must be a TreeNode, or these casts throw.
        return (TreeNode) super.getParent();
    }

    public boolean isExpandable() {
        return getChildCount() > 0;
    }

    public boolean isExpanded() {
        // The path runs from the root, so the node must be in the view's model.
        return view.tree.isExpanded(new TreePath(getPath()));
    }

    public void expand() {
        view.tree.expandPath(new TreePath(getPath()));
    }

    public void collapse() {
        view.tree.collapsePath(new TreePath(getPath()));
    }
}
