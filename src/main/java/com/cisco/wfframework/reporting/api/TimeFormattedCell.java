/*
 * Wraps a millisecond duration and formats it once, at construction, as H:MM:SS for display;
 * compareTo orders cells by the raw milliseconds, not by the text.
 */
package com.cisco.wfframework.reporting.api;

public class TimeFormattedCell
{
    private long time = 0;
    private String formattedTime = null;

	public TimeFormattedCell(long time)
	{
		this.time = time;

		String result = "";
		long nHours = 0, nMinutes = 0, nSeconds = 0;

		// Hours are not padded or capped, minutes and seconds get two digits, and leftover
		// milliseconds are dropped; for example, 3,725,000 gives 1:02:05, and 0 or a negative
		// value gives 0:00:00.
		if (time >= 3600000)
		{
			nHours = time/3600000;
			result += nHours + ":";
			// Only the local parameter shrinks here; the field has already kept the full value for
			// compareTo.
			time = time - (time/3600000) * 3600000;
		} //if

		else
			result += "0:";

		if (time >= 60000)
		{
			nMinutes = time/60000;
			result += (nMinutes < 10)?"0" + nMinutes + ":":nMinutes + ":";
			time = time - (time/60000) * 60000;
		} //if

		else
			result += "00:";

		if (time >= 1000)
		{
			nSeconds = time/1000;
			result += (nSeconds < 10)?"0" + nSeconds:nSeconds + "";
		} //if

		else
			result += "00";

		formattedTime = result;
	} //TimeFormattedCell

    public String toString()
    {
		return formattedTime;
	} //toString



    public int compareTo(TimeFormattedCell anotherTime)
    {
		if (time < anotherTime.time)
			return -1;
		else
		if (time > anotherTime.time)
			return 1;

		else
			return 0;
	} //compareTo
}
