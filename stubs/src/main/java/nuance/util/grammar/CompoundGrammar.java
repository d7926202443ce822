/* Stand-in for the speech recognition SDK (nuance.util.grammar): plain Java, no recognition server. */
package nuance.util.grammar;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import nuance.sc.NuanceSOSpeechChannel;
import vcommerce.core.util.VCommerceException;
import vcommerce.grammar.Expression;
import vcommerce.grammar.Rule;
import vcommerce.grammar.RuleSet;
import vcommerce.sc.DynamicGrammarHandle;
import vcommerce.sc.GrammarHandle;

/**
 * Dynamic grammars joined under one rule: each grammar sits behind a gate, and only those whose
 * gate key is the pass-through key are heard.
 */
public class CompoundGrammar extends Grammar {
    public static final String PASSTHROUGH = "checksum-__GATE__PASSTHROUGH__";

    /** A grammar of the compound with its gate. */
    public static class DynamicGrammarInfo {
        private final DynamicGrammar grammar;
        private String gateDBKey;

        DynamicGrammarInfo(DynamicGrammar grammar, String gateDBKey) { this.grammar = grammar; this.gateDBKey = gateDBKey; }
        public DynamicGrammar getDynamicGrammar() { return grammar; }
        public String getGateDBKey() { return gateDBKey; }
        public void setGateDBKey(String key) { gateDBKey = key; }
    }

    protected Map m_grammars = new LinkedHashMap(); // name -> DynamicGrammarInfo
    private String rulename = ".Compound";
    private boolean dirty = true;

    public void addDynamicGrammar(String name, String gateDBKey, DynamicGrammar grammar) {
        m_grammars.put(name, new DynamicGrammarInfo(grammar, gateDBKey));
        dirty = true;
    }

    public DynamicGrammar getDynamicGrammar(String name) {
        DynamicGrammarInfo i = (DynamicGrammarInfo) m_grammars.get(name);
        return i == null ? null : i.getDynamicGrammar();
    }

    public DynamicGrammarInfo getDynamicGrammarInfo(String name) {
        dirty = true;
        return (DynamicGrammarInfo) m_grammars.get(name);
    }

    public void setRulename(String name) { rulename = name; }
    public void setGrammarHandleDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isGrammarHandleDirty() { return dirty; }

    /** A rule set whose main rule takes any one of the passed-through grammars. */
    public GrammarHandle getGrammarHandle(NuanceSOSpeechChannel sc) throws VCommerceException {
        RuleSet rs = new RuleSet();
        Expression.Alternatives alt = new Expression.Alternatives();
        for (Iterator i = m_grammars.values().iterator(); i.hasNext();) {
            DynamicGrammarInfo info = (DynamicGrammarInfo) i.next();
            if (!PASSTHROUGH.equals(info.getGateDBKey())) continue;
            DynamicGrammarHandle h = info.getDynamicGrammar().getGrammarHandle(sc.getDynamicGrammarControl());
            rs.addRuleSet(h.getRuleSet());
            alt.add(new Expression.Reference(h.getRuleName()));
        }
        rs.addRule(new Rule(rulename, alt));
        dirty = false;
        return new GrammarHandle(rs, rulename);
    }
}
