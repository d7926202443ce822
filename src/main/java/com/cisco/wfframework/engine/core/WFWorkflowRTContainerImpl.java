package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflowRTContainer;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * WFWorkflowRTContainerImpl provides version information and cached tracing services
 */
public class WFWorkflowRTContainerImpl implements WFWorkflowRTContainer {

  public static int MAJOR_VERSION = 1;
  public static int MINOR_VERSION = 0;

  Hashtable tracingLogCache = new Hashtable();

  /**
   * vendor wf service implem major version.
   *
   * @return major version of vendor's
   *         impement of workflow service
   */
  public int getMajorVersion(){
    return MAJOR_VERSION;
  }

  /**
   * vendor wf service implem minor version.
   *
   * @return minor version of vendor's
   *         impement of workflow service
   */
  public int getMinorVersion(){
    return MINOR_VERSION;
  }

   

  /**
   * Returns WFTracingLog .
   * 
   * @param subFacilityName facility name for this WFTracingLog
   * 
   * @return WFTracingLog - cached or newly created WFTracingLog 
   */
  public WFTracingLog addTracingService(String subFacilityName){

    // Check-then-put on the Hashtable is not atomic, so two threads can both create a log for the
    // same name; the last one put wins and is the one returned.
    if(tracingLogCache.get(subFacilityName) == null){
      try{
        // implementation is loaded by name
        Class clazz = Class.forName("com.cisco.wfapi.impl.WFTracingLogImpl");
        Constructor ctor = clazz.getConstructor(new Class[]{String.class});
        tracingLogCache.put(subFacilityName, (WFTracingLog) ctor.newInstance(new Object[]{subFacilityName}));
      }catch(RuntimeException re){
        re.printStackTrace();
        throw re;
      } catch(Exception e){
        e.printStackTrace();
        // Checked reflection failures are rethrown unchecked and only the message is kept.
        throw new RuntimeException(e.getMessage());
      }
    }
    // A null subFacilityName makes the Hashtable throw NullPointerException.
    return (WFTracingLog)tracingLogCache.get(subFacilityName);
  }

}
