package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;

/**
 * This is the CutAction class to what happens when we press the
 * Cut Action button or the menu option(Cut).
 * Invokes a cut() method in Editor Tree Which removes the
 * Component(GraphicalTreeObjects) from Tree.
 */
public class CutAction extends AbstractAction {
    WFDesktopManager deskMgr;
    JTree selectedTree;
    WFTreeView treeFrame;

    /**
     * Constructor for setting Name
     */

    public CutAction() {
        super("Cut   Ctrl+X");
        setEnabled(false);
    }

    /**
     * Constructor for setting values
     */

    public CutAction(WFDesktopManager dm, String s) {
        super(s);
        // Uses 'T' as mnemonic while Copy uses 'C'.
        putValue(MNEMONIC_KEY, (int) 'T');
        deskMgr = dm;
        setEnabled(false);
    }

    public CutAction(WFDesktopManager dm, ImageIcon i, String s) {
        super(s, i);
        putValue(MNEMONIC_KEY, (int) 'T');
        deskMgr = dm;
        setEnabled(false);
    }

    public CutAction(Object obj,String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'T');
        treeFrame =(WFTreeView) obj;
        setEnabled(true);
    }

    /**
     * The response to an action performed (an Action event)..
     * Catches the event, cuts from the selected tree.
     */

    public void actionPerformed(ActionEvent ev) {
        System.out.println("in cut action");
        if(deskMgr != null){
            // Refreshes the target from the selected view on every call, replacing any earlier
            // treeFrame.
            treeFrame = deskMgr.getSelectedTreeView();
            System.out.println("selected Tree View");
        }
        // With the no-argument constructor both deskMgr and treeFrame are null, so this throws.
        selectedTree = treeFrame.getTreeView();
        ((EditorTree) selectedTree).cut();
    }

    public boolean enableTreeCut(JTree tree){
        // Assumes the tree model is a WFTreeViewModel; otherwise ClassCastException.
        if(((WFTreeViewModel)tree.getModel()).enableCutinTree()){
          return true;
         }
        return false;
        }
}
