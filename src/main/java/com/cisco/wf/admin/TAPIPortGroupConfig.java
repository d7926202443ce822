/*
 * Manages port group records in a repository, one per group, keyed by the decimal group id and
 * holding the five attributes in attribList, and mirrors saves, updates and deletes to the remote
 * JTAPI subsystem. Values live in ac: loadConfiguration fills them from one record, the getters
 * and setters work on them, and saveConfiguration or updateConfiguration writes them back.
 * tapiGroupExists and portOverlapped load every record in turn, so they change the values held in
 * ac. RepositoryException is rethrown, and other errors are printed and wrapped in AspException.
 */
package com.cisco.wf.admin;

import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;
import java.util.Arrays;

public class TAPIPortGroupConfig
{

    private static final String FILTER = "ciscoccnobtapiportgroup";
    private static final String topContext = "ccnwfapp";
    private static final String ou = "tapiportgroup";
    private static final String subContext[] = {
        "ccnwfapp", "tapiportgroup"
    };
    private static final String attTPGrp = "ciscoccnattapiportgroup";
    private static final String attTPGrpName = "ciscoccnattapiportgroupname";
    private static final String attTPGrpType = "ciscoccnattapiportgrouptype";
    private static final String attInitTP = "ciscoccnatinittapiport";
    private static final String attMaxSession = "ciscoccnatmaxsession";
    private static final String attribList[] = {
        "ciscoccnattapiportgroup", "ciscoccnattapiportgroupname", "ciscoccnattapiportgrouptype", "ciscoccnatinittapiport", "ciscoccnatmaxsession"
    };
    private AspConfig ac;

