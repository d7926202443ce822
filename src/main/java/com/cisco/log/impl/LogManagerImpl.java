package com.cisco.log.impl;

import EDU.oswego.cs.dl.util.concurrent.DirectExecutor;
import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.cisco.log.Log;
import com.cisco.log.LogCatalog;
import com.cisco.util.ConfigProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wfapi.WFException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes the logs of the process (installed with <code>Log.setFactory</code>): one
 * <code>LogImpl</code> per facility and subfacility, writing through the writers of the factory
 * named by com.cisco.log.writer (default {@link FileLogWriterFactory}) on the executor named by
 * com.cisco.log.executor (default a direct executor). The trace levels follow the configuration.
 */
public class LogManagerImpl implements Log.Factory {

    private final ConfigProperties config;

    private final LogProperties props;

    private final LogWriterFactory factory;

    private final Executor executor;

    /**
     * Logs keyed by facility + '_' + subfacility, one per key; every access holds this manager's
     * lock, as the observer does too.
     */
    private final Map logs = new HashMap();

    private final PropertiesObserver observer = new PropertiesObserver() {
        public void update(ObservableProperties p) {
            // Holding the manager's lock keeps getLog from adding to the map while it is walked.
            synchronized (LogManagerImpl.this) {
                for (Iterator i = logs.values().iterator(); i.hasNext();)
                    ((LogImpl) i.next()).initConfig();
            }
        }

        public void failure(ObservableProperties p) {
            synchronized (LogManagerImpl.this) {
                for (Iterator i = logs.values().iterator(); i.hasNext();)
                    ((LogImpl) i.next()).setMonitoringFailure();
            }
        }
    };

    public LogManagerImpl(ConfigProperties config) throws WFException {
        this.config = config;
        props = new LogProperties(config);
        // A blank or unset property name gives the default class; the writer factory gets the
        // configuration before any writer is asked for.
        factory = (LogWriterFactory) create(config.getProperty("com.cisco.log.writer"), FileLogWriterFactory.class);
        factory.setConfig(config, props);
        executor = (Executor) create(config.getProperty("com.cisco.log.executor"), DirectExecutor.class);
        try {
            // Without monitoring no update or failure reaches the logs, so their levels stay as
            // first read.
            config.addObserver(observer);
        } catch (MonitoringNotSupportedException e) {
        }
        // Installed last, only once the writers, executor and observer are ready.
        Log.setFactory(this);
    }

    private static Object create(String name, Class def) throws WFException {
        try {
            // The name is trimmed; the class needs a no-argument constructor.
            return (name == null || name.trim().length() == 0 ? def : Class.forName(name.trim()))
                .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any failure to load or construct, including a throwing constructor, comes out as a
            // WFException.
            throw new WFException("unable to create " + name, e);
        }
    }

    public synchronized Log getLog(String facility, String subfacility) {
        String key = facility + '_' + subfacility;
        LogImpl log = (LogImpl) logs.get(key);
        if (log == null) {
            // A log made without a catalog is named "unnamed." plus its key.
            log = new LogImpl(facility, subfacility, "unnamed." + key, executor,
                factory.getWriter(facility, subfacility), props, null);
            logs.put(key, log);
        }
        return log;
    }

    public synchronized Log getLog(LogCatalog catalog) {
        String key = catalog.getFacility() + '_' + catalog.getSubFacility();
        LogImpl log = (LogImpl) logs.get(key);
        if (log == null) {
            log = new LogImpl(catalog, catalog.getClass().getName(), executor,
                factory.getWriter(catalog.getFacility(), catalog.getSubFacility()), props, null);
            logs.put(key, log);
        } else {
            // The same key is shared with getLog(String, String), so the latest catalog passed
            // replaces the log's catalog.
            log.setCatalog(catalog);
        }
        return log;
    }

    /**
     * Stops making logs here and lets the executor finish what it holds.
     */
    public synchronized void shutdown() {
        // Uninstalled first so no new logs come from here while the rest shuts down.
        Log.setFactory(null);
        config.removeObserver(observer);
        // Other executors, such as the direct one, are left as they are.
        if (executor instanceof QueuedExecutor)
            ((QueuedExecutor) executor).shutdownAfterProcessingCurrentlyQueuedTasks();
        else if (executor instanceof PooledExecutor)
            ((PooledExecutor) executor).shutdownAfterProcessingCurrentlyQueuedTasks();
        if (factory instanceof FileLogWriterFactory)
            ((FileLogWriterFactory) factory).close();
    }
}

// End of file
