package com.cisco.wf.subsystems.rmcm;

import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.Log;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQ;
import com.cisco.util.msgq.MsgQTimeoutException;
import com.cisco.wf.admin.JtapiConfig;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.AgentDataEnh;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.LDAPIAQConfiguration;
import com.cisco.wf.admin.iaq.util.AgentComparator;
import com.cisco.wf.reporting.IAQRealTimeDataManager;
import com.cisco.wf.subsystems.rmcm.msgs.AllocateRsrcMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdAddedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdDeletedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdUpdatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsgConsts;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcUpdatedMsg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnAlertingEv;
import javax.telephony.events.ConnConnectedEv;
import javax.telephony.events.ConnDisconnectedEv;
import javax.telephony.events.ConnEv;

import unnamed.MIVR_SS_RM;

/**
 * The resource manager: the ESDs (CSQs) and resources (agents) read from the directory, and one
 * thread that handles the messages posted to its queue - ESD and resource changes, agent state
 * changes and contacts to be given a resource. A contact waits in its ESD's queue until a resource
 * is in the ESD's available list; it then gets the first one (see {@link ESD#addAvailable}). With
 * the provider of its JTAPI login (the directory's IAQ JTAPI configuration) it follows the calls at
 * the IAQ extensions of the resources logged on: the call offered to a Reserved resource, answered
 * (Talking) and ended (Ready again, taking the next waiting contact).
 */
public class RsrcMgr implements Mnemonics {
	/**
	 * Read and written only under the RsrcMgr.class lock, through start, instance and stop.
	 */
	private static RsrcMgr instance;

	private final LDAPIAQConfiguration directory;
	private final Log rmLog = Log.getLog(new MIVR_SS_RM());
	private final MsgQ rmMsgQ = new MsgQ();
	/** ESD id (Integer) to ESD. */
	private final Hashtable esds = new Hashtable();
	/** Resource id to Resource. */
	private final Hashtable resources = new Hashtable();
	/** CTI port name to the CTIPort with its contact. */
	private final Hashtable ctiPorts = new Hashtable();
	private final RemoteRsrcMgrImpl remote;
	private final Thread thread;
	/** The telephony provider of the RM's JTAPI login, or null. */
	private final Provider provider;
	/** IAQ extension to the id of the resource logged on there. */
	private final Hashtable extensions = new Hashtable();
	/** The connections answered at the IAQ extensions, until they end. */
	private final Set answered = Collections.synchronizedSet(new HashSet());
	/**
	 * Posts the session messages of the calls at the IAQ extensions of the resources logged on: a
	 * connection that ends unanswered is a cancelled session.
	 */
	private final CallObserver agentCalls = new CallObserver() {
		public void callChangedEvent(CallEv[] evs) {
			for (int i = 0; i < evs.length; i++) {
				int id = evs[i].getID();
				// Only alerting, connected and disconnected events count. Every other event gets
				// type 0 and is skipped.
				int type = id == ConnAlertingEv.ID ? RsrcMgrMsgConsts.MSG_SESSION_OFFERED
						: id == ConnConnectedEv.ID ? RsrcMgrMsgConsts.MSG_SESSION_ACTIVE
						: id == ConnDisconnectedEv.ID ? RsrcMgrMsgConsts.MSG_SESSION_TERMINATED : 0;
				Connection conn = type == 0 ? null : ((ConnEv) evs[i]).getConnection();
				// A call observer also sees the call's other connections, such as the caller's.
				// Only connections at extensions recorded by follow map to a resource.
				Object rsrc = conn == null ? null : extensions.get(conn.getAddress().getName());
				if (rsrc != null) {
					if (type == RsrcMgrMsgConsts.MSG_SESSION_ACTIVE) {
						// Remembered so that its disconnect can be told apart from an unanswered
						// one.
						answered.add(conn);
					} else if (type == RsrcMgrMsgConsts.MSG_SESSION_TERMINATED && !answered.remove(conn)) {
						type = RsrcMgrMsgConsts.MSG_SESSION_CANCELLED;
					}
					// The observer runs on the JTAPI thread. Posting to the queue leaves the
					// resource state to the message thread.
					rmMsgQ.post(new RsrcMgrMsg(type, (String) rsrc));
				}
			}
		}
	};

