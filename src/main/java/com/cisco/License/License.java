package com.cisco.License;

import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;

import java.util.Collections;
import java.util.Enumeration;

/**
 * The licences installed on this system. None is installed: every checkout is refused and every
 * count is 0, and nothing can change that.
 */
public final class License implements com.cisco.cluster.License {

    /**
     * Checks out the licence of a feature.
     *
     * @return false, no licence is installed
     */
    public boolean checkout(String feature) {
        return false;
    }

    /**
     * The log flag makes no difference here; the answer is the same refusal as the one-argument
     * form.
     */
    public boolean checkout(String feature, boolean log) {
        return checkout(feature);
    }

    /**
     * Returns the licensed count of a feature, 0 as no licence is installed.
     */
    public int get(String feature) {
        return 0;
    }

    /**
     * Returns the errors met reading the licences; entries that are exceptions are fatal. None is
     * installed, which is one.
     */
    public Enumeration errors() {
        // A new list is made on each call, so the enumeration always holds exactly this one entry
        // and can be consumed freely.
        return Collections.enumeration(Collections.singletonList(new Exception("no licence installed")));
    }

    /**
     * There are no informational entries; the result is an empty enumeration, never null.
     */
    public Enumeration info() {
        return Collections.enumeration(Collections.EMPTY_LIST);
    }

    /**
     * The licences never change, so there is nothing to observe.
     */
    public void addObserver(LicenseObserver observer) throws MonitoringNotSupportedException {
        throw new MonitoringNotSupportedException("licences never change");
    }
}
