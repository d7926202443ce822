/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

/**
 * The result of a recognition: its type ("RECOGNITION", "NO_SPEECH_TIMEOUT", "REJECT") and, when
 * recognised, the single results.
 */
public class RecResult extends KVSet {
    private final SingleResult[] results;

    public RecResult(String type, SingleResult[] results) {
        setString("type", type);
        this.results = results == null ? new SingleResult[0] : results;
    }
    public String getType() { return getString("type"); }
    public int getNumResults() { return results.length; }
    public SingleResult getSingleResult(int i) { return results[i]; }
    public String toString() { return getType() + (results.length > 0 ? " " + results[0] : ""); }
}
