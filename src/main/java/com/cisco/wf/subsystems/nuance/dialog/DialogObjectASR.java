/*
 * Runs one recognition dialog. run calls onEntry to bind the Nuance channel, reset the error count
 * and build the grammar handle, then queues the initial prompt and loops through playAndRecognize,
 * handlePostRec and processRecResult until a subclass returns a non-null Result. Each failed
 * attempt queues a timeout or error prompt and calls incrementErrorCount, which ends the loop by
 * throwing once the configured maximum is exceeded; run turns those exceptions into timeout or
 * max-errors results. The fields set in onEntry are shared by every later step, so onEntry must
 * run first.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.dialog.DialogObject;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.util.ResourceBundle;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DialogPromptQueue;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;
import com.cisco.wf.subsystems.nuance.IVRChannelException;
import com.cisco.wf.subsystems.nuance.IVRChannelUnsupportedException;
import com.cisco.wf.subsystems.nuance.IVRSpeechChannelException;
import com.cisco.wf.subsystems.nuance.dc.NuanceDialogChannel;
import com.cisco.wf.subsystems.nuance.dc.WFSpeechChannel;

import java.util.Locale;
import java.util.MissingResourceException;

import nuance.util.grammar.DynamicGrammar;
import nuance.util.grammar.Grammar;
import nuance.util.grammar.StaticGrammar;

import vcommerce.core.util.Interpretation;
import vcommerce.core.util.SingleResult;
import vcommerce.core.util.VCommerceException;
import vcommerce.sc.GrammarHandle;

/**
 * base class for all Nuance object.
 * implements run() which produces the final result based on the rec result.
 * provides functionality for handling playAndRecognize results.
 * 
 */
public abstract class DialogObjectASR extends DialogObjectImpl implements Constants, LogLevels
{

    /**
     * This fails early unless the channel is a NuanceDialogChannel, because the casts below and
     * every later _wfSC call depend on it. The grammar steps come last because createGrammarBundle
     * reads the locale through _nuanceDC and computeGrammarHandle needs _wfSC.
     */
    protected void onEntry() throws IVRChannelException, IVRGrammarException, ApplicationException
    {
        MediaDialogChannel mdc = getChannel();
        if ( !(mdc instanceof NuanceDialogChannel))
        {
            throw new IVRChannelUnsupportedException(
                    "The provided DialogChannel is incompatible with this Dialog object");
        }
        
        _nuanceDC = (NuanceDialogChannel) mdc;
        _wfSC = (WFSpeechChannel) _nuanceDC.getCiscoSpeechChannel();
        
        if ( getFlushBufferedDigits() )
        {
            clearDtmfBuffer();
        }
        m_nErrorCount = 0;
        
        _wfSC.clearPrompts();               // just in case
        
        try
        {
            resetAll();
        }
        catch ( ApplicationException ae )
        {
            // A failing resetAll is only traced. isAborted is then called outside any catch, so an
            // ApplicationException it throws propagates out of onEntry.
            traceASR("Exception in resetAll(): ", ae);  // continue despite the exception from resetAll()
            isAborted();
        }
        
        _grammarBundle = createGrammarBundle();
        _grammar = createGrammar();
        computeGrammarHandle();
    }

    /**
     * The default returns null, which makes computeGrammarHandle throw, so a subclass must
     * override this method or computeGrammarHandle.
     */
    protected Grammar createGrammar() throws IVRGrammarException
    {
        return null;        // to be overridden in derived DialogObjects
    }
    
    protected Grammar createGrammar(String rule) throws IVRGrammarException
    {
        ResourceBundle bundle = getGrammarBundle();
        if ( bundle == null )
        {
            String msg = "GrammarBundle: null pointer.";
            traceASR(msg);
            throw new IVRGrammarException("DialogObjectASR" + msg);
        }
        String compiledPackage;
        try
        {
            compiledPackage = bundle.getString("Compiled.Package");
        }
        catch ( MissingResourceException mre )
        {
            String msg = "Cannot find the" + "Compiled.Package" + "resource.";
            traceASR(msg, mre);
            throw new IVRGrammarException("DialogObjectASR" + msg, mre);
        }
        
        // Builds the static rule name from the rule and the bundle's Compiled.Package value; for
        // example, rule yesno with package pkg gives .yesno_pkg.
        String staticRule = "." + rule + "_" + compiledPackage;
        traceASR("Creating static rule: " + staticRule);
        return new StaticGrammar(staticRule);
    }
    
