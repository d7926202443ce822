package com.cisco.wf.steps.ivr;

import java.io.Serializable;

/**
 *   The Prompt class is for passing a string-like "object" from one
 *   step into a second step.
 */
public class Prompt implements Serializable
{

	private String val;

	/**
	 * Null or any text is kept as is, and toString hands it back unchanged.
	 */
	public Prompt(String val)
	{

		// just store anything as given
		this.val = val;
	}

	public String toString()
	{
		return val;
	}

}
