package com.cisco.wf.media;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects per-packet timing delays of one RTP stream for debug logging.
 */
public class RTPStreamDebug {
		
	/**
	 * Reason codes for recording a packet-time delay in the debug log.
	 */
	public static final int BUILD_DELAY = 0;	// not enough data to build the packet
	public static final int WAKEUP_DELAY = 1;	// woke up too late to read from input stream
	public static final int SEND_DELAY = 2;		// late for sending the packet
	public static final int NUM_REASONS = 3;	// number of reason codes
		
	/**
	 * Indexed by the reason codes above, so a reason outside 0 to NUM_REASONS - 1 makes toString
	 * throw.
	 */
	public static final String[] reasonDesc = {"build delay", "wakeup delay", "send delay"};
	
	public class DebugEntry {
		int reason;			// reason code: BUILD_DELAY, etc.
		long delay;			// delay
		int rtpSeqNum;		// RTP sequence number of the packet

		public DebugEntry(int reason, long delay, int rtpSeqNum) {
			this.reason = reason;
			this.delay = delay;
			this.rtpSeqNum = rtpSeqNum;
		}
		
		/**
		 * reasonDesc is read here, so a bad reason code only fails when the entry is printed, not
		 * when it is added.
		 */
		public String toString() {
			return new String("RTP seq #: " + rtpSeqNum +
								", reason: " + reasonDesc[reason] +
								", delay: " + delay);
		}
	}
	
	protected InetAddress sourceAddr;	// source (local) address
    protected int sourcePort;			// source (local) port
															
    protected InetAddress destAddr;		// destination address
    protected int destPort;				// destination port
															
    protected long streamStartTime;		// time when the stream started
										
	protected Vector packetInfo;
	
	/**
	 * The source address and port are copied from the socket at construction; the destination
	 * stays null until setDestAddr, so toString throws until then.
	 */
	public RTPStreamDebug(DatagramSocket sock, long startTime) {
		sourceAddr = sock.getLocalAddress();
		sourcePort = sock.getLocalPort();

		streamStartTime = startTime;
		
		packetInfo = new Vector();
	}
	
	public void addEntry(int reason, long delay, int rtpSeqNum) {
		DebugEntry entry = new DebugEntry(reason, delay, rtpSeqNum);
		packetInfo.addElement((Object)entry);
	}
	
	public boolean isEmpty() {
		return packetInfo.isEmpty();
	}
	
	/**
	 * After close, packetInfo is null, so addEntry, isEmpty and elements throw; close itself may
	 * be called again.
	 */
	public void close() {
		if (packetInfo != null)
			packetInfo.removeAllElements();
			
		packetInfo = null;
		sourceAddr = null;
		destAddr = null;
	}

	public Enumeration elements() {
		return packetInfo.elements();
	}
	
	public String toString() {
		return new String("Source addr/port: " + sourceAddr.getHostAddress() + "/" +
							sourcePort + ", dest addr/port: " + destAddr.getHostAddress() + "/" +
							destPort + ", started: " + streamStartTime);
	}
	
	/**
	 * Runs close at garbage collection.
	 */
	public void finalize() throws Throwable {
		close();
	}
	
	public void setSourceAddr(InetAddress addr) {
		sourceAddr = addr;
	}
	
	public InetAddress getSourceAddr() {
		return sourceAddr;
	}

	public void setSourcePort(int port) {
		sourcePort = port;
	}
	
	public int getSourcePort() {
		return sourcePort;
	}
	
	public void setDestAddr(InetAddress addr) {
		destAddr = addr;
	}
	
	public InetAddress getDestAddr() {
		return destAddr;
	}
	
	public void setDestPort(int port) {
		destPort = port;
	}
	
	public int getDestPort() {
		return destPort;
	}

}
