/*
 * Forwards the message, an optional code and an optional cause to IVRException, where a missing
 * code becomes 0; implementing Constants puts its codes in scope for subclasses.
 */
package com.cisco.wf.subsystems.nuance;

public class IVRChannelException extends IVRException implements Constants
{

    public IVRChannelException(String msg)
    {
        super(msg);
    }

    public IVRChannelException(String msg, int code)
    {
        super(msg, code);
    }

    public IVRChannelException(String msg, Throwable e)
    {
        super(msg, e);
    }

    public IVRChannelException(String msg, int code, Throwable e)
    {
        super(msg, code, e);
    }

}
