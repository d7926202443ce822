/* Stand-in for the speech recognition SDK (nuance.util.grammar): plain Java, no recognition server. */
package nuance.util.grammar;

import vcommerce.core.util.NonFatalException;
import vcommerce.grammar.Rule;
import vcommerce.grammar.RuleSet;
import vcommerce.sc.DynamicGrammarControl;
import vcommerce.sc.DynamicGrammarHandle;

/** A dynamic grammar given as GSL rules; its main rule is the one named by the grammar name. */
public class CodeDynamicGrammar extends DynamicGrammar {
    private final RuleSet rules;
    private final String name;
    private String config;

    public CodeDynamicGrammar(RuleSet rules, String name) {
        this.rules = rules;
        this.name = name;
    }

    public void setCompilationConfig(String config) { this.config = config; }
    public String getCompilationConfig() { return config; }
    public RuleSet getRuleSet() { return rules; }
    public String getName() { return name; }

    /** "Compiles" the rules: the main rule must be there. */
    public DynamicGrammarHandle getGrammarHandle(DynamicGrammarControl dgc) throws NonFatalException {
        Rule main = rules.getRule(name);
        if (main == null) throw new NonFatalException("grammar " + name + " has no rule " + name);
        String key = "checksum-" + Integer.toHexString(rules.toGSL().hashCode());
        DynamicGrammarHandle h = dgc.getDynamicGrammar(dgc.getPrimaryID(), key);
        if (h == null) dgc.addDynamicGrammar(dgc.getPrimaryID(), key, h = new DynamicGrammarHandle(rules, name, key));
        return h;
    }
}
