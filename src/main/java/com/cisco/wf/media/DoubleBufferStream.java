package com.cisco.wf.media;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * Base class for streams that set up two separate <code>ReadAheadBuffer</code>
 * objects and use them one at a time.
 */
public class DoubleBufferStream implements LogLevels, Mnemonics {
    static final int DEFAULT_BUFSIZE = 8192;

    protected Log jtapiLog = RTPStreamManager.getTracingLog();

    protected int bufferSize = 0;

    /**
     * Used as the packet size unless setPacketSize() is called before start().
     */
    protected int packetSize = 30;

    protected ReadAheadBuffer buffer1 = null;
    protected ReadAheadBuffer buffer2 = null;
    protected ReadAheadBuffer buffer = null;

    protected byte[] readBuf = null;
    protected int currentReadBuffer = 0;
    protected ReadAheadThread readAheadThread = null;

    protected boolean endOfFile = false;

    /**
     * Public Constructor.
     */
    public DoubleBufferStream(String name) {
	this(name, DEFAULT_BUFSIZE);
    }

    /**
     * Public Constructor that accepts an initial buffer size.
     * This constructor sets up the <code>ReadAheadBuffer</code> objects.
     */
    public DoubleBufferStream(String name, int bufSize) {
	super();
	bufferSize = bufSize;
	buffer1 = new ReadAheadBuffer((name + "-1"), this, bufferSize);
	buffer2 = new ReadAheadBuffer((name + "-2"), this, bufferSize);
	readBuf = new byte[bufferSize];
    }

    /**
     * Not supported by this base class.
     * @param buf the <code>byte</code> array to read data into.
     * @param bufferOffset the point at which to begin reading into
     *                     <code>buf</code>
     * @param size the number of bytes to read.
     * @return always -1.
     */
    public int read(byte[] buf, int bufferOffset, int size) {
	// Always returns -1; subclasses provide their own read.
	return -1;
    }
    /**
     * Set the packet size for the stream. This method must be called before
     * <CODE>start()</CODE> method.
     *
     * @param val the new packet size.
     */
    public void setPacketSize(int val){
	packetSize = val;
    }

    public int getPacketSize() {
	return packetSize;
    }
    
    /**
     * Alternates between buffer1 and buffer2; any value other than 1 switches back to buffer1.
     */
    public void switchCurrentBuffers() {
	if (this.currentReadBuffer == 1) {
	    this.currentReadBuffer = 2;
	    this.buffer = buffer2;
	} else {
	    this.currentReadBuffer = 1;
	    this.buffer = buffer1;
	}    
    }
}
