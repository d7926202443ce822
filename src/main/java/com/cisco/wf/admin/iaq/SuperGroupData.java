/*
 * Extends GenericIAQData with an array of resource group IDs. The constructor and the setter store
 * the caller's array reference as given.
 */
package com.cisco.wf.admin.iaq;

public class SuperGroupData extends GenericIAQData {
    public SuperGroupData(int ID) {
        super(ID);
    }

    public SuperGroupData(int ID, String description,
                          int[] resourceGroupList) {
        super(ID, description);
        this.resourceGroupList = resourceGroupList;
    }

    private int[] resourceGroupList = null;

    public int[] getResourceGroupList() {
        return resourceGroupList;
    }

    public void setResourceGroupList(int[] is) {
        resourceGroupList = is;
    }

}
