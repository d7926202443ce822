package com.cisco.wfframework.obj;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFExecutionException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads one statistic of a reporting object: the field's method (from
 * {@link ReportingObject#getFieldToMethodMapping}) is called with the row identifier and the
 * contact, as every reporting method is declared.
 */
public class ReportingStatAccess
{
    /**
     * fieldMethod must accept (String, Contact) and be callable on ro. Its return value, boxed for
     * primitives, is returned as is.
     */
    public static Object getReportingStat(ReportingObject ro, Method fieldMethod, String rowIdentifier,
            Contact contact) throws WFExecutionException
    {
        try {
            return fieldMethod.invoke(ro, new Object[] {rowIdentifier, contact});
        } catch (IllegalAccessException e) {
            throw new WFExecutionException("Reporting field " + fieldMethod.getName() + ": " + e, e);
        } catch (InvocationTargetException e) {
            // The exception thrown inside the reporting method is unwrapped, so callers see its
            // message and not the reflection wrapper.
            throw new WFExecutionException("Reporting field " + fieldMethod.getName() + ": " + e.getCause(),
                    e.getCause());
        }
    }
}
