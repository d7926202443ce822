package com.cisco.perf;

/**
 * A performance counter value.
 */
public class PerfCounter {

    private long value;

    /**
     * Synchronized so that inc and dec from several threads are not lost.
     */
    public synchronized void set(long value) {
        this.value = value;
    }

    public synchronized void inc() {
        value++;
    }

    public synchronized void dec() {
        value--;
    }
}