    private ResourceBundle createGrammarBundle() throws IVRGrammarException
    {
        // The bundle follows the locale of the contact context reached through the channel.
        Locale locale = ((Channel) _nuanceDC).getContact().getContext().getLocale();
        return ResourceBundle.getBundle(getGrammarBundleName(), locale);
    }
    
    /**
     * A null grammar, a null handle and any VCommerceException from the lookup all surface as
     * IVRGrammarException, which run wraps in ChannelExecutionException.
     */
    protected void computeGrammarHandle() throws IVRGrammarException
    {
        if ( _grammar == null )
        {
            throw new IVRGrammarException("Grammar is null. " + "A grammar needs to be specified for this dialog object");
        }
        
        try
        {
            // Dynamic grammar need special control handle. So let's treat them differently from
            // static grammar.
            if ( _grammar instanceof DynamicGrammar )
            {
                // Dynamic grammars resolve their handle against the speech channel's dynamic
                // grammar control rather than against the channel itself.
                _grammarHandle = (((DynamicGrammar) _grammar).getGrammarHandle(_wfSC.
                    getNuanceSpeechChannel().getDynamicGrammarControl()));
            }
            else
            {
                _grammarHandle = (_grammar.getGrammarHandle(_wfSC.getNuanceSpeechChannel()));
            }
        }
        catch ( VCommerceException ve )
        {
            throw new IVRGrammarException("", ve);
        }
        
        if ( _grammarHandle == null )
        {
            throw new IVRGrammarException("Could not retrieve" + " a grammar handle from the specified grammar");
        }
    }
    
    public Object run() throws ApplicationException, ApplicationInterruption
    {
        try
        {
            // The log is taken first because trace, which is used from onEntry onward,
            // dereferences it.
            log = getChannel().getLog();
            
            DialogObject.Result result = null;
            DOASRRecResult recResult = null;
            
            try
            {
                onEntry();
                
                // The prompt is only queued here; it is heard when playAndRecognize plays the
                // queue.
                Playable prompt = getInitialPrompt();
                if ( prompt != null )
                {
                    appendPrompt(prompt);
                }
                
                // The loop exits only by break on a non-null Result or by an exception, usually
                // from incrementErrorCount once the errors exceed the maximum.
                do
                {
                    recResult = null;
                    recResult = playAndRecognize();
                    
                    Status status = handlePostRec(recResult);
                    // The secondary code decides in incrementErrorCount how exceeding the limit
                    // ends: 1 means timeout, and any other value means max errors.
                    if ( status.equals(2) )    // failure: count the error and retry
                    {
                        incrementErrorCount(status.getSecondaryCode());
                        continue;
                    }
                    
                    try
                    {
                        result = processRecResult(recResult);
                    }
                    
                    catch ( IVRInvalidResultException e )
                    {
                        // An interpretation that the subclass rejects counts as a no-match error,
                        // and the timeout or error prompt is queued for the retry.
                        incrementErrorCount(2);
                        
                        prompt = getPromptByResult(recResult);
                        if ( prompt != null )
                        {
                            appendPrompt(prompt);
                        }
                        continue;
                    }
                    
                    if ( result != null )
                    {
                        break; // a valid dialog result has been obtained
                    }
                    else
                    {
                        // A null Result also counts as an error; subclasses can override
                        // handleNoResultFound to change this.
                        handleNoResultFound();
                    }
                }
                while ( true );
            }
            catch ( IVRTimeoutException ivre )
            {
                // incrementErrorCount throws this when the limit is passed on a timeout attempt,
                // so the dialog ends with a timeout result instead of max errors.
                return createTimeoutResult(recResult);
            }
            catch ( IVRMaxErrorsException ivre )
            {
                return createMaxErrorsReachedResult(recResult);
            }
            catch ( IVRGrammarException ge )
            {
                throw new ChannelExecutionException("", ge);
            }
            catch ( IVRSpeechChannelException ivre )
            {
                // leave the loop and return the current result
            }
            catch ( IVRChannelUnsupportedException iuce )
            {
                throw new ChannelUnsupportedException("", iuce);
            }
            catch ( IVRChannelAbortException cae ) // DialogObjectImpl does not catch this
            {                                      // exception for us
                throw new ChannelExecutionException("", cae);
            }
            catch ( IVRChannelException e )
            {
                throw new ChannelExecutionException("", e);
            }
            
            finally
            {
                try
                {
                    // Runs on every exit path; any failure while clearing is ignored so that
                    // onExit still runs.
                    _wfSC.clearPrompts(); // don't pass message on to ASR anymore (in case something is left to play out)
                }
                catch ( Exception ex )
                {
                }
                
                onExit();
            }
    
            // Reached either after a break with a non-null Result or after an
            // IVRSpeechChannelException; in the second case result is still null, because a
            // non-null value would have ended the loop.
            return result;
        }
        catch ( ApplicationException ape )
        {
            // Any ApplicationException escaping the dialog may be replaced by the one isAborted
            // throws, and a partial Result from getPartialResult is attached to whichever
            // exception is rethrown.
            ApplicationException ret = ape;
            
            // Check for web interrupt
            try
            {
                isAborted();
            }
            catch ( ApplicationException e )
            {
                ret = e; 
            }
            
            // Try to gracefully fail on interrupt
            final DialogObject.Result partial = getPartialResult();
            
            if ( partial != null )
            {
                ret.put("com.cisco.dialog.DialogObject.Result", partial);
            }
            
            throw ret;
        }
    }
    
