/*
 * Runs a menu-style recognition dialog that returns a tag picked either by a spoken answer or by
 * one DTMF digit. On entry it builds the initial, error and timeout prompts from a prefix, the
 * main prompt and a postfix, unless the application already set them. createGrammar resolves the
 * application's grammar into a digit form and a rule-set form and keeps both. It renames some
 * rules, builds a dynamic compiled grammar and replaces the slot key that processInterpretation
 * reads. The digit methods use _digitGrammar, which only createGrammar sets, so they depend on it
 * having run first.
 */
package com.cisco.wf.subsystems.nuance.dialog.en;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactContext;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GSLGrammar;
import com.cisco.grammar.GSLRuleSetGrammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.MenuGrammar;
import com.cisco.grammar.NameGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContainer;
import com.cisco.text.LocaleFormat;
import com.cisco.util.ResourceBundle;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.IVRChannelException;
import com.cisco.wf.subsystems.nuance.dialog.DODigitMenuParam;
import com.cisco.wf.subsystems.nuance.dialog.DTMFProcessorInterface;
import com.cisco.wf.subsystems.nuance.dialog.DialogObjectDTMF;
import com.cisco.wf.subsystems.nuance.dialog.IVRGrammarException;
import com.cisco.wf.subsystems.nuance.dialog.IVRInvalidResultException;
import com.cisco.wf.subsystems.nuance.dialog.MenuDTMFProcessor;

import java.util.Enumeration;
import java.util.Locale;

import nuance.util.grammar.Grammar;

import unnamed.MLCodeDynamicGrammar;

import vcommerce.core.util.Interpretation;
import vcommerce.core.util.KVSet;
import vcommerce.grammar.Rule;
import vcommerce.grammar.RuleSet;

public class SimpleRecognitionDialogImpl extends DialogObjectDTMF implements SimpleRecognitionDialog, DODigitMenuParam {

    /**
     * Key looked up in recognition slots; starts as "mtag" but createGrammar overwrites it with
     * the resolved grammar's slot name, so later interpretations use the grammar's own slot.
     */
    public String SLOT_MD = "mtag";
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Unresolved grammar supplied through setGrammar; the two fields below hold its resolved word
     * and digit forms and stay null until createGrammar runs.
     */
    private Recognizable _menuGrammar;
    private Recognizable _wordGrammar;
    private Recognizable _digitGrammar;

    /** Creates a new instance of SimpleRecognitionDialogImpl */
    public SimpleRecognitionDialogImpl() {
        // setTimeout forwards to the inherited initial timeout, so the default lands there.
        setTimeout(DEFAULT_TIMEOUT);
    }

    protected void onEntry()
            throws IVRChannelException,
                   IVRGrammarException,
                   ApplicationException {
        super.onEntry();
        
        // The same pattern is repeated for all three prompts: a fresh ConcatenatedPrompt of
        // prefix, main prompt and postfix, skipping null parts, so no two prompts share a
        // container.
        ConcatenatedPrompt cp = null;
        Playable p = null;

        // Update the Initial prompt, if it was not explicitly set by the application
        if (getInitialPrompt() == null) {
            cp = new ConcatenatedPrompt();
            if ((p = getInitialPromptPrefix()) != null) {
                cp.add(p);
            }

            if ((p = getPrompt()) != null) {
                cp.add(p);
            }

            if ((p = getInitialPromptPostfix()) != null) {
                cp.add(p);
            }

            // Set only when at least one part exists; for example, with a null prefix, main prompt
            // P and null postfix, the initial prompt becomes a one-part prompt of P, but with all
            // three null it stays unset.
            if (cp.size() > 0) {
                setInitialPrompt(cp);
            }
        }

        // Update the Error prompt, if it was not explicitly set by the application
        if (getErrorPrompt() == null) {
            cp = new ConcatenatedPrompt();
            if ((p = getErrorPromptPrefix()) != null) {
                cp.add(p);
            }

            if ((p = getPrompt()) != null) {
                cp.add(p);
            }

            if ((p = getErrorPromptPostfix()) != null) {
                cp.add(p);
            }

            if (cp.size() > 0) {
                setErrorPrompt(cp);
            }
        }

        // Update the Timeout prompt, if it was not explicitly set by the application
        if (getTimeoutPrompt() == null) {
            cp = new ConcatenatedPrompt();
            if ((p = getTimeoutPromptPrefix()) != null) {
                cp.add(p);
            }

            if ((p = getPrompt()) != null) {
                cp.add(p);
            }

            if ((p = getTimeoutPromptPostfix()) != null) {
                cp.add(p);
            }

            if (cp.size() > 0) {
                setTimeoutPrompt(cp);
            }
        }
    }

