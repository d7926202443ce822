package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This is the ExitAction class to what happens when we press the
 * Exit button.
 * Exits the application once all views are closed.
 */

public class ExitAction extends AbstractAction
{
    WFDesktopManager dm = null;

    public ExitAction(WFDesktopManager dm, String s)
    {
        super(s);
        putValue(MNEMONIC_KEY,(int)'X');
        this.dm = dm;
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent ev)
    {
        // Exits only when every view agreed to close; if any close is refused, the application
        // keeps running.
        if(dm != null && dm.closeAllViews())
            System.exit(0);
 }
}
