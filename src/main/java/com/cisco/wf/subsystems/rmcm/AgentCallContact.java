/*
 * Models an agent call contact whose lifecycle runs through Initiated, Received, Answered,
 * Transferred and Disconnected states. Each transition method first writes an XDEBUG trace with
 * the contact id and implementation id, then hands a new state object to setState. The class adds
 * no fields of its own beyond the TYPE constant, and being abstract it leaves the rest of the
 * contact behaviour to subclasses.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;

public abstract class AgentCallContact extends com.cisco.call.CallContact implements LogLevels,
		LogRealTimeFailures, Mnemonics {

	// The unique type string for this contact
	public final static String TYPE = "Cisco Agent Call";

	/**
	 * Both constructors register the contact under the fixed TYPE string rather than the given
	 * tag, and the second also passes the implementation object to the superclass.
	 */
	public AgentCallContact(String tag) {
		super(TYPE);
	}

	public AgentCallContact(String tag, Object implObj) {
		super(TYPE, implObj);
	}

	/**
	 * Initiated method
	 */
	public void initiated() {
		// The level check comes before the trace text is built, so no StringBuffer work is done
		// when XDEBUG is off; every transition repeats this guard.
		if (ContactMgr.instance().getLogObject().isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("AgentCallContact ");
			traceStr.append(getId()).append(" and implId ").append(getImplId())
					.append(" moved to Initiated state");
			ContactMgr.instance().getLogObject().debug(XDEBUG,
					traceStr.toString());
		}

		// A fresh state object is created on every call, so calling initiated twice installs a new
		// InitiatedImpl each time.
		setState(new InitiatedImpl());
	}

	/**
	 * Received method
	 */
	public void received() {
		if (ContactMgr.instance().getLogObject().isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("AgentCallContact ");
			traceStr.append(getId()).append(" and implId ").append(getImplId())
					.append(" moved to Received state");
			ContactMgr.instance().getLogObject().debug(XDEBUG,
					traceStr.toString());
		}

		setState(new ReceivedImpl());
	}

	/**
	 * Answered method
	 */
	public void answered() {
		if (ContactMgr.instance().getLogObject().isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("AgentCallContact ");
			traceStr.append(getId()).append(" and implId ").append(getImplId())
					.append(" moved to Answered state");
			ContactMgr.instance().getLogObject().debug(XDEBUG,
					traceStr.toString());
		}

		setState(new AnsweredImpl());
	}

	/**
	 * Transferred method
	 */

	public void transferred(String connectionId) {
		if (ContactMgr.instance().getLogObject().isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("AgentCallContact ");
			traceStr.append(getId()).append(" and implId ").append(getImplId())
					.append(" moved to Transferred state");
			ContactMgr.instance().getLogObject().debug(XDEBUG,
					traceStr.toString());
		}
		// This is the only transition that carries data: the connection id is passed to the new
		// state object.
		setState(new TransferredImpl(connectionId));
	}

	/**
	 * Disconnected method
	 */
	public void disconnected() {
		if (ContactMgr.instance().getLogObject().isEnabled(XDEBUG)) {
			StringBuffer traceStr = new StringBuffer("AgentCallContact ");
			traceStr.append(getId()).append(" and implId ").append(getImplId())
					.append(" moved to Disconnected state");
			ContactMgr.instance().getLogObject().debug(XDEBUG,
					traceStr.toString());
		}

		setState(new DisconnectedImpl(false));
	}

	/**
	 * getReportingProperty method
	 * 
	 * Returns the reporting value for the given property of this contact
	 * type; property 1 is reported as false, all others are delegated to
	 * the superclass.
	 */
	public Object getReportingProperty(int propertyId) {
		// For example, propertyId 1 yields Boolean.FALSE without consulting the superclass, while
		// 2 goes to super.getReportingProperty.
		switch (propertyId) {
			case 1:
				return Boolean.FALSE;
			default:
				return super.getReportingProperty(propertyId);
		}
	}
}
