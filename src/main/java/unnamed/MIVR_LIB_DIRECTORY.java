/*
 * Declares a catalog of directory-library log messages as a ListLogCatalog subclass whose
 * constructor fixes the catalog identity and locale. getContents supplies five warning-level
 * definitions covering I/O, naming, WF and property-lookup failures, plus failure to open pooled
 * connections. Three of them take the exception reason, and one takes the class's own
 * STRING_MESSAGE parameter.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wf.libraries.directory.Mnemonics;

import java.util.Locale;

public class MIVR_LIB_DIRECTORY extends ListLogCatalog implements
        DirConstants, Mnemonics {

    public MIVR_LIB_DIRECTORY() {
        // Registers the catalog under "MIVR" and "LIB_DIRECTORY" with US English text.
        super("MIVR", "LIB_DIRECTORY", Locale.US);
    }

    /**
     * Free-text parameter used only by EXN_PROPERTY, so callers can say which property could not
     * be resolved.
     */
    public static final LogParameter STRING_MESSAGE = new LogParameter(
            "string_message", "A specific description for a trace", "String",
            "A specific description for a trace");

    protected LogDefinition[] getContents() {
        // Builds a fresh array on every call; EXN_NO_OPEN_CONS_AT_POOL_CREATION is the only entry
        // declared without a parameter array.
        return new LogDefinition[] {
                new LogDefinition("EXN_IO", LogLevels.WARNING, "IOException",
                        "No actions needed", "IOException", new LogParameter[] { LogParameter.EXCEPTION_REASON }),
                new LogDefinition("EXN_NAMING", LogLevels.WARNING, "NamingException",
                                "No actions needed", "NamingException", new LogParameter[] { LogParameter.EXCEPTION_REASON }),
                new LogDefinition("EXN_NO_OPEN_CONS_AT_POOL_CREATION",
                        LogLevels.WARNING, 
                        "Could not open connections at time of pool creation",
                        "Restart server and if problem persist contact Cisco technical assistance center", 
                        "Could not open connections at time of pool creation"), 
                new LogDefinition("EXN_WF", LogLevels.WARNING, "WFException",
                                "Restart server and if problem persist contact Cisco technical assistance center", 
                                "WFException", new LogParameter[] { LogParameter.EXCEPTION_REASON }),    
                new LogDefinition("EXN_PROPERTY",
                        LogLevels.WARNING, "Could not determine value of " +
                        		"property",
                        "Restart server and if problem persist contact Cisco technical assistance center", 
                        "Could not determine value of property", new LogParameter[] {STRING_MESSAGE})
                    
        };
    }
}