    /**
     * return a DialogObject.Result that contains partial data yet to be committed from
     * a pending dialog; default implementation returns null.  Subclasses should override
     * to return non-null values where appropriate.
     * 
     * @return a Result that contains partial state, or else null
     */
    protected DialogObject.Result getPartialResult()
    {
        // no partial state; always null by default
        return null;
    }
    
    protected abstract DOASRRecResult playAndRecognize() throws IVRSpeechChannelException, IVRChannelAbortException,
    ApplicationException;
    
    /**
     * The default handling covers speech results only. RECOGNITION passes with status 1 and queues
     * nothing; any other type first queues the timeout or error prompt, then fails with secondary
     * code 1 for NO_SPEECH_TIMEOUT and 2 for everything else.
     */
    protected Status handlePostRec(DOASRRecResult recResult) throws ChannelExecutionException, PromptException
    {
        if ( recResult.isDTMFResult() )
        {
            throw new IllegalArgumentException("Cannot process DTMF result");
        }
        
        String strType = recResult.getType();
        Status status = null;
        
        if ( strType.equals("RECOGNITION") )
        {
            return new Status(1);
        }
        
        Playable prompt = getPromptByResult(recResult);
        if ( prompt != null )
        {
            appendPrompt(prompt);
        }
        
        if ( strType.equals("NO_SPEECH_TIMEOUT") )
        {
            status = new Status(2, 1);     // failure by timeout
        }
        else
        // no match or error
        {
            status = new Status(2, 2);
        }
        
        return status;
    }
    
    protected DialogObject.Result processRecResult(DOASRRecResult recResult) throws IVRInvalidResultException, ApplicationException
    {
        if ( recResult.isDTMFResult() )
        {
            throw new IllegalArgumentException("Cannot process DTMF result");
        }
        
        // Only the first single result and its first interpretation are used; later entries are
        // ignored.
        SingleResult singleResult = recResult.getNuanceRecResult().getSingleResult(0);
        
        singleResult.getNumInterpretations();
        
        // We are still using only the top interpretation.
        Interpretation interp = singleResult.getInterpretation(0);
        return processInterpretation(interp);
    }
    
    /**
     * The default returns null, which run treats as no result found and counts as an error.
     */
    protected DialogObject.Result processInterpretation(Interpretation interp) throws IVRInvalidResultException
    {
        return null; // to be overridden in derived DialogObjects
    }
    
    protected void handleNoResultFound() throws IVRMaxErrorsException
    {
        incrementErrorCount(2);
    }
    
    protected void onExit()
    {
    }
    
    /**
     * For DTMF results, isTimeoutResult checks the DTMF status, so a DTMF timeout also selects the
     * timeout prompt.
     */
    protected Playable getPromptByResult(DOASRRecResult recResult)
    {
        Playable prompt = null;
        
        if ( recResult.isTimeoutResult() )
        {
            prompt = getTimeoutPrompt();
        }
        else
        // no match or error
        {
            prompt = getErrorPrompt();
        }
        
        return prompt;
    }
    
    protected Timeout createTimeoutResult(DOASRRecResult result)
    {
        //TODO: construct a DO.Result with data extracted from last DOASRRecResult
        return new TimeoutResult(this);
    }
    
