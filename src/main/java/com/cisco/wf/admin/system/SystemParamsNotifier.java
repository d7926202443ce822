package com.cisco.wf.admin.system;

/**
 * Told when the system parameters file changes, or cannot be watched any more.
 */
public interface SystemParamsNotifier {

    /**
     * Gets the instance the notifier was added through.
     */
    void updated(SystemParamsConfig config);

    void failure();
}
