package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * Abstract base of all ESD messages.
 * 
 */
public abstract class EsdMsg extends RsrcMgrMsg {

	///////////////////////////////////////////////////////////////////////////

	/**
	 * The ESD id to which this message applies.
	 */
	protected int esdId;

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Construct a new ESD message.
	 */
	public EsdMsg(int theMsgId, int id) {

		// ESD messages carry no resource, so the base gets null. Code that reads the resource from
		// these messages must allow for null.
		super(theMsgId, null);

		esdId = id;
	}

	/**
	 * Retrieve the id of the ESD to which this message applies.
	 * 
	 * @return ESD id.
	 */
	public int getEsdId() {

		return esdId;
	}

	public String getDescription() {
		// Appends the ESD id to the base description so log lines show which ESD the message
		// refers to.
		return super.getDescription() + " Esd Id:" + esdId;
	}
}
