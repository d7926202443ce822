/*
 * Defines the log catalog for the real-time reporting and snapshot data writer. It holds nine
 * catalog-specific parameters and thirteen definitions. These cover runtime and stat-condition
 * failures, database open, commit and rollback errors, the writer's lifecycle, and configuration
 * reporting. The constructor passes the MIVR facility, the ICD_RTDM name and the US locale to
 * ListLogCatalog, and getContents returns a new array of the definitions on each call.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.reporting.Mnemonics;
import com.cisco.wf.subsystems.rmcm.Constants;

import java.util.Locale;

public class MIVR_ICD_RTDM extends ListLogCatalog implements Mnemonics, Constants {

    /**
     * REQUIRED_CONDITION and REPORTING_ENTITY are used only by STAT_CONDITION_FAILED, where they
     * follow the shared LogParameter.MODULE_NAME.
     */
    public static final LogParameter REQUIRED_CONDITION =
    new LogParameter("required_condition",
	    	     "Condition that should always be true",
		     "String",
		     "Condition that should always be true");
		     
    public static final LogParameter REPORTING_ENTITY =
    new LogParameter("reporting_entity",
	    	     "A reporting entity",
		     "String",
		     "A reporting entity");
		     
    /**
     * The field is called DESCRIPTION, but its key is exception_description, the same key the
     * other catalogs use. WRITER_EXCEPTION pairs it with EXCEPTION_REASON.
     */
    public static final LogParameter DESCRIPTION =
    new LogParameter("exception_description",
	    	     "A description for the nature of the exception",
		     "String",
		     "A description for the nature of the exception");
		     
    /**
     * TABLE is the single parameter of both AUTO_COMMIT_FAILED and DB_ROLLBACK, and each passes it
     * inside a one-element array.
     */
    public static final LogParameter TABLE =
    new LogParameter("Table",
	    	     "Table",
		     "String",
		     "Table");
		     
    public static final LogParameter STATUS =
    new LogParameter("Status",
	    	     "Real-time Snapshot Data writing status",
		     "String",
		     "Status");
		     
    /**
     * INTERVAL is the only parameter in this catalog typed Long; the others are all String.
     */
    public static final LogParameter INTERVAL =
    new LogParameter("WritingInterval",
	    	     "Real-time Snapshot Data writing Interval",
		     "Long",
		     "Interval");
		     
    /**
     * CFG_SETTINGS logs CSQ_SUMMARY and OVERALL_SUMMARY in that order, after STATUS and INTERVAL.
     */
    public static final LogParameter CSQ_SUMMARY =
    new LogParameter("CSQ_Summary",
	    	    "CSQ Summary Info ", 
		    "String", 
		    "CSQ Summary Info ");
		    
    public static final LogParameter AGENT_SUMMARY =
    new LogParameter("Agent_Summary",
	    	    "Agent Summary Info ", 
		    "String", 
		    "Agent Summary Info ");
		    
    public static final LogParameter OVERALL_SUMMARY =
    new LogParameter("Overall_summary",
	    	    "Over all Summary Info ", 
		    "String", 
		    "Overl All Summary Info ");
		     
  public MIVR_ICD_RTDM()
  {
    // Only the second argument, ICD_RTDM, separates this catalog from the others sharing the MIVR
    // facility.
    super("MIVR",
          "ICD_RTDM",
          Locale.US);
  }
  
  /**
   * Entries use three forms. STAT_CONDITION_FAILED, AUTO_COMMIT_FAILED, DB_ROLLBACK and
   * WRITER_EXCEPTION pass two texts plus a parameter array. The writer lifecycle entries,
   * CLOSE_DB, DB_OPEN_FAILED, CSQ_INFO_EMPTY and CFG_INIT_FAILURE pass three texts alone.
   * ModuleRunTimeFailure, CFG_SETTINGS and CFG_MONITOR_FAIL pass three texts plus parameters, and
   * CFG_MONITOR_FAIL gives a single LogParameter rather than an array.
   */
  protected LogDefinition[] getContents()
  {
    // ModuleRunTimeFailure and STAT_CONDITION_FAILED both lead with the shared MODULE_NAME. The
    // first then adds RTF_CAUSE and EXCEPTION_REASON from the same shared set. CFG_INIT_FAILURE is
    // logged at ERROR level, and its last text says default values are being set.
    return new LogDefinition[] { 
			 new LogDefinition("ModuleRunTimeFailure",
					   LogLevels.ERROR,
					   "Real-time failure in " +
					       "ICD Reporting component",
					   "Verify and update the " +
					       "configuration, restart " +
					       "server and if problem " +
					       "persist contact Cisco " +
					       "technical assistance " +
					       "center",
					   "A real-time failure occurred in " +
					       "the ICD reporting " +
					       "component",
				  new LogParameter[] 
				       { LogParameter.MODULE_NAME,
				         LogParameter.RTF_CAUSE,
  		         		 LogParameter.EXCEPTION_REASON }),
  		         		 
		 new LogDefinition("STAT_CONDITION_FAILED",
					    LogLevels.ERROR,
					    "A reporting stat condition has failed",
					    "Restart server and if problem " +
					    	"persist contact Cisco " +
						"technical assistance center",
					    new LogParameter[]
						{ LogParameter.MODULE_NAME,
					 	REQUIRED_CONDITION,
						REPORTING_ENTITY }),
		 new LogDefinition("WRITER_INIT",
    					LogLevels.INFO,
    					"Real-time Snapshot initialized",
    					"No actions needed",
    					"The Real-time Snapshot Data Writer is initialized"),
    	new LogDefinition("CLOSE_DB",
			    		LogLevels.INFO,
			    		"Closing the database connection used for writing Real-time Snapshot data",
			    		"No actions needed",
			    		"Closing the database connection used for writing Real-time Snapshot data"), 
				  new LogDefinition("AUTO_COMMIT_FAILED",
									LogLevels.ERROR,
									"Error in auto-commiting the transaction",
									"Please check the databse up running",
									new LogParameter[]
									{TABLE}),	    		
				  new LogDefinition("DB_ROLLBACK",
			    	                LogLevels.ERROR,
			                   		"Error in rollingback the transaction",
			                   		"Please check the databse",
			                   		new LogParameter[]
			                   		 {TABLE}),
	    
	    new LogDefinition ("DB_OPEN_FAILED",
							    LogLevels.ERROR, 
							    "Error in opening up database connection for writing Real-time Snapshot", 
							    "Please check the databse up running", 
							    "Error in opening up database connection for writing Real-time Snapshot"),
      new LogDefinition("WRITER_EXCEPTION",
			    LogLevels.ERROR,
			    "An exception has been caught by Real-time Snapshot data writer",
			    "An exception has been caught by Real-time " +
			    	"Snapshot data writer",
				  new LogParameter[] 
				       { DESCRIPTION,
				         LogParameter.EXCEPTION_REASON }),
				         
				         
     new LogDefinition ("CFG_MONITOR_FAIL", 
							    LogLevels.WARNING, 
							    "Real-time Snapshot configuration monitoring failure", 
							    "No actions needed", 
							    "Real-time Snapshot "+
							        "Data Writer can no longer monitor dynamic update to some of its configuration", LogParameter.EXCEPTION_REASON),
		new LogDefinition("CFG_SETTINGS", 
				        LogLevels.INFO,
				        "Current Real-time Snapshot configurations",
				        "No actions needed",
				        "Current Real-time Snapshot configurations",
				        new LogParameter[] {STATUS,INTERVAL,CSQ_SUMMARY,OVERALL_SUMMARY}),
				        
		new LogDefinition("WRITER_STOP",
    		                      LogLevels.INFO,
    		                      "Real-time Snapshot stopped",
    		                      "No actions needed",
    		                      "The Real-time Snapshot Data Writer is stopped"),
    
     new LogDefinition ("CSQ_INFO_EMPTY", 
				        LogLevels.INFO, 
				        "CSQ Data is empty", 
				        "No actions needed", 
				        "CSQ Data is empty"),
    
    new LogDefinition ("CFG_INIT_FAILURE", 
				        LogLevels.ERROR, 
				        "Error in initializing real-time snapshot config", 
				        "Check wfengine.properties", 
				        "Setting to default values")
   
    };
  }	      		 
}
