/*
 * Serves the IAQRemoteReport calls by copying the live statistics held by the
 * IAQRealTimeDataManager singleton into client objects, so callers receive values rather than live
 * tables. Each copy runs while holding the manager instance's lock. Time-based values use a single
 * System.currentTimeMillis reading per call. resourceClients and waitingInfo are the shared
 * helpers for the per-resource and waiting-contact tables, while campaign stats and clearCall
 * return fixed values.
 */
package com.cisco.wf.reporting;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  The remote object for getting real time reporting information.
 *  The statistics are handed out as the *StatsClient snapshots the reporting clients read.
 */
public class IAQRemoteReportImpl extends UnicastRemoteObject implements IAQRemoteReport
{

    public IAQRemoteReportImpl() throws RemoteException
    {
        super();
    }

    public OverallIAQStatsClient getOverallIAQStats()
    {
        OverallIAQStats s = IAQRealTimeDataManager.instance().getOverallIAQStatsHelper();
        OverallIAQStatsClient c = new OverallIAQStatsClient();
        // All fields are read inside one block on the manager's lock, so code that also locks the
        // manager cannot change them between reads.
        synchronized (IAQRealTimeDataManager.instance()) {
            c.setNumEsds(s.getNumEsds());
            c.setNumLoggedInResources(s.getNumLoggedInResources());
            c.setNumAvailResources(s.getNumAvailResources());
            c.setNumUnavailResources(s.getNumUnavailResources());
            c.setNumInSessionResources(s.getNumInSessionResources());
            c.setNumWorkResources(s.getNumWorkResources());
            c.setNumSelectedResources(s.getNumSelectedResources());
            c.setNumTotalContacts(s.getNumTotalContacts());
            c.setNumWaitingContacts(s.getNumWaitingContacts());
            c.setNumHandledContacts(s.getNumHandledContacts());
            c.setNumAbandonedContacts(s.getNumAbandonedContacts());
            c.setAvgTalkDuration(s.getAvgTalkDuration());
            c.setAvgWaitDuration(s.getAvgWaitDuration());
            c.setLongestTalkDuration(s.getLongestTalkDuration());
            c.setLongestWaitDuration(s.getLongestWaitDuration());
            c.setLongestCurrentlyWaitingDuration(s.getLongestCurrentlyWaitingDuration());
        }
        return c;
    }

    public Hashtable getOverallWaitingContactsInfoStats()
    {
        return waitingInfo(IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getWaitingContacts());
    }

    public Hashtable getEsdIAQStats()
    {
        Hashtable result = new Hashtable();
        synchronized (IAQRealTimeDataManager.instance()) {
            // The result is keyed by esdName; if two entries share a name, only the last one
            // enumerated remains.
            for (Enumeration e = IAQRealTimeDataManager.instance().getEsdIAQStatsHelper().elements(); e.hasMoreElements();) {
                EsdIAQStats s = (EsdIAQStats) e.nextElement();
                EsdIAQStatsClient c = new EsdIAQStatsClient();
                c.setEsdName(s.getEsdName());
                c.setNumResources(s.getNumResources());
                c.setNumAvailResources(s.getNumAvailResources());
                c.setNumUnavailResources(s.getNumUnavailResources());
                c.setNumInSessionResources(s.getNumInSessionResources());
                c.setNumSelectedResources(s.getNumSelectedResources());
                c.setNumWorkResources(s.getNumWorkResources());
                c.setNumTotalContacts(s.getNumTotalContacts());
                c.setNumWaitingContacts(s.getNumWaitingContacts());
                c.setNumHandledContacts(s.getNumHandledContacts());
                c.setNumAbandonedContacts(s.getNumAbandonedContacts());
                c.setNumDequeuedContacts(s.getNumDequeuedContacts());
                c.setAvgTalkDuration(s.getAvgTalkDuration());
                c.setAvgWaitDuration(s.getAvgWaitDuration());
                c.setLongestTalkDuration(s.getLongestTalkDuration());
                c.setLongestWaitDuration(s.getLongestWaitDuration());
                c.setLongestCurrentlyWaitingDuration(s.getLongestCurrentlyWaitingDuration());
                result.put(s.getEsdName(), c);
            }
        }
        return result;
    }

    public Hashtable getCSQWaitingContactsInfoStats(String esdName)
    {
        EsdIAQStats s = (EsdIAQStats) IAQRealTimeDataManager.instance().getEsdIAQStatsHelper().get(esdName);
        // An unknown name yields an empty table rather than null.
        return s == null ? new Hashtable() : waitingInfo(s.getWaitingContacts());
    }

