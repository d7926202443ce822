/*
 * Holds a raw list for a view; the setter stores the given list as is and the getter returns it.
 */
package com.cisco.appadmin.icd.bean;

import com.cisco.appadmin.bean.DataBean;

import java.util.ArrayList;

public class CSDListDataBean implements DataBean {

	ArrayList csdList;

	public ArrayList getCSDList() {
		return csdList;
	}

	public void setCSDList(ArrayList csdList) {
		this.csdList = csdList;
	}

}
