/*
 * Resets the palette tree view using the text currently in the desktop's search field, reading
 * both when the event arrives.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.palette.EditorPaletteTreeView;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ResetActionListener implements ActionListener {
    
    /**
     * Leaves both managers null; the field initializers below still run for either constructor.
     */
    public ResetActionListener() {}
    EditorPaletteManager paletteManager = null;
    WFDesktopManager desktopManager = null;
    
    public ResetActionListener(EditorPaletteManager epm, WFDesktopManager dm) {
        paletteManager = epm;
        desktopManager = dm;
    }

    
    public void actionPerformed(ActionEvent ev) 
    {
        EditorPaletteTreeView treeView = paletteManager.getView();
       
        treeView.resetNode(desktopManager.getSearchStepView().getSearchField().getText(), paletteManager);
    }
    
}
