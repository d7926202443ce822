package com.cisco.wfframework.steps;

import com.cisco.log.LogMnemonics;

/**
 * Defines mnemonics for the mediation flow engine.
 */
public interface Mnemonics extends LogMnemonics {

   //===================
   // Trace Mnemonics
   //===================

   /**
    * Indicates that the script is Making an Annotation
    */
   public static final String EXECUTE_ANNOTATION_STEP = "EXECUTE_ANNOTATION_STEP";

   /**
    * Indicates that the script is Executing this specific callSubflow Step
    */
   public static final String EXECUTE_CALL_SUBFLOW_STEP = "EXECUTE_CALL_SUBFLOW_STEP";

   /**
    * Indicates that the script is Completing the execution of this specific general Step
    */
   public static final String EXECUTE_DAY_OF_WEEK_STEP = "EXECUTING_CREATE_LANGUAGE_PROMPT_STEP";

   /**
    * Indicates that the script is Completing the execution of this specific general Step
    */
   public static final String EXECUTE_DECREMENT_STEP = "EXECUTE_DECREMENT_STEP";

   /**
    * The constants from here on have no doc comment; each value is the same as the name of its
    * constant.
    */
   public static final String EXECUTE_DELAY_STEP = "EXECUTE_DELAY_STEP";

   public static final String EXECUTE_GET_REPORTING_STATS_STEP = "EXECUTE_GET_REPORTING_STATS_STEP";

   public static final String EXECUTE_GOTO_STEP = "EXECUTE_GOTO_STEP";

   public static final String EXECUTE_IF_STEP = "EXECUTE_IF_STEP";

    public static final String EXECUTE_INCREMENT_STEP = "EXECUTE_INCREMENT_STEP";

   public static final String EXECUTE_LABEL_STEP = "EXECUTE_LABEL_STEP";

   public static final String EXECUTE_ON_EXCEPT_CLEAR_STEP = "EXECUTE_ON_EXCEPT_CLEAR_STEP";

   public static final String EXECUTE_ON_EXCEPT_GOTO_STEP = "EXECUTE_ON_EXCEPT_GOTO_STEP";

   public static final String EXECUTE_ASSIGN_STEP = "EXECUTE_ASSIGN_STEP";

   public static final String EXECUTE_SWITCH_STEP = "EXECUTE_SWITCH_STEP";

   public static final String EXECUTE_TIME_STEP = "EXECUTE_TIME_STEP";

   public static final String EXECUTE_CREATE_JAVA_OBJECT_STEP = "EXECUTE_CREATE_JAVA_OBJECT_STEP";

   public static final String EXECUTE_CREATE_REMOTE_JAVA_OBJECT_STEP = "EXECUTE_CREATE_REMOTE_JAVA_OBJECT_STEP";

   public static final String EXECUTE_EXECUTE_JAVA_METHOD_STEP = "EXECUTE_EXECUTE_JAVA_METHOD_STEP";

   public static final String EXECUTE_SET_GET_JAVA_PROPERTIES_STEP = "EXECUTE_SET_GET_JAVA_PROPERTIES_STEP";

}
