package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.MissingResourceException;

/**
 * The log <code>Log.getLog</code> makes while no factory is installed. Each message is one line
 * on System.err, "date %FACILITY-SUBFACILITY-level-MNEMONIC:text", followed by the stack traces
 * of the exceptions among its parameters. EMERGENCY to INFO are enabled, and the debugging levels
 * named in the system property TRACELEVEL.facility.subfacility, e.g. "DEBUG,XDEBUG3". A message
 * logged at ERROR or a more severe level is an alarm: its line says ALARM and ends with the
 * recommended action and the routes its definition is listed for.
 */
final class StreamLog extends Log {

    private final String facility;

    private final String subfacility;

    /**
     * Volatile, so a catalog set from another thread is seen by the next message.
     */
    volatile LogCatalog catalog;

    /**
     * One flag per level, indexed by Level.intValue; only the constructor writes it.
     */
    private final boolean[] enable = new boolean[LogLevels.LEVELS.length];

    private PrintStream debugStream;

    private IndentingPrintWriter debugWriter;

    StreamLog(String facility, String subfacility, LogCatalog catalog) {
        this.facility = facility;
        this.subfacility = subfacility;
        this.catalog = catalog;
        // The commas around the value and the removed spaces make each name match whole: " DEBUG,
        // XDEBUG3" becomes ",DEBUG,XDEBUG3,", which enables XDEBUG3 but not XDEBUG.
        String on = ("," + System.getProperty("TRACELEVEL." + facility + '.' + subfacility, "")
                + ",").replace(" ", "");
        for (int i = 0; i < enable.length; ++i) {
            enable[i] = i <= LogLevels.INFO.intValue()
                    || on.indexOf("," + LogLevels.LEVELS[i] + ",") >= 0;
        }
    }

    public String getFacility() {
        return facility;
    }

    public String getSubFacility() {
        return subfacility;
    }

    /**
     * A level outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    public boolean isEnabled(Level level) {
        return enable[level.intValue()];
    }

    /**
     * src is ignored; the level alone decides.
     */
    public boolean isEnabled(Object src, DebugLevel level) {
        return isEnabled(level);
    }

    /**
     * An undefined mnemonic is an ERROR whose text is the mnemonic itself.
     */
    private LogDefinition getDefinition(String mnemonic) {
        try {
            // A null catalog also gives the fallback ERROR definition.
            if (catalog != null)
                return catalog.getDefinition(mnemonic);
        }
        catch (MissingResourceException e) {
            // undefined
        }
        return new LogDefinition(mnemonic, LogLevels.ERROR, mnemonic);
    }

    public void log(String mnemonic, LogLevel level, Object[] parms) {
        LogDefinition def = getDefinition(mnemonic);
        // An explicit level overrides the level of the definition.
        int l = (level != null ? level : def.getLevel()).intValue();
        String text = def.formatMessage(parms);
        // Levels 0 to 3 skip the enabled check and are always printed as alarms.
        if (l <= LogLevels.ERROR.intValue()) {
            // Routes are added only when ListedOnly holds an Object[]; any other value is left
            // out.
            Object routes = def.get("ListedOnly");
            text = "ALARM: " + text + (def.getAction() == null ? "" : "; Action=" + def.getAction())
                    + (routes instanceof Object[] ? "; Routes=" + Arrays.asList((Object[]) routes) : "");
        } else if (!enable[l]) {
            return;
        }
        print(l, mnemonic, text, parms == null ? null : Arrays.asList(parms));
    }

    public void debug(Object src, String mnemonic, DebugLevel level, Object[] parms) {
        LogDefinition def = getDefinition(mnemonic);
        // Without an explicit level, a definition level below DEBUG is raised to DEBUG. For
        // example, an undefined mnemonic at ERROR (3) prints at 7.
        int l = level != null ? level.intValue()
                : Math.max(def.getLevel().intValue(), LogLevels.DEBUG.intValue());
        if (enable[l]) {
            print(l, mnemonic, def.formatMessage(parms), parms == null ? null : Arrays.asList(parms));
        }
    }

    public void debug(Object src, DebugLevel level, String message, Throwable t) {
        // The throwable goes in a one-element list so that print adds its stack trace after the
        // line.
        debug(src, level, t == null ? message : message + ": Exception=" + t,
                t == null ? null : Arrays.asList(new Object[] { t }));
    }

    protected void debug(Object src, DebugLevel level, String message, List t) {
        int l = level == null ? LogLevels.DEBUG.intValue() : level.intValue();
        if (enable[l]) {
            print(l, "UNK", message, t);
        }
    }

    private void print(int level, String mnemonic, String text, List parms) {
        PrintStream out = System.err;
        // The lock on System.err keeps a line and its stack traces together against other writers
        // that lock the same stream.
        synchronized (out) {
            out.println(new Date() + " %" + facility + '-' + subfacility + '-' + level + '-'
                    + mnemonic + ':' + text);
            for (int i = 0; parms != null && i < parms.size(); ++i) {
                if (parms.get(i) instanceof Throwable)
                    ((Throwable) parms.get(i)).printStackTrace(out);
            }
        }
    }

    /**
     * Prints each line written to it as a DEBUG message, as does the stream of debugStream.
     */
    private final class LineWriter extends Writer {

        /**
         * Holds the current line. A carriage return is dropped, so CRLF ends a line once.
         */
        private final StringBuffer line = new StringBuffer();

        public synchronized void write(char[] c, int off, int len) {
            for (int i = off; i < off + len; ++i) {
                if (c[i] == '\n') {
                    print(LogLevels.DEBUG.intValue(), "UNK", line.toString(), null);
                    line.setLength(0);
                } else if (c[i] != '\r') {
                    line.append(c[i]);
                }
            }
        }

        /**
         * An unterminated line stays buffered; flush and close do not print it.
         */
        public void flush() {
        }

        public void close() {
        }
    }

    /**
     * One stream is created and shared; src and level are ignored, and every line prints at DEBUG.
     */
    public synchronized PrintStream debugStream(Object src, DebugLevel level) {
        if (debugStream == null) {
            // Bytes are collected per line and turned into text with the platform default charset
            // by toString.
            debugStream = new PrintStream(new OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                public synchronized void write(int b) {
                    if (b == '\n') {
                        print(LogLevels.DEBUG.intValue(), "UNK", line.toString(), null);
                        line.reset();
                    } else if (b != '\r') {
                        line.write(b);
                    }
                }
            }, true);
        }
        return debugStream;
    }

    public synchronized IndentingPrintWriter debugWriter(Object src, DebugLevel level) {
        if (debugWriter == null) {
            debugWriter = new IndentingPrintWriter(new PrintWriter(new LineWriter(), true), "        ");
        }
        return debugWriter;
    }

    /**
     * The enabled levels of this log never change, so an observer has nothing to be told.
     */
    public void addObserver(LogObserver observer) {
    }
}
