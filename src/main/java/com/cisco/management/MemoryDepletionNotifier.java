package com.cisco.management;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.Iterator;

/**
 * Watches the heap pools of this process against a usage threshold of THRESHOLD of their maximum.
 */
public class MemoryDepletionNotifier {

    public static final double THRESHOLD = 0.9;

    /**
     * Built eagerly, so the thresholds are set when this class is first loaded.
     */
    private static final MemoryDepletionNotifier instance = new MemoryDepletionNotifier();

    public static MemoryDepletionNotifier getInstance() {
        return instance;
    }

    private MemoryDepletionNotifier() {
        for (Iterator i = ManagementFactory.getMemoryPoolMXBeans().iterator(); i.hasNext();) {
            MemoryPoolMXBean pool = (MemoryPoolMXBean) i.next();
            // A pool without a defined maximum reports -1 and is skipped.
            long max = pool.getUsage().getMax();
            if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported() && max > 0) {
                // For example, a maximum of 1,000,000,000 bytes gives a threshold of 900,000,000.
                // The threshold is set on the pool for the whole process.
                pool.setUsageThreshold((long) (max * THRESHOLD));
            }
        }
    }

    public boolean isMemoryUsageThresholdExceeded() {
        for (Iterator i = ManagementFactory.getMemoryPoolMXBeans().iterator(); i.hasNext();) {
            MemoryPoolMXBean pool = (MemoryPoolMXBean) i.next();
            // A threshold of 0 means none is set, so such pools never count as exceeded.
            if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported()
                    && pool.getUsageThreshold() > 0 && pool.isUsageThresholdExceeded()) {
                return true;
            }
        }
        return false;
    }
}
