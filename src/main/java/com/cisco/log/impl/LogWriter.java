package com.cisco.log.impl;

import com.cisco.log.LogDefinition;

/**
 * Where the logs of one facility and subfacility write their traces and raise their alarms.
 * Levels are the indices of <code>LogLevels.LEVELS</code>; all debug levels are written at 7.
 */
public interface LogWriter {

    /**
     * Turns one level index on for this writer.
     */
    public void enable(int level);

    public void disable(int level);

    /**
     * Raises the alarm of the definition, at the level of the definition.
     */
    public void alarm(LogDefinition def, String mnemonic, Object[] parms);

    /**
     * Like the other alarm, but at the level given instead of the definition's.
     */
    public void alarm(LogDefinition def, String mnemonic, int level, Object[] parms);

    public void trace(int level, String msg);

    public void trace(String mnemonic, int level, String msg);
}

// End of file
