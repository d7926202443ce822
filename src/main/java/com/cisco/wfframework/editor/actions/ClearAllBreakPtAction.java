package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This is the ClearAllBreakPtAction class to what happens when we press the
 * Clear All breakpoints Action button or the menu option "BreakPoint."
 * Removes all breakpoints through the desktop manager.
 */
public class ClearAllBreakPtAction extends AbstractAction {
    WFDesktopManager deskMgr;

    /**
     * Constructor for setting Name
     */

    public ClearAllBreakPtAction(String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        setEnabled(false);
    }

    /**
     * Constructor for setting values
     */

    public ClearAllBreakPtAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        // Only this constructor binds Ctrl+Shift+F9.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        deskMgr = dm;
        setEnabled(false);
    }

    /**
     * Sets no mnemonic or accelerator, unlike the two-argument constructor.
     */
    public ClearAllBreakPtAction(WFDesktopManager dm, ImageIcon i, String s) {
        super(s, i);
        deskMgr = dm;
        setEnabled(false);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, removes all breakpoints.
     */
    public void actionPerformed(ActionEvent ev) {
        // Needs deskMgr; with the name-only constructor it is null and this throws.
        deskMgr.onRemoveAllBreakPts();
    }
}
