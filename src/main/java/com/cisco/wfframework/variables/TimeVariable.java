/*
 * Holds a time-of-day workflow variable edited in a "T[...]" form. setValue(String) tries the
 * DateFormat time styles and keeps the first that parses, together with the entered text, in
 * timeStyle and displayString. getEditString and getDisplayString reuse that text, and
 * setValue(Object) recomputes it in the recorded style.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class TimeVariable extends WFVariable
{
    static final long serialVersionUID = 4191622549123524658L;
    private String name = "";
    private String typeName = "java.sql.Time";
    private String friendlyTypeName = "Time";
    private Object value = new Time(System.currentTimeMillis());
    private int timeStyle = DateFormat.MEDIUM;
    /**
     * Field initializers run after the superclass constructor, so this formats the time the
     * constructor just stored, in MEDIUM style.
     */
    private String displayString = DateFormat.getTimeInstance(timeStyle).format((Date)super.getValue());


    public TimeVariable()
    {
	super("", "java.sql.Time", new Time(System.currentTimeMillis()));
    }

    public void setValue(Object val)
    {
	super.setValue(val);
	if (val == null || timeStyle == -1) {
	    displayString = null;
	} else {
	    displayString = DateFormat.getTimeInstance(timeStyle).format((Date)val);
	}
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTypeName()
    {
	return typeName;
    }

    public String getFriendlyTypeName()
    {
	return friendlyTypeName;
    }

    public String getEditString()
    {
        Object val = getValue();
        if (val == null)
            return "null";
	return "T[" + displayString + "]";
    }

    public String getDisplayString()
    {
	return displayString;
    }

    public Object getValue()
    {
	return super.getValue();
    }

    public void setValue(String val) throws Exception
    {
	if (val == null || val.length() == 0) {
	    timeStyle = DateFormat.MEDIUM;
	    displayString = null;
	    super.setValue((Object) null);
	} else {
	    if (val.startsWith("T[") || val.startsWith("t[")) {
		if (!val.endsWith("]"))
		    throw new Exception("The entered value " + val
					+ " is not a valid time: missing ending square bracket");
		if (val.length() == 3) {
		    timeStyle = DateFormat.MEDIUM;
		    displayString = null;
		    super.setValue((Object) null);
		    return;
		}

		String ts = val.substring(2, val.length()-1);

		// Try each time style from FULL through SHORT

		for(int t = DateFormat.FULL; t <= DateFormat.SHORT; t++) {
		    // FULL, LONG, MEDIUM and SHORT are 0 to 3, so text that fits only the SHORT pattern
		    // fails three parses before it is stored with timeStyle SHORT. The text is kept as
		    // typed, not reformatted.
		    try {
			super.setValue(new Time(DateFormat.getTimeInstance(t).parse(ts).getTime()));
			this.timeStyle = t;
			this.displayString = ts;
			return;
		    } catch(ParseException e) {}
		}
		throw new Exception("The entered value " + val
				    + " is not a valid time: unknown format");
	    } else {
		// getEditString starts with "T[" whenever the value is non-null, so this branch only
		// accepts "null" re-entered while the value is already null.
		if (!val.equals(getEditString()))
		    throw new Exception("The entered value " + val
					+ " is not a valid time: missing initial 'T['");
	    }
	}
    }

    public WFVariable newInstance()
    {
        TimeVariable v = new TimeVariable();
	// The copy keeps this variable's time style, so later setValue(Object) calls format values the
	// same way.
	v.timeStyle = timeStyle;
	return v;
    }

} /*CLASS*/
