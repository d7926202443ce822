/*
 * Provides one process-wide tracing log for the engine under the sub-facility name "ENG". It is
 * created when the class loads by building the implementation class reflectively.
 */
package com.cisco.wfframework.system;

import com.cisco.wfapi.WFTracingLog;

import java.lang.reflect.Constructor;

public class WFEngineTraceService 
{
	protected static final String SUB_FACILTIY_NAME = "ENG";
	
	private static WFEngineTraceService instance = new WFEngineTraceService();
	final WFTracingLog tLog;
	
	/* ------------------------------------------------------------ */
	public static WFEngineTraceService instance(){
		return instance;
	}
    /* ------------------------------------------------------------ */	
	private WFEngineTraceService(){
	    try {
	        // The named class must have a public constructor that takes a single String.
	        Class clazz = Class.forName("com.cisco.wfapi.impl.WFTracingLogImpl");
	        Constructor ctor = clazz.getConstructor(new Class[] { String.class });
	        tLog = (WFTracingLog)ctor.newInstance(new Object [] { SUB_FACILTIY_NAME });
	    }
	    catch (RuntimeException e) {
	        // Any failure is printed and rethrown unchecked, which fails class initialization;
	        // checked exceptions keep only their message.
	        e.printStackTrace();
	        throw e;
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	        throw new RuntimeException(e.getMessage());
	    }
	}
	
	/* ------------------------------------------------------------ */
	public WFTracingLog getTracingService(){
		return tLog;
	}
}
