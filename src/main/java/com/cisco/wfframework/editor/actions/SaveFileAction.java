package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Saves the workflow in the selected desktop frame.
 */
public class SaveFileAction extends AbstractAction {

	WFDesktopManager deskMgr;

    /**
     * Has no manager and stays disabled.
     */
    public SaveFileAction() {
       super("Save   Ctrl+S");
       setEnabled(false);
    }

    // Create an action with the specified label
    public SaveFileAction( WFDesktopManager dm, String s) {
      super(s);
      putValue("MnemonicKey", new Integer(KeyEvent.VK_S));
      deskMgr=dm;
	   setEnabled(false);
    }

    // Create an action with the specified image and label.
    public SaveFileAction(  WFDesktopManager dm, ImageIcon i, String s) {
  
      super(s, i);
      putValue("MnemonicKey", new Integer(KeyEvent.VK_S));
      deskMgr=dm;
	  setEnabled(false);
    }

  // Save the workflow of the selected frame.
  // This method is called when the menu item is selected.
  public void actionPerformed(ActionEvent ev) {

        // Runs later on the event thread, so the frame is the one selected when it runs.
        Runnable r = new Runnable() {
  		public void run() {
                try {
                	// Requires the desktop to be a WFDesktopView; otherwise the cast throws.
                	WFDesktopView deskView = (WFDesktopView) deskMgr.getDesktop();
	                JComponent treeframe = deskView.getSelectedFrame();
                    // With no frame selected, null is passed on unchanged.
                    deskMgr.saveWorkflow(treeframe);
                } catch(Exception ex) {
                	// Save failures are printed and reported to the user in a dialog.
                	ex.printStackTrace();
                	JOptionPane.showMessageDialog(null,
                		"The workflow could not be saved: " + ex.getMessage(),
                		"Save", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    	SwingUtilities.invokeLater(r);
        
    }
}
