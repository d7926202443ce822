package com.cisco.wfframework.editor.actions;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Mnemonics;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Opens a workflow file through the desktop manager and shows an error dialog when loading fails.
 */
public class OpenFileAction extends AbstractAction
	implements LogLevels, Constants, Mnemonics {

        WFDesktopManager deskManager;
        
        private Log log = Log.getLog("EDT");
        
  /**
   * Has no manager and stays disabled; running it would only reach the error dialog.
   */
  public OpenFileAction() {

    super("Open   Ctrl+O");
    setEnabled(false);
  }

  // Create an action with the specified label
  public OpenFileAction( WFDesktopManager mgr, String s) {
    super(s);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_O));
    deskManager = mgr;
    setEnabled(true);  
  }

  // Create an action with the specified image and label.
  public OpenFileAction( WFDesktopManager mgr, ImageIcon i, String s) {

    super(s, i);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_O));
    deskManager = mgr;
    setEnabled(true);  
  }

  // Open a workflow.
  // Perform this action from the event-dispatching thread so
  // it runs when no other events are being processed.
  // This method is called when the menu item is selected.
  public void actionPerformed(ActionEvent ev) {
        // Loading and error reporting both run later on the event thread, so failures stay on that
        // thread.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    deskManager.openWorkflow();
                } catch(Exception ex) {
                    // The full trace goes to the debug log only; the user sees just the beep and
                    // dialog.
                    if (log.isEnabled(DEBUG)) {
                        log.debug("Failed to load script file; "+ex.getMessage(), ex);
                    }
                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(null,
                    "Failed to load script file; \n"+ex, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    
        // Queued rather than run, so the menu event finishes before the open starts.
        SwingUtilities.invokeLater(r);
    }
}
