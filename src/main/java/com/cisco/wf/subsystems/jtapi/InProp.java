/*
 * Mutable holder for the RTP input settings passed where an RTPProperties.Input is needed. It
 * starts with payload 4, bit rate 8000, echo cancellation on and size 30, while port stays 0 and
 * the address stays null until their setters are called.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.dialog.RTPProperties;

import java.net.InetAddress;

public class InProp implements RTPProperties.Input {
	private int port;
	private int payLoad = 4;
	private InetAddress localAddress;
	private int bitRate = 8000; // 8KBits
	private boolean echoCancellation = true;
	private int size = 30;

	public InProp() {
		super();
	}

	public java.net.InetAddress getAddress() {
		return localAddress;
	}

	public int getBitRate() {
		return bitRate;
	}

	public boolean getEchoCancellation() {
		return echoCancellation;
	}

	public int getPayload() {
		return payLoad;
	}

	public int getPort() {
		return port;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Setters are final, so subclasses can override the getters but not these.
	 */
	public final void setAddress(InetAddress inAddress) {
		localAddress = inAddress;
	}

	public final void setBitRate(int newBitRate) {
		bitRate = newBitRate;
	}

	public final void setEchoCancellation(boolean flag) {
		echoCancellation = flag;
	}

	public final void setPayload(int newPayLoad) {
		payLoad = newPayLoad;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final void setSize(int newSize) {
		size = newSize;
	}
}
