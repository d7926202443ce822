package com.cisco.wf.reporting;

import com.cisco.contact.Contact;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wfframework.obj.ReportingObject;

import java.util.Hashtable;

/**
 * Reporting object for system-wide contact service queue totals. Each field name maps reflectively
 * to a method taking a String row identifier and a Contact. There is no real row, so the
 * identifier is ignored by every reporting method here.
 */
public class OverallICDReportingObject extends ReportingObject 
{
    /**   No longer used - see Talking Resources*/
    public static final String OLD_IN_SESSION_RESOURCES = "In-Session Resources";
    /**   No longer used - see Ready Resources*/
    public static final String OLD_AVAILABLE_RESOURCES = "Available Resources";
    /**   No longer used - see Not Ready Resources*/
    public static final String OLD_UNVAILABLE_RESOURCES = "Unavailable Resources";

    /** Number of ICD skillgroups currently available on the system. */
    public static final String CSQS = "CSQs";
    /** Total number of logged in agents.  */
    public static final String LOGGED_IN_RESOURCES   = "Logged-In Resources"; 
    /** Total Talking agents. */
    public static final String IN_SESSION_RESOURCES   = "Talking Resources"; 
    /** Total Ready agents.  */
    public static final String AVAILABLE_RESOURCES   = "Ready Resources"; 
    /** Total Not Ready agents.   */
    public static final String UNVAILABLE_RESOURCES  = "Not Ready Resources"; 
    /** Total Work agents.   */
    public static final String WORK_RESOURCES  = "Work Resources"; 
    /** Total Reserved agents.  */
    public static final String RESERVED_RESOURCES  = "Reserved Resources"; 
    /** Total Active contacts.  */
    public static final String TOTAL_CONTACTS = "Total Contacts";
    /** Currently in queue.     */
    public static final String CONTACTS_WAITING     = "Contacts Waiting";   
    /** Oldest contact currently in queue.     */
    public static final String OLDEST_CONTACT_IN_QUEUE     = "Oldest Contact in Queue";  
    /** Total contacts handled.  */
    public static final String CONTACTS_HANDLED   = "Contacts Handled"; 
    /** Total contacts abandoned.  */
    public static final String CONTACTS_ABANDONED   = "Contacts Abandoned"; 
    /** The average talk duration for handled contacts. */
    public static final String AVG_TALK_DURATION = "Avg Talk Duration";            
    /** The average wait duration for handled contacts. */
    public static final String AVG_WAIT_DURATION = "Avg Wait Duration";
    /** The longest talk duration for handled contacts.  */
    public static final String LONGEST_TALK_DURATION = "Longest Talk Duration";
    /** The longest wait duration in queue.              */
    public static final String LONGEST_WAIT_DURATION = "Longest Wait Duration";
    /** The current wait time for this contact. */
    public static final String CURRENT_WAIT_DURATION = "Current Wait Duration";




