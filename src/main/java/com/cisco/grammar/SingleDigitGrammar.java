package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Represents a grammar that accepts a single digit, optionally
 * associated with a tag.
 */
public class SingleDigitGrammar
    extends DigitGrammar {
    /**
     * Version number written ahead of this class's own fields; readObject accepts only this value,
     * so raising it makes every older stream fail.
     */
    private static final int CURRENT_VERSION = 1;
    static final long serialVersionUID = 1319669319010436636L;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /** No-arg constructor for subclasses */
    protected SingleDigitGrammar() {
        // this is an illegal ctor unless used internally
        throw new IllegalStateException("invalid ctor");
    }

    /**
     * Basic grammar ctor.
     *
     * @param digit the digit
     */
    public SingleDigitGrammar(char digit) {
        // Funnels through the full constructor so the digit check runs in one place; tag and
        // locale stay null.
        this(digit, null, null);
    }

    /**
     * Grammar ctor specifying a tag.
     *
     * @param digit the digit
     * @param tag the tag to associate with the digit (can be null)
     */
    public SingleDigitGrammar(char digit, String tag) {
        this(digit, tag, null);
    }

    /**
     * Grammar ctor specifying a locale.
     *
     * @param digit the digit
     * @param locale the locale for this grammar (can be null)
     */
    public SingleDigitGrammar(char digit, Locale locale) {
        this(digit, null, locale);
    }

    /**
     * Grammar ctor specifying all parameters.
     *
     * @param digit the digit
     * @param tag the tag to associate with the digit (can be null)
     * @param locale the locale for this grammar (can be null)
     */
    public SingleDigitGrammar(char digit, String tag, Locale locale) {
        // all ctor's use this as the final spot
        super(locale);
        // Called only for its check: an invalid digit throws IllegalArgumentException before any
        // field is set, and the index it returns is discarded.
        DigitGrammar.digitToIndex(digit); // throws IAE
        this.digit = digit;
        this.tag = tag;
    }

    /** digit to respond to */
    private char digit;

    /**
     * Sets the digit for this grammar.
     *
     * @param digit the single digit to respond to
     */
    public final void setDigit(char digit) {
        // Validates before assigning, so a rejected digit leaves the old one in place.
        DigitGrammar.digitToIndex(digit); // throws IAE
        this.digit = digit;
    }

    /**
     * Returns the digit that this grammar matches.
     *
     * @return the digit
     */
    public final char getDigit() {
        return this.digit;
    }

    /** optional tag to associate with the digit */
    private String tag;

    /**
     * Sets the optional tag to associate with the digit.
     *
     * @param tag the optional tag to associate with the digit
     */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the optional tag associated with the digit.
     *
     * @return the optional tag
     */
    public final String getTag() {
        return this.tag;
    }

    /**
     * {@inheritDoc}
     */
    public String getDigits() {
        return String.valueOf(this.digit);
    }

    /**
     * {@inheritDoc}
     */
    public String getTag(char digit) {
        if (digit == this.digit) {
            return this.tag;
        } else {
            // A non-matching digit is still validated, so an invalid digit throws rather than
            // quietly yielding null.
            DigitGrammar.digitToIndex(digit); // throws IAE
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDefined(char digit) {
        if (digit == this.digit) {
            return true;
        } else {
            // Same rule as getTag(char): a digit that is not valid throws instead of returning
            // false.
            DigitGrammar.digitToIndex(digit); // throws IAE
            return false;
        }
    }

    /**
     * Determines if this object is functionally equivalent to the
     * passed object.
     *
     * @param object the object to determine equivalency
     * @return true if equivalent, false if not
     */
    public boolean equals(Object object) {
        // The instanceof test also rejects null, and the superclass state must match too.
        if (!(object instanceof SingleDigitGrammar) ||
            !super.equals(object)) {
            return false;
        }

        // check the digit and tag
        SingleDigitGrammar sdg = (SingleDigitGrammar)object;
        // The tag is compared null-safely, so two grammars with null tags and the same digit are
        // equal.
        if (this.digit != sdg.digit ||
            ((this.tag == null? sdg.tag != null: !this.tag.equals(sdg.tag)))) {
            return false;
        }

        // they seem the same
        return super.equals(object);
    }

    /**
     * Returns a hash code for this object.
     *
     * @return a hash code for this object
     */
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; a null tag leaves the hash
        // unchanged.
        int sh = super.hashCode() ^ (int)this.digit;
        if (this.tag != null) {
            sh ^= this.tag.hashCode();
        }
        return sh;
    }

    /**
     * Returns a legible representation of this object.
     *
     * @return a legible representation of this object
     */
    public String toString() {
        String tag = this.tag;
        // With no tag this gives just the digit, for example "5"; with tag "yes" it gives "5:yes".
        return tag == null? String.valueOf(this.digit):
            new StringBuffer()
            .append(this.digit)
            .append(":")
            .append(tag)
            .toString();
    }

    /**
     * Expects the version int first, then the fields in the order writeObjectCurrentVersion writes
     * them.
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
        // Restored without digitToIndex, so a stream can bring back a digit the setter would
        // reject.
        this.digit = in.readChar();
        this.tag = (String)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        // The digit and then the tag; this order must match readObjectCurrentVersion exactly.
        out.writeChar(this.digit);
        out.writeObject(this.tag);
    }

    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // no previous versions, so just exception
        throw new IOException("unsupported version format: " + version);
    }
}
