package com.cisco.crs.sysparams;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.util.Properties;

import java.io.IOException;

/**
 * The system parameters of the engine, kept in <code>system.properties</code> of the
 * configuration; setters save to that file.
 */
public class SystemParamsConfig extends Config {

    public static final String FILE = "system.properties";

    private static final String MAX_STEPS = "MaxSteps";

    private static final String ADDITIONAL_TASKS = "AdditionalTasks";

    private static final String HTTP_PROXY_HOST = "HttpProxyHostName";

    private static final String HTTP_PROXY_PORT = "HttpProxyPort";

    private final Properties props;

    private SystemParamsConfig(Properties props) {
        this.props = props;
    }

    public static SystemParamsConfig getSystemParamsConfig()
            throws ConfigException, ClassNotFoundException, IOException {
        return new SystemParamsConfig(Config.getProperties(FILE));
    }

    /**
     * Returns the number, -1 when unset or not a number.
     */
    private int getInt(String key) {
        // Surrounding spaces are trimmed. Text that is not an integer or is out of int range gives
        // -1, so a stored -1 cannot be told from a bad value.
        try {
            return Integer.parseInt(props.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getMaxSteps() {
        return getInt(MAX_STEPS);
    }

    /**
     * Stored as decimal text; a negative value reads back as -1 only if it is -1.
     */
    public void setMaxSteps(int max) {
        props.setProperty(MAX_STEPS, String.valueOf(max));
    }

    public int getAdditionalTasks() {
        return getInt(ADDITIONAL_TASKS);
    }

    public void setAdditionalTasks(int max) {
        props.setProperty(ADDITIONAL_TASKS, String.valueOf(max));
    }

    public String getHttpProxyHostName() {
        return props.getProperty(HTTP_PROXY_HOST);
    }

    /**
     * Returned as text; unlike the other numbers it is not parsed.
     */
    public String getHttpProxyPort() {
        return props.getProperty(HTTP_PROXY_PORT);
    }
}
