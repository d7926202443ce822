package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.DTMFReceiver;
import com.cisco.dialog.RTPDialogChannel;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPProperties;
import com.cisco.dialog.RTPPropertiesImpl;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The session with the telephony component of the service. It creates the queue for all
 * telephony specific activities (dialog object) and manages this queue.
 * It gives the dialog objects access to dtmf buffer and media resources.
 */
public abstract class MediaDialogChannel extends RTPDialogChannel implements DTMFReceiver
{
    private DtmfBuffer dtmfBuffer = new DtmfBuffer();
    protected Log log = null;
    private MediaManager cmtMediaMgr;
    private IVRDialogObject currDO = null;
    /**
     * Dialog objects waiting to become current, in arrival order; only the head may take over once
     * currDO is cleared.
     */
    private List queue = new ArrayList(4);
    /**
     * Guards currDO, queue and abortWaiting, and is the monitor that waiting dialogs and abort()
     * block on.
     */
    private final Object lock = new Object();

    /**
     * Set by abort() while it waits for the active dialog to clear; clearDialogObject resets it to
     * release abort().
     */
    private boolean abortWaiting = false;


    /**
     * Construct a media channel.
     */
    protected MediaDialogChannel()
    {
        super();
    }

    /**
     * Construct a media channel with the given id.
     * @param keepalive the channel id
     */
    protected MediaDialogChannel(int keepalive)
    {
        super(keepalive);
    }


    /**
     * Construct a media channel with the given type and id.
     * @param name the channel type
     * @param keepalive the channel id
     */
    protected MediaDialogChannel(String name, int keepalive)
    {
        super(name, keepalive);
    }


    /**
     * Return the content of the DTMF buffer.
     * @return the DTMF buffer
     */
    public DtmfBuffer getDtmfBuffer()
    {
        return this.dtmfBuffer;
    }


    /**
     * Remove all events in the queue.
     */
    public void clearDtmfBuffer()
    {

        dtmfBuffer.flush();
    }


    /**
     * Return the next available DTMF digit.
     * @param remove true if the digit should be removed from the buffer (pop), otherwise the digit is still available (peek).
     * @param millisecondsTimeOut the timeout in milliseconds.
     * @throws ApplicationException in case of an exception or a timeout.
     * @return the next available DTMF digit
     */
    public Character getDtmfDigit(boolean remove, long millisecondsTimeOut)
        throws ApplicationException
    {

        return dtmfBuffer.getDtmfDigit(remove, millisecondsTimeOut);
    }


    /**
     * Return true if there are DTMF digits in the buffer.
     * @return true if the buffer is not empty
     */
    public boolean hasDtmfDigits()
    {

        return dtmfBuffer.size() != 0;
    }


    /**
     * Receive a dtmf digit from the stream.
     * @param digit the digit
     *
     */
    protected void receiveDTMF(String digit)
    {
        synchronized (lock)
        {
        // Read once so that the test and the call below see the same dialog object.
        IVRDialogObject tempDO = currDO;
        if (tempDO != null)
        {
            // The active dialog decides whether the digit is also buffered; a false return means
            // it consumed the digit itself.
            if (tempDO.receiveDTMF(digit))
            {
                this.dtmfBuffer.handleDTMFEvent(digit);
            }
        }
        else
        {

            // With no active dialog every digit is buffered so the next dialog can still read it.
            this.dtmfBuffer.handleDTMFEvent(digit);
        }
       }
    }


    /**
     * Takes the digits the caller presses on the call's port, one by one.
     * @param digits the digits
     */
    public void injectDTMF(String digits)
    {
        for (int i = 0; i < digits.length(); i++)
        {
            receiveDTMF(String.valueOf(digits.charAt(i)));
        }
    }