	/** @return the running resource manager, or null */
	public static synchronized RsrcMgr instance() {
		return instance;
	}

	/**
	 * Starts the resource manager on the directory: every ESD there is loaded with its resources
	 * in the order of its resource selection criteria.
	 */
	public static synchronized RsrcMgr start(LDAPIAQConfiguration directory) throws RemoteException {
		// A second start returns the running instance and ignores the new directory.
		if (instance == null) {
			instance = new RsrcMgr(directory);
			// Started under the lock only after the constructor has loaded every ESD.
			instance.thread.start();
		}
		return instance;
	}

	private RsrcMgr(LDAPIAQConfiguration directory) throws RemoteException {
		this.directory = directory;
		remote = new RemoteRsrcMgrImpl(rmLog);
		provider = jtapiProvider();
		int[] ids = directory.listAllID(LDAPIAQConfiguration.TYPE_CSD);
		// listAllID may return null, which means there are no ESDs.
		for (int i = 0; ids != null && i < ids.length; i++) {
			EventServiceDeskData esdData = getEsdDataFromDir(ids[i]);
			// The initial load runs directly rather than through messages, so no remote lock is
			// involved.
			addEsd(esdData, new EsdResourceInfo(esdData.getResourceSelectionCriteria(), getAgentsForEsd(esdData)));
		}
		thread = new Thread("RsrcMgr") {
			public void run() {
				handleMessages();
			}
		};
		// Daemon, so this thread does not keep the JVM alive.
		thread.setDaemon(true);
	}

	/** Stops the message thread and the remote object. */
	public void stop() {
		// Cleared first, so instance() returns null and a later start can create a new manager.
		synchronized (RsrcMgr.class) {
			instance = null;
		}
		// The loop checks the interrupt flag between messages.
		thread.interrupt();
		try {
			// true unexports even while remote calls are running. A failure here does not stop the
			// shutdown.
			UnicastRemoteObject.unexportObject(remote, true);
		} catch (RemoteException e) {
		}
		rmLog.log("SS_SHUTDOWN");
	}

	/** The remote object the administration calls when ESDs or resources change. */
	public RemoteRsrcMgr getRemoteRsrcMgr() {
		return remote;
	}

	public Log getLogObject() {
		return rmLog;
	}

	public String getModuleInfo() {
		return "RsrcMgr";
	}

	public MsgQ getRmMsgQ() {
		return rmMsgQ;
	}

	public boolean isEsdInDirectory(int id) {
		return directory.isDataPresent(LDAPIAQConfiguration.TYPE_CSD, id);
	}

	public boolean isEsdInRsrcMgr(int id) {
		return esds.containsKey(new Integer(id));
	}

	public EventServiceDeskData getEsdDataFromDir(int id) {
		return (EventServiceDeskData) directory.getData(LDAPIAQConfiguration.TYPE_CSD, id);
	}

	public ESD getEsdObject(Integer id) {
		return (ESD) esds.get(id);
	}

	public Resource getResource(String id) {
		return (Resource) resources.get(id);
	}

	public AgentData getAgentData(String id) {
		return directory.getAgentData(id);
	}

