package com.cisco.grammar.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GSLFileGrammar;
import com.cisco.grammar.GSLGrammar;
import com.cisco.grammar.GSLRuleSetGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarBridge;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarManager;
import com.cisco.grammar.MenuGrammar;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.MultiDigitWordGrammar;
import com.cisco.grammar.NameGrammar;
import com.cisco.grammar.SingleDigitGrammar;
import com.cisco.grammar.SingleDigitWordGrammar;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UndefinedGrammarException;
import com.cisco.grammar.UnknownGrammarException;
import com.cisco.grammar.UnsupportedGrammarException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.text.LocaleFormat;
import com.cisco.util.ConfigProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ResourceBundle;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.admin.system.SystemParamsNotifier;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

import unnamed.MIVR_GRAMMAR_MGR;

import vcommerce.grammar.Expression;
import vcommerce.grammar.Expression.Alternatives;
import vcommerce.grammar.Expression.Container;
import vcommerce.grammar.Expression.Reference;
import vcommerce.grammar.Expression.Sequence;
import vcommerce.grammar.Expression.Word;
import vcommerce.grammar.NLExpression;
import vcommerce.grammar.NLSlotCommand;
import vcommerce.grammar.NLValue;
import vcommerce.grammar.NLValue.Token;
import vcommerce.grammar.ParseException;
import vcommerce.grammar.Rule;
import vcommerce.grammar.RuleSet;

/** Grammar manager.  This loads <code>.gsl</code> and <code>.digit</code>
 * grammar files.  It also resolves 
 * {@link NameGrammar} and {@link MenuGrammar}s and converts between
 * GSL and digit grammars.
 */ 