    /**
     * Flush al buffers (DTMF buffer, etc...).
     */
    protected void init()
    {
        synchronized (lock)
        {
           // Runs under the lock so that no dialog can enter while the buffer and the waiting
           // queue are being reset.
           super.init();
           if (isDebugEnabled()) debug("MDC::init");
           dtmfBuffer.init();
           queue.clear();
           // Clears any abort wait left from the previous session.
           abortWaiting = false;
        }
    }


    /**
     * Set remote destination receive properties - adds DTMF payload.
     * @param properties - netgroup properties
     */
    protected void setDestination(RTPProperties.Output properties)
    {
        // Only the DTMF payload is rewritten with its encoding type; other payloads are left
        // unchanged and nothing is set for them.
        final int DTMFPAYLOAD = 2;
        if(properties.getPayload() == DTMFPAYLOAD)
        {
            // for dtmf payload we must assign the right encoding type

            RTPProperties.Output outProp =
                    new RTPPropertiesImpl.Output(
                            4,
                            properties);

            setLocalDestination(outProp);
        }
    }


    /**
     * Set source send properties - adds DTMF payload.
     * @param properties - netgroup properties
     */
    protected void setSource(RTPProperties.Input properties)
    {
        final int DTMFPAYLOAD = 2;
        if(properties.getPayload() == DTMFPAYLOAD)
        {
            // for dtmf payload we must assign the right encoding type

            RTPProperties.Input inProp =
                    new RTPPropertiesImpl.Input(
                            4,
                            properties);

            setLocalSource(inProp);
        }
    }


    /**
     * Get media properties.
     * @return one input property per supported RTP payload, or an empty array on failure
     */
    public RTPProperties.Input[] getProperties()
    {

        // Sized to the payload count, so a filled result holds exactly one entry per payload.
        RTPProperties.Input result[] =
                new RTPProperties.Input[RTPPort.getRTPPayload().length];

        try
        {
            for(int i=0; i<RTPPort.getRTPPayload().length; i++)
            {
                result[i] =
                        new RTPPropertiesImpl.Input(RTPPort.getRTPPayload()[i]);
            }
        }
        catch(UnknownHostException e)
        {
            if (isDebugEnabled()) debug("getProperties() get UnknownHostException");
            // Callers get an empty array rather than a partly filled one.
            return new RTPProperties.Input[0];
        }

        return result;
    }

    /**
    * @see com.cisco.channel.Channel#abort(com.cisco.app.ApplicationException)
    */
    protected void abort(ApplicationException reason)
    {
        synchronized (lock) {
          // The buffer is told first so that a thread blocked in getDtmfDigit is released with the
          // abort reason.
          dtmfBuffer.handleApplicationException(reason);
          super.abort(reason);
          // With no current dialog and nobody queued there is nothing to wait for; returning here
          // avoids blocking forever.
          if ( currDO == null && queue.size() == 0 )
            {
               // no waiting threads and no active dialog:
               // we can return immediately
               if (isDebugEnabled()) debug("MDC::abort: return without waiting");
               return;
            }
          if (cmtMediaMgr != null)
            {
               // Stopping playback lets the active dialog finish and call clearDialogObject, which
               // ends the wait below.
               cmtMediaMgr.stopPlay();
            }
          abortWaiting = true;
          // The loop guards against spurious wakeups; only clearDialogObject resets the flag. An
          // interrupt is logged and the wait continues.
          while (abortWaiting)
            {
               if (isDebugEnabled()) debug("MDC::abort wait, dialog=" + currDO);
                 try {
                    lock.wait();
                 } 
                 catch (InterruptedException ie) 
                 {
                    debug(ie.toString());
                 }
            }
          if (isDebugEnabled()) debug("MDC::abort: return after waiting");
        }
    }


    /**
     * @return Returns the currDO.
     */
    public IVRDialogObject getDialogObject()
    {
        // Read without the lock, so the result may already be stale.
        return currDO;
    }


