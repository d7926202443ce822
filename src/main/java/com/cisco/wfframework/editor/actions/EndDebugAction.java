package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This is the EndDebugAction class to what happens when we press the
 * EndDebug Action button or the menu option "End Debug"
 * Passes the request on to the desktop manager.
 */
public class EndDebugAction extends AbstractAction {
    WFDesktopManager deskMgr;

    /**
     * Constructor for setting Name
     */

    public EndDebugAction(String s) {
        // Sets no mnemonic, unlike the manager-based constructor.
        super(s);
        setEnabled(false);
    }
    /**
     * Constructor for setting values
     */

    public EndDebugAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'E');
        deskMgr = dm;
        setEnabled(false);
    }

    public EndDebugAction(WFDesktopManager dm, ImageIcon i, String s) {
        super(s, i);
        deskMgr = dm;
        setEnabled(false);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, calls onEndDebugAction on the desktop manager.
     */
    public void actionPerformed(ActionEvent ev) {
        // Throws NullPointerException for instances made with the name-only constructor.
        deskMgr.onEndDebugAction();
    }
}
