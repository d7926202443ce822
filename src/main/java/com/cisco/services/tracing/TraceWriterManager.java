package com.cisco.services.tracing;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * The writers that every line of a {@link TraceManager} goes to.
 */
public class TraceWriterManager {
	private final Vector writers = new Vector();

	TraceWriterManager() {
	}

	public void addTraceWriter(Writer writer) {
		writers.addElement(writer);
	}

	synchronized void write(String line) {
		// Read for every line, so the platform line separator is used.
		String nl = System.getProperty("line.separator");
		for (int i = 0; i < writers.size(); i++) {
			Writer w = (Writer) writers.elementAt(i);
			try {
				w.write(line + nl);
				w.flush();
			} catch (IOException e) {
				System.err.println("trace writer " + w + ": " + e);
			}
		}
	}
}