    public Hashtable getResourceIAQStats(String esdName)
    {
        return resourceClients(IAQRealTimeDataManager.instance().getResourceIAQStatsHelper(esdName));
    }

    public Hashtable getAllResourceIAQStats()
    {
        return resourceClients(IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper());
    }

	public AgentQueueStatus getAgentQueueStatus(String resourceId)
	{
		// Built from the id alone; no statistics from the manager are consulted here.
		return new AgentQueueStatus(resourceId);
	}

    /** No campaigns are kept by this server. */
    public Hashtable getAllCampaignIAQStats()
    {
        return new Hashtable();
    }

    /** This server has no call control to clear a call with: 3, failed. */
    public int clearCall(String adminName, String implId, boolean clearConf)
    {
        return 3;
    }

	public void resetIAQStats() 
	{
		// Delegates to the manager, which owns the statistics.
		IAQRealTimeDataManager.instance().resetIAQStats();
	}

	public Date getIAQStartDateAndTime() {
		return IAQRealTimeDataManager.instance().getIAQStartDateAndTime();
	}

    private static Hashtable resourceClients(Hashtable stats)
    {
        Hashtable result = new Hashtable();
        synchronized (IAQRealTimeDataManager.instance()) {
            // One time reading serves every resource, so all durations in the table are measured
            // to the same instant.
            long now = System.currentTimeMillis();
            for (Enumeration e = stats.elements(); e.hasMoreElements();) {
                ResourceIAQStats s = (ResourceIAQStats) e.nextElement();
                ResourceIAQStatsClient c = new ResourceIAQStatsClient();
                c.setResourceId(s.getResourceId());
                c.setResourceName(s.getResourceName());
                c.setResourceState(s.getResourceState());
                // Time since the last state change, e.g. changed at 1000 ms and now 61000 ms gives
                // 60000.
                c.setDurationInState(now - s.getTimeChangedState());
                c.setNumHandledContacts(s.getNumHandledContacts());
                c.setNumPresentedContacts(s.getNumPresentedContacts());
                c.setAvgTalkDuration(s.getAvgTalkDuration());
                c.setAvgHoldDuration(s.getAvgHoldDuration());
                c.setLongestTalkDuration(s.getLongestTalkDuration());
                c.setLongestHoldDuration(s.getLongestHoldDuration());
                // Keyed by resource id; a duplicate id leaves only the last resource enumerated.
                result.put(s.getResourceId(), c);
            }
        }
        return result;
    }

    /** One entry per waiting contact (contact id string to MismatchCounter), by contact id string. */
    private static Hashtable waitingInfo(Hashtable waiting)
    {
        Hashtable result = new Hashtable();
        IAQRealTimeDataManager rtdm = IAQRealTimeDataManager.instance();
        synchronized (rtdm) {
            long now = System.currentTimeMillis();
            for (Enumeration e = waiting.keys(); e.hasMoreElements();) {
                String ctIdStr = (String) e.nextElement();
                // The key is a contact id string, while the manager's contact table is keyed by
                // the Integer contact id held in the MismatchCounter.
                int ctId = ((MismatchCounter) waiting.get(ctIdStr)).getContactId();
                ContactIAQStats cs = (ContactIAQStats) rtdm.getContactIAQTable().get(new Integer(ctId));
                // Waiting contacts with no stats in the manager are left out, so the result can be
                // smaller than the waiting table.
                if (cs == null) {
                    continue;
                }
                StringBuffer csqs = new StringBuffer();
                // Lists, comma-separated, the name of each entry where this contact is currently
                // queued, e.g. "A,B"; none gives "".
                for (Enumeration n = rtdm.getEsdIAQStatsHelper().elements(); n.hasMoreElements();) {
                    EsdIAQStats s = (EsdIAQStats) n.nextElement();
                    EsdContacted ec = cs.getContactedEsd(s.getEsdId());
                    if (ec != null && ec.getIsQueued()) {
                        csqs.append(csqs.length() > 0 ? "," : "").append(s.getEsdName());
                    }
                }
                WaitingContactsInfoStatsClient c = new WaitingContactsInfoStatsClient();
                c.setStartTime(new Date(cs.getTimeCreated()).toString());
                c.setQueuedCSQS(csqs.toString());
                // Measured from contact creation, e.g. created at 5000 ms and now 35000 ms gives
                // 30000.
                c.setWaitDuration(now - cs.getTimeCreated());
                c.setActive(true);
                result.put(ctIdStr, c);
            }
        }
        return result;
    }
}
