package com.cisco.wf.reporting;

import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;

import java.io.Serializable;
import java.util.Vector;

/**
 *  Stores individual resource statistics
 */
public final class ResourceIAQStats implements Serializable, Cloneable
{
    /**
     * Per-resource real-time statistics. Durations and times are in milliseconds, as the getter
     * docs state.
     */
    private String resourceId;
    private String resourceName;
    private int resourceState;
    private long timeChangedStateMillis;
    private long durationInStateMillis;
    private long nHandledContacts;
    private long nPresentedContacts;
    private long nCompletedContacts;
    private long avgTalkDuration;
    private long longestTalkDuration;
    private long avgHoldDuration;
    private long longestHoldDuration;
    private long avgHandleDuration;
    /**
     * Holds ContactConnected entries, searched linearly by contact id.
     */
    private Vector connectedContacts;
    private long nPresentedAssociatedContacts;
    private long nHandledAssociatedContacts;
    /**
     * Holds Integer ESD ids. Removal is by equals, not by position.
     */
    private Vector esdList;
    private long lastWorkTime;
    private long avgWorkDuration;
    /**
     * -1 until the resource is selected for an ESD.
     */
    private int esdID;
    private long startCallHandlingTime;

    /**
     * The copy starts from a fresh constructor. connectedContacts, esdList and the
     * associated-contact counters start empty or zero rather than copied from this object.
     */
    protected Object clone(){
	// Passing timeChangedStateMillis as timeAdded carries the state-change time into the copy.
	ResourceIAQStats clone_riaqStats = new
	ResourceIAQStats(resourceId,resourceName,timeChangedStateMillis);
	// avgHandleDuration is copied, but getAvgHandleDuration recomputes from hold, talk and work,
	// so the copied value does not affect that getter.
	clone_riaqStats.setAvgHandleDuration(avgHandleDuration);
	clone_riaqStats.setAvgHoldDuration(avgHoldDuration);
	clone_riaqStats.setAvgTalkDuration(avgTalkDuration);
	clone_riaqStats.setAvgWorkDuration(avgWorkDuration);
	clone_riaqStats.setDurationInState(durationInStateMillis);
	clone_riaqStats.setESDID(esdID);
	clone_riaqStats.setLastWorkTime(lastWorkTime);
	clone_riaqStats.setLongestHoldDuration(longestHoldDuration);
	clone_riaqStats.setLongestTalkDuration(longestTalkDuration);
	// Overrides the constructor's initial state of 1.
	clone_riaqStats.setResourceState(resourceState);
	clone_riaqStats.setStartCallHandlingTime(startCallHandlingTime);
	clone_riaqStats.setNumCompletedContacts(nCompletedContacts);
	clone_riaqStats.setNumHandledContacts(nHandledContacts);
	clone_riaqStats.setNumPresentedContacts(nPresentedContacts);
	return clone_riaqStats;
    }

    /**
     *  Constructor.  Note that there is no corresponding default constructor
     ** @param resourceId java.lang.String Property.
     ** @param resourceName java.lang.String Property.
     ** @param timeAdded long representing time when resource being added (e.g. logged in)
     */
    public ResourceIAQStats(String resourceId,String resourceName,long timeAdded)
    {
	// Resource id and name are stored as given. Null is not rejected.
	this.resourceId = resourceId;
	this.resourceName = resourceName;
	// Every new resource starts in state 1 with its state change time set to timeAdded.
	resourceState = 1;
	timeChangedStateMillis = timeAdded;
	durationInStateMillis = 0;
	nHandledContacts = 0;
	nPresentedContacts = 0;
	nCompletedContacts = 0;
	avgTalkDuration = 0;
	longestTalkDuration = 0;
	avgHoldDuration = 0;
	longestHoldDuration = 0;
	// Fresh vectors, so instances never share contact or ESD lists at construction.
	connectedContacts = new Vector();
	nPresentedAssociatedContacts = 0;
	nHandledAssociatedContacts = 0;
	esdList = new Vector();
	avgWorkDuration = 0;
	lastWorkTime = 0;
        // For the selected resource stats collection -
	// When this resource is first logged in, no ESD corresponds to it until it is selected.
	esdID = -1;
    }

    /**
     *  Get the resourceId
     *@return    The resourceId value
     */
    public String getResourceId()
    {
	return resourceId;
    }

    /**
     *  Get the resourceName
     *@return    The resourceName value
     */
    public String getResourceName()
    {
	return resourceName;
    }
    
