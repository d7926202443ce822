package com.cisco.wfframework.reporting.coreReporting;

/**
 * A report history entry holding a title and a key.
 */
public class HistoryElement
{
	private String key = "";
	private String title = "";

	/**
	 * Null is rejected for either argument, but empty strings are accepted.
	 */
	public HistoryElement(String title, String key)
	{
		// Both title and key are required.
		if(title == null || key == null)
		{
			throw new IllegalArgumentException();
		}

		this.key = key;
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public String getKey()
	{
		return key;
	}
}
