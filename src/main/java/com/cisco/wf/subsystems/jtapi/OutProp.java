package com.cisco.wf.subsystems.jtapi;

import com.cisco.dialog.RTPProperties;

import java.net.InetAddress;

/**
 * Mutable holder for the remote send side of an RTP stream, handed out through
 * RTPProperties.Output. No setter checks its argument.
 */
public class OutProp implements RTPProperties.Output {
	/**
	 * Starts at payload type 4 and bit rate 8000, the same as InProp, so both directions agree
	 * unless a setter changes one of them.
	 */
	private int payLoad = 4;
	private InetAddress remoteAddress;
	private int bitRate = 8000; // 8KBits

	/**
	 * Unlike the other fields this has no initializer, so it reads 0 until setMaxFramesPerPacket
	 * is called.
	 */
	private int maxFramesPerPacket;
	private int port;
	private int size = 30;
	/**
	 * Precedence starts at 0 and silence suppression starts enabled.
	 */
	private int precedenceValue = 0;
	private boolean silenceSuppression = true;

	/**
	 *Gets the address attribute of the RTPProperties.Output object.
	 *@return The address value
	 */
	public java.net.InetAddress getAddress() {
		return remoteAddress;
	}

	/**
	 *Gets the bitRate attribute of the RTPProperties.Output object.
	 *@return The bitRate value
	 */
	public int getBitRate() {
		return bitRate;
	}

	/**
	 *Gets the maxFramesPerPacket attribute of the RTPProperties.Output object.
	 *@return The maxFramesPerPacket value
	 */
	public int getMaxFramesPerPacket() {
		return maxFramesPerPacket;
	}

	/**
	 *Gets the payload attribute of the RTPProperties.Output object.
	 *@return The payload value
	 */
	public int getPayload() {
		return payLoad;
	}

	/**
	 *Gets the port attribute of the RTPProperties.Output object.
	 *@return The port value
	 */
	public int getPort() {
		return port;
	}

	/**
	 *Gets the precedenceValue attribute of the RTPProperties.Output object.
	 *@return The precedenceValue value
	 */
	public int getPrecedenceValue() {
		return precedenceValue;
	}

	/**
	 *Gets the silenceSuppression attribute of the RTPProperties.Output object.
	 *@return The silenceSuppression value
	 */
	public boolean getSilenceSuppression() {
		return silenceSuppression;
	}

	/**
	 *Gets the size attribute of the RTPProperties.Output object.
	 *@return The size value
	 */
	public int getSize() {
		return size;
	}

	/**
	 *Sets the address attribute of the RTPProperties.Output object.
	 *@param newAddress The new address value
	 */
	public final void setAddress(InetAddress newAddress) {
		remoteAddress = newAddress;
	}

	/**
	 *Sets the bitRate attribute of the RTPProperties.Output object.
	 *@param newBitRate The new bitRate value
	 */
	public final void setBitRate(int newBitRate) {
		bitRate = newBitRate;
	}

	/**
	 *Sets the maxFramesPerPacket attribute of the RTPProperties.Output object.
	 *@param newMaxFramesPerPacket The new maxFramesPerPacket value
	 */
	public final void setMaxFramesPerPacket(int newMaxFramesPerPacket) {
		maxFramesPerPacket = newMaxFramesPerPacket;
	}

	/**
	 *Sets the payload attribute of the RTPProperties.Output object.
	 *@param newPayLoad The new payload value
	 */
	public final void setPayload(int newPayLoad) {
		payLoad = newPayLoad;
	}

	/**
	 *Sets the port attribute of the RTPProperties.Output object.
	 *@param port The new port value
	 */
	public final void setPort(int port) {
		this.port = port;
	}

	/**
	 *Sets the precedenceValue attribute of the RTPProperties.Output object.
	 *@param pValue The new precedenceValue value
	 */
	public final void setPrecedenceValue(int pValue) {
		precedenceValue = pValue;
	}

	/**
	 *Sets the silenceSuppression attribute of the RTPProperties.Output object.
	 *@param flag The new silenceSuppression value
	 */
	public final void setSilenceSuppression(boolean flag) {
		silenceSuppression = flag;
	}

	/**
	 *Sets the size attribute of the RTPProperties.Output object.
	 *@param newSize The new size value
	 */
	public final void setSize(int newSize) {
		size = newSize;
	}
}
