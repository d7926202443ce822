/* Stand-in for the speech recognition SDK: plain Java, no recognition server. */
package vcommerce.sc;

import vcommerce.grammar.RuleSet;

/** A dynamic grammar stored in the grammar database under its primary key. */
public class DynamicGrammarHandle extends GrammarHandle {
    private final String key;

    public DynamicGrammarHandle(RuleSet rules, String rule, String key) { super(rules, rule); this.key = key; }
    public String getPrimaryKey() { return key; }
}