	/**
	 * The agents of the ESD's resource pool as an ordered list of buckets (AgentData[]): for "Most
	 * Skilled" and "Least Skilled" one bucket per sum of competence levels over the pool's skills,
	 * most (least) skilled first; otherwise one bucket.
	 */
	public ArrayList getAgentsForEsd(EventServiceDeskData esdData) {
		ArrayList buckets = new ArrayList();
		AgentData[] agents = directory.evaluateExpression(esdData.getResourcePool());
		// With no agents the result is an empty list, not one empty bucket.
		if (agents == null || agents.length == 0) {
			return buckets;
		}
		String criteria = esdData.getResourceSelectionCriteria();
		int ordering = "Most Skilled".equalsIgnoreCase(criteria) ? AgentComparator.MOST
				: "Least Skilled".equalsIgnoreCase(criteria) ? AgentComparator.LEAST : 0;
		if (ordering == 0) {
			buckets.add(agents);
			return buckets;
		}
		String pool = esdData.getResourcePool();
		// A pool starting with SK_PREFIX lists ';'-separated terms, and each skill id is the text
		// after a term's last '-'. For example, "A-7" gives 7. A pool without the prefix gives no
		// skill ids. A non-numeric id throws NumberFormatException.
		StringTokenizer terms = new StringTokenizer(pool.startsWith(EventServiceDeskData.SK_PREFIX)
				? pool.substring(EventServiceDeskData.SK_PREFIX.length()) : "", ";");
		int[] skillIds = new int[terms.countTokens()];
		for (int i = 0; i < skillIds.length; i++) {
			String term = terms.nextToken();
			skillIds[i] = Integer.parseInt(term.substring(term.lastIndexOf('-') + 1).trim());
		}
		AgentDataEnh[] sorted = new AgentDataEnh[agents.length];
		for (int i = 0; i < agents.length; i++) {
			sorted[i] = new AgentDataEnh(agents[i]);
		}
		AgentComparator comparator = new AgentComparator(skillIds, ordering);
		Arrays.sort(sorted, comparator);
		ArrayList bucket = new ArrayList();
		for (int i = 0; i < sorted.length; i++) {
			// After sorting, equal agents are neighbours, and a bucket closes where the comparator
			// first differs. Example: sums 9, 9, 7 give [[a, b], [c]].
			if (i > 0 && comparator.compare(sorted[i - 1], sorted[i]) != 0) {
				buckets.add(bucket.toArray(new AgentData[bucket.size()]));
				bucket = new ArrayList();
			}
			bucket.add(sorted[i]);
		}
		// The last bucket is never empty, because agents is non-empty here.
		buckets.add(bucket.toArray(new AgentData[bucket.size()]));
		return buckets;
	}

	public void addContactToCTIPort(String port, String contactId) {
		// A second contact on the same port replaces the first.
		ctiPorts.put(port, new CTIPort(port, contactId));
	}

	public void removeContactFromCTIPort(String port) {
		if (port != null) {
			ctiPorts.remove(port);
		}
	}

	/** The provider of the RM's JTAPI login (the directory's IAQ JTAPI configuration), or null. */
	private Provider jtapiProvider() {
		try {
			JtapiConfig login = new LDAPConfig().createJtapiConfig(JtapiConfig.IAQCONFIGNAME);
			login.loadConfiguration();
			rmLog.log("TRYING_GET_JTAPI_PROVIDER", new Object[] {getModuleInfo()});
			// The provider string is the CallManager followed by login and passwd parameters.
			Provider p = JtapiPeerFactory.getJtapiPeer(null).getProvider(login.getCallManager() + ";login="
					+ login.getUsername() + ";passwd=" + login.getPassword());
			rmLog.log("GOT_NEW_JTAPI_PROVIDER", new Object[] {getModuleInfo()});
			return p;
		} catch (Exception e) {
			rmLog.log("UNABLE_GET_JTAPI_PROVIDER", new Object[] {getModuleInfo()});
			return null;
		}
	}

	private void handleMessages() {
		while (!Thread.currentThread().isInterrupted()) {
			Message msg;
			try {
				// A timeout exception ends the thread.
				msg = rmMsgQ.read(null, 0);
			} catch (MsgQTimeoutException e) {
				rmLog.log("INTERRUPTED", new Object[] {getModuleInfo(), Thread.currentThread().getName()});
				return;
			}
			boolean ok = true;
			try {
				ok = handle(msg);
			} catch (RuntimeException e) {
				// A RuntimeException is logged and the loop goes on. Errors are not caught and end
				// the thread.
				ok = false;
				rmLog.log("ENCOUNTERS_THROWABLE", new Object[] {getModuleInfo(), msg.getDescription(), e});
			}
			// Every resource or ESD update releases its remote lock once, reporting the outcome,
			// even when handling threw. Other messages release nothing.
			if (msg instanceof RsrcUpdatedMsg) {
				((RsrcUpdatedMsg) msg).getRemote().releaseLock(ok);
			} else if (msg instanceof EsdAddedMsg || msg instanceof EsdDeletedMsg || msg instanceof EsdUpdatedMsg) {
				remote.releaseLock(ok);
			}
		}
	}

