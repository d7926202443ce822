package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This is the EnableBreakPtAction class to what happens when we press the
 * Enable BreakPoint Action button or the menu option(Enable).
 * Passes the request on to the desktop manager.
 */

public class EnableBreakPtAction extends AbstractAction {
    WFDesktopManager deskMgr;
    WFTreeView treeFrame = null;
    /**
     * Constructor for setting Name & Key
     */

    public EnableBreakPtAction(String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'L');
        setEnabled(false);
    }


    /**
     * Constuctor for setting values
     */


    public EnableBreakPtAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'L');
        deskMgr = dm;
        setEnabled(false);
    }

    public EnableBreakPtAction(WFDesktopManager dm, ImageIcon i, String s) {
        super(s, i);
        deskMgr = dm;
        setEnabled(false);
    }


    public EnableBreakPtAction(Object obj,String s) {
        super(s);
        // Frame-based instances find the desktop manager lazily on first use, because the frame
        // may not be on a desktop yet.
        treeFrame =(WFTreeView) obj;
        setEnabled(true);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, calls onEnableBreakPtAction on the desktop manager.
     */

    public void actionPerformed(ActionEvent ev) {
        if (deskMgr == null) {
            // The frame must already sit in a WFDesktopView whose manager is a WFDesktopManager.
            WFDesktopView deskView = (WFDesktopView) (treeFrame.getDesktopPane());
            deskMgr = (WFDesktopManager) (deskView.getDesktopManager());
        }

        // The manager resolved above is cached, so later calls skip the lookup.
        deskMgr.onEnableBreakPtAction();
    }
}
