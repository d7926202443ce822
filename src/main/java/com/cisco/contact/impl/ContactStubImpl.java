/*
 * Backs a single contact: it tracks the contact's state, its attached channels, its session and
 * its handled flag, and turns each change into a contact event. Every event goes through
 * postEvent, which first calls the registered synchronous listeners on the calling thread and then
 * puts the event on the shared event queue. Channels are stored one per channel base class. Real
 * dialog channels also take IVR permits, and ASR permits when their type matches, from the contact
 * manager; those permits are given back on removal, on a failed add, or when the contact reaches a
 * final state. The final-state event can be held back: listeners that do not ask for a delay get
 * it at once, and everyone else gets it when the contact is marked handled, when the pending
 * handled actions end, or when a timer fires. Almost all mutable state is guarded by the stub's
 * own monitor.
 */
package com.cisco.contact.impl;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAction;
import com.cisco.contact.ContactContext;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.ContactInitializer;
import com.cisco.contact.ContactStub;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.contact.SynchronousContactListener;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.NullDialogChannel;
import com.cisco.dialog.NullRTPDialogChannel;
import com.cisco.event.Event;
import com.cisco.event.EventBridge;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.EventQueue;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.session.SessionBridge;
import com.cisco.util.Collections;
import com.cisco.util.EmptyIterator;
import com.cisco.util.SerializableIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-contact runtime object behind a Contact. It is a Runnable so that setToFinalState can
 * schedule it on the manager's clock daemon, and run() then releases a final event that was held
 * back.
 */
public class ContactStubImpl implements ContactStub,Mnemonics,Runnable
{
	boolean deadlocked=false;
    /**
     * The public contact this stub serves. It is the source of every event created here and the
     * object handed to listeners, channels and bridges.
     */
    private final Contact contact;
    /**
     * Filled in lazily by getContactClass() and reused after that.
     */
    private Class contactClass=null;
    private final ContactManagerImpl contactMgrImpl;
    private final int contactId;
    /**
     * Not final, because setImplId replaces it and also updates the manager's id cache.
     */
    private Object contactImplId;
    private final String contactType;
    private final long createTime;
    /**
     * Null until the first setState with an Initiated or Received state. setState uses that null
     * to allow the initial transition only once.
     */
    private Contact.State state;
    private Application application = null;
    /**
     * When non-null, getApplication() asks this task for the application, and events and the
     * application bridge register the contact under it.
     */
    private ApplicationTask applicationTask = null;
    private Session session;
    /**
     * Sequence number that goes with session; -1 whenever there is no session.
     */
    private int seqNum;
    private boolean frozen;
    /**
     * Set to true for a Received initial state and to false for Initiated, in
     * setToInitiatedReceived.
     */
    private boolean isInbound;
    /**
     * Becomes true at most once, in setHandled(), and is never reset. While it is false, the
     * final-state event may be held back.
     */
    private boolean isHandled=false;
    /**
     * Number of setHandled(ContactAction) calls that started before the contact was handled and
     * have not yet finished. While it is above zero and the contact is unhandled, the final event
     * waits.
     */
    private int pendingSetHandledActions=0;
    /**
     * Final-state event that was created but not yet posted to all listeners and the queue. It is
     * non-null only from a delaying setToFinalState until run(), setHandled() or
     * setHandled(ContactAction) delivers it.
     */
    private ContactEvent finalEvent=null;
    /**
     * Id returned by clockDaemon.executeAfterDelay. It is non-null while run() is scheduled, is
     * used by setHandled() to cancel the timer, and is set back to null when run() starts.
     */
    private Object timerId=null;
    /**
     * True while this contact holds one permit from contactMgrImpl.ivrPorts. asrPort is only ever
     * set to true together with an IVR permit, and is released along with it.
     */
    private boolean ivrPort=false;
    private boolean asrPort=false;
    /**
     * Aborted state recorded by aborting(). While it is set, any later setState to an inactive
     * state is replaced by this state, and setToFinalState clears it.
     */
    private Contact.State abortState=null;
    
    private final ContactContext contactContext;
    private final EventQueue eventQueue;
    private final Log log ;
    private final ChannelBridge channelBridge;
    private final SessionBridge sessionBridge;
    private final ApplicationBridge applicationBridge;
    /**
     * Maps a channel's base class, as reported by its ChannelStub, to the channel, so the contact
     * holds at most one channel per base class. The map is synchronized, but compound checks run
     * under this stub's lock as well.
     */
    private final Map channelsByClass=Collections.synchronizedMap(new HashMap(8));
    /**
     * Listeners registered through addChannel. They are dispatched by postEvent and
     * postFinalEvent, and cleared once the final event has been posted.
     */
    private Set syncContactListeners = new HashSet(8);

    /**
     * Used only to call one listener at a time with eventMap, so that no listener lookup takes
     * place.
     */
    private final EventBridge eventBridge = new EventBridge(); // context of calling contact listeners.

    /**
     * Non-null only during a dispatch loop in postEvent or postFinalEvent. It marks re-entrant
     * calls, and eventMap uses it to remove the listener that is currently being called.
     */
    Iterator syncListenersIterator = null;
    /**
     * Listener currently being called by the dispatch loop, or null outside of dispatch.
     */
    EventListener clistener = null;
    /**
     * FIFO of events posted re-entrantly (setSession during a dispatch). The outer postEvent
     * drains it after it finishes its own event.
     */
    private final List pendingEvents = new LinkedList();

    /** Map to pass to event dispatch method to prevent finding a listener. */
    private final EventListenerMap eventMap = new EventListenerMap()
    {
       public void add(EventListener listener, Class event)
       {
       }

       public void add(EventListener listener, Class event, Object source)
       {
       }

       // Succeeds only for the listener being called right now. It removes that listener through
       // the live iterator, so the HashSet is not changed behind the iterator's back; any other
       // listener, or a call outside dispatch, returns false.
       public boolean remove(EventListener listener)
       {
          synchronized(ContactStubImpl.this)
          {
            // Called by a synchronous listener to remove itself as a listener
            if ((syncListenersIterator != null) && (listener == clistener))
            {
                syncListenersIterator.remove(); // remove "clistener" from syncContactListeners
                return true;
            }
            else
                return false;
          }
       }

       // The event class is ignored; removal works the same way as remove(listener).
       public boolean remove(EventListener listener, Class event)
       {
          return remove(listener);
       }

       // Source and event class are ignored; removal works the same way as remove(listener).
       public boolean remove(EventListener listener, Class event, Object source)
       {
          return remove(listener);
       }

       // Ignores source and removes whichever listener is currently being called. Outside dispatch
       // there is nothing to remove and it returns false.
       public boolean removeAll(Object source)
       {
          synchronized(ContactStubImpl.this)
          {
            if (syncListenersIterator != null)
            {
                // this is called by a Listener calling removeContactListener
                syncListenersIterator.remove(); // remove "clistener" from syncContactListeners
                return true;
            }
            else
                return false;
          }
       }

       public boolean removeAll(Class event, Object source)
       {
          return removeAll(source);
       }

       protected Iterator get(Event event)
       {
          // Empty, so the dispatch never finds other listeners through this map.
          return EmptyIterator.iterator;
       }
    };
    
    
    /**
     * constructor of ContactStubImpl
     *
     */
    protected ContactStubImpl(Contact       aContact, 
                              ContactManagerImpl aContactMgrImpl,
                              int          aContactId,
                              Object       anImplId,
                              String       aType,
                              long         time,
                              EventQueue   anEventQueue,
                              Application  anApplication,
                              ApplicationTask  anApplicationTask,
                              Log aLog)
    {
        // Stores the arguments only. The state stays null until setState gives an initial state,
        // so the contact is not yet active and is not registered with the manager.
        createTime = time;
        contact = aContact;
        contactMgrImpl = aContactMgrImpl;
        contactId = aContactId;
        contactImplId = anImplId;
        contactType = aType;
        eventQueue = anEventQueue;
        application = anApplication;
        applicationTask = anApplicationTask;
        session = null;
        // -1 goes with the null session, the same pair that setSession(null, ...) sets.
        seqNum = -1;
        // The bridges are taken from the manager once and reused for every channel, session and
        // application call.
        channelBridge = aContactMgrImpl.getChannelBridge();
        sessionBridge = aContactMgrImpl.getSessionBridge();
        applicationBridge = aContactMgrImpl.getApplicationBridge();
        // Context handed out through getContext(). It delegates to this stub, so code that holds
        // the context can read and set the private handled flag and the ids.
        contactContext = new ContactContextImpl()
            {
               public boolean isHandled()
                  {
                     return ContactStubImpl.this.isHandled();
                  } 
               public void setHandled()
                  {
                     ContactStubImpl.this.setHandled();
                  }
               public Object setHandled(ContactAction action)
                  throws ApplicationException
                  {
                     return ContactStubImpl.this.setHandled(action);
                  }
               public final int getId()
                  {
                      return ContactStubImpl.this.getId();
                  }
              public final Object    getImplId()
                  {
                      return ContactStubImpl.this.getImplId();
                  }
            };
        log = aLog;
        if (log.isEnabled(LogLevels.DEBUG))
        {
            log.debug("ContactStubImpl is constructed, id="+aContactId+",type="+aType+",impl id="+anImplId);
        }        
    }
    
