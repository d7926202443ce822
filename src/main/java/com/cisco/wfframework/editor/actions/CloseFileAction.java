package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This is the CloseFileAction class to what happens when we press the
 * Close Action button or the menu option "Close".
 * This class closes the workflow selected on the desktop.
 */

public class CloseFileAction  extends AbstractAction {
    WFDesktopManager deskMgr;

    /**
     * Constructor for setting Name
     */

    public CloseFileAction(String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        setEnabled(false);
    }

    /**
     * Constructor for setting values
     */

    public CloseFileAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        deskMgr = dm;
        setEnabled(false);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, closes the selected workflow frame.
     */
    public void actionPerformed(ActionEvent ev) {
        System.out.println("in CloseAction");
        try {
            // With no desktop manager the action does nothing.
            if (deskMgr != null) {

                WFDesktopView deskView = (WFDesktopView) (deskMgr.getDesktop());
                WFTreeView treeframe = null;

                //If a Workflow is open
                if (deskView != null) {
                    // Get the workflow which needs to be closed
                    treeframe = (WFTreeView) deskView. getSelectedFrame();
                    System.out.println("Workflow to be Closed is:" + treeframe);

                    // close the selected workflow frame
                    treeframe.doDefaultCloseAction();
                }

            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
