package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;

/**
 * This is the CopyAction class to what happens when we press the
 * Copy Action button or the menu option(Copy)
 * Invokes copy() method in Editor Tree to copy the Object(Graphical Tree Component) to clip Board
 */
public class CopyAction extends AbstractAction {
    WFDesktopManager deskMgr;
    JTree selectedTree;
    WFTreeView treeFrame;

    /**
     * Constructor for setting Name
     */

    public CopyAction() {
        super("Copy   Ctrl+C");
        setEnabled(false);
    }

    /**
     * Constructor for setting values
     */

    public CopyAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        deskMgr = dm;
        setEnabled(false);
    }

    public CopyAction(WFDesktopManager dm, ImageIcon i, String s) {
        super(s, i);
        putValue(MNEMONIC_KEY, (int) 'C');
        deskMgr = dm;
        setEnabled(false);
    }
    public CopyAction(Object obj,String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        treeFrame =(WFTreeView) obj;
        setEnabled(true);
    }

    /**
     * The response to an action performed (an Action event)..
     * Catches the event, copies from the selected tree.
     */

    public void actionPerformed(ActionEvent ev) {
        // When built with a desktop manager, the currently selected view wins over any frame given
        // at construction.
        if(deskMgr != null){
            treeFrame = deskMgr.getSelectedTreeView();
        }

        // Throws if no tree view is selected or treeFrame was never set, as with the no-argument
        // constructor.
        selectedTree = treeFrame.getTreeView();
        ((EditorTree) selectedTree).copy();
    }


}
