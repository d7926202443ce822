/*
 * Builds and registers a trace module whose writers are chosen by tracing properties loaded from a
 * directory. The constructor loads the properties, registers the module with TraceManagerFactory
 * to get its TraceManager and turns on timestamps. It then adds a console writer and a rotating
 * log-file writer, each only when the properties ask for it. registerTracingService later hands
 * out tracing services that share this module's manager and properties, one per sub-facility name.
 */
package com.cisco.wf.admin;

import com.cisco.services.tracing.ConsoleTraceWriter;
import com.cisco.services.tracing.LogFileTraceWriter;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.TraceWriterManager;
import com.cisco.wfframework.system.WFTracingOutput;
import com.cisco.wfframework.system.WFTracingProp;
import com.cisco.wfframework.system.WFTracingService;

import java.io.IOException;

/**
 * Sets the TraceManager, as used by com.cisco.wf.admin.AdminTrace.
 *
 * Containing the trace definitions in an object of this sort lets a caller load
 * several modules, each with different trace streams.
 *
 * @see com.cisco.services.tracing.TraceManager
 * @see com.cisco.services.tracing.TraceModule
 */

public final class AdminTraceModule implements TraceModule
{
	private static final String DEFAULT_TRACE_FILENAME		= "CiscoMIVRAppAdmin";
	private static final String DEFAULT_TRACE_FILENAME_EXT	= "log";

	/**
	 * The constructor prefixes this relative directory with the property directory, so with the
	 * default ".." it becomes ..\tomcat_appadmin\logs.
	 */
	private String default_trace_dirname = "tomcat_appadmin\\logs";    //default dir to store trace files

	private String			moduleName;
	private TraceManager		traceManager;
	private WFTracingProp		traceProp;


	private final void useConsoleTrace(TraceWriterManager traceWriterM)
	{
		boolean value = traceProp.getUseSystemDotOut();
		if (value){
			traceWriterM.addTraceWriter ( new ConsoleTraceWriter() );
		}
	}

   /**
    * Each call builds a new service over the shared manager and properties, so services set up for
    * different sub-facility names all write through the same writers.
    */
   public WFTracingOutput registerTracingService(String subFacilityName)
   {
	  WFTracingService ts = new WFTracingService(traceManager, traceProp);
	  ts.setupSubFacilities(subFacilityName);

	  return ts;
   }


	public AdminTraceModule(String moduleName,  String propertyDir)
   {
	  // Without a directory, properties are loaded and logs go under "..".
	  if (propertyDir == null)
		 propertyDir = "..";

      if (propertyDir != null)
	  {
		 String base = propertyDir;

		 // A backslash separator is added only when missing; for example "C:\app" and "C:\app\"
		 // both give "C:\app\tomcat_appadmin\logs".
		 if (!base.endsWith("\\"))
		 {
			base = base + "\\";
		 }
         this.default_trace_dirname = base + this.default_trace_dirname;
      }

      this.moduleName = moduleName;
      this.traceProp  = new WFTracingProp();
      // The properties are loaded before the writers are added because both writer helpers read
      // traceProp. The manager must exist before its writer manager is fetched.
      this.traceProp.load(propertyDir);
      this.traceManager =  TraceManagerFactory.registerModule(this);
      this.traceManager.enableTimeStamp();
      TraceWriterManager traceWriterManager = traceManager.getTraceWriterManager();
      useConsoleTrace(traceWriterManager);
      useTraceFile(traceWriterManager);
	}



	public final TraceManager getTraceManager ()
   {
      return traceManager;
   }


	private final void useTraceFile (	TraceWriterManager traceWriterM)
	{

		boolean value = traceProp.getUseTraceFile();
		if (value)
		{
		 	try {

		 		int numOfTraceFiles = traceProp.getNumTraceFiles();

            	int traceFileSize   = traceProp.getTraceFileSize();

            	String traceFileName = traceProp.getTraceFileName();
            	// A missing file name or extension in the properties falls back to the class
            	// defaults.
            	if(traceFileName == null)
				{
               		traceFileName = DEFAULT_TRACE_FILENAME;
            	}
            	String traceFileNameExt = traceProp.getTraceFileExtension();
            	if(traceFileNameExt == null)
				{
               		traceFileNameExt = DEFAULT_TRACE_FILENAME_EXT;
            	}

            	// No explicit file path is given, so the files go under the directory base built
            	// in the constructor.
            	String traceFilePath = null;
				String traceFileDirBase = default_trace_dirname;

            	LogFileTraceWriter logTraceW = new LogFileTraceWriter(traceFilePath,
															   traceFileDirBase,
                                                               traceFileName,
                                                               traceFileNameExt,
                                                               numOfTraceFiles,
                                                               traceFileSize,
                                                               true);

               	traceWriterM.addTraceWriter ( logTraceW );

		 	}
			catch (IOException e)
			{
			   	// The error goes to stderr and no file writer is added, so tracing goes on with
			   	// the console writer, if any.
			   	System.err.println("TraceModule: couldn't create LogFileOutputStream: "+e);
			}
		}
	} // useTraceFile


	public final String getTraceModuleName()
	{
	   return moduleName;
	}



}	// class AdminTraceModule
