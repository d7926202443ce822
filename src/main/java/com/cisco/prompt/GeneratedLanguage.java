package com.cisco.prompt;

import com.cisco.text.LocaleFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Generated prompt for languages.
 *
 */
public class GeneratedLanguage
    extends GeneratedPrompt {

    /** The namespace for this prompt */
    public static final String TYPE = "language";

    /** The name of the default constructor */
    public static final String DEFAULT_CTOR = "default";

    private static final int CURRENT_VERSION = 1;
    static final long serialVersionUID = -2604839139026767642L;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /** Returns the constructors supported by this prompt */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
        // Only one form is declared, taking a Locale.
        return new GeneratedPrompt.Constructor[] {
            new GeneratedPrompt.Constructor("language", "default",
                new GeneratedPrompt.Field("language", localeClass == null ? (localeClass = classForName("java.util.Locale")) : localeClass)),
        };
    }

    /** ctor for "language" */
    public GeneratedLanguage(Locale language) {
        super("language", language);
    }

    /** ctor for "language" (parse form) */
    public GeneratedLanguage(String language) {
        // The string is parsed with LocaleFormat before it is stored, so the value held is a
        // Locale and not the text.
        super("language", LocaleFormat.parseLocale(language));
    }

    /** ctor for "language" */
    public GeneratedLanguage(Object language) {
        // Takes any Object unchanged, with no parsing or type check. Overload resolution picks the
        // Locale and String constructors first for those static types.
        super("language", language);
    }

    /** setArgs for "language" */
    public void setArgs(Locale language) {
        setArgs(new Object[] { language });
    }

    /** setArgs for "language" (parse) */
    public void setArgs(String language) {
        // Parsed here in the same way as in the String constructor.
        setArgs(new Object[] { LocaleFormat.parseLocale(language) });
    }

    /**
     * Only the version int is read here; anything other than 1 throws IOException.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // read the version ID
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {

        // write the version ID
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // no fields of its own
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {

        // no fields of its own
    }

    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // no previous versions, so just exception
        throw new IOException("unsupported version format: " + version);
    }

     /** Used to avoid loading of classes until runtime */
     static Class classForName(String className) {
         try {
             return Class.forName(className);
         } catch (ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
         }
     }

     /** Cached java.util.Locale class */
     static Class localeClass = null;

 }
