package com.cisco.log.impl;

import EDU.oswego.cs.dl.util.concurrent.DirectExecutor;
import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevel;
import com.cisco.log.LogLevels;
import com.cisco.log.LogObserver;
import com.cisco.log.MonitoringNotSupportedException;
import com.cisco.util.ResourceBundle;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

/**
 * Log implementation for a facility. Messages are looked up in the catalog,
 * formatted and handed to the <code>LogWriter</code> through the executor.
 * 
 */
public final class LogImpl extends Log implements Mnemonics {

	/**
	 * The log catalog
	 */
	private LogCatalog catalog;

	/**
	 * The mnemonic catalog
	 */
	private final ResourceBundle bundle;

	/**
	 * The executor switch
	 */
	private final Executor executor;

	/**
	 * The writer
	 */
	private final LogWriter writer;

	/**
	 * The configuration
	 */
	private final LogProperties config;

	/**
	 * The facility
	 */
	private final String facility;

	/**
	 * The subfacility
	 */
	private final String subfacility;

	/**
	 * The resource name for this Log
	 */
	private final String name;

	/**
	 * The key into the set of system properties
	 */
	private final String configName;

	/**
	 * In case of failures trying to load a <code>LogCatalog</code>, etc., we'll log here...
	 */
	private final com.cisco.log.Log log;

	/**
	 * Walks the bundle hierachy and returns the first catalog it finds. If no catalog is found in the hierarchy it will return null.
	 * 
	 */
	private static LogCatalog getCatalogFrom(ResourceBundle bundle) {
		// Returns the first LogCatalog found while walking the bundle hierarchy in the order the
		// bundle reports it, or null when none is found.
		Enumeration e = bundle.getHierarchy();
		Object o;
		while (true) {
			if (!e.hasMoreElements()) {
				return null;
			}
			o = e.nextElement();
			if (o instanceof LogCatalog) {
				return (LogCatalog) o;
			}
		}
	}

	/**
	 * <code>PrintStream</code> for component library
	 */
	private PrintStream debugStream = null;

	/**
	 * <code>IndentingPrintWriter</code> for component library
	 */
	private IndentingPrintWriter debugWriter = null;

	/**
	 * Used to print exception stack traces
	 */
	private PrintWriter exceptionWriter = null;

	/**
	 * The <code>OutputStream</code> underlying the <code>exceptionWriter</code>
	 */
	private LogWriterOutputStream exceptionStream = null;

	/**
	 * State of whether or not the logging level is enabled or disabled, indexed by level.
	 */
	private boolean[] enable = { true,
			true,
			true,
			true,
			true,
			true,
			true,
			false,
			false,
			false,
			false,
			false,
			false, };

	/**
	 * Has the level been set at least once ?
	 */
	private boolean init = false;

	/**
	 * Thread safety lock
	 */
	private final Object lock = new Object();

	/**
	 * The set of observers
	 */
	private HashSet observers = null;

	/**
	 * State of whether or not those enables are up-to-date
	 */
	private boolean changed = true;

	/**
	 * Can monitoring be used?
	 */
	private boolean monitoring = true;

	private LogImpl() {
		this.catalog = null;
		bundle = null;
		executor = null;
		writer = null;
		config = null;
		facility = null;
		subfacility = null;
		name = null;
		configName = null;
                log = null;
	}

