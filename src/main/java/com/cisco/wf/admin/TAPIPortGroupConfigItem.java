/*
 * Holds one port group's id, name, type, initial TAPI port and session count, which mirror the
 * five repository attributes; the constructor sets them once and the getters only read them.
 */
package com.cisco.wf.admin;

public class TAPIPortGroupConfigItem
{

    private int id;
    private String name;
    private String type;
    private int initTapiPort;
    private int maxSession;

    public TAPIPortGroupConfigItem(int groupId, String groupName, String groupType, int initPort, int maxSession)
    {
        id = groupId;
        name = groupName;
        type = groupType;
        initTapiPort = initPort;
        this.maxSession = maxSession;
    }

    public String getGroupType()
    {
        return type;
    }

    public int getInitTAPIPort()
    {
        return initTapiPort;
    }

    public int getGroupId()
    {
        return id;
    }

    public int getMaxSession()
    {
        return maxSession;
    }

    public String getGroupName()
    {
        return name;
    }

}
