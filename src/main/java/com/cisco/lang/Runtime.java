package com.cisco.lang;

/**
 * Runtime diagnostics go to the logger that is set here.
 */
public final class Runtime {

    /**
     * Receives the diagnostics.
     */
    public interface Logger {

        public void log(String mnemonic, Throwable t);

        public void debug(String msg);
    }

    /**
     * Null until setLogger is called; it is set under the class lock.
     */
    private static Logger logger;

    private Runtime() {
    }

    public static synchronized void setLogger(Logger l) {
        logger = l;
    }
}
