package com.cisco.wf.media;

import com.cisco.app.ApplicationException;
import com.cisco.audio.AudioFormat;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.AudioDocument;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wf.media.driver.DriverStreamManager;
import com.cisco.wf.media.driver.RXDriverStreamManager;
import com.cisco.wf.media.driver.RXUserStreamManager;

import java.net.SocketException;

/**
 * <code>RTPRecorder<code> is a class that handles
 * reading data directly from the driver
 * and passing it onto the Receiver.
 *
 */
public final class RTPRecorder implements LogLevels, Mnemonics {

    /**
     * payload type of the last input channel
     */
    protected int lastChannelPayload = 0;

    /**
     * The media audio format derived from lastChannelPayload.
     */
    protected AudioFormat audioFormat = null;

    /**
     * tracing log
     */
    protected static Log traceLog = null;

    /**
     * static state value used as a parameter for setRecordingState
     */
    public static short SOCKET_READ = 0;
    /**
     * Values passed to the input stream's setRecordingState; the stream itself decides what each
     * state does with the socket.
     */
    public static short CLEAR_SOCKET_BUFFER = 1;
    public static short SOCKET_NOREAD = 2;

    /**
     * Port, size, payload etc. for the input stream (the local endpoint).
     */
    private RTPProperties.Input inputProperties = null;

    /*
    * starting state of the stream manager.
    */
    private final short INPUT_STREAM_STARTED = 0;
    /**
     * Shares index 0 with INPUT_STREAM_STARTED, so setting either one marks the same slot; only
     * indexes 0 and 1 of startStage are ever used.
     */
    private final short INPUT_STREAM_RECORDING = 0;
    private final short RECEIVER_STARTED = 1;
    /**
     * stopInput returns early when both used slots are false, so each slot must be set only after
     * its stage really started.
     */
    private boolean[] startStage = {false, false, false};

    /**
     * The input stream, the receiver and the driver stream instances
     */
    private DoubleBufferDatagramInputStream inputStream = null;
    private RTPReceiver receiver = null;
    private RXDriverStreamManager driverStream = null;

    /**
     * The conference id, app id and driver party id together form the key of the driver stream
     * created in the constructor.
     */
    int confId = 0;
    int partyId = 0;
    int appId = 0;

    boolean streamStarted = false;

    /* local port used for the rx datagram socket*/
    private int localPort = 0;
    private MediaDialogChannel channel;

    /**
     * Constructor.  Create the receive stream and Driver stream instance
     * per recording call.
     *
     * @param channel Channel per the recording session.
     */
    public RTPRecorder(MediaDialogChannel channel, int conf) {
        // get the static log per media scope
        traceLog = RTPStreamManager.getTracingLog();

        // A failure here is only logged, so inputStream or driverStream can stay null; setSockRTP
        // then throws a SocketException without creating a driver stream.
        try {
            this.confId = conf;
            this.appId = RTPStreamManager.instance().getApplicationId();
 
            this.channel = channel;

            inputStream = new DoubleBufferDatagramInputStream(this);

            // The driver stream is identified by the combination of app id, conf id and party id;
            // every recorder uses the same driver stream party id.
            driverStream = new RXDriverStreamManager(appId, confId, RTPStreamManager.DriverStreamPartyId);
        } catch (Exception e) {
            // traceLog was assigned before the try, so logging here cannot depend on the failed
            // steps.
            traceLog.log("PROB_START_RECORDING", new Object[]{e});
        }

    }

    /**
     * Always returns the shared driver party id, never a fresh value, so every recorder keys its
     * driver stream with the same party.
     */
    public int getNextPartyId() {
        return RTPStreamManager.DriverStreamPartyId;
    }

    public int getConfId() {
        return confId;
    }

