package com.cisco.file;

import com.cisco.script.Script;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The kinds of files the choosers show, by the class of object the files hold.
 */
public class File {

    /**
     * Returns the filters for files holding objects of the class, null if it has none.
     */
    public static FileFilter[] getFiltersFor(Class type) {
        // Subclasses of Script get the same filter. Any other class gets null.
        if (Script.class.isAssignableFrom(type))
            return new FileFilter[] {new FileNameExtensionFilter("Scripts (*.aef)", "aef")};
        return null;
    }
}
