/*
 * Tracks separately whether the RTP input and output sides are open, each starting closed; callers
 * flip each side with its open or closed setter, and the whole state counts as closed only when
 * both sides are closed.
 */
package com.cisco.wf.media;

public class RTPStreamState
{

    private final int STREAM_CLOSED = 0;
    private final int STREAM_OPEN = 1;

    private int rtpInputState = STREAM_CLOSED;
    private int rtpOutputState = STREAM_CLOSED;

    public boolean isClosed()
    {
        // Either side being open makes this false.
        if ((rtpInputState == STREAM_CLOSED) && (rtpOutputState == STREAM_CLOSED))
            return true;

        return false;
    }

    public boolean isOutputClosed()
    {
        return rtpOutputState == STREAM_CLOSED;
    }

    public void inputOpen()
    {
        rtpInputState = STREAM_OPEN;
    }

    public void inputClosed()
    {
        rtpInputState = STREAM_CLOSED;
    }

    public void outputOpen()
    {
        rtpOutputState = STREAM_OPEN;
    }

    public void outputClosed()
    {
        rtpOutputState = STREAM_CLOSED;
    }

}
