/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

import java.util.Vector;

/** One recognised utterance with its interpretations (each a KVSet of slots). */
public class SingleResult {
    private final String text;
    private final Vector interpretations;

    public SingleResult(String text, Vector interpretations) { this.text = text; this.interpretations = interpretations; }
    public String getRecognizedString() { return text; }
    public int getNumInterpretations() { return interpretations.size(); }
    public Interpretation getInterpretation(int i) { return new Interpretation((KVSet) interpretations.elementAt(i)); }
    public Vector getInterpretations() { return interpretations; }
    public String toString() { return text + " " + interpretations; }
}
