package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Represents a grammar that accepts a single word digit (ZERO, ONE, TWO)
 *
 */
public class SingleDigitWordGrammar
    extends SingleDigitGrammar {

    /**
     * Version for this class's part of the stream, kept separately from the superclass version.
     */
    private static final int CURRENT_VERSION = 1;
    static final long serialVersionUID = 7024926957737645356L;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /** No-arg constructor for subclasses */
    protected SingleDigitWordGrammar() {
        // this is an illegal ctor unless used internally
    }

    /**
     * Basic grammar ctor.
     *
     * @param digit the word digit
     */
    public SingleDigitWordGrammar(char digit) {
        super(digit);
    }

    /**
     * Grammar ctor specifying a tag.
     *
     * @param digit the word digit
     * @param tag the tag to associate with the word digit (can be null)
     */
    public SingleDigitWordGrammar(char digit, String tag) {
        super(digit, tag);
    }

    /**
     * Grammar ctor specifying a locale.
     *
     * @param digit the word digit
     * @param locale the locale for this grammar (can be null)
     */
    public SingleDigitWordGrammar(char digit, Locale locale) {
        super(digit, locale);
    }

    /**
     * Grammar ctor specifying all parameters.
     *
     * @param digit the word digit
     * @param tag the tag to associate with the word digit (can be null)
     * @param locale the locale for this grammar (can be null)
     */
    public SingleDigitWordGrammar(char digit, String tag, Locale locale) {
        // all ctor's use this as the final spot
        super(digit, tag, locale);
    }

    /**
     * Determines if this object is functionally equivalent to the
     * passed object.
     *
     * @param object the object to determine equivalency
     * @return true if equivalent, false if not
     */
    public boolean equals(Object object) {
        // Needs this subclass type as well, so a plain SingleDigitGrammar never equals one of
        // these even with the same digit and tag.
        return (object instanceof SingleDigitWordGrammar &&
                super.equals(object));
    }

    /**
     * Reads only this class's version int; the digit and tag come from the superclass readObject.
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

    /**
     * Still writes a version int although there are no fields, so fields can be added later behind
     * a version check.
     */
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
}
