/*
 * Unchecked exception carrying an SQL string and its parameter list as public fields.
 */
package com.cisco.wf.steps.ivr;

import java.util.List;

public class NeedPreparedSQLStatement extends RuntimeException
{
	public final String	sql;

	public final List parms;


	public NeedPreparedSQLStatement(String sql, List parms)
	{
		this.sql = sql;
		this.parms = parms;
	}
}
