/*
 * Passes the text currently typed in the desktop manager's search step view to the palette tree
 * view, which searches its nodes for it, with the palette manager handed along.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.palette.EditorPaletteTreeView;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SearchActionListener
    implements ActionListener {
  /**
   * Leaves both managers null; actionPerformed dereferences both, so they must be assigned before
   * the listener fires.
   */
  public SearchActionListener() {}

  EditorPaletteManager paletteManager = null;
  WFDesktopManager desktopManager = null;

  public SearchActionListener(EditorPaletteManager palette_mgr, WFDesktopManager desk_mgr) {
    paletteManager = palette_mgr;
    desktopManager = desk_mgr;
  }

  public void actionPerformed(ActionEvent ae) {
    // The text is read at event time, so each search uses the field's current contents.
    EditorPaletteTreeView paletteView = paletteManager.getView();
    paletteView.searchNode(desktopManager.getSearchStepView().getSearchField().getText(), paletteManager);
  }

}