    /**
     * Constructs the reporting object, populating the list of field names and the mapping of field names to 
     * the methods used to actually retrieve the values.
     *
     */
    public OverallICDReportingObject(){
        // The base class must be constructed first, since the field list, method map and old-name
        // map below are all inherited members.
        super();
        // Add all the field names for this object
        // That is, build the list of field names, as returned by getFieldNames
        // The order of the field names in the object should be the same as the column
        // order
        super.fieldNames.addElement(CSQS);
        // Append order here is the column order of the report, so inserting or moving a field
        // shifts every column after it.
        super.fieldNames.addElement(LOGGED_IN_RESOURCES);
        super.fieldNames.addElement(IN_SESSION_RESOURCES);
        super.fieldNames.addElement(AVAILABLE_RESOURCES);
        super.fieldNames.addElement(UNVAILABLE_RESOURCES);
        super.fieldNames.addElement(WORK_RESOURCES);
        super.fieldNames.addElement(RESERVED_RESOURCES);
        super.fieldNames.addElement(TOTAL_CONTACTS);
        super.fieldNames.addElement(CONTACTS_WAITING );
        super.fieldNames.addElement(OLDEST_CONTACT_IN_QUEUE);
        super.fieldNames.addElement(CONTACTS_HANDLED);
        super.fieldNames.addElement(CONTACTS_ABANDONED);
        super.fieldNames.addElement(AVG_TALK_DURATION);
        super.fieldNames.addElement(AVG_WAIT_DURATION);
        super.fieldNames.addElement(LONGEST_TALK_DURATION);
        super.fieldNames.addElement(LONGEST_WAIT_DURATION);
        super.fieldNames.addElement(CURRENT_WAIT_DURATION);

        // Now set up the mapping from field names to methods that retrieve the values
        // for those method names
        try{
            // Each reporting method takes the row identifier (a String) and a Contact.
            super.fieldToMethodMapping.put(OLDEST_CONTACT_IN_QUEUE, this.getClass().getDeclaredMethod("oldestContactInQueue", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            // Lookups use getRowIdentifierType() for the first parameter type, so each reporting
            // method must declare exactly (String, Contact). A different signature would throw
            // NoSuchMethodException and skip this and every later mapping.
            super.fieldToMethodMapping.put(CSQS, this.getClass().getDeclaredMethod("numESDs", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            // getDeclaredMethod matches only methods declared on the runtime class. If a subclass
            // constructs this object, these lookups search the subclass and not this one.
            super.fieldToMethodMapping.put(LOGGED_IN_RESOURCES, this.getClass().getDeclaredMethod("numLoggedInResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(IN_SESSION_RESOURCES,this.getClass().getDeclaredMethod("numInSessionResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(AVAILABLE_RESOURCES,this.getClass().getDeclaredMethod("numAvailableResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(UNVAILABLE_RESOURCES,this.getClass().getDeclaredMethod("numUnavailableResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(WORK_RESOURCES,this.getClass().getDeclaredMethod("numWorkResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(RESERVED_RESOURCES,this.getClass().getDeclaredMethod("numReservedResources", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(TOTAL_CONTACTS, this.getClass().getDeclaredMethod("numTotalContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(CONTACTS_WAITING, this.getClass().getDeclaredMethod("numWaitingContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(CONTACTS_HANDLED, this.getClass().getDeclaredMethod("numHandledContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(CONTACTS_ABANDONED, this.getClass().getDeclaredMethod("numAbandonedContacts", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(AVG_TALK_DURATION, this.getClass().getDeclaredMethod("avgTalkDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(AVG_WAIT_DURATION, this.getClass().getDeclaredMethod("avgWaitDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(LONGEST_TALK_DURATION, this.getClass().getDeclaredMethod("longestTalkDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(LONGEST_WAIT_DURATION, this.getClass().getDeclaredMethod("longestWaitDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            super.fieldToMethodMapping.put(CURRENT_WAIT_DURATION, this.getClass().getDeclaredMethod("currentWaitDuration", Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));

        // Shouldn't occur, just discard these exceptions
        } catch(ClassNotFoundException e){ 
        } catch(NoSuchMethodException e){ 
        } 

        // Map the old field names to their current names
        super.oldToNewFieldNames.put(OLD_IN_SESSION_RESOURCES, IN_SESSION_RESOURCES);
        // Old column names map to current ones, so a request using a retired name resolves to the
        // renamed field.
        super.oldToNewFieldNames.put(OLD_AVAILABLE_RESOURCES, AVAILABLE_RESOURCES);
        super.oldToNewFieldNames.put(OLD_UNVAILABLE_RESOURCES, UNVAILABLE_RESOURCES); 
    }

    // Since this is an overall report, with no real row identifier,
    // override the reporting object right off the bat.
    /**
     * @return returns false, since there is no row identifier.
     */
    public boolean hasRowIdentifier(){ return false; }
    
    /**
     * @return Always returns String.
     */
    public String getRowIdentifierType(){ return "java.lang.String"; }

    /**
     * Returns whether a <code>Contact</code> object is required to report a particular
     * field.  This <code>Contact</code> objects is passed to the <code>currentWaitDuration</code> method.
     * @param fieldName The field for which a decision must be made on whether a 
     * <code>Contact</code> object is required.
     * @return True if a <code>Contact</code> object is required to report the data.
     * @see ReportingObject#needsContact
     */
    public boolean needsContact(String fieldName){ 
        // We need a Contact object to determine the contact's wait duration
        if (fieldName != null && fieldName.equals(CURRENT_WAIT_DURATION)) return true;
        // Only the current wait field reads the Contact argument. Every other reporting method
        // ignores it, so callers may pass null for them.
        return false; 
    }

    /**
     * Report logged in ESD's.  
     * @return Values for reporting field.
     */
    public Integer numESDs(String rowIdentifier, Contact contact)
    {
        // Each call fetches the overall stats helper again, so every field reflects the helper's
        // state at the moment it is read. Fields read one after another are not a consistent
        // snapshot.
        int nESDs =  IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumEsds();
        return new Integer(nESDs);
    }
    /**
     * Report logged in resources.  
     * @return Values for reporting field.
     */
    public Integer numLoggedInResources(String rowIdentifier, Contact contact)
    {
        // The count is taken directly from the overall stats helper and boxed for the reflective
        // caller, which expects an Object.
        int nLoggedIn =  IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumLoggedInResources();
        return new Integer(nLoggedIn);
    }
    /**
     * Report talking resources.  
     * @return Values for reporting field.
     */

    public Integer numInSessionResources(String rowIdentifier, Contact contact)
    {
        // Same value source as the other resource counts, held in a local only for readability.
        OverallIAQStats overallStats = IAQRealTimeDataManager.instance().getOverallIAQStatsHelper();
        int nInSession =  overallStats.getNumInSessionResources();
        return new Integer(nInSession);
    }
 /** 
     * Report available resources.  
     * @return Values for reporting field.
     */
   public Integer numAvailableResources(String rowIdentifier, Contact contact)
    {
        // Ready agents in the report correspond to the helper's available count.
        int nAvail =  IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumAvailResources();
        return new Integer(nAvail);
    }
    /**
     * Report not ready resources.  
     * @return Values for reporting field.
     */
    public Integer numUnavailableResources(String rowIdentifier, Contact contact)
    {
        // Not Ready agents in the report correspond to the helper's unavailable count.
        int nUnavail =  IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumUnavailResources();
        return new Integer(nUnavail);
    }

    /**
     * Report work resources.  
     * @return Values for reporting field.
     */
    public Integer numWorkResources(String rowIdentifier, Contact contact)
    {
        // Work agents come from the helper's work-state count.
        int nWork =  IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumWorkResources();
        return new Integer(nWork);
    }

    /**
     * Report reserved resources.  
     * @return Values for reporting field.
     */
    public Integer numReservedResources(String rowIdentifier, Contact contact)
    {
        // The Reserved column is fed by the helper's selected-resource count.
        int nReserved =  IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumSelectedResources();
        return new Integer(nReserved);
    }

    /**
     * Report total number of contacts.  
     * @return Values for reporting field.
     */
    public Integer numTotalContacts(String rowIdentifier, Contact contact)
    {
        // The helper's contact counts are narrowed to int, so values above Integer.MAX_VALUE would
        // wrap.
        int nTotal = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumTotalContacts();
        return new Integer(nTotal);
    }
    /**
     * Report number of waiting contacts.  
     * @return Values for reporting field.
     */
    public Integer numWaitingContacts(String rowIdentifier, Contact contact)
    {
        // Narrowed to int like the other contact counts.
        int nWaiting = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumWaitingContacts();
        return new Integer(nWaiting);
    }
    /**
     * Report number of handled contacts.  
     * @return Values for reporting field.
     */
    public Integer numHandledContacts(String rowIdentifier, Contact contact)
    {
        // Narrowed to int like the other contact counts.
        int nHandled = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumHandledContacts();
        return new Integer(nHandled);
    }
    /**
     * Report abandoned contacts.  
     * @return Values for reporting field.
     */
    public Integer numAbandonedContacts(String rowIdentifier, Contact contact)
    {
        // Narrowed to int like the other contact counts.
        int nAbandoned = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getNumAbandonedContacts();
        return new Integer(nAbandoned);
    }
    /**
     * Report average talk duration.  
     * @return Values for reporting field.
     */
    public Integer avgTalkDuration(String rowIdentifier, Contact contact)
    {
        // The helper value is in milliseconds. It is narrowed to int before the division, so
        // durations past about 24.8 days wrap.
        int avgTalk = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getAvgTalkDuration();
        // Integer division truncates to whole seconds, for example 12999 ms gives 12.
        return new Integer(avgTalk/1000);
    }
    
    /**
     * Report average wait time.  
     * @return Values for reporting field.
     */
    public Integer avgWaitDuration(String rowIdentifier, Contact contact)
    {
        // Milliseconds converted to truncated seconds, the same as the talk average.
        int avgWait = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getAvgWaitDuration();
        return new Integer(avgWait/1000);
    }
    
    /**
     * Report longest talk duration.  
     * @return Values for reporting field.
     */
    
    public Integer longestTalkDuration(String rowIdentifier, Contact contact)
    {
        // Narrowed from the helper's milliseconds before converting to seconds.
        int longestTalk = 
            (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getLongestTalkDuration();
        // Truncated to whole seconds, for example 61500 ms gives 61.
        return new Integer(longestTalk/1000);
    }
    
    /**
     * Report longest wait duration.  
     * @return Values for reporting field.
     */
    public Integer longestWaitDuration(String rowIdentifier, Contact contact)
    {

        // Milliseconds narrowed to int, then truncated to seconds.
        int longestWait = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getLongestWaitDuration();
        return new Integer(longestWait/1000);
    }


    /**
     * Report oldest contact in queue   
     * @return Values for reporting field.
     */
    public Integer oldestContactInQueue(String rowIdentifier, Contact contact)
    {

        // The oldest contact in queue is the helper's longest currently-waiting duration, not a
        // contact identity.
        int oldestContact = (int)IAQRealTimeDataManager.instance().getOverallIAQStatsHelper().getLongestCurrentlyWaitingDuration();
        // Reported in whole seconds, truncated.
        return new Integer(oldestContact/1000);
    }

    /***
     * used to return waitDuration 
     */

    public Integer currentWaitDuration (String rowIdentifier, Contact contact)
    {
        // get current time in milis:
        long currentTime = System.currentTimeMillis();
	// Any failure while resolving the channel, including a null contact, is absorbed. The method
	// then returns -1 through the null check below.
	ICDChannel icdChannel = null;
	// The channel class is resolved once and cached in the static field. Later calls reuse it.
	try {icdChannel = (ICDChannel)contact.getChannel(icdChannelClass == null ? (icdChannelClass = classForName("com.cisco.wf.subsystems.rmcm.ICDChannel")) : icdChannelClass);} catch (Exception e) {}

	// -1 marks "no wait time known": no queue channel, no queue contact, or no stats entry for
	// this contact.
	if (icdChannel == null)
	    return new Integer(-1);
	
	// A channel can exist without a queue contact attached yet, so this is checked separately.
	CallContact icdContact = (CallContact)icdChannel.getICDContact();
	if (icdContact == null)
	    return new Integer(-1);

	// This id is the key into the real-time contact stats table, boxed as an Integer below.
	int contactId = icdContact.getICDContactID();
        

    
	// get contact's stats table and check if there is entry for this contact

	Hashtable contactIAQTable = IAQRealTimeDataManager.instance().getContactIAQTable();

	// The key must be an Integer with the same value, since Hashtable lookup uses equals and
	// hashCode.
	ContactIAQStats cIAQStats = (ContactIAQStats)
    contactIAQTable.get(new Integer(contactId));

	// No entry means the contact is not tracked in the real-time stats, reported as -1.
	if (cIAQStats == null)
	    return new Integer(-1);

	// if isHandled -  just report 0.

	if (cIAQStats.getIsHandled())
	    return new Integer(0);

	// currentTime was sampled at entry, before the lookups. Elapsed milliseconds are narrowed to
	// int, then truncated to seconds. For example, created 4500 ms before the sample gives 4.
	int waitDuration = (int)(currentTime - cIAQStats.getTimeCreated());
        return new Integer(waitDuration/1000);

    }
    
    /**
     * Lazily filled cache for the channel class lookup. It is unsynchronized, but concurrent
     * callers would only repeat the same Class.forName.
     */
    static Class icdChannelClass;
    /**
     * Converts the checked lookup failure into an unchecked NoClassDefFoundError, so callers need
     * not declare it.
     */
    static Class classForName(String name) {
	// Called inside the try in currentWaitDuration. Because Exception does not catch Error, the
	// NoClassDefFoundError from a failed lookup propagates out of that method.
	try {return Class.forName(name);}
	    catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
    }
    
}
