package com.cisco.dialog.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPPortBridge;
import com.cisco.dialog.RTPPortManager;
import com.cisco.dialog.RTPProperties;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

import unnamed.MIVR_RTPPORT_MGR;

/**
 * Implementation of RTPPortManager
 */

public final class RTPPortManagerImpl extends RTPPortManager
        implements Constants, LogLevels, Mnemonics {

    /** Subsystem application for updating state */
    private final SubsystemApp  subsystem;

    /** Configuration properties */
    private final ConfigProperties  config;

    /** Application services */
    private final Services          services;

    /** Application logger */
    private final Log               log;

    /** Dialog bridge */
    private final RTPPortBridge     bridge;

    /** Queued available RTP ports */
    private final LinkedList    ports    = new LinkedList();

    /** Initial RTP port number */
    private int                 start   = -1;

    /** BitSet used to allocate RTP port numbers */
    private final BitSet        bits     = new BitSet();

    /** Starting point for allocations */
    private int                 index    =  0;

    /** Supported payload fields */
    private int[]               payloads = null;

    /** Private constructor. */
    private RTPPortManagerImpl() { subsystem = null; config = null; services = null; log = null; bridge = null; }

    /** 
     * Constructs an RTPPortManagerImpl.
     *
     * @param subsystem application context
     * @param ldapCfg LDAP configuration properties
     * @param config configuration properties
     * @param services application services
     * 
     * @exception WFException configuration invalid
     * @exception SecurityException denied
     */
    public
    RTPPortManagerImpl(SubsystemApp     subsystem,
                       LDAPConfig       ldapCfg,
                       ConfigProperties config,
                       Services         services)
        throws WFException, SecurityException
    {
        super();

        // Set up logging
        try {
            // The logger is set first because every later step, including resetState, may log
            // through it.
            this.log = Log.getLog(new MIVR_RTPPORT_MGR());

        this.subsystem = subsystem;

          // constructing is still true at this point, so the state becomes 1 and the subsystem is
          // notified.
          resetState();

            // Setup config
            this.config = config;
            this.services = services;
            // The port configuration loads before the payloads. If it fails, it throws, and the
            // finally block still clears constructing.
            initLDAPConfig(ldapCfg);
            initConfig();


            // Finally set the manager for use
            bridge = RTPPortManager.setManager(this);
        }
        finally {
            // Ensure that state is updated
            constructing = false;
            // This runs even on failure. With constructing cleared, the state becomes 3 if no
            // valid start port was set, and 2 otherwise.
            resetState();
        }
    }

    /**
     * Picks the next port number and returns it
     */
    private final synchronized int
    get()
    {
        // Quick check for immediate allocation
        int     i, j;
        // Fast path: index normally points at a free slot left by the previous call or by clear.
        if (bits.get(i = index))
        {
            // Have to look for the next range
            for (i = 0; bits.get(i); ++i) ;
        }

        // Look ahead for another '0' bit
        for (j = i + 1; bits.get(j); ++j) ;

        // Advance the index
        index = j;
        // Slots map to even offsets from start. For example, slot 3 with start 16384 gives port
        // 16390.
        return start + (i * 2);
    }

    /**
     * Clears the specified port so that it can be reused.
     */
    private final synchronized void
    clear(int num)
    {
        // Lookup index for port
        int     i = (num - start) / 2;

        // Shouldn't occurr since never allocated this port
        if (i >= 0)
        {
            // Release, and adjust index
            bits.clear(i);
            // Rewinding index to the freed slot lets the next get reuse it first.
            if (num >= start) index = i;
        }
    }

    private synchronized void
    initLDAPConfig(LDAPConfig ldapCfg)
            throws WFSubsystemException{
        try{
        // Setup RTP Port Manager
        SystemParamsConfig  spc = new SystemParamsConfig();
        SetSystemParamsCfg  sysCfg = spc.getSystemParams();

        try
        {
            // Retrieve and set initial port
            setRTPPort(sysCfg.getRTPPort());
        }
        catch (Exception e)
        {
            // Failed to properly load config table
            log.log(RTPPORT_LDAP_CFG_ERROR, new Object[] {e});
            // The failure is wrapped in a subsystem exception, with the original cause kept.
            throw new WFSubsystemException("unable to load system parameters config table", e);
        }
        }catch(RepositoryException e){
            log.log(RTPPORT_LDAP_CFG_ERROR, new Object[] {e});
            throw new WFSubsystemException("unable to create system parameters config table",e);
        }

    }

    /**
     * Init the RTP Payloads.
     */
    public synchronized void
    initConfig()
    {
        // Read the configured codec payload list
        String  sysPayloads = config.getProperty("com.cisco.dialog.codec");

      // A missing or empty property yields an empty payload array, logged as invalid.
      if (sysPayloads == null || sysPayloads.length() == 0)
      {
          payloads = new int[0];
          log.log(INVALID_PAYLOAD_TYPE, new Object[] {sysPayloads});
      }
      else
      {
        try
        {
          // Split out each field
          StringTokenizer st = new StringTokenizer(sysPayloads, " ,;\t");
          // The set drops duplicate payload codes, so the order of the resulting array is not
          // defined.
          Set s= new HashSet();
          while (st.hasMoreTokens())
          {
              // Process the next payload substring
              String  asysPayload = st.nextToken();
              int     intPayload = RTPProperties.Payload.fromString(asysPayload);
              // A result of 0 marks an unrecognized token, which is logged and skipped.
              if (intPayload != 0)
              {
                  s.add(new Integer(intPayload));
              }
              else
              {
                  log.log(INVALID_PAYLOAD_TYPE,
                          new Object[] {asysPayload});
              }
          }
              payloads = new int[s.size()];
              int index = 0;
              for (Iterator i = s.iterator(); i.hasNext(); )
              payloads[index++] = ((Integer) i.next()).intValue();
              log.log(INSTALLED_PAYLOAD_TYPES, LogLevels.INFO, new Object[] {sysPayloads});
        }
        finally
        {
          // This runs even if parsing throws, so the subsystem state is always re-evaluated.
          resetState();
        }
      }
    }

    /**
     * Sets the initial RTP port to use.
     */
    private synchronized void
    setRTPPort(int start)
    {
        // Validate the initial port
        Exception e = null;

        // A non-positive start is logged and ignored, which leaves start at -1.
        if (start <= 0) {
            e = new IllegalArgumentException("invalid initial RTP port: " + start);
        }

        // Only the first valid start is kept; once start is no longer -1, later calls leave it
        // unchanged.
        if (e != null)
        {
            // Invalid values
            log.log(INVALID_RTPPORT, new Object[] { new Integer(start), e });
        }
        else if (this.start == -1){
            // Good to go!
            this.start = start;
           if (log.isEnabled(DEBUG)) log.debug(DEBUG, "Initial RTP port '" + start + "'");
        }

        resetState();
    }

    /**
     * Returns the application services if any
     */
    public Services
    getServices()
    {
        return services;
    }

    //
    // Handle the change in the RTP port state.
    //

    private boolean     constructing = true;
    private int         state;

    /**
     * Returns the (sub)system state at the time of the call.
     */
    public final int
    getState()
    {
        return state;
    }

    /**
     * Resets this (sub)system object's state.
     */
    protected void
    resetState()
    {
        // Tabulate system value(s): constructing, no initial port, ready
        int     old = state;

        // The state is 1 while constructing, 3 when no start port is set, and 2 otherwise.
        if (constructing) state = WFSubsystem.STATE.INITIALIZING;
        else if (start == -1) state = WFSubsystem.STATE.OUT_OF_SERVICE;
        else state = WFSubsystem.STATE.IN_SERVICE;

        // No need to notify if same state
        if (old != state)
        {
            // Log state update
            if (log != null && log.isEnabled(DEBUG))
            {
                log.debug(DEBUG,
                          "RTP Port Manager: " + WFSubsystem.STATE.toString(old) +
                          " -> " + WFSubsystem.STATE.toString(state));
            }

            // Inform subsystem of state change
            subsystem.resetState();
        }
    }

    /**
     * Returns a queued RTP port if one is available, otherwise
     * a new RTP port for the next port number.
     *
     * @param reception is an encoder or decoder port requested
     */
    public synchronized RTPPort
    getPort(boolean reception)
    {
        // First check queue to see if we have any
        if (!ports.isEmpty()) return (RTPPort) ports.removeFirst();
        else return bridge.newInstance(get());
    }

    /**
     * Releases the port back into RTPPortManager so that it can be reused.
     *
     * @param port the RTP port to release
     */
    public synchronized void
    release(RTPPort port)
    {
        // Return port to queue
        ports.addLast(port);
    }

    /**
     * returns the supported payload fields.
     */
    public int[]
    getRTPPayload() { return payloads; }
}
