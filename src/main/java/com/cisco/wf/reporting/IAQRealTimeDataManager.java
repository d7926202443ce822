package com.cisco.wf.reporting;

import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.Resource;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MIVR_ICD_RTDM;

/**
 * Keeps the real-time ICD statistics the resource manager reports to it: overall, per ESD (CSQ),
 * per logged-in resource and per contact. The getters hand out the live objects.
 */
public class IAQRealTimeDataManager {
	private static final IAQRealTimeDataManager INSTANCE = new IAQRealTimeDataManager();

	private final Log rtdmLog = Log.getLog(new MIVR_ICD_RTDM());
	private final OverallIAQStats overall = new OverallIAQStats();
	/** ESD name to EsdIAQStats. */
	private final Hashtable esdStats = new Hashtable();
	/** ESD id (Integer) to its name. */
	private final Hashtable esdNames = new Hashtable();
	/** Resource id to ResourceIAQStats, for logged-in resources. */
	private final Hashtable resourceStats = new Hashtable();
	/** Contact id (Integer) to ContactIAQStats. */
	private final Hashtable contactIAQTable = new Hashtable();
	private Date startDateAndTime = new Date();

	public static IAQRealTimeDataManager instance() {
		return INSTANCE;
	}

	public static String getModuleInfo() {
		return "IAQRealTimeDataManager";
	}

	public Log getRtdmLog() {
		return rtdmLog;
	}

	public Hashtable getContactIAQTable() {
		return contactIAQTable;
	}

	public OverallIAQStats getOverallIAQStatsHelper() {
		return overall;
	}

	public Hashtable getEsdIAQStatsHelper() {
		return esdStats;
	}

	/** The statistics of the logged-in resources of the named ESD, by resource id. */
	public synchronized Hashtable getResourceIAQStatsHelper(String esdName) {
		Hashtable result = new Hashtable();
		EsdIAQStats esd = (EsdIAQStats) esdStats.get(esdName);
		Vector ids = esd == null ? new Vector() : esd.getResourceIds();
		for (int i = 0; i < ids.size(); i++) {
			Object rs = resourceStats.get(ids.get(i));
			if (rs != null) {
				result.put(ids.get(i), rs);
			}
		}
		return result;
	}

	public Hashtable getAllResourceIAQStatsHelper() {
		return resourceStats;
	}

	public synchronized void resetIAQStats() {
		overall.resetStats();
		for (Enumeration e = esdStats.elements(); e.hasMoreElements();) {
			((EsdIAQStats) e.nextElement()).resetStats();
		}
		for (Enumeration e = resourceStats.elements(); e.hasMoreElements();) {
			((ResourceIAQStats) e.nextElement()).resetStats();
		}
		startDateAndTime = new Date();
	}

	public Date getIAQStartDateAndTime() {
		return startDateAndTime;
	}

	public synchronized void printStats() {
		rtdmLog.debug("Overall: CSQs=" + overall.getNumEsds() + " loggedIn=" + overall.getNumLoggedInResources()
				+ " ready=" + overall.getNumAvailResources() + " reserved=" + overall.getNumSelectedResources()
				+ " contacts=" + overall.getNumTotalContacts() + " waiting=" + overall.getNumWaitingContacts());
	}

	public synchronized void esdAdded(int esdId, String esdName, Vector resourceIds) {
		EsdIAQStats esd = new EsdIAQStats(esdId, esdName, resourceIds);
		esdStats.put(esdName, esd);
		esdNames.put(new Integer(esdId), esdName);
		overall.incrementNumEsds();
		// an ESD added while running: its resources already logged in count as they would have
		for (int i = 0; i < resourceIds.size(); i++) {
			ResourceIAQStats rs = (ResourceIAQStats) resourceStats.get(resourceIds.get(i));
			if (rs != null) {
				esd.incrementNumResources();
				count(rs.getResourceState(), null, esd, true);
			}
		}
	}

	public synchronized void esdDeleted(String esdName) {
		EsdIAQStats esd = (EsdIAQStats) esdStats.remove(esdName);
		if (esd != null) {
			esdNames.remove(new Integer(esd.getEsdId()));
			overall.decrementNumEsds();
		}
	}

	/**
	 * A resource moved between states (Resource.LOGGED_OFF .. RESERVED); esdIds (Integer) are the
	 * ESDs it belongs to. Leaving Talking, it handled the contact its ESD gave it, in the time it
	 * talked.
	 */
	public synchronized void resourceStateChanged(String id, String name, int from, int to, Vector esdIds) {
		long now = System.currentTimeMillis();
		ResourceIAQStats rs = (ResourceIAQStats) resourceStats.get(id);
		if (from == Resource.LOGGED_OFF || rs == null) {
			rs = new ResourceIAQStats(id, name, now);
			resourceStats.put(id, rs);
			overall.incrementNumLoggedInResources();
			for (int i = 0; i < esdIds.size(); i++) {
				EsdIAQStats esd = esd(esdIds.get(i));
				if (esd != null) {
					esd.incrementNumResources();
				}
			}
		} else {
			count(from, esdIds, false);
			if (from == Resource.TALKING) {
				handled(rs, esd(new Integer(rs.getESDID())), now - rs.getTimeChangedState());
			}
		}
		if (to == Resource.LOGGED_OFF) {
			resourceStats.remove(id);
			overall.decrementNumLoggedInResources();
			for (int i = 0; i < esdIds.size(); i++) {
				EsdIAQStats esd = esd(esdIds.get(i));
				if (esd != null) {
					esd.decrementNumResources();
				}
			}
			return;
		}
		count(to, esdIds, true);
		rs.setResourceState(to);
		rs.setTimeChangedState(now);
	}

