package com.cisco.services.alarm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values of an alarm, in the order they were added.
 */
public class ParameterList {
	/**
	 * A LinkedHashMap keeps names in the order they were first added; adding a name again replaces
	 * its value but keeps its place.
	 */
	private final Map params = new LinkedHashMap();

	public void addParameter(String name, String value) {
		params.put(name, value);
	}

	public String[] getParameterNames() {
		return (String[]) params.keySet().toArray(new String[params.size()]);
	}

	public String getParameterValue(String name) {
		return (String) params.get(name);
	}
}
