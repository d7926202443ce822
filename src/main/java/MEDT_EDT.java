/*
 * Declares the log messages for the editor's own EDT subfacility. Its keys are the
 * editor.Mnemonics constants that Editor logs through Log.getLog(EDT_SUBFACILITY), which is the
 * same subfacility name: startup, in-service, shutdown, general exceptions and refusal of a second
 * instance. Some entries declare parameters that log calls must supply in the listed order.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Mnemonics;

import java.util.Locale;

/**
 * Implements editor.Mnemonics, unlike the DESKTOP catalog, so the keys below are shared constants
 * and match Editor's log calls by construction.
 */
public class MEDT_EDT extends ListLogCatalog implements Constants, Mnemonics {

    /**
     * Facility "MEDT", subfacility "EDT", US English text only.
     */
    public MEDT_EDT() { super(EDT, EDT_SUBFACILITY, Locale.US); }

  /**
   * STEP_CREATION_ERROR takes two parameters, STEP_CLASS then EXCEPTION_REASON, and
   * ERROR_IN_CUSTOMCONFIG takes CFG_FILE then EXCEPTION_REASON. EDT_EXCPT takes only
   * EXCEPTION_REASON, which matches Editor passing a one-element Object array.
   * INSTANCE_ALREADY_EXIST takes no parameters.
   */
  protected LogDefinition[] getContents() {
        // Returns a new array on each call. The trailing comma after the last element is legal in
        // a Java array initializer and adds no element.
        return new LogDefinition[] { 
                
                    new LogDefinition(
                            INITIALIZING, INFO,
                            "Cisco Customer Response Solutions Editor starting",
                            "No actions needed",
                            "Cisco Customer Response Solutions Editor starting"),
                          
                  new LogDefinition(
                        IN_SERVICE, INFO,
                        "Cisco Customer Response Solutions Editor started",
                        "No actions needed",
                        "Cisco Customer Response Solutions Editor started"),
                  
                  new LogDefinition(
                    SHUTDOWN, NOTIFY,
                    "Cisco Customer Response Solutions Editor stopped",
                    "No actions needed",
                    "Cisco Customer Response Solutions Editor stopped"),

                    new LogDefinition(
                      STEP_CREATION_ERROR, WARNING,
                      "A step could not be created for the following reason",
                      "Investigate as required",
                      "A step could not be created for the following reason",
                      new LogParameter[]{LogParameter.STEP_CLASS, LogParameter.EXCEPTION_REASON}),

                    new LogDefinition(
                      ERROR_IN_CUSTOMCONFIG, WARNING,
                      "An error occurred while reading custom configuration file",
                      "Investigate as required",
                      "An error occurred while reading custom configuration file", 
                      new LogParameter[]{LogParameter.CFG_FILE, LogParameter.EXCEPTION_REASON}),

                       new LogDefinition(
                         EDT_EXCPT, ERROR,
                         "An exception occurred while running the editor",
                         "Investigate as required",
                         "An exception occurred while running the editor",
                         LogParameter.EXCEPTION_REASON),
                    
                         new LogDefinition(
                           INSTANCE_ALREADY_EXIST, ERROR,
                           "Another instance of editor is already running",
                           "Investigate as required",
                           "Cannot create another instance of editor as one already exists"),
                                                            
           };
   }
}
