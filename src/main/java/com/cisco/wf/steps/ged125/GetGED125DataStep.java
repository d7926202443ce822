/*
 * Workflow step that copies call data from a contact's ICM channel into workflow variables: the
 * script request's ID and configuration, the call's ANI, CED and call variables 1 to 10, and named
 * expanded call variables. Each mapping may pick one token of the value, split on the subsystem's
 * separator, and converts it to integer, long, float, double, boolean, string, date or time before
 * storing it. compile checks the mappings against the workflow's variables. preprocess turns
 * variable names into context indices held in parallel arrays and creates the log, and execute
 * then reads those arrays, so preprocess must run first. Only the contact variable name and the
 * two mapping vectors are serialized, behind a version number.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.ged125.Call;
import com.cisco.ged125.ExtendedCall;
import com.cisco.ged125.ScriptRequest;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.steps.ivr.CoreIVRStep;
import com.cisco.wf.subsystems.ged125.CiscoScriptRequest;
import com.cisco.wf.subsystems.ged125.Constants;
import com.cisco.wf.subsystems.ged125.ExpCallVarArrayObject;
import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.cisco.wf.subsystems.ged125.ICMChannel;
import com.cisco.wf.subsystems.ged125.SubsystemGED125;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.MIVR_ICM_STEPS;

public class GetGED125DataStep
   extends CoreIVRStep
   implements GetGED125DataStepConst, GED125EncodingType, Mnemonics
{   
   static final String STEP_NAME = "Get ICM Data";
   static final String STEP = "Get ICM Data Step";

   private static final long serialVersionUID = 4377181811103688507L;  
 
   // Serialized fields -- Version 1
   private Vector fieldNameMap;
   /**
    * expVarMap holds VariableMap entries, some of them VariableArrayMap entries that address one
    * element of an array variable, each naming an expanded call variable as its source.
    * fieldNameMap above holds GetDataVariableMap entries whose source is a fixed field code. An
    * entry's position in its vector is also its slot in the matching transient arrays below.
    */
   private Vector expVarMap;
   /**
    * Parallel arrays filled by preprocess, one slot per map entry. They hold field codes (0 script
    * ID, 1 script configuration, 2 ANI, 3 CED, 4 to 13 call variables 1 to 10), destination
    * context indices and encoding types (0 integer, 1 long, 2 float, 3 double, 4 boolean, 5
    * string, 6 date, 7 time). They stay null until preprocess runs.
    */
   private transient int fieldIndices[];
   private transient int fieldLocalVarIndices[];
   private transient int expVarLocalVarIndices[];
   private transient int fieldEnTypeIndices[];
   private transient int expVarEnTypeIndices[];
   private transient int reqIndex = -1;
   
   // Serialized fields -- Version 2
   private static final int CURRENT_VERSION = 2;
   /**
    * Transient field initializers do not run on deserialization, so readObject assigns the version
    * read from the stream, while a newly constructed step starts at the current version. Version 1
    * streams carry no contact variable name.
    */
   private transient int version = CURRENT_VERSION;
   private transient int triggerVarIndex = -1;
   private transient Log log;
   /**
    * The literal --Triggering Contact-- means the contact comes from the task's trigger rather
    * than from a workflow variable; every check in this class compares against this exact text.
    */
   private String contactVarName = "--Triggering Contact--";
   /**
    * Context index of contactVarName, resolved in preprocess; it is -1 when the sentinel is in use
    * or the name did not resolve.
    */
   private transient int contactVarIndex = -1;
   
   public String getContactVarName()
   {
      return contactVarName;
   }
   
   public void setContactVarName(String varName)
   {
      contactVarName = varName;
   }
   
   /**
    * Gregorian rule: divisible by 4, except centuries unless divisible by 400; e.g. 2024 and 2000
    * are leap years, 1900 and 2023 are not.
    */
   private static boolean isLeapYear(int year)
   {
      if ((year % 4) != 0) return false;
      if ((year % 400) == 0) return true;
      if ((year % 100) == 0) return false;
      return true;
   }
   
   /**
    * Parses M/D/YYYY with the month first. Each part goes through Integer.parseInt, so non-digit
    * text raises NumberFormatException, which encodeData catches and reports.
    */
   private static Date convertDateStringToDateObj(String dateStr)
   {
      int firstSlashIdx = dateStr.indexOf('/');
      if (firstSlashIdx == -1) 
         throw new IllegalArgumentException("Invalid date format: " + dateStr);
      int secondSlashIdx = dateStr.indexOf('/', firstSlashIdx + 1);
      if (secondSlashIdx == -1) 
         throw new IllegalArgumentException("Invalid date format: " + dateStr);
      // The table allows 29 February, and the leap-year test below rejects that day in common
      // years, so 2/29/2024 passes and 2/29/2023 throws.
      int maxDays[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
      int month = Integer.parseInt(dateStr.substring(0, firstSlashIdx));
      if (month < 1 || month > 12)
         throw new IllegalArgumentException("Invalid date format: " + dateStr);
      int day = Integer.parseInt(dateStr.substring(
         firstSlashIdx + 1, secondSlashIdx));
      if (day < 1 || day > maxDays[month-1])
         throw new IllegalArgumentException("Invalid date format: " + dateStr);
      int year = Integer.parseInt(dateStr.substring(secondSlashIdx + 1));
      if (year < 1000 || year > 9999)
         throw new IllegalArgumentException("Invalid date format: " + dateStr);
      // If month is February, check if the year is a leap year
      if (month == 2 && (!isLeapYear(year) && day == maxDays[month-1]))
         throw new IllegalArgumentException("Invalid date format: " + dateStr);            
      // Starts from the current instant and replaces only year, month and day, so the returned
      // Date keeps the present time of day down to the millisecond.
      Date date = new Date();  
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      cal.set(year, month - 1, day);
      return cal.getTime();
   }
   
   /**
    * Parses H:MM followed by AM or PM in any letter case, on a 12-hour clock. The minutes are
    * everything between the colon and the final two characters.
    */
   private static Date convertTimeStringToDateObj(String timeStr)
   {
      boolean pm;
      String myStr = timeStr.toUpperCase();
      if (myStr.endsWith("PM"))
      {
         pm = true;
      }
      else if (myStr.endsWith("AM"))
      {
         pm = false;
      }
      else
         throw new IllegalArgumentException("Invalid time format: " + timeStr); 
          
      int colonIdx = myStr.indexOf(':');
      if (colonIdx == -1) 
         throw new IllegalArgumentException("Invalid time format: " + timeStr);
      
      int hour = Integer.parseInt(myStr.substring(0, colonIdx));
      if (hour < 1 || hour > 12)
         throw new IllegalArgumentException("Invalid time format: " + timeStr);
      int length = myStr.length();
      int min = Integer.parseInt(myStr.substring(colonIdx+1, length-2));
      if (min < 0 || min > 59)
         throw new IllegalArgumentException("Invalid time format: " + timeStr);
      // Converts to a 24-hour clock: 1:30PM gives 13:30, 12:15PM stays 12:15 and 12:05AM becomes
      // 0:05.
      if (pm)
         hour = (hour == 12) ? hour : hour + 12;
      else // AM
         hour = (hour == 12) ? 0 : hour;
      // Only hour and minute are replaced, so the result carries today's date and the current
      // seconds and milliseconds.
      Date date = new Date();  
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      cal.set(Calendar.HOUR_OF_DAY, hour);
      cal.set(Calendar.MINUTE, min);
      return cal.getTime();      
   }
   
   /**
    * Design-time check that a destination variable's Java type can hold the encoding type. Date
    * and time both require java.util.Date, and any unknown index counts as incompatible.
    */
   private boolean compatibleType(String varType, int enTypeIndex)
   {
      switch (enTypeIndex)
      {
         case 0: // integer
            if (varType.equals("java.lang.Integer")) return true;
            break;
         case 1: // long
            if (varType.equals("java.lang.Long")) return true;
            break;
         case 2: // float
            if (varType.equals("java.lang.Float")) return true;
            break;
         case 3: // double
            if (varType.equals("java.lang.Double")) return true;
            break;
         case 4: // boolean
            if (varType.equals("java.lang.Boolean")) return true;
            break;
         case 5: // string
            if (varType.equals("java.lang.String")) return true;
            break;
         case 6: // date
         case 7: // time
            if (varType.equals("java.util.Date")) return true;
            break;
      }
      return false;
   }
   
   /**
    * Only field codes 0 and 1 come from the script request; every other code returns null.
    */
   private String getScriptFieldValue(CiscoScriptRequest req, int fldIdx)
   {
      switch (fldIdx)
      {
         case 0: // script id
            return ((ScriptRequest)req).getScriptId();
         case 1: // script configuration
            return ((ScriptRequest)req).getScriptConfiguration();
      }
      return null;
   }
   
   /**
    * Returns null for codes 0 and 1 and for anything outside 2 to 13; CED is available only from
    * an ExtendedCall.
    */
   private String getCallFieldValue(Call callObj, int fldIdx)
   {
      switch (fldIdx)
      {         
         case 2: // ANI
            return callObj.getANI();
         case 3: // CED
         {
            if ( callObj instanceof ExtendedCall )
            {
               return((ExtendedCall)callObj).getCED();   
            }
            return null;
         }
         // call variables 1 to 10
         case 4:
         case 5:   
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         {
            // Code 4 maps to call variable 1 and code 13 to variable 10; e.g. code 7 reads
            // variable 4.
            int num = fldIdx - 4 + 1;
            return callObj.getVariable(num);
         }
      }
      return null;
   }
   
   /**
    * Reads decimal, hex (0x, 0X or # prefix) or octal (leading 0 followed by more digits); a lone
    * 0 stays decimal. A minus sign is recognised only as the first character, and the rest is then
    * parsed in base 10, so -17 gives -17 and 010 gives 8. Bad input raises NumberFormatException
    * from Long.valueOf.
    */
   private Long decodeLong(String strLong)
   {
      int radix = 10;
      int index = 0;
      boolean negative = false;
      if (strLong.startsWith("-"))
      {
         negative = true;index = 1;
      }
      else if (strLong.startsWith("0x") || strLong.startsWith("0X"))
      {
         index = 2;radix = 16;
      }
      else if (strLong.startsWith("#"))
      {
            index = 1;radix = 16;
      }
      else if (strLong.startsWith("0") && strLong.length() > 1 )
      {
         index = 1;radix = 8;
      }
      Long longObj = Long.valueOf(strLong.substring(index),radix);
      if (negative)
         return new Long(-longObj.longValue());
      else return longObj;
   }
   
   /**
    * Tries the integer forms of decodeLong first, so 0x1F gives 31.0 and 010 gives 8.0. Anything
    * decodeLong rejects, such as 1.5, goes to Double.valueOf, whose own NumberFormatException
    * propagates.
    */
   private Double decodeDouble(String dblString)
   {
      try
      {
         Long longObj = decodeLong(dblString);
         return new Double(longObj.longValue());
      }
      catch (NumberFormatException nfe)
      {
      }
      return Double.valueOf(dblString);
   }
   
   /**
    * Same order as decodeDouble: integer forms first, then Float.valueOf.
    */
   private Float decodeFloat(String fltString)
   {
      try
      {
         Long longObj = decodeLong(fltString);
         return new Float(longObj.longValue());
      }
      catch(NumberFormatException nfe)
      {}
      return Float.valueOf(fltString);
   }
   
   /**
    * Converts the text chosen for one mapping into the object for its encoding type. A null result
    * tells execute to leave the destination variable unchanged. Parse failures are logged and
    * rethrown as WFExecutionException.
    */
   private Object encodeData(String decodedValue, int enType, long taskID)
      throws WFExecutionException
   {
      // If value is null or "" (an empty string is kept for the string type)
      if (decodedValue == null || 
         (decodedValue.length() == 0 && enType != 5))
      {
         return null;
      }
      try
      {
         if (enType == 0) // integer
         {
            // Integer.decode accepts a sign and the 0x, # and leading-0 prefixes; values beyond
            // the int range raise NumberFormatException.
            return Integer.decode(decodedValue);
         }
         else if (enType == 1) // long
         {
            return decodeLong(decodedValue);
         }                  
         else if (enType == 3) // double
         {
            return decodeDouble(decodedValue);
         }
         else if (enType == 2) // float
         {
            return decodeFloat(decodedValue);
         }
         else if (enType == 4) // boolean
         {
            // Words are matched ignoring case. Any other text, such as "maybe", becomes a
            // NumberFormatException, so it is reported like a numeric format error.
            if (decodedValue.equalsIgnoreCase("yes") ||
               decodedValue.equalsIgnoreCase("true") ||
               decodedValue.equalsIgnoreCase("1") ||
               decodedValue.equalsIgnoreCase("t") ||
               decodedValue.equalsIgnoreCase("y"))
            {
               return Boolean.TRUE;
            }
            else if (decodedValue.equalsIgnoreCase("no") ||
               decodedValue.equalsIgnoreCase("false") ||
               decodedValue.equalsIgnoreCase("0") ||
               decodedValue.equalsIgnoreCase("f") ||
               decodedValue.equalsIgnoreCase("n"))
            {
               return Boolean.FALSE;
            }
            else
               throw new NumberFormatException();
         }
         else if (enType == 5) // string
         {
            return decodedValue;
         }
         else if (enType == 6) // date
         {
            return convertDateStringToDateObj(decodedValue);
         }
         else if (enType == 7) // time
         {
            return convertTimeStringToDateObj(decodedValue);              
         }
      }
      catch(NumberFormatException nfe)
      {
         log.log("INVALID_ENCODE_FORMAT", new Object[] {
            new Long(taskID), STEP, GED125EncodingType.TYPE.toString(enType),
            decodedValue });
         throw new WFExecutionException("Invalid format for encoding type " +
            GED125EncodingType.TYPE.toString(enType) + ": " + decodedValue, nfe);
      }
      catch(IllegalArgumentException iae)
      {
         log.log("INVALID_ENCODE_FORMAT", new Object[] {
            new Long(taskID), STEP, GED125EncodingType.TYPE.toString(enType),
            decodedValue });
         throw new WFExecutionException("Invalid format for encoding type " +
            GED125EncodingType.TYPE.toString(enType) + ": " + decodedValue, iae);
      }
      // Reached only when enType is outside 0 to 7, because every listed branch returns or throws.
      log.log("INVALID_ENCODETYPE", new Object[] {
         new Long(taskID), STEP, 
         new Integer(enType) });
      throw new WFExecutionException("Invalid encoding type.");
   }
   
   /**
    * Returns the zero-based tokenIndex-th token, with separator treated as a set of delimiter
    * characters. StringTokenizer skips empty tokens, so with separator '|' the text 'a||b' gives
    * 'b' for index 1. Returns null for null input or an index past the last token.
    */
   private String getParameter(String tokenParams, int tokenIndex,
      String separator)
   {
      if (tokenParams == null) return null;
      StringTokenizer tokenizer = new StringTokenizer(tokenParams, separator);
      if (tokenIndex >= tokenizer.countTokens()) return null;
      String param = null;
      for (int ii = 0; ii <= tokenIndex; ii++)
      {
         param = tokenizer.nextToken();
      }
      return param;
   } 
   
   public GetGED125DataStep()
   {
      // A single output point; execute returns 0 on success.
      setNumberOfOutputPoints( 1 );
   }
//----------------WFJBStep need ------------------------------------------       
   
   public int execute( WFWorkflowTask task) throws WFExecutionException
   {
	   // Resolves the call contact and reads the script request and the call from its ICM channel.
	   // It then fills the mapped variables, fixed fields first and expanded call variables
	   // second. It needs the log and the index arrays built by preprocess.
	   long taskID = ((WFTask)task).getID();
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("Task: " + taskID + " Executing " + STEP);
      WFContext workflowCtx = task.getContext();
      task.getContextPrivate();
         
      CallContact callContact = null;
      // Version 1 steps, and steps left on the sentinel, take the contact from the task's trigger.
      // Otherwise the contact comes from the workflow variable resolved in preprocess, and that
      // value must be a non-null CallContact.
      if (version >= 2 && !contactVarName.equals("--Triggering Contact--"))
      {
         if (contactVarIndex == -1) 
         {
            if (log.isEnabled(LogLevels.DEBUG))
               log.debug("Task: " + taskID + " GetGED125DataStep: variable, "
                  + contactVarName + ", is not available in the workflow.");
            throw new WFExecutionException("Task: " + ((WFTask)task).getID() + 
               " GetGED125DataStep: variable, " + contactVarName + 
               ", is not available in the workflow.");
         }
         Object obj = ((WFContextDefinition)workflowCtx).getValue(contactVarIndex);
         if (obj == null) 
         {
            if (log.isEnabled(LogLevels.DEBUG))
               log.debug("Task: " + taskID + " GetGED125DataStep: contact object, "
                  + contactVarName + ", is NULL.");
            throw new WFExecutionException("Task:" + ((WFTask)task).getID() + 
               " GetGED125DataStep: contact object, " + contactVarName + 
               ", is NULL.");
         }
         if (!(obj instanceof CallContact)) 
         {
            if (log.isEnabled(LogLevels.DEBUG))
               log.debug("Task: " + taskID + " GetGED125DataStep: " 
                  + contactVarName + ", is not an instance of Call Contact.");
            throw new WFExecutionException("Task: " + ((WFTask)task).getID() + 
               " GetGED125DataStep: " + contactVarName +
               ", is not an instance of Call Contact.");
         }
         callContact = (CallContact)obj;
      }
      else
      {
         // The trigger path requires an application task whose trigger is a contact trigger; any
         // other task or trigger type stops the step.
         if (!(task instanceof WFAppTask)) 
         {
            String eMsg = "Task:" + ((WFTask)task).getID() + 
               " GetContactInfoStep: Wrong task type" + task.getClass().getName();
            if (log.isEnabled(LogLevels.DEBUG)) log.debug( eMsg );
            throw new WFExecutionException( eMsg );
         }
         WFAppTask appTask = (WFAppTask)task;
         ApplicationTrigger trigger = appTask.getTrigger();
         if ((trigger instanceof ContactApplicationTrigger) == false)
         {
            String eMsg = "Task:" + ((WFTask)task).getID() + 
               " GetContactInfoStep: Wrong trigger type" + trigger.getClass().getName();
            if(log.isEnabled(LogLevels.DEBUG)) log.debug( eMsg );
            throw new WFExecutionException( eMsg );
         }
         callContact = (CallContact)((ContactApplicationTrigger)trigger).getContact();
      }
      
      // Delimiter characters used by getParameter, taken from the subsystem.
      String separator    = SubsystemGED125.instance().getSeparator();
      // The ICMChannel class object is loaded by name on first use and cached in the static field
      // for later calls.
      ICMChannel icmChannel =
         (ICMChannel)callContact.getChannel(
            (icmChannelClass == null ) ? (icmChannelClass = 
            loadClass( "com.cisco.wf.subsystems.ged125.ICMChannel" ) ) : icmChannelClass );
      
      if (icmChannel == null)
      {
         if(log.isEnabled(LogLevels.DEBUG))
            log.debug("Task: " + taskID + 
               " GetGED125DataStep: ICM Channel is NULL.");
         throw new ChannelUnsupportedException("Task:" + 
            ((WFTask)task).getID() + " GetGED125DataStep: ICM Channel is NULL.");
      }
      // Either object may be null; the field loop below checks that the source each requested
      // field needs is present before reading it.
      Object reqObj = icmChannel.getScript();
      Object callObj = icmChannel.getICMCall();
      
      int fldMapSize = fieldNameMap.size();
      for (int ii = 0; ii < fldMapSize; ii++)
      {
          // If the source object of a requested field is not set,
          // throw an exception and don't set the context variable value.
           
         switch (fieldIndices[ii])
         {
            case 0: // script id
            {
               if(reqObj == null)
               {
                  if(log.isEnabled(LogLevels.DEBUG))
                     log.debug("Task:" + taskID + " " + STEP +
                        ": Request 'ScriptID' and Request obj is not set" +
                        " in private ctx");
                  throw new WFExecutionException(STEP + 
                     ": ScriptID field is unavailable");
               }
               break;
            }
            case 1: // script configuration
            {
               if(reqObj == null)
               {
                  if(log.isEnabled(LogLevels.DEBUG))
                     log.debug("Task:" + taskID + " " + STEP +
                        ": Request 'ScriptConfiguration' and Request obj" +
                        " is not set in private ctx");
                  throw new WFExecutionException(STEP + 
                     ": ScriptConfiguration field is unavailable");
               }
               break;
            }
            case 2: // ANI
            {            
               if(callObj == null)
               {
                  if(log.isEnabled(LogLevels.DEBUG))
                     log.debug("Task:" + taskID + " " + STEP + 
                        ": Request 'ANI' and call obj is not set" + 
                        " in private ctx");
                  throw new WFExecutionException(STEP + 
                     ": ANI field is unavailable");
               }
               break;               
            }
            case 3: // CED
            {
               
               // CED needs an ExtendedCall. A null call and a plain Call are logged differently,
               // but both throw.
               if( !(callObj instanceof ExtendedCall) )
               {
                  if(callObj == null)
                  {
                     if(log.isEnabled(LogLevels.DEBUG))
                        log.debug("Task:" + taskID + " " + STEP + 
                           ": Request 'CED' and call obj is not set" +
                           " in private ctx");
                  }
                  else
                  {
                     if(log.isEnabled(LogLevels.DEBUG))
                        log.debug("Task:" + taskID + " " + STEP + 
                           ": Request 'CED' and call obj is not Extended Call");
                  }
                  throw new WFExecutionException(STEP + 
                     ": CED field is unavailable");
               }
               break;               
            }
            // call variables 1 to 10
            case 4:
            case 5:   
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            {
               if( callObj == null )
               {
                  int callVarNum = fieldIndices[ii] - 4 + 1;
                  if(log.isEnabled(LogLevels.DEBUG))
                     log.debug("Task:" + taskID + " " + STEP + 
                        ": Request 'CallVariable" + callVarNum + 
                        "' and call obj is not set" + 
                        " in private ctx");
                  throw new WFExecutionException(STEP + 
                     ": CallVariable" +  callVarNum + " field is unavailable");
               }               
               break;                  
            }
            // Any code outside 0 to 13 stops the step, since neither getter can supply it.
            default:
            {
                if(log.isEnabled(LogLevels.DEBUG)) 
                   log.debug("Task:" + taskID + " " + STEP + 
                      ": Unknown requested field");
                throw new WFExecutionException(STEP + 
                   ": Unknown field name");
            }
         }
         // Position ii pairs this map with slot ii of the arrays built in preprocess.
         GetDataVariableMap map =
            (GetDataVariableMap)fieldNameMap.elementAt(ii);
         int tokenIndex = map.getTokenIndex();
         // Both branches run for every field. Each getter returns null for the other source's
         // codes, and null text gives a null object from encodeData, so only the matching source
         // writes the variable. For example, code 2 (ANI) gives null from getScriptFieldValue and
         // the ANI text from getCallFieldValue.
         if (reqObj instanceof CiscoScriptRequest)
         {
            CiscoScriptRequest req = (CiscoScriptRequest)reqObj;
            String decodedValue;
            String fieldValue = getScriptFieldValue(req, fieldIndices[ii]);
            // tokenIndex -1 takes the whole value; any other index selects one separator-delimited
            // token.
            if (tokenIndex == -1) decodedValue = fieldValue;            
            else decodedValue = 
               getParameter(fieldValue, tokenIndex, separator);
            Object obj = encodeData(decodedValue, 
               fieldEnTypeIndices[ii], taskID );
              
              // A null result leaves the variable's previous value in place. It comes from a
              // missing value, a missing token or an empty value for a non-string type.
              if(obj != null)
               workflowCtx.setValue(fieldLocalVarIndices[ii], obj);
         }
         if (callObj instanceof Call)
         {
            Call call = (Call)callObj;
            String decodedValue;
            String fieldValue = getCallFieldValue(call, fieldIndices[ii]);
            if (tokenIndex == -1) decodedValue = fieldValue;
            else decodedValue = getParameter(fieldValue, tokenIndex, separator);
            Object obj = encodeData(decodedValue, 
               fieldEnTypeIndices[ii], taskID );
              
              if(obj != null)
               workflowCtx.setValue(fieldLocalVarIndices[ii], obj);            
         }
      }
      int varMapSize = expVarMap.size();
      // Expanded call variables can only come from a Call. Without one the step throws here, after
      // the field loop has already written its values.
      if (callObj instanceof Call)
      {
         Call call = (Call)callObj;
         for (int xy = 0; xy < varMapSize; xy++)
         {
            VariableMap varMap =
               (VariableMap)expVarMap.elementAt(xy);
             int tokenIndex = varMap.getTokenIndex();
             String decodedValue, expVarValue = null;
            // An array map reads one element by its index; a plain map reads the scalar variable
            // by name.
            if (varMap instanceof VariableArrayMap)
            {
               expVarValue = call.getExpVariable(varMap.getSourceVariable(),
                  ((VariableArrayMap)varMap).getArrayIndex());
            }
            else
            {
               expVarValue = call.getExpVariable(varMap.getSourceVariable());
            }
            if (tokenIndex == -1) decodedValue = expVarValue;
            else decodedValue = getParameter(expVarValue, tokenIndex, separator);
            Object obj = encodeData(decodedValue, 
               expVarEnTypeIndices[xy], taskID );
            
            if(obj != null)
               workflowCtx.setValue(expVarLocalVarIndices[xy], obj);            
         }
         if(log.isEnabled(LogLevels.DEBUG))
         {
            log.debug("Task:" + taskID + " " + STEP + ": Get " + fldMapSize + 
               " values from Object fields");
            log.debug("Task:" + taskID + " " + STEP + ": Get " + varMapSize + 
               " values from Expanded Call Variables");
         }
      }
      else
      {
         if(log.isEnabled(LogLevels.DEBUG))
            log.debug("Task:" + taskID + " " + STEP + ": Invalid Call Object");
         throw new WFExecutionException(STEP + ": Invalid Call Object");
      }
      
      return 0;
   }
   /**
    * Design-time validation. It reports an undefined contact variable and any undefined or
    * type-incompatible destination variable. It also checks that each expanded call variable known
    * to the ExpCallVariables registry matches its map's array or scalar form; source names the
    * registry does not know are not reported.
    */
   public void compile(CompilationReport report)
   {
      WFContextDefinition context = 
         getContainer().getContextDefinition();
      if (!contactVarName.equals("--Triggering Contact--") &&
         !context.contains(contactVarName))
      {
         report.addCompileError(
            "Variable '" + contactVarName + "' is not defined",
            1);
      }
      int size = fieldNameMap.size();
      for (int ii = 0; ii < size; ii++)
      {
         GetDataVariableMap map =
            (GetDataVariableMap) fieldNameMap.elementAt(ii);         
         String varName = map.getDestVariable();
         if (!context.contains(varName))
         {
            report.addCompileError("GetICMDataStep: Variable '" + varName +
               "' is not defined", 1);
         }
         if (compatibleType(context.getTypeName(varName), map.getTypeIndex())
            == false)
         {
            report.addCompileError("GetICMDataStep: Variable '" + varName +
               "' has an incompatible type", 1);
         }
      }
      ExpCallVariables eccs = ExpCallVariables.instance();      
      size = expVarMap.size();
      for (int ii = 0; ii < size; ii++)
      {
         VariableMap map =
            (VariableMap) expVarMap.elementAt(ii);
         String varName = map.getDestVariable();         
         if (!context.contains(varName))
         {
            report.addCompileError("GetICMDataStep: " +
               "Local Variable '" + varName +
               "' is not defined", 1);
         }
         if (compatibleType(context.getTypeName(varName), map.getTypeIndex())
            == false)
         {
            report.addCompileError("GetICMDataStep: " +
               "Local Variable '" + varName +
               "' has an incompatible type", 1);
         }
         varName = map.getSourceVariable();         
         ExpCallVarObject obj =
            eccs.getCallVarObj(varName);
         if (obj != null)
         {
            boolean mismatch = false;
            // A mismatch is an array variable mapped by a plain VariableMap, or a scalar variable
            // mapped by a VariableArrayMap.
            if (obj instanceof ExpCallVarArrayObject)
            {
               mismatch = (map instanceof VariableArrayMap) ? false : true;
            }
            else
            {
               mismatch = (map instanceof VariableArrayMap) ? true : false;
            }
            if (mismatch)
            {
               report.addCompileError("GetICMDataStep: ICM Variable '" + varName +
                  "' type mismatches", 1);
            }
         }
      }                              
   }
   
   public void preprocess() throws WFPreprocessException
   {
      // Must run before execute: it creates the log that execute and encodeData use, and it turns
      // variable names into context indices. A destination that does not resolve throws
      // WFObjectNotFoundException. The contact variable is resolved only for version 2 or later.
      log = Log.getLog( new MIVR_ICM_STEPS() );
      if (version >= 2)
      {
         if (!contactVarName.equals("--Triggering Contact--"))
         {
            contactVarIndex = preprocessPublic(contactVarName);
         }
         else contactVarIndex = -1;
      }
      int idx = 0;
      int size = fieldNameMap.size();
      fieldIndices = new int[size];
      fieldLocalVarIndices = new int[size];
      fieldEnTypeIndices = new int[size];
      for (idx = 0; idx < size; idx++)
      {
         GetDataVariableMap varMap = 
            (GetDataVariableMap) fieldNameMap.elementAt(idx);         
         int varIndex = preprocessPublic(varMap.getDestVariable());
         if (varIndex == -1) throw new WFObjectNotFoundException();
         fieldLocalVarIndices[idx] = varIndex;
         fieldIndices[idx] = varMap.getSrcVarIndex();
         fieldEnTypeIndices[idx] = varMap.getTypeIndex();
      }
      size = expVarMap.size();
      expVarLocalVarIndices = new int[size];
      expVarEnTypeIndices = new int[size];
      for (idx = 0; idx < size; idx++)
      {
         VariableMap varMap = (VariableMap) expVarMap.elementAt(idx);         
         int varIndex = preprocessPublic(varMap.getDestVariable());
         if (varIndex == -1) throw new WFObjectNotFoundException();
         expVarLocalVarIndices[idx] = varIndex;
         expVarEnTypeIndices[idx] = varMap.getTypeIndex();
      }
      reqIndex = preprocessPrivate(Constants.CTX_SCRIPT_REQUEST);
   }
    
   public WFContextDefinition getContextDefinitionPrivate()
   {
         // Declares the two private context entries this step reads: the script request, typed
         // CiscoScriptRequest, and the call, typed Call.
         WFNameValuePair pair1 = new WFNameValuePair(Constants.CTX_SCRIPT_REQUEST, 
            "com.cisco.wf.subsystems.ged125.CiscoScriptRequest", null);
         Vector pairs = new Vector();
         pairs.addElement(pair1);
        
        WFNameValuePair pair2 = new WFNameValuePair(Constants.CTX_CALL,
            "com.cisco.ged125.Call", null);
         pairs.addElement(pair2); 
         
         WFContextDefinitionCollection wfContext =
            new WFContextDefinitionCollection(pairs);
      return wfContext;
   }
   
   public void setFieldNameMap(Vector fieldNames)
   {
      fieldNameMap = fieldNames;
   }
   
   public void setExpVarMap(Vector expVars)
   {
      expVarMap = expVars;
   }
   
   public Vector getFieldNameMap()
   {
      return fieldNameMap;
   }
   
   public Vector getExpVarMap()
   {
      return expVarMap;
   }
   
   private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
   {
      // Custom serialization puts an int version before the fields. A matching version reads the
      // current layout and version 1 reads the older one. Any other version reads nothing, which
      // leaves both maps null.
      int objectVersion = in.readInt();
      this.version = objectVersion;
      if (objectVersion == getVersionID())
      {
         readObjectCurrentVersion(in);
      }
      else readObjectIncompatibleVersion(objectVersion, in);
   }
   
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      // Always writes the current version, so an older step that is saved again moves to the
      // version 2 layout.
      out.writeInt(getVersionID());
      writeObjectCurrentVersion(out);
   }
   
   private void readObjectCurrentVersion(ObjectInputStream stream) 
      throws IOException, ClassNotFoundException
   {
      // The read order must match writeObjectCurrentVersion: contact variable name, field map,
      // expanded variable map.
      contactVarName = (String)stream.readObject();
      fieldNameMap = (Vector)stream.readObject();
      expVarMap = (Vector)stream.readObject();
   }

   private void readObjectVersionOne(ObjectInputStream stream) 
      throws IOException, ClassNotFoundException
   {
      // Version 1 streams hold only the two maps, so the contact falls back to the trigger
      // sentinel.
      contactVarName = "--Triggering Contact--";
      fieldNameMap = (Vector)stream.readObject();
      expVarMap = (Vector)stream.readObject();
   }

   private void writeObjectCurrentVersion(ObjectOutputStream stream) 
   throws IOException
   {
      stream.writeObject(contactVarName);
      stream.writeObject(fieldNameMap);
      stream.writeObject(expVarMap);
   }
   
   private void readObjectIncompatibleVersion(int versionID, 
      ObjectInputStream stream) throws IOException, ClassNotFoundException
   {
      switch (versionID)
      {
         case 1:
            readObjectVersionOne(stream);
            break;
      }
   }
   
   private int getVersionID()
   {
      return CURRENT_VERSION;
   }
   
   public String getDescription()
   {
      return "Get ICM Data (contact: " + contactVarName + ")";
   }  
   
   // Cached Class object for ICMChannel, loaded by name on first use
   static Class icmChannelClass;

   /**
    * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
    * checked-exception handling.
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
}
