package com.cisco.wf.reporting;

import com.cisco.contact.Contact;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wfframework.obj.ReportingObject;

/**
 * Reporting object for one contact service queue (ESD), registered as "CSQ IPCC Express" in
 * ReportingObjects. Each field name maps reflectively to a method taking the row identifier, the
 * CSQ name, and a Contact; the fields are those of OverallICDReportingObject for one CSQ. A CSQ
 * the resource manager does not hold has no statistics: every field of it is null. Durations are
 * in whole seconds.
 */
public class EsdICDReportingObject extends ReportingObject
{
    /**   No longer used - see Talking Resources*/
    public static final String OLD_IN_SESSION_RESOURCES = OverallICDReportingObject.OLD_IN_SESSION_RESOURCES;
    /**   No longer used - see Ready Resources*/
    public static final String OLD_AVAILABLE_RESOURCES = OverallICDReportingObject.OLD_AVAILABLE_RESOURCES;
    /**   No longer used - see Not Ready Resources*/
    public static final String OLD_UNVAILABLE_RESOURCES = OverallICDReportingObject.OLD_UNVAILABLE_RESOURCES;

    /**
     * These reuse the OverallICDReportingObject strings so that both objects share column names.
     * Only CONTACTS_DEQUEUED is defined here.
     */
    public static final String LOGGED_IN_RESOURCES = OverallICDReportingObject.LOGGED_IN_RESOURCES;
    public static final String IN_SESSION_RESOURCES = OverallICDReportingObject.IN_SESSION_RESOURCES;
    public static final String AVAILABLE_RESOURCES = OverallICDReportingObject.AVAILABLE_RESOURCES;
    public static final String UNVAILABLE_RESOURCES = OverallICDReportingObject.UNVAILABLE_RESOURCES;
    public static final String WORK_RESOURCES = OverallICDReportingObject.WORK_RESOURCES;
    public static final String RESERVED_RESOURCES = OverallICDReportingObject.RESERVED_RESOURCES;
    public static final String TOTAL_CONTACTS = OverallICDReportingObject.TOTAL_CONTACTS;
    public static final String CONTACTS_WAITING = OverallICDReportingObject.CONTACTS_WAITING;
    public static final String OLDEST_CONTACT_IN_QUEUE = OverallICDReportingObject.OLDEST_CONTACT_IN_QUEUE;
    public static final String CONTACTS_HANDLED = OverallICDReportingObject.CONTACTS_HANDLED;
    public static final String CONTACTS_ABANDONED = OverallICDReportingObject.CONTACTS_ABANDONED;
    /** Contacts taken out of this CSQ's queue (given to another CSQ or dequeued by the script). */
    public static final String CONTACTS_DEQUEUED = "Contacts Dequeued";
    public static final String AVG_TALK_DURATION = OverallICDReportingObject.AVG_TALK_DURATION;
    public static final String AVG_WAIT_DURATION = OverallICDReportingObject.AVG_WAIT_DURATION;
    public static final String LONGEST_TALK_DURATION = OverallICDReportingObject.LONGEST_TALK_DURATION;
    public static final String LONGEST_WAIT_DURATION = OverallICDReportingObject.LONGEST_WAIT_DURATION;
    public static final String CURRENT_WAIT_DURATION = OverallICDReportingObject.CURRENT_WAIT_DURATION;