	/**
	 * Creates a new simple message log object. User code should never use this method.
	 * 
	 * @param catalog
	 *                fallback catalog, also supplies facility and subfacility
	 * @param name
	 *                fully qualified catalog name (ResourceBundle)
	 * @param executor
	 *                to use on all calls
	 * @param writer
	 *                to use on all calls
	 * @param config
	 *                configuration to use
	 * @param log
	 *                additional log to log on catalog feedback
	 * 
	 */
        public LogImpl(LogCatalog catalog,
                String name, Executor executor, LogWriter writer,
                LogProperties config, Log log) {
            this.executor = executor;
		LogCatalog cat = null;
		// Must run before any isEnabled call, including those in the catch blocks below, so that
		// indices up to 12 exist.
		checkEnableArraySize();

		ResourceBundle bundle;
                try {
                    bundle = ResourceBundle.getBundle(name);
                    // A bundle that exists but holds no LogCatalog in its hierarchy falls back to
                    // the catalog passed in.
                    if ((cat = getCatalogFrom(bundle)) == null)
                            cat = catalog;
                }
		catch (MissingResourceException e) {
                    if (log == null) {
                        writer.trace("UNABLE_LOAD_CATALOG", 3,
                                new StringBuffer("Unable to load log catalog: Catalog=")
                                        .append(name)
                                        .append(",Exception=")
                                        .append(e)
                                        .toString());

                        // The exception writer is created on demand here, although this.writer has
                        // not yet been assigned at this point.
                        if (isEnabled(7)) {
                            e.printStackTrace(this.exceptionWriter());
                        }
                    } else {
                        log.log("UNABLE_LOAD_CATALOG", new Object[] {
                                name, e });
                    }
                    // 
                    // No catalog exists
                    //
                    bundle = cat = catalog;
		}

                this.catalog = cat;
                this.bundle = bundle;

		this.writer = writer;
		this.config = config;

		// Facility and subfacility always come from the passed catalog, even when a bundle
		// supplied a different catalog.
		this.facility = catalog.getFacility();
		this.subfacility = catalog.getSubFacility();
		this.name = name;
		// Property key has the form TRACELEVEL.<facility>.<subfacility>; for example
		// "TRACELEVEL.A.B".
		this.configName = new StringBuffer("TRACELEVEL.").append(
				this.facility).append('.').append(this.subfacility)
				.toString();
		this.log = log;

                if (log != null)
                    log.log("CATALOG_LOADED", new Object[] { name });

		// 
		// Initialize based on the configuration
		// 
		this.initConfig();

		// Created eagerly because the Runnables below synchronize on exceptionStream, which stays
		// null until this call.
		this.exceptionWriter(); // Instantiate the exception writer
		// 
		init = true;
	}

	/**
	 * Creates a new simple message log object. User code should never use this method.
	 * 
	 * @param facility
	 *                name
	 * @param subfacility
	 *                name
	 * @param name
	 *                fully qualified catalog name
	 * @param executor
	 *                to use on all calls
	 * @param writer
	 *                to use on all calls
	 * @param config
	 *                configuration to use
	 * @param log
	 *                additional log to log on catalog feedback
	 * 
	 */
        public LogImpl(String facility, String subfacility,
                String name, Executor executor, LogWriter writer,
		LogProperties config, Log log) {
		this.facility = facility;
		this.subfacility = subfacility;
		this.name = name;
		this.configName = new StringBuffer("TRACELEVEL.").append(
				facility).append('.').append(subfacility)
				.toString();
		this.executor = executor;
		checkEnableArraySize();

		LogCatalog cat;

		ResourceBundle bundle;
                try {
                    bundle = ResourceBundle.getBundle(name);
                    if ((cat = getCatalogFrom(bundle)) == null) {
                            // A bundle with no catalog in its hierarchy is wrapped so that message
                            // text still comes from that bundle.
                            cat = new LogCatalogImpl2(facility, subfacility,
                                            bundle);
                    }
                }
		catch (MissingResourceException e) {
                    if (log == null) {
                        writer.trace("UNABLE_LOAD_CATALOG", 3,
                                new StringBuffer("Unable to load log catalog: Catalog=")
                                        .append(name)
                                        .append(",Exception=")
                                        .append(e)
                                        .toString());

                        if (isEnabled(7)) {
                            e.printStackTrace(this.exceptionWriter());
                        }
                    } else {
                        log.log("UNABLE_LOAD_CATALOG", new Object[] {
                                name, e });
                    }
                    // 
                    // No catalog exists
                    //
                    cat = new LogCatalogImpl(facility, subfacility);
                    // A LogCatalogImpl formats every key itself, so it can also stand in for the
                    // bundle.
                    bundle = cat;
		}

                this.catalog = cat;
                this.bundle = bundle;

		this.writer = writer;
		this.config = config;

		this.log = log;

                if (log != null)
                    log.log("CATALOG_LOADED", new Object[] { name });

		// 
		// Initialize based on the configuration
		// 
		this.initConfig();

		// Instantiate the exception writer
		this.exceptionWriter();
		// 
		init = true;
	}

	/**
	 * Makes sure that the enabled array is big enough for use with the Log.
	 * 
	 */
	private void checkEnableArraySize() {
		// The log uses level indices 0 to 12, so the array needs at least 13 entries; the default
		// array already has exactly 13.
		if (12 >= enable.length) {
			boolean[] e = new boolean[12 + 1];
			System.arraycopy(enable, 0, e, 0, enable.length);
			for (int i = enable.length; i <= 12; ++i) {
				e[i] = false;
			}
			enable = e;
		}
	}

