/*
 * Channel exception built without a code argument, so getErrorCode returns 0; a cause can be
 * wrapped.
 */
package com.cisco.wf.subsystems.nuance;

public class IVRChannelUnsupportedException extends IVRChannelException {

    public IVRChannelUnsupportedException(String msg)
    {
        super(msg);
    }

    public IVRChannelUnsupportedException(String msg, Throwable e)
    {
        super(msg, e);
    }

}
