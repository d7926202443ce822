package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Generated prompt for days of the week.
 *
 */
public class GeneratedDayOfWeek
    extends GeneratedPrompt {

    /** The namespace for this prompt */
    public static final String TYPE = "dow";

    /** The name of the default constructor */
    public static final String DEFAULT_CTOR = "default";

    private static final int CURRENT_VERSION = 1;
    static final long serialVersionUID = 71946392975000532L;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /** Returns the constructors supported by this prompt */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
        // Two forms: a Date, or a day given as a Number.
        return new GeneratedPrompt.Constructor[] {
            new GeneratedPrompt.Constructor("dow", "default",
                new GeneratedPrompt.Field("date", dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass)),
            new GeneratedPrompt.Constructor("dow", "day",
                new GeneratedPrompt.Field("day", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass)),
        };
    }

    /** ctor for "date" */
    public GeneratedDayOfWeek(Date date) {
        super("dow", date);
    }

    /** ctor for "day" */
    public GeneratedDayOfWeek(int day) {
        // The day is boxed to Integer so it fits the Number field type of "day".
        super("dow", new Integer(day));
    }

    /** ctor for "day" */
    public GeneratedDayOfWeek(Number day) {
        super("dow", day);
    }

    /** Generic ctor for new values */
    public GeneratedDayOfWeek(Object[] values) {
        super("dow", values);
    }

    /** setArgs for "date" */
    public void setArgs(Date date) {
        setArgs(new Object[] { date });
    }

    /** setArgs for "day" */
    public void setArgs(int day) {
        setArgs(new Object[] { new Integer(day) });
    }

    /** setArgs for "day" */
    public void setArgs(Number day) {
        setArgs(new Object[] { day });
    }

    /**
     * Reads the version check only; this class has no fields of its own to restore.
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

     /** Cached java.util.Date class */
     static Class dateClass = null;

     /** Cached java.lang.Number class */
     static Class numberClass = null;

 }
