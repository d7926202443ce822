/*
 * Prints dated trace lines to standard output if a marker file existed at class load, and also
 * passes the undated text to a TraceOutput sink once one is set.
 */
package com.cisco.wfframework.repository.utils.trace;

import java.io.File;
import java.io.PrintStream;
import java.util.Date;

public class _Trace_ {
	private static final String traceEnabledFilename =
		"C:\\repostrace.txt";
	private static final File traceEnabledFile = 
		new File(traceEnabledFilename);
	private static boolean printEnabled = true;
	private static PrintStream ptStr = System.out;
	
	static {
		// Checked once at class load, so creating or deleting the marker file later has no effect.
		if (traceEnabledFile.exists()) {
			printEnabled = true;
		} else {
			printEnabled = false;
		}
	}
	
	private static TraceOutput tOut = null;

	public static final void println(String text) {
		if (printEnabled) {
			ptStr.println(new Date() + " " + text);
		}
		if (tOut != null) {
			tOut.debugMessage(text);
		}
	}
	
	public static final void println(Exception excpt) {
		if (printEnabled) {
			ptStr.println(new Date() + " " + excpt);
		}
		if (tOut != null) {
			tOut.debugMessage(excpt.toString());
		}
	}
	
	/**
	 * to is used at once, so it must not be null, and this cannot clear the sink.
	 */
	public static final void setDebugOutput(TraceOutput to) {
		tOut = to;
		to.debugMessage("Hello from com.cisco.wfframework.repository.*");
	}
	
	/**
	 * Once a sink is set, its flag decides and the marker file is ignored.
	 */
	public static final boolean isEnabled() {
		return tOut != null ? tOut.isDebugEnabled()
							: printEnabled;
	}
}
