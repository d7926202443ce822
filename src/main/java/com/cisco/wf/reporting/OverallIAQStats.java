/*
 * Holds running overall counters for the real-time data manager: resource and ESD counts that go
 * up and down, contact totals that only rise until resetStats, duration values set from outside,
 * and a table of waiting contacts with a mismatch counter for each. Each guarded decrement logs
 * STAT_CONDITION_FAILED through the manager's log, and the SubsystemRmCm check flag decides
 * whether a counter may drop below zero. resetStats carries open work into the next period and
 * zeroes the rest.
 */
package com.cisco.wf.reporting;

import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * OverallIAQStats - class to dynamically maintain "extra" overall stats 
 *   
 */

public final class OverallIAQStats implements Serializable {

	/**
	 * Resource and ESD counts: each has an increment and a guarded decrement, and resetStats
	 * leaves them untouched.
	 */
	private int nEsds;
	private int nLoggedInResources;
	private int nInSessionResources;
	private int nAvailResources;
	private int nUnavailResources;
	private int nWorkResources; 
	private int nSelectedResources;
	/**
	 * These contact counters only increase between calls to resetStats; there nTotalContacts and
	 * nHandledContacts are recomputed and the rest are zeroed.
	 */
	private long nTotalContacts;
	private long nHandledContacts;
	private long nAbandonedContacts;
	private long nCompletedContacts;
	private long nCompletedHandledContacts;
	/**
	 * Duration figures are stored as the setters give them; this class computes none of them.
	 */
	private long avgTalkDuration;
	private long longestTalkDuration;
	private long avgWaitDuration;
	private long longestWaitDuration;
	private long longestCurrentlyWaitingDuration;
	/**
	 * Maps a contact id string to its MismatchCounter, which also keeps the int form of the id;
	 * the table's size is the waiting-contact count.
	 */
	private Hashtable waitingContacts;

