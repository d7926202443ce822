/*
 * Tracks live sessions by numeric id and by caller-chosen mapping identifiers, arranges them in
 * parent/child trees, and disposes each one once it has no contacts, children or unexpired
 * mappings. Lookups and mapping changes run under the manager's monitor, while contact moves lock
 * the contact and the affected stubs together through sync. Any change that may free a session
 * calls checkForDispose, which queues executorRun on the executor. That path expires mappings and
 * either disposes the session or arms a clockDaemon timer whose callback queues a fresh check. The
 * manager's own service state comes from resetState and is pushed to the subsystem whenever it
 * changes.
 */
package com.cisco.session.impl;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;

import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactStub;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.event.EventListener;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.lang.sync.SynchronizedGroup;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.IncompatibleSessionException;
import com.cisco.session.Session;
import com.cisco.session.SessionBridge;
import com.cisco.session.SessionContext;
import com.cisco.session.SessionEvent;
import com.cisco.session.SessionManager;
import com.cisco.session.SessionStub;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.EmptyIterator;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.MIVR_SESSION_MGR;

/**
 * The constructor builds the timer daemon, the dispose executor and the state-refresh thread, then
 * obtains the SessionBridge that every newSession, getStub and createEvent call in this class goes
 * through.
 */
public final class SessionManagerImpl
   extends SessionManager
   implements Constants, LogLevels, Mnemonics
{
   /**
    * Four state singletons shared by all stubs. State checks everywhere use identity (==), so a
    * stub's state must always be one of these objects. A new session passes through
    * SESSION_CREATED and SESSION_IDLE before it is stored in sessions, and SESSION_DISPOSED is
    * final: nothing in this class moves a stub out of it.
    */
   private static final Session.State SESSION_CREATED = new Session.Created() {
      public String getName(){return "SESSION_CREATED";}
      public String toString() {
         return (getName());
      }
   };
   
   private static final Session.State SESSION_IDLE = new Session.Idle() {
      public String getName(){return "SESSION_IDLE";}
      public String toString() {
         return (getName());
      }
   };
   
   private static final Session.State SESSION_IN_USE = new Session.InUse() {
      public String getName(){return "SESSION_IN_USE";}
      public String toString() {
         return (getName());
      }
   };
   
   private static final Session.State SESSION_DISPOSED = new Session.Disposed() {
      public String getName(){return "SESSION_DISPOSED";}
      public String toString() {
         return (getName());
      }
   };
   
   private final SubsystemApp subsystem;
   private final ConfigProperties config;
   private final Services services;
   private final SessionBridge bridge;
   /**
    * Set once by setBridge. While it is null, resetState reports OUT_OF_SERVICE, and the contact
    * paths that call contactBridge.getStub need it set.
    */
   private ContactBridge contactBridge = null;
   final Log log;
   
   /**
    * Subsystem state code recomputed by resetState; getState returns it without synchronization.
    */
   private int state;
   /**
    * Current id block, -1 until initConfig loads it; ids are block * 1000000000 + blockExtn.
    */
   private long block = -1;
   /**
    * Count of ids issued in the current block. generateSessionId increments it before use, so the
    * first id of a block ends in 1.
    */
   private long blockExtn = 0;
   /**
    * Timeout in milliseconds given to a new mapping when the caller passes null; loaded by
    * initConfig.
    */
   private Long defaultTimeout = null;
   /**
    * Milliseconds the detector thread waits between resetState calls; initConfig replaces the
    * 90000 default.
    */
   long deadlockTimeout = 90000L;
   /**
    * Loaded from configuration by initConfig along with deadlockCount.
    */
   long deadlockPeriod = 600000L;
   int deadlockCount = 10;
   /**
    * resetState reports PARTIAL_SERVICE while this list is non-empty and IN_SERVICE once it is
    * empty.
    */
   final List deadlocks = new LinkedList();
   /**
    * True until the constructor's finally block. initConfig uses it to force a new id block, and
    * resetState uses it to report INITIALIZING.
    */
   private boolean constructing = true;
   /**
    * Every session not yet disposed, keyed by its Long id; a session leaves it when its stub
    * reaches SESSION_DISPOSED.
    */
   private final Map sessions = Collections.synchronizedMap(new HashMap(25));
   /**
    * Maps each mapping identifier to its owning SessionStubImpl. It is a plain HashMap, and every
    * access in this class holds the manager's monitor. Each stub keeps the same identifiers with
    * their timeouts in its own mappings map, and the two maps are updated together.
    */
   private final Map mappings = new HashMap(25);
   
   /**
    * Runs the per-stub expiry timers (clockDaemonRun).
    */
   private final ClockDaemon clockDaemon;
   /**
    * Queue-backed executor that runs each stub's queued dispose check.
    */
   private final Executor executor;
   private final Thread deadlockDetector;
   
   /**
    * Monitor the detector thread waits on. initConfig notifies it so that a changed
    * deadlockTimeout takes effect without waiting out the old one.
    */
   final Object deadlockLock = new Object();
   
   /**
    * Locks groups of contacts and stubs together. addContact, replaceContact, removeContact,
    * clearContact and the dispose paths all acquire through it before changing contact maps.
    */
   final SynchronizedGroupImpl sync = new SynchronizedGroupImpl();
   
   /**
    * Java requires each final field to be assigned in every constructor, so this one sets them all
    * to null; the instance it builds has no log, executor or bridge.
    */
   private SessionManagerImpl()
   {
      subsystem = null;
      config = null;
      services = null;
      bridge = null;
      log = null;
      clockDaemon = null;
      executor = null;
      deadlockDetector = null;
   }
   
   public SessionManagerImpl(final SubsystemApp subsystem,
                             final LDAPConfig ldapCfg,
                             final ConfigProperties config,
                             final Services services)
      throws WFException, SecurityException
   {
      try {
         // log is assigned first because resetState and the thread factories write to it.
         log = Log.getLog(new MIVR_SESSION_MGR());
         this.subsystem = subsystem;
         // constructing is still true here, so the state becomes INITIALIZING; subsystem is
         // already set because resetState calls subsystem.resetState() on any change.
         resetState();
         this.config = config;
         this.services = services;
         initLDAPConfig(ldapCfg);
         // Runs while constructing is true, so the id block is always advanced past the stored
         // one, and timeouts are loaded before any thread starts.
         initConfig();
         // Timer daemon for dispose countdowns. Its threads are numbered and marked daemon so they
         // never keep the JVM alive, and they run at NORM_PRIORITY + 3, above the executor (+2)
         // and the detector thread (normal).
         clockDaemon = new ClockDaemon();
         ((ThreadFactoryUser)clockDaemon).setThreadFactory(new ThreadFactory() {
            // Counter used only for thread names; newThread is its only writer.
            private int threadNum = 0;
            public Thread newThread(final Runnable command) {
               final Thread t = new Thread(command, new StringBuffer()
                                                     .append
                                                     ("SessionManagerImpl.clock.daemon-")
                                                     .append(threadNum++)
                                                     .toString());
               t.setPriority(Thread.NORM_PRIORITY + 3);
               t.setDaemon(true);
               if (log.isEnabled(DEBUG)) {
                  log.debug(new StringBuffer()
                            .append("Creating new thread: Thread=")
                            .append(t.getName())
                            .toString());
               }
               return t;
            }
         });
         // Dispose checks run here, not on the caller's thread; checkForDispose only enqueues
         // executorRun.
         executor = QueuedExecutor.create(log, Thread.NORM_PRIORITY + 2, new LinkedQueue());
         // An interrupt is the only way out of this loop. A deadlockTimeout of 0 makes the wait
         // block until initConfig notifies, since Object.wait(0) has no time limit.
         final Thread t = new Thread("SessionManagerImpl.deadlock.detector") {
            public void run() {
               // Re-evaluates the manager state whenever the deadlock settings change or the timeout elapses
               while (true) {
                  try {
                     synchronized (deadlockLock) {
                        deadlockLock.wait(deadlockTimeout);
                     }
                  } catch (final InterruptedException ex) {
                     return;
                  }
                  resetState();
               }
            }
         };
         t.setPriority(Thread.NORM_PRIORITY);
         t.setDaemon(true);
         t.start();
         if (log.isEnabled(DEBUG)) {
            log.debug(new StringBuffer()
                      .append("Creating new thread: Thread=")
                      .append(t.getName())
                      .toString());
         }
         deadlockDetector = t;
         // The bridge returned here is used for newSession, getStub and createEvent in the rest of
         // the class.
         bridge = SessionManager.setManager(this);
      } finally {
         // Runs even when construction throws. From here on, resetState reports OUT_OF_SERVICE
         // until setBridge supplies a ContactBridge.
         constructing = false;
         resetState();
      }
   }
   
   /**
    * Ids are block * 1000000000 + blockExtn, so the low nine decimal digits count within a block.
    * Example: block 5 gives 5000000001 first; after 5999999999 the extension resets and the next
    * id is 6000000001. The new block is written back to configuration so that a restart begins
    * past it, and block wraps to 0 after Integer.MAX_VALUE.
    */
   private synchronized long generateSessionId()
   {
      if (blockExtn == 999999999) {
         blockExtn = 0;
         if (block < Integer.MAX_VALUE) {
            ++block;
         } else {
            block = 0;
         }
         if (log.isEnabled(DEBUG)) {
            log.debug(new StringBuffer()
                      .append("Updating session block number to: ")
                      .append(block)
                      .toString());
         }
         // The cast is exact because block stays within 0..Integer.MAX_VALUE on this path.
         config.setIntProperty("com.cisco.session.id.block", (int)block);
      }
      ++blockExtn;
      return (block * 1000000000 + blockExtn);
   }
   
   private synchronized void initLDAPConfig(final LDAPConfig ldapCfg)
      throws WFSubsystemException
   {
   }
   
   /**
    * Reloads settings. The id block moves to stored + 1 during construction, or later only when
    * the stored value differs from the current block, which generateSessionId keeps in step.
    * Example: stored 41 at start gives block 42 and ids from 42000000001, with 42 written back.
    * All timeouts read here are in milliseconds.
    */
   public synchronized void initConfig()
   {
      long block = config.getIntProperty("com.cisco.session.id.block");
      if (constructing || (block != this.block)) {
         this.block = block + 1;
         if (log.isEnabled(DEBUG)) {
            log.debug(new StringBuffer()
                      .append("Updating session block number to: ")
                      .append(this.block)
                      .toString());
         }
         config.setIntProperty("com.cisco.session.id.block", (int)this.block);
         // Restarts the in-block counter, so the next id is block * 1000000000 + 1.
         blockExtn = 0;
      }
      defaultTimeout =
         new Long(config.getLongProperty("com.cisco.session.timeout"));
      deadlockTimeout = config.getLongProperty("com.cisco.session.deadlock.timeout");
      deadlockPeriod = config.getLongProperty("com.cisco.session.deadlock.period");
      // Wakes the detector thread so that its next wait uses the new deadlockTimeout.
      synchronized (deadlockLock) {
         deadlockLock.notifyAll();
      }
      deadlockCount = config.getIntProperty("com.cisco.session.deadlock.count");
   }
   
   public Services getServices()
   {
      return (services);
   }
   
   /**
    * All listener calls pass straight through to the services event queue, which is also where
    * postEvent sends every session event.
    */
   public void addListener(final EventListener l,
                           final Class clazz)
   {
      services.getEventQueue().addEventListener(l, clazz);
   }
   
   public void addListener(final EventListener l,
                           final Class clazz,
                           final Session session)
   {
      services.getEventQueue().addEventListener(l, clazz, session);
   }
   
   public boolean removeListener(final EventListener l,
                                 final Class clazz)
   {
      return (services.getEventQueue().removeEventListener(l, clazz));
   }
   
   public boolean removeListener(final EventListener l,
                                 final Class clazz,
                                 final Session session)
   {
      return (services.getEventQueue().removeEventListener(l, clazz, session));
   }
   
   /**
    * The SessionStubImpl constructor assigns the next id and, for a non-null parent, links the new
    * stub under the parent's stub.
    */
   public SessionStub defineStub(final Session session,
                                 final Session parent)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,
                   new StringBuffer()
                   .append("SessionManager.defineStub(session,")
                   .append((parent == null) ? null : Long.toHexString(parent.getId()))
                   .append(")")
                   .toString());
      }
      return (new SessionStubImpl(session, parent));
   }
   
   /**
    * The iterator is created while holding the sessions map's monitor; SerializableIterator wraps
    * the values iterator.
    */
   public Iterator getSessions()
   {
      synchronized (sessions) {
         return (new SerializableIterator(sessions.values().iterator()));
      }
   }
   
   /**
    * Lookup by numeric id only; it never creates a session. It returns null for ids never issued
    * or already disposed.
    */
   public Session getSession(final long id)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,
                   new StringBuffer()
                   .append("SessionManager.getSession(0x")
                   .append(Long.toHexString(id))
                   .append(")")
                   .toString());
      }
      return ((Session)sessions.get(new Long(id)));
   }
   
   /**
    * Single-identifier lookup. On a miss with create set, a new top-level session is built, its
    * mapping is recorded with timeout (defaultTimeout when null), and it is stored in sessions and
    * mappings before the monitor is left. On a hit, a non-null timeout replaces the stored one and
    * any running expiry timer is cancelled. A miss without create returns null.
    */
   public Session getSession(final Object mapId,
                             Long timeout,
                             final boolean create,
                             final Contact contact, final boolean freeze)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,
                   new StringBuffer()
                   .append("SessionManager.getSession(")
                   .append(mapId)
                   .append(",")
                   .append(timeout)
                   .append(",")
                   .append(create)
                   .append(",")
                   .append(contact)
                   .append(",")
                   .append(freeze)
                   .append(")")
                   .toString());
      }
      Session session = null;
      SessionStubImpl stub;
      synchronized (this) {
         stub = (SessionStubImpl)mappings.get(mapId);
         if (stub == null) {
            if (log.isEnabled(DEBUG)) {
               log.debug(new StringBuffer()
                         .append("Session cache miss for mapping id: ")
                         .append(mapId)
                         .toString());
            }
            if (create) {
               // Passing null makes a top-level session; the bridge then returns the stub the new
               // session was given.
               session = bridge.newSession(null);
               stub = (SessionStubImpl)bridge.getStub(session);
               // CREATED and then IDLE each post a state event through setState.
               stub.setState(SESSION_CREATED);
               if (timeout == null) {
                  timeout = defaultTimeout;
               }
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionManager.getSession().addMapping(")
                            .append(mapId)
                            .append(",")
                            .append(timeout)
                            .append(") - id=")
                            .append(stub.xid)
                            .toString());
               }
               stub.mappings.put(mapId, timeout);
               stub.setState(SESSION_IDLE);
               sessions.put(new Long(stub.id), session);
               mappings.put(mapId, stub);
               if (log.isEnabled(DEBUG)) {
                  log.debug(new StringBuffer()
                            .append("Session created with id=")
                            .append(stub.xid)
                            .append(" and mapping id: ")
                            .append(mapId)
                            .toString());
               }
               // Without a contact, the new session's expiry check is queued now; with one,
               // addContact below does the bookkeeping.
               if (contact == null) {
                  stub.checkForDispose();
               }
            }
         } else {
            if (log.isEnabled(DEBUG)) {
               log.debug(new StringBuffer()
                         .append("Session cache hit for mapping id: ")
                         .append(mapId)
                         .toString());
            }
            session = stub.session;
            if (timeout != null) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionManager.getSession().updateMapping(")
                            .append(mapId)
                            .append(") - id=")
                            .append(stub.xid)
                            .toString());
               }
               stub.mappings.put(mapId, timeout);
            }
            // Cancelling the timer also zeroes startTime, so the countdown restarts from the next
            // dispose check. Example: a 30000 ms mapping hit 20 s into its countdown gets a fresh
            // 30 s.
            stub.stopTimer();
            if (contact == null) {
               stub.checkForDispose();
            }
         }
      }
      // The contact is attached outside the manager monitor, and addContact takes its own group
      // locks. A disposed session (IllegalSessionStateException) is ignored, and an inactive
      // contact only triggers another dispose check, so the session is returned in both cases.
      if ((contact != null) && (stub != null)) {
         try {
            stub.addContact(contact, freeze);
         } catch (final IllegalSessionStateException ex) {
         } catch (final IllegalContactStateException ex) {
            stub.checkForDispose();
         }
      }
      return (session);
   }
   
   /**
    * Multi-identifier lookup, with the innermost session's identifier first and its ancestors
    * after it. Duplicates, including two nulls, are rejected before anything is looked up, so a
    * rejected call changes nothing. The XDEBUG log line is written in finally even when the check
    * throws.
    */
   public Session getSession(final Object mapIds[],
                             final Long timeout,
                             final boolean create,
                             final Contact contact,
                             final boolean freeze)
   {
      // Builds the identifier list only for the XDEBUG log.
      StringBuffer buffer = null;
      try {
         for (int i = 0; i < mapIds.length; ++i) {
            final Object mapId = mapIds[i];
            if (log.isEnabled(XDEBUG)) {
               if (buffer == null) {
                  buffer = new StringBuffer(String.valueOf(mapId));
               } else {
                  buffer.append(',').append(mapId);
               }
            }
            if (mapId == null) {
               for (int j = i + 1; j < mapIds.length; ++j) {
                  if (mapIds[j] == null) {
                     throw new IllegalArgumentException
                        ("duplicate null mapping identifiers");
                  }
               }
            } else {
               for (int j = i + 1; j < mapIds.length; ++j) {
                  if (mapId.equals(mapIds[j])) {
                     throw new IllegalArgumentException
                        (new StringBuffer()
                         .append("duplicate '")
                         .append(mapId)
                         .append("' mapping identifiers")
                         .toString());
                  }
               }
            }
         }
      } finally {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionManager.getSession([")
                      .append(buffer)
                      .append("],")
                      .append(timeout)
                      .append(",")
                      .append(create)
                      .append(",")
                      .append(contact)
                      .append(",")
                      .append(freeze)
                      .append(")")
                      .toString());
         }
      }
      // The recursive helper returns the session for mapIds[0]; an empty array fails there with
      // ArrayIndexOutOfBoundsException.
      final Session session = getSession(mapIds, 0, timeout, create);
      if (session != null) {
         final SessionStubImpl stub =
            (SessionStubImpl)bridge.getStub(session);
         // Same contact handling as the single-identifier form, run after the monitor has been
         // released.
         if (contact == null) {
            stub.checkForDispose();
         } else if (stub != null) {
            try {
               stub.addContact(contact, freeze);
            } catch (final IllegalSessionStateException ex) {
            } catch (final IllegalContactStateException ex) {
               stub.checkForDispose();
            }
         }
      }
      return (session);
   }
   
   /**
    * Resolves mapIds[index], recursing on index + 1 first when a parent is needed. On a miss with
    * create, the session for the next identifier becomes the parent: for {"call", "app"} with
    * neither mapped, "app" is created as a top session and "call" as its child. On a miss without
    * create, later identifiers are still visited and null is returned. The manager monitor is
    * reentrant, so the nested calls hold it throughout.
    */
   private Session getSession(final Object mapIds[], int index, Long timeout,
                              final boolean create)
   {
      final Object mapId = mapIds[index];
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,
                   new StringBuffer()
                   .append("SessionManager.getSession([...,")
                   .append(mapId)
                   .append(",...],")
                   .append(index)
                   .append(",")
                   .append(timeout)
                   .append(",")
                   .append(create)
                   .append(")")
                   .toString());
      }
      synchronized (this) {
         SessionStubImpl stub = (SessionStubImpl)mappings.get(mapId);
         Session session = null;
         if (stub == null) {
            if (log.isEnabled(DEBUG)) {
               log.debug(new StringBuffer()
                         .append("Session cache miss for mapping id: ")
                         .append(mapId)
                         .toString());
            }
            if (create) {
               Session parent = null;
               ++index;
               if (index < mapIds.length) {
                  parent = getSession(mapIds, index, timeout, create);
               }
               session = bridge.newSession(parent);
               stub = (SessionStubImpl)bridge.getStub(session);
               stub.setState(SESSION_CREATED);
               // timeout is defaulted only after the recursive call, so ancestors receive the
               // caller's original value, null included, and default it themselves.
               if (timeout == null) {
                  timeout = defaultTimeout;
               }
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionManager.getSession().addMapping(")
                            .append(mapId)
                            .append(",")
                            .append(timeout)
                            .append(") - id=")
                            .append(stub.xid)
                            .toString());
               }
               stub.mappings.put(mapId, timeout);
               stub.setState(SESSION_IDLE);
               sessions.put(new Long(stub.id), session);
               mappings.put(mapId, stub);
               if (log.isEnabled(DEBUG)) {
                  log.debug(new StringBuffer()
                            .append("Session created with id=")
                            .append(stub.xid)
                            .append(" and mapping id: ")
                            .append(mapId)
                            .toString());
               }
            } else {
               // The outer identifiers are still walked, so existing ancestors get their timeout
               // updates and cancelled timers.
               ++index;
               if (index < mapIds.length) {
                  getSession(mapIds, index, timeout, create);
               }
            }
         } else {
            if (log.isEnabled(DEBUG)) {
               log.debug(new StringBuffer()
                         .append("Session cache hit for mapping id: ")
                         .append(mapId)
                         .toString());
            }
            // On a hit the found session is returned even when later identifiers are unmapped.
            session = stub.session;
            if (timeout != null) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionManager.getSession().updateMapping(")
                            .append(mapId)
                            .append(") - id=")
                            .append(stub.xid)
                            .toString());
               }
               stub.mappings.put(mapId, timeout);
            }
            stub.stopTimer();
            // After a hit, the remaining identifiers are only refreshed. create is forced to
            // false, so missing ancestors are not created and the hit session is not re-parented.
            ++index;
            if (index < mapIds.length) {
               getSession(mapIds, index, timeout, false);
            }
         }
         return (session);
      }
   }
   
   /**
    * Detaches one identifier from whichever session holds it. It returns true whenever the
    * identifier was mapped, even if the owning stub no longer listed it. A dispose check is queued
    * only when the stub's own entry was removed.
    */
   public boolean clearMapping(final Object mapId)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,
                   new StringBuffer()
                   .append("SessionManager.clearMapping(")
                   .append(mapId)
                   .append(")")
                   .toString());
      }
      synchronized (this) {
         final SessionStubImpl olds = (SessionStubImpl)mappings.remove(mapId);
         if (olds != null) {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("SessionManager.clearMapping().removeMapping(")
                         .append(mapId)
                         .append(") - id=")
                         .append(olds.xid)
                         .toString());
            }
            if (olds.mappings.remove(mapId) != null) {
               olds.checkForDispose();
            }
            return (true);
         }
      }
      return (false);
   }
   
   /**
    * Moves or trims mapping identifiers along one branch of a session tree. When endId maps to an
    * ancestor, every session from startId's up to but excluding endId's loses all its mappings and
    * gets a dispose check. When endId is unmapped, startId's timeout is renamed to endId on the
    * same session. The method returns false when startId is unmapped, and throws
    * IncompatibleSessionException when the sessions are unrelated.
    */
   public boolean cleanSessions(final Object startId,
                                final Object endId)
      throws IncompatibleSessionException
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,
                   new StringBuffer()
                   .append("SessionManager.cleanSessions(")
                   .append(startId)
                   .append(",")
                   .append(endId)
                   .append(")")
                   .toString());
      }
      synchronized (this) {
         // startId is removed first and put back before the exception when the sessions turn out
         // to be unrelated.
         final SessionStubImpl starts = (SessionStubImpl)mappings.remove(startId);
         if (starts != null) {
            final SessionStubImpl ends = (SessionStubImpl)mappings.get(endId);
            if (ends != null) {
               if (ends != starts) {
                  if (!starts.isChildOf(ends)) {
                     mappings.put(startId, starts);
                     throw new IncompatibleSessionException
                        (ends.session,
                         new StringBuffer()
                         .append("unable to clean sessions from id '")
                         .append(startId)
                         .append("' to '")
                         .append(endId)
                         .append("'")
                         .toString());
                  }
                  // Walks parent links from starts toward ends; isChildOf above guarantees that
                  // ends is reached. Each entry is dropped from the stub's map by i.remove() in
                  // the loop header, after the body has handled it.
                  for (SessionStubImpl s = starts; s != ends; s = s.parent) {
                     Object mapId;
                     for (final Iterator i = s.mappings.keySet().iterator();
                          i.hasNext(); i.remove()) {
                        mapId = i.next();
                        if (s != starts) {
                           mappings.remove(mapId);
                        }
                        if (log.isEnabled(XDEBUG)) {
                           log.debug(XDEBUG,
                                     new StringBuffer()
                                     .append("SessionManager.cleanSessions().removeMapping(")
                                     .append(mapId)
                                     .append(") - id=")
                                     .append(s.xid)
                                     .toString());
                        }
                     }
                     s.checkForDispose();
                  }
               } else {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("SessionManager.cleanSessions().removeMapping(")
                               .append(startId)
                               .append(") - id=")
                               .append(starts.xid)
                               .toString());
                  }
                  // Start and end are the same session: only startId is dropped from its map, and
                  // its other identifiers stay.
                  starts.mappings.remove(startId);
               }
               // The end session stays alive, so its countdown restarts from the next check.
               ends.stopTimer();
               ends.checkForDispose();
            } else {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionManager.cleanSessions().removeMapping(")
                            .append(startId)
                            .append(") - id=")
                            .append(starts.xid)
                            .toString());
               }
               // Rename case: the timeout stored under startId, null included, carries over to
               // endId. Example: startId "a" with 60000 ms and unmapped "b" leaves "b" with 60000
               // ms in place of "a".
               final Object timeout = starts.mappings.remove(startId);
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionManager.cleanSessions().addMapping(")
                            .append(endId)
                            .append(",")
                            .append(timeout)
                            .append(") - id=")
                            .append(starts.xid)
                            .toString());
               }
               starts.mappings.put(endId, timeout);
               mappings.put(endId, starts);
               starts.stopTimer();
               starts.checkForDispose();
            }
            return (true);
         }
      }
      return (false);
   }
   
   /**
    * Detaches a contact from whatever session holds it, without touching the contact's own session
    * link, then posts CONTACT_REMOVED. Nothing happens when the contact has no session, when its
    * session changed before the locks were taken, when that session is disposed, or when another
    * contact holds the same sequence number.
    */
   public void clearContact(final Contact contact)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,
                   new StringBuffer()
                   .append("SessionManager.clearContact(")
                   .append(contact)
                   .append(")")
                   .toString());
      }
      // Tells sync which objects to lock: the contact and its current session's stub, or nothing
      // when it has no session.
      class Lock implements SynchronizedGroup.Requester {
         public Object[] getObjects() {
            final Session old = contact.getSession();
            if (old == null) return (null);
            return (new Object[] { contact, bridge.getStub(old) });
         }
      }
      Object locks[] = null;
      try {
         locks = sync.acquire(new Lock());
         if (locks.length == 0) return;
         final Session session = contact.getSession();
         if (session == null) return;
         final SessionStubImpl olds =
            (SessionStubImpl)bridge.getStub(session);
         // The session may have changed between getObjects and here; only the stub that is
         // actually locked may be changed.
         if (olds != locks[1]) return;
         if (olds.state == SESSION_DISPOSED) return;
         final int seqNum = contact.getSeqNum();
         final Integer sn = new Integer(seqNum);
         // Removes by sequence number and puts back whatever was there if it is not this contact,
         // so a stale call cannot drop another contact's entry.
         final Contact old = (Contact)olds.contacts.remove(sn);
         if (old != contact) {
            if (old != null) {
               olds.contacts.put(sn, old);
            }
            return;
         }
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("Contact removed: ")
                      .append(contact)
                      .append(" (")
                      .append(olds.contacts.size())
                      .append(" contacts) - id=")
                      .append(olds.xid)
                      .toString());
         }
         // State is re-evaluated before the dispose check is queued, so an emptied leaf becomes
         // SESSION_IDLE first.
         olds.resetState();
         olds.checkForDispose();
         // CONTACT_REMOVED is posted with the contact's old sequence number, the same type used
         // elsewhere when a contact leaves a session.
         olds.postEvent(bridge.createEvent(session,
                                           SessionEvent.CONTACT_REMOVED,
                                           contact,
                                           seqNum));
      } finally {
         // Releases the group taken above; locks is still null if acquire itself threw.
         sync.release(locks);
      }
   }
   
   public final int getState()
   {
      return (state);
   }
   
   public SessionBridge getSessionBridge()
   {
      return (bridge);
   }
   
   /**
    * Only the first ContactBridge is kept, and later calls are ignored. The first call moves the
    * manager out of OUT_OF_SERVICE.
    */
   public synchronized void setBridge(final ContactBridge bridge)
   {
      if (contactBridge == null) {
         contactBridge = bridge;
         resetState();
      }
   }
   
   /**
    * State precedence: constructing gives INITIALIZING, a missing ContactBridge gives
    * OUT_OF_SERVICE, and then the deadlocks list decides between IN_SERVICE and PARTIAL_SERVICE.
    * The subsystem is told only on an actual change. log may be null when the constructor's first
    * step threw and its finally block calls this method.
    */
   protected void resetState()
   {
      final int old = state;
      if (constructing) {
         state = WFSubsystem.STATE.INITIALIZING;
      } else if (contactBridge == null) {
         state = WFSubsystem.STATE.OUT_OF_SERVICE;
      } else if (deadlocks.isEmpty()) {
         state = WFSubsystem.STATE.IN_SERVICE;
      } else {
         state = WFSubsystem.STATE.PARTIAL_SERVICE;
      }
      if (old != state) {
         if ((log != null) && log.isEnabled(DEBUG)) {
            log.debug(new StringBuffer()
                      .append("Session Manager: ")
                      .append(WFSubsystem.STATE.toString(old))
                      .append(" -> ")
                      .append(WFSubsystem.STATE.toString(state))
                      .toString());
         }
         subsystem.resetState();
      }
   }
   
   /**
    * Holds one session's contacts keyed by sequence number, its mapping identifiers with their
    * timeouts, and its place in the tree through parent, top and children. A top session is kept
    * while it has contacts or children, and otherwise until its mappings expire. A child is kept
    * while it has mappings plus contacts or children, and otherwise until its mappings expire,
    * after which its contacts and children pass to its parent.
    */
   class SessionStubImpl
      implements SessionStub
   {
      private final Session session;
      private final long id;
      /**
       * Hex form of id, used in log lines.
       */
      private final String xid;
      /**
       * Creation time in milliseconds, returned by getTime.
       */
      private final long time;
      /**
       * A top session gets a new SessionContextImpl; a child takes the context returned by its
       * parent session's getContext.
       */
      private final SessionContext context;
      /**
       * Null until the code creating the session sets SESSION_CREATED.
       */
      private Session.State state = null;
      /**
       * Contacts keyed by the Integer sequence number each was given on entry.
       */
      private final Map contacts = Collections.synchronizedMap(new HashMap(12));
      /**
       * Next sequence number to hand out. It is incremented on each add and decremented when
       * setSession then fails, so no numbers are skipped.
       */
      private int seqNum = 0;
      /**
       * Maps each mapping identifier to a Long timeout in milliseconds, counted from startTime; a
       * null timeout is treated as 0.
       */
      private final Map mappings = Collections.synchronizedMap(new HashMap(12));
      /**
       * True while executorRun is queued, so repeated checkForDispose calls queue it only once.
       * The dispose checks leave it true on an already disposed stub, which keeps later calls from
       * queuing anything.
       */
      private boolean willCheckForDispose = false;
      /**
       * Start of the current expiry countdown, with 0 meaning not started. stopTimer zeroes it,
       * and the next dispose check sets it.
       */
      private long startTime = 0;
      /**
       * Handle of the pending clockDaemon timer, or null. A non-null value blocks new dispose
       * checks until the timer fires or is cancelled.
       */
      private Object timerId = null;
      /**
       * Root of this stub's tree, which is the stub itself for a top session; child mapping
       * operations are redirected to it.
       */
      private final SessionStubImpl top;
      /**
       * Changes when the parent is disposed and hands its children up, so readers copy it to a
       * local first.
       */
      private SessionStubImpl parent = null;
      private final List children = Collections.synchronizedList(new LinkedList());
      
      /**
       * Runs on the executor. The pending flag is cleared before the evaluation, so a
       * checkForDispose arriving during it can queue another run. A running timer ends this run
       * because the timer's callback queues the next one.
       */
      private final Runnable executorRun = new Runnable() {
         public void run() {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("SessionStub.executor.run() - id=")
                         .append(xid)
                         .toString());
            }
            if (!willCheckForDispose) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("No longer need to check for dispose - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            if (state == SESSION_DISPOSED) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Session is already disposed - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("Clearing check for dispose pending flag - id=")
                         .append(xid)
                         .toString());
            }
            willCheckForDispose = false;
            if (timerId != null) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Timer is running - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            if (parent == null) {
               checkingForTopDispose();
            } else {
               checkingForChildDispose();
            }
         }
      };
      
      private final Runnable clockDaemonRun = new Runnable() {
         public void run() {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("SessionStub.clockDaemon.run() - id=")
                         .append(xid)
                         .toString());
            }
            // timerId must be cleared first because checkForDispose returns early while it is set.
            // startTime is left alone, so elapsed time keeps counting from the original start.
            timerId = null;
            checkForDispose();
         }
      };
      
      /**
       * Prevents building a stub without a session.
       */
      private SessionStubImpl()
      {
         throw new IllegalStateException("invalid ctor");
      }
      
      /**
       * Takes the next id from the manager and links the stub into its tree. For a child, the
       * parent records it, re-evaluates its state (a child makes a top parent SESSION_IN_USE),
       * loses its running timer and gets a dispose check queued.
       */
      public SessionStubImpl(final Session session,
                             final Session parent)
      {
         if (session == null) {
            throw new NullPointerException("invalid null session");
         } else {
            this.session = session;
            id = generateSessionId();
            xid = new StringBuffer()
               .append("0x")
               .append(Long.toHexString(id))
               .toString();
            time = System.currentTimeMillis();
            if (parent == null) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionStub(session,null) - id=")
                            .append(xid)
                            .toString());
               }
               this.parent = null;
               this.top = this;
               context = new SessionContextImpl();
            } else {
               this.parent = (SessionStubImpl)bridge.getStub(parent);
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionStub(session,")
                            .append(this.parent.xid)
                            .append(") - id=")
                            .append(xid)
                            .toString());
               }
               this.parent.children.add(this);
               this.parent.resetState();
               this.parent.stopTimer();
               this.parent.checkForDispose();
               top = this.parent.top;
               context = parent.getContext();
            }
         }
      }
      
      /**
       * Cancels the pending expiry timer and zeroes startTime, so the next check starts a full
       * countdown.
       */
      private void stopTimer()
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.stopTimer() - id=")
                      .append(xid)
                      .toString());
         }
         startTime = 0;
         final Object timerId = this.timerId;
         if (timerId != null) {
            this.timerId = null;
            if (log.isEnabled(DEBUG)) {
               log.debug(new StringBuffer()
                         .append("Cancelling timer - id=")
                         .append(xid)
                         .toString());
            }
            ClockDaemon.cancel(timerId);
         }
      }
      
      /**
       * State rules: a leaf is IN_USE with contacts and IDLE without them, a top session with
       * children is always IN_USE, and a child with children is IN_USE only while it has mappings.
       * A disposed stub is never changed.
       */
      private void resetState()
      {
         if (state != SESSION_DISPOSED) {
            if (children.isEmpty()) {
               if (!contacts.isEmpty()) {
                  setState(SESSION_IN_USE);
               } else {
                  setState(SESSION_IDLE);
               }
            } else if (parent == null) {
               setState(SESSION_IN_USE);
            } else if (!mappings.isEmpty()) {
               setState(SESSION_IN_USE);
            } else {
               setState(SESSION_IDLE);
            }
         }
      }
      
      /**
       * Posts a state event only on a real change; setting the current state again does nothing.
       */
      private void setState(final Session.State state)
      {
         if (state == this.state) return;
         if (log.isEnabled(DEBUG)) {
            log.debug(new StringBuffer()
                      .append("Changing state to ")
                      .append(state)
                      .append(" - id=")
                      .append(xid)
                      .toString());
         }
         this.state = state;
         postEvent(bridge.createEvent(session, state));
      }
      
      /**
       * Queues executorRun unless one is already queued or a timer is running. A top session with
       * contacts or children returns without queuing, while a child always queues because its
       * rules need the mapping count. An InterruptedException from execute is swallowed and the
       * call retried until the task is accepted.
       */
      private void checkForDispose()
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.checkForDispose() - id=")
                      .append(xid)
                      .toString());
         }
         if (willCheckForDispose) {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("Request for check already pending - id=")
                         .append(xid)
                         .toString());
            }
            return;
         }
         if (timerId != null) {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("Timer is running - id=")
                         .append(xid)
                         .toString());
            }
            return;
         }
         if (parent == null) {
            int size = contacts.size();
            if (size > 0) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("There are still ")
                            .append(size)
                            .append(" contacts - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            size = children.size();
            if (size > 0) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("There are still ")
                            .append(size)
                            .append(" children - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
         }
         willCheckForDispose = true;
         for (;;) {
            try {
               executor.execute("CHECK_DISPOSE", executorRun);
               break;
            } catch (final InterruptedException ex) {
            }
         }
      }
      
      /**
       * Re-checks the top session's rules in three steps. It reads the counts first, then repeats
       * the checks under the manager monitor, which guards the manager map that cleanMappings
       * edits. Last, it locks this stub through sync so addContact waits until the countdown step
       * is done.
       */
      private void checkingForTopDispose()
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.checkingForTopDispose() - id=")
                      .append(xid)
                      .toString());
         }
         int size = contacts.size();
         if (size > 0) {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("There are still ")
                         .append(size)
                         .append(" contacts - id=")
                         .append(xid)
                         .toString());
            }
            return;
         }
         size = children.size();
         if (size > 0) {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("There are still ")
                         .append(size)
                         .append(" children - id=")
                         .append(xid)
                         .toString());
            }
            return;
         }
         synchronized (SessionManagerImpl.this) {
            if (state == SESSION_DISPOSED) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("The session is already disposed - id=")
                            .append(xid)
                            .toString());
               }
               // Restoring the flag keeps checkForDispose from queuing more checks on a disposed
               // stub.
               willCheckForDispose = true;
               return;
            }
            if (timerId != null) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Timer is running - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            size = children.size();
            if (size > 0) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("There are still ")
                            .append(size)
                            .append(" children - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            try {
               sync.acquire(this);
               size = contacts.size();
               if (size > 0) {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("There are still ")
                               .append(size)
                               .append(" contacts - id=")
                               .append(xid)
                               .toString());
                  }
                  return;
               }
               // The countdown starts with the first check that finds the session unused and keeps
               // that start until stopTimer.
               if (startTime == 0) {
                  startTime = System.currentTimeMillis();
               }
               cleanForTopDispose();
            } finally {
               sync.release(this);
            }
         }
      }
      
      /**
       * A child with mappings stays while it has contacts or children. A child without mappings
       * goes straight on to disposal even with contacts or children, which cleanForChildDispose
       * hands to the parent.
       */
      private void checkingForChildDispose()
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.checkingForChildDispose() - id=")
                      .append(xid)
                      .toString());
         }
         int msize = mappings.size();
         int csize;
         if (msize > 0) {
            csize = contacts.size();
            if (csize > 0) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("There are still ")
                            .append(csize)
                            .append(" contacts and ")
                            .append(msize)
                            .append(" mapping identifiers - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            csize = children.size();
            if (csize > 0) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("There are still ")
                            .append(csize)
                            .append(" children and ")
                            .append(msize)
                            .append(" mapping identifiers - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
         }
         synchronized (SessionManagerImpl.this) {
            if (state == SESSION_DISPOSED) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("The session is already disposed - id=")
                            .append(xid)
                            .toString());
               }
               willCheckForDispose = true;
               return;
            }
            if (timerId != null) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Timer is running - id=")
                            .append(xid)
                            .toString());
               }
               return;
            }
            msize = mappings.size();
            if (msize > 0) {
               csize = children.size();
               if (csize > 0) {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("There are still ")
                               .append(csize)
                               .append(" children and ")
                               .append(msize)
                               .append(" mapping identifiers - id=")
                               .append(xid)
                               .toString());
                  }
                  return;
               }
            }
            try {
               sync.acquire(this);
               // msize is the mapping count read under the monitor above.
               if (msize > 0) {
                  csize = contacts.size();
                  if (csize > 0) {
                     if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG,
                                  new StringBuffer()
                                  .append("There are still ")
                                  .append(csize)
                                  .append(" contacts and ")
                                  .append(msize)
                                  .append(" mapping identifiers - id=")
                                  .append(xid)
                                  .toString());
                     }
                     return;
                  }
               }
               if (startTime == 0) {
                  startTime = System.currentTimeMillis();
               }
               cleanForChildDispose();
            } finally {
               sync.release(this);
            }
         }
      }
      
      /**
       * Expires mappings whose timeout is at most the time since startTime, removing each from
       * this stub and from the manager map (the caller holds the manager monitor). It returns the
       * smallest timeout still held, or 0 when none are left. Example: 10 s after startTime,
       * {a=5000, b=30000} loses a and returns 30000.
       */
      private long cleanMappings()
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.cleanMappings() - id=")
                      .append(xid)
                      .toString());
         }
         long min = Long.MAX_VALUE;
         synchronized (mappings) {
            final Iterator i = mappings.entrySet().iterator();
            while (i.hasNext()) {
               final Map.Entry entry = (Map.Entry)i.next();
               final Object mapId = entry.getKey();
               final long timeout =
                  (entry.getValue() == null) ?
                  0 : ((Long)entry.getValue()).longValue();
               // A null or zero timeout always expires on the first pass.
               if (timeout <= System.currentTimeMillis() - startTime) {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("SessionStub.cleanMappings().removeMapping(")
                               .append(mapId)
                               .append(") - id=")
                               .append(xid)
                               .toString());
                  }
                  i.remove();
                  SessionManagerImpl.this.mappings.remove(mapId);
                  // State is re-evaluated per removal, so a child that loses its last mapping can
                  // drop to SESSION_IDLE before disposal.
                  resetState();
               } else {
                  if (timeout < min) {
                     min = timeout;
                  }
               }
            }
            // With all mappings gone, 0 tells the caller to dispose.
            if (mappings.isEmpty()) {
               min = 0;
            }
         }
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.cleanMappings() == ")
                      .append(min)
                      .append(" msecs - id=")
                      .append(xid)
                      .toString());
         }
         return (min);
      }
      
      /**
       * Loops until the session is disposed or a timer is armed. The returned timeout is reduced
       * by the elapsed time, so 30000 returned 10000 ms after startTime arms a 20000 ms timer. If
       * the difference is not positive, the loop expires mappings again instead of arming a timer.
       */
      private void cleanForTopDispose()
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.cleanForTopDispose() - id=")
                      .append(xid)
                      .toString());
         }
         for (;;) {
            long timeout = cleanMappings();
            if (timeout == 0) {
               // Top disposal needs no tree work, because a top session reaches this point only
               // with no contacts and no children.
               setState(SESSION_DISPOSED);
               sessions.remove(new Long(id));
               return;
            }
            timeout -= (System.currentTimeMillis() - startTime);
            if (log.isEnabled(DEBUG)) {
               log.debug(new StringBuffer()
                         .append("starting timer - id=")
                         .append(xid)
                         .append(" with timeout of ")
                         .append(timeout)
                         .append(" msecs; start time at ")
                         .append(new Date(startTime))
                         .toString());
            }
            if (timeout > 0) {
               timerId = clockDaemon.executeAfterDelay(timeout, clockDaemonRun);
               break;
            }
         }
      }
      
      /**
       * Works like cleanForTopDispose, except that before disposal the child's children and
       * non-frozen contacts move to its parent and the child leaves the parent's list. Locks are
       * taken on children before parent.children, and on contacts before parent.contacts.
       */
      private void cleanForChildDispose()
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.cleanForChildDispose() - id=")
                      .append(xid)
                      .toString());
         }
         for (;;) {
            long timeout = cleanMappings();
            if (timeout == 0) {
               // Children are handed to the parent before this session goes away, so the tree
               // stays connected; each moved child receives CONTACT_REPLACED.
               synchronized (children) {
                  synchronized (parent.children) {
                     SessionStubImpl child;
                     for (final Iterator i = children.iterator(); i.hasNext();) {
                        child = (SessionStubImpl)i.next();
                        child.parent = parent;
                        parent.children.add(child);
                        child.postEvent(bridge.createEvent(child.session,
                                                           SessionEvent.CONTACT_REPLACED,
                                                           null,
                                                           -1));
                     }
                  }
                  children.clear();
                  resetState();
               }
               // Locks every contact of this session plus this stub and the parent stub, so
               // addContact and removeContact on these objects wait for the moves below.
               class Lock implements SynchronizedGroup.Requester {
                  public Object[] getObjects() {
                     synchronized (contacts) {
                        if (contacts.isEmpty()) {
                           return (new Object[] { SessionStubImpl.this, parent });
                        } else {
                           final Object[] objects = new Object[contacts.size() + 2];
                           int j = 0;
                           for (final Iterator i = contacts.values().iterator(); i.hasNext();) {
                              objects[j++] = i.next();
                           }
                           objects[j++] = SessionStubImpl.this;
                           objects[j] = parent;
                           return (objects);
                        }
                     }
                  }
               }
               Object locks[] = null;
               try {
                  locks = sync.acquire(new Lock());
                  synchronized (contacts) {
                     synchronized (parent.contacts) {
                        for (final Iterator i = contacts.values().iterator(); i.hasNext();) {
                           final Contact contact = (Contact)i.next();
                           final ContactStub stub = contactBridge.getStub(contact);
                           if (log.isEnabled(XDEBUG)) {
                              log.debug(XDEBUG,
                                        new StringBuffer()
                                        .append("SessionStub.cleanForChildDispose().removeContact(")
                                        .append(contact)
                                        .append(") - id=")
                                        .append(xid)
                                        .toString());
                           }
                           i.remove();
                           // Frozen contacts do not follow to the parent; they are only dropped
                           // from this session with CONTACT_REMOVED.
                           final boolean frozen = stub.isFrozen();
                           final int oseqNum = contact.getSeqNum();
                           if (frozen) {
                              if (log.isEnabled(XDEBUG)) {
                                 log.debug(XDEBUG,
                                           new StringBuffer()
                                           .append("The contact is frozen: ")
                                           .append(contact)
                                           .append(" - id=")
                                           .append(xid)
                                           .toString());
                              }
                              postEvent(bridge.createEvent(session,
                                                           SessionEvent.CONTACT_REMOVED,
                                                           contact,
                                                           oseqNum));
                           } else {
                              if (log.isEnabled(XDEBUG)) {
                                 log.debug(XDEBUG,
                                           new StringBuffer()
                                           .append("SessionStub.cleanForChildDispose().addContact(")
                                           .append(contact)
                                           .append(") - id=")
                                           .append(parent.xid)
                                           .toString());
                              }
                              // The moved contact gets the parent's next sequence number; its old
                              // number is used only for the CONTACT_REMOVED event.
                              final int seqNum = parent.seqNum++;
                              try {
                                 parent.contacts.put(new Integer(seqNum), contact);
                                 // The contact is put in the parent's map before its stub is
                                 // moved; if setSession fails, the entry is removed from the
                                 // parent's map and the number is returned.
                                 stub.setSession(parent.session, seqNum, false);
                                 postEvent(bridge.createEvent(session,
                                                              SessionEvent.CONTACT_REMOVED,
                                                              contact,
                                                              oseqNum));
                                 if (log.isEnabled(XDEBUG)) {
                                    log.debug(XDEBUG,
                                              new StringBuffer()
                                              .append("Contact added: ")
                                              .append(contact)
                                              .append(" (")
                                              .append(parent.contacts.size())
                                              .append(" contacts) - id=")
                                              .append(parent.xid)
                                              .toString());
                                 }
                                 parent.resetState();
                                 parent.postEvent(bridge.createEvent(parent.session,
                                                                     SessionEvent.CONTACT_ADDED,
                                                                     contact,
                                                                     seqNum));
                              } catch (IllegalContactStateException ex) {
                                 parent.contacts.remove(new Integer(seqNum));
                                 --parent.seqNum;
                              }
                           }
                        }
                     }
                  }
               } finally {
                  sync.release(locks);
               }
               // This child is removed from the parent's list last; the parent is then
               // re-evaluated and checked, since it may now be unused itself.
               parent.children.remove(this);
               parent.resetState();
               parent.checkForDispose();
               setState(SESSION_DISPOSED);
               sessions.remove(new Long(id));
               break;
            }
            timeout -= (System.currentTimeMillis() - startTime);
            if (log.isEnabled(DEBUG)) {
               log.debug(new StringBuffer()
                         .append("starting timer - id=")
                         .append(xid)
                         .append(" with timeout of ")
                         .append(timeout)
                         .append(" msecs; start time at ")
                         .append(new Date(startTime))
                         .toString());
            }
            if (timeout > 0) {
               timerId = clockDaemon.executeAfterDelay(timeout, clockDaemonRun);
               break;
            }
         }
      }
      
      /**
       * Every session event goes to the services event queue; a null event from createEvent is
       * dropped.
       */
      public void postEvent(final SessionEvent event)
      {
         if (event != null) {
            services.getEventQueue().postEvent(event);
         }
      }
      
      public final long getId()
      {
         return (id);
      }
      
      public final Session.State getState()
      {
         return (state);
      }
      
      public final long getTime()
      {
         return (time);
      }
      
      public final SessionContext getContext()
      {
         return (context);
      }
      
      /**
       * Returns true when ancestor is any ancestor, not only the direct parent, and false for a
       * top session.
       */
      private boolean isChildOf(final SessionStubImpl ancestor)
      {
         if (parent == ancestor) return (true);
         if (parent == null) return (false);
         return (parent.isChildOf(ancestor));
      }
      
      /**
       * Copies parent once because disposal of the parent can reassign it.
       */
      public final Session getParent()
      {
         final SessionStubImpl parent = this.parent;
         return ((parent == null) ? null : parent.session);
      }
      
      /**
       * Iterates the children as Session objects through a FilterIterator; the wrapper is built
       * while holding the children list's monitor.
       */
      public final Iterator getChildren()
      {
         synchronized (children) {
            if (children.isEmpty()) {
               return (EmptyIterator.iterator);
            }
            return(new SerializableIterator(new FilterIterator(children.iterator(),
              new Filter() {
		 public Object filter(final Object obj) {
                    return (((SessionStubImpl)obj).session);
                 }
               })));
         }
      }
      
      /**
       * Creates a child session that owns mapId. The disposed check is repeated under the manager
       * monitor because disposal also runs under it. mapId is first cleared from any session
       * holding it, so it ends up on the child alone. The child's dispose check runs after the
       * monitor is released.
       */
      public Session createChild(final Object mapId, Long timeout)
         throws IllegalSessionStateException
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.createChild(")
                      .append(mapId)
                      .append(",")
                      .append(timeout)
                      .append(") - id=")
                      .append(xid)
                      .toString());
         }
         if (state == SESSION_DISPOSED) {
            throw new IllegalSessionStateException(session,
                                                   "session already disposed");
         }
         Session session;
         SessionStubImpl stub;
         synchronized (SessionManagerImpl.this) {
            if (state == SESSION_DISPOSED) {
               throw new IllegalSessionStateException(this.session,
                                                      "session already disposed");
            }
            clearMapping(mapId);
            // The bridge builds the new session under this one and returns its stub on the next
            // line.
            session = bridge.newSession(this.session);
            stub = (SessionStubImpl)bridge.getStub(session);
            stub.setState(SESSION_CREATED);
            if (timeout == null) {
               timeout = defaultTimeout;
            }
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("SessionStub.createChild().addMapping(")
                         .append(mapId)
                         .append(",")
                         .append(timeout)
                         .append(") - id=")
                         .append(stub.xid)
                         .toString());
            }
            stub.mappings.put(mapId, timeout);
            stub.setState(SESSION_IDLE);
            sessions.put(new Long(stub.id), session);
            SessionManagerImpl.this.mappings.put(mapId, stub);
         }
         if (log.isEnabled(DEBUG)) {
            log.debug(new StringBuffer()
                      .append("Session created with id=")
                      .append(stub.xid)
                      .append(" and mapping id: ")
                      .append(mapId)
                      .toString());
         }
         stub.checkForDispose();
         return (session);
      }
      
      /**
       * Both iterator getters return EmptyIterator when empty, and otherwise a
       * SerializableIterator created under the map's monitor.
       */
      public Iterator getContacts()
      {
         synchronized (contacts) {
            if (contacts.isEmpty()) {
               return (EmptyIterator.iterator);
            }
            return (new SerializableIterator(contacts.values().iterator()));
         }
      }
      
      public Iterator getMappings()
      {
         synchronized (mappings) {
            if (mappings.isEmpty()) {
               return (EmptyIterator.iterator);
            }
            return(new SerializableIterator(mappings.keySet().iterator()));
         }
      }
      
      /**
       * Binds mapId to this session's tree. If mapId is already on this stub, a non-null timeout
       * replaces the old one. Otherwise a child forwards the call to top, so new identifiers land
       * on the root. A top session takes mapId from any previous owner, queues a check on that
       * owner, stores the timeout (defaulted when null) and restarts its own countdown.
       */
      public void addMapping(final Object mapId, final Long timeout)
         throws IllegalSessionStateException
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.addMapping(")
                      .append(mapId)
                      .append(",")
                      .append(timeout)
                      .append(") - id=")
                      .append(xid)
                      .toString());
         }
         if (state == SESSION_DISPOSED) {
            throw new IllegalSessionStateException(session,
                                                   "session already disposed");
         }
         synchronized (SessionManagerImpl.this) {
            if (state == SESSION_DISPOSED) {
               throw new IllegalSessionStateException(session,
                                                      "session already disposed");
            }
            final SessionStubImpl old = (SessionStubImpl)SessionManagerImpl.this.mappings.get(mapId);
            if (old == this) {
               if (timeout != null) {
                  mappings.put(mapId, timeout);
               }
            } else {
               if (parent != null) {
                  top.addMapping(mapId, timeout);
                  return;
               }
               if (old != null) {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("SessionStub.addMapping().removeMapping(")
                               .append(mapId)
                               .append(") - id=")
                               .append(old.xid)
                               .toString());
                  }
                  if (old.mappings.remove(mapId) != null) {
                     old.checkForDispose();
                  }
               }
               mappings.put(mapId,
                            (timeout == null) ? defaultTimeout : timeout);
               SessionManagerImpl.this.mappings.put(mapId, this);
            }
            stopTimer();
            checkForDispose();
         }
      }
      
      /**
       * Unbinds mapId from this session or its root. A disposed child forwards the call to top,
       * and a disposed top throws. It returns true when mapId belonged to this stub or to top, and
       * false otherwise, putting the entry back when another session owns it. Only removal from
       * this stub queues a dispose check.
       */
      public boolean removeMapping(final Object mapId)
         throws IllegalSessionStateException
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.removeMapping(")
                      .append(mapId)
                      .append(") - id=")
                      .append(xid)
                      .toString());
         }
         if (state == SESSION_DISPOSED) {
            if (parent != null) {
               return (top.removeMapping(mapId));
            }
            throw new IllegalSessionStateException(session, "session already disposed");
         }
         synchronized (SessionManagerImpl.this) {
            if (state == SESSION_DISPOSED) {
               if (parent != null) {
                  return (top.removeMapping(mapId));
               }
               throw new IllegalSessionStateException(session, "session already disposed");
            }
            final SessionStubImpl olds = (SessionStubImpl)SessionManagerImpl.this.mappings.remove(mapId);
            if (olds == this) {
               if (this.mappings.remove(mapId) != null) {
                  checkForDispose();
               }
               return (true);
            } else if (olds != null) {
               if (olds == top) {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("SessionStub.removeMapping().removeMapping(")
                               .append(mapId)
                               .append(") - id=")
                               .append(top.xid)
                               .toString());
                  }
                  top.mappings.remove(mapId);
                  return (true);
               }
               SessionManagerImpl.this.mappings.put(mapId, olds);
               return (false);
            } else {
               return (false);
            }
         }
      }
      
      /**
       * Attaches contact to this session and returns its sequence number. If the contact is
       * already here, an inactive contact is rejected; otherwise only the frozen flag may change
       * and the current number is returned. If it is in another session, it is removed there by
       * its number, given this session's next number, and both sessions post events. If that
       * session did not list it, it is attached as a free contact.
       */
      public int addContact(final Contact contact, final boolean freeze)
         throws IllegalSessionStateException, IllegalContactStateException
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.addContact(")
                      .append(contact)
                      .append(",")
                      .append(freeze)
                      .append(") - id=")
                      .append(xid)
                      .toString());
         }
         if (state == SESSION_DISPOSED) {
            throw new IllegalSessionStateException(session,
                                                   "session already disposed");
         }
         final ContactStub stub = contactBridge.getStub(contact);
         // Locks the contact, this stub and, when the contact is in another session, that
         // session's stub, which then sits at index 2.
         class Lock implements SynchronizedGroup.Requester {
            public Object[] getObjects() {
               final Session old = contact.getSession();
               if ((old == null) || (old == session)) {
                  return (new Object[] { contact, SessionStubImpl.this });
               }
               return (new Object[] { contact,
                                      SessionStubImpl.this,
                                      bridge.getStub(old) });
            }
         }
         Object locks[] = null;
         try {
            locks = sync.acquire(new Lock());
            if (state == SESSION_DISPOSED) {
               throw new IllegalSessionStateException(session,
                                                      "session already disposed");
            }
            // Any activity cancels the pending expiry countdown, and the failure paths below queue
            // a fresh check.
            stopTimer();
            final Session old = contact.getSession();
            int seqNum = contact.getSeqNum();
            SessionStubImpl olds;
            if (old == session) {
               if (!contact.isActive()) {
                  checkForDispose();
                  throw new IllegalContactStateException
                     (contact, null, "contact is no longer active");
               }
               if (freeze != stub.isFrozen()) {
                  stub.setSession(session, seqNum, freeze);
               }
               return (seqNum);
            }
            if (old != null) {
               olds = (SessionStubImpl)bridge.getStub(old);
               final Integer sn = new Integer(seqNum);
               final int oseqNum = seqNum;
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("SessionStub.addContact().removeContact(")
                            .append(contact)
                            .append(") - id=")
                            .append(olds.xid)
                            .toString());
               }
               if (olds.contacts.remove(sn) != null) {
                  try {
                     // Example: with this.seqNum at 3, the contact gets 3 and the counter moves to
                     // 4; a failing setSession moves it back to 3.
                     stub.setSession(session,
                                     seqNum = this.seqNum++,
                                     freeze);
                  } catch (IllegalContactStateException ex) {
                     --this.seqNum;
                     checkForDispose();
                     throw ex;
                  } finally {
                     // Placed in finally so the old session posts CONTACT_REMOVED with the old
                     // number and re-checks disposal whether or not setSession failed.
                     if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG,
                                  new StringBuffer()
                                  .append("Contact removed: ")
                                  .append(contact)
                                  .append(" (")
                                  .append(olds.contacts.size())
                                  .append(" contacts) - id=")
                                  .append(olds.xid)
                                  .toString());
                     }
                     olds.resetState();
                     olds.postEvent(bridge.createEvent(olds.session,
                                                       SessionEvent.CONTACT_REMOVED,
                                                       contact,
                                                       oseqNum));
                     olds.checkForDispose();
                  }
                  // The old session's lock is released early, and its slot in locks is nulled
                  // before the final release.
                  sync.release(olds);
                  locks[2] = null;
                  contacts.put(new Integer(seqNum), contact);
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("Contact added: ")
                               .append(contact)
                               .append(" (")
                               .append(contacts.size())
                               .append(" contacts) - id=")
                               .append(xid)
                               .toString());
                  }
                  resetState();
                  postEvent(bridge.createEvent(session,
                                               SessionEvent.CONTACT_ADDED,
                                               contact,
                                               seqNum));
                  return (seqNum);
               }
               sync.release(olds);
               locks[2] = null;
            }
            try {
               stub.setSession(session, seqNum = this.seqNum++, freeze);
            } catch (IllegalContactStateException ex) {
               --this.seqNum;
               checkForDispose();
               throw ex;
            }
            contacts.put(new Integer(seqNum), contact);
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("Contact added: ")
                         .append(contact)
                         .append(" (")
                         .append(contacts.size())
                         .append(" contacts) - id=")
                         .append(xid)
                         .toString());
            }
            resetState();
            postEvent(bridge.createEvent(session,
                                         SessionEvent.CONTACT_ADDED,
                                         contact,
                                         seqNum));
            return (seqNum);
         } finally {
            sync.release(locks);
         }
      }
      
      /**
       * Puts contact in the place of original, reusing original's sequence number. original must
       * belong to this session, and contact must be active and either free or in the same tree
       * (same top); freeze null keeps original's frozen flag. original is detached first, and
       * contact then moves in from this session, from another session of the tree, or from no
       * session.
       */
      public int replaceContact(final Contact original,
                                final Contact contact,
                                final Boolean freeze)
         throws IllegalSessionStateException, IllegalContactStateException
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.replaceContact(")
                      .append(original)
                      .append(",")
                      .append(contact)
                      .append(",")
                      .append(freeze)
                      .append(") - id=")
                      .append(xid)
                      .toString());
         }
         if (state == SESSION_DISPOSED) {
            throw new IllegalSessionStateException(session, "session already disposed");
         }
         // Slots in the locked array are fixed: 0 is original, 1 is contact, 2 is this stub, and 3
         // is the contact's current stub when it is elsewhere. Slots are nulled as they are
         // released early.
         class Lock implements SynchronizedGroup.Requester {
            public Object[] getObjects() {
               final Session old = contact.getSession();
               if ((old == null) || (old == session)) {
                  return (new Object[] { original, contact, SessionStubImpl.this });
               }
               return (new Object[] { original,
                                      contact,
                                      SessionStubImpl.this,
                                      bridge.getStub(old) });
            }
         }
         Object locks[] = null;
         try {
            locks = sync.acquire(new Lock());
            if (state == SESSION_DISPOSED) {
               throw new IllegalSessionStateException
                  (session, "session already disposed");
            }
            stopTimer();
            SessionStubImpl olds;
            Session old = original.getSession();
            if (old != session) {
               checkForDispose();
               throw new IllegalContactStateException("original contact was " +
                                                      "not associated with " +
                                                      "session");
            }
            if (!contact.isActive()) {
               checkForDispose();
               throw new IllegalContactStateException
                  (contact, null, "contact is no longer active");
            }
            old = contact.getSession();
            olds = null;
            if (old != null) {
               olds = (SessionStubImpl)bridge.getStub(old);
               if (top != olds.top) {
                  checkForDispose();
                  throw new IncompatibleSessionException(old);
               }
            }
            int seqNum = original.getSeqNum();
            final Integer sn = new Integer(seqNum);
            final ContactStub ostub = contactBridge.getStub(original);
            boolean frozen;
            if (freeze == null) {
               frozen = ostub.isFrozen();
            } else {
               frozen = freeze.booleanValue();
            }
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG,
                         new StringBuffer()
                         .append("SessionStub.replaceContact().removeContact(")
                         .append(original)
                         .append(") - id=")
                         .append(xid)
                         .toString());
            }
            // original's own link is cleared before the map entry, and its CONTACT_REMOVED is
            // posted only if the map still held it.
            ostub.setSession(null, -1, false);
            if (contacts.remove(sn) != null) {
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Contact removed: ")
                            .append(original)
                            .append(" (")
                            .append(contacts.size())
                            .append(" contacts) - id=")
                            .append(xid)
                            .toString());
               }
               resetState();
               postEvent(bridge.createEvent(session,
                                            SessionEvent.CONTACT_REMOVED,
                                            original,
                                            seqNum));
            }
            sync.release(original);
            locks[0] = null;
            // The contact is already in this session: it moves from its own number to original's,
            // with no CONTACT_ADDED since it never left.
            if (old == session) {
               final int oldSeqNum = contact.getSeqNum();
               contacts.remove(new Integer(oldSeqNum));
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Contact removed: ")
                            .append(contact)
                            .append(" (")
                            .append(contacts.size())
                            .append(" contacts) - id=")
                            .append(xid)
                            .toString());
               }
               try {
                  contactBridge.getStub(contact).
                     setSession(session, seqNum, frozen);
               } catch (IllegalContactStateException ex) {
                  checkForDispose();
                  throw ex;
               }
               contacts.put(sn, contact);
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Contact added: ")
                            .append(contact)
                            .append(" (")
                            .append(contacts.size())
                            .append(" contacts) - id=")
                            .append(xid)
                            .toString());
               }
               resetState();
               return (seqNum);
            } else {
               if (old != null) {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("SessionStub.replaceContact().removeContact(")
                               .append(contact)
                               .append(") - id=")
                               .append(olds.xid)
                               .toString());
                  }
                  // Moving from another session in the tree: that session posts CONTACT_REMOVED
                  // with the contact's old number and is re-checked, as in addContact.
                  final int oldSeqNum = contact.getSeqNum();
                  if (olds.contacts.remove(new Integer(oldSeqNum)) != null) {
                     try {
                        contactBridge.getStub(contact).
                           setSession(session, seqNum, frozen);
                     } catch (IllegalContactStateException ex) {
                        checkForDispose();
                        throw ex;
                     } finally {
                        if (log.isEnabled(XDEBUG)) {
                           log.debug(XDEBUG,
                                     new StringBuffer()
                                     .append("Contact removed ")
                                     .append(contact)
                                     .append(" (")
                                     .append(olds.contacts.size())
                                     .append(" contacts) - id=")
                                     .append(olds.xid)
                                     .toString());
                        }
                        olds.resetState();
                        olds.postEvent(bridge.createEvent(olds.session,
                                                          SessionEvent.CONTACT_REMOVED,
                                                          contact,
                                                          oldSeqNum));
                        olds.checkForDispose();
                     }
                     sync.release(olds);
                     locks[3] = null;
                     contacts.put(sn, contact);
                     if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG,
                                  new StringBuffer()
                                  .append("Contact added: ")
                                  .append(contact)
                                  .append(" (")
                                  .append(contacts.size())
                                  .append(" contacts) - id=")
                                  .append(xid)
                                  .toString());
                     }
                     resetState();
                     postEvent(bridge.createEvent(session,
                                                  SessionEvent.CONTACT_ADDED,
                                                  contact,
                                                  seqNum));
                     return (seqNum);
                  }
                  sync.release(olds);
                  locks[3] = null;
               }
               try {
                  contactBridge.getStub(contact).setSession(session, seqNum, frozen);
               } catch (IllegalContactStateException ex) {
                  checkForDispose();
                  throw ex;
               }
               contacts.put(sn, contact);
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Contact added: ")
                            .append(contact)
                            .append(" (")
                            .append(contacts.size())
                            .append(" contacts) - id=")
                            .append(xid)
                            .toString());
               }
               resetState();
            }
            postEvent(bridge.createEvent(session,
                                         SessionEvent.CONTACT_ADDED,
                                         contact,
                                         seqNum));
            return (seqNum);
         } finally {
            sync.release(locks);
         }
      }
      
      /**
       * Detaches contact from this session. A contact in another session is left alone with no
       * exception, and a different contact under the same number is put back before the call
       * throws. An inactive contact is removed from the map but keeps its session link, gets no
       * event and causes an exception. An active one is unlinked, with any failure ignored, before
       * CONTACT_REMOVED is posted.
       */
      public void removeContact(final Contact contact)
         throws IllegalSessionStateException, IllegalContactStateException
      {
         if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                      new StringBuffer()
                      .append("SessionStub.removeContact(")
                      .append(contact)
                      .append(") - id=")
                      .append(xid)
                      .toString());
         }
         if (state == SESSION_DISPOSED) {
            throw new IllegalSessionStateException(session,
                                                   "session already disposed");
         }
         // Only the contact and this stub are locked, and the group is released in finally.
         final Object locks[] = {contact, this};
         try {
            sync.acquire(locks);
            if (state == SESSION_DISPOSED) {
               throw new IllegalSessionStateException(session,
                                                      "session already disposed");
            }
            if (contact.getSession() == session) {
               final int seqNum = contact.getSeqNum();
               final Integer sn = new Integer(seqNum);
               final Contact old = (Contact)contacts.remove(sn);
               if (old != contact) {
                  if (old != null) {
                     contacts.put(sn, old);
                  }
                  throw new IllegalContactStateException
                     (contact, null, "contact is not associated with the session");
               }
               resetState();
               if (!contact.isActive()) {
                  if (log.isEnabled(XDEBUG)) {
                     log.debug(XDEBUG,
                               new StringBuffer()
                               .append("Contact removed: ")
                               .append(contact)
                               .append(" (")
                               .append(contacts.size())
                               .append(" contacts) - id=")
                               .append(xid)
                               .toString());
                  }
                  checkForDispose();
                  throw new IllegalContactStateException
                     (contact, null, "contact is no longer active");
               }
               try {
                  contactBridge.getStub(contact).setSession(null, -1, false);
               } catch (final IllegalContactStateException ex) {
               }
               if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG,
                            new StringBuffer()
                            .append("Contact removed: ")
                            .append(contact)
                            .append(" (")
                            .append(contacts.size())
                            .append(" contacts) - id=")
                            .append(xid)
                            .toString());
               }
               postEvent(bridge.createEvent(session,
                                            SessionEvent.CONTACT_REMOVED,
                                            contact,
                                            seqNum));
               checkForDispose();
            }
         } finally {
            sync.release(locks);
         }
      }
   }
}
