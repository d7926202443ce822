package com.cisco.cmd;

/**
 * Variables of a running script, by name.
 */
public interface CommandContext {
	/**
	 * A null result does not tell an absent key from one stored with a null value; use containsKey
	 * for that.
	 */
	Object get(String key);

	Object put(String key, Object value);

	boolean containsKey(String key);
}
