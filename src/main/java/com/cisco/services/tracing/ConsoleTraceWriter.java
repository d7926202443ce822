package com.cisco.services.tracing;

import java.io.PrintWriter;

/**
 * Writes trace lines to standard output.
 */
public class ConsoleTraceWriter extends PrintWriter {
	public ConsoleTraceWriter() {
		// Autoflush covers println, printf and format; TraceWriterManager also flushes after each
		// write.
		super(System.out, true);
	}
}