	/**
	 * Lazy init
	 * 
	 */
	private PrintWriter exceptionWriter() {
		if (this.exceptionWriter == null) {
			// Double-checked locking on this object; the field is not volatile.
			synchronized (this) {
				if (this.exceptionWriter == null) {
					exceptionStream = new LogWriterOutputStream(writer,
							"EXCEPTION", 7);
					this.exceptionWriter = new PrintWriter(
							new OutputStreamWriter(exceptionStream),
							true);
				}
			}
		}
		return this.exceptionWriter;
	}

	/**
	 * Hands the task to the executor; if interrupted, reports it and retries once
	 * with the interrupt flag cleared, running directly as a last resort.
	 * 
	 */
	private void execute(String mnemonic, Runnable run) {
		// A successful hand-off returns at once; the retry below runs only after an
		// InterruptedException.
		try {
			executor.execute(run);
			return;
		}
		catch (InterruptedException e) {
			if (log == null) {
				writer.trace(
						"INTERRUPT",
						4,
						new StringBuffer(
								"Log generation interrupted: Mnemonic=")
								.append(mnemonic).append(",Exception=")
								.append(e).toString());

				if (isEnabled(7)) {
					e.printStackTrace(this.exceptionWriter());
				}
			} else {
				// The interrupt flag is cleared before logging through the other Log, so that its
				// own executor is not interrupted in turn.
				Thread.interrupted();
				log.log("INTERRUPT", new Object[] { name, mnemonic, e });
			}
		}
		try {
			// The flag is cleared so the retry can be accepted; afterwards the interrupt is
			// restored for the caller.
			Thread.interrupted();
			executor.execute(run);
			Thread.currentThread().interrupt();
		}
		catch (InterruptedException ee) {
			// A last resort run inline, taken only when the executor is a DirectExecutor;
			// otherwise the message is dropped.
			if (executor instanceof DirectExecutor) {
				run.run();
			}
		}
	}

	public void setMonitoringFailure() {
		// Runs at most once, because monitoring never becomes true again; addObserver then throws
		// from that point on.
		if (monitoring) {
			monitoring = false;
			if (observers != null && !observers.isEmpty()) {
				HashSet set;
				synchronized (lock) {
					// Observers are notified from a copy taken under lock, so callbacks may add or
					// remove observers without a concurrent modification failure.
					set = (HashSet) observers.clone();
				}
				for (Iterator i = set.iterator(); i.hasNext();)
					try {
						((LogObserver) i.next()).failure(this);
					}
					catch (ThreadDeath t) {
						throw t;
					}
					catch (OutOfMemoryError t) {
						throw t;
					}
					catch (StackOverflowError t) {
						throw t;
					}
					catch (Throwable t) {
						// Observers can be faulty as well
						continue;
					}
			}
		}
	}

        public void set(int level, boolean flag, boolean notify) {
            // The level must be between 0 and 12; any other value throws an
            // ArrayIndexOutOfBoundsException.
            Level l = LogLevels.LEVELS[level];
            boolean isDebugLevel = l instanceof DebugLevel;
            // 
            // Skip if unchanged
            // 
            if (flag != enable[level] || !init) {
                enable[level] = flag;
                if (isDebugLevel)
                    level = 7;
                changed = true;
                writer.enable(level);
                if (flag) {
                    writer.trace("ON", level, new StringBuffer(
                            "Enabling ").append(l).append(" messages")
                            .toString());
                } else {
                    writer.trace("OFF", level, new StringBuffer(
                            "Disabling ").append(l).append(" messages")
                            .toString());
                    if (!isDebugLevel)
                        writer.disable(level);
                }
                // 
                // Debug levels share one writer level: keep it enabled while any of them is on
                // 
                if (isDebugLevel) {
                        // Recomputes the shared level 7 on the writer: it stays enabled while any
                        // one of levels 7 to 12 is on.
                        writer.disable(7);
                        for (int dl = 7; dl <= 12; ++dl) {
                                if (enable[dl]) {
                                        writer.enable(7);
                                        break;
                                }
                        }
                }

            }

                // Only the last set() of a batch passes notify=true, so observers see a single
                // update for the whole batch.
                if (notify == true && changed == true && monitoring == true
                                && observers != null && !observers.isEmpty()) {
                        HashSet set;
                        synchronized (lock) {
                                set = (HashSet) observers.clone();
                        }
                        for (Iterator i = set.iterator(); i.hasNext();)
                                try {
                                        ((LogObserver) i.next()).update(this);
                                } catch (ThreadDeath t) {
                                        throw t;
                                } catch (OutOfMemoryError t) {
                                        throw t;
                                } catch (StackOverflowError t) {
                                        throw t;
                                } catch (Throwable t) {
                                        // Observers can be faulty as well
                                        continue;
                                }
                }

                if (notify == true)
                        changed = false;
        }

