/*
 * Holds one trigger's URL, application name, enabled flag, session limit and default locale, set
 * once in the constructor and only read afterwards, which HttpTrigConfig builds from repository
 * entries and unpacks again to save them.
 */
package com.cisco.wf.admin.http;

public class HttpTrigItem {
	private String triggerurl;
	private String trigappname;
	private boolean trigenabled;
	private int trigmaxsessions;
	private String trigdefaultlocale;

	public HttpTrigItem(String triggerurl, String trigappname,
			boolean trigenabled, int trigmaxsessions, String trigdefaultlocale) {
		this.triggerurl = triggerurl;
		this.trigappname = trigappname;
		this.trigenabled = trigenabled;
		this.trigmaxsessions = trigmaxsessions;
		this.trigdefaultlocale = trigdefaultlocale;
	}

	public String getTrigappname() {
		return trigappname;
	}

	public boolean getTrigenabled() {
		return trigenabled;
	}

	public String getTriggerurl() {
		return triggerurl;
	}

	public int getTrigmaxsessions() {
		return trigmaxsessions;
	}
        
        public String getTrigdefaultlocale() {
                return trigdefaultlocale;
        }
}
