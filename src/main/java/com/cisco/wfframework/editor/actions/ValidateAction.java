/*
 * Validates the workflow in the selected editor frame and shows the outcome. It asks the desktop
 * manager for compile errors and warnings, then clears the frame's view info out-objects and the
 * output list. It refills both with errors, then warnings, each group under a header line in the
 * list. A success dialog appears only when there are no errors, so warnings alone still count as
 * success. The cursor is reset to the default in a finally block, whatever the outcome.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.editor.workflow.WFWorkflowViewInfo;
import com.cisco.wfframework.obj.WFCompilationResult;
import com.cisco.wfframework.obj.WFCompileError;
import com.cisco.wfframework.obj.WFWorkflow;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ValidateAction
    extends AbstractAction {
  WFDesktopManager desktop;

  public ValidateAction() {
    super("Validate");
    this.setEnabled(false);
  }

  public ValidateAction(WFDesktopManager dmgr, String name) {
    super(name);
    this.putValue(Action.MNEMONIC_KEY, new Integer('V'));
    desktop = dmgr;
    this.setEnabled(false);
  }

  /**
   * The casts assume the manager's parent is the Editor, the selected frame is a WFTreeView and
   * the output list uses a DefaultListModel. A mismatch throws ClassCastException, which
   * propagates after the finally block resets the cursor.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      ( (Editor) desktop.getParent()).setCursor(Cursor.DEFAULT_CURSOR);
      WFDesktopView deskView = (WFDesktopView) desktop.getDesktop();
      JComponent treeframe = deskView.getSelectedFrame();
      WFWorkflowViewInfo viewInfo = ( (WFTreeView) treeframe).getWFViewInfo();
      WFWorkflow workflow = viewInfo.getWorkflow();
      // Results are computed before anything is cleared, so a throw here leaves the previous
      // output list and out-objects as they were.
      WFCompilationResult compileResult = desktop.findCompileErrors(workflow);
      viewInfo.clearOutObjects();
      ( (DefaultListModel) desktop.getOutputView().getListView().getModel()).
          removeAllElements();
      // Example: two errors and one warning give the list "VALIDATION ERRORS:", e1, e2,
      // "VALIDATION WARNINGS:", w1, with no success dialog.
      if (compileResult.getAllCompileErrors().size() != 0) {
        ( (DefaultListModel) desktop.getOutputView().getListView().getModel()).
            addElement("VALIDATION ERRORS:");
        Enumeration dataErrEnumeration = compileResult.getAllCompileErrors().
            elements();
        WFCompileError compileError = null;
        while (dataErrEnumeration.hasMoreElements()) {
          compileError = (WFCompileError) dataErrEnumeration.nextElement();
          // Each error goes to both the view info and the list, so the two hold the same entries
          // in the same order, less the header lines.
          viewInfo.addOutObject(compileError);
          ( (DefaultListModel)
           desktop.getOutputView().getListView().getModel()).addElement(
              compileError);
        }
      }
      if (compileResult.getCompileWarnings().size() != 0) {
        ( (DefaultListModel) desktop.getOutputView().getListView().getModel()).
            addElement("VALIDATION WARNINGS:");
        Enumeration ctrlErrEnumeration = compileResult.getCompileWarnings().
            elements();
        WFCompileError compileError = null;
        while (ctrlErrEnumeration.hasMoreElements()) {
          compileError = (WFCompileError) ctrlErrEnumeration.nextElement();
          viewInfo.addOutObject(compileError);
          ( (DefaultListModel)
           desktop.getOutputView().getListView().getModel()).addElement(
              compileError);
        }
      }
      // With zero errors but some warnings, the warnings stay listed and the success dialog still
      // appears.
      if (compileResult.getAllCompileErrors().size() == 0) {
        JOptionPane.showMessageDialog( (Editor) desktop.getParent(),
                                      "Script validation succeeded",
                                      "Script Editor", JOptionPane.INFORMATION_MESSAGE);
      }
    }
    finally {
      ( (Editor) desktop.getParent()).setCursor(Cursor.DEFAULT_CURSOR);
    }
  }
}
