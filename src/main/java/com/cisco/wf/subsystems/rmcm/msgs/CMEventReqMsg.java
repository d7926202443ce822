package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * Base of the requests to fire an event of a contact on a resource, with the media type and the
 * time of the event.
 */
public abstract class CMEventReqMsg extends CMMsg {

	protected Object res;
	protected int mediaType;
	protected Date eventTime;

	/**
	 * res is untyped, and the handler decides what it is; eventTime is stored as given.
	 */
	public CMEventReqMsg(int id, Contact contact, Object res, int mediaType, Date eventTime) {
		super(id, contact);
		this.res = res;
		this.mediaType = mediaType;
		this.eventTime = eventTime;
	}
}
