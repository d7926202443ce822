/*
 * Help menu action that asks the help handler to show help for one fixed tag, and beeps and shows
 * an error dialog when that fails with an I/O error.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.HelpHandler;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * This is the ContentsAction class to shows the help screen
 */
public class ContentsAction extends AbstractAction
{
    private static final String helpTag = new String("IVR_HELP_TAG");

    public ContentsAction(String s)
    {
        super(s);
        putValue(MNEMONIC_KEY,(int)'C');
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            HelpHandler.handleHelp(helpTag);
        }
        catch(IOException ex)
        {
            // Only IOException is caught here, and the dialog has no parent component, so Swing
            // centres it on the screen.
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "Help not available", "Help", JOptionPane.ERROR_MESSAGE);
        }
    }
}