    /**
     * Constructs the reporting object, populating the list of field names (in column order) and
     * the mapping of field names to the methods that retrieve the values.
     */
    public EsdICDReportingObject()
    {
        super();
        // The index alone links names[i] to methods[i], so both arrays must keep the same length
        // and the same order.
        String[] names = {LOGGED_IN_RESOURCES, IN_SESSION_RESOURCES, AVAILABLE_RESOURCES, UNVAILABLE_RESOURCES,
                WORK_RESOURCES, RESERVED_RESOURCES, TOTAL_CONTACTS, CONTACTS_WAITING, OLDEST_CONTACT_IN_QUEUE,
                CONTACTS_HANDLED, CONTACTS_ABANDONED, CONTACTS_DEQUEUED, AVG_TALK_DURATION, AVG_WAIT_DURATION,
                LONGEST_TALK_DURATION, LONGEST_WAIT_DURATION, CURRENT_WAIT_DURATION};
        String[] methods = {"numLoggedInResources", "numInSessionResources", "numAvailableResources",
                "numUnavailableResources", "numWorkResources", "numReservedResources", "numTotalContacts",
                "numWaitingContacts", "oldestContactInQueue", "numHandledContacts", "numAbandonedContacts",
                "numDequeuedContacts", "avgTalkDuration", "avgWaitDuration", "longestTalkDuration",
                "longestWaitDuration", "currentWaitDuration"};
        // If a method name is misspelt, getDeclaredMethod throws after the field name is already
        // in fieldNames. That field then has no method, and the loop stops, so every later field
        // is missing too. Nothing is logged because both exceptions are swallowed.
        try {
            for (int i = 0; i < names.length; i++) {
                super.fieldNames.addElement(names[i]);
                // getDeclaredMethod searches only the runtime class, not its superclasses, so a
                // subclass would find none of these methods. The parameters must be exactly
                // (String, Contact), with String coming from getRowIdentifierType().
                super.fieldToMethodMapping.put(names[i], this.getClass().getDeclaredMethod(methods[i],
                        Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            }
        // Shouldn't occur, just discard these exceptions
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        }

        // Map the old field names to their current names
        super.oldToNewFieldNames.put(OLD_IN_SESSION_RESOURCES, IN_SESSION_RESOURCES);
        super.oldToNewFieldNames.put(OLD_AVAILABLE_RESOURCES, AVAILABLE_RESOURCES);
        super.oldToNewFieldNames.put(OLD_UNVAILABLE_RESOURCES, UNVAILABLE_RESOURCES);
    }

    /**
     * @return true: a row is one CSQ.
     */
    public boolean hasRowIdentifier() { return true; }

    /**
     * @return Always returns String, the CSQ name.
     */
    public String getRowIdentifierType() { return "java.lang.String"; }

    /**
     * @return true for the current wait duration, which is the wait of the contact in the CSQ.
     */
    public boolean needsContact(String fieldName)
    {
        // Only this field uses the Contact; every other method ignores it.
        return CURRENT_WAIT_DURATION.equals(fieldName);
    }

    /** The statistics of the named CSQ, or null. */
    private static EsdIAQStats stats(String rowIdentifier)
    {
        // A null row id returns null without a lookup, which makes every field null.
        return rowIdentifier == null ? null
                : (EsdIAQStats) IAQRealTimeDataManager.instance().getEsdIAQStatsHelper().get(rowIdentifier);
    }

    private static Integer count(long n)
    {
        // Narrows to int, so counts above Integer.MAX_VALUE wrap.
        return new Integer((int) n);
    }

    /** Milliseconds narrowed to int and truncated to seconds, as OverallICDReportingObject reports them. */
    private static Integer seconds(long millis)
    {
        // The cast applies before the division: millis becomes an int first, then is cut to whole
        // seconds. For example, 90,500 ms gives 90.
        return new Integer((int) millis / 1000);
    }

    public Integer numLoggedInResources(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumResources());
    }

    public Integer numInSessionResources(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumInSessionResources());
    }

    public Integer numAvailableResources(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumAvailResources());
    }

    public Integer numUnavailableResources(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumUnavailResources());
    }

    public Integer numWorkResources(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumWorkResources());
    }

    public Integer numReservedResources(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumSelectedResources());
    }

    public Integer numTotalContacts(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumTotalContacts());
    }

    public Integer numWaitingContacts(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumWaitingContacts());
    }

    public Integer oldestContactInQueue(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : seconds(s.getLongestCurrentlyWaitingDuration());
    }

    public Integer numHandledContacts(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumHandledContacts());
    }

    public Integer numAbandonedContacts(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumAbandonedContacts());
    }

    public Integer numDequeuedContacts(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : count(s.getNumDequeuedContacts());
    }

    public Integer avgTalkDuration(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : seconds(s.getAvgTalkDuration());
    }

    public Integer avgWaitDuration(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : seconds(s.getAvgWaitDuration());
    }

    public Integer longestTalkDuration(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : seconds(s.getLongestTalkDuration());
    }

    public Integer longestWaitDuration(String rowIdentifier, Contact contact)
    {
        EsdIAQStats s = stats(rowIdentifier);
        return s == null ? null : seconds(s.getLongestWaitDuration());
    }

    /**
     * The wait of the contact in this CSQ: -1 when the contact has no queue contact or was not
     * queued here, 0 once it is handled.
     */
    public Integer currentWaitDuration(String rowIdentifier, Contact contact)
    {
        // Read first, so the wait is measured to the start of this call.
        long currentTime = System.currentTimeMillis();
        EsdIAQStats s = stats(rowIdentifier);
        ICDChannel icdChannel = null;
        // Any failure getting the channel, including a null contact, leaves icdChannel null and
        // gives -1.
        try {
            icdChannel = (ICDChannel) contact.getChannel(ICDChannel.class);
        } catch (Exception e) {
        }
        if (s == null || icdChannel == null || icdChannel.getICDContact() == null)
            return new Integer(-1);
        // Expects the ICD contact to be a CallContact. Any other type throws ClassCastException,
        // which is not caught here.
        int contactId = ((CallContact) icdChannel.getICDContact()).getICDContactID();
        ContactIAQStats cIAQStats = (ContactIAQStats)
            IAQRealTimeDataManager.instance().getContactIAQTable().get(new Integer(contactId));
        // This only checks that the contact was queued to this CSQ at some point. A contact that
        // has since left still gets a wait.
        if (cIAQStats == null || cIAQStats.getContactedEsd(s.getEsdId()) == null)
            return new Integer(-1);
        // isHandled belongs to the contact, not the CSQ, so a contact handled through any CSQ
        // reports 0 here.
        if (cIAQStats.getIsHandled())
            return new Integer(0);
        // Measured from when the contact's statistics were created, not from its queuing in this
        // CSQ. For example, created at 10,000 ms with now at 75,400 ms gives 65.
        return seconds(currentTime - cIAQStats.getTimeCreated());
    }
}
