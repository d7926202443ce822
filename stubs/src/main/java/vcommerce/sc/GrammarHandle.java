/* Stand-in for the speech recognition SDK: plain Java, no recognition server. */
package vcommerce.sc;

import vcommerce.grammar.RuleSet;

/** A grammar made ready on a speech channel: its rules and the name of its main rule. */
public class GrammarHandle {
    private final RuleSet rules;
    private final String rule;

    public GrammarHandle(RuleSet rules, String rule) { this.rules = rules; this.rule = rule; }
    public RuleSet getRuleSet() { return rules; }
    public String getRuleName() { return rule; }
}
