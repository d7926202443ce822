/*
 * Channel-abort exception: every constructor fixes the error code to CHANNEL_ABORT (4), which is
 * visible unqualified because the parent class implements Constants.
 */
package com.cisco.wf.subsystems.nuance;

public class IVRChannelAbortException extends IVRChannelException
{

    public IVRChannelAbortException()
    {
        super("Channel Aborted", CHANNEL_ABORT);
    }

    public IVRChannelAbortException(String msg)
    {
        super(msg, CHANNEL_ABORT);
    }

    public IVRChannelAbortException(String msg, Throwable e)
    {
        super(msg, CHANNEL_ABORT, e);
    }

}
