/*
 * Opens the editor options dialog for a palette manager, then hands that same manager to the
 * returned dialog.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Mnemonics;
import com.cisco.wfframework.editor.options.OptionsDialog;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class OptionsAction extends AbstractAction
	implements LogLevels, Constants, Mnemonics {

        EditorPaletteManager editorPaletteManager;
        
        /**
         * Only the (manager, String) constructor assigns a logger, so the field stays null for the
         * other two and actionPerformed checks it before logging.
         */
        private Log log = null;
        
  public OptionsAction( String s) {
    super(s);
    setEnabled(true);  
  }

  public OptionsAction(EditorPaletteManager epm, String s) {
    super(s);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_O));
    editorPaletteManager = epm;
    setEnabled(true);  
        log = Log.getLog("EDT");
  }

  public OptionsAction( EditorPaletteManager epm, ImageIcon i, String s) {

    super(s, i);
    putValue("MnemonicKey", new Integer(KeyEvent.VK_O));
    editorPaletteManager = epm;
    setEnabled(true);  
  }

  public void actionPerformed(ActionEvent ev) {
  if (log != null)
  log.debug("************* Options actionPerformed");
    // For the String-only constructor the manager is null and is passed on as it is.
    OptionsDialog oDlg = OptionsDialog.openDialog(editorPaletteManager);
    oDlg.setEditorPaletteManager(editorPaletteManager);
  }
}