	/**
	 * Reads the menu tag from the slot named by SLOT_MD; a missing key throws, while a present key
	 * holding null yields a null result rather than an exception.
	 */
	protected DialogObject.Result processInterpretation(Interpretation interp)
		throws IVRInvalidResultException {
            KVSet slots = interp.getSlots();
		    // - get the menu item from the interpretation
		    if (slots.keyExists(SLOT_MD)) {
			String menuChoice =
				slots.getString(SLOT_MD);
			trace("MenuChoice=" + menuChoice);

			if (menuChoice == null)
				return null;
			return new Result(menuChoice, this);
		    }
		    throw new IVRInvalidResultException("SimpleRecognitionDO::processInterpretation() - the recResult does not contain the specified slot");
	}

    /**
     * Only the first character is looked up, so "12" is treated as '1'; a digit the grammar does
     * not define still yields a Result, whose tag is null, whereas a defined digit mapped to a
     * null tag yields no Result at all.
     */
    protected DialogObject.Result processDTMFInterpretation(String strMenu) {
            trace("Received DTMF");
            String tag = null;
            if ( strMenu == null ) {
                return null;
            }        
            char digit = strMenu.charAt(0);
            if (((DigitGrammar)_digitGrammar).isDefined(digit)) {
                tag = ((DigitGrammar)_digitGrammar).getTag(digit);
                if (tag == null)
                    return null;
            }
            return new Result(tag, this);                                 
    }
    
    /**
     * Timeout here is an alias for the inherited initial timeout; getTimeout reads the same value
     * back.
     */
    public void setTimeout(long timeout) {
        setInitialTimeout(timeout);
    }

    public long getTimeout() {
        return getInitialTimeout();
    }

    /**
     * Only stores the grammar; it is resolved and compiled when createGrammar runs.
     */
    public void setGrammar(Recognizable grammar) {
        _menuGrammar = grammar;
    }

    /*
        Resolve the menu grammar,
        then transform the grammar to nuance's grammar and
        return a compiled grammar
    */
    protected Grammar createGrammar() 
    throws IVRGrammarException
    {
        // The bundle is checked before any resolution, so a missing bundle fails without touching
        // the grammar fields.
        ResourceBundle grammarBundle = getGrammarBundle();
        GrammarContext grammarContext 
            = new NuanceGrammarContext();
        MLCodeDynamicGrammar cgd;
        String compServer = null;
        
        if(grammarBundle == null){
            throw new IVRGrammarException("GrammarBundle not available.");
        }               
        
        // Resolve the grammar if necessary
        RuleSet rs;
        Rule main;
        GSLGrammar gg;
        try {
            // The same menu grammar is resolved twice, once to each target class, with the Class
            // objects looked up lazily and cached in static fields on first use.
            DigitGrammar dg = (DigitGrammar)
                      _menuGrammar.resolve(
                          digitGrammarClass == null ? digitGrammarClass = 
                          lookupClass("com.cisco.grammar.DigitGrammar") 
                          : digitGrammarClass,
                          grammarContext);
            // note that this assumes the grammar is a GSLRuleSetGrammar or GSLGrammar
            gg = (GSLGrammar)
                      _menuGrammar.resolve(
                          gslGrammarClass == null ? gslGrammarClass = 
                          lookupClass("com.cisco.grammar.GSLGrammar") 
                          : gslGrammarClass,    
                          grammarContext);
            // Both resolved forms are stored before the rule set is built, so the digit methods
            // work even if later steps fail.
            _wordGrammar = gg;
            _digitGrammar = dg;
            
            // get the rule set - a copy for a GSLRuleSetGrammar, otherwise converted
           if (gg instanceof GSLRuleSetGrammar) {
                GSLRuleSetGrammar grsg = (GSLRuleSetGrammar) gg;
                rs = grsg.getRuleSet().copy();
                 main = GSLRuleSetGrammar.getMainRule(rs);
                
            } else {               
                rs = GSLRuleSetGrammar.toRuleSet(gg);
                 main = GSLRuleSetGrammar.getMainRule(rs);
            }
            
           // rename the rules starting with "." to "main..."
           Enumeration e = rs.getRules();
           while (e.hasMoreElements()) {
               Rule r = (Rule) e.nextElement();
               if ((r.getName()).startsWith(".")) {                
                   Rule rmain = rs.removeRule(r.getName());      
                   String mainRuleName = "main"+(r.getName()).substring(1);
                   rmain.setName(mainRuleName);
                   rs.addRule(rmain);
               }    
            }
 
                
        } catch (GrammarException ge) {
            throw new IVRGrammarException(
                    "Resolve on menugrammar failed",
                    ge);
        }

        trace("Rule=" + main.toGSL());

        // The single bundle value under COMPILER_NAME is used both as the locale source and as the
        // compiler server argument.
        compServer = grammarBundle.getString(
                    COMPILER_NAME);
        Locale locale = LocaleFormat.parseLocale(compServer);
        
        // Replaces the slot key so processInterpretation looks for the slot this grammar actually
        // fills.
        SLOT_MD = gg.getSlot();                        
        // - compile
        cgd = new MLCodeDynamicGrammar(
                rs,
                main.getName(),
                locale,
                compServer);

        // - set the grammar
         _grammar = cgd;


         return _grammar;                
      }

