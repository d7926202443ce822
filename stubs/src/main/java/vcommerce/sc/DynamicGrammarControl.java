/* Stand-in for the speech recognition SDK: plain Java, no recognition server. */
package vcommerce.sc;

import java.util.HashMap;
import java.util.Map;

/** The dynamic grammar database of a speech channel, in memory: keys to grammar handles. */
public class DynamicGrammarControl {
    private final Map grammars = new HashMap();

    public int getPrimaryID() { return 0; }
    public synchronized void addDynamicGrammar(int dbId, String key, DynamicGrammarHandle handle) { grammars.put(key, handle); }
    public synchronized DynamicGrammarHandle getDynamicGrammar(int dbId, String key) { return (DynamicGrammarHandle) grammars.get(key); }
    public synchronized void deleteDynamicGrammar(int dbId, String key) { grammars.remove(key); }
}
