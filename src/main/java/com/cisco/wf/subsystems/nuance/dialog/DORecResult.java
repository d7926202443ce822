/*
 * Holds the digit string that a DTMF collection produced, together with an integer status code
 * from the constants below, and answers yes/no questions about that code. The protected
 * no-argument constructor gives an empty string with status DTMF_EMPTY_RESULT, and DOASRRecResult
 * uses it when it wraps a speech result instead.
 */
package com.cisco.wf.subsystems.nuance.dialog;

public class DORecResult
{
    private String DTMFResult = "";

    private int resultStatus ;

    public final static int DTMF_EMPTY_RESULT = 0;

    public final static int DTMF_DONE_BY_TERMINATION_KEY = 1;

    public final static int DTMF_DONE_BY_REACHING_MAX_LENGTH = 2;

    /**
     * Plain completion; isDTMFSuccessful counts this as success together with the termination-key
     * and max-length codes.
     */
    public final static int DTMF_DONE = 3;

    public final static int DTMF_TERM_BY_TIMEOUT = 4;

    public final static int DTMF_TERM_BY_CANCEL_KEY = 5;

    public final static int DTMF_TERM_BY_ERROR_KEY = 6;

    public final static int DTMF_MIXED_WITH_VOICE = 7;

    /**
     * Set when the DTMF processor itself fails; DialogObjectDTMF maps it to a failure status with
     * secondary code 3.
     */
    public final static int DTMF_TERM_BY_INVALID_PROCESSOR = 8;

    /**
     * The string and status are stored as given, so a null string or a status outside the
     * constants above stays unchanged.
     */
    public DORecResult(String strDTMF, int status)
    {
        super();
        DTMFResult = strDTMF;
        resultStatus = status;
    }

    protected DORecResult()
    {
        super();
        DTMFResult = "";
        resultStatus = DTMF_EMPTY_RESULT;
    }

    public String getDTMFResult()
    {
        return DTMFResult;
    }

    public int getDTMFResultStatus()
    {
        return resultStatus;
    }

    public boolean isDTMFCompletedByTerminationKey()
    {
        return (resultStatus == DTMF_DONE_BY_TERMINATION_KEY);
    }

    public boolean isDTMFCompletedByReachingMaxLength()
    {
        return (resultStatus == DTMF_DONE_BY_REACHING_MAX_LENGTH);
    }

    public boolean isDTMFTerminatedByTimeout()
    {
        return (resultStatus == DTMF_TERM_BY_TIMEOUT);
    }

    public boolean isDTMFTerminatedByErrorKey()
    {
        return (resultStatus == DTMF_TERM_BY_ERROR_KEY);
    }

    public boolean isDTMFTerminatedByCancelKey()
    {
        return (resultStatus == DTMF_TERM_BY_CANCEL_KEY);
    }

    /**
     * Did the DTMF recognition succeed? Completion by termination key, by reaching max length
     * or plain completion all count as success.
     * 
     * @return true if DTMF recognition succeeded, else false
     */
    public boolean isDTMFSuccessful()
    {
        // Codes 0 and 4 through 8 all give false; for example, status 4 from a timeout counts as a
        // failure here even if some digits were collected.
        return ((resultStatus == DTMF_DONE_BY_TERMINATION_KEY)
                || (resultStatus == DTMF_DONE_BY_REACHING_MAX_LENGTH) || (resultStatus == DTMF_DONE));
    }
    
    public boolean isDTMFTerminatedByInvalidProcessor()
    {
        return (resultStatus == DTMF_TERM_BY_INVALID_PROCESSOR);
    }
}
