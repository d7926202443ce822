package com.cisco.log.impl;

import com.cisco.log.Level;
import com.cisco.util.Properties;

/**
 * The trace levels of the logs. <code>TRACELEVEL.facility.subfacility.LEVEL</code> (e.g.
 * TRACELEVEL.MIVR.SS_APP.DEBUG=true) turns a level on or off; unset, the levels up to INFO are on
 * and the debug levels off.
 */
public class LogProperties {

    private final Properties props;

    public LogProperties(Properties props) {
        this.props = props;
    }

    public boolean getLogProperty(String name, Level level) {
        // The key is the name, a dot, then the level's string form.
        String value = props.getProperty(name + '.' + level);
        // Unset, a level is on when its value is at most 6; any value but "true" (any case) turns
        // it off.
        return value == null ? level.intValue() <= 6 : Boolean.valueOf(value.trim()).booleanValue();
    }
}

// End of file