    /**
     * Set input properties, defining the immediate input source.
     *
     * @param newInputProperties    Input Properties
     */
    public void setInputProperties(RTPProperties.Input newInputProperties) {
        // Replaces any earlier properties without touching a running stream; the new size and
        // payload take effect on the next initializeInputStream.
        inputProperties = newInputProperties;

        if (traceLog.isEnabled(DEBUG)) {
            traceLog.debug("RTP_PROPERTIES_REASSIGNED", new Object[]{"setInputProperties()",
                    ((RTPProperties) newInputProperties).getAddress().getHostAddress(),
                    new Integer(((RTPProperties) newInputProperties).getPort()),
                    new Integer(((RTPProperties) newInputProperties).getSize())});
            debug("setInputProperties: payloadType-" + ((RTPProperties) newInputProperties).getPayload());
        }
    }

    /**
     * Requires setInputProperties or setSockRTP first, because the debug trace and
     * initializeInputStream read inputProperties.
     */
    public void initRecording() throws ApplicationException {
        if (traceLog.isEnabled(DEBUG))
            debug("initRecording, port=" + ((RTPProperties) inputProperties).getPort() +
                    " streamStarted=" + streamStarted);
        
        // the stream is already started, nothing to initialize
        if (streamStarted)
            return;

        try {

            // The socket buffer is cleared before the stream is set up, so packets queued before
            // this call are not recorded.
            inputStream.setRecordingState(CLEAR_SOCKET_BUFFER);

            initializeInputStream();
            // Because index 0 is shared, this also marks the input stream started, which lets
            // stopInput and destroy stop it.
            startStage[INPUT_STREAM_RECORDING] = true;

        } catch (ApplicationException ae) {
            if (inputStream != null)
                inputStream.stop();

            // Clearing index 0 undoes the mark that initializeInputStream's caller would have set,
            // so destroy will not stop the stream again.
            startStage[INPUT_STREAM_STARTED] = false;
            throw ae;

        } catch (Exception e) {
            // Other exceptions are wrapped without stopping the input stream, unlike the
            // ApplicationException path.
            throw new ApplicationException("init recording error" + e);
        }
    }

    /**
     * It returns the status of the streamStarted flag, if the input stream has been started
     * or not.
     * @return
     */
    public boolean streamStarted() {
        return streamStarted;
    }

    private void initializeInputStream() throws ApplicationException {
        if (traceLog.isEnabled(DEBUG))
            debug("initializeinputStream begin port=" + localPort);

        // packet size and payload have to be set before starting the input stream
        try {
            // The property size is multiplied by 8; a size of 20 gives a packet size of 160.
            inputStream.setPacketSize(((RTPProperties) inputProperties).getSize() * 8);

            inputStream.setPayload(lastChannelPayload);

            // The first call starts the stream; later calls only reset it, so the stream thread is
            // started at most once per recorder.
            if (!streamStarted) {
                inputStream.start();
                if (traceLog.isEnabled(DEBUG))
                    debug("inputStream.start()");
            } else {
                inputStream.reset();
                if (traceLog.isEnabled(DEBUG))
                    debug("inputStream.prepareStart()");
            }

            streamStarted = true;

        } catch (Exception e) {
            throw new ApplicationException("Can not init data sorce for recording", e);
        }
    }

    /**
     * Prepare the driver to receive data on the port given by the input properties.
     *
     * @param pro the input properties; the driver opens the socket on their port.
     * @exception Exception If the driver stream can not be created on the requested port.
     */
    public void setSockRTP(RTPProperties.Input pro) throws Exception {
        setInputProperties(pro);
        // The payload is kept here because initializeInputStream and initializeOutputStream read
        // lastChannelPayload, not the properties.
        this.lastChannelPayload = ((RTPProperties) pro).getPayload();

        localPort = ((RTPProperties) inputProperties).getPort();
        // A negative port means the value arrived sign-extended; masking keeps the low 16 bits, so
        // -1 becomes 65535 and -5000 becomes 60536.
        if (localPort < 0) {
            int old = localPort;

            localPort &= 0x0000FFFF;
            debug("fix local port from " + old + " to " + localPort);
        }

        setSockRTP(localPort);
    }

