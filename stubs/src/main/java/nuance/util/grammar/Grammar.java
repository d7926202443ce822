/* Stand-in for the speech recognition SDK (nuance.util.grammar): plain Java, no recognition server. */
package nuance.util.grammar;

import nuance.sc.NuanceSOSpeechChannel;
import vcommerce.core.util.VCommerceException;
import vcommerce.sc.GrammarHandle;

/** A grammar that can be made ready on a speech channel. */
public abstract class Grammar {
    public abstract GrammarHandle getGrammarHandle(NuanceSOSpeechChannel sc) throws VCommerceException;
}
