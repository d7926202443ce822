package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The log of a facility and subfacility. Messages are logged by the mnemonic of their
 * <code>LogDefinition</code> in the <code>LogCatalog</code> and come out formatted with their
 * parameters; debugging messages are plain text or mnemonics at a <code>DebugLevel</code>.
 */
public abstract class Log {

    /**
     * Makes the logs <code>getLog</code> returns; a log manager installs one with
     * <code>setFactory</code>.
     */
    public interface Factory {

        public Log getLog(String facility, String subfacility);

        public Log getLog(LogCatalog catalog);
    }

    /**
     * Null until setFactory is called. It is read and written under the class lock.
     */
    private static Factory factory;

    /**
     * The logs made while no factory is installed, by facility and subfacility.
     */
    private static final Map logs = new HashMap();

    /**
     * Logs made before a factory is installed stay stream logs. Only later getLog calls reach the
     * factory.
     */
    public static synchronized void setFactory(Factory f) {
        factory = f;
    }

    /**
     * Returns the log of the subfacility in the facility of this process, named by the system
     * property com.cisco.log.facility (MIVR if unset, MEDT for the editor).
     */
    public static Log getLog(String subfacility) {
        return getLog(System.getProperty("com.cisco.log.facility", "MIVR"), subfacility);
    }

    public static synchronized Log getLog(String facility, String subfacility) {
        // The factory is chosen under the class lock, which also guards the logs map used by
        // getStreamLog.
        return factory != null ? factory.getLog(facility, subfacility)
                : getStreamLog(facility, subfacility, null);
    }

    public static synchronized Log getLog(LogCatalog catalog) {
        return factory != null ? factory.getLog(catalog)
                : getStreamLog(catalog.getFacility(), catalog.getSubFacility(), catalog);
    }

    /**
     * Without a catalog, the class named facility_subfacility, in the default package or in
     * package unnamed, is the catalog; one given later replaces a missing one.
     */
    private static Log getStreamLog(String facility, String subfacility, LogCatalog catalog) {
        // The key is also the catalog class name tried: facility MIVR with subfacility SS_TEL
        // gives MIVR_SS_TEL.
        String name = facility + '_' + subfacility;
        StreamLog log = (StreamLog) logs.get(name);
        // Catalog classes are searched only when the first log for a name is made, and only if no
        // catalog was passed.
        if (catalog == null && log == null) {
            catalog = findCatalog(name);
            if (catalog == null)
                catalog = findCatalog("unnamed." + name);
        }
        // The first log for a name is kept. A catalog passed later only fills in a missing one and
        // never replaces an existing one.
        if (log == null) {
            log = new StreamLog(facility, subfacility, catalog);
            logs.put(name, log);
        } else if (log.catalog == null) {
            log.catalog = catalog;
        }
        return log;
    }

    private static LogCatalog findCatalog(String name) {
        try {
            // Needs a no-argument constructor. A missing class, a wrong type or a linkage or
            // initialization failure all count as no catalog.
            return (LogCatalog) Class.forName(name).getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            return null;
        }
        catch (LinkageError e) {
            return null;
        }
    }

    public abstract String getFacility();

    public abstract String getSubFacility();

    public abstract boolean isEnabled(Level level);

    public abstract boolean isEnabled(Object src, DebugLevel level);

    /**
     * Logs the mnemonic at the given level, or at the level of its definition if null.
     */
    public abstract void log(String mnemonic, LogLevel level, Object[] parms);

    public void log(String mnemonic) {
        // A null level uses the level of the mnemonic's definition.
        log(mnemonic, null, null);
    }

    public void log(String mnemonic, Object[] parms) {
        log(mnemonic, null, parms);
    }

    /**
     * Logs the mnemonic at the given debugging level, or at the level of its definition if null.
     */
    public abstract void debug(Object src, String mnemonic, DebugLevel level, Object[] parms);

    public void debug(String mnemonic, DebugLevel level, Object[] parms) {
        debug(null, mnemonic, level, parms);
    }

    public void debug(String mnemonic, Object[] parms) {
        debug(null, mnemonic, null, parms);
    }

    /**
     * Logs the message at the given debugging level (DEBUG if null), followed by the stack trace
     * of the exception if there is one.
     */
    public abstract void debug(Object src, DebugLevel level, String message, Throwable t);

    /**
     * Logs the message followed by the stack traces of the exceptions in the list.
     */
    protected abstract void debug(Object src, DebugLevel level, String message, List t);

    public void debug(String message) {
        // The cast selects the Throwable overload; a bare null would match the List overload too.
        debug(null, null, message, (Throwable) null);
    }

    public void debug(String message, Throwable t) {
        debug(null, null, message, t);
    }

    public void debug(Throwable t) {
        // The message is always the fixed text "Exception caught".
        debug(null, null, "Exception caught", t);
    }

    public void debug(Object src, String message) {
        debug(src, null, message, (Throwable) null);
    }

    public void debug(Object src, String message, Throwable t) {
        debug(src, null, message, t);
    }

    public void debug(DebugLevel level, String message) {
        debug(null, level, message, (Throwable) null);
    }

    public void debug(DebugLevel level, String message, Throwable t) {
        debug(null, level, message, t);
    }

    public void debug(Object src, DebugLevel level, String message) {
        debug(src, level, message, (Throwable) null);
    }

    public DebugBuffer debug() {
        // src and level stay null and are passed as-is when the buffer is flushed.
        return new DebugBuffer(this, null, null);
    }

    public DebugBuffer debug(DebugLevel level) {
        return new DebugBuffer(this, null, level);
    }

    public DebugBuffer debug(Object src, DebugLevel level) {
        return new DebugBuffer(this, src, level);
    }

    /**
     * Returns a stream whose lines are logged as debugging messages.
     */
    public abstract PrintStream debugStream(Object src, DebugLevel level);

    public PrintStream debugStream(DebugLevel level) {
        return debugStream(null, level);
    }

    /**
     * Returns a writer whose lines are logged as debugging messages.
     */
    public abstract IndentingPrintWriter debugWriter(Object src, DebugLevel level);

    public IndentingPrintWriter debugWriter(DebugLevel level) {
        return debugWriter(null, level);
    }

    public IndentingPrintWriter debugWriter() {
        return debugWriter(null, null);
    }

    /**
     * Adds an observer told when the enabled levels change.
     *
     * @throws MonitoringNotSupportedException if this log cannot be monitored
     */
    public abstract void addObserver(LogObserver observer) throws MonitoringNotSupportedException;
}