    protected MaxErrorsReached createMaxErrorsReachedResult(DOASRRecResult recResult)
    {
        //TODO: construct a DO.Result with data extracted from last DOASRRecResult
        return new MaxErrorsResult(this);
    }
    
    /**
     * Counts the error first, then compares. With a maximum of 2, the third error makes the count
     * 3 and throws; a maximum of 0 throws on the first error; a negative maximum never throws.
     * Only reason 1 ends as a timeout.
     */
    protected void incrementErrorCount(int nReason) throws IVRMaxErrorsException
    {
        m_nErrorCount++;
        
        int nMaxErrorCount = getMaxErrors();
        if ( nMaxErrorCount >= 0 && m_nErrorCount > nMaxErrorCount )
        {
            if ( nReason == 1 )    // failure by timeout
            {
                throw new IVRTimeoutException("Max. error count exceeded with a timeout", nMaxErrorCount);
            }
            else
            // no match or error
            {
                throw new IVRMaxErrorsException("Max. error count exceeded", nMaxErrorCount);
            }
        }
    }
    
    /**
     * To be called when an ApplicationInterruption is detected. The source of the interruption can be
     * other thread (like a WebInterruption) or a timer (like a timeout).
     * Passes the interruption to the speech channel and the DTMF buffer.
     *
     * @param interruption
     */
    public void interrupt(ApplicationInterruption interruption)
    {
        // check if this dialog object is interruptible
        if ( this.isInterruptible() )
        {
            // _wfSC stays null until onEntry has run, so an interrupt that arrives earlier reaches
            // only the DTMF buffer.
            if ( _wfSC != null )
            {
                try
                {
                    _wfSC.interrupt(interruption);
                }
                catch ( Exception ex )
                {
                    // Fetched here because interrupt is public and can be called before run has
                    // assigned the log.
                    log = getChannel().getLog();
                    traceASR("interrupt(), WFSpeechChannel exception: ", ex);
                }
            }
            // The DTMF buffer is told of the interruption even when the speech channel call
            // failed.
            getChannel().getDtmfBuffer().handleApplicationException(interruption);
        }
        else
        /* ignore the interrupt */
        {
            traceASR("Ignored interrupt: " + interruption);
        }
    }
    
    protected void appendPrompt(Playable prompt) throws PromptException
    {
        // When the channel has no prompt queue, the prompt is not appended; otherwise the queue's
        // continue-on-error setting is refreshed before each append.
        DialogPromptQueue pq = _wfSC.getPromptQueue();
        if ( pq != null )
        {
            pq.setContinueOnPromptErrors(continueOnPromptErrors());
            _wfSC.appendPrompt(prompt);
        }
    }
    
    protected ResourceBundle getGrammarBundle()
    {
        return _grammarBundle;
    }
    
    protected String getGrammarBundleName()
    {
        return "com.cisco.wf.subsystems.nuance.LanguageInfo";
    }
    
    protected abstract String getDOName(); // each concrete dialog object must implement this
    
    protected void trace(String msg)
    {
        // The message is built only when DEBUG is enabled, so getDOName and getIDs are not called
        // otherwise.
        if ( log.isEnabled(DEBUG) )
        {
            log.debug(getDOName() + "(" + getIDs() + "):" + msg);
        }
    }
    
    protected void trace(String msg, Throwable ex)
    {
        if ( log.isEnabled(DEBUG) )
        {
            log.debug(getDOName() + "(" + getIDs() + "):" + msg, ex);
        }
    }

    private void traceASR(String msg)
    {
        trace("DialogObjectASR:" + msg);
    }

    private void traceASR(String msg, Throwable ex)
    {
        trace("DialogObjectASR:" + msg, ex);
    }

    protected String getIDs()
    {
        // Empty until onEntry binds the Nuance channel, so trace lines written before that carry
        // no IDs.
        return ((_nuanceDC != null) ? _nuanceDC.getIDs() : "");
    }

    /**
     * Set by onEntry and read by every later step; null until onEntry runs.
     */
    protected NuanceDialogChannel _nuanceDC;    // ASR Dialog Channel
    protected WFSpeechChannel _wfSC;            // Could use DialogChannel but this is more convinient
    protected Grammar _grammar;
    protected GrammarHandle _grammarHandle;
    protected ResourceBundle _grammarBundle;
    /**
     * Assigned at the start of run and in the error path of interrupt; trace needs it to be
     * non-null.
     */
    protected Log log;
}
