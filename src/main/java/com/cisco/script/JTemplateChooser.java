package com.cisco.script;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Chooses a script template: the templates are kept by category in the folder
 * <code>Templates</code> under the install root (system property <code>InstallPath</code>).
 */
public class JTemplateChooser extends JFileChooser {

    public JTemplateChooser() {
        // Opens in the templates folder, which falls under the working folder when InstallPath is
        // unset.
        super(getTemplates());
        setDialogTitle("New Script from Template");
        setFileFilter(new FileNameExtensionFilter("Script templates (*.aef)", "aef"));
    }

    /**
     * Also used by Script.getBlankTemplates, so both look in the same folder.
     */
    static File getTemplates() {
        return new File(System.getProperty("InstallPath", System.getProperty("user.dir")), "Templates");
    }

    public int showDialog(Component parent) {
        // The approve button reads "New".
        return showDialog(parent, "New");
    }
}
