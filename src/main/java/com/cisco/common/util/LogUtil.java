/*
 * Builds log-line prefixes from the current thread's stack trace, naming a caller's class, method,
 * line number and thread, with an optional timestamp in front. The methods that read index 3
 * describe the method that called them. The methods that read index 4 go one frame deeper, to that
 * method's own caller. log and error use the deeper, timestamped prefix so that the printed frame
 * is the code that called them. Each prints only when its flag in MultipleServerDataHandler is
 * set.
 */
package com.cisco.common.util;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogUtil
{

	public static String getMethodName()
	{
		// Reads the same stack depth as getLogPrefix, so when each is called directly the name
		// matches the frame in the prefix.
		return (Thread.currentThread().getStackTrace())[3].getMethodName();
	}

	public static String getLogPrefix()
	{
		StringBuffer prefix = new StringBuffer(100);
		StackTraceElement elem = (Thread.currentThread().getStackTrace())[3]; // 3
		// because calling method is 3 positions down in the stack trace
		formatStackTraceElement(elem, prefix);
		return prefix.toString();
	}

	public static String getLogPrefixTime()
	{
		// The timestamp comes first and formatStackTraceElement adds a leading space, giving
		// "<timestamp> pkg.Cls.method:42@main".
		StringBuffer prefix = new StringBuffer(getLogTimestamp());
		StackTraceElement elem = (Thread.currentThread().getStackTrace())[3]; // 3
		// because calling method is 3 positions down in the stack trace
		formatStackTraceElement(elem, prefix);
		return prefix.toString();
	}

	public static String getCallingMethodName()
	{
		String name = null;
		// The null check leaves name null instead of throwing when no element is present.
		StackTraceElement elem = (Thread.currentThread().getStackTrace())[4]; // 4
		// because
		// calling
		// method
		// is 4
		// positions
		// down in
		// the
		// stack
		// trace
		if (elem != null)
		{
			name = elem.getMethodName();
		}
		return name;
	}

	public static String getCallingMethodLogPrefix()
	{
		StringBuffer prefix = new StringBuffer(100);
		StackTraceElement elem = (Thread.currentThread().getStackTrace())[4]; // 4
		// because
		// calling
		// method
		// is 4
		// positions
		// down in
		// the
		// stack
		// trace
		formatStackTraceElement(elem, prefix);
		return prefix.toString();
	}

	public static String getCallingMethodLogPrefixTime()
	{
		StringBuffer prefix = new StringBuffer(getLogTimestamp());
		StackTraceElement elem = (Thread.currentThread().getStackTrace())[4]; // 4
		// because
		// calling
		// method
		// is 4
		// positions
		// down in
		// the
		// stack
		// trace
		formatStackTraceElement(elem, prefix);
		return prefix.toString();
	}

	private static void formatStackTraceElement(StackTraceElement elem,
			StringBuffer sb)
	{
		if (elem != null)
		{
			// Appends " class.method:line@thread", for example " com.x.Foo.run:42@main". A null
			// element appends nothing and leaves sb unchanged.
			sb.append(' ').append(elem.getClassName()).append('.').append(
					elem.getMethodName()).append(':').append(
					elem.getLineNumber()).append('@').append(
					Thread.currentThread().getName());
		}
	}

	private static String getLogTimestamp()
	{
		// A new formatter is created on every call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm:ss.SSS z");
		return sdf.format(new Date());
	}

	public static void log(String msg)
	{
		// Only when the info flag is set, the line is printed to standard output.
		if (MultipleServerDataHandler.info)
		{
			System.out.println(getCallingMethodLogPrefixTime() + ": " + msg);
		}
	}

	public static void error(String msg)
	{
		// error is gated by the debug flag, not by info, and prints to standard error.
		if (MultipleServerDataHandler.debug)
		{
			System.err.println(getCallingMethodLogPrefixTime() + ": " + msg);
		}
	}
}