    public Recognizable getGrammar() {
        return _menuGrammar;
    }
    
    /**
     * The buffer belongs to the current channel, so this reads the channel each time it is called.
     */
    public DtmfBuffer getDTMFBuffer() {
            return getChannel().getDtmfBuffer();
    }
    
    protected DTMFProcessorInterface getDTMFProcessor() {
              // A new processor is made on each call and given this dialog as its digit-menu
              // parameter source.
              return new MenuDTMFProcessor(this);  
    }

    public boolean isValidMenuDigit(char _char) {
        // Same definedness check as processDTMFInterpretation, and likewise needs _digitGrammar
        // set by createGrammar.
        if (((DigitGrammar)_digitGrammar).isDefined(_char))
            return true;
        return false;
    }

    protected String getDOName() {
        return "SimpleRecognitionDialogImpl";
    }

    /**
     * Result carrying the chosen menu tag; both producers in this class pass a String or null,
     * which getTag casts back.
     */
    public static class Result
            extends DialogObjectImpl.Result
            implements SimpleRecognitionDialog.Result {

        public Result(Object menuObject, DialogObject dialogObject) {
            super(dialogObject);
            _menuObject = menuObject;
        }

        public String getTag() {
            return (String) _menuObject;
        }
        
        private Object _menuObject;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * createGrammar needs no extra throws clause.
     */
    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Lazily filled caches for the two resolution target classes used in createGrammar.
     */
    static Class  digitGrammarClass;
    static Class  gslGrammarClass;

    /**
     * Non-static inner context that forwards each call to the contact context of the dialog's
     * current channel; with no channel, contact or context it returns null, -1 or false, or does
     * nothing.
     */
    class NuanceGrammarContext
            implements GrammarContext
    {

        public Locale getLocale() {
            ContactContext context = getContext();
            if (context == null) {
                return null;
            }
            return context.getLocale();
        }
        
        public Locale[] getLocales() {
            ContactContext context = getContext();
            if (context == null) {
                return null;
            }
            return context.getLocales();
        }

        public void addOverride(Locale locale) {
            ContactContext context = getContext();
            if (context != null) {
                context.addOverride(locale);
            }
        }

        public void removeOverride() {
            ContactContext context = getContext();
            if (context != null) {
                context.removeOverride();
            }
        }

        public int getId() {
            ContactContext context = getContext();
            if (context == null) {
                return -1;
            }
            return context.getId();
        }

        public Object getImplId() {
            ContactContext context = getContext();
            if (context == null) {
                return null;
            }
            return context.getImplId();
        }

        public Object get(String key) {
            ContactContext context = getContext();
            if (context == null) {
                return null;
            }
            return context.get(key);
        }

        public Object put(String key, Object value) {
            ContactContext context = getContext();
            if (context == null) {
                return null;
            }
            return context.put(key, value);
        }

        public Object remove(String key) {
            ContactContext context = getContext();
            if (context == null) {
                return null;
            }
            return context.remove(key);
        }

        public boolean containsKey(String key) {
            ContactContext context = getContext();
            if (context == null) {
                return false;
            }
            return context.containsKey(key);
        }

        /**
         * All three resolve overloads return null without resolving anything.
         */
        public com.cisco.grammar.Grammar resolve(
                com.cisco.grammar.Grammar grammar,
                Class targetClass)
                throws GrammarException {
            return null;
        }

        public com.cisco.grammar.Grammar resolve(
                NameGrammar grammar,
                Class targetClass)
                throws GrammarException {
            return null;
        }

        public com.cisco.grammar.Grammar resolve(
                MenuGrammar grammar,
                Class targetClass)
                throws GrammarException {
            return null;
        }

        /**
         * Walks channel to contact to context, returning null as soon as any link is missing.
         */
        private ContactContext getContext() {
            Channel channel = getChannel();
            if (channel != null) {
                Contact contact = channel.getContact();
                if (contact != null) {
                    return contact.getContext();
                }
            }
            return null;
        }
    }

    /**
     * Bundle key whose value createGrammar reads for the compiler locale and server.
     */
    public static final String COMPILER_NAME = "Compiled.Package";
}
