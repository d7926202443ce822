package com.cisco.wfapi.impl;

import com.cisco.services.alarm.ParameterList;
import com.cisco.services.tracing.ConsoleTraceWriter;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.system.WFAlarmService;
import com.cisco.wfframework.system.WFTracingService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

/**
 * Tracing log of one sub-facility of the MIVR facility, loaded by name by the engine and its
 * containers. Traces go through the facility's trace module, alarms through an alarm service of
 * the same sub-facility. Text traced without a level is debug output.
 */
public class WFTracingLogImpl extends WFTracingService implements WFTracingLog
{
  private static final String FACILITY = "MIVR";

  private final WFAlarmService alarms;

  public WFTracingLogImpl(String subFacilityName)
  {
    // facility() runs before the superclass constructor, so the module is registered before its
    // name is passed on.
    super(facility());
    setupSubFacilities(subFacilityName);
    // Built after the superclass is set up, from its inherited debug and error fields.
    alarms = new WFAlarmService(FACILITY, subFacilityName, debug, error);
  }

  /**
   * Registers a MIVR trace module that writes to the console when the process has none yet.
   */
  private static synchronized String facility()
  {
    // The class lock keeps two logs created at once from registering two modules.
    for (Enumeration e = TraceManagerFactory.getModules(); e.hasMoreElements();)
      if (FACILITY.equals(((TraceModule) e.nextElement()).getTraceModuleName()))
        return FACILITY;
    new TraceModule()
    {
      // This field initializer registers the module and must come before the block below, which
      // uses manager.
      private final TraceManager manager = TraceManagerFactory.registerModule(this);
      { manager.getTraceWriterManager().addTraceWriter(new ConsoleTraceWriter()); }
      public String getTraceModuleName() { return FACILITY; }
      public TraceManager getTraceManager() { return manager; }
    };
    return FACILITY;
  }

  public boolean isDebugTraceEnabled()
  {
    return isEnabled(WFTracingLog.DEBUG);
  }

  public void trace(String message)
  {
    Trace(WFTracingLog.DEBUG, message);
  }

  public void trace(String message, Throwable ex)
  {
    // Checked first so the stack trace is not formatted while debug is off.
    if (!isEnabled(WFTracingLog.DEBUG))
      return;
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    pw.println(message);
    ex.printStackTrace(pw);
    pw.flush();
    Trace(WFTracingLog.DEBUG, sw.toString());
  }

  public void sendAlarm(int alarmCode, String resourceName, ParameterList parameters)
  {
    alarms.sendAlarm(alarmCode, resourceName, parameters);
  }

  public void sendAlarm(String alarmCode, ParameterList parameters)
  {
    alarms.sendAlarm(alarmCode, parameters);
  }

  public ParameterList createNewParameterList()
  {
    return new ParameterList();
  }

  public ParameterList createNewParameterList(String parameter, String value)
  {
    ParameterList list = new ParameterList();
    list.addParameter(parameter, value);
    return list;
  }

  /**
   * Alarms are sent by mnemonic with their parameters; no catalog is kept.
   */
  public void setCatalog(String parameter, String featureCode, String resourceName)
  {
  }
}
