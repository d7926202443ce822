package com.cisco.wfframework.reporting.api;

public interface Constants
{
	public static final String copyRightMessage = "Copyright \251 1999-2008 Cisco Systems, Inc. " +
			  "All Rights Reserved.";
}
