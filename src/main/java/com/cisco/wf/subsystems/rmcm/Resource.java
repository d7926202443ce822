package com.cisco.wf.subsystems.rmcm;

import com.cisco.util.meshlist.MeshListAble;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.admin.iaq.AgentData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource (agent) of the resource manager: its directory data, its state (the values the
 * real-time reports show: 1 Logged-Off, 2 Not Ready, 3 Ready, 4 Talking, 8 Work, 9 Reserved) and
 * its order within each ESD it belongs to. Its mesh list element links it into the available
 * resource lists of those ESDs.
 */
public class Resource extends MeshListAble {
	/**
	 * These numbers go to the real-time reports unchanged, through resourceStateChanged, so keep
	 * them.
	 */
	public static final int LOGGED_OFF = 1;
	public static final int NOT_READY = 2;
	public static final int READY = 3;
	public static final int TALKING = 4;
	public static final int WORK = 8;
	public static final int RESERVED = 9;

	private final String id;
	private AgentData agentData;
	/**
	 * A new resource starts Logged-Off, so only a logon message (which expects LOGGED_OFF) can
	 * move it on.
	 */
	private int state = LOGGED_OFF;
	/** ESD id (Integer) to the resource's order (Integer) in that ESD, 1 first. */
	private final Hashtable orders = new Hashtable();
	/** The contact of the call offered at the resource's IAQ extension while it is Reserved, until the call ends. */
	JtapiAgentCallContact agentCall;

	Resource(AgentData agentData) {
		this.id = agentData.getUserID();
		this.agentData = agentData;
		// The element wraps this resource, so an ESD list reads it back with getObject().
		setMeshListElement(new MeshListElement(this));
	}

	public String getID() {
		return id;
	}

	/** @return the order of this resource in the ESD, or 0 if it is not in it */
	public int getOrderInEsd(int esdId) {
		// Integer keys compare by value, so a fresh Integer finds the stored entry.
		Integer order = (Integer) orders.get(new Integer(esdId));
		return order == null ? 0 : order.intValue();
	}

	void setOrderInEsd(int esdId, int order) {
		orders.put(new Integer(esdId), new Integer(order));
	}

	void removeFromEsd(int esdId) {
		orders.remove(new Integer(esdId));
	}

	/** The ids (Integer) of the ESDs this resource belongs to. */
	Vector getEsdIds() {
		// Returns a copy in Hashtable order. makeAvailable therefore offers the resource to its
		// ESDs in no defined order.
		return new Vector(orders.keySet());
	}

	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	AgentData getAgentData() {
		return agentData;
	}

	void setAgentData(AgentData agentData) {
		this.agentData = agentData;
	}
}