    /**
     *  Set the resourceName
     */
    public void setResourceName(String resourceName)
    {
	this.resourceName = resourceName;
    }

    /**
     *  Get the resourceState
     *@return    The resourceState value
     */
    public int getResourceState()
    {
	return resourceState;
    }

    /**
     *  Set the resourceState.
     *
     *@param  resourceState  The new resourceState value
     */
    public void setResourceState(int resourceState)
    {
	this.resourceState = resourceState;
    }

    /**
     *  Get timeChangedState
     *
     *@return    The timeChangedState value
     */
    public long getTimeChangedState()
    {
	return timeChangedStateMillis;
    }

    /**
     *  Set timeChangedState
     *
     *@param  timeChangedState  The new timeChangedState value
     */
    public void setTimeChangedState(long timeChangedState)
    {
	this.timeChangedStateMillis = timeChangedState;
    }

    /**
     *  Gets durationInState
     *
     *@return    The durationInState value
     */
    public long getDurationInState()
    {
	return durationInStateMillis;
    }

    /**
     *  Sets durationInState
     *
     *@param  duration  The new durationInState value
     */
    public void setDurationInState(long duration)
    {
	durationInStateMillis = duration;
    }

    /**
     *  Gets numHandledContacts
     *
     *@return    The numHandledContacts value
     */
    public long getNumHandledContacts()
    {
	return nHandledContacts;
    }

    /**
     *  Increments nHandledContacts
     */
    public void incrementNumHandledContacts()
    {
	nHandledContacts++;
    }

    /**
     *  Sets nHandledContacts - normally this should be calculated using increment/decrement
     *
     *@param  nHandledContacts  The new numHandledContacts value
     */
    public void setNumHandledContacts(long nHandledContacts)
    {
	this.nHandledContacts = nHandledContacts;
    }

    /**
     *  Gets nPresentedContacts
     *
     *@return    The nPresentedContacts value
     */
    public long getNumPresentedContacts()
    {
	return nPresentedContacts;
    }

    /**
     *  Increments nPresentedContacts
     */
    public void incrementNumPresentedContacts()
    {
	nPresentedContacts++;
    }

    /**
     *  Sets nPresentedContacts - normally this should be calculated using increment/decrement
     *
     *@param  nPresentedContacts  The new numPresentedContacts value
     */
    public void setNumPresentedContacts(long nPresentedContacts)
    {
	this.nPresentedContacts = nPresentedContacts;
    }

    /**
     *  Gets nCompletedContacts
     *
     *@return    The nCompletedContacts value
     */
    public long getNumCompletedContacts()
    {
	return nCompletedContacts;
    }

    /**
     *  Increments nCompletedContacts
     */
    public void incrementNumCompletedContacts()
    {
	nCompletedContacts++;
    }

    /**
     *  Sets nCompletedContacts - normally this should be calculated using increment/decrement
     *
     *@param  nCompletedContacts  The new numCompletedContacts value
     */
    public void setNumCompletedContacts(long nCompletedContacts)
    {
	this.nCompletedContacts = nCompletedContacts;
    }

    /**
     *  Get avgTalkDuration in milli secs
     *
     *@return    The avgTalkDuration value
     */
    public long getAvgTalkDuration()
    {
	return avgTalkDuration;
    }

    /**
     *  Set avgTalkDuration calculated.
     *
     *@param  avgTalkDuration  The new avgTalkDuration value
     */
    public void setAvgTalkDuration(long avgTalkDuration)
    {
	this.avgTalkDuration = avgTalkDuration;
    }

    /**
     *  Get longestTalkDuration in milli secs.
     *
     *@return    The longestTalkDuration value
     */
    public long getLongestTalkDuration()
    {
	return longestTalkDuration;
    }

    /**
     *  Set longestTalkDuration calculated.
     *
     *@param  longestTalkDuration  The new longestTalkDuration value
     */
    public void setLongestTalkDuration(long longestTalkDuration)
    {
	this.longestTalkDuration = longestTalkDuration;
    }

    /**
     *  Get avgHoldDuration.
     *
     *@return    The avgHoldDuration value
     */
    public long getAvgHoldDuration()
    {
	return avgHoldDuration;
    }

    /**
     *  Set avgHoldDuration - this is calculated.
     *
     *@param  avgHoldDuration  The new avgHoldDuration value
     */
    public void setAvgHoldDuration(long avgHoldDuration)
    {
	this.avgHoldDuration = avgHoldDuration;
    }

