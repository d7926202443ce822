package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFKeepAliveException;

/**
 * A part of the engine with its own life cycle: initialized when the engine starts, destroyed
 * when it stops, and in one of the STATE values in between.
 */
public interface WFSubsystem
{
  public String getInfo();

  public void init(WFSubsystemConfig config) throws WFSubsystemException;

  public void destroy();

  /**
   * @exception WFKeepAliveException the threads of the subsystem no longer run
   */
  public void keepAlive() throws WFKeepAliveException;

  /**
   * @return one of the STATE values
   */
  public int getState();

  /**
   * The states of a subsystem.
   */
  public static final class STATE
  {
    /**
     * Values start at 1 and run without gaps, because isValid checks a range and toString indexes
     * NAMES with state - 1.
     */
    public static final int INITIALIZING = 1;
    public static final int IN_SERVICE = 2;
    public static final int OUT_OF_SERVICE = 3;
    public static final int SHUTTING_DOWN = 4;
    public static final int SHUTDOWN = 5;
    public static final int PARTIAL_SERVICE = 6;

    private static final String[] NAMES = { "INITIALIZING", "IN_SERVICE", "OUT_OF_SERVICE",
      "SHUTTING_DOWN", "SHUTDOWN", "PARTIAL_SERVICE" };

    private STATE() {}

    /**
     * A new state must be added after PARTIAL_SERVICE and appended to NAMES, or both this range
     * and the name lookup break.
     */
    public static boolean isValid(int state) { return state >= INITIALIZING && state <= PARTIAL_SERVICE; }

    public static String toString(int state)
    {
      // toString(2) gives "IN_SERVICE"; toString(0) gives "UNKNOWN(0)" instead of throwing.
      return isValid(state) ? NAMES[state - 1] : "UNKNOWN(" + state + ")";
    }
  }
}
