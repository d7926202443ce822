/*
 * Declares a log catalog under the MIVR facility named ICD_HDM. Its getContents returns a
 * zero-length array, so no keys are defined.
 */
package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.Mnemonics;

import java.util.Locale;

public class MIVR_ICD_HDM extends ListLogCatalog implements Mnemonics, Constants {

	public MIVR_ICD_HDM()
  {
    super("MIVR",
          "ICD_HDM",
          Locale.US);
  }


  protected LogDefinition[] getContents()
  {
    return new LogDefinition[] { 
    };
  }
}
