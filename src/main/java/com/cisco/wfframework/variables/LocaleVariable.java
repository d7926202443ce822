/*
 * Holds a language (Locale) workflow variable that users edit in an "L[...]" text form. setValue
 * parses that form with LocaleFormat.parseLocale, getEditString writes it back using
 * Locale.toString, and getDisplayString renders the locale for people through LocaleFormat. A new
 * variable starts at the JVM's default locale, and null stands for no language.
 */
package com.cisco.wfframework.variables;

import com.cisco.text.LocaleFormat;
import com.cisco.wfframework.domain.WFVariable;

import java.util.Locale;

public class LocaleVariable extends WFVariable
{
    static final long serialVersionUID = -965484131670346649L;

    private String name = "";
    private String typeName = "java.util.Locale";
    private String friendlyTypeName = "Language";
    private Object value = Locale.getDefault();

    public LocaleVariable()
    {
	super("", "java.util.Locale", Locale.getDefault());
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

    public Object getValue()
    {
	return super.getValue();
    }

    public void setValue(String val) throws Exception
    {
	// Null, empty text and "L[]" (length 3, nothing between the brackets) all clear the value to
	// null rather than failing.
	if (val == null || val.length() == 0) {
            super.setValue((Object) null);
            return;
        }

        if (!val.startsWith("L[") && !val.startsWith("l["))
            throw new Exception("The entered value " + val
				+ " is not a valid locale: missing initial 'L['");

        if (!val.endsWith("]"))
            throw new Exception("The entered value " + val
				+ " is not a valid language: missing ending square bracket");

        if (val.length() == 3) {
            super.setValue((Object) null);
            return;
        }

        // parseLocale's IllegalArgumentException is rewrapped, so callers see the same checked
        // Exception type as for a missing bracket.
        try {
            super.setValue(LocaleFormat
                           .parseLocale(val.substring(2, val.length()-1)));
        } catch (IllegalArgumentException e) {
            throw new Exception("The entered value " + val
                                                 + " is not a valid language: " + e.getMessage());
        }
    }

    public String getEditString()
    {
        Object val = getValue();
        if (val == null)
            return "null";
        // For example, a locale whose toString is en_US edits as "L[en_US]".
        return "L[" + val.toString() + "]";
    }

    public String getDisplayString() {
        Object val = getValue();
        if (val == null)
            return "null";
        return LocaleFormat.getDisplayString((Locale) val);
    }

    public WFVariable newInstance()
    {
        return new LocaleVariable();
    }

} /*CLASS*/
