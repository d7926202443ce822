package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * This is the EvalAction class to what happens when we press the
 * EvalAction button or the menu option
 * Passes the request on to the desktop manager.
 */
public class EvalAction extends AbstractAction {
    WFDesktopManager deskMgr;
    WFTreeView treeFrame;
    /**
     * Constructor for setting Name
     */
    public EvalAction(String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'E');
        setEnabled(false);

    }

    /**
     * Constructor for setting values
     */
    public EvalAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'E');
        setEnabled(false);
        deskMgr = dm;
    }

    public EvalAction(WFDesktopManager dm, ImageIcon i, String s) {
        super(s, i);
        deskMgr = dm;
        setEnabled(false);
    }


    /**
     * Frame-based instances resolve the desktop manager on first use through the frame's desktop.
     */
    public EvalAction(Object obj,String s) {
        super(s);
        treeFrame =(WFTreeView) obj;
        setEnabled(true);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, calls onEvalAction on the desktop manager.
     */
    public void actionPerformed(ActionEvent ev) {
        if (deskMgr == null) {
            // Throws if the frame is not on a desktop, or if the instance came from the name-only
            // constructor.
            WFDesktopView deskView = (WFDesktopView) (treeFrame.getDesktopPane());
            deskMgr = (WFDesktopManager) (deskView.getDesktopManager());
        }

        deskMgr.onEvalAction();
    }
}
