/* Stand-in for the speech recognition SDK's multi-language code dynamic grammar: plain Java. */
package unnamed;

import java.util.Locale;
import nuance.util.grammar.CodeDynamicGrammar;
import vcommerce.grammar.RuleSet;

/** A code dynamic grammar compiled for a locale by the named compilation server. */
public class MLCodeDynamicGrammar extends CodeDynamicGrammar {
    private final Locale locale;

    public MLCodeDynamicGrammar(RuleSet rules, String name, Locale locale, String compServer) {
        super(rules, name);
        this.locale = locale;
        setCompilationConfig(compServer);
    }

    public Locale getLocale() { return locale; }
}
