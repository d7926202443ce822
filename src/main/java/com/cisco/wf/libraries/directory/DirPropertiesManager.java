/*
 * Lazily creates one shared instance that first loads directory.properties and then sets up
 * logging, in that order because the logging step reads the loaded properties. Other classes use
 * it for the log and for property lookups. In those lookups a missing value or the text "null"
 * becomes an empty string, and an EXN_PROPERTY message is logged.
 */
package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.util.ConfigProperties;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.wf.libraries.directory.utils.TestLogWriterFactory;
import com.cisco.wfapi.WFException;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.MIVR_LIB_DIRECTORY;

/**
 * Singleton that loads the directory library's properties and sets up its
 * logging.
 */
public class DirPropertiesManager implements Mnemonics {
    /** Log Instrumentation */
    private Log tLog = null;

    /**
     * Set on the first getInstance() call and never replaced; the synchronized accessor keeps
     * concurrent first calls from building two instances.
     */
    private static DirPropertiesManager dpm;

    /** Properties loaded from directory.properties */
    private FileProperties props;

    /**
     * DirPropertiesManager Constructor.
     */
    private DirPropertiesManager() throws WFException {
        initProperties();
        initLogging();
    }

    /**
     * If construction throws, dpm stays null and the next call tries again.
     */
    public static synchronized DirPropertiesManager getInstance()
            throws WFException {
        if (null == dpm) {
            try {
                dpm = new DirPropertiesManager();
            } catch (WFException e) {
                throw e;
            }
        }
        return dpm;
    }

    /**
     * Load failures are only printed, which leaves props null; initLogging() would then throw
     * NullPointerException on its first props.get.
     */
    private void initProperties() {
        // Load up the external configuration properties file
        try {
            props = new FileProperties("directory.properties");
        } catch (FileNotFoundException e) {
            System.out.println("FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            System.out.println("IOException: " + e.toString());
        } catch (MonitoringNotSupportedException e) {
            System.out.println("MonitoringNotSupportedException: " + e.toString());
        }
    }

    private void initLogging() {
        // ---STANDALONE TRACE INITIALIZATION---- //
        if ("true".equals(props.get("StdAlnTracing"))) {
            try {
                boolean stdAlnTraceToStdOut = "true".equals(props
                        .get("StdAlnTraceToStdOut"));
                boolean stdAlnTraceToFile = "true".equals(props
                        .get("StdAlnTraceToFile"));
                ConfigProperties cProps = new ConfigProperties(props,
                        new TestLogWriterFactory.TraceProperties(
                                stdAlnTraceToStdOut, stdAlnTraceToFile));
                new LogManagerImpl(cProps);
            } catch (WFException e) {
                System.out.println("IOException: " + e.toString());
            }
        }
        // --- END STANDALONE TRACE INITIALIZATION ---//
        tLog = Log.getLog(new MIVR_LIB_DIRECTORY());
    }

    public Log getLog() {
        return tLog;
    }

    public String getProperty(String key) {
        String val = (String) props.get(key);
        // The text "null" is handled the same way as a missing key.
        if (null == val || val.equals("null")) {
            tLog.log("EXN_PROPERTY", new Object[] { key });
            return "";
        }
        else
            return val;
    }

    public FileProperties getProperties() {
        return props;
    }

} // end of class DirPropertiesManager
