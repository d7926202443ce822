package com.cisco.wf.admin;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.Trace;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.UnconditionalTrace;
import com.cisco.wfframework.system.WFTracingService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

/**
 * Assigns tracelines to the admin in {@link com.cisco.wf.admin}.
 * 
 * <P>
 * This class merely exposes the API for assigning tracepoints: it contains no
 * configurable information such as the destination(s) for the tracelines.
 * Configurable information should be held in an object that implements the
 * {@link com.cisco.services.tracing.TraceManager} interface (preferably via a
 * helper object that implements {@link com.cisco.services.tracing.TraceModule}).
 * 
 * <P>
 * This implementation also has the concept of a location that can be set by
 * {@link #setLocation(String)}.
 * 
 */

public class AdminTrace {

    /**
     * Sub-facility passed to setupSubFacilities in initTracing.
     */
    protected static final String SUB_FACILTIY_NAME = "ADM";
	protected static final String FACILTIY_NAME = "MIVR";

    /**
     * Set only when initTracing finds no registered module with the facility name.
     */
    protected static AdminTraceModule traceModule = null;

    protected static String fileLocation = "..";


    /**
     * The trace fields stay null until initTracing runs; callers must check or initialize first.
     */
    public static ConditionalTrace debug;
    public static ConditionalTrace info;
	public static ConditionalTrace notification;
    public static ConditionalTrace warning;
    public static UnconditionalTrace error;
    public static UnconditionalTrace fatalError;
    public static UnconditionalTrace alerts;
    public static UnconditionalTrace emergency;
	private static AdminTrace instance = null;
	protected static WFTracingService ts = null;

    /** 
     * Returns the location in the file system for the property files and the trace files (except if overriden in those files).
     */
    public static String getLocation()
    {
        return fileLocation;
    }


    /** 
     * Logs <b>msg</b> to the <b>Trace</b> <b>t</b>.
     */
    public static void log(Trace t, String msg)
    {
        t.println( msg );
    }


    /** 
     * Logs <b>msg</b> to the <b>Trace</b> <b>t</b>. Provides space for the stack
     * trace of <b>e</b>.
     */
    public static void log(Trace t, String msg, Throwable e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter  w  = new PrintWriter(sw);
        w.println( msg + ": ");
		if(e != null){
			e.printStackTrace(w);
		}

        t.println(sw.toString());
    }


    /** 
     * Initializes the tracing for the "ADM" sub-family of traces if not 
     * already set.
     */
    public static void initTracing()
    {
		// Makes initTracing run its setup only once; later calls return without changing the
		// traces.
		if (ts != null)
			return;

		Enumeration e = TraceManagerFactory.getModules();
		while (e.hasMoreElements())
		{
			TraceModule tm = (TraceModule) e.nextElement();
			// If a module with this facility name is already registered, the default service is
			// reused instead of creating a new module.
			if (tm.getTraceModuleName().compareTo(AdminTrace.FACILTIY_NAME) == 0)
			{
				ts = new WFTracingService();
				break;
			}
		}
		
        if (ts == null)
		{
            traceModule = new AdminTraceModule(FACILTIY_NAME, fileLocation);
			ts = new WFTracingService(FACILTIY_NAME);
		}

		ts.setupSubFacilities(AdminTrace.SUB_FACILTIY_NAME);


        debug = ts.getDebugTrace();

        info = ts.getInfoTrace();

		notification = ts.getNotificationTrace();

        warning = ts.getWarningTrace();

		error = ts.getErrorTrace();

		fatalError = ts.getCriticalTrace();

		alerts = ts.getAlertTrace();

		// Emergency messages share the alert trace, the most severe level obtained above.
		emergency = alerts;
    }

	private AdminTrace(){
	}

	public static AdminTrace instance() {
	   // Unsynchronized lazy creation; concurrent first calls can create more than one instance.
	   if(instance == null) {
		  instance = new AdminTrace();
       }
       return instance;
    }

    /** 
     * Sets the location in the file system for the property files and the trace
     * files (except if overriden in those files).
     */
    public static void setLocation(String loc)
    {
        fileLocation = loc;
    }
}