    /**
     * Uses the packet size from inputProperties, so input properties must be set before this
     * overload is called directly.
     */
    public void setSockRTP(int port) throws Exception {
        if (driverStream == null)
            throw new SocketException("Rec: appId=" + appId + " confId=" + confId + " has no driver stream");

        int pickPort = driverStream.createDriverStream(getPacketSize(), port,
                inputStream.getBufferSize(), 1.0, 1,
                ((RTPProperties) inputProperties).getPayload());

        // The driver may bind another port when the requested one is taken; the caller only knows
        // the requested port, so a mismatch is reported as a SocketException.
        if (port != pickPort) {
            String msg = ">>>>>setSockRTP: port=" + port + " is in use, driver picked a different port=" + pickPort;
            debug(msg);
            throw new SocketException("Rec: appId=" + appId +
                    " confId=" + confId +
                    " parId=" + RTPStreamManager.DriverStreamPartyId +
                    " " + msg);
        }
    } //setSockRTP(int)

    /**
     * Prepare and start the local input and output media streams.
     * If there is an exception at any stage, call stop,
     * to reverse the creation of the local media streams.
     *
     * @param audioDoc The document to store the input stream in.
     */
    public void startInput(AudioDocument audioDoc) throws MediaRuntimeException, Throwable {
        // Order matters: the receiver is built first, then the stream is reset, filled from the
        // driver and flushed before reading is switched on, so the document starts with fresh
        // data.
        if (traceLog.isEnabled(DEBUG))
            debug("startInput()");

        try {
            initializeOutputStream(audioDoc);
            inputStream.reset();
            inputStream.getDataFromDriver();

            inputStream.flushStream();
            inputStream.setRecordingState(SOCKET_READ);

            // Set before the receiver starts so that a failure in startStream still lets stopInput
            // stop the input stream.
            startStage[INPUT_STREAM_STARTED] = true;

            RTPStreamManager.instance().startStream(receiver);
            startStage[RECEIVER_STARTED] = true;

            if (traceLog.isEnabled(DEBUG)) {
                debug("Started");
            }
        } catch (Error error) {
            // receiver can be null if initializeOutputStream failed before assigning it; then this
            // stop call throws in place of the original error.
            receiver.stop();
            inputStream.stop();

            startStage[RECEIVER_STARTED] = false;
            startStage[INPUT_STREAM_STARTED] = false;
            traceLog.log("PROB_START_RECORDING", new Object[]{error});
            throw error;
        } catch (MediaRuntimeException e) {
            receiver.stop();
            inputStream.stop();

            startStage[RECEIVER_STARTED] = false;
            startStage[INPUT_STREAM_STARTED] = false;
            traceLog.log("PROB_START_RECORDING", new Object[]{e});
            throw e;
        } catch (Throwable e) {
            receiver.stop();
            inputStream.stop();

            startStage[RECEIVER_STARTED] = false;
            startStage[INPUT_STREAM_STARTED] = false;

            traceLog.log("PROB_START_RECORDING", new Object[]{e});
            throw e;
        }
    }

    /**
     * Public method to set new input properties and initialize the input stream.
     *
     * @param inputProperties    Starts the input stream(s) with a new input.
     */
    public synchronized void initializeInputStream(RTPProperties.Input inputProperties) throws ApplicationException {
        setInputProperties(inputProperties);
        initializeInputStream();
    }

    /**
     * Initialize the receiver that writes the input stream into the document.
     */
    private void initializeOutputStream(AudioDocument audioDoc) {
        // Non-Error failures are logged and swallowed, so the receiver may be only partly
        // configured when startInput continues.
        try {
            // initialize the receiver
            receiver = new RTPReceiver();
            receiver.setDocument(audioDoc);
            receiver.setSource(inputStream);

            // The audio format follows the payload saved by setSockRTP, not the current
            // inputProperties.
            audioFormat = RTPProperties.Payload.toAudioFormat(lastChannelPayload);
            this.receiver.setAudioFormat(audioFormat);

            receiver.setStop(false);
        } catch (Error error) {
            traceLog.log("PROB_START_RECORDING", new Object[]{error});
            throw error;
        } catch (Throwable e) {
            traceLog.log("PROB_START_RECORDING", new Object[]{e});
        }
    }

