package com.cisco.wf.subsystems.nuance;

/**
 * This interface is used to call-back Nuance dialog groups,
 * notifying it of status/state updates for all Nuance channels.
 */
public interface NuanceGroupsListener {
    /**
     * Status of all Nuance channels
	 * on this machine has changed in some way
     * @param sessions the number of sessions
     */
    void groupsStatusChanged (int sessions);
}
