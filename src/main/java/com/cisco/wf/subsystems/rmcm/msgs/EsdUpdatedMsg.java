package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;

/**
 * The ESD (CSQ) was updated in the directory: its data and its ordered resources.
 */
public class EsdUpdatedMsg extends EsdMsg {

	private final EventServiceDeskData esdData;
	private final EsdResourceInfo esdResourceInfo;

	/**
	 * Same payload as EsdAddedMsg. Handlers tell an update from an add only by the message id
	 * MSG_ESD_UPDATED.
	 */
	public EsdUpdatedMsg(int id, EventServiceDeskData esdData, EsdResourceInfo esdResourceInfo) {
		super(RsrcMgrMsgConsts.MSG_ESD_UPDATED, id);
		this.esdData = esdData;
		this.esdResourceInfo = esdResourceInfo;
	}

	public EventServiceDeskData getEsdData() {
		return esdData;
	}

	public EsdResourceInfo getEsdResourceInfo() {
		return esdResourceInfo;
	}
}
