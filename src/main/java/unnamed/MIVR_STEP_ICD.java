package unnamed;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.wf.steps.iaq.Mnemonics;
import com.cisco.wf.subsystems.rmcm.Constants;

import java.util.Locale;

/**
 * Catalog for (ICD) Incoming Call Distributor subsystem
 */
public class MIVR_STEP_ICD extends ListLogCatalog implements
		 Mnemonics,Constants {

	/**
	 * Catalog for the ICD steps, registered as "STEP_ICD".
	 */
	public MIVR_STEP_ICD() {
		// super(<subsystem name>, <Catalog Name>, <Locale>)
		super("MIVR", "STEP_ICD", Locale.US);
	}

	/**
	 * Returns an empty array, so this catalog defines no messages.
	 */
	protected LogDefinition[] getContents() {
		return new LogDefinition[] {};
	}
}
