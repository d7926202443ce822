/*
 * Keeps the live reporting figures for one entry identified by esdId and esdName. It holds
 * resource counts per state, contact counters, duration figures set from outside, and two contact
 * tables. Callers change the counters through increment/decrement pairs, and a decrement of a
 * counter already at zero logs STAT_CONDITION_FAILED through IAQRealTimeDataManager. The waiting
 * table maps a contact id string to a MismatchCounter carrying the int contact id. The associated
 * table holds Integer contact ids, which resetStats combines with the manager's contact table to
 * rebuild the totals. Only the resource-state methods are synchronized; IAQRemoteReportImpl reads
 * the others while holding the IAQRealTimeDataManager instance's lock.
 */
package com.cisco.wf.reporting;

import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * CSQStats stores the stats for a single CSQ/MRD.
 */
public final class EsdIAQStats implements Serializable
{

    private int esdId;
    private String esdName;
    /**
     * Stored by reference exactly as passed to the constructor or setResourceIds; nothing in this
     * class reads its contents.
     */
    private Vector resourceIds;

    /**
     * Reported by getNumResources and changed only through increment/decrementNumResources or an
     * outright setNumResources.
     */
    private int nResourcesLoggedIn;
    private long nTotalContacts;
    private long nHandledContacts;
    private long nAbandonedContacts;
    private long nDequeuedContacts;
    private long nCompletedContacts;
    private long nCompletedHandledContacts;

    private long avgTalkDuration;
    private long longestTalkDuration;
    private long avgWaitDuration;
    private long longestWaitDuration;
    private long longestCurrentlyWaitingDuration;
    /**
     * Used as a set: each Integer contact id is stored as both key and value, so adding the same
     * id twice leaves one entry.
     */
    private Hashtable associatedContacts;
    private int nAvailResources;
	private int nInSessionResources;
	private int nUnavailResources;
	private int nWorkResources;
	private int nSelectedResources;

	/**
	 * Contact id string to MismatchCounter; the table's size is the waiting count, so a key added
	 * twice counts once.
	 */
	private Hashtable waitingContacts;
	private long avgCallHandlingDuration;
	/**
	 * Kept apart from nHandledContacts: resetStats zeroes this one but recomputes nHandledContacts
	 * from the associated contacts.
	 */
	private long nTotalHandledContacts;

    /**
     * Every counter and duration starts at zero and both tables start empty; resourceIds is kept
     * as given, so later changes the caller makes to that Vector show through getResourceIds.
     */
    public EsdIAQStats(int esdId, String esdName, Vector resourceIds)
    {
        this.esdId = esdId;
        this.esdName = esdName;
        this.resourceIds = resourceIds;

        this.nResourcesLoggedIn = 0;
        this.nTotalContacts = 0;
        this.nHandledContacts = 0;
        this.nAbandonedContacts = 0;
        this.nDequeuedContacts = 0;
        this.nCompletedContacts = 0;
        this.nCompletedHandledContacts = 0;

        this.avgTalkDuration = 0;
        this.longestTalkDuration = 0;
        this.avgWaitDuration = 0;
        this.longestWaitDuration = 0;
        this.longestCurrentlyWaitingDuration = 0;
		this.associatedContacts = new Hashtable();
        this.nAvailResources = 0;
		this.nInSessionResources = 0;
		this.nUnavailResources = 0;
		this.nWorkResources = 0; 
		this.nSelectedResources = 0;
		this.waitingContacts = new Hashtable();
		this.avgCallHandlingDuration = 0;
		this.nTotalHandledContacts = 0;
    }

    public int getEsdId()
    {
        return esdId;
    }

    //General
    public String getEsdName()
    {
        return esdName;
    }

    public void setEsdName(String esdName)
    {
        this.esdName = esdName;
    }

    public Vector getResourceIds()
    {
        return resourceIds;
    }

    public void setResourceIds(Vector resourceIds)
    {
        this.resourceIds = resourceIds;
    }

    public int getNumResources()
	{
		return nResourcesLoggedIn;
	}

    public void incrementNumResources()
	{
		nResourcesLoggedIn++;
	}

