package com.cisco.wf.media;

import com.cisco.log.LogLevels;
import com.cisco.wf.media.driver.DriverStreamManager;
import com.cisco.wf.media.driver.JNIRecordCallBack;
import com.cisco.wf.media.driver.RXUserStreamManager;
import com.cisco.wf.media.driver.UserStreamManager;

/**
* An input stream that sets up two separate <code>ReadAheadBuffer</code>
* objects and uses them one at a time.
* Recorded data is delivered by the driver through <code>sendMoreData()</code>
* and handed to the record-ahead thread, which fills the buffers.
*/

public class DoubleBufferDatagramInputStream extends DoubleBufferStream
    implements LogLevels, Mnemonics, JNIRecordCallBack {
	private final int OUT_SEQ_BUF_NUM = 4;
    /**
     * Holding slots for packets that arrive out of order; a sequence of -1 marks an empty slot.
     */
    private final int MAX_SEQ_NUM = Integer.MAX_VALUE;
    private byte[][] outOfSeqBuf = new byte[OUT_SEQ_BUF_NUM][];
    private int[] outOfSeqBufSeq = new int[OUT_SEQ_BUF_NUM];
    private int[] outOfSeqBufLen = new int[OUT_SEQ_BUF_NUM];
    private int currentPacketSeqNum = 0;
    private boolean isFirstPacket = true;
    private final int rtpHeaderLen = 12;
    private short recordingState = RTPRecorder.CLEAR_SOCKET_BUFFER;
    
    private boolean EOMReceive = false;
    private boolean ignoreCallBack = false;
    private int payload = 1;
    RXUserStreamManager userstream = null;
    int partyId = 0;
    RTPRecorder recorder;

/**
* Public Constructor.
*/
    public DoubleBufferDatagramInputStream(RTPRecorder recorder) throws Exception {
        this(DEFAULT_BUFSIZE, recorder);
    }

/**
* Public Constructor that accepts an initial buffer size.
* This constructor sets up the <code>ReadAheadBuffer</code> objects.
*/
    public DoubleBufferDatagramInputStream(int bufSize, RTPRecorder recorder) throws Exception {
        super("Income", bufSize);

    for (int i=0;i<OUT_SEQ_BUF_NUM;i++) {
    	outOfSeqBufSeq[i]=-1;
    	outOfSeqBufLen[i]=0;
    }
  

	this.recorder = recorder;
    userstream = new RXUserStreamManager( this,
                    RTPStreamManager.instance().getApplicationId(),
				this.recorder.getConfId(),
                    RTPStreamManager.UserStreamPartyId );
    }
    public int getBufferSize(){
    	return super.bufferSize;
    }
    public RXUserStreamManager getUserRxStream(){
    	return userstream;
    }

    public void startUserStream() throws Exception {
    	if ( userstream == null )
    		return;
		
        ( (UserStreamManager)userstream ).startUserStream(recorder.getPacketSize(), super.bufferSize, 1.0, 1, payload);
    }

    public void startEventLoop() throws Exception {
    	if ( userstream == null )
    		return;
		
        ( (UserStreamManager)userstream ).startEventLoop();
    }

    public void getDataFromDriver() {
    	if ( userstream == null )
    		return;
		
        try {
            ( (UserStreamManager)userstream ).processEvent();
        }
        catch (Exception e) {
            super.jtapiLog.debug("DBBufferImputStream.getDataFromDriver: triger event to get data from the driver failed", new Object [] {e});
        }
    }

    public void mute(boolean muteOn) {
    	if ( userstream == null )
    		return;
		
        try {
            ( (DriverStreamManager) userstream).mute(muteOn);
        }
        catch (Exception e) {
            super.jtapiLog.debug("DBBufferImputStream.mute: mute stream with flag " + muteOn, new Object [] {e});
        }
    }

    public synchronized void closeStream() {
	// Set before the stream ends, so driver callbacks that arrive during shutdown are dropped
	// rather than handed to a thread that is being stopped.
	ignoreCallBack=true;
    	if ( userstream != null ) {
    		try {
        		userstream.endStreaming();
        	}
        	catch(Exception e) {
        		super.jtapiLog.debug("fail to end the stream",new Object [] { e });
        	}
        	finally {
        		userstream = null;
        	}
    	}
        if ( readAheadThread != null ) {
        	try {
        		( (Thread)readAheadThread ).join(1000);
        	} catch (Exception e) {
        		super.jtapiLog.debug( ">.>.> fail to join readAheadThread" );
        	} finally {
            	readAheadThread = null;
    			super.jtapiLog.debug( ">.>.> join readAheadThread" );
        	} 
        } 
    }

    public void reset() {
        int bytesRead = 0;
        EOMReceive = false;
	isFirstPacket = true;
	// reset() reopens the callback path that closeStream() shut, so a stream can be restarted.
	ignoreCallBack = false;
	currentPacketSeqNum = 0;


    	super.buffer1.start();
    	super.buffer2.start();

        // we start reading from buffer 1
        super.currentReadBuffer = 1;
        super.buffer = super.buffer1;

        // create the record-ahead thread for the stream if needed

        if (super.readAheadThread == null) {
            // The thread is created once and reused across resets; stop() and closeStream() clear
            // it so the next reset builds a new one.
            super.readAheadThread = new RecordAheadThread(super.buffer1,
                                           super.buffer2,
                                           "RTPReceiverRAB", this);
        }
    	((RecordAheadThread)super.readAheadThread).reset();
    }


    public void flushStream() {
	try {
	    if ( userstream != null )
	    	userstream.resetDest();
	}
	catch (Exception e) {
	    super.jtapiLog.debug("DBDIS.flushStream can not flush rx stream",
				 new Object [] {"for rtp input stream in DBIS.sttop()", e} );
	}
    }

    /**
     * Tells whether recording may start. While the socket is not read
     * or its buffer is being cleared, the first-packet state is reset.
     *
     * @return boolean, false while the socket is not read or being cleared.
     */
    public boolean doStartRecording() {
        if (recordingState == RTPRecorder.SOCKET_NOREAD || 
                recordingState == RTPRecorder.CLEAR_SOCKET_BUFFER) {
            this.isFirstPacket = true;
            return false;
        }
        return true;
    }
    
    public void resetSources() {
        try {
            super.buffer1.reset();
            super.buffer2.reset();
            if (this.userstream != null)
            	userstream.resetDest();
            this.isFirstPacket = true;
        }
        catch(Error e) {
            // Errors are passed on, while other failures are only logged, so a failed reset does
            // not stop the caller.
            throw e;
        }
        catch(Throwable t) {
            super.jtapiLog.debug("PROB_RESET_PROMPT_STREAM", new Object [] {t});
        }
    }
    /**
	 * Set the packet size for the stream. This method must be called before
	 * <CODE>start()</CODE> method.
	 *
	 * @param val the new packet size.
	 */
    public void setPacketSize(int val) {
        super.setPacketSize(val);
	// The slots are sized from the packet size, so this must be called again whenever the packet
	// size changes.
	for (int i=0;i<OUT_SEQ_BUF_NUM;i++)
	    outOfSeqBuf[i] = new byte[super.packetSize];
    }
    
    public void setPayload(int newPayload)
    {		
        payload = newPayload;
    }
    
    public void setRecordingState(short aState) {
        this.recordingState = aState;
    }
    
    
/**
* Start the read-ahead thread to keep the buffer full.
*/
    public void start () {
        try {
            // reset() must come first, since it creates the thread started on the next line.
            reset();
            ( (Thread)readAheadThread ).start();
            startUserStream();
            if (super.jtapiLog.isEnabled(DEBUG) ) {
                super.jtapiLog.debug("RecordAheadThread)readAheadThread).startUserStream().");
            }
        } catch (Error err) {
            if (super.readAheadThread != null) {
                closeStream();
                super.readAheadThread = null;
                if (super.jtapiLog.isEnabled(DEBUG) ) {
                    super.jtapiLog.debug("ReadAheadBuffer Stopped.");
                }
            }
            throw err;
        } catch (Throwable t) {
            if (super.readAheadThread != null) {
                closeStream();
                super.readAheadThread = null;
                if (super.jtapiLog.isEnabled(DEBUG) ) {
                    super.jtapiLog.debug("ReadAheadBuffer Stopped.");
                }
            }
            super.jtapiLog.log( "PROBLEM_FILL_BUFFER", new Object [] {"for rtp input stream in DBIS.start()", t} );
        }
    }

/**
* Stops the stream. Shuts down the read-ahead thread and closes
* the <code>ReadAheadBuffer</code> objects.
*/
    public void stop() {
	isFirstPacket = true;
	
	if ( ( userstream != null ) && ( super.readAheadThread != null ) ) {
            super.readAheadThread.shutdown();
            ignoreCallBack = true;
            super.readAheadThread = null;
            if (super.jtapiLog.isEnabled(DEBUG) ) {
                super.jtapiLog.debug("ReadAheadBuffer Stopped.");
            }
	}

        if (super.buffer1 != null) super.buffer1.close();
        if (super.buffer2 != null) super.buffer2.close();
    }

/**
* Fills <code>mediaBuffer</code> with data from the current read buffer
* and marks end of media once the stream is reset or finished.
* @param mediaBuffer the buffer to read data into.
*/
    public void read(Buffer mediaBuffer) throws Exception {
        // A reset buffer or end of file ends the media right away, before any data is read.
        if (super.buffer1.hasResetBeenCalled() || super.buffer2.hasResetBeenCalled() || super.endOfFile) {
		mediaBuffer.setEOM(true);
	       EOMReceive = true;
		return;
	}
	mediaBuffer.setLength(0);
	mediaBuffer.setOffset(0);
	mediaBuffer.setEOM(false);
        byte buff[] = (byte[])mediaBuffer.getData();
        int bytesRequested = buff.length;
        boolean endOfBlock[] = new boolean[1];
        boolean endOfStream[] = new boolean[1];
        int bytesRead = 0;
        int extra = 0;
        endOfBlock[0] = false;
        endOfStream[0] = false;
        bytesRead = super.buffer.readFromBuffer(buff, bytesRequested,
                endOfStream, endOfBlock);
        if(bytesRead == 0)
        {
            try
            {
                // With no data available the caller waits 100 ms, which keeps a polling reader
                // from spinning.
                Thread.currentThread();
                Thread.sleep(100L);
            }
            catch(InterruptedException ie) { }
        }
        // A finished block switches the reader to the other buffer while the thread fills the
        // emptied one.
        if(endOfBlock[0])
            switchCurrentBuffers();
        if(endOfStream[0])
        {
            mediaBuffer.setEOM(true);
		EOMReceive = true;
        }
        mediaBuffer.setLength(bytesRead);

    }

/**
* When the object is destructed the input stream will call
* <code>closeStream()</code> to make sure that the read-ahead
* thread is shut down before being de-allocated.
*/

    protected void finalize() throws Throwable {
        closeStream();
    }

    public void fileRecordDone( ) {
    }


    /**
     * The cast assumes reset() has already created a RecordAheadThread.
     */
    public void sendMoreData(byte[] data, int length) {
	if (!ignoreCallBack) {
	    if (super.jtapiLog.isEnabled(DEBUG)) 
		super.jtapiLog.debug(". . . sendMoreData " + length);
	    ((RecordAheadThread)this.readAheadThread).sendMoreData(data, length);
	} else if (super.jtapiLog.isEnabled(DEBUG)) 
	    super.jtapiLog.debug("IGNORE CALLBACK: . . . sendMoreData " + length);
    }





    public void logError(byte[] data, int cnt) {
	super.jtapiLog.log("PROB_READ_RTP_STREAM", new Object [] {new String(data)});
    }
}
