package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Creates a new workflow through the desktop manager; blankOnly is passed on unchanged.
 */
public class NewFileAction extends AbstractAction {

	EditorPaletteManager paletteMgr;
	WFDesktopManager desktopMgr;
    boolean blankOnly=true;

    
	/**
	 * Has no managers and stays disabled; choosing it would throw.
	 */
	public NewFileAction() {
		super("New   Ctrl+N");
		setEnabled(false);
	}

  // Create an action with the specified label.
  public NewFileAction( EditorPaletteManager epm, WFDesktopManager dm, String s, boolean bOnly) {

    super(s);
    blankOnly=bOnly;
    putValue("MnemonicKey", new Integer(KeyEvent.VK_N));
    System.out.println("Value of Accelerator is:"+getValue("AcceleratorKey"));
    setEnabled(true);  
    paletteMgr=epm;
    desktopMgr=dm;
  }

  // Create an action with the specified image and label.
  public NewFileAction( EditorPaletteManager epm, WFDesktopManager dm, ImageIcon i, String s) {

    super(s, i);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_N));
    setEnabled(true);  
    paletteMgr=epm;
    desktopMgr=dm;
  }

  // Create a new workflow.
  // This method is called when the menu item is selected.
  public void actionPerformed(ActionEvent ev) {
  	
                // Any failure is only printed, so the user sees no error.
                try {
                	desktopMgr.createNewWorkflow(blankOnly);
                } catch(Exception ex) {
                	ex.printStackTrace();
                }
        
  }
}
