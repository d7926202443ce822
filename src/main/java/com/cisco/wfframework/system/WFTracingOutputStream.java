package com.cisco.wfframework.system;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This OutputStream implementation allows a common use pattern of OutputStreams into
 * the Tracing and Alarm modules. It allows an OutputStream interface to an object
 * incorporating a Trace interface. The WFTracingOutputStream is instantiated using
 * a WFTracingOutput and a trace type.
 *
 * So say, that is the construction of the WFTracingOutputStream is using a
 * WFTracingOutput that has been initialized to use TTY as the form of trace output.
 * When a WFTracingOutputStream instance is instantiated using it, the WFTracingOutputStream
 * will be trace to TTY. If the WFTracingOutput that was used was to output to a file,
 * the object will be written to the file.
 */
public class WFTracingOutputStream extends OutputStream
{
	/**
	 * This holds the current line until a separator character arrives.
	 */
	private final StringBuffer buf = new StringBuffer();
	private final WFTracingOutput trace;
	private final int traceType;
	private boolean closed = false;
	private final String lineSeparator;

	/**
	 * This constructor is private and unused; it exists only to satisfy the final fields.
	 */
	private WFTracingOutputStream() {
		super();
		trace = null;
		traceType = 0;
		lineSeparator = null;
	}
	
	/**
	 * This constructor creates an instance of a WFTracingOutputStream that will
	 * output to a WFTracingOutput object of a certain trace type.
	 * @param trace A WFTracingOutput instance that specifies what type
	 * 				of tracing should be output to.
	 * @param traceType An integer indicating the type of tracing to be use when
	 * 				output to the trace instance.
	 */
	public WFTracingOutputStream(WFTracingOutput trace, int traceType) {
		super();
		if (trace != null)
			this.trace = trace;
		else
			throw new NullPointerException("invalid null tracing object");
		this.traceType = traceType;
		this.lineSeparator = System.getProperty("line.separator");
	}
	
	/**
	 * This write method will not output to the trace instance until a lineSeparator
	 * character is received. See flush().
	 * @param b The integer character needing to be written to the internal buffer
	 * @exception IOException if the object has already been closed.
	 */
	public final synchronized void write(int b) throws IOException {
		ensureOpen();
		Character c = new Character((char)b);
		// Any character of the separator ends the line, so "\r\n" makes two flushes. The second
		// finds the buffer empty and emits nothing, so blank lines are dropped. Each int is cast
		// to a char, so multibyte input is not decoded.
		if (lineSeparator.indexOf(b) != -1)			// found line separator
			flush();
		else
			buf.append(c);
	} 

	/**
	 * When a lineSeparator character is received, the internal buffer is trace
	 * using the trace instance specified in the constructor. The buffer is then cleared.
	 * @exception IOException if the object has already been closed.
	 */
	public final synchronized void flush() throws IOException {
		ensureOpen();
		// An empty buffer sends no trace call.
		if (buf.length() > 0) {
			trace.Trace(traceType, buf.toString());
			buf.setLength(0);
		}
	}
	
	/**
	 * Calling this method will flush any remaining content existing in the internal buffer.
	 * Once closed, no more calls to the instance of this object can be made.
	 */
	public synchronized void close() {
		if (!closed) {
			// The last partial line is sent before the stream is closed; later calls throw
			// IOException.
			try { flush(); } catch (IOException e) { /* ignore it */ }
			closed = true;
		}
	}
	
	/**
	 * This method is called prior to any operations and will throw an IOException
	 * if that object has already been closed.
	 * @exception IOException if the instance is closed.
	 */
	private final synchronized void ensureOpen() throws IOException {
		if (closed) throw new IOException("Stream closed");
	}
	
	/**
	 * Finalize method that will flush any remaining content existing in the
	 * internal buffer on the garbage collection of the object.
	 */
	protected void finalize() throws Throwable {
		close();
	}
	
}