	private boolean handle(Message msg) {
		IAQRealTimeDataManager rtdm = IAQRealTimeDataManager.instance();
		switch (msg.getType()) {
		case RsrcMgrMsgConsts.MSG_ESD_ADDED:
			EsdAddedMsg added = (EsdAddedMsg) msg;
			addEsd(added.getEsdData(), added.getEsdResourceInfo());
			return true;
		case RsrcMgrMsgConsts.MSG_ESD_UPDATED:
			EsdUpdatedMsg updated = (EsdUpdatedMsg) msg;
			// The order matters. Resources lose their old order and list place first, then the new
			// data sets new orders, Ready resources are re-listed in that order, and the queued
			// contacts are kept and served.
			ESD old = (ESD) esds.get(new Integer(updated.getEsdId()));
			if (old == null) {
				return false;
			}
			removeResources(old);
			old.setData(updated.getEsdData(), updated.getEsdResourceInfo());
			addReadyResources(old, setOrders(old));
			assign(old);
			return true;
		case RsrcMgrMsgConsts.MSG_ESD_DELETED:
			ESD gone = (ESD) esds.remove(new Integer(((EsdDeletedMsg) msg).getEsdId()));
			if (gone == null) {
				return false;
			}
			// Resources must drop their order here. Otherwise makeAvailable would look up an ESD
			// id that is no longer in esds.
			removeResources(gone);
			rtdm.esdDeleted(gone.getName());
			return true;
		case RsrcMgrMsgConsts.MSG_RSRC_UPDATED:
			RsrcUpdatedMsg ru = (RsrcUpdatedMsg) msg;
			// An unknown id throws here. handleMessages then logs it and releases the lock with
			// false.
			getResource(ru.getResID()).setAgentData(ru.getAgentData());
			return true;
		case RsrcMgrMsgConsts.MSG_AD_LOGON:
			String logon = ((RsrcMgrMsg) msg).getResID();
			// follow runs only after a successful logon from Logged-Off.
			if (!changeState(logon, Resource.LOGGED_OFF, Resource.NOT_READY)) {
				return false;
			}
			follow(getResource(logon));
			return true;
		case RsrcMgrMsgConsts.MSG_AD_UNAVAILABLE:
			// Only Ready goes to Not Ready; a Reserved or Talking resource stays as it is.
			return changeState(((RsrcMgrMsg) msg).getResID(), Resource.READY, Resource.NOT_READY);
		case RsrcMgrMsgConsts.MSG_AD_LOGOFF:
			return changeState(((RsrcMgrMsg) msg).getResID(), -1, Resource.LOGGED_OFF);
		case RsrcMgrMsgConsts.MSG_AD_AVAILABLE:
			String id = ((RsrcMgrMsg) msg).getResID();
			if (!changeState(id, Resource.NOT_READY, Resource.READY)) {
				return false;
			}
			// Runs after the change, because makeAvailable only loops while the state is READY.
			makeAvailable(getResource(id));
			return true;
		case RsrcMgrMsgConsts.MSG_SESSION_OFFERED:
		case RsrcMgrMsgConsts.MSG_SESSION_ACTIVE:
		case RsrcMgrMsgConsts.MSG_SESSION_TERMINATED:
		case RsrcMgrMsgConsts.MSG_SESSION_CANCELLED:
			return session(msg.getType(), ((RsrcMgrMsg) msg).getResID());
		case RsrcMgrMsgConsts.MSG_ALLOCATE_RSRC:
			AllocateRsrcMsg alloc = (AllocateRsrcMsg) msg;
			ESD esd = (ESD) esds.get(new Integer(alloc.getESDid()));
			if (esd == null) {
				rmLog.log("ESD_DOES_NOT_EXIST", new Object[] {getModuleInfo(), msg.getDescription()});
				return false;
			}
			Contact contact = alloc.getContact();
			// Reported before assign, so a contact that gets a resource at once still shows as
			// queued before it is selected.
			rtdm.contactQueued(contact.getICDContactID(), contact.getICDContactIDStr(), esd.getID());
			esd.queue(contact);
			assign(esd);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Puts the Ready resource into the available lists of its ESDs, each giving it to its waiting
	 * contact; once it is Reserved the ESDs left do not list it.
	 */
	private void makeAvailable(Resource rsrc) {
		Vector esdIds = rsrc.getEsdIds();
		// assign takes a reserved resource off every list, so the remaining ESDs never list it.
		for (int i = 0; i < esdIds.size() && rsrc.getState() == Resource.READY; i++) {
			ESD esd = (ESD) esds.get(esdIds.get(i));
			esd.addAvailable(rsrc);
			assign(esd);
		}
	}

	/** Follows the calls at the resource's IAQ extension (with a provider). */
	private void follow(Resource rsrc) {
		if (provider != null) {
			try {
				provider.getAddress(rsrc.getAgentData().getIAQExtension()).addCallObserver(agentCalls);
				// The extension is recorded only after the observer is added. After a failure it
				// stays unrecorded, and its events are ignored.
				extensions.put(rsrc.getAgentData().getIAQExtension(), rsrc.getID());
			} catch (Exception e) {
				rmLog.log("GET_CISCO_CALLS_AT_AGENT_FAILED", new Object[] {getModuleInfo(), e});
			}
		}
	}

	/**
	 * A call at the resource's IAQ extension: offered to the Reserved resource (its agent call
	 * contact is made for the call there), answered (the resource is Talking), ended (the
	 * resource is Ready again, its handled contact recorded, and takes the next waiting contact) or
	 * cancelled while ringing (the Reserved resource is Ready again, no contact handled).
	 */
	private boolean session(int type, String id) {
		Resource rsrc = getResource(id);
		if (type == RsrcMgrMsgConsts.MSG_SESSION_OFFERED) {
			// An offered call counts only for a resource that assign has Reserved.
			if (rsrc == null || rsrc.getState() != Resource.RESERVED) {
				return false;
			}
			try {
				JtapiAgentCallContact call = new JtapiAgentCallContact();
				// Uses the call of the first connection at the extension.
				call.setCiscoCall((CiscoCall) provider.getAddress(rsrc.getAgentData().getIAQExtension())
						.getConnections()[0].getCall());
				call.received();
				rsrc.agentCall = call;
				return true;
			} catch (Exception e) {
				rmLog.log("GET_CISCO_CALLS_AT_AGENT_FAILED", new Object[] {getModuleInfo(), e});
				return false;
			}
		}
		boolean active = type == RsrcMgrMsgConsts.MSG_SESSION_ACTIVE;
		boolean rung = active || type == RsrcMgrMsgConsts.MSG_SESSION_CANCELLED;
		// Connected: Reserved to Talking. Cancelled: Reserved to Ready. Terminated: Talking to
		// Ready. Any other start state is rejected.
		if (!changeState(id, rung ? Resource.RESERVED : Resource.TALKING, active ? Resource.TALKING : Resource.READY)) {
			return false;
		}
		if (active) {
			// agentCall is null when the offer failed or was not seen.
			if (rsrc.agentCall != null) {
				rsrc.agentCall.answered();
			}
			return true;
		}
		if (rsrc.agentCall != null) {
			rsrc.agentCall.disconnected();
			rsrc.agentCall = null;
		}
		// Ready again, the resource is offered to its ESDs and takes the next waiting contact.
		makeAvailable(rsrc);
		return true;
	}

	/** Takes every resource out of the ESD's available list and out of the ESD. */
	private void removeResources(ESD esd) {
		// The ESD keeps no member list, so every known resource is visited.
		for (java.util.Iterator i = resources.values().iterator(); i.hasNext();) {
			Resource r = (Resource) i.next();
			esd.getAvailableRsrcList().removeFromList(r.getMeshListElement());
			r.removeFromEsd(esd.getID());
		}
	}

	/** Gives the ESD's waiting contacts, oldest first, the first resources of its available list. */
	private void assign(ESD esd) {
		Contact contact;
		Resource rsrc;
		while ((contact = esd.firstQueued()) != null && (rsrc = esd.firstAvailable()) != null) {
			// Removed from every queue and every available list, so neither the contact nor the
			// resource is given out twice.
			contact.removeFromAllCQs();
			rsrc.getMeshListElement().removeFromAllLists();
			// Read before the change so that the report shows the transition.
			int from = rsrc.getState();
			rsrc.setState(Resource.RESERVED);
			// Maps the contact id string to the resource id.
			ContactMgr.instance().addResourceToContact(contact.getICDContactIDStr(), rsrc.getID());
			IAQRealTimeDataManager rtdm = IAQRealTimeDataManager.instance();
			rtdm.resourceStateChanged(rsrc.getID(), rsrc.getAgentData().getFullName(), from,
					Resource.RESERVED, rsrc.getEsdIds());
			rtdm.contactSelected(contact.getICDContactID(), contact.getICDContactIDStr(), esd.getID(), rsrc.getID());
		}
	}

	/**
	 * Moves the resource to the new state if it is in the expected one (-1: any); a resource
	 * leaving Ready leaves the available lists.
	 */
	private boolean changeState(String id, int expected, int to) {
		Resource rsrc = getResource(id);
		if (rsrc == null) {
			rmLog.log("RESOURCE_DOES_NOT_EXIST", new Object[] {getModuleInfo(), id});
			return false;
		}
		int from = rsrc.getState();
		if (expected != -1 && from != expected) {
			rmLog.log("INVALID_STATE_TRANSITION", new Object[] {getModuleInfo(), id, from + " -> " + to});
			return false;
		}
		// Entering Ready adds the resource to no list; callers do that with makeAvailable or
		// addReadyResources.
		if (to != Resource.READY) {
			rsrc.getMeshListElement().removeFromAllLists();
		}
		rsrc.setState(to);
		IAQRealTimeDataManager.instance().resourceStateChanged(id, rsrc.getAgentData().getFullName(),
				from, to, rsrc.getEsdIds());
		return true;
	}

	private void addEsd(EventServiceDeskData esdData, EsdResourceInfo info) {
		ESD esd = new ESD(esdData, info);
		esds.put(new Integer(esd.getID()), esd);
		// Orders must be set before addReadyResources, because addAvailable places resources by
		// order.
		Vector rsrcIds = setOrders(esd);
		addReadyResources(esd, rsrcIds);
		rmLog.log("ESD_CONFIG_INFO", new Object[] {getModuleInfo(), esd.getName(),
				esdData.getResourceSelectionCriteria(), esdData.getQueueAlgorithm(),
				Boolean.valueOf(esdData.getAutoWork()), info.getResourceOrderString()});
		IAQRealTimeDataManager.instance().esdAdded(esd.getID(), esd.getName(), rsrcIds);
	}

	/** Puts the resources of the ids that are Ready into the ESD's available list. */
	private void addReadyResources(ESD esd, Vector ids) {
		for (int i = 0; i < ids.size(); i++) {
			Resource rsrc = getResource((String) ids.get(i));
			// Never null, because setOrders created every resource. New resources are Logged-Off
			// and are not listed.
			if (rsrc.getState() == Resource.READY) {
				esd.addAvailable(rsrc);
			}
		}
	}

	/** Gives every resource of the ESD its order there; returns their ids. */
	private Vector setOrders(ESD esd) {
		Vector rsrcIds = new Vector();
		AgentData[] agents = esd.getEsdResourceInfo().getAgentData();
		for (int i = 0; i < agents.length; i++) {
			String id = agents[i].getUserID();
			Resource rsrc = getResource(id);
			if (rsrc == null) {
				// Created by the first ESD that names it and shared by later ones, so its state
				// carries across ESDs.
				rsrc = new Resource(agents[i]);
				resources.put(id, rsrc);
			}
			rsrc.setOrderInEsd(esd.getID(), esd.getEsdResourceInfo().getOrder(id));
			rsrcIds.add(id);
		}
		return rsrcIds;
	}
}
