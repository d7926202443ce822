package com.cisco.wf.subsystems.nuance.dc;

import unnamed.MLCompoundGrammar;

/**
 * DynamicCompoundGrammar exposes removal of a named grammar
 * from the grammars held by nuance.util.grammar.CompoundGrammar
 *
 */

public class DynamicCompoundGrammar extends MLCompoundGrammar
   {
   /**
    * Removing a name that is not held changes no grammar, but the handle is still marked dirty.
    */
   public void removeDynamicGrammar(String grammarName)
   {
      m_grammars.remove(grammarName);
      // Marking the handle dirty makes the compound grammar rebuild it without the removed entry.
      setGrammarHandleDirty(true);
   }
}
