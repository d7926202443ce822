/*
 * Defines the log catalog for the SS_RMCM component. It holds one free-text parameter and ten
 * definitions covering start, stop, initialization, service state, shutdown, destruction and
 * run-time failure. The constructor hands two names and Locale.US to ListLogCatalog, and
 * getContents builds a new definition array on each call.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.Mnemonics;

import java.util.Locale;

public class MIVR_SS_RMCM extends ListLogCatalog implements Mnemonics, Constants {
    /**
     * Same key and texts as MIVR_SS_RM.STRING_MESSAGE but a separate static instance. Here it is
     * used only by ModuleRunTimeFailure.
     */
    public static final LogParameter STRING_MESSAGE = 
        new LogParameter("string_message", "A specific description for a trace", 
        "String", "A specific description for a trace");
    
    /**
    * Constructor: Initializes the catalog.
    */
    public MIVR_SS_RMCM() {
        // Same first name and locale as MIVR_SS_RM; only the second name differs.
        super("MIVR", "SS_RMCM", Locale.US);
    }

    /**
    * Returns the log definitions of this catalog.
    */
    protected LogDefinition[] getContents() {
        // ModuleRunTimeFailure, ModuleStop and SS_SHUTDOWN also appear in MIVR_SS_RM, and
        // ModuleRunTimeFailure is ALERT here but ERROR there. The five SS_ definitions take an
        // explanation and no parameters.
        return new LogDefinition[]{ 
            new LogDefinition("ModuleRunTimeFailure", LogLevels.ALERT, 
            "Real-time failure in RmCm subsystem",
            "Verify and update the configuration, restart server and if problem persist contact "
            + "Cisco technical assistance center",
            new LogParameter[]{LogParameter.MODULE_NAME, LogParameter.EXCEPTION_REASON, 
            STRING_MESSAGE}),
            new LogDefinition("GETTING_DESTROYED", LogLevels.INFO, 
            "RmCm subsystem getting destroyed", "No actions needed", 
            LogParameter.MODULE_NAME),
            new LogDefinition("DESTROYED", LogLevels.INFO, 
            "RmCm subsystem has been destroyed", "No actions needed", 
            LogParameter.MODULE_NAME),    
            new LogDefinition("ModuleStart", LogLevels.INFO, "RmCm subsystem started",
            "No actions needed", "The RmCm subsystem was successfully started", 
            LogParameter.MODULE_NAME),
            new LogDefinition("ModuleStop", LogLevels.ALERT, "RmCm subsystem stopped",
            "No actions needed", "The RmCm subsystem was stopped", LogParameter.MODULE_NAME),
            new LogDefinition("SS_INITIALIZING", LogLevels.INFO, 
                "RmCm subsystem initializing",
                "No actions needed", "The RmCm subsystem is initializing"),
            new LogDefinition("SS_IN_SERVICE", LogLevels.INFO, 
                "RmCm subsystem in service",
                "No actions needed", "The RmCm subsystem is in service"),
            new LogDefinition("SS_OUT_OF_SERVICE", LogLevels.FATAL, 
                "RmCm subsystem in out of service",
                "Verify and update the configuration", "The RmCm subsystem is out of service"),
            new LogDefinition("SS_SHUTTING_DOWN", LogLevels.NOTIFY,
                "RmCm subsystem is shutting down", "No actions needed",
                "The RmCm subsystem is in the process of shutting down"),
            new LogDefinition("SS_SHUTDOWN", LogLevels.NOTIFY,
                "RmCm subsystem is shutdown", "No actions needed",
                "The RmCm subsystem has completed its shutdown")
        };   
    }
}
