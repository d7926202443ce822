/*
 * Carries a raw list of agents as a data bean. The list can be passed at construction or set
 * later, and is stored and returned without copying.
 */
package com.cisco.appadmin.icd.bean;

import com.cisco.appadmin.bean.DataBean;

import java.util.ArrayList;

public class ResourceListDataBean implements DataBean {
    private ArrayList agents;

    public ResourceListDataBean() {
        super();
    }

    public ResourceListDataBean(ArrayList agents) {
        super();
        this.agents = agents;
    }

    public ArrayList getResources() {
        return agents;
    }

    public void setResources(ArrayList agents) {
        this.agents = agents;
    }
}
