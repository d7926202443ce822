package com.cisco.wfapi.subsystem;

import com.cisco.services.Services;
import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.impl.WFTracingLogImpl;

import java.util.Hashtable;

/**
 * Base of the subsystems: keeps the state and gives access to the engine as container. A
 * subsystem is shut down until init() and again once destroy() returns; subclasses call super
 * first in init() and last in destroy().
 */
public abstract class WFGenericSubsystem implements WFSubsystem
{
  /**
   * One container is shared by every subsystem, so tracing logs and task listeners added through
   * any subsystem are seen through all of them.
   */
  private static final Container container = new Container();

  /**
   * Volatile so that getState on another thread sees the latest setState without locking; every
   * subsystem starts as SHUTDOWN.
   */
  private volatile int state = STATE.SHUTDOWN;

  public void init(WFSubsystemConfig config) throws WFSubsystemException
  {
    // The config is ignored here; a subclass that needs it overrides this method.
    init();
  }

  public void init() throws WFSubsystemException
  {
    // Only moves to INITIALIZING; the subclass sets IN_SERVICE or another state itself once it is
    // ready.
    setState(STATE.INITIALIZING);
  }

  public void destroy()
  {
    setState(STATE.SHUTDOWN);
  }

  public void keepAlive() throws WFKeepAliveException
  {
  }

  public int getState()
  {
    return state;
  }

  /**
   * @exception IllegalArgumentException state is not one of the STATE values
   */
  protected void setState(int state)
  {
    // Only 1 to 6 pass, so setState(0) or setState(7) throws and the field keeps its previous
    // value.
    if (!STATE.isValid(state))
      throw new IllegalArgumentException("invalid subsystem state: " + state);
    this.state = state;
  }

  public WFSubsystemContainer getContainer()
  {
    return container;
  }

  /**
   * The engine as the subsystems see it; task listeners hear the events of every task.
   */
  static final class Container implements WFSubsystemContainer
  {
    private final Hashtable logs = new Hashtable();

    public synchronized WFTracingLog addTracingService(String subFacilityName)
    {
      // Returns the same log for the same name. A null name makes the Hashtable throw
      // NullPointerException.
      WFTracingLog log = (WFTracingLog) logs.get(subFacilityName);
      if (log == null) {
        log = new WFTracingLogImpl(subFacilityName);
        logs.put(subFacilityName, log);
      }
      return log;
    }

    public void addTaskListener(WFTaskListener l)
    {
      // Registers the listener for WFTaskEvent only, on the queue shared by the whole engine.
      Services.getServices().getEventQueue().addEventListener(l, WFTaskEvent.class);
    }

    public boolean removeTaskListener(WFTaskListener l)
    {
      return Services.getServices().getEventQueue().removeEventListener(l, WFTaskEvent.class);
    }

    public int getRMIPort()
    {
      return Services.getServices().getRegistryPort();
    }
  }
}
