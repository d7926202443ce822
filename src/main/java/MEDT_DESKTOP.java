/*
 * Declares the log messages for the editor's DESKTOP subfacility under the MEDT facility, with US
 * English text. The keys are string literals rather than shared constants, so a log call must use
 * the same spelling to find its entry. Each definition takes a key, a level, a description, a
 * recommended action and a message text, followed by any parameters.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.workflow.Mnemonics;

import java.util.Locale;

public class MEDT_DESKTOP extends ListLogCatalog implements Constants, Mnemonics {
  
    /**
     * Registers the catalog under facility EDT ("MEDT") and subfacility DESKTOP_SUBFACILITY
     * ("DESKTOP"), fixed to Locale.US whatever locale the editor runs in.
     */
    public MEDT_DESKTOP() { 
        super(EDT, DESKTOP_SUBFACILITY, Locale.US); 
    }

    /**
     * Builds a new array on each call. The two error entries declare
     * LogParameter.EXCEPTION_REASON, so a call logging them is expected to pass the exception
     * reason as its single parameter.
     */
    protected LogDefinition[] getContents() {
        return new LogDefinition[] { 
                
                new LogDefinition(
                  "IN_SERVICE", INFO,
                  "Cisco Customer Response Solutions Editor Desktop Manager started",
                  "No actions needed",
                  "Cisco Customer Response Solutions Editor Desktop Manager started"),

                  new LogDefinition(
                      "ENGINEHOSTNAME_ERROR", ERROR,
                      "EngineHostName could not be found!",
                      "Verify the RMI configuration and restart server",
                      "EngineHostName could not be found!", LogParameter.EXCEPTION_REASON), 
                      
                      new LogDefinition(
                          "OPEN_FILE_ERROR", ERROR,
                          "File could not be found!",
                          "No actions needed",
                          "File could not be found!", LogParameter.EXCEPTION_REASON),
                          
                          new LogDefinition(
                              "SHUTDOWN", NOTIFY,
                              "Cisco Customer Response Solutions Editor stopped",
                              "No actions needed",
                              "Cisco Customer Response Solutions Editor stopped") };
    }
}