    /**
     * Stop the recording, and reset the receiver
     */
    public synchronized void stopInput() {

        // Nothing to stop when neither stage started; this also makes repeated calls harmless.
        if (!startStage[INPUT_STREAM_STARTED] && !startStage[RECEIVER_STARTED])
            return;

        debug("stopInput()");
        destroy();
    }

    /**
     * Stop the recording and reset the receiver and the input stream
     */
    public void destroy() {
        if (traceLog.isEnabled(DEBUG))
            debug("destroy()");

        try {
            if (startStage[INPUT_STREAM_STARTED]) {
                inputStream.stop();

                // After stopping, the state is set to clear the socket buffer so stale packets are
                // dropped before any later start.
                inputStream.setRecordingState(CLEAR_SOCKET_BUFFER);
                startStage[INPUT_STREAM_STARTED] = false;
            } else {
                debug("input stream is not stopped");
            }

            if (startStage[RECEIVER_STARTED]) {
                try {
                    // The pause gives the receiver time to drain data already read before it is
                    // stopped; an interrupt only shortens the wait.
                    Thread.sleep(300);
                } catch (InterruptedException ie) {
                }

                receiver.stop();
                startStage[RECEIVER_STARTED] = false;
            }

        } catch (Error error) {
            traceLog.log("PROB_STOP_RECORDING", new Object[]{error});
            throw error;
        } catch (Throwable e) {
            // Non-Error failures are logged only, so a stop problem does not stop closeStream from
            // ending the driver stream.
            traceLog.log("PROB_STOP_RECORDING", new Object[]{e});
        }
    }

    /**
     * Close the input stream and end the driver stream.
     */
    public synchronized void closeStream() {
        if (traceLog.isEnabled(DEBUG))
            debug("closeStream(), port=" + localPort);

        // stop the recorder
        stopInput();

        // Recording is stopped first so that the receiver no longer reads from the stream being
        // closed.
        if (inputStream != null)
            inputStream.closeStream();

        if (driverStream != null) {

            try {
                ((DriverStreamManager) driverStream).endStreaming();
            } catch (Exception e) {
                traceLog.log("fail to end the stream", new Object[]{e});
            } finally {
                // Cleared even when endStreaming fails, so the driver stream is ended at most once
                // and later setSockRTP calls throw a SocketException.
                this.driverStream = null;
            }
        }
    }

    /**
     * @return rx stream manager.
     */
    public RXUserStreamManager getRXUserStreamManager() {
        if (inputStream != null)
            return inputStream.getUserRxStream();

        return null;
    }

    /**
     * returns the recorder appid
     */
    public int getAppId() {
        return this.appId;
    }

    //Driver debugging methods
    public RXDriverStreamManager getRxDriverStreamManager() {
        return driverStream;
    }

    /**
     * Returns the packet size of the audio data.
     */
    public int getPacketSize() {
        return ((RTPProperties) inputProperties).getSize();
    }

    /**
     * Sets the recording state of the input stream.
     *
     * @param newState new recording state (SOCKET_READ, CLEAR_SOCKET_BUFFER or SOCKET_NOREAD)
     */
    public void setRecordingState(short newState) {
        inputStream.setRecordingState(newState);
    }

    private void debug(String msg) {
        // partyId is never assigned in this class, so the logged party id stays 0.
        traceLog.debug("Rec: appId=" + appId +
                " confId=" + confId +
                " parId=" + partyId + " -> " +
                msg);
    }


} // RTPRecorder