    /**
     *  Get avgHandleDuration - the sum of the average hold, talk and work durations.
     *
     *@return    The avgHandleDuration value
     */
    public long getAvgHandleDuration()
    {
	// Computed from the three averages on each call. For example, hold 2000, talk 30000 and work
	// 5000 give 37000 ms. The field set by setAvgHandleDuration is not used here.
	return (avgHoldDuration+avgTalkDuration+avgWorkDuration);  
    }

    /**
     *  Set avgHandleDuration - normally this is calculated.
     *
     *@param  avgHandleDuration  The new avgHandleDuration value
     */
    public void setAvgHandleDuration(long avgHandleDuration)
    {
	// Stored only. The getter above recomputes and ignores this value.
	this.avgHandleDuration = avgHandleDuration;
    }

    /**
     *  Get longestHoldDuration in milli secs.
     *
     *@return    The longestHoldDuration value
     */
    public long getLongestHoldDuration()
    {
	return longestHoldDuration;
    }

    /**
     *  Set longestHoldDuration calculated.
     *
     *@param  longestHoldDuration  The new longestHoldDuration value
     */
    public void setLongestHoldDuration(long longestHoldDuration)
    {
	this.longestHoldDuration = longestHoldDuration;
    }

    /**
     *  @return Get startCallHandlingTime in milli secs.
     */
    public long getStartCallHandlingTime()
    {
	return startCallHandlingTime;
    }

    /**
     *  Set startCallHandlingTime  calculated.
     *
     *@param  startCallHandlingTime  The new startCallHandlingTime value
     */
    public void setStartCallHandlingTime(long startCallHandlingTime)
    {
	this.startCallHandlingTime = startCallHandlingTime;
    }

    /**
     *  Gets connectedContacts value
     * @return Vector
     */
    public Vector getConnectedContacts()
    {
	// Returns the internal vector itself. Changes made by the caller alter this object's contacts.
	return connectedContacts;
    }

    /**
     * Returns the contactConnected object associated w/ contactId
     * @param  contactId  
     * @return ContactConnected
     * 
     */
    public ContactConnected getContactConnected(int contactId)
    {
	// search through the vector.
	for (int i=0;i<connectedContacts.size();i++)
	{
	    // Linear scan returning the first entry with a matching id. A duplicate id would leave
	    // later entries unreachable here.
	    if (((ContactConnected)connectedContacts.elementAt(i)).getContactId() == contactId)
	    {
		return  ((ContactConnected)connectedContacts.elementAt(i));
	    }
	}
	// Null means no connected contact has this id.
	return null;
    }

    /**
     * Adds ContactConnected object to the vector
     * @param  cc
     */
    public void addContactConnected(ContactConnected cc)
    {
	// No duplicate check, so adding the same contact id twice stores two entries.
	connectedContacts.addElement(cc);
    }

    /**
     *  Removes contact associated with this contactId.
     *@param  contactId  The new removeContactConnected value
     *
     */
    public void removeContactConnected(int contactId)
    {
	// remove the corresp. item from the vector
	for (int i=0;i<connectedContacts.size();i++)
	{
	    // Stops after the first match, so only one entry per call is removed when ids repeat.
	    if (((ContactConnected)connectedContacts.elementAt(i)).getContactId() == contactId)
	    {
		// Removing by index is safe here only because the loop breaks immediately after.
		connectedContacts.removeElementAt(i);
		break;
	    }
	}
    }

    /**
     * Increments the number of presented associated contacts of the resource.
     */
    public void incrementNumPresentedAssociatedContacts()
    {
	// The associated counters survive resetStats and seed the handled and presented counts.
	nPresentedAssociatedContacts++;
    }

    /**
     * Decrements the number of presented associated contacts of the resource.
     * A failed stat condition is logged if the counter is not positive.
     */
    public void decrementNumPresentedAssociatedContacts()
    {
	// A zero or negative counter before decrementing means more decrements than increments. This
	// is logged as a failed stat condition.
	if(nPresentedAssociatedContacts<=0)
	{
	    // The log is fetched from the data manager at failure time only.
	    Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
            rtdmLog.log("STAT_CONDITION_FAILED", 
                        new Object[] { IAQRealTimeDataManager.getModuleInfo(),
                                       "Resource Stats: PresentedAssociatedContacts cannot be negative",
                                       "ResourceStats(PresentedAssociatedContacts)"} );

            // When counter checking is enabled, the counter is held at its value rather than going
            // negative. When it is disabled, it still decrements below zero.
            if ( ! SubsystemRmCm.instance().getCheckRTDMCountersFlag() ) {
                // With checking disabled the count can go negative, for example 0 becomes -1.
                nPresentedAssociatedContacts--;
            }
	}
	else
	{
	    // Normal path for a positive counter.
	    nPresentedAssociatedContacts--;
	}
    }

