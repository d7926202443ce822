package com.cisco.grammar;

import java.io.File;
import java.util.Locale;

/**
 * A GSL grammar kept in a file.
 */
public class GSLFileGrammar extends GSLGrammar {
    private final File file;

    public GSLFileGrammar(String slot, File file) {
        this(slot, file, null);
    }

    public GSLFileGrammar(String slot, File file, Locale locale) {
        super(slot, locale);
        // The file is only stored; it is first read when the grammar is parsed into a rule set.
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String toString() {
        return "GSLFileGrammar[" + getSlot() + "," + file + "]";
    }
}
