/*
 * Declares the single in-service log message for the editor's PALETTE subfacility under the MEDT
 * facility, with US English text. Its key is a string literal.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.palette.Mnemonics;

import java.util.Locale;

public class MEDT_PALETTE extends ListLogCatalog implements Constants, Mnemonics {

    /**
     * Facility "MEDT", subfacility "PALETTE", fixed to Locale.US.
     */
    public MEDT_PALETTE() { 
        super(EDT, PALETTE_SUBFACILITY, Locale.US); 
    }

    protected LogDefinition[] getContents() {
        return new LogDefinition[] { 
                
                  new LogDefinition(
                    "IN_SERVICE", INFO,
                    "Cisco Customer Response Solutions Editor Pallete Manager started",
                    "No actions needed",
                    "Cisco Customer Response Solutions Editor Pallete Manager started"),
                          
           };
   }
}
