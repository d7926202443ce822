/*
 * Concrete Nuance dialog group that starts idle and gives package code thin wrappers over the
 * inherited state calls for adding channels, setting state, disposal and clearing a pending state.
 */
package com.cisco.wf.subsystems.nuance;

import com.cisco.channel.Channel;
import com.cisco.log.Log;
import com.cisco.wf.subsystems.nuance.dc.NuanceDialogChannel;

public final class NuanceDialogCtrlGroupImpl extends NuanceDialogCtrlGroup {
    /**
     * Stays null until setLog is called.
     */
    Log log;

    public NuanceDialogCtrlGroupImpl (int grpId) {
	super(grpId);
	setState(Channel.IDLE);
    }

    void addChannel(NuanceDialogChannel nuanceDialogChannel) {
	this.add(nuanceDialogChannel);
    }

    void setGrpState(Channel.State state) {
	this.setState(state);
    }

    void setGrpStateToDispose() {
	this.setState(Channel.DISPOSED, true);
    }

    void destroy() {
	this.setState(Channel.DISPOSED);
    }

    boolean clearGrpDisposePendingState() {
	return this.clearPendingState();
    }

    public void setLog(Log log) {
	this.log = log;
    }

    public Log getLog() {
	return this.log;
    }
}
