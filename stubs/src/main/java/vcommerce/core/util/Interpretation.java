/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

/** One meaning of a recognised utterance: its slots. */
public class Interpretation {
    private final KVSet slots;

    public Interpretation(KVSet slots) { this.slots = slots; }
    public KVSet getSlots() { return slots; }
    public Object getSlot(String slot) { return slots.getObject(slot); }
    public String toString() { return slots.toString(); }
}
