package com.cisco.file;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * The file system as a store of objects of one class, e.g. scripts: a file chosen in it is
 * turned into the object it holds.
 */
public class FileSystemView extends javax.swing.filechooser.FileSystemView {

    /**
     * The platform's view. Folder creation is handed to it, since this class must supply
     * createNewFolder.
     */
    private static final javax.swing.filechooser.FileSystemView FS = getFileSystemView();

    private final Class type;

    public FileSystemView(Class type) {
        this.type = type;
    }

    public JFileChooser createFileChooser(String dir) {
        // The chooser browses through this view.
        return new JFileChooser(dir, this);
    }

    /**
     * Returns the object the file holds, made from the file by this view's class or by its
     * nearest superclass that can.
     */
    public Object createObject(File f) throws Exception {
        // The search climbs from the view's class to the first class with a public constructor
        // taking a File. An exception thrown by such a constructor ends the search.
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getConstructor(File.class).newInstance(f);
            } catch (NoSuchMethodException e) {
            }
        }
        // Reached when no class up the chain has such a constructor.
        throw new NoSuchMethodException(type.getName() + "(java.io.File)");
    }

    public File createNewFolder(File containingDir) throws IOException {
        return FS.createNewFolder(containingDir);
    }
}
