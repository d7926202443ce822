/*
 * Declares a trace sink with per-trace-type enable, disable and query switches. Its Trace
 * overloads take a trace type plus a message, label, mnemonic code, parameter array or object.
 * Trace types use the same 0 to 7 scale as the alarm severities, with 0 the highest.
 */
package com.cisco.wfframework.system;

public interface WFTracingOutput {
	public static final int DEBUG = 7;
	public static final int INFO = 6;
	public static final int NOTIFY = 5;
	public static final int WARNING = 4;
	public static final int ERROR = 3;
	public static final int FATAL = 2;
	public static final int ALERT=1;
	public static final int EMERGENCY=0;				// Highest serverity
	
	public void enable(int traceType);
	public void disable(int traceType);
	public boolean isEnabled(int traceType);

	public void Trace(int traceType, String msg);
	public void Trace(int traceType, String label, String msg);
	public void Trace(int traceType, int mnemonic);
	public void Trace(int traceType, int mnemonic, String[] parms);
	public void Trace(int traceType, String label, String[] parms);
	public void Trace(int traceType, Object obj);
	public void Trace(int traceType, String methodName, Object obj);
}