    /**
     * getChannelIterator() returns an iterator of all channels in the contact
     *
     */
    Iterator getChannels()
    {
        // The wrapper is built under the map's own monitor. Iterating it afterwards happens
        // outside any lock, so callers see the live values view.
        Iterator ret = null;
        synchronized(channelsByClass)
        {
            ret = new SerializableIterator(channelsByClass.values().iterator());
        }
        return ret;
    }
    
    /**
     * getContact() returns the contact object
     *
     */
    protected final Contact getContact()
    {
        return contact;
    }    

    public final int getId()
    {
        return contactId;
    }

    /**
     * getContactClass() returns the class of a special contact e.g. DialogContact,
     * i.e. the class in the contact's hierarchy directly below Contact
     *
     */
    public Class getContactClass()
    {
        // Walks up the contact's class chain and stops at the class whose direct superclass is
        // Contact. For example, with C extends B and B extends Contact, the first step moves from
        // C to B, B's superclass is Contact, and B is cached and returned.
        if(contactClass==null)
        {
            Class aClass = contact.getClass();
            Class superClazz = aClass.getSuperclass();
            while( superClazz != Contact.class ) 
            {
                aClass = superClazz; 
                superClazz = aClass.getSuperclass();
            } 
            contactClass = aClass;
            if (log.isEnabled(LogLevels.XDEBUG))
            {
                log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":getContactClass() returns "+contactClass.getName());
            }
        }
        return contactClass;
    }

    /**
     * getType() returns the type of the contact. The type is assigned at contact creation
     * and can't be changed later. 
     *
     */
    public final String getType()
    {
        return contactType;
    }

    /**
     * getImplId() returns the implementation defined ID of the contact.
     *
     */
    public final Object  getImplId()
    {
        return contactImplId;
    }

    /**
     * setImplId() sets the implementation defined ID of the contact
     *
     */
    public void setImplId ( Object implId ) throws IllegalArgumentException
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":"+"Enter setImplId()");
        }
        // The manager's id cache is updated under this lock before the field changes. That happens
        // on every call, even when the id is the same.
        synchronized(this)
        {
            // update the contact ID cache in contact manager
            contactMgrImpl.changeImplIdCache(this, implId);
            
            Object lastImplId = contactImplId;
            
            contactImplId = implId;
            
            // Null-safe inequality test. The event goes out only for a real change: null to "x" or
            // "x" to "y" post, null to null or "x" to an equal "x" do not.
            if( (implId != null) ? !implId.equals(lastImplId) : lastImplId != null)
            {
                try
                {
                    // The event carries the previous impl id, lastImplId, so listeners can relate
                    // it to the old key. It is built with event code 4105 and detail 0.
                    ContactEvent cEvent =
                        contactMgrImpl.getContactBridge().
                            createEvent(contact, 
                                          4105, 
                                          0, 
                                          null,
                                          applicationTask,
                                          null,
                                          lastImplId,
                                          getSession(),
                                          getSeqNum());
            
                    postEvent(cEvent);
                }
                catch(OutOfMemoryError e)
                {
                    // Fatal errors are rethrown. Any other throwable from building or posting the
                    // event is only logged, so the new id stays in place.
                    throw e;
                }                
                catch(ThreadDeath e)
                {
                    throw e;
                }                
                catch(StackOverflowError e)
                {
                    throw e;
                }                
                catch(Throwable t)
                {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, 
                                          getContactClass().getName(), 
                                          contactType, 
                                          new Integer(contactId),
                                          contactImplId,
                                          t});
                } 
            }
        }        
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":"+"Leave setImplId()");
        }
    }
    
    /**
     * getTime() returns the creation time of the contact
     *
     */
    public final long getTime()
    {
        return createTime;
    }

    /**
     * getState() returns the current state of the contact
     *
     */
    public final Contact.State getState()
    {
        return state;
    }
    
    /**
     * isInbound() returns the inbound/outbound setting of the contact
     *
     */
    public final boolean isInbound()
    {
        return isInbound;
    }
    
    /**
     * setToInitiatedReceived() sets the state of the Contact to be Initiated or Received.
     *
     */
    private void setToInitiatedReceived(Contact.State newState)
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter setToInitiatedReceived(), old state="+(state==null?"null":state.toString())+", new state="+(newState==null?"null":newState.toString()));
        }
        synchronized(this)
        {
            // The state is assigned before the event is built, so listeners called inside
            // postEvent already see the new state.
            state = newState;
            
            // Received marks the contact inbound. Any other initial state, in practice Initiated,
            // marks it outbound.
            if(newState instanceof Contact.Received) {
                isInbound=true;
            } else {
                isInbound=false;
            }
            ContactEvent cEvent=null;
            try
            {
                // The state event is posted first. The task event and application registration
                // below come after it, in that order.
                cEvent = contactMgrImpl.getContactBridge().createEvent(contact, newState);
                postEvent(cEvent);
            }
            catch(OutOfMemoryError e)
            {
                throw e;
            }                
            catch(ThreadDeath e)
            {
                throw e;
            }                
            catch(StackOverflowError e)
            {
                throw e;
            }                
            catch(Throwable t)
            {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                        new Object[] {contact, 
                                        getContactClass().getName(), 
                                        contactType, 
                                        new Integer(contactId),
                                        contactImplId,
                                        t});
            } 
            // Only when a task was given at construction or by setTask before the first state. The
            // contact then gets event code 4097 and is added to that task through the application
            // bridge.
            if(applicationTask!=null)
            {
                try
                {
                    cEvent = contactMgrImpl.getContactBridge().
                                createEvent(contact, 
                                        4097, 
                                        0, 
                                        null,
                                        applicationTask,
                                        null,
                                        getImplId(),
                                        getSession(),
                                        getSeqNum());
                    postEvent(cEvent);
                }
                catch(OutOfMemoryError e)
                {
                    throw e;
                }                
                catch(ThreadDeath e)
                {
                    throw e;
                }                
                catch(StackOverflowError e)
                {
                    throw e;
                }                
                catch(Throwable t)
                {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                                new Object[] {contact,
                                    getContactClass().getName(),
                                    contactType,
                                    new Integer(contactId),
                                    contactImplId,
                                    t});
                } 
                applicationBridge.addContact(applicationTask, contact);
            }        
        }
        
        // Initializers run outside the stub lock. A throwable from one of them ends the loop, so
        // the later initializers are skipped, and it is logged. The contact is still registered
        // with the manager afterwards.
        Iterator contactInitIterator = contactMgrImpl.getContactInitializers();
        try
        {
            while(contactInitIterator.hasNext())
            {
                ContactInitializer conInit = (ContactInitializer) contactInitIterator.next();
                conInit.init(contact);
            }
        }
        catch(ThreadDeath e)
        {
            throw e;
        }                
        catch(OutOfMemoryError e)
        {
            throw e;
        }                
        catch(StackOverflowError e)
        {
            throw e;
        }                
        catch(Throwable t)
        {
            log.log("CONTACT_RUN_INIT_ERROR",
                        new Object[] {contact,
                                getContactClass().getName(),
                                contactType,
                                new Integer(contactId),
                                contactImplId,
                                t});
        }
        
        //register the contact with the contact manager
        contactMgrImpl.addContactStub(this);
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setToInitiatedReceived(), new state="+newState.toString());
        }
    }
    
    /**
     * setToAccepted() sets the state of the Contact to be Accepted
     *
     */
    private void setToAccepted(Contact.State newState)
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter setToAccepted(), old state="+(state==null?"null":state.toString())+", new state="+(newState==null?"null":newState.toString()));
        }
        synchronized(this)
        {
            // No bookkeeping beyond the new state and its event: channels, listeners and the
            // session stay unchanged.
            state = newState;
            try
            {
                ContactEvent cEvent;
                cEvent = contactMgrImpl.getContactBridge().createEvent(contact, newState);
                postEvent(cEvent);
            }
            catch(ThreadDeath e)
            {
                throw e;
            }                
            catch(OutOfMemoryError e)
            {
                throw e;
            }                
            catch(StackOverflowError e)
            {
                throw e;
            }                
            catch(Throwable t)
            {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact,
                                getContactClass().getName(),
                                contactType,
                                new Integer(contactId),
                                contactImplId,
                                t});
            } 
        }
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setToAccepted(), new state="+newState.toString());
        }
    }

    /**
     * setToFinalState() sets the state of the Contact to be the final state
     *
     */
    private void setToFinalState(Contact.State newState)
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter setToFinalState(), old state="+(state==null?"null":state.toString())+", new state="+(newState==null?"null":newState.toString()));
        }
        synchronized(this)
        {
            // Reaching a final state uses up any recorded abort state, so isAborting() turns false
            // from here on.
            state = newState;
            if(abortState!=null)
                abortState=null;
            Channel ch;
            ChannelStub chStub;
            Iterator channelInterator = channelsByClass.values().iterator();
            ContactInactiveException ex=null;
            boolean aborting=false;
            // Each attached channel's stub gets notifyIdle with an exception that explains why the
            // contact went inactive. For Rejected and Aborted, the exception wraps the cause held
            // by the state implementation.
            while(channelInterator.hasNext())
            {
                ch=(Channel)channelInterator.next();
    
                //notify all channels of the inactive contact state.
                if(newState instanceof Contact.Rejected)
                {
                    ex = new ContactInactiveException(contact, ch, "Contact is in Rejected state", ((Contact.RejectedImpl)newState).getException());
                }
                else if(newState instanceof Contact.Aborted)
                {
                	// Marks this as an abort. An aborting contact skips the timeout-based delay of
                	// the final event further down.
                	aborting=true;
                    ex = new ContactInactiveException(contact, ch, "Contact is in Aborted state", ((Contact.AbortedImpl)newState).getException());
                }
                else if(newState instanceof Contact.Terminated || newState instanceof Contact.Connected)
                {
                    ex = new ContactInactiveException(contact, ch, "Contact is in Terminated/Connected state");
                }
                chStub = channelBridge.getStub(ch);
                
                chStub.notifyIdle(ex);  
            }
            
            // Release IVR and ASR ports
            if (ivrPort)
            {
                // The permit release and the logged count happen under the permit object's
                // monitor. In every shown path this stub's lock is taken before that monitor.
                synchronized (contactMgrImpl.ivrPorts) {
                    contactMgrImpl.ivrPorts.release();
                    if (log.isEnabled(LogLevels.DEBUG)) log.debug("IVR port released by contact #" + contactId +
                                                                  " - available = " + contactMgrImpl.ivrPorts.permits());
                }
                ivrPort = false;
                // An ASR permit is only checked inside the IVR branch, because addChannel and
                // addChannels take one only after an IVR permit.
                if (asrPort) {
                    synchronized (contactMgrImpl.asrPorts) {
                        contactMgrImpl.asrPorts.release();
                        if (log.isEnabled(LogLevels.DEBUG)) log.debug("ASR port released by contact #" + contactId +
                                                                      " - available = " + contactMgrImpl.asrPorts.permits());
                    }
                    asrPort = false;
                }
            }
            
            // The channels are dropped before the manager and the application task forget the
            // contact. The final event is built afterwards.
            channelsByClass.clear();
            // Remove from ContactManagerImpl
            contactMgrImpl.removeContactStub(this);
            
            if(applicationTask!=null)
                applicationBridge.removeContact(applicationTask, contact);
            ContactEvent cEvent = null;
            try
            {
                // If the event cannot be built, cEvent stays null. postEvent and postFinalEvent
                // then return at once, and nothing is delivered.
                cEvent = contactMgrImpl.getContactBridge().createEvent(contact, newState);
            }                
            catch(OutOfMemoryError e)
            {
                throw e;
            }                
            catch(ThreadDeath e)
            {
                throw e;
            }                
            catch(StackOverflowError e)
            {
                throw e;
            }                
            catch(Throwable t)
            {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact,
                                getContactClass().getName(),
                                contactType,
                                new Integer(contactId),
                                contactImplId,
                                t});
            } 
            
            long timeout;
            // First case: the contact is unhandled, it is not an abort, and the application has a
            // positive contact timeout. Listeners that do not ask for a delay get the event now,
            // it is kept in finalEvent, and run() is scheduled. For example, a timeout of 30000
            // posts it 30 s later unless setHandled() comes first.
            if( (!isHandled) && (!aborting) &&
                ((timeout=applicationBridge.getContactTimeout(application)) > 0))
            {
                postFinalEvent(cEvent);
                if (log.isEnabled(LogLevels.XDEBUG))
                    log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Delaying posting of final event for "+timeout+" msecs");
                finalEvent = cEvent;
                // Runs this stub's run() on the manager's clock daemon after timeout milliseconds.
                // The returned id lets setHandled() cancel it.
                timerId = contactMgrImpl.clockDaemon.executeAfterDelay(timeout, this);
            }
            else if((!isHandled) &&
                    (pendingSetHandledActions > 0))
            {
                // Second case: the contact is unhandled and no timer applies, but
                // setHandled(ContactAction) calls are still running. The event is kept until the
                // last of them finishes or one of them marks the contact handled.
                postFinalEvent(cEvent);
                if (log.isEnabled(LogLevels.XDEBUG))
                    log.debug(LogLevels.XDEBUG,"Contact-" + contactId+":We have "+pendingSetHandledActions+" pending setHandled(ContactAction) that wants a shot at it");
                // we'll do handled action in setHandled()
                finalEvent = cEvent;
            }
            else
            {
                // Otherwise, for example when the contact is already handled or an abort with no
                // pending actions, all listeners and the queue get the event now. The listener set
                // is then cleared, because no further events follow.
                postEvent(cEvent);
                syncContactListeners.clear();
            }            
        }
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setToFinalState(), new state="+newState.toString());
        }
    }
    
    /**
     * run() is for waking up from the timeout; and the transition to the final state
     *
     */
    public void run()
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter clockDaemon.run()");
        }
        synchronized(this)
        {
            // The timer has fired, so there is nothing left for setHandled() to cancel.
            timerId=null;
            if(finalEvent!=null)
            {
                // Still-running handled actions keep the event held back. Their finally block in
                // setHandled(ContactAction) posts it once the count drops to zero.
                if((!isHandled)&&(pendingSetHandledActions>0))
                {
                    if (log.isEnabled(LogLevels.XDEBUG))
                        log.debug(LogLevels.XDEBUG,"Contact-" + contactId+":We still have "+pendingSetHandledActions+" pending setHandled(ContactAction) that wants a shot at it");
                }
                else
                {
                    // Full delivery to the remaining listeners and the queue. After that the stub
                    // drops the held event and all listeners.
                    postEvent(finalEvent);
                    finalEvent=null;
                    syncContactListeners.clear();
                }
            }
        }
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave clockDaemon.run()");
        }
    }

    /**
     * setState() sets the state of the Contact and throws exception if not valid 
     *
     */
    public void setState(Contact.State newState)
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter setState(), old state="+(state==null?"null":state.toString())+", new state="+(newState==null?"null":newState.toString()));
        }
        // Set before the final transition is attempted, so the session is detached in finally even
        // if setToFinalState throws.
        boolean changedToFinal=false;
        try
        {
            synchronized(this)
            {
                // After aborting(), any request for an inactive state, for example Terminated, is
                // turned into the recorded Aborted state. Active requests fall through to the
                // normal checks.
                if((abortState!=null) && !Contact.isActive(newState))
                {
                    newState=abortState;
                    changedToFinal=true;
                    setToFinalState(newState);
                }
                else if((newState instanceof Contact.Initiated) || (newState instanceof Contact.Received))
                {
                    // An initial state is allowed only once, while state is still null. A second
                    // Initiated or Received is logged and rejected with IllegalArgumentException.
                    if(state!=null)
                    {
                        log.log("CONTACT_SETSTATE_ERROR",
                                    new Object[] {contact,
                                        getContactClass().getName(),
                                        contactType,
                                        new Integer(contactId),
                                        contactImplId,
                                        "Invalid original state when contact set to initial state"});
                        throw new IllegalArgumentException("Invalid original state when contact set to initial state");
                    }
                    else
                        setToInitiatedReceived(newState);
                }
                else if(!contact.isActive())
                {
                    // Once the contact is inactive, no more transitions are accepted: Accepted or
                    // a final state after a final state throws.
                    log.log("CONTACT_SETSTATE_ERROR",
                                new Object[] {contact,
                                    getContactClass().getName(),
                                    contactType,
                                    new Integer(contactId),
                                    contactImplId,
                                    "Invalid original state, the contact is inactive"});
                    throw new IllegalArgumentException("Invalid original state, the contact is inactive");
                }
                else if(newState instanceof Contact.Accepted)
                {
                    // Accepted only records the state and posts its event.
                    setToAccepted(newState);
                }
                else if(newState instanceof Contact.Terminated || newState instanceof Contact.Connected ||
                        newState instanceof Contact.Rejected || newState instanceof Contact.Aborted)
                {
                    // A state of any other type that is still active passes every test here and
                    // leaves state unchanged.
                    changedToFinal=true;
                    setToFinalState(newState);
                }
            }
        }
        finally
        {
        	// The session is detached outside the stub lock and only after a final transition.
        	if(changedToFinal)
        		clearSession();
	        if (log.isEnabled(LogLevels.XDEBUG))
	        {
	            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setState(), new state="+newState.toString());
	        }
        }
    }

    /**
     * get parent application
     *
     */
    public final Application getApplication()
    {
        // Reads the field once into a local, so a concurrent setTask cannot make the null check
        // and the call see different tasks.
        ApplicationTask task = applicationTask;
        if (task != null)
            return task.getApplication();
        else
            return application;
    }
    
    /**
     * getTask() returns parent application task
     *
     */
    public final ApplicationTask   getTask()
    {
        return applicationTask;
    }

    /**
     * setTask() sets the parent application task
     *
     */
    public void setTask(    ApplicationTask    task)
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter setTask()");
        }
        // A null task is ignored, so setTask can never clear the task.
        if(task==null)
            return;
            
        synchronized(this)
        {
            // A contact that has started and is no longer active keeps its task.
            if(state!=null && !contact.isActive())
                return;
                
            // Setting the same task again has no effect and posts no event.
            if(task==applicationTask)
                return;
        
            // The contact is moved: it is removed from the old task's registration before the new
            // one is recorded.
            if(applicationTask!=null)
                applicationBridge.removeContact(applicationTask, contact);
            applicationTask = task;
            application = task.getApplication();
            // Before the first state, nothing is posted or registered here, because
            // setToInitiatedReceived does both for whatever task is set at that point.
            if (state != null)
            {
                try
                {
                    ContactEvent cEvent =
                        contactMgrImpl.getContactBridge().
                            createEvent(contact, 
                                        4097, 
                                        0, 
                                        null,
                                        task,
                                        null,
                                        getImplId(),
                                        getSession(),
                                        getSeqNum());
                    postEvent(cEvent);
                }
                catch(OutOfMemoryError e)
                {
                    throw e;
                }                
                catch(ThreadDeath e)
                {
                    throw e;
                }                
                catch(StackOverflowError e)
                {
                    throw e;
                }                
                catch(Throwable t)
                {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, 
                                          getContactClass().getName(), 
                                          contactType, 
                                          new Integer(contactId),
                                          contactImplId,
                                          t});
                }
                applicationBridge.addContact(task, contact);
            }
        }        
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setTask()");
        }
    }
    
    /**
     * isHandled() returns whether the contact has been marked as handled
     *
     */
    private final boolean isHandled()
    {
        return isHandled;
    }
    
    /**
     * setHandled() marks the contact as handled and posts a pending final event
     *
     */    
    private void setHandled()
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter setHandled()");
        }
        synchronized(this)
        {
            try
            {
                // An abort in progress blocks marking the contact handled. The finally block below
                // still runs.
                if(abortState!=null)
                {
                    if (log.isEnabled(LogLevels.XDEBUG))
                    {
                        log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setHandled(), abortState=null");
                    }
                }
                else if(state instanceof Contact.Aborted)
                {
                    if (log.isEnabled(LogLevels.XDEBUG))
                    {
                        log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setHandled(), state is Aborted.");
                    }   
                }
                else if((!contact.isActive()) && (finalEvent==null))
                {
                    // The contact is inactive and its final event was already delivered, so being
                    // handled no longer matters.
                    if (log.isEnabled(LogLevels.XDEBUG))
                    {
                        log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setHandled(), state is not Active and the final event was posted.");
                    }   
                }
                else
                {                  
                    // The handled event, code 4096, is posted at most once. Repeated calls only go
                    // on to the finally logic.
                    if(!isHandled)
                    {
                        isHandled=true;
                        if (log.isEnabled(LogLevels.XDEBUG))
                            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+": isHandled=true");
                        try
                        {
                            ContactEvent cEvent = contactMgrImpl.getContactBridge().
                                                                    createEvent(contact, 
                                                                                4096, 
                                                                                0, 
                                                                                null,
                                                                                applicationTask,
                                                                                null,
                                                                                getImplId(),
                                                                                getSession(),
                                                                                getSeqNum());
                            postEvent(cEvent);
                        }
                        catch(OutOfMemoryError e)
                        {
                            throw e;
                        }                
                        catch(ThreadDeath e)
                        {
                            throw e;
                        }                
                        catch(StackOverflowError e)
                        {
                            throw e;
                        }                
                        catch(Throwable t)
                        {
                            log.log("CONTACT_CREATE_EVENT_ERROR",
                                    new Object[] {contact, 
                                                  getContactClass().getName(), 
                                                  contactType, 
                                                  new Integer(contactId),
                                                  contactImplId,
                                                  t});
                        } 
                    }
                    
                }
            }
            finally
            {
                // The finally block runs for every branch above. Any held-back final event is
                // released now, its timer cancelled so run() does not act later, and the listeners
                // dropped.
                if(finalEvent!=null)
                {
                    // ClockDaemon.cancel takes the id returned by executeAfterDelay.
                    if(timerId!=null)
                        ClockDaemon.cancel(timerId);
                    postEvent(finalEvent);
                    finalEvent=null;
                    syncContactListeners.clear();
                }
                // pending setHandled(ContactAction) calls no longer hold back the final event
                pendingSetHandledActions=0;
                if (log.isEnabled(LogLevels.XDEBUG))
                {
                    log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setHandled()");
                }
            }
        }        
    }

    /**
     * setHandled(ContactAction ) runs the action and then marks the contact as handled.
     * 
     * <p>While such actions are pending on an unhandled contact the final event is held back.
     *
     */
    public Object setHandled(ContactAction action)
        throws ApplicationException
    {
       if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter setHandled("+action+")");
        }
        try
        {
            Object result = null;
            synchronized(this)
            {
                // Only actions that start before the contact is handled count. An action started
                // afterwards does not add to the count, and its finally block's decrement is
                // guarded against going below zero.
                if(!isHandled)
                    // only count actions that run before the contact is handled
                    pendingSetHandledActions++;
            }
            // The action runs outside the stub lock, so it can call other methods of this stub. If
            // it throws, setHandled() is skipped and only the finally block runs.
            result = action.run();
            // Marks the contact handled and releases any held final event. It also resets the
            // pending count to zero for every action, not just this one.
            setHandled();
            return result;
        }
        finally
        {
            synchronized(this)
            {
                if(pendingSetHandledActions>0)
                    pendingSetHandledActions--;
                // Covers actions that fail. With two pending actions and a held event that has no
                // timer, the first failure leaves count 1 and the event stays held; the second
                // brings count to 0 and posts it. While a timer is pending, run() is left to
                // decide.
                if((finalEvent!=null)&&(timerId==null)&&(pendingSetHandledActions==0))
                {
                    postEvent(finalEvent);
                    finalEvent=null;
                    syncContactListeners.clear();
                }    
                if (log.isEnabled(LogLevels.XDEBUG))
                {
                    log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave setHandled("+action+")");
                }
            }
        }
    }

    /**
     * aborting() marks the contact as being aborted
     *
     */
    public void aborting(Throwable reason)
        throws ContactInactiveException
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter aborting()");
        }
        synchronized(this)
        {
            // Only an active contact can start aborting; otherwise ContactInactiveException is
            // thrown.
            if (!contact.isActive())
            {
                log.log("CONTACT_INVALID_STATE_ERROR",
                            new Object[] {contact,
                                getContactClass().getName(),
                                contactType,
                                new Integer(contactId),
                                contactImplId,
                                "Contact is inactive when set aborting"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when set aborting");
            }            
            
            // Only the first call records an abort state and posts the event; later calls do
            // nothing.
            if(abortState==null)
            {
                Contact.State aState = new Contact.AbortedImpl(reason);
                try
                {
                    // The contact bridge may supply its own state object. It is used only if it is
                    // still an Aborted state, and otherwise the plain AbortedImpl wrapping reason
                    // is kept.
                    Contact.State s = contactMgrImpl.getContactBridge().createState(contact, aState);
                    if(!(s instanceof Contact.Aborted))
                    {
                        log.log("CONTACT_CREATE_STATE_ERROR",
                            new Object[] {contact, 
                                getContactClass().getName(), 
                                contactType,
                                new Integer(contactId),
                                contactImplId, null});
                    }
                    else
                        aState = s;
                }
                catch(OutOfMemoryError e)
                {
                    throw e;
                }                
                catch(StackOverflowError e)
                {
                    throw e;
                }                
                catch(ThreadDeath e)
                {
                    throw e;
                }                
                catch(Throwable t)
                {
                    log.log("CONTACT_CREATE_STATE_ERROR",
                            new Object[] {contact,
                                getContactClass().getName(),
                                contactType,
                                new Integer(contactId),
                                contactImplId,
                                t});
                }
                // Recorded whether or not the bridge call succeeded. From here on, setState
                // redirects inactive requests to this state.
                abortState=aState;
                try
                {
                    // The event carries code 4098, detail 8 and the abort reason.
                    ContactEvent cEvent = contactMgrImpl.getContactBridge().
                                    createEvent(contact, 
                                                4098, 
                                                8, 
                                                reason,
                                                applicationTask,
                                                null,
                                                getImplId(),
                                                getSession(),
                                                getSeqNum());
                    postEvent(cEvent);
                }
                catch(OutOfMemoryError e)
                {
                    throw e;
                }                
                catch(ThreadDeath e)
                {
                    throw e;
                }                
                catch(StackOverflowError e)
                {
                    throw e;
                }                
                catch(Throwable t)
                {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, 
                                          getContactClass().getName(), 
                                          contactType, 
                                          new Integer(contactId),
                                          contactImplId,
                                          t});
                }
            }
        }
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave aborting()");
        }
    }
    public final boolean isAborting()
    {
        // True from a successful aborting() call until the contact reaches a final state.
        return abortState!=null;
    }
    
    /**
     * getContactContext() gets context of the Contact
     *
     */
    public final ContactContext getContext()
    { 
        return contactContext;
    }      
    
    /**
     * addChannel() adds a channel to the Contact 
     * 
     * <P>(1) If the channel is already added, no exception thrown.
     *
     * @param  channel     the channel to be added to the Contact
     *
     * @exception DuplicateChannelException the Contact has already had a channel of the same type.
     *
     * @exception ContactInactiveException the contact is currently inactive
     *
     */
    public void addChannel(final Channel channel, EventListener listener)
         throws ChannelExecutionException
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter addChannel()");
        }

        synchronized(this)
        {
            // Adding channels to an inactive contact is refused before any permit is taken.
            if (!contact.isActive())
            {
                log.log("CONTACT_INVALID_STATE_ERROR",
                        new Object[] { contact,
                                       getContactClass().getName(),
                                       contactType,
                                       new Integer(contactId),
                                       contactImplId,
                                       "Contact is inactive when add channel"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when addChannel()");
            }            
            
            // The key is the channel's base class from its stub, so two channels with the same
            // base class cannot both be attached.
            final ChannelStub cStub = channelBridge.getStub(channel);
            Class clazz = cStub.getChannelBaseClass();
    
            Channel orig = (Channel)channelsByClass.get(clazz);
            // A different channel already under the same key is refused. The very same channel
            // passes, and only its listener is registered below.
            if (orig != null && orig != channel)
            {
                log.log("CONTACT_DUPLICATE_CHANNEL_ERROR",
                        new Object[] {contact, 
                                      getContactClass().getName(), 
                                      contactType, 
                                      new Integer(contactId),
                                      contactImplId,
                                      null});
                throw new DuplicateChannelException("Channel "+orig.toString()+" has already existed");
            }
            // Only a channel that is not yet attached takes permits, is locked, is stored and is
            // announced.
            if (orig != channel)
            {
                boolean ivracquired = false;
                boolean asracquired = false;
                try {
                    // Only real dialog channels use an IVR permit; the two null dialog channel
                    // types are exempt.
                    if (channel instanceof DialogChannel &&
                        !(channel instanceof NullRTPDialogChannel) &&
                        !(channel instanceof NullDialogChannel)) {
                        synchronized (contactMgrImpl.ivrPorts) {
                            while (true) {
                                try {
                                    // The permit is tried with a zero wait. If none is available,
                                    // the add fails with ChannelLicenseViolationException, and an
                                    // interrupt only repeats the attempt.
                                    if (contactMgrImpl.ivrPorts.attempt(0)) {
                                        if (log.isEnabled(LogLevels.DEBUG)) log.debug("IVR port acquired for contact #" + contactId +
                                                                                      " - available = " + contactMgrImpl.ivrPorts.permits());
                                        ivracquired = true;
                                        ivrPort = true;
                                        break;
                                    }
                                    else {
                                        throw new ChannelLicenseViolationException("license limit exceeded for dialog channels");
                                    }
                                }
                                catch(InterruptedException e) {
                                }
                            }
                        }
                        // A dialog channel whose type equals the manager's ASR channel type also
                        // needs an ASR permit. If that fails, the IVR permit just taken is given
                        // back in the catch block below.
                        if (channel.getType().equals(contactMgrImpl.asrChannelType)) {
                            synchronized (contactMgrImpl.asrPorts) {
                                while (true) {
                                    try {
                                        if (contactMgrImpl.asrPorts.attempt(0)) {
                                            if (log.isEnabled(LogLevels.DEBUG)) log.debug("ASR port acquired for contact #" + contactId +
                                                                                          " - available = " + contactMgrImpl.asrPorts.permits());
                                            asracquired = true;
                                            asrPort = true;
                                            break;
                                        }
                                        else {
                                            throw new ChannelLicenseViolationException("license limit exceeded for Nuance dialog channels");
                                        }
                                    }
                                    catch(InterruptedException e) {
                                    }
                                }
                            }
                        }
                    }

    				// The channel lock is requested before the channel is stored. A failure here
    				// leaves the map untouched, and the permits are released in the catch block.
    				cStub.requestChannelLock();
                    channelsByClass.put(clazz, channel);
                    cStub.notifyInUse(contact);

                    try
                    {
                        // Announces the single added channel with event code 4103.
                        ContactEvent cEvent = contactMgrImpl.getContactBridge().
                                        createEvent(contact, 
                                                    4103, 
                                                    0, 
                                                    null,
                                                    applicationTask,
                                                    new Channel[] {channel},
                                                    getImplId(),
                                                    getSession(),
                                                    getSeqNum());
                        postEvent(cEvent);
                    }
                    catch(OutOfMemoryError e)
                    {
                        throw e;
                    }                
                    catch(ThreadDeath e)
                    {
                        throw e;
                    }                
                    catch(StackOverflowError e)
                    {
                        throw e;
                    }                
                    catch(Throwable t)
                    {
                        log.log("CONTACT_CREATE_EVENT_ERROR",
                                new Object[] {contact, 
                                              getContactClass().getName(), 
                                              contactType, 
                                              new Integer(contactId),
                                              contactImplId,
                                              t});
                    }
                }
                catch(ChannelExecutionException e) {
                    // give back the ports acquired for this channel
                    if (ivracquired) {
                        // Only the permits taken in this call are returned, tracked by the local
                        // flags, so permits held from earlier adds are left alone.
                        synchronized (contactMgrImpl.ivrPorts) {
                            contactMgrImpl.ivrPorts.release();
                            if (log.isEnabled(LogLevels.DEBUG)) log.debug("IVR port released by contact #" + contactId +
                                                                          " - available = " + contactMgrImpl.ivrPorts.permits());
                        }
                        ivrPort = false;
                        if (asracquired) {
                            synchronized (contactMgrImpl.asrPorts) {
                                contactMgrImpl.asrPorts.release();
                                if (log.isEnabled(LogLevels.DEBUG)) log.debug("ASR port released by contact #" + contactId +
                                                                              " - available = " + contactMgrImpl.asrPorts.permits());
                            }
                            asrPort = false;
                        }
                    }
                    log.log("CONTACT_ADD_CHANNEL_ERROR",
                                new Object[] {contact,
                                    getContactClass().getName(),
                                    contactType,
                                    new Integer(contactId),
                                    contactImplId,
                                    e});
                    throw e;
                }
            }
            // A non-null listener is added even when the channel was already attached. Because it
            // is a set, the same listener is stored only once.
            if(listener!=null)
                syncContactListeners.add(listener);
        }
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave addChannel()");
        }
    }

    /**
     * addChannels() adds a set of channels to the Contact 
     * 
     * @param  newChannels    the channels to be added to the Contact
     *
     * @exception DuplicateChannelException a channel of the same type has already been added to the contact
     *
     * @exception ChannelLicenseViolationException the licensed dialog channel number is exceeded
     *
     */
    public void addChannels(Channel[] newChannels, long timeout) throws DuplicateChannelException,
                                                                        ChannelLicenseViolationException
    {
        // The deadline is fixed once for the whole call. Every permit attempt below gets the time
        // left until it.
        long endTime = System.currentTimeMillis() + timeout;
        
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter addChannels()");
        }
        // Null or empty input is a no-op: no event is posted and no exception is thrown.
        if((newChannels==null)||(newChannels.length==0))
        {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("Contact-"+contactId+":addChannels(): new channels is null or no element in it");
            return;
        }
        synchronized(this)
        {
            Class channelClass;
            int chCount = 0;

            // check for duplicate channels
            boolean ivracquired = false;
            boolean asracquired = false;
            try {

                for (chCount = 0 ; chCount < newChannels.length ; chCount++)
                {
                    Channel channel = newChannels[chCount];
                    final ChannelStub cStub = channelBridge.getStub(channel);
                    channelClass = cStub.getChannelBaseClass();
                    // The map is checked as it grows, so two channels in newChannels with the same
                    // base class also fail as duplicates.
                    if (channelsByClass.containsKey(channelClass))
                    {
                        log.log("CONTACT_DUPLICATE_CHANNEL_ERROR",
                                    new Object[] {contact,
                                        getContactClass().getName(),
                                        contactType,
                                        new Integer(contactId),
                                        contactImplId,
                                        "channel "+channel.getId()+" has already existed"});
                        throw new DuplicateChannelException("channel "+channel.getId()+" has already existed");
                    }
                    if (channel instanceof DialogChannel &&
                        !(channel instanceof NullRTPDialogChannel) &&
                        !(channel instanceof NullDialogChannel)) {
                        synchronized (contactMgrImpl.ivrPorts) {
                            while (true) {
                                try {
                                    // A positive timeout is replaced by the time remaining. For
                                    // example, a timeout of 500 with 200 ms already spent tries
                                    // with 300. A timeout of zero or less is passed through
                                    // unchanged.
                                    if (timeout > 0) {
                                        timeout = endTime - System.currentTimeMillis();
                                    }
                                    // If no permit arrives within the wait, the whole call fails
                                    // with ChannelLicenseViolationException.
                                    if (contactMgrImpl.ivrPorts.attempt(timeout)) {
                                        if (log.isEnabled(LogLevels.DEBUG)) log.debug("IVR port acquired for contact #" + contactId +
                                                                                      " - available = " + contactMgrImpl.ivrPorts.permits());
                                        ivracquired = true;
                                        ivrPort = true;
                                        break;
                                    }
                                    else {
                                        throw new ChannelLicenseViolationException("license limit exceeded for dialog channels");
                                    }
                                }
                                catch(InterruptedException e) {
                                }
                            }
                        }

                        // Same ASR rule as in addChannel, with the same shared deadline.
                        if (channel.getType().equals(contactMgrImpl.asrChannelType)) {
                           synchronized (contactMgrImpl.asrPorts) {
                               while (true) {
                                   try {
                                       if (timeout > 0) {
                                           timeout = endTime - System.currentTimeMillis();
                                       }
                                       if (contactMgrImpl.asrPorts.attempt(timeout)) {
                                           if (log.isEnabled(LogLevels.DEBUG)) log.debug("ASR port acquired for contact #" + contactId +
                                                                                         " - available = " + contactMgrImpl.asrPorts.permits());
                                           asracquired = true;
                                           asrPort = true;
                                           break;
                                       }
                                       else {
                                          throw new ChannelLicenseViolationException("license limit exceeded for Nuance dialog channels");
                                       }
                                   }
                                   catch(InterruptedException e) {
                                   }
                               }
                           }
                        }
                    }
                    if (log.isEnabled(LogLevels.XDEBUG))
                        log.debug(LogLevels.XDEBUG,"adding channel="+(channelClass==null?"null":channelClass.getName()));
                    // Channels are stored one by one as they pass their checks. notifyInUse is
                    // only called after every channel has been accepted.
                    channelsByClass.put(channelClass, channel);
                }

                // all set
                
                // notify channel stubs that they are going to be in use
                for(int i=0; i<newChannels.length; i++)
                {
                    channelClass = channelBridge.getStub(newChannels[i]).getChannelBaseClass();
                    final ChannelStub cStub = channelBridge.getStub(newChannels[i]);
                    // Each stub is told the contact now uses it, in array order.
                    cStub.notifyInUse(contact);
                }
            }
            catch (ChannelLicenseViolationException e) {
                // Returns only the permits flagged in this call. The channels stored in this call
                // before the failure stay in the map.
                if (ivracquired) {
                    synchronized (contactMgrImpl.ivrPorts) {
                        contactMgrImpl.ivrPorts.release();
                        if (log.isEnabled(LogLevels.DEBUG)) log.debug("IVR port released by contact #" + contactId +
                                                                      " - available = " + contactMgrImpl.ivrPorts.permits());
                    }
                    ivrPort = false;
                    if (asracquired) {
                        synchronized (contactMgrImpl.asrPorts) {
                            contactMgrImpl.asrPorts.release();
                            if (log.isEnabled(LogLevels.DEBUG)) log.debug("ASR port released by contact #" + contactId +
                                                                          " - available = " + contactMgrImpl.asrPorts.permits());
                        }
                        asrPort = false;
                    }
                }
                log.log("CONTACT_ADD_CHANNEL_ERROR",
                        new Object[] {contact,
                                      getContactClass().getName(),
                                      contactType,
                                      new Integer(contactId),
                                      contactImplId,
                                      e});
                throw e;
            }
            catch (DuplicateChannelException e) {
                if (ivracquired) {
                    synchronized (contactMgrImpl.ivrPorts) {
                        contactMgrImpl.ivrPorts.release();
                        if (log.isEnabled(LogLevels.DEBUG)) log.debug("IVR port released by contact #" + contactId +
                                                                      " - available = " + contactMgrImpl.ivrPorts.permits());
                    }
                    ivrPort = false;
                    if (asracquired) {
                        synchronized (contactMgrImpl.asrPorts) {
                            contactMgrImpl.asrPorts.release();
                            if (log.isEnabled(LogLevels.DEBUG)) log.debug("ASR port released by contact #" + contactId +
                                                                          " - available = " + contactMgrImpl.asrPorts.permits());
                        }
                        asrPort = false;
                    }
                }
                // remove all channels that have been added and re-throw the exception
                for (int j = 0 ; j < chCount; j++) {
                    // The entries for newChannels[0..chCount-1], the ones stored before the
                    // failing index, are taken out again.
                    channelClass = channelBridge.getStub(newChannels[j]).getChannelBaseClass();
                    channelsByClass.remove(channelClass);
                }

                log.log("CONTACT_ADD_CHANNEL_ERROR",
                        new Object[] {contact,
                                      getContactClass().getName(),
                                      contactType,
                                      new Integer(contactId),
                                      contactImplId,
                                      e});

                throw e;
            }

            // create and post a new event to the contact listener and application listener
            try
            {
                // One event, code 4103, announces the whole array after all channels are stored
                // and notified.
                ContactEvent cEvent = contactMgrImpl.getContactBridge().
                                createEvent(contact, 
                                            4103, 
                                            0, 
                                            null,
                                            applicationTask,
                                            newChannels,
                                            getImplId(),
                                            getSession(),
                                            getSeqNum());
                postEvent(cEvent);
            }
            catch(OutOfMemoryError e)
            {
                throw e;
            }                
            catch(ThreadDeath e)
            {
                throw e;
            }                
            catch(StackOverflowError e)
            {
                throw e;
            }                
            catch(Throwable t)
            {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                        new Object[] {contact, 
                                      getContactClass().getName(), 
                                      contactType, 
                                      new Integer(contactId),
                                      contactImplId,
                                      t});
            }

        }
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave addChannels()");
        }
    }

    /**
     * removeChannel() removes a channel of the given class from the Contact
     * 
     * <P>(1) If there does not exist a channel of the given class no exception thrown.
     *
     * @param  aChannel   the channel to be removed from the contact
     *
     */    
    public void removeChannel(final Channel aChannel)
    {
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Enter removeChannel()");
        }
        
        // Removing null is a no-op.
        if(aChannel==null)
            return;
        
        final ChannelStub cStub = channelBridge.getStub(aChannel);
        Class channelClazz = cStub.getChannelBaseClass();
        synchronized(this)
        {
            if (log.isEnabled(LogLevels.XDEBUG))
            {
                log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":removing channel="+channelClazz.getName());
            }
            Object orig = channelsByClass.get(channelClazz);
            // The channel is removed only if this exact instance is the one attached under its
            // base class. A different channel of the same base class is left in place, and no
            // event is posted.
            if( orig == aChannel)
            {
                if (ivrPort)
                {
                    // A held IVR permit, and the ASR permit that goes with it, is returned when
                    // any DialogChannel is removed.
                    if (aChannel instanceof DialogChannel)
                    {
                        synchronized (contactMgrImpl.ivrPorts)
                        {
                            contactMgrImpl.ivrPorts.release();
                            if (log.isEnabled(LogLevels.DEBUG)) log.debug("IVR port released by contact #" + contactId +
                                                                          " - available = " + contactMgrImpl.ivrPorts.permits());
                        }
                        ivrPort = false;
                        if (asrPort) {
                            synchronized (contactMgrImpl.asrPorts) {
                                contactMgrImpl.asrPorts.release();
                                if (log.isEnabled(LogLevels.DEBUG)) log.debug("ASR port released by contact #" + contactId +
                                                                              " - available = " + contactMgrImpl.asrPorts.permits());
                            }
                            asrPort = false;
                        }
                    }
                }
                // After removal, event code 4104 reports the removed channel.
                channelsByClass.remove(channelClazz);
                try
                {
                    ContactEvent cEvent = contactMgrImpl.getContactBridge().
                                                    createEvent(contact, 
                                                        4104, 
                                                        0, 
                                                        null,
                                                        applicationTask,
                                                        new Channel[] {aChannel},
                                                        getImplId(),
                                                        getSession(),
                                                        getSeqNum());
                    postEvent(cEvent);
                }
                catch(OutOfMemoryError e)
                {
                    throw e;
                }                
                catch(ThreadDeath e)
                {
                    throw e;
                }                
                catch(StackOverflowError e)
                {
                    throw e;
                }                
                catch(Throwable t)
                {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, 
                                          getContactClass().getName(), 
                                          contactType, 
                                          new Integer(contactId),
                                          contactImplId,
                                          t});
                }                   
            }
            
        }        
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":Leave removeChannel()");
        }
    }
    
    /**
     * getChannel() returns a channel of a given class in the contact
     *
     * @param  clazz   the class of the channel
     *
     * @return the channel of the given class if existed in the contact, 
     *         null if there doesn't exist such a channel.
     *
     * @exception  ContactInactiveException the contact is currently inactive
     *
     */
    public Channel getChannel(Class clazz) throws ContactInactiveException
    {
        // Checked once without the lock for a quick refusal and again under the lock below,
        // because the state can change in between.
        if(!contact.isActive())
        {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("CONTACT_INVALID_STATE_ERROR",
                            new Object[] {contact, 
                                getContactClass().getName(), 
                                contactType, 
                                new Integer(contactId),
                                contactImplId,
                                "Contact is inactive when geting channel"});
            throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
        }
        
        if(clazz==null)
        {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("Contact-"+contactId+":getChannel(), channel class type is null");
            return null;
        }
       // The requested class is mapped to its channel base class, the key used by channelsByClass.
       Class chBaseClazz = ChannelManagerImpl.getChannelBaseClass(clazz);
        if (log.isEnabled(LogLevels.XDEBUG))
        {
            log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":getChannel(), try to get channel base class is ="+(chBaseClazz==null?"null":chBaseClazz.getName()));
        }
        Channel aChannel=null;
        synchronized(this)
        {
            if( !contact.isActive())
            {
                log.log("CONTACT_INVALID_STATE_ERROR",
                            new Object[] {contact, 
                                getContactClass().getName(), 
                                contactType, 
                                new Integer(contactId),
                                contactImplId,
                                "Contact is inactive when geting channel"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
            }
            aChannel = (Channel)channelsByClass.get(chBaseClazz);
            // The stored channel must also be an instance of the requested class. An absent entry
            // (isInstance(null) is false) or a channel of another subclass under the same base
            // class gives null.
            if (!clazz.isInstance(aChannel))
            {
                return(null);
            }
            else
            {
                if (log.isEnabled(LogLevels.XDEBUG))
                {
                    log.debug(LogLevels.XDEBUG,"Contact-"+contactId+":getChannel(), return channel:"+aChannel);
                }
            }
        }        
        return aChannel;
    }

    /**
     * getChannel() returns a channel by a given string
     *
     * @param  type   the type of the channel
     *
     * @return the channel of the given class if existed in the contact, 
     *         null if there doesn't exist such a channel.
     *
     * @exception  ContactInactiveException the contact is currently inactive
     *
     */
    public Channel getChannel(String type) throws ContactInactiveException
    {
        // Same double activity check as getChannel(Class).
        if(!contact.isActive())
        {
            log.log("CONTACT_INVALID_STATE_ERROR",
                        new Object[] {contact, 
                            getContactClass().getName(), 
                            contactType, 
                            new Integer(contactId),
                            contactImplId,
                            "Contact is inactive when geting channel"});
            throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
        }
        
        if(type==null)
        {
            return null;
        }
        
        Channel ch=null;
        
        synchronized(this)
        {
            if( !contact.isActive())
            {
                log.log("CONTACT_INVALID_STATE_ERROR",
                            new Object[] {contact, 
                                getContactClass().getName(), 
                                contactType, 
                                new Integer(contactId),
                                contactImplId,
                                "Contact is inactive when geting channel"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
            }
            
            Iterator channelInterator = channelsByClass.values().iterator();
            while(channelInterator.hasNext())
            {
                ch=(Channel)channelInterator.next();
                // Returns the first channel whose getType() equals type. The scan order follows
                // the HashMap values and is not fixed.
                if (ch.getType().compareTo(type)==0)
                {
                    return ch;
                }
            }
        }        
        return null;
    }    

    /**
     * Public entry point for callers outside this class. A call made while a synchronous listener
     * is being called is logged and dropped.
     */
    public void postEvent(ContactEvent event)
    {
        postEvent(event, false);
    }

    /**
     * Synchronized on the stub, so the lock is held while listeners run and while the event is
     * queued. Listeners calling back into the stub on the same thread re-enter that lock.
     */
    private synchronized void postEvent(ContactEvent event, boolean reentrant)
    {
       
        if (event == null) return;

        // A non-null iterator means this thread is already inside a dispatch loop, because the
        // lock admits no other thread.
        if (syncListenersIterator != null)
        {
           // A re-entrant post (setSession) is queued so the order of events is kept. Any other
           // nested post is logged as an error and lost.
           if (reentrant)
           {
              // Save event sequence
              pendingEvents.add(event);
           }
           else
           {
              log.log("RE_ENTRANT_ERROR",
                      new Object[] {contact,
                                    getContactClass().getName(),
                                    contactType,
                                    new Integer(contactId),
                                    contactImplId,
                                    new IllegalStateException("Unsupported re-entrant method call")});
           }
           return; // postEvent called a recursively from a SynchronousContactListener listener receiving an event
        }

        do
        {
           try 
           {
               // A fresh iterator for each event. A listener can remove itself through eventMap
               // during its own call.
               syncListenersIterator = syncContactListeners.iterator();
               while (syncListenersIterator.hasNext())
               {
                  clistener = (EventListener)syncListenersIterator.next();
                  try
                  {
                      // A throwable from one listener, other than the fatal errors, is swallowed,
                      // and the loop moves on to the next listener.
                      eventBridge.dispatchEvent(event, clistener, eventMap);
                  }
                  catch(OutOfMemoryError e)
                  {
                      throw e;
                  }                
                  catch(StackOverflowError e)
                  {
                      throw e;
                  }                
                  catch(ThreadDeath e)
                  {
                      throw e;
                  }                
                  catch(Throwable t)
                  {
                      // exceptions from a synchronous listener are ignored
                  }
               }
           }
           finally
           {
             // Cleared in finally, so a fatal error cannot leave the stub stuck in "dispatching"
             // mode.
             syncListenersIterator = null;
             clistener = null;
           }

           // dispatch it cross contact
           eventQueue.postEvent(event);

           // After the current event is queued, events queued re-entrantly are processed in FIFO
           // order with the same listener pass. This repeats until pendingEvents is empty.
           if (pendingEvents.isEmpty()) return;
           event = (ContactEvent)pendingEvents.remove(0);
        }
        while (true);
    }

    /**
     * Early delivery of a held-back final event. It is not put on the queue, and it only reaches
     * listeners that can take it now.
     */
    private synchronized void postFinalEvent(ContactEvent event)
    {
       if (event == null) return;
       // A nested final-event delivery is never queued; it is logged and skipped.
       if (syncListenersIterator != null)
       {
          log.log("RE_ENTRANT_ERROR",
                  new Object[] {contact,
                                getContactClass().getName(),
                                contactType,
                                new Integer(contactId),
                                contactImplId,
                                new IllegalStateException("Unsupported re-entrant method call")});
          return;
       }
       try 
       {
           syncListenersIterator = syncContactListeners.iterator();
           while (syncListenersIterator.hasNext())
           {
              clistener = (EventListener)syncListenersIterator.next();
              // Only SynchronousContactListeners that return false from delayFinalEvent() are
              // called. The later postEvent(finalEvent) goes through the whole listener set again
              // and then to the queue.
              if ((clistener instanceof SynchronousContactListener) &&
                  (!((SynchronousContactListener)clistener).delayFinalEvent()))
              {
                  try
                  {
                      eventBridge.dispatchEvent(event, clistener, eventMap);
                  }
                  catch(OutOfMemoryError e)
                  {
                      throw e;
                  }                
                  catch(StackOverflowError e)
                  {
                      throw e;
                  }                
                  catch(ThreadDeath e)
                  {
                      throw e;
                  }                
                  catch(Throwable t)
                  {
                      // exceptions from a synchronous listener are ignored
                  }
              }       
           }
       }
       finally
       {
         syncListenersIterator = null;
         clistener = null;
       }
    }


    /**
     * setSession() sets the sessin object
     * @param s - session to set
     * @param sNum - sequence number to set
     */
    public synchronized void setSession(Session s, int sNum, boolean isFrozen)
	throws IllegalContactStateException
    {
        // The previous values are kept for change detection and for the event, which reports the
        // session and sequence number being replaced.
        Session lastSession = this.session;
        int lastSeqNum = this.seqNum;

        // Set contact's session to null if the input s is null.
        boolean sendEvent = false;
        // A null session always resets the three fields. An event is posted only if a session was
        // actually present before.
        if (s == null) {
            session = null;
            seqNum = -1;
            frozen = false;  
            if (lastSession != null) // no change if session was already the null session
            	sendEvent = true;
        } else {               // else, set contact's session
	    // A session can only be attached between the first state and a final state.
	    if (this.state == null) {
	    	throw new IllegalContactStateException(contact, null, "contact is not active yet");
	    }
	    else if (!contact.isActive()) {
	    	throw new IllegalContactStateException(contact, null, "contact is no longer active");
	    }

	    this.session = s;
            this.seqNum = sNum;
            this.frozen = isFrozen;
            // A new session, a different session, or the same session with a new sequence number
            // posts an event. For example, going from sequence number 3 to 4 in one session does.
            if ( (lastSession == null) || !lastSession.equals(s) || 
		 (lastSeqNum != sNum))
		sendEvent = true;
        }

        if (sendEvent) {
            try
            {
                // The event uses code 4112, carries lastSession and lastSeqNum, and is posted
                // re-entrant.
                ContactEvent cEvent = contactMgrImpl.getContactBridge().
                    createEvent(contact, 
                                4112, 
                                0, 
                                null,
                                applicationTask,
                                null,
                                getImplId(),
                                lastSession,
                                lastSeqNum);
                // Re-entrant so that a listener changing the session during a dispatch gets its
                // event queued behind the current one rather than dropped.
                postEvent(cEvent,true);
            }
            catch(OutOfMemoryError e)
            {
                throw e;
            }                
            catch(ThreadDeath e)
            {
                throw e;
            }                
            catch(StackOverflowError e)
            {
                throw e;
            }                
            catch(Throwable t)
            {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                        new Object[] {contact, 
                                      getContactClass().getName(), 
                                      contactType, 
                                      new Integer(contactId),
                                      contactImplId,
                                      t});
            }  
	}
    }
    /**
     * Runs after a final transition in setState. The session bridge is asked to detach the contact
     * only if a session is attached; the fields themselves are not changed here.
     */
    private void clearSession()
    {
        // detach this contact from its session
        if(session != null)
        	sessionBridge.clearContact(contact);
    }

    /* see Contact.java */
    public Session getSession()
    {
        // Null when no session is attached, before the first state and after setSession(null,
        // ...).
        return session;
    }

    /* see Contact.java */
    public int getSeqNum()
    {
        // -1 whenever session is null.
        return seqNum;
    }

    /* see Contact.java */
    public boolean isFrozen()
    {
        // False whenever session is null, since setting a null session resets it.
        return frozen;
    }

}