public final class GrammarManagerImpl extends GrammarManager implements
    Constants, LogLevels, Mnemonics
{
    /** Slot name holding the menu item tags. */
    private static final String MTAG = "mtag";
    /** Tag. */
    private static final String TAG = "tag";

    /** Subsystem instance. */
    private final SubsystemApp subsystem;

    /** The configuration. */
    private final ConfigProperties config;

    /** The services. */
    private final Services services;

    /** User grammar dir. */
    private File user = null;

    /** System grammar dir. */
    private File system = null;

    /** Manager state. */
    private int state;

    /** Under construction. */
    private boolean constructing = true;

    /** The Bridger to access package classes. */
    private final GrammarBridge bridge;

    /** Log. */
    private static Log log;

    /** Digit grammar class. */
    static Class digitGrammarClass;

    /** GSL grammar class. */
    static Class gslGrammarClass;

    /** Get gsl DTMF.
     * @param digit the digit.
     * @return the DTMF symbol.
     */
    private static String toGSL( char digit )
    {
        // Maps '*' and '#' to named tokens. Any other character is appended as is, for example '7'
        // becomes "dtmf-7".
        if( digit == '*' )
            return "dtmf-star";
        else if( digit == '#' )
            return "dtmf-pound";
        else
            return "dtmf-"+digit;
    }

    /** Create the grammar.
     * @param file the file.
     * @param locale the local.
     * @return a grammar.
     * @exception GrammarException if unable to access the grammar.
     */
    private static Grammar createGrammar( File file, Locale locale )
        throws GrammarException
    {
        // The extension is the text from the last dot, so "a.b.gsl" is taken as a GSL file.
        String name = file.getName().trim();
        int i = name.lastIndexOf( '.' );

        if( i == -1 )
        {
            UnknownGrammarException e=
                new UnknownGrammarException(
                    "no grammar file extension: "+file );
            log.log( "UNSUPPORTED_GRAMMAR", new Object [] {
                file, "null", locale, e
            });
            throw e;
        }

        String ext = name.substring( i );

        if( ext.equals( ".gsl" ))
            return new GSLFileGrammar( TAG, file, locale );
        else if( ext.equals( ".digit" ))
            try
            {
                return DigitGrammar.load( file, locale );
            }
            catch( IOException e )
            {
                log.log( "UNABLE_LOAD_GRAMMAR", new Object [] {
                    file, (digitGrammarClass == null ? 
                    (digitGrammarClass = classForName("com.cisco.grammar.DigitGrammar")) :
                        digitGrammarClass).getName(), locale, e
                });
                throw new GrammarException(
                    "unable to load digit grammar file: "+file, e );
            }
        else
        {
            UnknownGrammarException e=
                new UnknownGrammarException(
                    "unknown extension '"+ext+"' for grammar file: "+file );
            log.log( "UNSUPPORTED_GRAMMAR", new Object [] {
                file, ext, locale, e
            });
            throw e;
        }
    }

    /** Find the grammar file.
     * @param dir the diretory.
     * @param name the grammar name.
     * @param localeName the name of the local.
     * @param includeBase include the base locale.
     * @return the grammar file, <code>null</code> if not found.
     */
    private static File findGrammar(
        File dir, String name, StringBuffer localeName, boolean includeBase )
    {
        String localeStr = localeName.toString();
        int last = localeStr.length()-1;
        for (;;)
        {
            // Looks for dir/<locale>/<name> at the current locale level, and dir/default/<name>
            // once the fallback is reached.
            File file = new File( dir, localeStr+File.separatorChar+name );
            if( file.canRead() )
                return file;

            // Next level...
            //
            int i = localeStr.lastIndexOf( '_' );
            // With no underscore left, the base "default" directory is tried once, and only when
            // includeBase is set. includeBase is cleared so that a second miss returns null.
            if( i == -1 )
            {
                if( !includeBase )
                    return null;

                // Default...
                //
                i = 0;
                includeBase = false;
                localeStr = "default";
            }
            else
                localeStr = localeStr.substring( 0, i );

            // Next file...
            //
            localeName.setLength( i );
        }
    }

    /** Convert a grammar digit expression to a digit grammar.  Complex
     * expressions (or-ed, optional) outside these digit grammars aren't
     * handled at the moment.
     * @param rs the resolved rule set.
     * @param main the main rule.
     * @param mdg the digit grammar to fill in.
     * @param slot the slot holding the tags.
     */
    private static void expToDigit(
        RuleSet rs, Rule main, MultiDigitGrammar mdg, String slot )
    {
        // A null main rule leaves mdg empty.
        if( main != null )
            expToDigit( rs, main.getExpr(), mdg, slot, null );
    }

    /** Convert a grammar digit expression to a digit grammar.  Complex
     * expressions (or-ed, optional) outside these digit grammars aren't
     * handled at the moment.
     * @param rs the resolved rule set.
     * @param exp the current expression.
     * @param mdg the digit grammar to fill in.
     * @param slot the slot holding the tags.
     * @param value the default tag.
     */
    private static void expToDigit(
        RuleSet rs, Expression exp, MultiDigitGrammar mdg, String slot,
        String value )
    {
        // Have the token...
        //
        if( exp instanceof Word )
        {
            String text = ((Word)exp).getText();
            // Only words longer than the "dtmf-" prefix are taken. A bare prefix or any other word
            // adds nothing to the digit grammar.
            if( text.startsWith( "dtmf-" ) &&
                text.length() > GSLGrammar.DTMF_PREFIX_LENGTH )
            {
                text = text.substring( GSLGrammar.DTMF_PREFIX_LENGTH );
                String v = getSlotValue( exp, slot );
                if( v == null )
                    v = value;
                // A one-character suffix is added directly. A character the digit grammar rejects
                // with IllegalArgumentException is ignored.
                if( text.length() == 1 )
                    try
                    {
                        mdg.add( text.charAt( 0 ), v );
                    }
                    catch( IllegalArgumentException e )
                    {
                        // Ignore...
                    }
                else if( text.equals( "star" ))
                    mdg.add( '*', v );
                else if( text.equals( "pound" ))
                    mdg.add( '#', v );
            }
        }

        // Have or-ed alternatives...
        //
        else if( exp instanceof Alternatives )
        {
            Alternatives expa = (Alternatives)exp;
            String v = getSlotValue( exp, slot );
            for( int i=0; i < expa.numChildren(); i++ )
                expToDigit( 
                    rs, expa.getChild( i ), mdg, slot, v == null ? value : v );
        }

        // Have a sequence...
        // Only process sequences with a single non-optional child.  This
        // heuristic is used to ignore intermixed words.
        //
        else if( exp instanceof Sequence )
        {
            Sequence exps = (Sequence)exp;
            Expression child = null;
            for( int i=0; i < exps.numChildren(); i++ )
            {
                Expression e = exps.getChild( i );
                // Optional children are skipped. Two or more required children stop the whole
                // sequence, so mixed words and digits add nothing.
                if( !e.isOptional() )
                {
                    if( child != null )
                        return;
                    child = e;
                }
            }
            // The innermost slot value wins. When the sequence has no value of its own, the
            // caller's default tag is passed down.
            String v = getSlotValue( exp, slot );
            // When every child is optional, each one is converted.
            if( child != null )
                expToDigit( rs, child, mdg, slot, v == null ? value : v );
            else
            {
                for( int i=0; i < exps.numChildren(); i++ )
                    expToDigit(
                        rs, exps.getChild( i ), mdg, slot, v == null ?
                        value : v );
            }
        }

        // Have a reference...
        //        
        else  if( exp instanceof Reference )
        {
            Reference expr = (Reference)exp;
            String v = getSlotValue( exp, slot );
            // References are followed through the resolved rule set. A reference to a name that is
            // not in the set is skipped.
            Rule rule = rs.getRule( expr.getText());
            if( rule != null )
                expToDigit( 
                    rs, rule.getExpr(), mdg, slot, v == null ? value : v );
        }
    }

    /** Get the slot token value.
     * @param exp the expression.
     * @param slot the slot name.
     * @return the slot token value.
     */
    private static String getSlotValue( Expression exp, String slot )
    {
        // Get the token of the slot...
        //
        if( exp.hasNL())
            for( Enumeration e = exp.getNL().getCommands().elements();
                 e.hasMoreElements(); )
            {
                Object o = e.nextElement();
                if( o instanceof NLSlotCommand )
                {
                    NLSlotCommand cmd = (NLSlotCommand)o;
                    // Returns the first token value for the slot. Non-token slot values and other
                    // commands are skipped.
                    if( slot.equals( cmd.getSlotName()))
                    {
                        NLValue v = cmd.getValue();
                        if( v instanceof Token )
                            return ((Token)v).getToken();
                    }
                }
            }
        return null;
    }

    /** Prefix the rule name.
     * @param name the name.
     * @param prefix the prefix.
     * @return the prefixed name.
     */
    private static String prefixRuleName( String name, String prefix )
    {
        // A leading dot is replaced with "Dot_", so prefixing cannot place a dot inside the name.
        // For example, ".Main" with prefix "MI_1_x" becomes "MI_1_x_Dot_Main".
        if( name.startsWith( "." ))
            if( name.length() == 1 )
                name = "Dot_";
            else
                name = "Dot_"+name.substring( 1 );
        return prefix+'_'+name;
    }

    /** Prefix the rule set rules and references.
     * @param rs the rule set.
     * @param prefix the prefix.
     */
    private static void prefixRuleNames( RuleSet rs, String prefix )
    {
        // Traverse the rules...
        //
        for( int i=0; i < rs.numRules(); i++ )
        {
            // Get the rule and name...
            //
            Rule rule = rs.getRule( i );
            // Rules and every reference are renamed with the same prefix, so links inside one
            // item's rule set still resolve after several sets are merged.
            rule.setName( prefixRuleName( rule.getName(), prefix ));

            // Get the rule comprising of only a reference...
            //
            Expression exp = rule.getExpr();
            // A rule whose whole body is a reference has no container to walk into, so the rule's
            // expression is replaced.
            if( exp instanceof Reference )
            {
                 Reference expr = (Reference)exp;
                 rule.setExpr( new Reference( 
                     prefixRuleName( expr.getText(), prefix ),
                     expr.getModifier()));
            }

            // Go into the tree...
            //
            else if( exp instanceof Container )
                prefixRuleNames( (Container)exp, prefix );
        }
    }

    /** Prefix the rule set rules and references.
     * @param expc the expression container with embedded expression
     *    references.
     * @param prefix the prefix.
     */
    private static void prefixRuleNames( Container expc, String prefix )
    {
        for( int i=0; i < expc.numChildren(); i++ )
        {
            Expression exp = expc.getChild( i );
            if( exp instanceof Reference )
            {
                Reference expr = (Reference)exp;
                // A new Reference takes the child's place with the modifier kept, instead of the
                // text being changed in place.
                expc.setChild( new Reference( 
                    prefixRuleName( expr.getText(), prefix ),
                    expr.getModifier()), i );
            }
            else if( exp instanceof Container )
                prefixRuleNames( (Container)exp, prefix );
        }
    }

    /** Remove all NL slots.
     * @param rs the rule set.
     * @param slot the slot type.
     */
    private static void removeAllSlots(
        RuleSet rs, String slot )
    {
        for( int i=0; i < rs.numRules(); i++ )
        {
            Rule rule = rs.getRule( i );
            removeAllSlots( rule.getExpr(), slot );
        }
    }

    /** Remove all NL slots.
     * @param exp the parent expression.
     * @param slot the slot type.
     */
    private static void removeAllSlots(
        Expression exp, String slot )
    {
        if( exp.hasNL())
            for( Iterator i = exp.getNL().getCommands().iterator();
                 i.hasNext(); )
            {
                Object o = i.next();
                if( o instanceof NLSlotCommand )
                {
                    NLSlotCommand cmd = (NLSlotCommand)o;
                    if( slot.equals( cmd.getSlotName()))
                        i.remove();
                }
            }
        // Recurses so that slots are removed at any depth, including from containers that have no
        // NL of their own.
        if( exp instanceof Container )
        {
            Container expc = (Container)exp;
            for( int i=0; i < expc.numChildren(); i++ )
                removeAllSlots( expc.getChild( i ), slot );
        }
    }

    /** Convert a digit to its word representation.
     * This caches nothing.
     *
     * @param digit the digit.
     * @param grammar the requested grammar.
     * @param toclass the grammar conversion class.
     * @param context the conversion context.
     * @return the word representaton, <code>null</code> if not supported
     *     for the digit or grammar.
     */
    private static String digitToWord(
        char digit, Grammar grammar, Class toclass, GrammarContext context )
    {
        // Get the message bundle, unsupported...
        //
        ResourceBundle bundle;
        try
        {
            // Word forms come from a locale bundle keyed as <target class>.dtmf.<digit>. A missing
            // bundle or key is logged and returns null, and callers then fall back to the bare
            // DTMF symbol.
            bundle = ResourceBundle.getBundle(
                "com.cisco.grammar.impl.DigitRecognitionStrings", 
                context.getLocales());
        }
        catch( MissingResourceException e )
        {
            log.log( "UNSUPPORTED_CONVERSION", new Object [] {
                grammar.getClass().getName(), toclass.getName(), e
            });
            return null;
        }

        // Get the resource, unsupported...
        //
        String key = toclass.getName()+".dtmf."+digit;
        try
        {
            return bundle.getString( key );
        }
        catch( MissingResourceException e )
        {
            log.log( "UNSUPPORTED_CONVERSION", new Object [] {
                grammar.getClass().getName(), toclass.getName(), e
            });
            return null;
        }
    }

    /** Construct an empty manager.
     */
    private GrammarManagerImpl()
    {
        // Clear constants...
        //
        subsystem = null;
        config = null;
        services = null;
        // log is static, so this also clears the logger shared by every instance.
        log = null;
        bridge = null;
    }

    /** Construct a grammar manager.
     * @param subsystem the subsystem.
     * @param ldapCfg the LDAP configuration.
     * @param config the configuration.
     * @param services the services.
     * @exception WFException if unable to access the grammar.
     * @exception SecurityException if access is denied for any reason.
     */
    public GrammarManagerImpl( 
        SubsystemApp subsystem, LDAPConfig ldapCfg, ConfigProperties config, 
        Services services )
        throws WFException, SecurityException
    {
        try
        {
            // Set ourself...
            //
            log = Log.getLog( new MIVR_GRAMMAR_MGR());
            this.subsystem = subsystem;
            // This runs while constructing is still true, so the state is 1 and the subsystem
            // hears of the change.
            resetState();

            // Configure...
            //
            this.config = config;
            this.services = services;

            // Setup dynamic config...
            //
            initLDAPConfig( ldapCfg );
            initConfig();
        
            // Bridge...
            //
            this.bridge = GrammarManager.setManager( this );
        }
        finally
        {
            // Runs even if construction fails, so the state moves from 1 to 2 or 3 and the
            // subsystem is notified.
            constructing = false;
            resetState();
        }
    }

    /** Init the configuration.
     */
    public void initConfig(){}

    /** Monitor the grammar directory config changes using the system
     * parameters configuration.
     */
    private synchronized void initLDAPConfig( LDAPConfig ldapCfg )
        throws WFSubsystemException
    {
        try
        {
            // Get the configuration table...
            //
            SystemParamsConfig spc = new SystemParamsConfig();
            SetSystemParamsCfg sysCfg = spc.getSystemParams();

            // Update...
            //
            try
            {
                setUser( sysCfg.getUserGrammarDirectory());
                setSystem( sysCfg.getSystemGrammarDirectory());
            }
            catch( Exception e )
            {
                log.log( "GRAMMAR_LDAP_CFG_ERROR", new Object[] { e });
                // A failure on the first read aborts construction, while the same failure in the
                // notifier is only logged.
                throw new WFSubsystemException(
                    "unable to load system parameters config table", e );
            }

            // Add the system parameter config table, could be not supported...
            //
            spc.addNotifier( new SystemParamsNotifier()
            {
                public void updated( SystemParamsConfig spc )
                {
                    try
                    {
                        SetSystemParamsCfg sysCfg = spc.getSystemParams();
                        // Each setter logs and keeps the old directory when the new value is null
                        // or not a directory. Each one still calls resetState.
                        setUser( sysCfg.getUserGrammarDirectory());
                        setSystem( sysCfg.getSystemGrammarDirectory());
                    }
                    catch( Exception e )
                    {
                        log.log( "GRAMMAR_LDAP_CFG_ERROR", new Object [] { e });
                    }
                }
                public void failure()
                {
                    log.log( "GRAMMAR_LDAP_CFG_MONITOR_FAIL" );
                }
            });
        }
        
        // Monitoring not supported, only logged...
        //
        catch( MonitoringNotSupportedException e )
        {
            log.log( "GRAMMAR_LDAP_CFG_MONITOR_FAIL", new Object[] { e });
        }

        // All bad!
        //
        catch( RepositoryException e )
        {
            log.log( "GRAMMAR_LDAP_CFG_ERROR", new Object[] { e });
            throw new WFSubsystemException(
                    "unable to create system parameters config table", e );
        }
    }

    /** Set user grammar dir.
     * @param user the user grammar dir.
     */
    private void setUser( String user )
    {
        if( user == null )
        {
            Exception e = new NullPointerException(
                "invalid null user grammar directory" );
            log.log( "INVALID_USER_DIR", new Object[] { user, e });
        }
        else
        {
            File file = new File( user );
            // A path that is missing or is not a directory leaves the previous user directory in
            // place.
            if( !file.isDirectory())
            {
                Exception e = new IllegalArgumentException(
                    "not a user grammar directory: "+user );
                log.log( "INVALID_USER_DIR", new Object[] { user, e });
            }
            else
            {
                this.user = file;
                if( log.isEnabled( LogLevels.DEBUG ))
                    log.debug( LogLevels.DEBUG,
                        "User grammar directory '"+file+"'" );
            }
        }
        resetState();
    }

    /** Set system grammar dir.
     * @param system the system grammar dir.
     */
    private void setSystem( String system )
    {
        if( system == null )
        {
            Exception e = new NullPointerException(
                "invalid null system grammar directory" );
            log.log( "INVALID_SYSTEM_DIR", new Object[] { system, e });
        }
        else
        {
            File file = new File( system );
            if( !file.isDirectory())
            {
                Exception e = new IllegalArgumentException( 
                    "not a system grammar directory: "+system );
                log.log( "INVALID_SYSTEM_DIR", new Object[] { system, e });
            }
            else
            {
                this.system = file;
                if( log.isEnabled( LogLevels.DEBUG ))
                    log.debug( LogLevels.DEBUG,
                        "System grammar directory '"+file+"'" );
            }
        }
        resetState();
    }

    /** Get services.
     * @return the services.
     */
    public Services getServices()
    {
        return services;
    }

    /** Get state.
     * @return the state.
     */
    public final int getState()
    {
        return state;
    }

    /** Reset the state.
     */
    protected void resetState()
    {
        // Save...
        //
        int old = state;

        // Recalc: 1 under construction, 2 both directories set, 3 otherwise...
        //
        if( constructing )
            state = WFSubsystem.STATE.INITIALIZING;
        else 
        {
            // The ready state needs both directories. Losing either one is not possible here,
            // because the setters never clear a field.
            if( user != null && system != null )
                state = WFSubsystem.STATE.IN_SERVICE;
            else
                state = WFSubsystem.STATE.OUT_OF_SERVICE;
        }

        // Notify the subsystem on change...
        //
        if( old != state )
        {
            // log can be null during early construction or with the empty constructor.
            if( log != null && log.isEnabled( LogLevels.DEBUG ))
                log.debug( LogLevels.DEBUG, "Grammar Manager: "+
                    WFSubsystem.STATE.toString( old )+ " -> "+
                    WFSubsystem.STATE.toString( state ));
            // The subsystem is told only when the state actually changes.
            subsystem.resetState();
        }
    }

    /****************************************************************************
     * Grammar conversion.
     */

    /** Resolve a grammar.
     * @param grammar the grammar.
     * @param toclass the conversion grammar class.
     * @param context the conversion context.
     * @exception GrammarException if unable to resolve grammar.
     */
    public Grammar resolve( 
        Grammar grammar, Class toclass, GrammarContext context )
        throws GrammarException
    {
        // GSL conversion...
        //
        if( toclass == (gslGrammarClass == null ?
            (gslGrammarClass = 
                classForName("com.cisco.grammar.GSLGrammar")):
                    gslGrammarClass))
        {
            // Single digit grammar...
            //
            if( grammar instanceof SingleDigitWordGrammar )
            {
                SingleDigitWordGrammar swg = (SingleDigitWordGrammar)grammar;
                StringBuffer buf = new StringBuffer();

                // Save tag...
                //
                String tag = ((SingleDigitGrammar)swg).getTag();

                // Get gsl and word, unsupported...
                //
                String word = digitToWord( 
                    ((SingleDigitGrammar)swg).getDigit(), grammar, toclass, 
                    context );
                // With a word, this builds an alternation such as [dtmf-1 one]. Without one, it
                // falls back to the DTMF symbol alone.
                if( word != null )
                    buf.append( '[' ).append( 
                        toGSL( ((SingleDigitGrammar)swg).getDigit())).append( ' ' )
                        .append( word ).append( ']' );
                else
                    buf.append( 
                        toGSL( ((SingleDigitGrammar)swg).getDigit()));

                // And set the tag...
                //
                if( tag != null )
                    buf.append( " {<" ).
                        append( TAG ).append( " \"" ).
                        append( tag ).append( "\">}" );

                // Return...
                //
                return new GSLTextGrammar( TAG, buf.toString());
            }

            // Single digit grammar...
            //
            else if( grammar instanceof SingleDigitGrammar )
            {
                SingleDigitGrammar sg = (SingleDigitGrammar)grammar;
                StringBuffer buf = new StringBuffer( 
                    toGSL( sg.getDigit()));

                // And set the tag...
                //
                String tag = sg.getTag();
                if( tag != null )
                    buf.append( " {<" ).
                        append( TAG ).append( " \"" ).
                        append( tag ).append( "\">}" );
                
                // Return...
                //
                return new GSLTextGrammar( TAG, buf.toString());
            }

            // Set the buffer...
            //
            else if( grammar instanceof MultiDigitWordGrammar )
            {
                MultiDigitWordGrammar dwg = (MultiDigitWordGrammar)grammar;
                StringBuffer buf = new StringBuffer( "[" );

                // The digits are emitted in DIGITS order and only where the bridge reports them
                // defined. No defined digits yields "[]".
                for( int i=0; i < DigitGrammar.DIGITS.length; i++ )
                    if( bridge.isDefined( dwg, i ))
                    {
                        // Send GSL digit...
                        //
                        String word = digitToWord( 
                            DigitGrammar.DIGITS[i], grammar, toclass, context );
                        if( word != null )
                            buf.append( " [" ).append( 
                                toGSL( DigitGrammar.DIGITS[i])).append( ' ' )
                                .append( word ).append( ']' );
                        else
                            buf.append( ' ' ).append( 
                                toGSL( DigitGrammar.DIGITS[i]));

                        // Set the tag...
                        //
                        String tag = bridge.getTag( dwg, i );
                        if( tag != null )
                            buf.append( " {<" ).
                                append( TAG ).append( " \"" ).
                                append( tag ).append( "\">}" );
                    }

                // Return...
                //
                buf.append( ']' );
                return new GSLTextGrammar( TAG, buf.toString());
            }

            // Set the buffer...
            //
            else if( grammar instanceof MultiDigitGrammar )
            {
                MultiDigitGrammar dg = (MultiDigitGrammar)grammar;
                StringBuffer buf = new StringBuffer( "[" );

                for( int i=0; i < DigitGrammar.DIGITS.length; i++ )
                    if( bridge.isDefined( dg, i ))
                    {
                        // Send GSL digit...
                        //
                        buf.append( ' ' ).append( 
                            toGSL( DigitGrammar.DIGITS[i]));

                        // Set the tag...
                        //
                        String tag = bridge.getTag( dg, i );
                        if( tag != null )
                            buf.append( " {<" ).
                                append( TAG ).append( " \"" ).
                                append( tag ).append( "\">}" );
                    }

                // Return...
                //
                buf.append( ']' );
                return new GSLTextGrammar( TAG, buf.toString());
            }
        }

        // Digit conversion...
        //
        else if( toclass == (digitGrammarClass == null ? 
            (digitGrammarClass = classForName("com.cisco.grammar.DigitGrammar")) :
                digitGrammarClass))
        {
            // Simple rule set...
            //
            if( grammar instanceof GSLRuleSetGrammar )
            {
                MultiDigitGrammar mdg = new MultiDigitGrammar( 
                    grammar.getLocale());
                expToDigit( 
                    ((GSLRuleSetGrammar)grammar).getRuleSet(),
                    ((GSLRuleSetGrammar)grammar).getMainRule(),
                    mdg,
                    ((GSLGrammar)grammar).getSlot());
                return mdg;
            }

            // Unknown GSL...
            //
            else if( grammar instanceof GSLGrammar )
            {
                try
                {
                    MultiDigitGrammar mdg = new MultiDigitGrammar( 
                        grammar.getLocale());
                    RuleSet rs =
                        GSLRuleSetGrammar.toRuleSet( (GSLGrammar)grammar );
                    expToDigit( rs,
                        GSLRuleSetGrammar.getMainRule( rs ),
                        mdg,
                        ((GSLGrammar)grammar).getSlot());
                    return mdg;
                }
                catch( GrammarException e )
                {
                    log.log( "UNABLE_PARSE_GRAMMAR", WARNING, new Object [] {
                        grammar, (gslGrammarClass == null ?
                        (gslGrammarClass = classForName("com.cisco.grammar.GSLGrammar")) :
                            gslGrammarClass).getName(), e
                    });
                    throw e;
                }
            }
        }

        // No conversion...
        //
        UnsupportedGrammarException e=
            new UnsupportedGrammarException( 
                "doesn't support conversion from: "+
                    grammar.getClass().getName()+
                    " to "+
                    toclass.getName());
        log.log( "UNSUPPORTED_CONVERSION", new Object [] {
             grammar.getClass().getName(), toclass.getName(), e
        });
        throw e;
    }

    /** Resolve a name grammar.  This looks in the system grammar directory
     * for a {@link SystemGrammar}, otherwise in the user grammar directory,
     * trying each context locale in turn.  A name with an extension is
     * looked up as is; otherwise each of the grammar extensions is tried,
     * starting at the second one for a digit grammar conversion.
     *
     * @param grammar the grammar.
     * @param toclass the conversion grammar class.
     * @param context the context.
     * @return the converted grammar.
     * @exception GrammarException if unable to resolve grammar.
     */
    public Grammar resolve( 
        NameGrammar grammar, Class toclass, GrammarContext context )
        throws GrammarException
    {
        Locale[] locales = context.getLocales();
        final String name = grammar.getName();
        Locale locale = null;
        File lookup = null;
        boolean isSystem = grammar instanceof SystemGrammar;

        // Init...
        //
        final File dir = isSystem ? system : user;
        StringBuffer localeName = new StringBuffer();

        // Check for invalid settings...
        //
        if( dir == null )
        {
            GrammarException e=
                new UnsupportedGrammarException( 
                    grammar.getClass().getName());
            log.log( isSystem ? "INVALID_SYSTEM_DIR" : "INVALID_USER_DIR", 
                new Object[] { dir, e });
            throw e;
        }

        // Loop over locales...
        //
        final int last = locales.length-1;
        final File nfile = new File( name );
        // Only the final path element is checked for a dot, so a dot in a directory name does not
        // count as an extension.
        if( nfile.getName().indexOf( '.' ) != -1 )
        {
            for( int i=0; i <= last; i++ )
            {
                locale = locales[i];

                // Look...
                //
                localeName.setLength( 0 );
                // An empty locale leaves localeName empty, so the lookup starts directly in the
                // grammar directory.
                if( !locale.toString().equals( "" ))
                    localeName.append( locale.toString());
                // Only the last context locale falls back to the "default" directory, so an
                // earlier locale never shadows a specific later locale with the default grammar.
                lookup = findGrammar( dir, name, localeName, i == last );
                if( lookup != null )
                     return 
                         createGrammar( lookup, LocaleFormat.parseLocale(
                             localeName.toString())).resolve( toclass, context );
            }
        }
        else
        {
            // Digit conversion starts at the second extension...
            //
            final int start;
            // A digit target starts at the second extension, which presumably puts the digit files
            // ahead of GSL. Every extension is still tried.
            if( toclass == (digitGrammarClass == null ? 
                (digitGrammarClass = classForName("com.cisco.grammar.DigitGrammar")) :
                    digitGrammarClass))
                start = 1;
            else
                start = 0;
            for( int i=0; i <= last; i++ )
            {
                // Look for extension names...
                //
                int e = start;
                do
                {
                    // The name has no extension here, so each grammar extension is appended in
                    // turn. A file is taken from the first extension and locale that is readable.
                    String n = name+GRAMMAR_EXTS[e];

                    locale = locales[i];
                    localeName.setLength( 0 );
                    if( !locale.toString().equals( "" ))
                        localeName.append( locale.toString());
                    // findGrammar shortens localeName as it climbs, so it is refilled from the
                    // locale on every attempt.
                    lookup = findGrammar( dir, n, localeName, i == last );
                    if( lookup != null )
                        return 
                         createGrammar( lookup, LocaleFormat.parseLocale(
                        localeName.toString())).resolve( toclass, context );
                    e++;
                    // Wraps back to the first extension so every extension is tried exactly once,
                    // starting at start. With a digit target and three extensions the order is 1,
                    // 2, 0.
                    if( e >= GRAMMAR_EXTS.length )
                        e = 0;
                }
                while( e != start );
            }
        }

        // Log...
        //
        UndefinedGrammarException e =
            new UndefinedGrammarException( 
            (isSystem ?
                        "system grammar '" :
                        "user grammar '" )+
                        dir.getAbsolutePath()+
                        File.separatorChar+locales[0]+
                        File.separatorChar+name+
                        "'");
        // locale is the last locale tried, or null when the context has no locales.
        log.log( "UNDEFINED_NAME_GRAMMAR", new Object [] {
            name, grammar.getClass().getName(), locale, e
        });
        throw e;
    }

    /** Resolve a menu grammar.
     * @param grammar the grammar.
     * @param toclass the conversion grammar class.
     * @param context the context.
     * @return the converted grammar.
     * @exception GrammarException if unable to resolve grammar.
     */
    public Grammar resolve( 
        MenuGrammar grammar, Class toclass, GrammarContext context )
    throws GrammarException
    {
        // GSL conversion. Parse each GSL grammar and insert into
        // a new grammar...
        //
        if( toclass == (gslGrammarClass == null ? 
            (gslGrammarClass = classForName("com.cisco.grammar.GSLGrammar")) :
                gslGrammarClass))
        {
            // j numbers the menu items from 1. Together with the item name it makes each item's
            // rule prefix unique, for example MI_1_yes.
            int j = 1;

            // Create a new grammar...
            //
            RuleSet rs = new RuleSet();
            Alternatives expa = new Alternatives();
            // The ".MenuGrammar" rule is added first, and its alternatives are filled in as the
            // items are processed below.
            rs.addRule( new Rule( ".MenuGrammar", expa ));

            // Loop over menu items...
            //
            for( Iterator i = grammar.items();
                 i.hasNext(); j++ )
            {
                MenuGrammar.Item mi = (MenuGrammar.Item)i.next();

                // Have rule sets...
                //
                GSLGrammar g = (GSLGrammar)mi.getGrammar().resolve( 
                    toclass, context );
                RuleSet grs;
                try
                {
                    if( g instanceof GSLRuleSetGrammar )
                        grs = ((GSLRuleSetGrammar)g).getRuleSet().copy();
                    else
                        grs = GSLRuleSetGrammar.toRuleSet( g );
                }
                catch( GrammarException e )
                {
                    log.log( "UNABLE_PARSE_GRAMMAR", WARNING, new Object [] {
                        grammar, (gslGrammarClass == null ?
                        (gslGrammarClass = classForName("com.cisco.grammar.GSLGrammar")) :
                            gslGrammarClass).getName(), e
                    });
                    throw e;
                }

                // Obtain the main rule...
                //
                Rule gmain;
                try
                {
                    gmain = GSLRuleSetGrammar.getMainRule( grs );
                }
                catch( GrammarException e )
                {
                    log.log( "UNABLE_PARSE_GRAMMAR", new Object [] {
                        grammar, (gslGrammarClass == null ?
                        (gslGrammarClass = classForName("com.cisco.grammar.GSLGrammar")) :
                            gslGrammarClass).getName(), e
                    });
                    throw e;
                }

                // Have prefixed rule names...
                //
                prefixRuleNames( 
                    grs, 
                    (new StringBuffer( "MI_" )).
                        append( j ).
                        append( "_" ).
                        append( mi.getName()).
                        toString());

                // For now, remove any current tags...
                //
                removeAllSlots( grs, MTAG );

                // Add the reference to the description rule...
                //
                Expression exp = 
                    new Reference( gmain.getName());
                NLExpression nl = new NLExpression();
                nl.addCommand( new NLSlotCommand( 
                    MTAG, new Token( mi.getTag())));
                exp.setNL( nl );
                expa.add( exp );

                // Add the item...the tag...
                //
                rs.addRuleSet( grs );
            }

            // Return...
            //
            return new GSLRuleSetGrammar( MTAG, rs, grammar.getLocale());
        }

        // Digit conversion. Parse each digit grammar and insert into
        // a new digit grammar...
        //
        else if( toclass == (digitGrammarClass == null ? 
            (digitGrammarClass = classForName("com.cisco.grammar.DigitGrammar")) :
                digitGrammarClass))
        {
            MultiDigitGrammar dg = new MultiDigitGrammar( grammar.getLocale());
            for( Iterator i = grammar.items(); i.hasNext(); )
            {
                MenuGrammar.Item mi = (MenuGrammar.Item)i.next();
                DigitGrammar g = 
                    (DigitGrammar)mi.getGrammar().resolve( toclass, context );
                // SingleDigitGrammar is checked before MultiDigitGrammar, and any other digit
                // grammar type fails the whole menu.
                if( g instanceof SingleDigitGrammar )                    
                    dg.add( 
                        ((SingleDigitGrammar)g).getDigit(), mi.getTag());
                else if( g instanceof MultiDigitGrammar )
                {
                    MultiDigitGrammar gg = (MultiDigitGrammar)g;
                    for( int j=0; j < DigitGrammar.DIGITS.length; j++ )
                        if( bridge.isDefined( gg, j ))
                            dg.add( DigitGrammar.DIGITS[j], mi.getTag());
                }

                // Unknown...
                //
                else
                {
                    UnknownGrammarException e=
                        new UnknownGrammarException( 
                            "unknown digit grammar: "+
                            g.getClass().getName());
                    log.log( "UNSUPPORTED_GRAMMAR", new Object [] {
                        null, g.getClass().getName(), null, e
                    });
                    throw e;
                }
            }
            return dg;
        }

        // Unknown conversions...
        //
        UnsupportedGrammarException e=
            new UnsupportedGrammarException( 
                "unsupported grammar class: "+
                toclass.getName());
        // The argument order here is target then source, the reverse of the other
        // UNSUPPORTED_CONVERSION logs.
        log.log( "UNSUPPORTED_CONVERSION", new Object [] {
            toclass.getName(), grammar.getClass().getName(), e
        });
        throw e;
    }

    /** Convert a {@link GSLFileGrammar} to GSL text.
     * @param grammar the grammar.
     * @return the GSL text.
     * @exception GrammarException if unable to convert grammar.
     */
    public String toGSL( GSLFileGrammar grammar )
        throws GrammarException
    {
        RuleSet rs = new RuleSet();
        try
        {
            // Load and parse failures are both reported as UndefinedGrammarException, with the
            // cause kept.
            rs.loadFile( grammar.getFile().toString());
            return rs.toGSL();
        }
        catch( IOException e )
        {
            log.log( "UNABLE_LOAD_GRAMMAR", WARNING, new Object [] {
                grammar.getFile().toString(), grammar.getClass().getName(), null, e
            });
            throw new UndefinedGrammarException(
                "unable to load gsl file grammar: "+grammar.getFile(), e);
        }
        catch( ParseException e )
        {
            log.log( "UNABLE_LOAD_GRAMMAR", WARNING, new Object [] {
                grammar.getFile().toString(), grammar.getClass().getName(), null, e
            });
            throw new UndefinedGrammarException( 
                "unable to parse gsl file grammar: "+grammar.getFile(), e);
        }
    }

    /** Get class for name.
     * @param className the className.
     * @return the class.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException e )
        {
            // A missing class is rethrown as an Error, since the named grammar classes are
            // expected to be on the class path.
            throw new NoClassDefFoundError( e.getMessage());
        }
    }
}
