package com.cisco.wfframework.editor.actions;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Mnemonics;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts disabled and runs the save later on the event thread; failures are logged at debug level
 * and reported to the user in a message dialog.
 */
public class SaveFileAsAction
    extends AbstractAction
    implements Constants, Mnemonics, LogLevels {
  //---------------------- IMPLEMENTATION -----------------------
  WFDesktopManager deskMgr;
  private final Log log;

  /**
   * This constructor leaves deskMgr null, so actionPerformed then fails inside the runnable and
   * only logs and reports the error.
   */
  public SaveFileAsAction() {
    super("Save As...   Ctrl+N");
    this.setEnabled(false);
    this.log = Log.getLog("EDT");
  }

  public SaveFileAsAction(WFDesktopManager mgr, String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('A'));
    deskMgr = mgr;
    this.setEnabled(false);
    this.log = Log.getLog("EDT");
  }

  public void actionPerformed(ActionEvent e) {
    // The save runs after the current event finishes, so the selected frame is read at that later
    // time.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          WFDesktopView dView = (WFDesktopView) deskMgr.getDesktop();
          JComponent treeframe = dView.getSelectedFrame();
          deskMgr.saveWorkflowAs(treeframe);
        }
        catch (Exception e) {
          if (log.isEnabled(DEBUG)) {
            log.debug("EDT_EXCPT", new Object[] {e});
          }
          JOptionPane.showMessageDialog(null, "Save As failed: " + e, "Save As",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    });

  }
}
