package com.cisco.wf.libraries.directory.utils;

import com.cisco.log.LogDefinition;
import com.cisco.log.impl.FileLogWriterFactory;
import com.cisco.log.impl.LogProperties;
import com.cisco.log.impl.LogWriter;
import com.cisco.log.impl.LogWriterFactory;
import com.cisco.util.ListProperties;
import com.cisco.util.ObservableProperties;

import java.util.Date;

/**
 * Writers of the directory library's standalone tracing (directory.properties StdAlnTracing):
 * each trace goes to standard output when StdAlnTraceToStdOut is "true", and to the log file of
 * the facility ({@link FileLogWriterFactory}, under com.cisco.log.dir) when StdAlnTraceToFile is
 * "true".
 */
public class TestLogWriterFactory implements LogWriterFactory {

    private final FileLogWriterFactory files = new FileLogWriterFactory();

    private boolean toStdOut;

    private boolean toFile;

    /**
     * This counter is shared by every writer of every factory and only incremented under the class
     * lock, so stdout lines are numbered in print order.
     */
    private static int seq = 0;

    public void setConfig(ObservableProperties sys, LogProperties config) {
        // Only the exact text "true" turns an output on. A missing property or any other text
        // leaves it off.
        toStdOut = "true".equals(sys.getProperty("StdAlnTraceToStdOut"));
        toFile = "true".equals(sys.getProperty("StdAlnTraceToFile"));
        // The file factory is configured even when file tracing is off, because getWriter always
        // takes its writers and enable and disable go to them.
        files.setConfig(sys, config);
    }

    public LogWriter getWriter(final String facility, final String subfacility) {
        final LogWriter file = files.getWriter(facility, subfacility);
        return new LogWriter() {
            public void enable(int level) {
                file.enable(level);
            }

            public void disable(int level) {
                file.disable(level);
            }

            // Alarms are dropped by these writers on both outputs; only traces are written.
            public void alarm(LogDefinition ld, String mnemonic, Object[] parms) {
            }

            public void alarm(LogDefinition ld, String mnemonic, int level, Object[] parms) {
            }

            public void trace(int level, String msg) {
                // A trace without a mnemonic is shown with UNK.
                trace("UNK", level, msg);
            }

            public void trace(String mnemonic, int level, String msg) {
                // The flags are read at every trace, so a later setConfig also changes writers
                // handed out before it.
                if (toStdOut) {
                    // The class lock keeps lines from different threads whole and the sequence
                    // numbers unique.
                    synchronized (TestLogWriterFactory.class) {
                        System.out.println(seq++ + ": " + new Date() + " %" + facility + "-"
                                + subfacility + "-" + level + "-" + mnemonic + ": " + msg);
                    }
                }
                if (toFile) {
                    file.trace(mnemonic, level, msg);
                }
            }
        };
    }

    /**
     * Log settings of the standalone tracing: these writers, and where they write.
     */
    public static class TraceProperties extends ListProperties {
        private final Object[][] contents;

        public TraceProperties(boolean toStdOut, boolean toFile) {
            // The writer property names this class, so a log set up with these properties gets its
            // writers from here.
            contents = new Object[][] {
                { "com.cisco.log.writer", TestLogWriterFactory.class.getName() },
                { "StdAlnTraceToStdOut", String.valueOf(toStdOut) },
                { "StdAlnTraceToFile", String.valueOf(toFile) },
            };
        }

        protected Object[][] getContents() {
            return contents;
        }
    }
}
