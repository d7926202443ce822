/* Stand-in for the speech recognition SDK's multi-language compound grammar: plain Java. */
package unnamed;

import nuance.util.grammar.CompoundGrammar;

public class MLCompoundGrammar extends CompoundGrammar {
}