	/**
	 * Intializes this logger
	 */
	public void initConfig() {
		set(4, config.getLogProperty(configName, LogLevels.WARNING),
				false);
		set(5, config.getLogProperty(configName, LogLevels.NOTIFY), false);
		set(6, config.getLogProperty(configName, LogLevels.INFO), false);
		// Debug levels 7 to 11 are set here without notifying; level 12 follows and sends the
		// single notification.
		for (int dl = 7; dl < 12; ++dl) {
			set(dl, config.getLogProperty(configName, LogLevels.LEVELS[dl]),
					false);
		}
		set(12,
				config.getLogProperty(configName, LogLevels.LEVELS[12]),
				true);
	}

	/**
	 * Enable the specified level in the log.
	 * 
	 * @param level
	 *            level to be enabled
	 */
	public void enable(int level) {
		set(level, true, true);
	}

	/**
	 * Enables all least privileged levels of I/O
	 */
	public void enableAll() {
		set(4, true, false);
		set(5, true, false);
		set(6, true, false);
		set(7, true, true);
	}

	/**
	 * Enables all privileged levels of I/O
	 */
	public void enableAlarms() {
		set(4, true, false);
		set(5, true, false);
		set(6, true, true);
	}

	/**
	 * Disables the specified I/O level
	 * 
	 * @param level
	 *            level to be disabled
	 */
	public void disable(int level) {
		set(level, false, true);
	}

	/**
	 * Disables all least privileged levels of I/O
	 */
	public void disableAll() {
		set(4, false, false);
		set(5, false, false);
		set(6, false, false);
		for (int dl = 7; dl < 12; ++dl) {
			set(dl, false, false);
		}
		set(12, false, true);
	}

	/**
	 * Disables all privileged levels of I/O
	 */
	public void disableAlarms() {
		set(4, false, false);
		set(5, false, false);
		set(6, false, true);
	}

	/**
	 * Returns the enclosing resource bundle's facility code
	 */
	public final String getFacility() {
		return this.facility;
	}

	/**
	 * Returns the enclosing resource bundle's subfacility code
	 */
	public final String getSubFacility() {
		return this.subfacility;
	}

	/**
	 * Sets the <code>LogCatalog</code>
	 * 
	 */
	public final void setCatalog(LogCatalog catalog) {
		// 
		// Don't dynamically upgrade a catalog that doesn't exist...
		// because an impl catalog is just a string formatter
		// 
		if (!(this.catalog instanceof LogCatalogImpl)) {
			// Once a fallback LogCatalogImpl is in place, including the LogCatalogImpl2 subclass,
			// later catalogs are ignored.
			this.catalog = catalog;
		}
	}

	/**
	 * Pads the parameter array up to the size the definition expects
	 * 
	 */
	private Object[] normalize(Object[] parms, LogDefinition definition) {
		int length = (parms == null ? 0 : parms.length);
		int size = definition.size();
		// Example: size 3 with parms {a} gives {a, null, null}; longer arrays and null parms with
		// size 0 are returned unchanged.
		if (length < size && size != 0) {
			Object[] p = new Object[size];
			if (parms != null) {
				System.arraycopy(parms, 0, p, 0, length);
			}
			return p;
		} else {
			return parms;
		}
	}

	/**
	 * Traces the <code>Exception</code>s
	 * 
	 */
	private void traceExceptions(Object[] parms, String mnemonic, int level) {
		if (parms != null) {
			PrintWriter writer = this.exceptionWriter();
			// Locked so that the temporary level set on the shared stream cannot be seen by other
			// writers.
			synchronized (exceptionStream) {
				try {
					// 
					exceptionStream.setLevel(level);
					for (int i = 0; i < parms.length; ++i) {
						if (parms[i] instanceof Throwable) {
							((Throwable) parms[i]).printStackTrace(writer);
						}
					}
				}
				finally {
					writer.flush();
					// The level is restored in finally even when printing a stack trace throws.
					exceptionStream.resetLevel();
				}
			}
		}
	}

