/*
 * Defines a log catalog for step-execution trace messages. It passes a caller-chosen facility and
 * sub-facility to ListLogCatalog and supplies the message definitions through getContents. Each
 * definition is keyed by a mnemonic constant that the class inherits by implementing Mnemonics, so
 * the entries can name them unqualified. The shared STEP_CONTEXT parameter describes the step
 * being traced and appears in every definition. The Constants facility names are not used here; a
 * caller would pass them to the constructor.
 */
package com.cisco.wfframework.steps;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Implements a default Log Catalog to use for generating trace
 * messages for step executions.
 */
public class LogCatalog extends ListLogCatalog
implements Constants, Mnemonics
{

   /**
    * Creates a log catalog.
    */
   public LogCatalog( String facilty, String subFacility )
   {
      // The locale is fixed to Locale.US whatever the facility, so every message text below is
      // read as US English. The facility and sub-facility come straight from the caller with no
      // check; for example, new LogCatalog(MIVR_TRACE_FACILITY_NAME, TRACE_SUB_FACILITY_GENERAL)
      // would file these messages under the MIVR facility and the STEPS_GENERAL sub-facility.
      super( facilty,subFacility, Locale.US );
   }


   // Define parameters which may be reused by other components
   public static final LogParameter STEP_CONTEXT =
               new LogParameter( "step", "Step", "String", "A Description of the Step to get its Context" );


   /**
   * Returns the contents of this log catalog.
   */
  protected LogDefinition[] getContents()
  {
     // A new array is built on each call, so changes to one returned array do not affect later
     // calls. Each entry gives a mnemonic, a level, three text fields and an ordered parameter
     // list. Only the EXECUTE_ANNOTATION_STEP entry is at ERROR level, and it lists
     // EXCEPTION_REASON, STEP_CONTEXT and TASK_ID in that order. Every other entry is at DEBUG
     // level and lists TASK_ID and then STEP_CONTEXT. A new step message needs a constant in
     // Mnemonics and a matching entry here, and code that logs it must supply its parameters in
     // the order given in that entry's list.
     return new LogDefinition[]
            {

                //NOTE: This is ONLY for when we get an exception processing the customizer
                new LogDefinition(EXECUTE_ANNOTATION_STEP, ERROR,
                                  "Expect comments",
                                  "No actions needed",
                                  "Exception from preprocessing expressions on this step's customizer",
                                  new LogParameter[] { LogParameter.EXCEPTION_REASON,
                                                       STEP_CONTEXT,
                                                       LogParameter.TASK_ID }),

                new LogDefinition(EXECUTE_CALL_SUBFLOW_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is Executing this specific callSubflow Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_DAY_OF_WEEK_STEP, DEBUG,
                                  "Completing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_DECREMENT_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_DELAY_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_GET_REPORTING_STATS_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_GOTO_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_IF_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_INCREMENT_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_LABEL_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_ON_EXCEPT_CLEAR_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_ON_EXCEPT_GOTO_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_ASSIGN_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_SWITCH_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

                new LogDefinition(EXECUTE_TIME_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific general Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

		 new LogDefinition(EXECUTE_CREATE_JAVA_OBJECT_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific Java Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

		 new LogDefinition(EXECUTE_CREATE_REMOTE_JAVA_OBJECT_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific Java Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

		 new LogDefinition(EXECUTE_EXECUTE_JAVA_METHOD_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific Java Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

		 new LogDefinition(EXECUTE_SET_GET_JAVA_PROPERTIES_STEP, DEBUG,
                                  "Executing",
                                  "No actions needed",
                                  "The script is completing the execution of this specific Java Step",
                                  new LogParameter[] { LogParameter.TASK_ID,
						        STEP_CONTEXT}),

            };
   }


}
