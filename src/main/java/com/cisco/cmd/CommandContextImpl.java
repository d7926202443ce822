package com.cisco.cmd;

import java.util.HashMap;
import java.util.Map;

/**
 * A command context held in a synchronized map; tasks may share one.
 */
public class CommandContextImpl implements CommandContext {
	/**
	 * Each call takes the instance lock, but a containsKey followed by a put is two steps that
	 * other tasks can interleave.
	 */
	private final Map map = new HashMap();

	public synchronized Object get(String key) {
		return map.get(key);
	}

	public synchronized Object put(String key, Object value) {
		return map.put(key, value);
	}

	public synchronized boolean containsKey(String key) {
		return map.containsKey(key);
	}
}