    /**
     * An empty name does nothing. The repository record goes first, then the remote delete gets
     * the name as an Integer; a failure there other than RemoteException, such as a non-numeric
     * name, is only printed, and the repository deletion stays.
     */
    public void deleteConfiguration(String configname)
        throws RepositoryException
    {
        try
        {
            if(configname.length() <= 0)
                return;
            ac.rp.deleteConfiguration(configname);
            try
            {
                RemoteSubsystemJTAPI rJTAPI = ac.lc.getRemoteSubsystemJTAPI();
                rJTAPI.deleteTapiPortGroup(new Integer(configname));
            }
            catch(RemoteException re)
            {
                re.printStackTrace();
                throw new AspException(re);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
            throw re;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public String getTapiPortGroupName()
    {
        return ac.getString("ciscoccnattapiportgroupname");
    }

    public String getTapiPortGroupType()
    {
        return ac.getString("ciscoccnattapiportgrouptype");
    }

    public void setTapiPortGroupName(String v)
    {
        ac.setString("ciscoccnattapiportgroupname", v);
    }

    /**
     * Saves the current values, then registers the current group id with the remote subsystem;
     * only a RemoteException from that second step becomes an AspException.
     */
    public void saveConfiguration()
        throws RepositoryException
    {
        try
        {
            ac.saveConfiguration();
            try
            {
                RemoteSubsystemJTAPI rJTAPI = ac.lc.getRemoteSubsystemJTAPI();
                rJTAPI.addTapiPortGroup(getTapiPortGroup());
            }
            catch(RemoteException re)
            {
                re.printStackTrace();
                throw new AspException(re);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
            throw re;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public void setTapiPortGroupType(String v)
    {
        ac.setString("ciscoccnattapiportgrouptype", v);
    }

    public TAPIPortGroupConfig(AspConfig a)
    {
        ac = a;
    }

    /**
     * Finds the smallest unused id by scanning the sorted ids until an index differs from its
     * value: ids 0, 1, 3 give "2"; ids 1, 2 give "0"; ids 0, 1, 2 run to the end and give 2 + 1 =
     * "3". No records gives "0", and 65536 or more gives "". A name that is not a decimal int ends
     * in AspException.
     */
    private String getLowestAvailID_JDK13()
        throws RepositoryException
    {
        try
        {
            String ids[] = getConfigNames();
            if(ids == null || ids.length == 0)
                return "0";
            if(ids.length >= 65536)
                return "";
            int config[] = new int[ids.length];
            int ii;
            for(ii = 0; ii < ids.length; ii++)
                config[ii] = Integer.parseInt(ids[ii], 10);

            Arrays.sort(config);
            for(ii = 0; ii < config.length && ii == config[ii]; ii++);
            if(ii == config.length)
                return Integer.toString(config[ii - 1] + 1);
            else
                return Integer.toString(ii);
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
            throw re;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public boolean cfgExist(String name)
        throws RepositoryException
    {
        return ac.rp.isConfigurationPresent(name);
    }

    public int getInitTapiPort()
    {
        return ac.getInteger("ciscoccnatinittapiport");
    }

    public void setInitTapiPort(int v)
    {
        ac.setInteger("ciscoccnatinittapiport", v);
    }

    /**
     * If the current group id differs from configname, the record under configname is deleted
     * before saving. The remote refresh below runs only after the save succeeds and gets both the
     * old and the current id.
     */
    public void updateConfiguration(String configname)
        throws RepositoryException
    {
        int oldgroupid = (new Integer(configname)).intValue();
        try
        {
            if(configname.length() <= 0)
                return;
            if(getTapiPortGroup() != oldgroupid)
                ac.rp.deleteConfiguration(configname);
            ac.saveConfiguration();
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
            throw re;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
        try
        {
            RemoteSubsystemJTAPI rJTAPI = ac.lc.getRemoteSubsystemJTAPI();
            rJTAPI.refreshTapiPortGroup(oldgroupid, getTapiPortGroup());
        }
        catch(RemoteException re)
        {
            re.printStackTrace();
            throw new AspException(re);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getMaxSession()
    {
        return ac.getInteger("ciscoccnatmaxsession");
    }

    public void setMaxSession(int v)
    {
        ac.setInteger("ciscoccnatmaxsession", v);
    }

    public int getTapiPortGroup()
    {
        return ac.getInteger("ciscoccnattapiportgroup");
    }

    public void setTapiPortGroup(int v)
    {
        ac.setInteger("ciscoccnattapiportgroup", v);
    }

    public String[] getConfigNames()
        throws RepositoryException
    {
        try
        {
            return ac.rp.listConfigurations();
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
            throw re;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    /**
     * Chooses a variant by CollectionsDirective.useOldCollections; both shown bodies compute the
     * id the same way.
     */
    public String getLowestAvailID()
        throws RepositoryException
    {
        if(CollectionsDirective.useOldCollections)
            return getLowestAvailID_JDK11();
        else
            return getLowestAvailID_JDK13();
    }

    /**
     * Returns true at the first record that loads and has a type equal to groupType; missing
     * records are skipped because loadConfiguration returns false for them.
     */
    public boolean tapiGroupExists(String groupType)
        throws RepositoryException
    {
        String cfgNames[] = getConfigNames();
        for(int ii = 0; ii < cfgNames.length; ii++)
            if(loadConfiguration(cfgNames[ii]) && getTapiPortGroupType().equals(groupType))
                return true;

        return false;
    }

    /**
     * Ranges are inclusive, from the initial port through initial + sessions - 1, and a session
     * count of 0 means no range. The record named name is skipped. Example: start 10 with 5
     * sessions covers 10..14; a record at 14 with 7 sessions covers 14..20, its start equals
     * thisMaxPort, so the result is true.
     */
    public boolean portOverlapped(String name, int thisMinPort, int maxSess)
        throws RepositoryException
    {
        if(maxSess == 0)
            return false;
        String configNames[] = getConfigNames();
        if(configNames == null || configNames.length == 0)
            return false;
        int thisMaxPort = (thisMinPort + maxSess) - 1;
        for(int ii = 0; ii < configNames.length; ii++)
        {
            if(name != null && name.equals(configNames[ii]))
                continue;
            if(!loadConfiguration(configNames[ii]))
                continue;
            // holds the session count first, then the last port of the range
            int thatMaxPort = getMaxSession();
            if(thatMaxPort == 0)
                continue;
            int thatMinPort = getInitTapiPort();
            thatMaxPort = (thatMinPort + thatMaxPort) - 1;
            // Catches another range that starts inside this one or at either of its ends.
            if(thatMinPort > thisMinPort && thatMinPort < thisMaxPort || thatMinPort == thisMinPort || thatMinPort == thisMaxPort)
                return true;
            // Catches another range that ends inside this one or at either of its ends.
            if(thatMaxPort > thisMinPort && thatMaxPort < thisMaxPort || thatMaxPort == thisMinPort || thatMaxPort == thisMaxPort)
                return true;
            // Catches another range that strictly encloses this one.
            if(thatMinPort < thisMinPort && thatMaxPort > thisMaxPort)
                return true;
        }

        return false;
    }

    private String getLowestAvailID_JDK11()
        throws RepositoryException
    {
        try
        {
            String ids[] = getConfigNames();
            if(ids == null || ids.length == 0)
                return "0";
            if(ids.length >= 65536)
                return "";
            int config[] = new int[ids.length];
            int ii;
            for(ii = 0; ii < ids.length; ii++)
                config[ii] = Integer.parseInt(ids[ii], 10);

            Arrays.sort(config);
            for(ii = 0; ii < config.length && ii == config[ii]; ii++);
            if(ii == config.length)
                return Integer.toString(config[ii - 1] + 1);
            else
                return Integer.toString(ii);
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
            throw re;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    /**
     * The name is trimmed and parsed as decimal before the load, so " 07" loads key "7". A missing
     * record resets all five values to 0 or "" and returns false, which callers use to skip it.
     */
    public boolean loadConfiguration(String configname)
        throws RepositoryException
    {
        try
        {
            int num = Integer.parseInt(configname.trim(), 10);
            ac.loadConfiguration("ciscoccnobtapiportgroup", String.valueOf(num), attribList);
            return true;
        }
        catch(NoSuchObjectException nso)
        {
            setTapiPortGroup(0);
            setTapiPortGroupName("");
            setTapiPortGroupType("");
            setInitTapiPort(0);
            setMaxSession(0);
            return false;
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
            throw re;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }
}
