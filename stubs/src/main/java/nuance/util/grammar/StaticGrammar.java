/* Stand-in for the speech recognition SDK (nuance.util.grammar): plain Java, no recognition server. */
package nuance.util.grammar;

import nuance.sc.NuanceSOSpeechChannel;
import vcommerce.grammar.RuleSet;
import vcommerce.sc.GrammarHandle;

/** A rule of the recognition package loaded by the channel; here the package holds no rules. */
public class StaticGrammar extends Grammar {
    private final String rule;

    public StaticGrammar(String rule) { this.rule = rule; }
    public String getRuleName() { return rule; }
    /**
     * The rule set is always empty, so recognising against a static grammar in this stub always
     * ends in REJECT. The SDK uses the named rule of the loaded package.
     */
    public GrammarHandle getGrammarHandle(NuanceSOSpeechChannel sc) { return new GrammarHandle(new RuleSet(), rule); }
}
