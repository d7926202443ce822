/*
 * Describes and builds date prompts under the "date" namespace. getConstructors lists the accepted
 * argument forms as named, typed field lists, and each field's Class is resolved by classForName
 * on first use and cached in a static field. The constructors and setArgs overloads box primitive
 * arguments and pass the values, in field order, to GeneratedPrompt under that same namespace.
 * Serialization writes and checks only a version int for this class level, because the class adds
 * no fields of its own.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Generated prompt for dates.
 *
 */
public class GeneratedDate
    extends GeneratedPrompt {

    /** The namespace for this prompt */
    public static final String TYPE = "date";

    /** The name of the default constructor */
    public static final String DEFAULT_CTOR = "default";

    /**
     * Version marker written ahead of this class's serialized data. readObject accepts only this
     * exact value, so changing it makes streams written with the old value fail with an
     * IOException.
     */
    private static final int CURRENT_VERSION = 1;
    /**
     * Fixed so that Java serialization's class compatibility check does not change when the class
     * is recompiled. It is separate from the int version that writeObject writes.
     */
    static final long serialVersionUID = 74326703099803866L;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /** Returns the constructors supported by this prompt */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
        // A new array of descriptors is built on each call. Forms of the same length differ only
        // by field class: year.month takes two Numbers, while date.skip takes a Date and then a
        // Boolean.
        return new GeneratedPrompt.Constructor[] {
            new GeneratedPrompt.Constructor("date", "default",
                new GeneratedPrompt.Field("date", dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass)),
            new GeneratedPrompt.Constructor("date", "date.skip", new GeneratedPrompt.Field[] {
                new GeneratedPrompt.Field("date", dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass),
                new GeneratedPrompt.Field("skip.current.year", booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass),
            }),
            new GeneratedPrompt.Constructor("date", "year",
                new GeneratedPrompt.Field("year", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass)),
            new GeneratedPrompt.Constructor("date", "year.month", new GeneratedPrompt.Field[] {
                new GeneratedPrompt.Field("year", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("month", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
            }),
            new GeneratedPrompt.Constructor("date", "year.month.skip", new GeneratedPrompt.Field[] {
                new GeneratedPrompt.Field("year", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("month", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("skip.current.year", booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass),
            }),
            new GeneratedPrompt.Constructor("date", "year.month.day", new GeneratedPrompt.Field[] {
                new GeneratedPrompt.Field("year", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("month", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("day", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
            }),
            new GeneratedPrompt.Constructor("date", "year.month.day.skip", new GeneratedPrompt.Field[] {
                new GeneratedPrompt.Field("year", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("month", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("day", numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass),
                new GeneratedPrompt.Field("skip.current.year", booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass),
            }),
        };
    }

    /** ctor for "date" */
    public GeneratedDate(Date date) {
        // Single-value form matching the default descriptor. The Date is passed on as given.
        super("date", date);
    }

    /** ctor for "date,skip" */
    public GeneratedDate(Date date,
                         boolean skipCurrentYear) {
        // The primitive flag is boxed so the pair is (Date, Boolean), matching the field classes
        // of date.skip.
        super("date", date, new Boolean(skipCurrentYear));
    }

    /** ctor for "date,skip" */
    public GeneratedDate(Date date,
                         Boolean skipCurrentYear) {
        super("date", date, skipCurrentYear);
    }

    /** ctor for "year" */
    public GeneratedDate(int year) {
        // Boxed to Integer, which is a Number, so it fits the year field; for example, 1999
        // becomes the single value Integer(1999).
        super("date", new Integer(year));
    }

    /** ctor for "year" */
    public GeneratedDate(Number year) {
        super("date", year);
    }

    /** ctor for "year,skip" */
    public GeneratedDate(Number year,
                         boolean skipCurrentYear) {
        // Produces two values, a Number followed by a Boolean. This is the same count as
        // year.month, but the second value has a different class.
        super("date", year, new Boolean(skipCurrentYear));
    }

    /** ctor for "year,skip" */
    public GeneratedDate(Number year,
                         Boolean skipCurrentYear) {
        super("date", year, skipCurrentYear);
    }

    /** ctor for "year.month" */
    public GeneratedDate(int year,
                         int month) {
        // Both ints are boxed in order, so 1999 and 12 give the values Integer(1999) and
        // Integer(12).
        super("date", new Integer(year),
                      new Integer(month));
    }

    /** ctor for "year.month.skip" */
    public GeneratedDate(int year,
                         int month,
                         boolean skipCurrentYear) {
        super("date", new Integer(year),
                      new Integer(month),
                      new Boolean(skipCurrentYear));
    }

    /** ctor for "year.month" */
    public GeneratedDate(Number year,
                         Number month) {
        super("date", year, month);
    }

    /** ctor for "year.month.skip" */
    public GeneratedDate(Number year,
                         Number month,
                         boolean skipCurrentYear) {
        super("date", year, month, new Boolean(skipCurrentYear));
    }

    /** ctor for "year.month.skip" */
    public GeneratedDate(Number year,
                         Number month,
                         Boolean skipCurrentYear) {
        super("date", year, month, skipCurrentYear);
    }

    /** ctor for "year.month.day" */
    public GeneratedDate(int year,
                         int month,
                         int day) {
        super("date", new Integer(year),
                      new Integer(month),
                      new Integer(day));
    }

    /** ctor for "year.month.day.skip" */
    public GeneratedDate(int year,
                         int month,
                         int day,
                         boolean skipCurrentYear) {
        // The four values are packed into one array in the field order of year.month.day.skip and
        // passed through the array form of the superclass constructor.
        super("date", new Object[] { new Integer(year),
                                     new Integer(month),
                                     new Integer(day),
                                     new Boolean(skipCurrentYear) });
    }

    /** ctor for "year.month.day" */
    public GeneratedDate(Number year,
                         Number month,
                         Number day) {
        super("date", year, month, day);
    }

    /** ctor for "year.month.day.skip" */
    public GeneratedDate(Number year,
                         Number month,
                         Number day,
                         boolean skipCurrentYear) {
        super("date", new Object[] { year, month, day, new Boolean(skipCurrentYear) });
    }

    /** ctor for "year.month.day.skip" */
    public GeneratedDate(Number year,
                         Number month,
                         Number day,
                         Boolean skipCurrentYear) {
        super("date", new Object[] { year, month, day, skipCurrentYear });
    }

    /** Generic ctor for new values */
    public GeneratedDate(Object[] values) {
        // The array is handed on as given, with no check of its length or element types here.
        super("date", values);
    }

    /** setArgs for "date" */
    public void setArgs(Date date) {
        // Each setArgs overload builds a fresh array laid out like the matching constructor and
        // delegates to the inherited array form. Replacing the arguments therefore follows the
        // same layout as construction.
        setArgs(new Object[] { date });
    }

    /** setArgs for "date,skip" */
    public void setArgs(Date date,
                        boolean skipCurrentYear) {
        setArgs(new Object[] { date,
                               new Boolean(skipCurrentYear) });
    }

    /** setArgs for "date,skip" */
    public void setArgs(Date date,
                        Boolean skipCurrentYear) {
        setArgs(new Object[] { date, skipCurrentYear });
    }

    /** setArgs for "year.month" */
    public void setArgs(int year,
                        int month) {
        setArgs(new Object[] { new Integer(year),
                               new Integer(month) });
    }

    /** setArgs for "year.month.skip" */
    public void setArgs(int year,
                        int month,
                        boolean skipCurrentYear) {
        // The boxed flag is appended after year and month, so the three values line up with the
        // year.month.skip fields.
        setArgs(new Object[] { new Integer(year),
                               new Integer(month),
                               new Boolean(skipCurrentYear) });
    }

    /** setArgs for "year.month" */
    public void setArgs(Number year,
                        Number month) {
        setArgs(new Object[] { year, month });
    }

    /** setArgs for "year.month.skip" */
    public void setArgs(Number year,
                        Number month,
                        boolean skipCurrentYear) {
        setArgs(new Object[] { year, month, new Boolean(skipCurrentYear) });
    }

    /** setArgs for "year.month.skip" */
    public void setArgs(Number year,
                        Number month,
                        Boolean skipCurrentYear) {
        setArgs(new Object[] { year, month, skipCurrentYear });
    }

    /** setArgs for "year.month.day" */
    public void setArgs(int year,
                        int month,
                        int day) {
        setArgs(new Object[] { new Integer(year),
                               new Integer(month),
                               new Integer(day) });
    }

    /** setArgs for "year.month.day.skip" */
    public void setArgs(int year,
                        int month,
                        int day,
                        boolean skipCurrentYear) {
        setArgs(new Object[] { new Integer(year),
                               new Integer(month),
                               new Integer(day),
                               new Boolean(skipCurrentYear) });
    }

    /** setArgs for "year.month.day" */
    public void setArgs(Number year,
                        Number month,
                        Number day) {
        setArgs(new Object[] { year, month, day });
    }

    /** setArgs for "year.month.day.skip" */
    public void setArgs(Number year,
                        Number month,
                        Number day,
                        boolean skipCurrentYear) {
        setArgs(new Object[] { year, month, day, new Boolean(skipCurrentYear) });
    }

    /** setArgs for "year.month.day.skip" */
    public void setArgs(Number year,
                        Number month,
                        Number day,
                        Boolean skipCurrentYear) {
        // The Boolean is passed as given, so a null flag stays null. The primitive overloads, by
        // contrast, always supply TRUE or FALSE.
        setArgs(new Object[] { year, month, day, skipCurrentYear });
    }

    /**
     * Java serialization calls this for this class level only; superclass state is read at its own
     * level. The version int is read before anything else, mirroring writeObject.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // read the version ID
        int v = in.readInt();
        // Any value other than the current version, such as 2 or 0, goes to the incompatible path.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            // This call always throws, ending deserialization of the object.
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * The version int must be written before any other data, so that readObject, which reads it
     * first, stays in step with the stream.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException {

        // write the version ID
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads nothing, matching writeObjectCurrentVersion. Any field added later must be read here
     * in the same order it is written there.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // no fields of its own
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {

        // no fields of its own
    }

    /**
     * Receives the rejected version so the message can name it, for example "unsupported version
     * format: 2".
     */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // no previous versions, so just exception
        throw new IOException("unsupported version format: " + version);
    }

     /** Used to avoid loading of classes until runtime */
     static Class classForName(String className) {
         try {
             // Class.forName with one argument uses the class loader that defined this class and
             // initializes the named class if needed.
             return Class.forName(className);
         } catch (ClassNotFoundException e) {
             // ClassNotFoundException is checked, so it is rethrown as the unchecked
             // NoClassDefFoundError carrying the same message. This lets getConstructors call this
             // method inline in field initializers; the original exception is not attached as a
             // cause.
             throw new NoClassDefFoundError(e.getMessage());
         }
     }

     /** Cached java.util.Date class */
     static Class dateClass = null;

     /** Cached java.lang.Boolean class */
     static Class booleanClass = null;

     /** Cached java.lang.Number class */
     static Class numberClass = null;

 }
