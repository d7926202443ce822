package com.cisco.wf.steps.ivr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * A start/end pair of calendars; both must be non-null before any comparison method is used.
 */
public class TimeRange implements Serializable
{
	// start and endtime of this timerange
    private GregorianCalendar startTime = null;
	private GregorianCalendar endTime = null;

    /* Version ID for this serialized class.  Change this number only if the
     * changes to the class make an entirely new object to serialize from an
     * old one. */
    private static final int CURRENT_VERSION = 1;

    /**
     * Creates a TimeRange object which contains a starttime and an endtime
     * as Gregoriancalendar object
     *
     * @param aStartTime  the starttime for the timerange
     * @param anEndTime   the endtime for the timerange
     */
    public TimeRange(GregorianCalendar aStartTime, GregorianCalendar anEndTime)
    {
        startTime = aStartTime;
        endTime = anEndTime;
    }

    /**
     * Sets or changes the starttime of the timerange
     *
     * @param aTime   the new starttime for the timerange
     */
    public void setStartTime(GregorianCalendar aTime)
    {
        startTime = aTime;
    }

    /**
     * Sets or changes the endtime of the timerange
     *
     * @param aTime   the new endtime for the timerange
     */
    public void setEndTime(GregorianCalendar aTime)
    {
        endTime = aTime;
    }

    /**
     * Returns the starttime of the timerange
     *
     * @return  the starttime
     */
    GregorianCalendar getStartTime()
    {
        return startTime;
    }

    /**
     * Returns the endtime of the timerange
     *
     * @return  the endtime
     */
    GregorianCalendar getEndTime()
    {
        return endTime;
    }

    /**
     * Returns if the timerange is overlapped with another timerange
     *
     * @param aRange  the timerange which may be overlapping
     */
    public boolean isOverlapped(TimeRange aRange)
    {
        GregorianCalendar testStartTime = aRange.getStartTime();
        GregorianCalendar testEndTime = aRange.getEndTime();

        // Ranges that only touch, with one ending where the other starts, do not count as
        // overlapping. Note that if the other range has start after end, the test may return true.
        if(    (startTime.after(testStartTime) && startTime.after(testEndTime))
            || (startTime.after(testStartTime) && startTime.equals(testEndTime))
            || (endTime.before(testEndTime) && endTime.before(testStartTime))
            || (endTime.before(testEndTime) && endTime.equals(testStartTime)))
            return false;
        else
            return true;
    }

    /**
     * Returns if the time is in the timerange
     *
     * @param aTime  the time which needs to be checked
     */
    public boolean inRange(GregorianCalendar aTime)
    {
        // Half-open interval: the start is included and the end is excluded.
        if((aTime.equals(startTime) || aTime.after(startTime))
            && aTime.before(endTime))
            return true;
        else
            return false;
    }

    /**
     * Returns the difference between the starttime and endtime in minutes
     *
     * @return  the difference in minutes
     */
    public int getDifferenceInMinutes()
    {
        // Only hour and minute are used, so dates are ignored. For example 22:30 to 01:15 gives 75
        // - 1350 = -1275.
        int startHr =  startTime.get(GregorianCalendar.HOUR_OF_DAY);
        int startMin = startTime.get(GregorianCalendar.MINUTE);
        int endHr =    endTime.get(GregorianCalendar.HOUR_OF_DAY);
        int endMin =   endTime.get(GregorianCalendar.MINUTE);

        return (((endHr*60)+endMin) - ((startHr*60)+startMin));
    }


    /**
     * Restores the TimeRange from a serialized stream.
     * Here, we read the version ID from the serialized stream. We do
     * this to identify whether the stored object was stored by a different
     * version of this class - in case we should restore it in a special way.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // read functional version ID of the saved object
        int objectVersion = in.readInt();

        // The stream layout is an int version followed by the two calendars.
        if (objectVersion == getVersionID())
        {
            // identical versions, read the current format
            readObjectCurrentVersion(in);
        }
        else
        {
            // The object had been saved with an old version of the class.
            readObjectIncompatibleVersion(objectVersion, in);
        }

        return;
    }


    /**
     * Saves an object to an output stream. Please note, we serialize
     * according to the functional version of the class, CURRENT_VERSION,
     * and not according to the serialVersionUID.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException
    {
        // always write the current version ID to the output stream
        out.writeInt(getVersionID());

        // write the current format
        writeObjectCurrentVersion(out);

        return;
    }


    /**
     * Deserializes an object representing the latest conditions.
     *
     * @param   stream
     *          An ObjectInputStream containing the serialized object.
     *          The deserialized data will be restored into the current instance.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
    {
        startTime = (GregorianCalendar) stream.readObject();
        endTime = (GregorianCalendar) stream.readObject();
    }


    /**
     * Serializes the object according to the latest conditions.
     *
     * @param   stream
     *          A stream to that the serialized object should be written.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
    throws IOException
    {
        stream.writeObject(startTime);
        stream.writeObject(endTime);
    }


    /**
     * Deserialize the stored object and perform the necessary conversion.
     * @param   versionID
     *          ID of the version in readObject(). Please see readObject() for detailed
     *          explanation.
     * @param   stream
     *          An ObjectInputStream containing the serialized object.
     *          The deserialized data will be restored into the current instance.
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
    throws IOException, ClassNotFoundException
    {
        switch (versionID)
        {
            // Version 1 is the current format, so this case is reached only if CURRENT_VERSION is
            // raised and the layout changes.
            case 1:
                // perform deserialization according to version 1
                readObjectCurrentVersion(stream);
                break;

            // An unknown version leaves both times null, so later comparisons will throw
            // NullPointerException.
            default:
                // unknown versions are not read
        }

        return;
    }


    /**
     * Returns the functional version ID of this class. The version ID is an
     * integer number that will be written to and read from the object stream
     *
     * Please note, that this may not match the serialVersionUID.
     */
    private int getVersionID()
    {
        return CURRENT_VERSION;
    }
}
