package unnamed;

import com.cisco.app.subsystem.RMIMnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::LIB_RMI
 */
public class
	MIVR_LIB_RMI

extends
	ListLogCatalog

implements
	RMIMnemonics

{

	public MIVR_LIB_RMI ()
	{
		// The catalog is built for Locale.US, matching the English texts below.
		super ("MIVR", "LIB_RMI", Locale.US);
	}

	protected LogDefinition[] getContents()
	{
		// The only entry takes no parameters, so its log calls carry no values.
		return new LogDefinition[]
		{
			new LogDefinition ("RMI_LOG_MONITOR_FAIL", LogLevels.ERROR, "Rmi log monitor fail", "Contact technical support if the problem persists", new LogParameter[0]),
		};
	}
}

