package vcommerce.grammar;

import java.io.Serializable;

/**
 * Stands in for the speech recognition SDK's NL slot filling command <code>&lt;slot value&gt;</code>.
 */
public class NLSlotCommand implements Serializable {
    private final String slot;
    private final NLValue value;

    public NLSlotCommand(String slot, NLValue value) { this.slot = slot; this.value = value; }
    public String getSlotName() { return slot; }
    public NLValue getValue() { return value; }
    public String toString() { return "<" + slot + " " + value + ">"; }
}
