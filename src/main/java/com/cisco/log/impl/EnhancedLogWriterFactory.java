/*
 * Extends the log writer factory contract so a caller can hand the factory a cache map.
 */
package com.cisco.log.impl;

import java.util.Map;

public interface EnhancedLogWriterFactory extends LogWriterFactory {

    public void setCache(Map cache);
}

// End of file
