package com.cisco.wf.media;

import java.awt.Component;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Socket state and other states related to the RTP header are managed here.
 */
public class RTPStreamData {

	
	/**
	* RTP timestamp
	*/
	private int timestamp = 0;
	
	/**
	* RTP header sequence number
	*/
	private int sequenceNum = 0xFFFF;
	
	/**
	* SSRC
	*/
	private int ssrc = 0;

	/**
	 * Holds the last time a prompt ended.
	 */
	private long lastPromptEndedTime = 0;
	
	/*
	 * The local address and port, set through SocketControlImpl.
	 */
	InetAddress srcAddress;
	/**
	 * Used by open only when srcAddress is set; otherwise the port is ignored and the system picks
	 * both address and port.
	 */
	int srcPort;
	/**
	 * Datagram socket for communication, sending and receiving
	 */
	DatagramSocket sock;
	
    public long getLastPromptEndedTime() {
        return lastPromptEndedTime;
    }

    public void setLastPromptEndedTime(long time) {
        lastPromptEndedTime = time;
    }
    /*
     * open the datagram socket and bind to the local address/port if available
     */
    public synchronized void open() throws IOException {
    	// Replaces sock without closing a previously opened socket.
    	if (srcAddress != null)
	        sock = new DatagramSocket(srcPort, srcAddress);
    	else
    		sock = new DatagramSocket();
    }
    
    public DatagramSocket getSocket() {
    	return this.sock;
    }
    
    public void close() {
	    if (sock != null) {
	    	sock.close();
	    	sock = null;
	    }
    }
    
    /**
    * closes the socket on finalization
    */
    protected void finalize() {
        close();
    }

	
	public int getTimeStamp() {
		return timestamp;
	}
	
	public int getSequenceNum() {
		return sequenceNum;
	}

	/**
	 * Counts 0xFFFF and then wraps to 1, not 0; starting from 0xFFFF, the first increment gives 1.
	 */
	public void incrementSequenceNum() {
		sequenceNum++;
		
		if (sequenceNum > 0xFFFF) 
			sequenceNum = 1;
	}
	
	/**
	 * The int timestamp wraps silently on overflow, and the long size is narrowed to int by the
	 * compound assignment.
	 */
	public void incrementTimeStamp(long payloadSize) {
		timestamp += payloadSize;
	}
	
	
	/**
	* allows the caller to set a user-defined timestamp.
	*/
	public void setTimeStamp(int timestamp) {
		this.timestamp = timestamp;
	}
	
	public int getSSRC() {
		return ssrc;
	}
	
	/**
	* allows the caller to set a user-defined SSRC.
	*/
	public void setSSRC(int ssrc) {
		this.ssrc = ssrc;
	}

    /**
     * An implementation to get/set local address and port from the SocketControl interface.
     */
    class SocketControlImpl implements SocketControl {
         /**
          * There is no visible awt component.
          */
         public Component getControlComponent() {
             return null;
         }

         public void setAddress(InetAddress address) {
        	 srcAddress = address;
         }
         
         public InetAddress getAddress() {
        	 return srcAddress;
         }
         
         public void setPort(int port) {
        	 srcPort = port;
         }
         
         public int getPort() {
        	 return srcPort;
         }
    }
    
	
}
