package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.subsystems.rmcm.msgs.EsdAddedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdDeletedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.EsdUpdatedMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcUpdatedMsg;
import com.cisco.wfapi.WFTracingLog;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * Remote access to the RsrcMgr for adding, deleting and updating Esds
 * and resources.
 */
public class RemoteRsrcMgrImpl extends UnicastRemoteObject 
        implements RemoteRsrcMgr, LogLevels, LogRealTimeFailures, Mnemonics
{
    // max time to process msg
    private static final int MAX_MSG_PROCESS_TIME = 1000 * 60;
    
    // object used to wait for the processing of posted msgs
    private Object lock = new Object();

    // trace object to trace messages
    private WFTracingLog trace = null;

    // logging utility
    private Log rmLog = null;

    // result of the processing of the posted msg in RM
    private int result = INIT_STATUS; 

    // msgs posted and not yet processed; RM processes them in order, so only the reply to the
    // last one posted is the outcome of the request waiting now
    private int pending = 0;
    
    // return status codes of message processing
    private static final int INIT_STATUS = 0;
    /**
     * result starts at INIT_STATUS before each post; releaseLock moves it to OK_STATUS or
     * FAIL_STATUS, so a value still at INIT_STATUS after the wait means no reply came.
     */
    private static final int OK_STATUS = 1;
    private static final int FAIL_STATUS = 2;

 /**
  * rmLog is used on every call path, so it must not be null.
  */
 protected RemoteRsrcMgrImpl(Log rmLog) throws RemoteException 
    {
    super();
    this.rmLog = rmLog; 
    }

    public void reloadRsrcMgrWf() throws RemoteException
    {
        // not supported
    }


    /**
     * The method is synchronized, so only one add, delete or update runs per instance at a time.
     * Because of that, a single result field and lock are enough.
     */
    public synchronized void addEsd(int id) throws RemoteException 
    {
        rmLog.log("ACTION_ON_ESD", new Object[] 
        {RsrcMgr.instance().getModuleInfo(), "Adding", new Integer(id)});

        // check that esd exists in directory
        if (!RsrcMgr.instance().isEsdInDirectory(id)) 
        {
            // it does not, throw a remote exception
            String err="Add Esd failed because Esd Id: " + id + 
                        " does not exist in directory.";
            // log error
            rmLog.log("ACTION_ON_ESD_FAILED", 
                      new Object[] {RsrcMgr.instance().getModuleInfo(), "Add", new Integer(id),
                                    "does not exist in directory"});
            // The directory check comes first, so an id that is missing from both places is
            // reported as missing from the directory.
            throw new RemoteException(err);
        }

        // check that esd does not exist in Rsrc Manager
        if (RsrcMgr.instance().isEsdInRsrcMgr(id)) 
        {
            // it does, throw a remote exception
            String err="Add Esd failed because Esd Id: " + id + 
                " already exists in RM.";
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Add", new Integer(id),
                      "already exists in RM"});
            // A duplicate add is refused here before any message is posted.
            throw new RemoteException(err);
        }

        // esd does exist in directory, but not in Rsrc manager so add it
        // by creating the superclass data model for it and posting msg
        // to RsrcMgr message queue
            

        // get esd data from directory
        EventServiceDeskData esdData = RsrcMgr.instance().getEsdDataFromDir(id);

        // get all agent data for this esd
        ArrayList agentDataList = RsrcMgr.instance().getAgentsForEsd(esdData);

        // use the agent data list plus the type of resource distribution
        // in the esd to create the esdResourceInfo class used by the
        // Rsrc Manager
        EsdResourceInfo agentData = new EsdResourceInfo(
                esdData.getResourceSelectionCriteria(), agentDataList);

        // The resource order string is built only when XDEBUG is enabled, because building it
        // costs work.
        if (rmLog.isEnabled(LogLevels.XDEBUG))
        {
            StringBuffer traceStr = new StringBuffer("RemoteRsrcMgr: addEsd: creating EsdResourceInfo: ")
                    .append((Object) agentData.getResourceOrderString());
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
    
        // post message to queue
        synchronized (lock) 
        {
            // reset the return result
            result = INIT_STATUS;

            // post the msg
            RsrcMgr.instance().getRmMsgQ().post(
                new EsdAddedMsg(id, esdData, agentData));
            pending++;
        
            // wait for msg to be processed
            try 
            {
                // The wait gives up after 60 000 ms (1000 * 60). lock.wait releases lock while
                // waiting, so the RM thread can enter releaseLock. The method's own monitor is
                // still held, so other remote calls on this object stay blocked. The wait is not
                // in a loop, so a spurious wakeup leaves result at INIT_STATUS and is reported as
                // a timeout.
                lock.wait(MAX_MSG_PROCESS_TIME);
            }
            catch (InterruptedException e) 
            {
                String err="Add Esd failed because msg was interrupted: " + e;
        rmLog.log("ACTION_ON_ESD_FAILED", 
                  new Object[] {RsrcMgr.instance().getModuleInfo(), "Add", new Integer(id),
                          "msg was interrupted " + e});
                // Nothing is done to cancel the posted message, so it may still be processed after
                // this exception is thrown.
                throw new RemoteException(err);
            }
        }

        // if msg failed to process successfully
        if (result == FAIL_STATUS) 
        {
            // The result checks run after leaving synchronized (lock), so a late releaseLock could
            // change result between the wait and these reads.
            rmLog.log("ACTION_ON_ESD_FAILED", 
                      new Object[] {RsrcMgr.instance().getModuleInfo(), "Add", new Integer(id),
                              "failed because msg was not processed successfully"});
            throw new RemoteException(
                        "EsdAddedMsg failed to get processed");
        }

        // if msg did not process in time
        if (result == INIT_STATUS) 
        {
            rmLog.log("ACTION_ON_ESD_FAILED", 
                      new Object[] {RsrcMgr.instance().getModuleInfo(), "Add", new Integer(id),
                              "failed because msg was not processed in time"});
            // A timeout is reported as an error even if the message is still waiting in the queue.
            throw new RemoteException(
                        "EsdAddedMsg did not get processed in time");
        }
    }

    /**
     * Only presence in RM is checked, so an ESD that is gone from the directory can still be
     * deleted.
     */
    public synchronized void deleteEsd(int id) throws RemoteException 
    {
    rmLog.log("ACTION_ON_ESD", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Deleting", new Integer(id)});

        // check that esd exists in Rsrc Manager
        if (!RsrcMgr.instance().isEsdInRsrcMgr(id)) 
        {
            // it does not, throw an exception
            String err="Delete Esd failed because Esd Id: " + id + 
                                " does not exist in RM.";
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Delete", new Integer(id),
                      "does not exist in RM"});
            throw new RemoteException(err);
        }

        // post message to queue
        synchronized (lock) 
        {
            // reset the results of the msg processing
            result = INIT_STATUS;

            // post the msg
            RsrcMgr.instance().getRmMsgQ().post(
                new EsdDeletedMsg(id));
            pending++;
        
            // wait for msg to be processed
            try 
            {
                lock.wait(MAX_MSG_PROCESS_TIME);
            }
            catch (InterruptedException e) 
            {
                String err="Delete Esd failed because msg was interrupted: " + e;
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Delete", new Integer(id),
                      "msg was interrupted " + e});
                throw new RemoteException(err);
            }
        }

        // if msg failed to process successfully
        if (result == FAIL_STATUS) 
        {
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Delete", new Integer(id),
                      "failed because msg was not processed successfully"});
            throw new RemoteException(
                        "EsdDeletedMsg failed to get processed");
        }

        // if msg did not process in time
        if (result == INIT_STATUS) 
        {
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Delete", new Integer(id),
                      "failed because msg was not processed in time" });
            throw new RemoteException(
                    "EsdDeletedMsg did not get processed in time");
        }

    }

    /**
     * The ESD must exist in both the directory and RM. Fresh directory data replaces the
     * EsdResourceInfo in RM.
     */
    public synchronized void updateEsd(int id) throws RemoteException 
    {
        rmLog.log("ACTION_ON_ESD", 
                  new Object[] {RsrcMgr.instance().getModuleInfo(), "Updating", new Integer(id)});

        // check that esd exists in directory
        if (!RsrcMgr.instance().isEsdInDirectory(id)) 
        {
            // it does not, throw a remote exception
            String err="Update Esd failed because Esd Id: " + id + 
                        " does not exist in directory.";
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", new Integer(id),
                      "does not exist in directory"});
            throw new RemoteException(err);
        }

        if (rmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer traceStr = new StringBuffer("RemoteRsrcMgr: before creating EsdResourceInfo A1");
            rmLog.debug(LogLevels.DEBUG, traceStr.toString());
        }
        
        // check that esd exists in Rsrc Manager
        if (!RsrcMgr.instance().isEsdInRsrcMgr(id)) 
        {
            // it does not, throw a remote exception
            String err="Update Esd failed because Esd Id: " + id + 
                " does not exist in RM.";
        rmLog.log("ACTION_ON_ESD_FAILED", 
                  new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", new Integer(id),
                      "does not exist in RM"});
            throw new RemoteException(err);
        }

        // esd exists in both directory and Rsrc Mgr, update the
        // EsdResourceInfo class. No other esd superclass data changes
        // so no other action needed. Create the new EsdResourceInfo
        // (this will be from the new version in the directory)

        // get esd data from directory
        EventServiceDeskData esdData = RsrcMgr.instance().getEsdDataFromDir(id);
    
        if (rmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer traceStr = new StringBuffer("RemoteRsrcMgr: before creating EsdResourceInfo A3");
            rmLog.debug(LogLevels.DEBUG, traceStr.toString());
        }
        // get all agent data for this esd
        ArrayList agentDataList = RsrcMgr.instance().getAgentsForEsd(esdData);

        if (rmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer traceStr = new StringBuffer("RemoteRsrcMgr: before creating EsdResourceInfo A4");
            rmLog.debug(LogLevels.DEBUG, traceStr.toString());
        }
        // use the agent data list plus the type of resource distribution
        // in the esd to create the esdResourceInfo class used by the
        // Rsrc Manager
        EsdResourceInfo agentData = new EsdResourceInfo(
                esdData.getResourceSelectionCriteria(), agentDataList);

        if (rmLog.isEnabled(LogLevels.DEBUG))
        {
            StringBuffer traceStr = new StringBuffer("RemoteRsrcMgr: after creating EsdResourceInfo A5");
            traceStr.append((Object) agentData.getResourceOrderString());
            rmLog.debug(LogLevels.DEBUG, traceStr.toString());
        }

         // post message to queue
    
        synchronized (lock) 
        {
            // result is reset while holding lock and before posting; a late reply to an earlier
            // request is passed over by releaseLock (see pending).
            result = INIT_STATUS;
            RsrcMgr.instance().getRmMsgQ().post(
                new EsdUpdatedMsg(id, esdData, agentData));
            pending++;
        
            // wait for msg to be processed
            try 
            {
                lock.wait(MAX_MSG_PROCESS_TIME);
            }
            catch (InterruptedException e) 
            {
                String err="Update Esd failed because msg was interrupted: " + e;
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", new Integer(id),
                      "msg was interrupted " + e});
                throw new RemoteException(err);
            }
        }

        // if msg failed to process successfully
        if (result == FAIL_STATUS) 
        {
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", new Integer(id),
                      "failed because msg was not processed successfully"});
            throw new RemoteException(
                        "EsdUpdatedMsg failed to get processed");
        }

        // if msg did not process in time
        if (result == INIT_STATUS) 
        {
    rmLog.log("ACTION_ON_ESD_FAILED", 
              new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", new Integer(id),
                      "failed because msg was not processed in time"});
            throw new RemoteException(
                        "EsdUpdatedMsg did not get processed in time");
        }
    }

    /**
     * ids must not be null. The ids are applied in order, and the first failure throws and skips
     * the rest, so earlier updates stay applied.
     */
    public synchronized void updateEsds(int[] ids) throws RemoteException 
    {
        // print out all the ids
        String csdIds = "CSD IDs:";
        for (int i=0; i < ids.length; i++)
        {
            csdIds += ids[i] + " ";
        }

        rmLog.log("ACTION_ON_ESD", 
                  new Object[] {RsrcMgr.instance().getModuleInfo(), "Updating", csdIds});  

        // process each id
        for (int i=0; i < ids.length; i++)
        {
            // This nested call to a synchronized method succeeds because Java monitors are
            // reentrant.
            updateEsd(ids[i]);
        }
    }

   /**
    * The resource must be known to RM and also have agent data in the directory; the RM check
    * comes first.
    */
   public synchronized void updateRsrc(String id) throws RemoteException 
   {
        rmLog.log("ACTION_ON_RESOURCE", 
                  new Object[] {RsrcMgr.instance().getModuleInfo(), "Updating", id});

        // check that resource exists in Rsrc Manager
        if (RsrcMgr.instance().getResource(id) == null) 
        {
        // it does not, throw a remote exception
            String err="Update resource failed because resource Id: " + id + 
                " does not exist in RM.";
        rmLog.log("ACTION_ON_RESOURCE_FAILED", 
                  new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", id,
                          "does not exist in RM"});
            throw new RemoteException(err);
        }

        // get the data model for this resource from the directory
        AgentData agtData = RsrcMgr.instance().getAgentData(id);
        if (agtData == null) 
        {
        // no agent is in the directory
        String err="Update resource failed because resource Id: " + id + 
                " does not exist in directory.";
        rmLog.log("ACTION_ON_RESOURCE_FAILED", 
                  new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", id,
                          "does not exist in directory"});
            throw new RemoteException(err);
        }

        // resource exists in both directory and Rsrc Mgr, update them
        // by posting a message to the Rmcm msg q
        synchronized (lock) 
        {
            result = INIT_STATUS;
            // This object goes inside the message, presumably so the handler can call releaseLock
            // when it finishes.
            RsrcMgr.instance().getRmMsgQ().post(new RsrcUpdatedMsg(id, agtData, this));
            pending++;
        
            // wait for msg to be processed
            try 
            {
                lock.wait(MAX_MSG_PROCESS_TIME);
            }
            catch (InterruptedException e) 
            {
                String err="Update resource failed because msg was interrupted: " + e;
            rmLog.log("ACTION_ON_RESOURCE_FAILED", 
                      new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", id,
                              "msg was interrupted " + e});
                throw new RemoteException(err);
            }
        }

        // if msg failed to process successfully
        if (result == FAIL_STATUS) 
        {
            rmLog.log("ACTION_ON_RESOURCE_FAILED", 
                      new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", id,
                              "failed because msg was not processed successfully"});
            throw new RemoteException(
                "RsrcUpdatedMsg failed to get processed");
        }

        // if msg did not process in time
        if (result == INIT_STATUS) 
        {
            rmLog.log("ACTION_ON_RESOURCE_FAILED", 
                      new Object[] {RsrcMgr.instance().getModuleInfo(), "Update", id,
                              "failed because msg was not processed in time"});
            throw new RemoteException(
                "RsrcUpdatedMsg did not get processed in time");
        }
   }

    /**
     * Releases the lock on the data posted to RM after an update/add attempt.
     * @param status: true if update was successful, false otherwise
     */
    public void releaseLock(boolean status)
    {
    // The RM side calls this after processing a message. Setting result and calling notify under
    // lock makes the new value visible to the waiting thread.
    synchronized (lock)
    {
       // the reply to a msg of an earlier request that gave up waiting is not the outcome of the
       // request waiting now
       if (--pending > 0)
           return;
       if( status == true )
           result = OK_STATUS;
       else
           result = FAIL_STATUS;
       
       // notify wakes a single waiter; only one request waits at a time because the request
       // methods are synchronized. If it fires when no one is waiting (the request gave up), the
       // result stays stored but the next request resets it.
       lock.notify();
    }
    }

}