    public void decrementNumResources()
    {
    	// A count already at zero is logged rather than rejected; whether it still drops depends
    	// on the flag below.
    	if (nResourcesLoggedIn <= 0)
    	{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
					new Object[] {
							IAQRealTimeDataManager.instance().getModuleInfo(),
							"CSQ Stats: NumResources cannot be negative",
							"CSQStats(NumResources)"});
    		// With the check flag on, the count stays at 0; with it off, it becomes -1 and later
    		// increments start from there.
    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nResourcesLoggedIn--;
			
    	} else
       	 	nResourcesLoggedIn--;
    }

    public void setNumResources(int nResourcesLoggedIn)
    {
        this.nResourcesLoggedIn = nResourcesLoggedIn;
    }

    //Total Contacts
    public long getNumTotalContacts()
    {
        return nTotalContacts;
    }

    public void incrementNumTotalContacts()
    {
        nTotalContacts++;
    }

    public void decrementNumTotalContacts()
    {
        // Same guard as decrementNumResources: log at zero, then decrement only when the check
        // flag is off.
        if (nTotalContacts <= 0) 
		{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
						IAQRealTimeDataManager.instance().getModuleInfo(),
						"CSQ Stats: totalContacts cannot be negative",
						"CSQStats(totalContacts)"});

    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nTotalContacts--;
    	}
        else
       	 	nTotalContacts--;
    }

	// Waiting Contacts
	public long getNumWaitingContacts()
	{
		// Derived from the table rather than kept as a counter, so it can never drift from the
		// entries actually present.
		return waitingContacts.size();
	}

	/**
	 * Builds "contactId[key] " per entry, e.g. key "ab" with contact 42 gives "42[ab] ". Entries
	 * follow Hashtable enumeration order and the result ends with a space; an empty table gives
	 * "".
	 */
	public String getWaitingContactsStr()
	{
		StringBuffer cts = new StringBuffer();
		Enumeration e = waitingContacts.keys();
		while (e.hasMoreElements()) 
		{
			String ctIdStr = (String)e.nextElement();
			MismatchCounter mc = (MismatchCounter) waitingContacts.get(ctIdStr);
			cts.append(mc.getContactId()).append("[").append(ctIdStr).append("]").append(" ");
		}
		return cts.toString();
	}

	public void incrementNumWaitingContacts(String ctIdStr, int ctIdInt)
	{
		// put replaces any entry already under this key, so re-adding a waiting contact resets its
		// mismatch count to 0 without raising the waiting count.
		waitingContacts.put(ctIdStr, new MismatchCounter(0,ctIdInt));
	}

	public void decrementNumWaitingContacts(String ctId)
	{
		// A missing id is only logged; the remove below then has nothing to take out, so the count
		// is unchanged.
		if (!waitingContacts.containsKey(ctId))
		{
			// TODO This should never happen --- Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
					IAQRealTimeDataManager.instance().getModuleInfo(),
					"EsdIAQStats: Contact " + ctId + " does not exist in list of waiting contacts of CSQ:" + esdName,
					"EsdICDStats(decrementNumWaitingContacts)"});
		} 
		waitingContacts.remove(ctId);
	}

	public Hashtable getWaitingContacts()
	{
		// Returns the live table, not a copy; IAQRemoteReportImpl.waitingInfo enumerates it while
		// holding the manager's lock.
		return waitingContacts;
	}

    //Contacts Handled
    public long getNumHandledContacts()
    {
        return nHandledContacts;
    }

    public void incrementNumHandledContacts()
    {
        nHandledContacts++;
    }

    //Contacts Abandoned
    public long getNumAbandonedContacts()
    {
        return nAbandonedContacts;
    }

    public void incrementNumAbandonedContacts()
    {
        nAbandonedContacts++;
    }
    
    //Contacts Dequeued
    public long getNumDequeuedContacts()
    {
        return nDequeuedContacts;
    }

    public void incrementNumDequeuedContacts()
    {
        nDequeuedContacts++;
    }

    public void decrementNumDequeuedContacts()
    {	
    	// Same zero guard and check-flag rule as the other decrements.
    	if (nDequeuedContacts <= 0) 
		{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
						IAQRealTimeDataManager.instance().getModuleInfo(),
						"CSQ Stats: numDequeuedContacts cannot be negative",
						"CSQStats(dequeuedContacts)"});
					
    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nDequeuedContacts--;
    	}
        else
       	 	nDequeuedContacts--;
    }

    //Contacts Completed
    public long getNumCompletedContacts()
    {
        return nCompletedContacts;
    }

    public void incrementNumCompletedContacts()
    {
        nCompletedContacts++;
    }

    //Contacts Completed and Handled
    public long getNumCompletedHandledContacts()
    {
        return nCompletedHandledContacts;
    }

    public void incrementNumCompletedHandledContacts()
    {
        nCompletedHandledContacts++;
    }

    public long getNumTotalHandledContacts()
    {
        return nTotalHandledContacts;
    }

    public void incrementNumTotalHandledContacts()
    {
        nTotalHandledContacts++;
    }

    //CallTalkDuration
    public long getAvgTalkDuration()
    {
        return avgTalkDuration;
    }

    /**
     * The duration setters and getters only store and return values; averages and maxima are
     * computed by whoever calls them.
     */
    public void setAvgTalkDuration(long avgTalkDuration)
    {
		this.avgTalkDuration = avgTalkDuration;
    }

    public long getLongestTalkDuration()
    {
        return longestTalkDuration;
    }
    
    public void setLongestTalkDuration(long longestTalkDuration)
    {
		this.longestTalkDuration = longestTalkDuration;
    }

    //CallWaitDuration    
    public long getAvgWaitDuration()
    {
        return avgWaitDuration;
    }

	public void setAvgWaitDuration(long avgWaitDuration)
	{
		this.avgWaitDuration = avgWaitDuration;
	}

    public long getLongestWaitDuration()
    {
        return longestWaitDuration;
    }

	public void setLongestWaitDuration(long longestWaitDuration)
	{
		this.longestWaitDuration = longestWaitDuration;
	}

    public long getLongestCurrentlyWaitingDuration()
    {
        return longestCurrentlyWaitingDuration;
    }
    
    public void setLongestCurrentlyWaitingDuration(long lcwd)
    {
        longestCurrentlyWaitingDuration = lcwd;
    }
    
    public long getAvgCallHandlingDuration()
    {
        return avgCallHandlingDuration;
    }

	public void setAvgCallHandlingDuration(long avgCallHandlingDuration)
	{
		this.avgCallHandlingDuration = avgCallHandlingDuration;
	}

    public Hashtable getAssociatedContacts()
    {
        // Live table, not a copy; changes made through it alter what resetStats and
        // isContactAssociated see.
        return associatedContacts;
    }
   
    public void addAssociatedContact(int contactId)
    {
		// The same Integer serves as key and value so that isContactAssociated can test get()
		// against null.
		Integer holder = new Integer(contactId);
        associatedContacts.put(holder,holder);
    }

    public void removeAssociatedContact(int contactId)
    {
		Integer holder = new Integer(contactId);
        associatedContacts.remove(holder);
    }

	private long getNumAssociatedHandledContacts()
	{
		// Counts associated ids whose ContactIAQStats in the manager's contact table reports
		// handled; ids absent from that table are skipped rather than counted.
		long result = 0;
		Enumeration assocContacts = associatedContacts.keys(); 
		Hashtable contactIAQTable = IAQRealTimeDataManager.instance().getContactIAQTable();
		while (assocContacts.hasMoreElements())
		{
			ContactIAQStats cIAQStats = (ContactIAQStats) contactIAQTable.get(assocContacts.nextElement());
			if ( (cIAQStats != null) && (cIAQStats.getIsHandled()))
				result++;
		}
		return result;
	}

	private long getNumAssociatedDequeuedContacts()
	{
		// Counts associated contacts that are not handled, that have a contacted record for this
		// esdId, and whose record is no longer queued. Contacts with no stats or no record here
		// are not counted.
		long result = 0;
		Enumeration assocContacts = associatedContacts.keys(); 
		Hashtable contactIAQTable = IAQRealTimeDataManager.instance().getContactIAQTable();
		while (assocContacts.hasMoreElements())
		{
			ContactIAQStats cIAQStats = (ContactIAQStats) contactIAQTable.get(assocContacts.nextElement());
			if (cIAQStats != null)
			{
				if ( (!cIAQStats.getIsHandled()))
				{
					EsdContacted ec = cIAQStats.getContactedEsd(esdId);
					if (ec != null)
					{
						if ( !ec.getIsQueued())
							result++;
					}
				}
			}
		}
		return result;
	}

    public boolean isContactAssociated(int contactId)
    {
		Integer holder = new Integer(contactId);
        return (associatedContacts.get(holder) != null);
    }

	/**
	 * The resource-state counters below are synchronized on this object, unlike the contact
	 * counters above.
	 */
	public synchronized int getNumInSessionResources()
    {
		return nInSessionResources;
    }

    public synchronized void incrementNumInSessionResources()
    {
		nInSessionResources++;
    }

    public synchronized void decrementNumInSessionResources()
    {
    	// Same zero guard and check-flag rule as decrementNumResources.
    	if (nInSessionResources <= 0) 
		{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
						IAQRealTimeDataManager.instance().getModuleInfo(),
						"CSQ Stats: numInSessionResources cannot be negative",
						"CSQStats(numInSessionResources)"});
    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nInSessionResources--;
			
    	} else
       	 	nInSessionResources--;
    }

	public synchronized int getNumAvailResources()
	{
		return nAvailResources;
	}

	public synchronized void incrementNumAvailResources()
	{
    	nAvailResources++;
	}

	public synchronized void decrementNumAvailResources()
    {
    	if (nAvailResources <= 0) 
		{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
						IAQRealTimeDataManager.instance().getModuleInfo(),
						"CSQ Stats: numAvailResources cannot be negative",
						"CSQStats(numAvailResources)"});
    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nAvailResources--;
			
    	} else
       	 	nAvailResources--;
    }

	public synchronized int getNumUnavailResources()
  	{
		return nUnavailResources;
	}

	public synchronized void incrementNumUnavailResources()
    {
    	nUnavailResources++;
	}

	public synchronized void decrementNumUnavailResources()
    {
    	if (nUnavailResources <= 0) 
		{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
						IAQRealTimeDataManager.instance().getModuleInfo(),
						"CSQ Stats: numUnavailResources cannot be negative",
						"CSQStats(numUnavailResources)"});
    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nUnavailResources--;
			
    	} else
       	 	nUnavailResources--;
    }

  	public synchronized int getNumWorkResources()
    {
		return nWorkResources;
    }

	public synchronized void incrementNumWorkResources()
	{
		nWorkResources++;
	}

	public synchronized void decrementNumWorkResources()
	{
    	if (nWorkResources <= 0) 
		{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
						IAQRealTimeDataManager.instance().getModuleInfo(),
						"CSQ Stats: numWorkResources cannot be negative",
						"CSQStats(numWorkResources)"});
    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nWorkResources--;
			
    	} else
       	 	nWorkResources--;
	}


  	public synchronized int getNumSelectedResources()
    {
		return nSelectedResources;
	}

	public synchronized void incrementNumSelectedResources()
	{
		nSelectedResources++;
	}

	public synchronized void decrementNumSelectedResources()
	{
    	if (nSelectedResources <= 0) 
		{
			// TODO: This should never happen.  Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
						IAQRealTimeDataManager.instance().getModuleInfo(),
						"CSQ Stats: numSelectedResources cannot be negative",
						"CSQStats(numSelectedResources)"});
    		if (!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
    			nSelectedResources--;
			
    	} else
       	 	nSelectedResources--;
	}

	public synchronized int getNumWorkingResources()
	{
		// Sum of the three busy states, e.g. 2 in session + 1 work + 3 selected gives 6; available
		// and unavailable resources are excluded.
		return nInSessionResources + nWorkResources + nSelectedResources;
	}
	
    public void resetStats()
    {
        // Totals are rebuilt from the contacts still associated instead of zeroed. For example, 3
        // associated contacts, 1 handled and 1 unhandled no longer queued here, give total 3,
        // handled 1 and dequeued 1.
        this.nTotalContacts = associatedContacts.size();
        this.nHandledContacts = getNumAssociatedHandledContacts();
        // Abandoned, completed and duration figures restart from zero. Resource counts, the
        // waiting table and longestCurrentlyWaitingDuration are left as they are.
        this.nAbandonedContacts = 0;
        this.nDequeuedContacts = getNumAssociatedDequeuedContacts();
        this.nCompletedContacts = 0;
        this.nCompletedHandledContacts = 0;

        this.avgTalkDuration = 0;
        this.longestTalkDuration = 0;
        this.avgWaitDuration = 0;
        this.longestWaitDuration = 0;
		this.avgCallHandlingDuration = 0;
		this.nTotalHandledContacts = 0;

    }

	public void replaceWaitingContact(String oldId, String newId)
	{			
		// An unknown oldId is logged and the table is left untouched.
		if (!waitingContacts.containsKey(oldId))
		{
			// TODO This should never happen --- Throw an exception?
			IAQRealTimeDataManager.instance().getRtdmLog().log("STAT_CONDITION_FAILED",
				new Object[] {
					IAQRealTimeDataManager.instance().getModuleInfo(),
					"EsdIAQStats: Contact " + oldId + " does not exist in list of waiting contacts of CSQ:" + esdName,
					"EsdICDStats(replaceWaitingContact)"});
			return;
		} 
		// The same MismatchCounter moves to the new key, so its contact id and mismatch count
		// survive; an entry already under newId is overwritten.
		Object obj = waitingContacts.remove(oldId);
		waitingContacts.put(newId,obj);
	}
	public void incrementMismatchCount(String ctId)
	{
		// Ids not in the waiting table are ignored silently, without logging.
		if (waitingContacts.containsKey(ctId))
		{
			MismatchCounter mc = (MismatchCounter) waitingContacts.get(ctId);
			mc.incrementMismatchCount();
		}
	}
	public int getMismatchCount(String ctId)
	{
		if (waitingContacts.containsKey(ctId))
		{
			MismatchCounter mc = (MismatchCounter) waitingContacts.get(ctId);
			return mc.getMismatchCount();
		}
		// An unknown id reads as 0, the same as a freshly added waiting contact.
		return 0;
	}
}
