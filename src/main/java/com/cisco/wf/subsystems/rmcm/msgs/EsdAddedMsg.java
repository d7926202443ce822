package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;

/**
 * The ESD (CSQ) was added in the directory: its data and its ordered resources.
 */
public class EsdAddedMsg extends EsdMsg {

	private final EventServiceDeskData esdData;
	private final EsdResourceInfo esdResourceInfo;

	/**
	 * id is the ESD's id. The data and resource order are stored as given under the fixed message
	 * id MSG_ESD_ADDED.
	 */
	public EsdAddedMsg(int id, EventServiceDeskData esdData, EsdResourceInfo esdResourceInfo) {
		super(RsrcMgrMsgConsts.MSG_ESD_ADDED, id);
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