    /**
     * Increments the number of handled associated contacts of the resource.
     */
    public void incrementNumHandledAssociatedContacts()
    {
	// Paired with the decrement below. Its value seeds nHandledContacts on reset.
	nHandledAssociatedContacts++;
    }

    /**
     * Decrements the number of handled associated contacts of the resource.
     * A failed stat condition is logged if the counter is not positive.
     **/
    public void decrementNumHandledAssociatedContacts()
    {
	// Same guard as the presented counter: a non-positive value is logged before any change.
	if(nHandledAssociatedContacts<=0)
	{
	    // The log is fetched from the data manager at failure time only.
	    Log rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
            rtdmLog.log("STAT_CONDITION_FAILED", 
                        new Object[] { IAQRealTimeDataManager.getModuleInfo(),
                                       "Resource Stats: HandledAssociatedContacts cannot be negative",
                                       "ResourceStats(HandledAssociatedContacts)"} );

            // Decrements past zero only when counter checking is off.
            if ( ! SubsystemRmCm.instance().getCheckRTDMCountersFlag() ) {
                // With checking disabled the count can go negative.
                nHandledAssociatedContacts--;
            }
	}
	else
	{
	    // Normal path for a positive counter.
	    nHandledAssociatedContacts--;
	}
    }

    /**
     *  Gets the vector of ESDIDs associated with this resource.
     *
     *@return    The esdList vector
     */
    public Vector getEsdList()
    {
	// Returns the internal vector, not a copy.
	return esdList;
    }

    /**
     *  Sets the esdList attribute of the ResourceIAQStats object
     *
     *@param  esdList
     */
    public void setEsdList(Vector esdList)
    {
	// Replaces the list by reference. A null argument makes later add and remove calls fail.
	this.esdList = esdList;
    }

    /**
     *  Adds an esdID to the esdList attribute of the ResourceIAQStats object
     *
     *@param  esdID
     */
    public void addEsdToList(Integer esdID)
    {
	// No duplicate check. The same ESD id can be listed twice.
	this.esdList.addElement(esdID);
    }

    /**
     *  Removes the specified esdID from the list of esdIDs
     *@param esdID  Integer
     */
    public void removeEsdFromList(Integer esdID)
    {
	// Vector.remove(Object) drops only the first element equal to the Integer. A duplicate would
	// remain.
	this.esdList.remove(esdID);
    }

    /**
     *  Gets the esdID attribute of this object
     *
     *@return    The esdID of the resource for this stats object
     */
    public int getESDID()
    {
	return esdID;
    }

    /**
     *  Sets the esdID attribute of the ResourceStats object
     *
     *@param  esdID  The new esdID
     */
    public void setESDID(int esdID)
    {
	this.esdID = esdID;
    }

    /**
     * Returns the lastWorkTime
     */
    public long getLastWorkTime()
    {
	return lastWorkTime;
    }

    /**
     *  Sets the lastWorkTime attribute of the ResourceStats object
     */
    public void setLastWorkTime(long lastWorkTime)
    {
	this.lastWorkTime = lastWorkTime;
    }

    /**
     * Gets the avgWorkDuration
     */
    public long getAvgWorkDuration()
    {
	return avgWorkDuration;
    }

    /**
     *  Sets the avgWorkDuration attribute of the ResourceStats object
     *
     */
    public void setAvgWorkDuration(long avgWorkDuration)
    {
	this.avgWorkDuration = avgWorkDuration;
    }

    /**
     * Resets the statistic counters  to accumulated values.
     * It also sets the counters for time based stats to zero.
     */
    public void resetStats()
    {
	// After a reset the counts restart from the contacts still associated with the resource, not
	// from zero. For example, 2 associated handled contacts make nHandledContacts 2.
	nHandledContacts = nHandledAssociatedContacts;
	nPresentedContacts = nPresentedAssociatedContacts;
	// Completed counts and duration stats restart at zero. State, timing, work and ESD fields are
	// left unchanged.
	nCompletedContacts = 0;
	avgTalkDuration = 0;
	longestTalkDuration = 0;
	avgHoldDuration = 0;
	longestHoldDuration = 0;
	avgHandleDuration = 0;
    }

}
