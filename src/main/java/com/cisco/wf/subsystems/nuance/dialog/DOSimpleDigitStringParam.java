package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.prompt.Playable;
import com.cisco.wf.dialog.DtmfBuffer;

/**
 * param interface for the DOSimpleDigitString
 *
 */
public interface DOSimpleDigitStringParam
{

    /**
     * return tts prompt for each iteration
     *
     * @return
     */
    public Playable getInitialPrompt();
    
    /**
     * return error prompt if maz DTMF/voice matching fails
     * @return
     */
    public Playable getErrorPrompt();
    
    /**
     * return tts prompt for timeout
     * @return
     */
    public Playable getTimeoutPrompt();

    /**
     * true, cut-in otherwise no cut-in (basic behavior taken from ib dialog
     * include this in iterator method, to use with getInitialPrompt false: wait until entire prom prompt is played to
     * start recognition functionality
     *
     * @return
     */
    public boolean getBargeIn();

    /**
     * if true prior dtmf digits are discarded.
     *
     * @return
     */
    public boolean getFlushBufferedDigits();

    /**
     * the max number of errors before the object exits with failure.
     * use negative for infinite error attempts.
     *
     * @return
     */
    public int getMaxErrors();

    /**
     * if true the buffered digits are cleared before a retry.
     * @return
     */
    public boolean getClearDigitsOnRetry();

    /**
     * min number of digits at which to stop digit collection independent of other attempts to stop.
     * assuming digitCollectionStartW length as otherwise should be immediate stop
     *
     * @return
     */
    public int getMaxDigits();

    /**
     * terminates the dialog it is pressed
     * return 0 if do not support terminating key
     *
     * @return
     */
    public char getTerminatingKey();

    /**
     * terminates the dialog it is pressed
     *
     * @return
     */
    public char getCancelKey();

    /**
     * digits to include in the final digit string.
     * use null for all digits.
     *
     * @return
     */
    public String getDigitFilter();

    /**
     * return the host configured timeout in milliseconds for the initial timer
     * or zero for infinite timeout
     * @return
     */
    public long getInitialTimeout();

    /**
     * return the host configured timeout in milliseconds for the interdigit timer
     * does not apply until digitCollectionStartW length
     * or zero for infinite timeout
     * @return
     */
    public long getInterdigitTimeout();

    /**
     * return the dtmf buffer that will be monitored for dtmf
     * @return
     */
    public DtmfBuffer getDTMFBuffer();

    /*
     * return the number of digits in the extension 
     */
    public String getDTMFextn();
    
    /**
     * Speech modes status
     * @return
     */
    public boolean getSpeechModeStatus();
}
