package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.frame.WFEditorProperties;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.obj.WFWorkflow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class PropertiesFileAction extends AbstractAction {

	WFDesktopManager deskMgr;

    /**
     * Has no manager, so firing this form does nothing.
     */
    public PropertiesFileAction( String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_I));
	   setEnabled(false);
    }

    public PropertiesFileAction( WFDesktopManager dm, String s) {
       super(s);
       putValue("MnemonicKey", new Integer(KeyEvent.VK_I));
       deskMgr=dm;
	   setEnabled(false);
    }
    
  	public void actionPerformed(ActionEvent ev) {
   		if (deskMgr!=null) {
       	    WFTreeView treeFrame = deskMgr.getSelectedTreeView();
	        // When no view is selected, nothing is shown.
	        if (treeFrame != null) {
	            WFWorkflow wf = treeFrame.getWorkflow();
	            WFEditorProperties wfeProps = new WFEditorProperties(wf);
	            wfeProps.show();	
	        }  	    
       	}
   }
   
}
