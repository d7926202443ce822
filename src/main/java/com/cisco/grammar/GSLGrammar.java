package com.cisco.grammar;

import java.util.Locale;

/**
 * A speech grammar in GSL whose recognized value is put in a slot.
 */
public abstract class GSLGrammar extends Grammar {
    /** Length of the "dtmf-" prefix of key words in GSL. */
    public static final int DTMF_PREFIX_LENGTH = "dtmf-".length();

    private final String slot;

    protected GSLGrammar(String slot, Locale locale) {
        super(locale);
        // The slot names the NL slot whose token values are taken as tags when converting to a
        // digit grammar.
        this.slot = slot;
    }

    public String getSlot() {
        return slot;
    }
}
