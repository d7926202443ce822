package unnamed;

import com.cisco.app.subsystem.JDBCMnemonics;
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Log Catalog for MIVR::LIB_JDBC
 */
public class
	MIVR_LIB_JDBC

extends
	ListLogCatalog

implements
	JDBCMnemonics

{

	public MIVR_LIB_JDBC ()
	{
		super ("MIVR", "LIB_JDBC", Locale.US);
	}

	/**
	 * The single entry takes no values, given as an empty array rather than null.
	 */
	protected LogDefinition[] getContents()
	{
		return new LogDefinition[]
		{
			new LogDefinition ("JDBC_LOG_MONITOR_FAIL", LogLevels.ERROR, "Jdbc log monitor fail", "Contact technical support if the problem persists", new LogParameter[0]),
		};
	}
}

