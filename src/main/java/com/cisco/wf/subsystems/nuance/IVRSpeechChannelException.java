package com.cisco.wf.subsystems.nuance;

/**
 * Failure of the speech channel; the code tells how bad it is (1 session ended, 2 non-fatal,
 * 3 fatal).
 */
public class IVRSpeechChannelException extends IVRChannelException
{
    public IVRSpeechChannelException(String msg, int code)
    {
        super(msg, code);
    }

    /**
     * Same as the two-argument form, but keeps the underlying cause for the caller.
     */
    public IVRSpeechChannelException(String msg, int code, Throwable e)
    {
        super(msg, code, e);
    }
}
