/*
 * Swing action that deletes the selection in an EditorTree. It takes the tree either from a fixed
 * WFTreeView or, when built with a WFDesktopManager, from whichever tree view the manager reports
 * as selected at the moment of the call. Both forms start disabled with mnemonic L.
 */
package com.cisco.wfframework.editor.actions.tree;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

public class DeleteAction extends AbstractAction {


    JTree selectedTree;
    WFTreeView treeFrame;
    WFDesktopManager deskMgr;

    /**
     * The tree view is looked up anew on every activation, so the action follows selection changes
     * between tree views.
     */
    public DeleteAction(WFDesktopManager dm, String name) {
        super(name);
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_L);
        deskMgr = dm;
        setEnabled(false);
    }


    public DeleteAction(Object mypanel, String name) {
        super(name);
        treeFrame = (WFTreeView) mypanel;
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_L);
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent ev) {

        if (deskMgr != null) {
            treeFrame = deskMgr.getSelectedTreeView();
        }
        // A null view or a null tree makes the action do nothing.
        if (treeFrame != null) {
            selectedTree = treeFrame.getTreeView();

            if (selectedTree != null) {
                // without modifiers, only delete when the tree has focus
                if (ev.getModifiers() == 0) {
                    if (selectedTree.hasFocus())
                            ((EditorTree) selectedTree).delete();

                } else
                    ((EditorTree) selectedTree).delete();
            }
        }
    }
}
