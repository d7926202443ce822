package com.cisco.contact.impl;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.Semaphore;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;

import com.cisco.License.License;
import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.Group;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactInitializer;
import com.cisco.contact.ContactLoader;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.event.EventListener;
import com.cisco.event.EventQueue;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.session.SessionBridge;
import com.cisco.util.Collections;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.util.MultiLevelWeakHashMap;
import com.cisco.util.SerializableIterator;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.MIVR_CONTACT_MGR;

/**
 * The ContactManagerImpl object defines the runtime operations performed on a
 * <i>Contact</i> object.
 *
 * <ul>
 *   <li>creation of a <i>Contact</i> object,</li>
 *   <li>retrieval of a <i>Contact</i> object,</li>
 *   <li>loading and initialization of an existing <i>Contact</i> object,</li>
 *   <li>contact event distribution,</li>
 *   <li>management of system components that operate on a <i>Contact</i> object.</li>
 * </ul>
 */

public class ContactManagerImpl extends ContactManager
	implements Constants, Mnemonics {

    // used for setting the name of the generated threads
    static int deadlockId = 0;

    /**
     * Set only through newDeadlockThread; a detector whose thread is no longer this one stops at
     * its next check, so replacing it retires the old detector.
     */
    Thread deadlockThread = null;
    /**
     * Monitor the detector waits on while deadlockPeriod is negative; initConfig notifies it after
     * rereading the period so a paused detector can resume.
     */
    final Object deadlockLock = new Object();
    /**
     * Milliseconds allowed per monitor taken during one stub check; the timer delay is this times
     * the number of objects locked, e.g. 20000 times 4 objects gives 80000 ms.
     */
    long deadlockTimeout = 20000L;
    /**
     * Only stubs whose time is at least this many milliseconds old are checked.
     */
    long deadlockDuration = 600000L;
    /**
     * Milliseconds the detector sleeps between full passes; a negative value pauses detection.
     */
    long deadlockPeriod = 600000L;
    /**
     * When deadlockNum reaches this many, DeadlockTimeoutTask throws DeadlockError instead of
     * starting a replacement detector.
     */
    int deadlockCount = 10;
    /**
     * Number of stubs currently flagged deadlocked; state 6 is set while it is above zero and
     * state 2 when it drops back to zero.
     */
    int deadlockNum = 0;

    /**
     * Registered stubs keyed by Integer id; the detector scans these values and getContacts
     * iterates them.
     */
    final Map contactStubsById = Collections.synchronizedMap(new HashMap(25));
    /**
     * Stubs from defineStub, held weakly so unreferenced stubs can be collected, which frees their
     * id for reuse.
     */
    private final Map tempContactStubsById = Collections.synchronizedMap(new WeakHashMap(25));
    /**
     * Registered stubs keyed first by type, then by implementation id; stubs with a null implId
     * are left out.
     */
    private final MultiLevelMap contactStubsByImplId = Collections.synchronizedMultiLevelMap(new MultiLevelHashMap(25));
    /**
     * Weak counterpart of contactStubsByImplId for stubs made by defineStub.
     */
    private final MultiLevelMap tempContactStubsByImplId = Collections.synchronizedMultiLevelMap(new MultiLevelWeakHashMap(25));
    private final Set contactInitializers = Collections.synchronizedSet(new HashSet(25));
    private final Map contactLoaders = Collections.synchronizedMap(new HashMap(25));
    private final SubsystemApp subSystemApp;
    private final Services services;
    private final EventQueue eventQueue;
    final Log log;
    private final ConfigProperties config;

    private ContactBridge contactBridge = null;
    ChannelBridge channelBridge = null;
    private SessionBridge sessionBridge = null;
    private ApplicationBridge applicationBridge = null;

    private int state = 0;
    /**
     * Next candidate contact id; always kept in the range 0 to 65535.
     */
    private int nextContactId = 0;
    /**
     * Permit count is the licensed IVR port total, with negative license values treated as zero.
     */
    final Semaphore ivrPorts;
    final Semaphore asrPorts;
    /**
     * Null when the Nuance dialog channel class or its TYPE field cannot be loaded.
     */
    final String asrChannelType;
    /**
     * Runs DeadlockTimeoutTask timers on daemon threads made by the factory set in the
     * constructor.
     */
    final ClockDaemon clockDaemon;

    // hide the default constructor
    private ContactManagerImpl()
    {
        throw new RuntimeException("ContactManagerImpl() is not supported");
    }

    /**
     * Constructs the ContactManagerImpl object with the specified
     * Application and Services objects.
     * @param aSubsystemApp the specified Application object.
     * @param aConfig the configuration properties.
     * @param aServices the specified Services object.
     */
    public ContactManagerImpl(SubsystemApp aSubsystemApp, ConfigProperties aConfig, final Services aServices)
				throws SecurityException
    {
	// The log is set before resetState, which logs the state change.
	log = Log.getLog(new MIVR_CONTACT_MGR());
	subSystemApp = aSubsystemApp;
	// Runs before config and services are assigned, so resetState and the SubsystemApp callback
	// must not depend on them.
	resetState(WFSubsystem.STATE.INITIALIZING);

	config = aConfig;
	services = aServices;
	eventQueue = aServices.getEventQueue();
	clockDaemon = new ClockDaemon();
	((ThreadFactoryUser) clockDaemon).setThreadFactory(
		new ThreadFactory() {
		    // Used only to number thread names; this counter is not synchronized.
		    private int threadNum = 0;

		    public Thread newThread(Runnable command) {
			Thread t = new Thread(command, "ContactManagerImpl.clock.daemon-" + threadNum++);
			t.setDaemon(true);
			if (log.isEnabled(LogLevels.DEBUG)) {
			    log.debug("Creating new thread: "
				    + "Thread=" + t.getName());
			}
			return t;
		    }
		});

	License license = new License();
	int ivrnum = license.get("IVR_PORTS");
	int asrnum = license.get("NUANCE_ASR_PORTS");
	// A negative license value becomes zero permits rather than reaching the Semaphore
	// constructor.
	if (ivrnum < 0) ivrnum = 0;
	ivrPorts = new Semaphore(ivrnum);
	if (asrnum < 0) asrnum = 0;
	asrPorts = new Semaphore(asrnum);

	String type = null;
	try {
	    // Loaded by reflection so this class still works without the Nuance classes; LinkageError
	    // is caught along with Exception because a missing dependency may show up that way.
	    Class clazz = Class.forName("com.cisco.wf.subsystems.nuance.dc.NuanceDialogChannelType");
	    Field field = clazz.getField("TYPE");
	    type = (String) field.get(null);
	} catch (Exception e) {
	    log.log("INITIALIZATION_ERROR", new Object[] { e });
	} catch (LinkageError e) {
	    log.log("INITIALIZATION_ERROR", new Object[] { e });
	}
	asrChannelType = type;

	if (log.isEnabled(LogLevels.DEBUG)) {
 	    log.debug("Licensed number of IVR ports = " + ivrnum);
 	    log.debug("Licensed number of Nuance ASR ports = " + asrnum);
 	    log.debug("Nuance Dialog Channel Type = " + type);
	    log.debug("ContactManagerImpl is constructed");
	}

	// Overwrites the deadlock defaults above with configured values.
	initConfig();

	// Registers this manager last, once every field has been set.
	contactBridge = ContactManager.setManager(this);
    }

    /**
     * Starts a fresh detector and makes it current; any earlier detector sees it is no longer
     * deadlockThread and exits.
     */
    final void newDeadlockThread() {
	// Every detector gets its own lock, so a stuck detector's lock never blocks the new one.
	Object lock = new Object();
	Thread thread = new DeadlockDetector(this, lock);
	thread.setPriority(Thread.NORM_PRIORITY);
	thread.setDaemon(true);
	deadlockThread = thread;
	thread.start();

	if (log.isEnabled(LogLevels.DEBUG)) {
	    log.debug("Creating new thread: "
		    + "Thread=" + thread.getName());
	}
    }

    /**
     * Changes the state and notifies the SubsystemApp, doing nothing if the state is already
     * newState.
     */
    final void resetState(final int newState) {
	if (state != newState) {
	    // log is checked for null because the state can change before log is set.
	    if (log != null && log.isEnabled(LogLevels.DEBUG)) {
		log.debug(
		    "Contact Manager: "
		    + WFSubsystem.STATE.toString(state)
		    + " -> "
		    + WFSubsystem.STATE.toString(newState));
	    }
	    state = newState;
	    subSystemApp.resetState();
	}
    }

    /**
     * Reloads the deadlock detection settings from the configuration.
     */
    public void initConfig() {
	deadlockTimeout = ((com.cisco.util.ConfigProperties)config).getLongProperty("com.cisco.contact.deadlock.timeout");
	if (log.isEnabled(LogLevels.DEBUG)) {
	    log.debug("New contact deadlock timeout of " + deadlockTimeout + " msecs");
	}
	deadlockPeriod = ((com.cisco.util.ConfigProperties)config).getLongProperty("com.cisco.contact.deadlock.period");
	if (log.isEnabled(LogLevels.DEBUG)) {
	    log.debug("New contact deadlock period of " + deadlockPeriod + " msecs");
	}
	// Wakes a detector paused on a negative period so it rereads deadlockPeriod. Duration and
	// count are read after this point, so the woken detector may still see their old values for a
	// moment.
	synchronized (deadlockLock) {
	    deadlockLock.notifyAll();
	}
	deadlockDuration = ((com.cisco.util.ConfigProperties)config).getLongProperty("com.cisco.contact.deadlock.duration");
	if (log.isEnabled(LogLevels.DEBUG)) {
	    log.debug("New contact deadlock duration of " + deadlockDuration + " msecs");
	}
	deadlockCount = ((com.cisco.util.ConfigProperties)config).getIntProperty("com.cisco.contact.deadlock.count");
	if (log.isEnabled(LogLevels.DEBUG)) {
	    log.debug("New contact deadlock count of " + deadlockCount);
	}
    }

    /**
     * Return the Services object for the Workflow environment.
     */
    public final Services getServices() {
	return services;
    }

    /**
     * Return the state of the subsystem.
     */
    public final int getState() {
	return state;
    }

    /**
     * Return the ContactBridge object.
     */
    public final ContactBridge getContactBridge() {
        return contactBridge;
    }

    /**
     * Set the ChannelBridge object.
     */
    public final void setChannelBridge(ChannelBridge aChannelBridge) {
        channelBridge = aChannelBridge;
        // The state becomes 2 only once channel, session and application bridges are all set;
        // otherwise it is 6.
        if (sessionBridge != null && applicationBridge != null)
            resetState(WFSubsystem.STATE.IN_SERVICE);
        else
            resetState(WFSubsystem.STATE.PARTIAL_SERVICE);
    }

    /**
     * Set the SessionBridge object.
     */
    public final void setSessionBridge(SessionBridge aSessionBridge) {
        sessionBridge = aSessionBridge;
        if (channelBridge != null && applicationBridge != null)
            resetState(WFSubsystem.STATE.IN_SERVICE);
        else
            resetState(WFSubsystem.STATE.PARTIAL_SERVICE);
    }

    /**
     * Set the ApplicationBridge object.
     */
    public final void setApplicationBridge(ApplicationBridge anApplicationBridge) {
        applicationBridge = anApplicationBridge;
        if (sessionBridge != null && channelBridge != null)
            resetState(WFSubsystem.STATE.IN_SERVICE);
        else
            resetState(WFSubsystem.STATE.PARTIAL_SERVICE);
    }

    /**
     * Return the ChannelBridge object.
     */
    protected final ChannelBridge getChannelBridge() {
        return channelBridge;
    }

    /**
     * Return the SessionBridge object.
     */
    protected final SessionBridge getSessionBridge() {
        return sessionBridge;
    }

    /**
     * Return the ApplicationBridge object.
     */
    protected final ApplicationBridge getApplicationBridge() {
        return applicationBridge;
    }

    /**
     * Creates a new ContactStub object with the specified contact type and
     * contact implementation id.
     *
     * @param aContact the Contact object.
     * @param type the Contact type.
     * @param aImplId the implementation id of the Contact.
     * @param anApp the operating application that is associated to
     *          the ContactStub.
     * @param time the last modification time of this ContactStub.
     * @return a new ContactStubImpl object for the specified contact.
     * @throws IllegalArgumentException Maximun number of Contact (65535) has been exceed
     * @see ContactStubImpl#ContactStubImpl
     */
    public ContactStub defineStub(Contact aContact, String type,
                                 Object aImplId, Application anApp,
                                 long time)
	throws IllegalArgumentException
    {
        int loopCount;
        ContactStub newContactStub = null;
	boolean foundit;

	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter defineStub() for a Contact, type=" + type +
		      ", implId=" + ((aImplId == null) ? "null" : aImplId.toString()));
	}

	// Lock order is the impl-id map, then the id map, matching changeImplIdCache so the two cannot
	// deadlock against each other.
	synchronized(tempContactStubsByImplId) {
	    loopCount = 0;
	    foundit = false;
	    synchronized(tempContactStubsById) {
		// Probes at most 65536 ids, one full turn of the space, starting from nextContactId and
		// wrapping. For example, if 65535 is taken, the next try is 0.
		while (loopCount < 65536) {
		    if (!tempContactStubsById.containsKey(new Integer(nextContactId))) {
			foundit = true;
			break;
		    }
		    nextContactId = (nextContactId + 1) % 65536;
		    loopCount++;
		}

		// Every id from 0 to 65535 is held by a stub still reachable in tempContactStubsById.
		if (!foundit) {
		    log.log("CONTACT_CREATION_ERROR",
			    new Object[] { type, new Integer(nextContactId), aImplId, "Maximun number of Contact (65535) has been exceed" });
		    throw new IllegalArgumentException("Maximun number of Contact (65535) has been exceed");
		}

		newContactStub = new ContactStubImpl(aContact, this, nextContactId,
						     aImplId, type, time, eventQueue,
						     anApp, null, log);
		// Only the temporary weak maps are filled here; addContactStub later puts the stub in the
		// permanent maps.
		tempContactStubsById.put(new Integer(nextContactId), newContactStub);
		if (aImplId != null)
		    tempContactStubsByImplId.put(type, aImplId, newContactStub);

		// Moves past the id just given out, so ids go round in turn instead of reusing the lowest
		// free one.
		nextContactId = (nextContactId + 1) % 65536;
	    } // synchronized (tempContactStubs)
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		     "Leave defineStub(), a ContactStub has been created, type=" + type +
		      ", implId=" + ((aImplId == null) ? "null" : aImplId.toString()) +
		      ", id=" + newContactStub.getId());
	}
	
        return newContactStub;
    }

    /**
     * Creates a new ContactStub object with the specified contact type and
     * contact implementation id.
     *
     * @param aContact the Contact object.
     * @param type the Contact type.
     * @param aImplId the implementation id of the Contact.
     * @param anAppTask the operating ApplicationTask that is associated to
     *          the ContactStub.
     * @param time the last modification time of this ContactStub.
     * @return a new ContactStubImpl object for the specified contact.
     * @throws IllegalArgumentException Maximun number of Contact (65535) has been exceed
     * @see ContactStubImpl#ContactStubImpl
     */
    public ContactStub defineStub(Contact aContact, String type,
                                 Object aImplId, ApplicationTask anAppTask,
                                 long time)
    {
        int loopCount;
        ContactStub newContactStub = null;
	boolean foundit;

	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter defineStub() for a Contact, type=" + type +
		      ", implId=" + ((aImplId == null) ? "null" : aImplId.toString()));
	}

	// Same as the Application overload, except that the task's application and the task itself are
	// passed to the stub.
	synchronized(tempContactStubsByImplId) {
	    loopCount = 0;
	    foundit = false;
	    synchronized(tempContactStubsById) {
		while (loopCount < 65536) {
		    if (!tempContactStubsById.containsKey(new Integer(nextContactId))) {
			foundit = true;
			break;
		    }
		    nextContactId = (nextContactId + 1) % 65536;
		    loopCount++;
		}

		if (!foundit) {
		    log.log("CONTACT_CREATION_ERROR",
			    new Object[] { type, new Integer(nextContactId), aImplId, "Maximun number of Contact (65535) has been exceed" });
		    throw new IllegalArgumentException("Maximun number of Contact (65535) has been exceed");
		}

		newContactStub = new ContactStubImpl(aContact, this, nextContactId,
						     aImplId, type, time, eventQueue,
						     anAppTask.getApplication(), anAppTask, log);
		tempContactStubsById.put(new Integer(nextContactId), newContactStub);
		if (aImplId != null)
		    tempContactStubsByImplId.put(type, aImplId, newContactStub);

		nextContactId = (nextContactId + 1) % 65536;
	    } // synchronized (tempContactStubs)
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		     "Leave defineStub(), a ContactStub has been created, type=" + type +
		      ", implId=" + ((aImplId == null) ? "null" : aImplId.toString()) +
		      ", id=" + newContactStub.getId());
	}
	
        return newContactStub;
    }

    /**
     * Creates a Contact object with assigned channels during the specified timeout.
     *
     * A Contact object is created with and associated to a reserved group
     * of channel objects as specified by the specified ContactControlGroup
     * object.
     *
     * @param ctlGroup The ContactControlGroup object which defines the channel
     *			group reserved for the contact.
     * @param groups The Group objects which are to be reserved together
     *			with the ContactControlGroup object.
     * @param timeout the time in milliseconds to wait.
     * @return The created Contact object.
     * @throws ChannelExecutionException if unable to create a Contact object.
     * @throws MissingChannelException if unable to get necessary channels.
     */
    public Contact createContact(ContactControlGroup ctlGroup,
    				 Group[] groups, long timeout)
	throws InterruptedException, ApplicationException
    {
	// Fixed deadline, so the time spent creating the contact and its state comes out of the
	// channel wait.
	final long end = System.currentTimeMillis() + timeout;
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG, "Enter createContact()");
	}

	Contact.State cState;

	Contact aContact = null;
	// Serious VM errors and ApplicationException pass through unchanged; any other failure is
	// logged and wrapped in ChannelExecutionException.
	try {
	    aContact = contactBridge.createContactObject(ctlGroup);
	} catch (OutOfMemoryError e) {
	    throw e;
	} catch (StackOverflowError e) {
	    throw e;
	} catch (ThreadDeath e) {
	    throw e;
	} catch (ApplicationException e) {
	    throw e;
	} catch (Throwable t) {
	    log.log("CONTACT_CREATION_ERROR",
		    new Object[] { null, null, null, t });
	    throw new ChannelExecutionException("Create contact object failed", t);
	}

	// The control group is always put first in the group array, ahead of any caller groups.
	if (groups == null) {
	    groups = new Group[] { ctlGroup };
	} else {
	    Group[] newGrps = new Group[groups.length + 1];
	    System.arraycopy(groups, 0, newGrps, 1, groups.length);
	    newGrps[0] = ctlGroup;
	    groups = newGrps;
	}

	ContactStub aContactStub = contactBridge.getStub(aContact);

	try {
	    cState = contactBridge.createState(aContact, Contact.INITIATED);
	} catch (OutOfMemoryError e) {
	    throw e;
	} catch (StackOverflowError e) {
	    throw e;
	} catch (ThreadDeath e) {
	    throw e;
	} catch (Throwable t) {
	    log.log("CONTACT_CREATE_STATE_ERROR",
		    new Object[] { aContact, aContact.getContactClass().getName(),
				   aContact.getType(), new Integer(aContact.getId()), aContact.getImplId(), t });
	    // If the bridge cannot build the state, the plain INITIATED state is used so setState
	    // still gets a value.
	    cState = Contact.INITIATED;
	}

	aContactStub.setState(cState);

	aContactStub.setTask(ApplicationTask.currentTask());

	// What is left of the original timeout; it can be zero or negative if creating the contact
	// used it all up.
	timeout = end - System.currentTimeMillis();
	try {
	    Group.getIdleChannels(aContact, groups, timeout);
	} catch (DuplicateChannelException e) {
	    cState = new Contact.RejectedImpl(6);

	    try {
		cState = contactBridge.createState(aContact, cState);
	    } catch (OutOfMemoryError ex) {
		throw ex;
	    } catch (StackOverflowError ex) {
		throw ex;
	    } catch (ThreadDeath ex) {
		throw ex;
	    } catch (Throwable t) {
		log.log("CONTACT_CREATE_STATE_ERROR",
			new Object[] { aContact, aContact.getContactClass().getName(),
				       aContact.getType(), new Integer(aContact.getId()), aContact.getImplId(), t });
	    }

	    aContactStub.setState(cState);
	    log.log("CONTACT_CREATION_ERROR",
		    new Object[] { aContact.getType(),
				  new Integer(aContact.getId()),
				  aContact.getImplId(), e });
	    throw new MissingChannelException("unable to get channels", e);
	} catch (MissingChannelException e) {
	    // The state is set to rejected before the exception is rethrown, so the stub shows the
	    // failure.
	    cState = new Contact.RejectedImpl(6);

	    try {
		cState = contactBridge.createState(aContact, cState);
	    } catch (OutOfMemoryError ex) {
		throw ex;
	    } catch (StackOverflowError ex) {
		throw ex;
	    } catch (ThreadDeath ex) {
		throw ex;
	    } catch (Throwable t) {
		log.log("CONTACT_CREATE_STATE_ERROR",
			new Object[] { aContact, aContact.getContactClass().getName(),
				       aContact.getType(), new Integer(aContact.getId()), aContact.getImplId(), t });
	    }

	    aContactStub.setState(cState);
	    log.log("CONTACT_CREATION_ERROR",
		    new Object[] { aContact.getType(),
				  new Integer(aContact.getId()),
				  aContact.getImplId(), e });
	    throw e;
	} catch (InterruptedException e) {
	    // On interrupt the contact is marked rejected with a different code from the channel
	    // failures, and the InterruptedException is passed on.
	    cState = new Contact.RejectedImpl(4);

	    try {
		cState = contactBridge.createState(aContact, cState);
	    } catch (OutOfMemoryError ex) {
		throw ex;
	    } catch (StackOverflowError ex) {
		throw ex;
	    } catch (ThreadDeath ex) {
		throw ex;
	    } catch (Throwable t) {
		log.log("CONTACT_CREATE_STATE_ERROR",
			new Object[] { aContact, aContact.getContactClass().getName(),
				       aContact.getType(), new Integer(aContact.getId()), aContact.getImplId(), t });
	    }

	    aContactStub.setState(cState);
	    throw e;
	} catch (Throwable t) {
	    cState = new Contact.RejectedImpl(8);
	    try {
		cState = contactBridge.createState(aContact, cState);
	    } catch (OutOfMemoryError ex) {
		throw ex;
	    } catch (StackOverflowError ex) {
		throw ex;
	    } catch (ThreadDeath ex) {
		throw ex;
	    } catch (Throwable tt) {
		log.log("CONTACT_CREATE_STATE_ERROR",
			new Object[] { aContact, aContact.getContactClass().getName(),
				       aContact.getType(), new Integer(aContact.getId()), aContact.getImplId(), tt });
		// Tries createState a second time; if that also fails, the Throwable escapes this catch
		// and the MissingChannelException below is never thrown.
		cState = contactBridge.createState(aContact,
		    new Contact.RejectedImpl(8));
	    }

	    aContactStub.setState(cState);
	    log.log("CONTACT_CREATION_ERROR",
		    new Object[] { aContact.getType(),
				  new Integer(aContact.getId()),
				  aContact.getImplId(), t });
	    throw new MissingChannelException("unable to get channels", t);
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave createContact(), Id=" + aContact.getId() + ", type=" +
		      aContact.getType() + ", implId=" + ((aContact.getImplId() == null) ? "null" : aContact.getImplId().toString()));
	}

        return aContact;
    }

    /**
     * Gets the active Contact objects managed by this ContactManager object.
     *
     * @return An Iterator object containing all managed Contact objects.
     */
    public Iterator getContacts() {
	// A snapshot is taken under the map's lock, so iterating later does not race with add or
	// remove.
	synchronized(contactStubsById) {
	    return new SerializableIterator(
			new FilterIterator(
			    contactStubsById.values().iterator(),
			    new Filter() {
				public Object filter(Object o) {
				    return ((ContactStubImpl)o).getContact();
				}
			    }));
	}
    }

    /**
     * Returns the Contact object with the given Contact id.
     *
     * @param id The unique identifier of the Contact being sought.
     * @return the Contact object with the given unique identifier, or
     *			null if no such Contact object is active.
     */
    public Contact getContact(int id) {
	ContactStubImpl stub = (ContactStubImpl)contactStubsById.get(new Integer(id));
	return (stub == null) ? null : stub.getContact();
    }

    /**
     * Returns the Contact object given the Contact type and Contact
     * implementation id.
     *
     * @param type The Contact type of the Contact object being sought.
     * @param implId The Contact implementation id of the Contact
     *			object being sought.
     *
     * @return If the Contact object identified is active, returns
     *			the Contact object; otherwise, or if the type or
     *			implementation id is null, returns null.
     */
    public Contact getContact(String type, Object implId) {
	Contact aContact = null;
	ContactStubImpl aContactStub;
	ContactLoader aContactLoader = null;

	if (type == null || implId == null) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		log.debug("getContactByImplId(): Contact type or impl id is null");
	    }
	    return null;
	}

	// Only registered stubs are searched here; stubs that exist only through defineStub are not
	// found.
	aContactStub = (ContactStubImpl)contactStubsByImplId.get(type, implId);
	if (aContactStub != null) {
	    aContact = aContactStub.getContact();
	}
	return aContact;
    }

    /**
     * Adds a ContactStub object to the ContactManager.
     *
     * @param aContactStub The ContactStub object to add.
     *
     * @throws IllegalArgumentException if ContactStub is null.
     */
    protected void addContactStub(ContactStub aContactStub) {

	if (aContactStub == null) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		log.debug("addContactStub(): ContactStub is null");
	    }
	    throw new IllegalArgumentException("ContactStub is null");
	}

	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter addContactStub(), id=" + aContactStub.getId() +
		      ", type=" + aContactStub.getType() +
		      ", implId=" + ((aContactStub.getImplId() == null) ? "null" : aContactStub.getImplId().toString()));
	}

	Integer id = new Integer(aContactStub.getId());
	String type = aContactStub.getType();
	Object implId = aContactStub.getImplId();

	// The id entry is always added; the impl-id entry is added only when implId is not null.
	contactStubsById.put(id, aContactStub);
	if (implId != null) {
	    contactStubsByImplId.put(type, implId, aContactStub);
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave addContactStub(), id=" + aContactStub.getId() +
		      ", type=" + aContactStub.getType() +
		      ", implId=" + ((aContactStub.getImplId() == null) ? "null" : aContactStub.getImplId().toString()));
	}

    }

    /**
     * Removes a ContactStub object from the ContactManager.
     *
     * @param aContactStub The ContactStub object to remove.
     */
    protected void removeContactStub(ContactStub aContactStub) {
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter removeContactStub(), id=" + aContactStub.getId() +
		      ", type=" + aContactStub.getType() +
		      ", implId=" + ((aContactStub.getImplId() == null) ? "null" : aContactStub.getImplId().toString()));
	}

	Integer id = new Integer(aContactStub.getId());
	String type = aContactStub.getType();
	Object implId = aContactStub.getImplId();

	contactStubsById.remove(id);

	if (implId != null) {
	    // Removing a missing key is harmless, so calling this twice does no damage.
	    contactStubsByImplId.remove(type, implId);
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave removeContactStub(), id=" + aContactStub.getId() +
		      ", type=" + aContactStub.getType() +
		      ", implId=" + ((aContactStub.getImplId() == null) ? "null" : aContactStub.getImplId().toString()));
	}
    }

    /**
     * Changes the entry for this ContactStub object in the ContactManager
     * which was indexed by the old Contact implementation id.
     *
     * @param aContactStub The ContactStub object that the implId will change.
     * @param newImplId The new Contact implementation id.
     */
    protected void changeImplIdCache(ContactStub aContactStub, Object newImplId) {
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter changeImplIdCache(), id=" + aContactStub.getId() +
		      ", type=" + aContactStub.getType() +
		      ", old implId=" + ((aContactStub.getImplId() == null) ? "null" : aContactStub.getImplId().toString()) +
		      ", new implId=" + ((newImplId == null) ? "null" : newImplId.toString()));
	}
	String type = aContactStub.getType();
	Object oldImplId = aContactStub.getImplId();
	boolean inPermMap;

	// Nothing is done when the old and new ids are equal, including when both are null.
	if ((oldImplId == null) ? (newImplId == null) : oldImplId.equals(newImplId))
	    return;

	synchronized(tempContactStubsByImplId) {
	    synchronized(contactStubsById) {
		inPermMap = false;
		if (oldImplId != null) {
		    // The new id goes into the permanent map only if the old one was there, so stubs that
		    // were never registered stay out of it.
		    inPermMap = (contactStubsByImplId.remove(type, oldImplId) != null);
		    tempContactStubsByImplId.remove(type, oldImplId);
		}
		if (newImplId != null) {
		    if (inPermMap) contactStubsByImplId.put(type, newImplId, aContactStub);
		    tempContactStubsByImplId.put(type, newImplId, aContactStub);
		}
	    }
	}

	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave changeImplIdCache(), id=" + aContactStub.getId() +
		      ", type=" + aContactStub.getType() +
		      ", old implId=" + ((aContactStub.getImplId() == null) ? "null" : aContactStub.getImplId().toString()) +
		      ", new implId=" + ((newImplId == null) ? "null" : newImplId.toString()));
	}
    }

    /**
     * Adds an EventListener object for all instances of a Contact object
     * of the specified class.
     *
     * @param l The EventListener object to add.
     * @param contactClass The class of Contact objects.
     */
    public final void addListener(EventListener l, Class contactClass) {
	eventQueue.addEventListener(l, contactClass);
    }

    /**
     * Adds an EventListener object for a specified Contact object.
     *
     * @param l The EventListener object to add.
     * @param contactClass The class of Contact objects.
     * @param aContact The Contact object to listen to.
     */
    public final void addListener(EventListener l, Class contactClass,
			    Contact aContact) {
	eventQueue.addEventListener(l, contactClass, aContact);
    }

    /**
     * Removes an EventListener object for all instances of a
     * Contact object of the specified class.
     *
     * @param l The EventListener object to remove.
     * @param contactClass The class of Contact objects.
     */
    public final boolean removeListener(EventListener l, Class contactClass) {
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "removeListener(), Contact Class=" + contactClass.getName());
	}
	return eventQueue.removeEventListener(l, contactClass);
    }

    /**
     * Removes an EventListener object from a specified Contact object.
     *
     * @param l The EventListener object to remove.
     * @param contactClass The class of Contact objects.
     * @param aContact The Contact object the listener was added for.
     */
    public final boolean removeListener(EventListener l, Class contactClass,
				  Contact aContact) {
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "removeListener(), Contact Class=" + contactClass.getName());
	}
	return eventQueue.removeEventListener(l, contactClass, aContact);
    }

    /**
     * Adds a ContactInitializer object to this ContactManager.
     *
     * @param initializer The ContactInitializer object to add.
     */
    public void addInitializer(ContactInitializer initializer) {
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter addInitializer()");
	}

	if (!contactInitializers.add(initializer)) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		log.debug("addInitializer(): ContactInitializer is already in ContactManager");
	    }
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave addInitializer()");
	}
    }

    /**
     * Removes a ContactInitializer object from this ContactManager.
     *
     * @param initializer The ContactInitializer to remove.
     */
    public boolean removeInitializer(ContactInitializer initializer) {
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter removeInitializer()");
	}

	boolean result = true;
        // Returns false if the initializer was not present.
        if (!(result = contactInitializers.remove(initializer))) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		log.debug("removeInitializer(): ContactInitializer is not in ContactManager");
	    }
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave removeInitializer()");
	}

	return result;
    }

    /**
     * Gets the installed ContactInitializer objects.
     *
     * @return An Iterator which contains all ContactInitializer objects installed on this subsystem.
     */
    protected Iterator getContactInitializers() {
	synchronized(contactInitializers) {
	    return new SerializableIterator(contactInitializers.iterator());
	}
    }

    /**
     * Adds a ContactLoader object to this ContactManager by the
     * specified contact type, replacing any loader previously
     * installed for that type.
     *
     * @param type The contact type of the ContactLoader.
     * @param loader The ContactLoader object to add.
     */
    public void addLoader(String type, ContactLoader loader) {
	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter addLoader()");
	}

	if (contactLoaders.put(type, loader) != null) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		log.debug("addLoader(): An previously installed contact loader, type="
				  +
				  type +
				 ",  has be replaced.");
	    }
	}
        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave addLoader()");
	}
    }

    /**
     * Removes the specified ContactLoader object from this ContactManager.
     */
    public boolean removeLoader(ContactLoader loader)
    {
	boolean result = false;
	ContactLoader obj = null;

	if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Enter removeLoader()");
	}

	// Removes every type mapped to this loader, since one loader may be registered under several
	// types.
	for (Iterator i = contactLoaders.values().iterator(); i.hasNext();) {
	    if (((Object)(obj = (ContactLoader)i.next())).equals(loader)) {
		i.remove();
		result = true;
	    }
	}

        if (log.isEnabled(LogLevels.XDEBUG)) {
	    log.debug(LogLevels.XDEBUG,
		      "Leave removeLoader()");
	}

	return result;
    }
}
