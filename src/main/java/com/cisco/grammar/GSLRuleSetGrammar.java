package com.cisco.grammar;

import java.io.IOException;
import java.util.Locale;

import vcommerce.grammar.ParseException;
import vcommerce.grammar.Rule;
import vcommerce.grammar.RuleSet;

/**
 * A GSL grammar held as a parsed rule set; its main rule is the first public (".") rule, else the
 * first rule.
 */
public class GSLRuleSetGrammar extends GSLGrammar {
    private final RuleSet ruleSet;

    public GSLRuleSetGrammar(String slot, RuleSet ruleSet, Locale locale) {
        super(slot, locale);
        // The rule set is held by reference, so later changes to it show through. toRuleSet hands
        // out a copy instead.
        this.ruleSet = ruleSet;
    }

    public RuleSet getRuleSet() {
        return ruleSet;
    }

    public Rule getMainRule() throws GrammarException {
        return getMainRule(ruleSet);
    }

    public static Rule getMainRule(RuleSet rs) throws GrammarException {
        // A "." rule anywhere beats the first rule. The empty check can follow the loop, because
        // the loop does nothing when there are zero rules.
        for (int i = 0; i < rs.numRules(); i++) {
            if (rs.getRule(i).getName().startsWith(".")) {
                return rs.getRule(i);
            }
        }
        if (rs.numRules() == 0) {
            throw new GrammarException("no rules in grammar");
        }
        return rs.getRule(0);
    }

    /** Parses a GSL grammar into a new rule set (a copy for a rule set grammar). */
    public static RuleSet toRuleSet(GSLGrammar grammar) throws GrammarException {
        if (grammar instanceof GSLRuleSetGrammar) {
            // The set is copied because callers rename rules and strip slots in the result, and
            // those changes must not reach this grammar.
            return ((GSLRuleSetGrammar)grammar).ruleSet.copy();
        }
        RuleSet rs = new RuleSet();
        try {
            if (grammar instanceof GSLFileGrammar) {
                rs.loadFile(((GSLFileGrammar)grammar).getFile().toString());
            } else if (grammar instanceof GSLTextGrammar) {
                rs.parse(((GSLTextGrammar)grammar).getText());
            } else {
                // Any other GSL subclass has no source to parse and is refused.
                throw new UnsupportedGrammarException(grammar.getClass().getName());
            }
        } catch (IOException e) {
            throw new GrammarException("unable to load grammar: " + grammar, e);
        } catch (ParseException e) {
            throw new GrammarException("unable to parse grammar: " + grammar, e);
        }
        return rs;
    }

    public String toString() {
        return "GSLRuleSetGrammar[" + getSlot() + "," + ruleSet.toGSL().trim() + "]";
    }
}
