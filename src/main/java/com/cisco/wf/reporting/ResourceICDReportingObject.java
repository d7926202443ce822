package com.cisco.wf.reporting;

import com.cisco.contact.Contact;
import com.cisco.wfframework.obj.ReportingObject;

/**
 * Reporting object for one resource (agent), registered as "Resource IPCC Express" in
 * ReportingObjects. Each field name maps reflectively to a method taking the row identifier, the
 * resource id, and a Contact. A resource that is not logged in has no statistics: every field of
 * it is null. Durations are in whole seconds.
 */
public class ResourceICDReportingObject extends ReportingObject
{
    /** The resource's state (Resource.LOGGED_OFF .. RESERVED). */
    public static final String STATE = "State";
    /** How long the resource is in its state. */
    public static final String DURATION_IN_SAME_STATE = "Duration in Same State";
    /** Contacts given to the resource. */
    public static final String CONTACTS_PRESENTED = "Contacts Presented";
    /** Contacts the resource handled. */
    public static final String CONTACTS_HANDLED = "Contacts Handled";
    /** The average talk duration of the handled contacts. */
    public static final String AVG_TALK_DURATION = "Avg Talk Duration";
    /** The average hold duration of the handled contacts. */
    public static final String AVG_HOLD_DURATION = "Avg Hold Duration";
    /** The longest talk duration of the handled contacts. */
    public static final String LONGEST_TALK_DURATION = "Longest Talk Duration";
    /** The longest hold duration of the handled contacts. */
    public static final String LONGEST_HOLD_DURATION = "Longest Hold Duration";
    /** The average of hold, talk and work duration together. */
    public static final String AVG_HANDLE_DURATION = "Avg Handle Duration";

    /**
     * Constructs the reporting object, populating the list of field names (in column order) and
     * the mapping of field names to the methods that retrieve the values.
     */
    public ResourceICDReportingObject()
    {
        super();
        // names and methods are parallel arrays: names[i] is answered by methods[i], and the order
        // of names is the column order. Reordering or adding to one without the other pairs a
        // column with the wrong value.
        String[] names = {STATE, DURATION_IN_SAME_STATE, CONTACTS_PRESENTED, CONTACTS_HANDLED, AVG_TALK_DURATION,
                AVG_HOLD_DURATION, LONGEST_TALK_DURATION, LONGEST_HOLD_DURATION, AVG_HANDLE_DURATION};
        String[] methods = {"state", "durationInSameState", "numPresentedContacts", "numHandledContacts",
                "avgTalkDuration", "avgHoldDuration", "longestTalkDuration", "longestHoldDuration", "avgHandleDuration"};
        try {
            for (int i = 0; i < names.length; i++) {
                super.fieldNames.addElement(names[i]);
                // Each method must be declared in this class with exactly (String, Contact)
                // parameters. If one lookup fails, its name is already in fieldNames but has no
                // mapping, and the catch below ends the loop, so every later field is missing too.
                super.fieldToMethodMapping.put(names[i], this.getClass().getDeclaredMethod(methods[i],
                        Class.forName(getRowIdentifierType()), Class.forName("com.cisco.contact.Contact")));
            }
        // Shouldn't occur, just discard these exceptions
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * @return true: a row is one resource.
     */
    public boolean hasRowIdentifier() { return true; }

    /**
     * @return Always returns String, the resource id.
     */
    public String getRowIdentifierType() { return "java.lang.String"; }

    /** The statistics of the logged-in resource, or null. */
    private static ResourceIAQStats stats(String rowIdentifier)
    {
        return (ResourceIAQStats) IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper().get(rowIdentifier);
    }

    /** Milliseconds narrowed to int and truncated to seconds, as OverallICDReportingObject reports them. */
    private static Integer seconds(long millis)
    {
        // The cast binds before the division: the long is narrowed to int, then divided. 90,500 ms
        // gives 90; 2,147,483,648 ms wraps to -2,147,483,648 and gives -2,147,483.
        return new Integer((int) millis / 1000);
    }

    /**
     * The contact parameter is not read, but it must stay: the constructor looks each method up by
     * (String, Contact).
     */
    public Integer state(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        return rs == null ? null : new Integer(rs.getResourceState());
    }

    public Integer durationInSameState(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        // Measured against the clock at the moment of the call, so successive reads of the same
        // row keep growing.
        return rs == null ? null : seconds(System.currentTimeMillis() - rs.getTimeChangedState());
    }

    public Integer numPresentedContacts(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        // The long count is narrowed to int; above Integer.MAX_VALUE it wraps.
        return rs == null ? null : new Integer((int) rs.getNumPresentedContacts());
    }

    public Integer numHandledContacts(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        return rs == null ? null : new Integer((int) rs.getNumHandledContacts());
    }

    public Integer avgTalkDuration(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        return rs == null ? null : seconds(rs.getAvgTalkDuration());
    }

    public Integer avgHoldDuration(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        return rs == null ? null : seconds(rs.getAvgHoldDuration());
    }

    public Integer longestTalkDuration(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        return rs == null ? null : seconds(rs.getLongestTalkDuration());
    }

    public Integer longestHoldDuration(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        return rs == null ? null : seconds(rs.getLongestHoldDuration());
    }

    public Integer avgHandleDuration(String rowIdentifier, Contact contact)
    {
        ResourceIAQStats rs = stats(rowIdentifier);
        return rs == null ? null : seconds(rs.getAvgHandleDuration());
    }
}
