package com.cisco.security;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the stored passwords of the platform's accounts: the resource shadow.properties, one
 * key=password line per account.
 */
public class ShadowAccessor {

	public String getPassword(String key) throws Exception {
		Properties shadow = new Properties();
		// The store is read anew on each call; nothing is cached between calls.
		InputStream in = ShadowAccessor.class.getResourceAsStream("/shadow.properties");
		if (in == null)
			throw new Exception("No password store");
		try {
			shadow.load(in);
		} finally {
			// Closed even when the store cannot be parsed.
			in.close();
		}
		String password = shadow.getProperty(key);
		// A missing key is an error, never a null result.
		if (password == null)
			throw new Exception("No password stored for " + key);
		return password;
	}
}
