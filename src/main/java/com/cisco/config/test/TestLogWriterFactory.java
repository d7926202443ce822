/*
 * Supplies log writers that ignore enable, disable and alarm calls and print each trace line to
 * standard output. Lines are numbered by one counter shared by every writer. TraceProperties is a
 * fixed table of property values: it names this factory as the log writer, the Xerces SAX parser
 * as the XML parser and a direct executor as the log executor.
 */
package com.cisco.config.test;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.impl.LogProperties;
import com.cisco.log.impl.LogWriter;
import com.cisco.log.impl.LogWriterFactory;
import com.cisco.util.ListProperties;
import com.cisco.util.ObservableProperties;

import java.util.Date;

/**
 * Sample LogWriterFactory whose writers print trace output to standard output.
 */
public class TestLogWriterFactory implements LogWriterFactory, LogLevels {

	/**
	 * Null constructor.
	 */
	public TestLogWriterFactory() {}

	private ObservableProperties sys = null;
	private LogProperties config = null;
	public void setConfig(ObservableProperties sys, LogProperties config) {
		this.sys = sys;
		this.config = config;
	}

	/**
	 * Each call returns a new anonymous writer that captures the facility and subfacility names.
	 * Writers share nothing but the static seq counter.
	 */
	public LogWriter getWriter(final String iFacility, final String iSubfacility) {
		return new LogWriter() {
			private final String facility = iFacility;
			private final String subfacility = iSubfacility;

			public final void enable(int level) {}
			public final void disable(int level) {}

			public void alarm(LogDefinition ld, String msg, Object[] parms) {}

			public void alarm(LogDefinition ld, String msg, int level, Object[] parms) {}

			// A trace without a caller-supplied id is tagged with the placeholder UNK.
			public void trace(int level, String msg) {
				trace("UNK", level, msg);
			}

			public void trace(String uuid, int level, String msg) {

				// The line is the sequence number, the current date, then
				// %facility-subfacility-level-uuid: msg. For example, with facility F, subfacility
				// S, level 3, no uuid and message hello, the first line is "0: <date> %F-S-3-UNK:
				// hello".
				String s = seq++ +": "+
						new Date().toString()+" %"+
						facility+"-"+subfacility+"-"+level+
						"-"+uuid+": "+msg;
				System.out.println(s);
			}
		};
	}
	/**
	 * Starts at zero and goes up by one for each traced line, across all writers.
	 */
	private static int seq = 0;

    public static class TraceProperties extends ListProperties {
        private static final Object[][] CONTENTS = {
            // Observable Properties
            { "com.cisco.log.writer", TestLogWriterFactory.class.getName() },
            { "com.cisco.log.xml.parser", org.apache.xerces.parsers.SAXParser.class.getName() },
            { "com.cisco.log.executor", EDU.oswego.cs.dl.util.concurrent.DirectExecutor.class.getName() },
        };

        protected Object[][] getContents() {
            return CONTENTS;
        }
    }
}
