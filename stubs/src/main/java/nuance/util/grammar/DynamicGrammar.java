/* Stand-in for the speech recognition SDK (nuance.util.grammar): plain Java, no recognition server. */
package nuance.util.grammar;

import nuance.sc.NuanceSOSpeechChannel;
import vcommerce.core.util.VCommerceException;
import vcommerce.sc.DynamicGrammarControl;
import vcommerce.sc.DynamicGrammarHandle;
import vcommerce.sc.GrammarHandle;

/** A grammar compiled at run time into the channel's dynamic grammar database. */
public abstract class DynamicGrammar extends Grammar {
    public abstract DynamicGrammarHandle getGrammarHandle(DynamicGrammarControl dgc) throws VCommerceException;

    public GrammarHandle getGrammarHandle(NuanceSOSpeechChannel sc) throws VCommerceException {
        return getGrammarHandle(sc.getDynamicGrammarControl());
    }
}