	/**
	 * Returns true if the debugging level specified is enabled for the facility
	 */
	public final boolean isEnabled(Level level) {
		return isEnabled(level.intValue());
	}

	/**
	 * Returns true if the debugging level specified is enabled for the facility
	 */
	public final boolean isEnabled(Object src, DebugLevel level) {
		return isEnabled(((Level) level).intValue());
	}

	/**
	 * Returns true if the debugging level specified is enabled for the facility
	 */
	public final boolean isEnabled(int level) {
		return enable[level];
	}

	/**
	 * Logs the mnemonic for further interpretation on the mapping engine
	 * 
	 */
	public void log(final String mnemonic, final LogLevel level,
			final Object[] parms) {
		execute(mnemonic, new Runnable() {
			public void run() {
				// All output is serialized on the shared exceptionStream, so one message's trace
				// and stack traces stay together.
				synchronized (exceptionStream) {
					// 
					LogDefinition def;
					boolean undefined = false;
					Object[] p = parms;
					try {
						def = catalog.getDefinition(mnemonic);
						p = normalize(parms, def);
					}
					catch (MissingResourceException e) {
						def = new LogDefinitionImpl(mnemonic);
						undefined = true;
						// An undefined mnemonic is reported once here at level 3; the undefined
						// flag stops a second report below.
						writer.trace(mnemonic, 3, def.formatMessage(p));
					}
					// 
					int l;
					if (level == null) {
						l = def.getLevel().intValue();
						// Alarms are raised before the enabled check, so a disabled level still
						// reaches writer.alarm.
						writer.alarm(def, mnemonic, p);
						// The enabled check applies only when the level comes from the definition;
						// an explicit level is always traced.
						if (!isEnabled(l)) {
							return;
						}
					} else {
						l = ((Level) level).intValue();
						writer.alarm(def, mnemonic, l, p);
					}
					// Generate
					try {
						// The text of the message is traced at its own level, l.
						writer.trace(mnemonic, l, bundle.format(
								mnemonic, p));
					}
					catch (MissingResourceException e) {
						if (!undefined) {
							writer.trace(
									mnemonic,
									3,
									def
											.formatMessage(p));
						}
					}
					// Generate exceptions
					traceExceptions(p, mnemonic, l);
				}
			}
		});
	}

	/**
	 * Logs the debugging message for further interpretation on the mapping engine
	 * 
	 */
	public void debug(final Object src, final String mnemonic,
			final DebugLevel level, final Object[] parms) {
		execute(mnemonic, new Runnable() {
			public void run() {
				synchronized (exceptionStream) {
					// 
					LogDefinition def;
					boolean undefined = false;
					Object[] p = parms;
					try {
						def = catalog.getDefinition(mnemonic);
						p = normalize(parms, def);
					}
					catch (MissingResourceException e) {
						def = new LogDefinitionImpl(mnemonic);
						undefined = true;
						writer.trace(mnemonic, 7, def.formatMessage(p));
					}
					// 
					int l;
					if (level == null) {
						l = def.getLevel().intValue();
						if (l < 7) {
							// A definition level below 7 is raised to 7, so debug output never
							// uses a non-debug level.
							l = 7;
						}
					} else {
						l = ((Level) level).intValue();
					}
					if (!isEnabled(l)) {
						return;
					}
					// Generate
					try {
						// Debug text is always written at writer level 7, whatever the debug
						// level; l only decides whether it is written at all.
						writer.trace(mnemonic, 7, bundle.format(
								mnemonic, p));
					}
					catch (MissingResourceException e) {
						if (!undefined) {
							writer.trace(
									mnemonic,
									7,
									def
											.formatMessage(p));
						}
					}
					// Generate exceptions
					traceExceptions(p, mnemonic, 7);
				}
			}
		});
	}

	/**
	 * Logs the debugging message for further interpretation on the mapping engine
	 * 
	 */
	public void debug(final Object src, final DebugLevel level, final String message,
			final Throwable t) {
		int l;
		if (level == null) {
			l = 7;
		} else {
			l = ((Level) level).intValue();
		}
		// The check runs on the caller's thread, so nothing is queued when the level is disabled.
		if (!isEnabled(l)) {
			return;
		}
		execute("UNK", new Runnable() {
			public void run() {
				synchronized (exceptionStream) {
					if (t == null) {
						writer.trace(7, message);
					} else {
						writer.trace(7, new StringBuffer(
								message).append(": Exception=")
								.append(t).toString());
						PrintWriter writer = exceptionWriter();
						t.printStackTrace(writer);
						writer.flush();
					}
				}
			}
		});
	}

