/*
 * Holds the fixed list of supported reporting object names and a table from each name to its
 * class, both filled once when the class loads.
 */
package com.cisco.wfframework.obj;

import java.util.Hashtable;
import java.util.Vector;

/* This is the definition of the supported reporting objects */
public class ReportingObjects 
{
	public static Vector reportingObjects;
	public static Hashtable nameToObjectMapping;
	
	static
	{
		reportingObjects = new Vector();
		reportingObjects.addElement("Overall IPCC Express");
		reportingObjects.addElement("CSQ IPCC Express");
		reportingObjects.addElement("Resource IPCC Express");
		reportingObjects.addElement("Outbound Campaign");
		
		nameToObjectMapping = new Hashtable();
		// Any load failure is swallowed, so the table keeps only the entries put before the
		// failing lookup; a missing third class leaves two entries and no error.
		try {
			nameToObjectMapping.put("Overall IPCC Express",Class.forName("com.cisco.wf.reporting.OverallICDReportingObject"));
			nameToObjectMapping.put("CSQ IPCC Express",Class.forName("com.cisco.wf.reporting.EsdICDReportingObject"));
			nameToObjectMapping.put("Resource IPCC Express",Class.forName("com.cisco.wf.reporting.ResourceICDReportingObject"));
			nameToObjectMapping.put("Outbound Campaign",Class.forName("com.cisco.wf.reporting.CampaignICDReportingObject"));
		}
		catch (ClassNotFoundException e)
		{			
		}
		catch(Throwable e)
		{
		}
	}
}
