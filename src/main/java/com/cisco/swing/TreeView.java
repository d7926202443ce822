package com.cisco.swing;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * A scrolling tree of {@link TreeNode}s; selecting a node fires an action event.
 */
public class TreeView extends JScrollPane {

    /**
     * There is no root until append is called.
     */
    final DefaultTreeModel model = new DefaultTreeModel(null);
    final JTree tree = new JTree(model);
    private final EventListenerList actionListeners = new EventListenerList();

    public TreeView() {
        // With single selection, getSelectedNode returns the only selected node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Fired on every selection change, including a clear, after which getSelectedNode
                // returns null.
                ActionEvent ae = new ActionEvent(TreeView.this, ActionEvent.ACTION_PERFORMED, "select");
                for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
                    l.actionPerformed(ae);
                }
            }
        });
        setViewportView(tree);
    }

    /** The scroll pane keeps its own layout (designer code sets a null one). */
    public void setLayout(LayoutManager layout) {
        // Any other layout, null included, is ignored so that the viewport keeps working.
        if (layout instanceof ScrollPaneLayout) {
            super.setLayout(layout);
        }
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(ActionListener.class, l);
    }

    public void clear() {
        // A null root leaves the tree empty.
        model.setRoot(null);
    }

    /** Makes the node the root of the tree. */
    public void append(TreeNode node) {
        // This replaces any existing root and its children; it does not add beside them.
        model.setRoot(node);
    }

    public void addChild(TreeNode child, TreeNode parent) {
        // The child is added last, and model listeners are notified so the tree redraws.
        model.insertNodeInto(child, parent, parent.getChildCount());
    }

    public TreeNode getRootNode() {
        return (TreeNode) model.getRoot();
    }

    public TreeNode getSelectedNode() {
        // Null when nothing is selected.
        return (TreeNode) tree.getLastSelectedPathComponent();
    }
}
