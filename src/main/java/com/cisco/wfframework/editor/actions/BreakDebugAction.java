package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This is the BreakDebugAction class to what happens when we press the
 * Break Action button or the menu option "Break"
 * Passes the request on to the desktop manager.
 */
public class BreakDebugAction extends AbstractAction {
    WFDesktopManager deskMgr;

    /**
     * Constructor for setting Name
     */

    public BreakDebugAction(String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'B');
        // Starts disabled; something else has to enable it once debugging can be broken into.
        setEnabled(false);
    }

    /**
     * Constructor for setting values
     */

    public BreakDebugAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'B');
        // Only this constructor binds the Pause key; the others leave no accelerator.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAUSE, 0));
        deskMgr = dm;
        setEnabled(false);
    }

    /**
     * Sets no mnemonic, unlike the other constructors.
     */
    public BreakDebugAction(WFDesktopManager dm, ImageIcon i, String s) {
        super(s, i);
        deskMgr = dm;
        setEnabled(false);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, calls onBreakDebugAction on the desktop manager.
     */
    public void actionPerformed(ActionEvent ev) {
        // Throws NullPointerException if built with the name-only constructor, since deskMgr is
        // then null.
        deskMgr.onBreakDebugAction();
    }
}