	/** A contact was queued to the ESD and waits there. */
	public synchronized void contactQueued(int contactId, String contactIdStr, int esdId) {
		Integer key = new Integer(contactId);
		ContactIAQStats cs = (ContactIAQStats) contactIAQTable.get(key);
		if (cs == null) {
			cs = new ContactIAQStats(contactId, System.currentTimeMillis());
			contactIAQTable.put(key, cs);
			overall.incrementNumTotalContacts();
			overall.incrementNumWaitingContacts(contactIdStr, contactId);
		}
		cs.addContactedEsd(new EsdContacted(esdId));
		EsdIAQStats esd = esd(new Integer(esdId));
		if (esd != null) {
			esd.incrementNumTotalContacts();
			esd.incrementNumWaitingContacts(contactIdStr, contactId);
			esd.addAssociatedContact(contactId);
		}
	}

	/** The ESD gave its waiting contact to the resource. */
	public synchronized void contactSelected(int contactId, String contactIdStr, int esdId, String resourceId) {
		overall.decrementNumWaitingContacts(contactIdStr);
		EsdIAQStats esd = esd(new Integer(esdId));
		if (esd != null) {
			esd.decrementNumWaitingContacts(contactIdStr);
		}
		ContactIAQStats cs = (ContactIAQStats) contactIAQTable.get(new Integer(contactId));
		if (cs != null && cs.getContactedEsd(esdId) != null) {
			cs.getContactedEsd(esdId).setIsQueued(false);
			cs.setIsHandled(true);
		}
		ResourceIAQStats rs = (ResourceIAQStats) resourceStats.get(resourceId);
		if (rs != null) {
			rs.incrementNumPresentedContacts();
			rs.setESDID(esdId);
		}
	}

	/** The resource handled a contact of the ESD (null: none) in talk ms: handled counts, talk durations. */
	private void handled(ResourceIAQStats rs, EsdIAQStats esd, long talk) {
		rs.incrementNumHandledContacts();
		rs.setAvgTalkDuration(average(rs.getAvgTalkDuration(), rs.getNumHandledContacts(), talk));
		rs.setLongestTalkDuration(Math.max(rs.getLongestTalkDuration(), talk));
		if (esd != null) {
			esd.incrementNumHandledContacts();
			esd.setAvgTalkDuration(average(esd.getAvgTalkDuration(), esd.getNumHandledContacts(), talk));
			esd.setLongestTalkDuration(Math.max(esd.getLongestTalkDuration(), talk));
		}
		overall.incrementNumHandledContacts();
		overall.setAvgTalkDuration(average(overall.getAvgTalkDuration(), overall.getNumHandledContacts(), talk));
		overall.setLongestTalkDuration(Math.max(overall.getLongestTalkDuration(), talk));
	}

	/** The average of n values, the last one given, from the average of the n - 1 before it. */
	private static long average(long avg, long n, long last) {
		return (avg * (n - 1) + last) / n;
	}

	private EsdIAQStats esd(Object esdId) {
		Object name = esdNames.get(esdId);
		return name == null ? null : (EsdIAQStats) esdStats.get(name);
	}

	/** Adds or takes one resource in the state to or from the overall and ESD counters. */
	private void count(int state, Vector esdIds, boolean up) {
		count(state, overall, null, up);
		for (int i = 0; i < esdIds.size(); i++) {
			EsdIAQStats esd = esd(esdIds.get(i));
			if (esd != null) {
				count(state, null, esd, up);
			}
		}
	}

	private static void count(int state, OverallIAQStats o, EsdIAQStats e, boolean up) {
		switch (state) {
		case Resource.NOT_READY:
			if (o != null) { if (up) o.incrementNumUnavailResources(); else o.decrementNumUnavailResources(); }
			else if (up) e.incrementNumUnavailResources(); else e.decrementNumUnavailResources();
			break;
		case Resource.READY:
			if (o != null) { if (up) o.incrementNumAvailResources(); else o.decrementNumAvailResources(); }
			else if (up) e.incrementNumAvailResources(); else e.decrementNumAvailResources();
			break;
		case Resource.TALKING:
			if (o != null) { if (up) o.incrementNumInSessionResources(); else o.decrementNumInSessionResources(); }
			else if (up) e.incrementNumInSessionResources(); else e.decrementNumInSessionResources();
			break;
		case Resource.WORK:
			if (o != null) { if (up) o.incrementNumWorkResources(); else o.decrementNumWorkResources(); }
			else if (up) e.incrementNumWorkResources(); else e.decrementNumWorkResources();
			break;
		case Resource.RESERVED:
			if (o != null) { if (up) o.incrementNumSelectedResources(); else o.decrementNumSelectedResources(); }
			else if (up) e.incrementNumSelectedResources(); else e.decrementNumSelectedResources();
			break;
		default:
			break;
		}
	}
}