	/**
	 * Logs the debugging message for further interpretation on the mapping engine
	 * 
	 */
	protected void debug(final Object src, final DebugLevel level, final String message,
			final List t) {
		int l;
		if (level == null) {
			l = 7;
		} else {
			l = ((Level) level).intValue();
		}
		if (!isEnabled(l)) {
			return;
		}
		execute("UNK", new Runnable() {
			public void run() {
				synchronized (exceptionStream) {
					writer.trace(7, message);
					if (t != null) {
						PrintWriter writer = exceptionWriter();
						Iterator i = t.iterator();
						while (i.hasNext()) {
							((Throwable) i.next())
									.printStackTrace(writer);
							writer.flush();
						}
					}
				}
			}
		});
	}

	/**
	 * Uses the debugging trace to disseminate the information
	 * 
	 * Returns a <code>PrintStream</code> for use with component libraries
	 * 
	 */
	public final PrintStream debugStream(Object src, DebugLevel level) {
		if (debugStream == null) {
			// The debug stream and writer are created together, so filling the writer also fills
			// the stream.
			debugWriter();
		}
		return debugStream;
	}

	/**
	 * Uses the debugging trace to disseminate the information
	 * 
	 * Returns a <code>PrintWriter</code> for use with component libraries
	 * 
	 */
	public IndentingPrintWriter debugWriter(Object src, DebugLevel level) {
		if (debugWriter == null) {
			synchronized (this) {
				if (debugWriter == null) {
					// Both the stream and the writer share one LogOutputStream that logs at DEBUG
					// level.
					OutputStream os = new LogOutputStream(this,
							LogLevels.DEBUG);
					debugStream = new PrintStream(os, true);
					debugWriter = new IndentingPrintWriter(new PrintWriter(
							new OutputStreamWriter(os), true), "        ");
				}
			}
		}
		return debugWriter;
	}

	/**
	 * Has the level settings have been changed ?
	 * 
	 */
	public final boolean hasChanged() {
		return changed;
	}

	/**
	 * Does this logger support monitoring ?
	 * 
	 */
	public final boolean supportsMonitoring() {
		return monitoring;
	}

	/**
	 * Adds the specified <code>LogObserver</code>
	 * 
	 */
	public void addObserver(LogObserver observer)
			throws MonitoringNotSupportedException {
		if (observer != null) {
			if (!monitoring) {
				throw new MonitoringNotSupportedException();
			}
			synchronized (lock) {
				if (observers == null) {
					observers = new HashSet();
				}
				observers.add(observer);
			}
		}
	}

	/**
	 * Removes the specified <code>LogObserver</code>
	 * 
	 */
	public void removeObserver(LogObserver observer) {
		synchronized (lock) {
			if (observer != null && observers != null) {
				observers.remove(observer);
			}
		}
	}

	/**
	 * Clears the <code>LogObserver</code>s
	 * 
	 */
	public void clearObservers() {
		synchronized (lock) {
			if (observers != null) {
				observers.clear();
			}
		}
	}

	public void Trace(final int level, final String message) {
        	// Created on the caller's thread, so its stack trace points at the Trace caller rather
        	// than at the executor.
        	final Exception e = new IllegalArgumentException("invalid level");
		this.execute("UNK", new Runnable() {
			public void run() {
				//
				// This would be an error in the debug message...
				//
                                synchronized (exceptionStream) {
                                        // Levels below 7 are not debug levels; such a call is
                                        // reported at level 3, and the message is still traced if
                                        // that level is enabled.
                                        if (level < 7) {
                                            writer.trace(3, new StringBuffer(
                                                            "Invalid non-debug message: Level=")
                                                               .append(level)
                                                               .append(", Exception=")
                                                               .append(e)
                                                               .toString());
                                            if (isEnabled(7)) {
                                                e.printStackTrace(exceptionWriter());
                                            }
                                        }
                                        if (isEnabled(level)) {
                                            writer.trace(7, message);
                                        }
                                }
			}
		});
	}
}

// End of file