    /**
     * set current dialog object if it was resetted
     * if not, then wait for
     **/
    public void setDialogObject(IVRDialogObject dialog) throws ApplicationException
    {
        synchronized (lock) {
           // Throws if the channel is already aborted, before the dialog can become current or be
           // queued.
           isAborted();
           // The dialog enters at once only when the channel is idle; otherwise it joins the
           // queue, so earlier waiters keep their order.
           if ( currDO == null && queue.size() == 0 )
            {
               this.currDO = dialog;
               if (isDebugEnabled()) debug("MDC::set: " + dialog.toString() + " enter OK");
            }
            else
            {
               queue.add(dialog);
               do {
                  if (isDebugEnabled()) debug("MDC::set: " + dialog.toString() + " wait for enter");
                  try {
                    lock.wait();
                  } 
                  catch (InterruptedException ie) 
                  {
                    debug(ie.toString());
                  }
               } while ( currDO != null || queue.get(0) != dialog );
               
               this.currDO = dialog;
               queue.remove(0);
               try {
                  // An abort may have happened during the wait; the slot is then released again so
                  // that the next waiter is not blocked.
                  isAborted();
               }
               catch (ApplicationException ae) 
               {
                  clearDialogObject (currDO);
                  throw ae;
               }
               if (isDebugEnabled()) debug("MDC::set: " + dialog.toString() + " enter OK after wait");
            }
          }
    }


    /**
     * Set the current dialog object to null - no more DTMF input events.
     */
    public boolean clearDialogObject(IVRDialogObject dialog)
    {
        synchronized (lock) {
           // A stale clear from a dialog that has already been replaced must not remove the new
           // current dialog.
           if ( dialog != currDO )
           {
               // ignore the request:
               // dialog is aborted and next dialog is entered meanwhile
               if (isDebugEnabled()) debug("MDC::clear IGNORED" + currDO + " dialog=" + dialog);
               return false;
           }
           if (isDebugEnabled()) debug("MDC::clear " + currDO + " abortWaiting=" + abortWaiting);
           currDO = null;
           // Queued dialogs take precedence: they are woken and abortWaiting is left set. abort()
           // is released when the last of them clears.
           if (queue.size() > 0)
           {
              lock.notifyAll();
              return true;
           }
           if (abortWaiting)
           {
               if (isDebugEnabled()) debug("MDC::clear abortWaiting.notify()");
               abortWaiting = false;
               // Only abort() waits on the lock when the queue is empty, so a single notify is
               // enough.
               lock.notify();
           }
        }
        return true;
    }


    /**
     * Sets the cmtMediaMgr.
     * @param mediaMgr the media manager
     */
    public synchronized void setMediaManager(MediaManager mediaMgr)
    {
        // Replacing an existing manager is only logged; the old one is not stopped.
        if (cmtMediaMgr != null)
        {
           if (isDebugEnabled()) debug("MediaManager resetted.");
        }
        cmtMediaMgr = mediaMgr;
    }


    /**
     * @return MediaManager
     */
    public MediaManager getMediaManager()
        throws ApplicationException
    {
        // Read once so that the null test and the return use the same value.
        MediaManager mm = cmtMediaMgr;
        if (mm != null)
        {
            return mm;
        }
        // When the channel was aborted, the abort exception is thrown in place of the
        // missing-manager error.
        isAborted ();
        throw new ChannelExecutionException("MediaManager == null");
    }


    public void setLog(Log log)
    {
        this.log = log;
    }


    public Log getLog()
    {
        return log;
    }


    public void debug(String method)
    {
        // Throws if no log has been set; callers check isDebugEnabled first, but some calls do
        // not.
        log.debug("MediaDialogChannel id=" + this.getId() + ",state=" + this.getState() + " " + method);
    }


    public boolean isDebugEnabled()
    {
        boolean r = false;
        // A missing log means debug output is off.
        if (log != null)
        {
            r = log.isEnabled(LogLevels.DEBUG);
        }
        return r;
    }


    public void isAbortedPublic() throws ApplicationException
    {
        // Exposes the protected abort check; it throws if the channel has been aborted.
        super.isAborted();
    }

}
