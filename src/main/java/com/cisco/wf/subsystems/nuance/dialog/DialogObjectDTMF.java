/*
 * Adds DTMF handling to the speech dialog loop. While a recognition is in progress, accepted
 * digits reported to receiveDTMF abort it, and playAndRecognize then collects the digits through
 * the subclass's DTMFProcessorInterface. Two flags link the callback to the recognition:
 * bDTMFCanAbortPNR is true only while the speech channel call runs, and bDTMFAvailable marks that
 * the abort came from digits. DTMF results get their own status mapping and go to
 * processDTMFInterpretation; speech results fall through to DialogObjectASR.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.DialogObject;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;
import com.cisco.wf.subsystems.nuance.IVRChannelException;
import com.cisco.wf.subsystems.nuance.IVRSpeechChannelException;

/**
 * base class for all DTMF Dialog objects.
 * 
 */
public abstract class DialogObjectDTMF extends DialogObjectASR
{
    /**
     * 
     * Called when DTMF digits are received. Return false if the DTMF should be ignored.
     * During playAndRecognize(), accepted DTMF aborts the recognition.
     */
    public boolean receiveDTMF(String strDTMF)
    {
        // Outside playAndRecognize, digits are only accepted or refused and no abort is raised.
        boolean bReceiveDTMF = !ignoreThisDTMF(strDTMF);
        
        if (bDTMFCanAbortPNR && bReceiveDTMF)
        {
            try
            {
                // during playAndRecognize(), only abort PNR for DTMF that should not be ignored
                bDTMFAvailable = true;          // playAndRecognize() will check this flag
                _wfSC.abort("DTMF Digit(s) Received " + strDTMF);        // forces PNR to abort with the in-progress DTMF string
            }
            catch ( Exception ex )
            {
                traceDTMF("Exception in WFSpeechChannel.abort(): ", ex);
            }
        }

        return bReceiveDTMF;
    }
    
    protected boolean ignoreThisDTMF(String digits)
    {
        return (false); // subclasses to override
    }
    
    
    /**
     * super.onEntry runs first so that _wfSC is bound. The flags are cleared in case an earlier
     * run left them set, and the processor is fetched once and reused by every
     * collectDTMFRecResult call.
     */
    protected void onEntry() throws IVRChannelException, IVRGrammarException, ApplicationException
    {
        super.onEntry();
        bDTMFAvailable = false;
        bDTMFCanAbortPNR = false;
        dtmfProcessor = getDTMFProcessor();
    }
    
    protected DOASRRecResult playAndRecognize() throws IVRSpeechChannelException, IVRChannelAbortException,
            ApplicationException
    {
        DOASRRecResult recResult = null;
        
        // turn barge-in on/off based on parameter
        _wfSC.setBargeIn(getBargeIn());

        // set initial timeout
        _wfSC.setTimeout((int) getInitialTimeout());

        // Without barge-in, the whole prompt queue plays before any input is checked.
        if ( !getBargeIn() )
        {
            // if barge in not allowed, then just play all the prompts
            _wfSC.play();
        }

        // Digits that are already buffered skip speech recognition entirely; with barge-in, the
        // queued prompts are cleared so they are not played.
        if ( hasDtmfDigits() )
        {
            if ( getBargeIn() )
            {
                _wfSC.clearPrompts();
            }
            _wfSC.resetSpeechDetected();
            DORecResult tempRecResult = collectDTMFRecResult();
            return new DOASRRecResult(tempRecResult.getDTMFResult(), tempRecResult.getDTMFResultStatus());
        }

        try
        {
            // Enabled just before the blocking call and cleared in finally, so digits that arrive
            // before or after it never abort the channel.
            bDTMFCanAbortPNR = true;                     // checked by the receiveDTMF() callback
            recResult = new DOASRRecResult(_wfSC.playAndRecognize(_grammarHandle));
        }
        catch ( IVRChannelAbortException ie )
        {
            // An abort counts as DTMF only when receiveDTMF set the flag; the flag is cleared
            // after collecting so that a later abort is not taken for digits.
            if ( bDTMFAvailable )
            {
                DORecResult tempRecResult = collectDTMFRecResult();
                bDTMFAvailable = false;
                recResult = new DOASRRecResult(tempRecResult.getDTMFResult(),
                        tempRecResult.getDTMFResultStatus());
            }
            else    // the abort was not caused by DTMF, pass it on
            {
                throw ie;
            }
        }
        finally
        {
            bDTMFCanAbortPNR = false;   
        }
        return recResult;
    }
    
    /**
     * DTMF failures map to secondary codes 1 for timeout, 3 for an invalid processor and 2
     * otherwise. incrementErrorCount treats every code but 1 as max errors, so code 3 ends like
     * code 2 once the limit is passed.
     */
    protected Status handlePostRec(DOASRRecResult recResult) throws ChannelExecutionException, PromptException
    {
        if ( recResult.isDTMFResult() )
        {
            if ( recResult.isDTMFSuccessful() )
            {
                return new Status(1);
            }
            else
            {
                Status status = null;
                Playable prompt = getPromptByResult(recResult);
                if ( prompt != null )
                {
                    appendPrompt(prompt);
                }
                
                if ( recResult.isDTMFTerminatedByTimeout() )
                {
                    status = new Status(2, 1);     // failure by timeout
                }
                else if ( recResult.isDTMFTerminatedByInvalidProcessor() )
                {
                    status = new Status(2, 3);
                }
                else
                {
                    status = new Status(2, 2);
                }
                
                return status;
            }
        }
        else
        {
            return super.handlePostRec(recResult);
        }
    }
    
    protected DialogObject.Result processRecResult(DOASRRecResult recResult) throws IVRInvalidResultException,
    ApplicationException
    {
        if ( recResult.isDTMFResult() )
        {
            String strDTMF = recResult.getDTMFResult();
            // A null digit string is treated as an invalid result, which run counts as an error
            // before retrying.
            if ( strDTMF != null )
            {
                return processDTMFInterpretation(strDTMF);
            }
            else
            {
                throw new IVRInvalidResultException(
                        "DialogObjectDTMF::processRecResult() - Inconsistent DTMF result");
            }
        }
        else
        {
            return super.processRecResult(recResult);
        }
    }
    
    protected DORecResult collectDTMFRecResult() throws IVRChannelAbortException, ApplicationException
    {
        try
        {
            return (dtmfProcessor.processDTMF());
        }
        catch ( IVRProcessDTMFException e )
        {
            // A failing processor becomes a result with status DTMF_TERM_BY_INVALID_PROCESSOR and
            // an empty string instead of an exception.
            return new DORecResult("", DORecResult.DTMF_TERM_BY_INVALID_PROCESSOR);
        }
    }
    
    protected abstract DTMFProcessorInterface getDTMFProcessor();
    
    /**
     * Returning null makes run count the attempt as an error.
     */
    protected DialogObject.Result processDTMFInterpretation(String strDTMF)
    {
        // to be overridden in derived DialogObjects
        return null;
    }

    private void traceDTMF(String msg)
    {
        trace("DialogObjectDTMF:" + msg);
    }

    private void traceDTMF(String msg, Throwable ex)
    {
        trace("DialogObjectDTMF:" + msg, ex);
    }
    
    private boolean bDTMFAvailable = false;     // set according to ASR callback receiveDTMF()
    private boolean bDTMFCanAbortPNR = false;   // true only during playAndRecognize call
    protected DTMFProcessorInterface dtmfProcessor;
}
