package com.cisco.perf;

/**
 * Keeps the average of the samples added in a performance counter.
 */
public class PerfAverageCounter {

    private final PerfCounter counter;

    private long total;

    private long count;

    public PerfAverageCounter(PerfCounter counter) {
        this.counter = counter;
        counter.set(0);
    }

    public synchronized void add(long sample) {
        total += sample;
        count++;
        // Integer division truncates: samples 1 and 2 give 1. count is at least 1 here.
        counter.set(total / count);
    }
}