	/**
	 * constructor for OverallIAQStats
	 */
	public OverallIAQStats() {
nEsds = 0;
nLoggedInResources = 0;
nInSessionResources = 0; 
nAvailResources = 0;
nUnavailResources = 0; 
nWorkResources = 0;
nSelectedResources = 0;
		nTotalContacts = 0;
		nHandledContacts = 0; 
		nAbandonedContacts = 0;
		nCompletedContacts = 0;
		nCompletedHandledContacts = 0;
		avgTalkDuration = 0; 
		longestTalkDuration = 0; 
		avgWaitDuration = 0;
		longestWaitDuration = 0;
longestCurrentlyWaitingDuration = 0L;
waitingContacts = new Hashtable();
	}

public int getNumEsds() {
	return nEsds;
	}

public void incrementNumEsds() {
		nEsds++;
	}

public void decrementNumEsds() {
		
		// At zero or below the decrement is reported; with the check flag set the counter stays
		// where it is, otherwise it is decremented anyway, so 0 becomes -1.
		if ( nEsds<= 0 )
		{
		   Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED, new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: numEsds cannot be negative","OverallICDStats(numEsds)"});
		   if(!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nEsds --;
		}
		else
		{
			nEsds --;
			
		}
	}

public int getNumLoggedInResources() {
		return nLoggedInResources;
	}

public void incrementNumLoggedInResources() {
		nLoggedInResources ++;
	}

public void decrementNumLoggedInResources() 
	{
		
		// Same guard as decrementNumEsds: logged, then held or decremented according to the check
		// flag.
		if ( nLoggedInResources <= 0 )
		{
		   Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED,new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: numLoggedInResources cannot be negative","OverallICDStats(numLoggedInResources)"});
			if(!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nLoggedInResources --;
		}
		else
		{
			nLoggedInResources --;
			
		}
	}

public int getNumInSessionResources() {
		return nInSessionResources;
	}

public void incrementNumInSessionResources() {
		nInSessionResources++;
	}

public void decrementNumInSessionResources() 
	{
		
		if ( nInSessionResources <= 0 )
		{
		   Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED,new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: numInSessionResources cannot be negative","OverallICDStats(numInSessionResources)"});
		   if(!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nInSessionResources--;
		}
		else
		{
			nInSessionResources --;
			
		}
	}

public int getNumAvailResources() {
		return nAvailResources;
	}

public void incrementNumAvailResources() {
		nAvailResources ++;
	}

public void decrementNumAvailResources() 
	{
		if ( nAvailResources <= 0 )
		{
		   Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED, new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: numAvailResources cannot be negative","OverallICDStats(numAvailResources)"});
			if(!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nAvailResources --;
		}
		else
		{
			nAvailResources --;
		}
	}

public int getNumUnavailResources() {
		return nUnavailResources;
	}

public void incrementNumUnavailResources() {
		nUnavailResources ++;
	}

public void decrementNumUnavailResources() 
	{
		if ( nUnavailResources <= 0 )
		{
		   Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED,new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: numUnavailResources cannot be negative","OverallICDStats(numUnavailResources)"});
		   if(!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nUnavailResources --;
		}
		else
		{
			nUnavailResources --;
		}
	}

public int getNumWorkResources() {
		return nWorkResources;
	}

public void incrementNumWorkResources() {
		nWorkResources ++;
	}

public void decrementNumWorkResources() 
	{
		if ( nWorkResources <= 0 )
		{
		   Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED,new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: numWorkResources cannot be negative","OverallICDStats(numWorkResources)"});
			if(!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nWorkResources --;
		}
		else
		{
			nWorkResources --;
		}
	}

public int getNumSelectedResources() {
		return nSelectedResources;
	}

public void incrementNumSelectedResources() {
		nSelectedResources ++;
	}

public void decrementNumSelectedResources() 
	{
		if ( nSelectedResources <= 0 )
		{
		   Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED, new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: numSelectedResources cannot be negative","OverallICDStats(numSelectedResources)"});
		   if(!SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nSelectedResources --;
		}
		else
		{
			nSelectedResources --;
		}
	}

public long getNumTotalContacts() {
		return nTotalContacts;
	}

public void incrementNumTotalContacts() {
		nTotalContacts ++;
	}

/**
 * Counted from the table, so adding an id that is already present does not raise it.
 */
public long getNumWaitingContacts() {
                return waitingContacts.size();
        }
      
/**
 * Builds one "intId[idString] " entry per waiting contact, each followed by a space, in the
 * table's enumeration order; an empty table gives an empty string. Example: int id 42 under key
 * "42" gives "42[42] ".
 */
public String getWaitingContactsStr() {
		StringBuffer cts = new StringBuffer();
		Enumeration e=waitingContacts.keys();
		while(e.hasMoreElements()){
			String ctIdStr=(String)e.nextElement();
			MismatchCounter mc = (MismatchCounter)(waitingContacts.get(ctIdStr));
			cts.append(mc.getContactId()).append("[").append(ctIdStr).append("]").append(" ");
		}
		return cts.toString();
	}
/**
 * Starts a fresh mismatch count of 0; an id already present is replaced and loses its count.
 */
public void incrementNumWaitingContacts(String ctIdStr, int ctIdInt) {
		waitingContacts.put(ctIdStr, new MismatchCounter(0, ctIdInt));
	}

public void decrementNumWaitingContacts(String ctId) 
	{
		// A missing id is only logged; the remove below then changes nothing.
		if ( ! waitingContacts.containsKey(ctId) )
		{
		    Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
            rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED,new Object[]{IAQRealTimeDataManager.getModuleInfo(),"OverallICDStats: Contact "+ctId+" does not exist in list of waiting contacts","OverallICDStats(decrementNumWaitingContacts)"});
		}
		waitingContacts.remove(ctId);
	}

/**
 * Returns the table itself, so callers that change it also change the waiting count and mismatch
 * data held here.
 */
public Hashtable getWaitingContacts() {
		return waitingContacts;
	}

    public long getNumHandledContacts() {
		return nHandledContacts;
	}

    public void incrementNumHandledContacts() {
		nHandledContacts ++;
	}

    public long getNumAbandonedContacts() {
		return nAbandonedContacts;
	}

    public void incrementNumAbandonedContacts() {
		nAbandonedContacts ++;
	}

    public long getNumCompletedContacts() {
		return nCompletedContacts;
	}

    public void incrementNumCompletedContacts() {
		nCompletedContacts ++;
	}

    public long getNumCompletedHandledContacts() {
		return nCompletedHandledContacts;
	}

    public void incrementNumCompletedHandledContacts() {
		nCompletedHandledContacts++;
	}

    
    public long getAvgTalkDuration() {
		return avgTalkDuration;
	}

    /**
     * The duration setters accept any value without checks.
     */
    public void setAvgTalkDuration(long avgTalkDuration) {
		this.avgTalkDuration = avgTalkDuration;
	}

    public long getLongestTalkDuration() {
		return longestTalkDuration;
	}


    public void setLongestTalkDuration(long longestTalkDuration) {
		this.longestTalkDuration = longestTalkDuration;
	}
    public long getAvgWaitDuration() {
		return avgWaitDuration;
	}


    public void setAvgWaitDuration(long avgWaitDuration) {
		this.avgWaitDuration = avgWaitDuration;
	}

    public long getLongestWaitDuration() {
		return longestWaitDuration;
	}


    public void setLongestWaitDuration(long longestWaitDuration) {
		this.longestWaitDuration = longestWaitDuration;
	}
    
    public long getLongestCurrentlyWaitingDuration() {
    	return this.longestCurrentlyWaitingDuration;
    }
    
    /**
     * resetStats does not touch this value, so it keeps its last set value across periods.
     */
    public void setLongestCurrentlyWaitingDuration(long lcwd) {
    	this.longestCurrentlyWaitingDuration = lcwd;
    }

public void resetStats() {
        Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
		
		// Carries open work into the next period: contacts still waiting plus handled ones not yet
		// completed. Example: 3 waiting, 10 handled and 7 completed-handled give 3 + 3 = 6. This
		// must run before nHandledContacts is reduced below, or the completed work would be
		// subtracted twice.
		nTotalContacts = waitingContacts.size() + (nHandledContacts - nCompletedHandledContacts);
		if(  nTotalContacts < 0 )
		{
			
           rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED,new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: Total contacts cannot be negative","OverallICDStats(totalContacts)"});
		   // A negative total is clamped to 0 only when the check flag is set; otherwise it is
		   // kept after being logged.
		   if(SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nTotalContacts = 0;
		}
		
		
		// Keeps only the handled contacts still open; with the numbers above, 10 - 7 leaves 3.
		nHandledContacts = nHandledContacts - nCompletedHandledContacts;
		if(  nHandledContacts < 0 )
		{
            rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED,new Object[]{IAQRealTimeDataManager.getModuleInfo(),"Overall ICD Stats: Handled contacts cannot be negative","OverallICDStats(numHandledContacts)"});
			if(SubsystemRmCm.instance().getCheckRTDMCountersFlag())
           			nHandledContacts = 0;
		}
		
		// nCompletedHandledContacts is zeroed only after both subtractions above have used it.
		nAbandonedContacts = 0;
		nCompletedContacts = 0;	
		nCompletedHandledContacts = 0;
		avgTalkDuration = 0; 
		longestTalkDuration = 0;
		avgWaitDuration = 0;
		longestWaitDuration = 0;
		
	}
/**
	 * moves a waiting contact entry from its old contact id to a new one.
	 * @param oldId old contactid string in consideration
	 * @param newId new contact string that applies to this hashtable entry
	 */
	public void replaceWaitingContact(String oldId, String newId) {
		// The same MismatchCounter moves to the new key, so its count and its stored int id are
		// kept; any entry already under newId is overwritten.
		if (waitingContacts.containsKey(oldId)) {
			Object obj = waitingContacts.remove(oldId);
			waitingContacts.put(newId, obj);
		} else {
			// An unknown oldId is logged and the table is left unchanged.
			Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
			rtdmLog.log(Mnemonics.STAT_CONDITION_FAILED, new Object[]{IAQRealTimeDataManager.getModuleInfo(), 
				"OverallIAQStats: Contact " + oldId + " does not exist in list of overall waiting contacts",
				"OverallIAQStats(replaceWaitingContact)"});
			return;
		}

	}
	 public void incrementMismatchCount(String ctIdStr){
	    	// Unknown ids are ignored without logging.
	    	if(waitingContacts.containsKey(ctIdStr)){
	    		MismatchCounter mc = (MismatchCounter)waitingContacts.get(ctIdStr);
	    		mc.incrementMismatchCount();
	    	}
	    }

	    public int getMismatchCount(String ctId){	    
	     // Returns 0 for an unknown id, the same value a newly added contact has.
	     if(waitingContacts.containsKey(ctId)){
	     	MismatchCounter mc = (MismatchCounter)waitingContacts.get(ctId);
	     	return mc.getMismatchCount();
	     }
	      return 0;
	    }

};
