package com.cisco.config;

import com.cisco.util.FileProperties;
import com.cisco.util.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * A configuration of the system. Its properties files are in the <code>properties</code>
 * folder of the install root (see {@link FileProperties}).
 */
public abstract class Config {

    /**
     * The properties read so far, by name, shared by all their users.
     */
    private static final Map properties = new HashMap();

    /**
     * Returns the properties of the named file; changes to them are saved to it.
     *
     * @throws ConfigNotFoundException if the file does not exist or cannot be read
     */
    public static synchronized Properties getProperties(String name) throws ConfigNotFoundException {
        // The whole method is synchronized, so two first calls for one name cannot each read the
        // file and cache different instances.
        Properties props = (Properties) properties.get(name);
        if (props == null) {
            try {
                props = new FileProperties(name);
            } catch (Exception e) {
                // A failed read is not cached, so the next call for the name tries the file again.
                throw new ConfigNotFoundException("configuration " + name + " not read: " + e);
            }
            properties.put(name, props);
        }
        return props;
    }

    /**
     * Returns empty properties for the named file while it does not exist; they are kept in
     * memory only.
     */
    public static Properties getTempProperties(String name) {
        // Each call returns a new, separate instance that nothing caches, so later calls do not
        // see its changes.
        return new Properties();
    }
}
