/*
 * Keeps this subsystem's dialog-control groups in step with the group repository and reports one
 * combined status for them. Startup calls initDialogCtrlGroups, which loads the stored groups of
 * type "Nuance Dialog Channel" and creates or resizes each one through modifyGroup. Later add,
 * modify, remove and reload-all events from the repository are queued on one shared single-thread
 * executor, so they are applied one after another. The static map nuanceDialogCtrlGroups records
 * which group ids are known, and groupDisposed drops an id once its group is disposed. After
 * changes, the groups are counted as in service, partial or out of service into groupsStatus, and
 * the listener given to the constructor is told when that value changes.
 */
package com.cisco.wf.subsystems.nuance;

import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.channel.GroupEvent;
import com.cisco.channel.GroupListener;
import com.cisco.config.group.subsystem.GroupConfigEvent;
import com.cisco.config.group.subsystem.GroupConfigListener;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.group.subsystem.GroupDataException;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogGroup;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.SerializableIterator;
import com.cisco.wf.subsystems.nuance.dc.NuanceDialogChannel;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Listens to two sources: repository configuration events (GroupConfigListener) and live group
 * lifecycle events (GroupListener), registered in initLDAPConfig and initDialogCtrlGroups
 * respectively.
 */
public class SubsystemNuanceGroups implements Constants, LogLevels, Mnemonics, GroupConfigListener, GroupListener
{
  /**
   * Static, so shared by every instance: it maps an Integer group id to the group's state at the
   * time the entry was first put. Entries are only put when absent, so the stored value is never
   * refreshed. Membership and size are what the rest of the class reads. Check-then-put sequences
   * lock on the map itself.
   */
  static Map nuanceDialogCtrlGroups = Collections.synchronizedMap(new HashMap(10));
  private int oosGrpCount = 0;
  private int psGrpCount = 0;

  static Log log;
  NuanceConfig nuanceConfig;
  /**
   * Static combined status: 0 after construction, then 1, 2 or 3 as chosen by updateGroupState.
   */
  static int groupsStatus;
  NuanceGroupsListener nuanceGroupsListener;
  private static Executor executor = null;
  
  static 
  {
    // A QueuedExecutor runs queued tasks one at a time on a single background thread, in
    // submission order, so repository events never overlap each other.
    QueuedExecutor exe = new QueuedExecutor(new LinkedQueue());
    exe.setThreadFactory(new ThreadFactory()
    {
      private int threadNum = 0;
        
      public Thread newThread(Runnable command)
      {
        // Each new worker thread gets the next number, starting at 0, in its name.
        Thread t = new Thread(command, "SubsystemNuanceGroups.initializer-" + threadNum++);                
        t.setPriority(Thread.NORM_PRIORITY);
        // A daemon thread does not keep the JVM alive after the other threads end.
        t.setDaemon(true);
        return t;
      }        
    });
    // restart starts the worker thread, so tasks submitted later are picked up.
    exe.restart();
    executor = exe;    
  }
  
  /**
   * Both log and groupsStatus are static, so building a second instance also resets the status
   * seen by the first.
   */
  public SubsystemNuanceGroups( NuanceGroupsListener nuanceGroupsListener ) throws WFSubsystemException
  {
    this.nuanceGroupsListener = nuanceGroupsListener;
    log = SubsystemNuance.log;
    groupsStatus = 0;
  }

  /**
   * This must run before any channel is created, because createNuanceChannel passes the stored
   * nuanceConfig to each new channel. It runs on the caller's thread, not on the executor. The
   * global group listener is added before groups are built, so disposals that happen during
   * loading still reach groupDisposed.
   */
  public void initDialogCtrlGroups(NuanceConfig nuanceConfig)
  {
    final String methodName = "initDialogCtrlGroups";
    this.nuanceConfig = nuanceConfig;

    // add to global group tracking so we can watch group state 
    Group.addAllGroupListener( this );

    //get group data from local ldap, if any
    Iterator currData = initLDAPConfig();
    
    // A null result means the repository lookup failed; initLDAPConfig has still attempted to
    // register the config listener.
    if (currData == null)
    {
      log.debug("SUBSYSTEM_NUAN_ASR_GRP_REPOSITORY_DATA_NULL" +
                  " in " + methodName);
      return;
     }

    //for each data, create or update the group
    while (currData.hasNext())
    {
      // Each group is handled on its own, so an exception from one is logged and the loop moves on
      // to the next.
      try
      {
        modifyGroup((GroupData)currData.next());
      }
      catch(Exception e)
      {
        if (log.isEnabled(DEBUG))
        {
          log.debug("SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED" + ". " + e);
        }
      }
    }
  }


  /**
   * Builds a new group with data.getChannels() channels; a count of zero or less gives an empty
   * group. If any channel cannot be created or added, a WFSubsystemException is thrown, but the
   * group, the channels already added and the map entry all stay in place.
   */
  private void addGroup(GroupData data) throws WFSubsystemException
  {
    final String methodName = "addGroup";
    Group tempGroup = null;
    Class channelClazz = null;
    int grpId = data.getId();
    String grpType = data.getType();
    Integer newGrpId = new Integer(grpId);
    int nbrChannel = data.getChannels();

    try
    {
      // The lookup only has to succeed; a failure aborts before any group is built.
      channelClazz = Class.forName("com.cisco.dialog.DialogChannel");
    }
    catch(ClassNotFoundException e)
    {
      if (log.isEnabled(DEBUG))
      {
        log.debug(
            "SUBSYSTEM_NUAN_ASR_CLASS_DIALOGCHANNEL_NOT_FOUND",
            new Object[]
            { methodName, "com.cisco.dialog.DialogChannel", e });
      }

      throw new WFSubsystemException(e.toString(), e);
    }

    //First create a group
    try
    {
    	// Holding the map's lock makes the containsKey/put pair atomic with respect to updateGroup
    	// and reloadAll, which lock the same map.
    	synchronized(nuanceDialogCtrlGroups)
    	{
	      tempGroup = new NuanceDialogCtrlGroupImpl(grpId);
	      if (log.isEnabled(DEBUG))
	      {
	        log.debug("SUBSYSTEM_NUAN_ASR_DIALOG_CTRL_GRP_CREATED",
	            new Object[]
	            { methodName, grpType, newGrpId });
	      }
	      //add new group to SubsystemNuanceGroups
	      if( nuanceDialogCtrlGroups.containsKey( newGrpId ) == false )
	      {
	    	  // An existing entry for the id is kept as it is, so its recorded state is the one
	    	  // from the first insertion.
	    	  nuanceDialogCtrlGroups.put(newGrpId, tempGroup.getState() );
	      }
    	}
    }
    catch(IllegalStateException e)
    {
      if (log.isEnabled(DEBUG))
      {
        log.debug("SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED",
            new Object[]
            { methodName, grpType, newGrpId, e });
      }

      throw e;
    }
    catch(IllegalArgumentException e)
    {
      if (log.isEnabled(DEBUG))
      {
        log.debug("SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED",
            new Object[]
            { methodName, grpType, newGrpId, e });
      }

      throw e;
    }

    //create channels on the group
    NuanceDialogChannel aChannel = null;
    for (int i = 0;i < nbrChannel;i++)
    {
      try
      {
        // Every channel is created with id -1.
        aChannel = 
           (NuanceDialogChannel)createNuanceChannel( grpType, -1 );
      }
      catch(ClassCastException e)
      {
        throw new WFSubsystemException(e.toString(), e);
      }
      catch(WFSubsystemException e)
      {
        throw new WFSubsystemException(e.toString());
      }

      try
      {
        //add channel to group
        ((NuanceDialogCtrlGroupImpl) tempGroup).addChannel(aChannel);

        if (log.isEnabled(DEBUG))
        {
          log.debug("SUBSYSTEM_NUAN_ASR_CHANNEL_ADDED_TO_GRP",
              new Object[]
              { methodName, grpType, newGrpId, new Integer(i) });
        }
      }
      catch(Throwable e)
      {
        if (log.isEnabled(DEBUG))
        {
          log.debug("SUBSYSTEM_NUAN_ASR_ADD_CHANNEL_TO_GRP_FAILED",
              new Object[]
              { methodName, grpType, newGrpId, new Integer(i), e });
        }

        // Any failure while adding aborts the loop, so a group of, say, 4 requested channels can
        // be left holding only the first 2.
        throw new WFSubsystemException(e.toString(), e);
      }
    }
  }

  /**
   * A null type throws NullPointerException rather than WFSubsystemException, so the callers'
   * catch blocks do not convert it; modifyGroup rejects a null type before reaching this point.
   * Each channel is given the config, the tracing log and the idle state before it is returned. An
   * IllegalStateException is logged and rethrown.
   */
  private DialogChannel createNuanceChannel( String type, int id ) throws WFSubsystemException
  {
    final String methodName = "createNuanceChannel";
    
    if( type == null )
    {
      log.debug("SUBSYSTEM_NUAN_ASR_CHANNEL_TYPE_NULL",
                  new Object[]
                {methodName, new Integer(id)});
      throw new java.lang.NullPointerException("channel type is null");
    }
    NuanceDialogChannel aChannel = null;
      
    // create the channel
    try
    {
      aChannel = new NuanceDialogChannel( type, id, nuanceConfig );
      log.debug( "SUBSYSTEM_NUAN_ASR_CHANNEL_CREATED", new Object[]{methodName, type, new Integer(id)} );
      aChannel.setLog( SubsystemNuance.getTracingLog() );
      
      aChannel.setChannelStateToIdle();
    }
    catch(IllegalStateException e)
    {
      log.debug("SUBSYSTEM_NUAN_ASR_CREAT_CHANNEL_FAILED",
                new Object[]
                {methodName, type, e});
      throw e;
    }
    return aChannel;
  }


  /**
   * Does two independent steps: it fetches all repository groups of type "Nuance Dialog Channel",
   * then registers this object for further changes of that type. A failed fetch is logged and null
   * is returned, but the registration is still attempted. reloadAll calls this method too, so
   * registration is requested again on every reload.
   */
  private Iterator initLDAPConfig()
  {
    final String methodName = "initLDAPConfig";

    Iterator nuanceData = null;
    try
    {
      nuanceData
          = GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl().getAllGroups(
              Class.forName("com.cisco.dialog.DialogChannel"),
              "Nuance Dialog Channel");
    }
    catch(ClassNotFoundException e)
    {
      log.debug("class com.cisco.dialog.DialogChannel not found.");
    }
    catch (GroupDataException e)
    {
    	log.debug("initLDAPConfig(). GroupDataException: ", e);
    }
    
    if (nuanceData != null)
    	log.debug ("Nuance LDAP Config data received.");
    else
    	log.debug ("Nuance LDAP Config data received is null.");

    //now add a listener
    try
    {
      GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl().addGroupListener(
          this,
          Class.forName("com.cisco.dialog.DialogChannel"),
          "Nuance Dialog Channel");

      log.debug("SUBSYSTEM_NUAN_ASR_REGISTER_SS_NUAN_ASR_AS_GRP_LISTENER",
          new Object[]
          { methodName, "Nuance Dialog Channel" });
    }
    catch(ClassNotFoundException e)
    {
      log.debug("class com.cisco.dialog.DialogChannel not found.");
    }
    catch (GroupDataException e)
    {
    	log.debug("initLDAPConfig(). GroupDataException: ", e);
    }
    
    return nuanceData;
  }

  public void groupAdded(final GroupConfigEvent event)
  {
      try 
      {
          // The call returns at once; the work runs later on the executor thread, after any events
          // queued before it.
          executor.execute(new Runnable() { 
          public void run() 
          {
              final String methodName = "groupAdded"; 
              GroupData data = event.getGroupData();
              //a group added to LDAP, we need to create a new group and add channels
              log.debug(
                          "SUBSYSTEM_NUAN_ASR_GRP_ADDED_CALLED",
                          new Object[]
                          {methodName, new Integer(data.getId()), data.getType()});

              try
              {
                modifyGroup(data);
              }
              catch(Exception e)
              {
                if (log.isEnabled(DEBUG))
                {
                  log.debug("SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED" + ". " + e);
                }
              }     
          }});
      }
      catch (InterruptedException e)
      {
          log.debug( "SubsystemNuanceGroups.groupAdded() interrupted", e );
      }        
  }

  /**
   * The group data is read on the calling thread before the task is queued; the task calls
   * modifyGroup directly, with no catch inside run.
   */
  public void groupModified(GroupConfigEvent event)
  {
      final String methodName = "groupModified";

      final GroupData data = event.getGroupData(); 
      try 
      {
          executor.execute(new Runnable() { 
          public void run() 
          {
              modifyGroup(data);
          }});
      }
      catch (InterruptedException e)
      {
          // If queuing is interrupted, the event is logged and not applied.
          log.debug( "SubsystemNuanceGroups.groupModified() interrupted", e );
      }        
  }

  public void groupRemoved(final GroupConfigEvent event)
  {
      try
      {
        // Removal is queued behind any earlier add or modify events, so they are applied in the
        // order received.
        executor.execute(new Runnable()
            {
              public void run()
              {
                final String methodName = "groupRemoved";
                GroupData data = event.getGroupData();
                //a group removed from LDAP, we need to destroy the group
                log.debug(
                    "SUBSYSTEM_NUAN_ASR_GRP_REMOVED_CALLED",
                    new Object[]{methodName, new Integer(data.getId()),
                                 data.getType(), new Integer(data.getChannels())});
    
                removeGroup(data);
              }
            });
      }
      catch (InterruptedException e)
      {
        log.debug( "SubsystemNuanceGroups.groupRemoved() interrupted", e );
      }      
  }

  /**
   * Only starts disposal of a live group; its map entry is removed later, when groupDisposed
   * fires. An id with no group behind it has already been dropped from the map inside
   * getNuanceGroupFromGroup.
   */
  private void removeGroup(GroupData data)
  {
    final String methodName = "removeGroup";
    int id = data.getId();
    Integer grpId = new Integer(id);
    String grpType = data.getType();

    if (grpType == null)
    {
      //type is not specified
      //discard this change
      log.debug("SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NULL",
                  new Object[]
                {methodName, grpId});

      return;
    }
    // The comparison ignores case, so a type that differs only in letter case is accepted.
    if (!grpType.equalsIgnoreCase("Nuance Dialog Channel"))
    {
      //type is not supported
      //change request rejected
      log.debug("SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NOT_SUPPORTED",
                  new Object[]
                {methodName, grpId, grpType});

      return;
    }

    NuanceDialogCtrlGroupImpl temp = getNuanceGroupFromGroup(grpId);

    if (temp != null)
    {
    	try
    	{
          // mark a live group for disposal, drop an already disposed one from the map
          if( !(((Group)temp).getState() instanceof Group.Disposed) )
          {
              temp.setGrpStateToDispose();
          }
          else
          {
              nuanceDialogCtrlGroups.remove(grpId);
          }
	    }
	    catch(Exception e)
	    {
	      if (log.isEnabled(DEBUG))
	      {
	        log.debug(methodName + "." + e.toString());
	      }
	    }
    }
  }

  /**
   * Marks up to nbrReduced channels, in the order the group iterates them, as pending shutdown.
   * For example, nbrReduced 2 on a group of 5 marks the first two. A channel whose mark fails is
   * not counted, so the next one is tried; if the channels run out first, fewer are marked and no
   * error is raised.
   */
  private void removeChannel(int nbrReduced, NuanceDialogCtrlGroupImpl tempGroup)
  {
    final String methodName = "removeChannel";
    int cntRemoved = 0;

    // The lock on the group keeps this iteration exclusive with other code that synchronizes on
    // the same group.
    synchronized(tempGroup)
    {
      java.util.Iterator chList = ((Group)tempGroup).getChannels();
      DialogChannel tempChannel = null;

      while(chList.hasNext())
      {
        tempChannel = ((DialogChannel)chList.next());
        try
        {
          ((NuanceDialogChannel)tempChannel).setChannelStateToPendingShutDown();
          cntRemoved++;
          }
        catch(Exception e)
        {
          log.debug( "SUBSYSTEM_NUAN_ASR_DISPOSE_CHANNEL_FAILED",
                      new Object[]
                     { methodName, e} );
        }

        // Checked after each attempt; the only caller passes a positive count, so at least one
        // channel is tried before this can match.
        if (cntRemoved == nbrReduced)
        {
          return;
        }
      }
    }
  }
  /**
   * Synchronized on the instance, the same lock setAllGroupsState uses. Both listeners are removed
   * first, so no new events arrive during teardown. For each group, every channel is disposed and
   * destroyed before the group itself. An exception is logged and the loop moves to the next
   * group, which skips the rest of that group's channels. The map is cleared at the end;
   * groupsStatus is left unchanged and the listener is not notified.
   */
  public final synchronized void destroy()
  {
    final String methodName = "destroy";
    Iterator chIter;
    NuanceDialogChannel chnl;

    GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl().removeGroupListener(this);
    
    Group.removeAllGroupListener(this);

    NuanceDialogCtrlGroupImpl grp = null;
    Iterator groups = Group.getGroups("Nuance Dialog Channel");
    
    while (groups.hasNext() == true)
    {
        try
        {
            // A group of another class under this type throws ClassCastException here, which is
            // caught and logged below.
            grp = (NuanceDialogCtrlGroupImpl)groups.next();
            if (grp != null)
            {
            	chIter = ((Group)grp).getChannels();
            	while (chIter.hasNext())
            	{
            		chnl = (NuanceDialogChannel)chIter.next();
            		chnl.disposeAndDestroy();
            	}
                grp.destroy();
            }
            if (log.isEnabled(DEBUG))
            {
              log.debug("SUBSYSTEM_NUAN_ASR_DISPOSE_GRP",
                    new Object[]
                  { methodName, new Integer( ((Group)grp).getId() ) });
            }
        }
        catch(Exception e)
        {
          if (log.isEnabled(DEBUG))
          {
            log.debug("SUBSYSTEM_NUAN_ASR_DISPOSE_GRP" + "." + e.toString());
          }
        }
    }
    
    nuanceDialogCtrlGroups.clear();

    log.debug("SUBSYSTEM_NUAN_ASR_REMOVE_GRP_LISTENER",
              new Object[]
              {methodName, "Nuance Dialog Channel"});
  }

  /**
   * Calls updateGroupState rather than calcGroupState, so groupsStatus is refreshed but
   * nuanceGroupsListener is not notified, even when the value changes. Only ClassCastException is
   * caught for each group; any other exception ends the loop.
   */
  public final synchronized void setAllGroupsState(Channel.State state)
  {
    log.debug("Attempting to change state of all Groups to state: " + state);
    
    NuanceDialogCtrlGroupImpl grp = null;
    Iterator groups = Group.getGroups("Nuance Dialog Channel");
    
    while (groups.hasNext() == true)
    {
        try
        {
            grp = (NuanceDialogCtrlGroupImpl)groups.next();
            if (grp != null)
            {
            	grp.setGrpState(state);
                log.debug("Changed state of Group '" + ((DialogGroup) grp).toString() + "', id '" + ((DialogGroup) grp).toString() + "' to state '" + state + "'.");
            }
        }
        catch(ClassCastException e)
        {
          if (log.isEnabled(DEBUG))
          {
              log.debug(e.toString(), e);
          }
        }
    }
    
    updateGroupState();
    
    return;
  }


  public void groupReloadAll( GroupConfigEvent event )
  {
      // The event is copied to a final local so the anonymous Runnable can capture it.
      final GroupConfigEvent theEvent = event;
      try 
      {
          executor.execute(new Runnable() { 
          public void run() 
          {
              try
              {
                  // Any exception from reloadAll ends that reload, including the disposal pass,
                  // and is only logged.
                  reloadAll( theEvent );
              }
              catch( Exception e )
              {
                  if (log.isEnabled(DEBUG))
                  {
                      log.debug( "SubsystemNuanceGroups.groupReloadAll() exception:", e );
                  }
              }
          }});
      }
      catch (InterruptedException e)
      {
          log.debug( "SubsystemNuanceGroups.groupReloadAll() interrupted", e );
      }       
  }

  /**
   * Re-applies every repository entry, then disposes known groups that were not confirmed. For
   * example, if the repository holds ids 1 and 2 and the map holds 1, 2 and 3, group 3 is marked
   * for disposal, or dropped if it is already disposed. An id whose modifyGroup returns false
   * (null or unsupported type, or failed creation) is also left out of newGroupList and treated
   * the same way.
   */
  private void reloadAll( GroupConfigEvent event )
  {
      log.debug( "**** SubsystemNuance GroupReloadAll event received" );
      
      final String methodName = "groupReloadAll";

      //get group data from local ldap, if any
      Iterator currData = initLDAPConfig();
      
      if (currData == null)
      {
        log.debug("SUBSYSTEM_NUAN_ASR_GRP_REPOSITORY_DATA_NULL" +
                    " in " + methodName);
        return;
      }

      Vector newGroupList = new Vector();
      //for each data, create or update the group and remember its id
      while (currData.hasNext())
      {
          boolean modified = false;
          GroupData data = (GroupData) currData.next();
          Integer newId = new Integer( data.getId() );
          // An exception from updateGroup inside modifyGroup escapes here and stops the reload
          // before the disposal pass.
          modified = modifyGroup( data );
          if( modified )
          {
              newGroupList.add( newId );
          }
          if( log.isEnabled( LogLevels.DEBUG ) )
          {
              log.debug(methodName + "(). newGroupList added id " + newId );
          }
      }

      // loop through groups in nuanceDialogCtrlGroups, any not in LDAP dataset, dispose them
      synchronized(nuanceDialogCtrlGroups)
      {
	      Iterator i = new SerializableIterator( nuanceDialogCtrlGroups.keySet().iterator() );
	      while(i.hasNext())
	      {
	          Integer groupID = (Integer)i.next();
	                  
	          // Vector.contains compares with Integer.equals, so ids match by value.
	          if( newGroupList.contains( groupID ) == false )
	          {
	              try
	              {
	                  // When no group exists for the id, this call also removes the id from the
	                  // map.
	                  NuanceDialogCtrlGroupImpl nuanceGroup = this.getNuanceGroupFromGroup(groupID);
	                  if (nuanceGroup != null)
	                  {
	                	  if( !(((Group)nuanceGroup).getState() instanceof Group.Disposed) )
	                	  {
	                          nuanceGroup.setGrpStateToDispose();
	                	  }
	                	  else
	                	  {
	                          nuanceDialogCtrlGroups.remove(groupID);
	                	  }
	                  }
	                  if (log.isEnabled(LogLevels.DEBUG))
	                  {
	                      log.debug(methodName + ". Group " + groupID + " to be disposed.");
	                  }
	              }
	              catch( Exception e )
	              {
	                  if (log.isEnabled(DEBUG))
	                  {
	                      log.debug(methodName + "." + e.toString());
	                  }
	              }
	          }
	      }
      }
  }
  
	/**
	 * These service-transition callbacks do nothing, so a group changing service state alone does
	 * not trigger a status recalculation.
	 */
	public void groupOutOfService(GroupEvent ev) 
	{
	}	

	public void groupInService(GroupEvent ev) 
	{
	}	

	public void groupPartialService(GroupEvent ev) 
	{
	}

	/**
	 * Called for every group known to Group, because registration used addAllGroupListener.
	 * Removing an id that is not in the map has no effect. The status is then recalculated, and
	 * the listener is told if it changed.
	 */
	public void groupDisposed(GroupEvent ev) 
	{
		// If group is gone, remove from map and recalc status
		if (log.isEnabled(LogLevels.DEBUG)) 
		{
			log.debug("groupDisposed() called.");
		}

		Integer id = null;
		Group group = ev.getGroup();

		if (group != null)
		{
			if (log.isEnabled(LogLevels.DEBUG)) 
			{
				log.debug("groupDisposed() called for group: " + group);
			}

			id = new Integer(group.getId());
			nuanceDialogCtrlGroups.remove(id);

			if (log.isEnabled(LogLevels.DEBUG)) 
			{
				log.debug("groupDisposed(). Group " + id + " removed from memory.");
			}
            
			calcGroupState();
		}
	}	

	public void groupChannelsAdded(GroupEvent ev) 
	{
	}

	public void groupChannelsRemoved(GroupEvent ev) 
	{
	}
    
  /**
   * Counts over the live groups returned by Group.getGroups, but compares the out-of-service count
   * with the map's size. With 3 ids in the map: 3 out of service gives 1; 1 out of service gives
   * 2; none out of service but 1 partial gives 2; all in service gives 3. With no groups and an
   * empty map, 0 equals 0, so the result is 1. The cast is not caught, so a group of another class
   * throws out of this method.
   */
  private boolean updateGroupState()
  {
      int oosCount = 0;
      int psCount = 0;
      
      NuanceDialogCtrlGroupImpl grp = null;
      int oldStatus = groupsStatus;
      
      Iterator groups = Group.getGroups("Nuance Dialog Channel");
      while (groups.hasNext() == true)
      {
    	  grp = (NuanceDialogCtrlGroupImpl) groups.next();
    	  if( grp != null)
    	  {
    		  // get the current state of the group
    		  Object oState = ((Group)grp).getState();
    		  // A group with no state is counted as out of service.
    		  if (oState == null)
    		  {
    			  oosCount++;
    			  continue;
    		  }
    		  Group.State currState = (Group.State) oState;
	          if ( currState instanceof Group.InService)
	          {
	        	  continue;
	          }
	          else if (currState instanceof Group.OutOfService)
	          {
	        	  oosCount++;
	          }
	          else if (currState instanceof Group.PartialService)
	          {
	        	  psCount++;
	          }
    	  }
      }
      
      if (oosCount == nuanceDialogCtrlGroups.size())
      {
          groupsStatus = 1;
      }
      else if (oosCount > 0)
      {
          groupsStatus = 2;
      }
      //any partially serving group makes the overall state partial
      else if (psCount > 0)
      {
          groupsStatus = 2;
      }
      else
      {
          groupsStatus = 3;
      }

      if (log.isEnabled(DEBUG))
      {
          log.debug("calcGroupState - OOS grps in SS- " + oosCount + " PS grps in SS-" + psCount +
                  " out of " + nuanceDialogCtrlGroups.size() + " groups");
      }
      
      // Returns true only when the value differs from the previous one; because the status starts
      // at 0, the first calculation after construction always reports a change.
      if( groupsStatus != oldStatus )  // state changed
      {
          return true;
      }
      return false;
  }
  
  
  private void calcGroupState()
  {
      // The listener is called only when the status actually changed, with the new value.
      if( updateGroupState() )
      {
          nuanceGroupsListener.groupsStatusChanged(groupsStatus);
      }
  }
  
  /*
  **Private method to get the NuanceGroup object based on a group id.
  */
  private NuanceDialogCtrlGroupImpl getNuanceGroupFromGroup(Integer groupId)
  {
    // Any exception here, including a ClassCastException when the group found is not a
    // NuanceDialogCtrlGroupImpl, leaves result null.
    NuanceDialogCtrlGroupImpl result = null;
    int id = groupId.intValue();

    try
    {
      Class type = Class.forName ("com.cisco.dialog.DialogChannel") ;
      result = (NuanceDialogCtrlGroupImpl)Group.getGroup (type, id) ;
    }
    catch (Exception e)
    {
      if (log.isEnabled(DEBUG))
      {
        log.debug ("getNuanceGroupFromGroup(). Can not get group by id " + id) ;
      }
    }

    // As a side effect, a lookup that finds no group also removes the id from the map, so lookups
    // prune stale entries.
    if (result == null)
    	nuanceDialogCtrlGroups.remove(groupId);

    return result;
  }

  /**
   * Brings the group's channel count to nbr. For example, with 2 channels and nbr 5, it creates 3
   * more; with nbr 1, it marks 1 for shutdown through removeChannel. A failed add is logged and
   * the loop goes on, so the group can end below nbr. An IllegalStateException from
   * createNuanceChannel is not caught here and propagates to the caller.
   */
  private void updateGroup(String grpType, int id, int nbr, NuanceDialogCtrlGroupImpl tempGroup)
  {
    final String methodName = "updateGroup";
    // The size is read once, before any change, and is the base for both the add and the remove
    // counts.
    int nbrChannel = ((Group)tempGroup).size();
    Integer newId = new Integer(id);

    synchronized(nuanceDialogCtrlGroups)
    {
    	// Re-adds the id for an existing group whose entry was pruned, for example by a lookup
    	// that missed.
    	if( nuanceDialogCtrlGroups.containsKey( newId ) == false )
    	{
    		nuanceDialogCtrlGroups.put(newId, ((Group)tempGroup).getState() );
    	}
    }
    
    if (nbr > nbrChannel)
    {
      //add more channels
      if (log.isEnabled(DEBUG))
      {
        log.debug("SUBSYSTEM_NUAN_ASR_NEED_ADD_CHANNEL_TO_GROUP",
                  new Object[]
                  {methodName, newId, grpType, new Integer(nbr - nbrChannel)});
      }
      for (int i = 0;i < (nbr - nbrChannel);i++)
      {
        try
        {
          tempGroup.addChannel((NuanceDialogChannel)createNuanceChannel(grpType, -1) );
        }
        catch(WFSubsystemException e)
        {
          if (log.isEnabled(DEBUG))
          {
            log.debug("SUBSYSTEM_NUAN_ASR_ADD_CHANNEL_TO_GRP_FAILED",
                      new Object[]
                      {methodName, grpType, newId, new Integer(i), e});
          }
        }
      }
    }
    else if (nbr < nbrChannel)
    {
      //need to remove some channels
      if (log.isEnabled(DEBUG))
      {
        log.debug("SUBSYSTEM_NUAN_ASR_NEED_REMOVE_CHANNEL_FROM_GROUP",
                  new Object[]
                  {methodName, newId, grpType, new Integer(nbrChannel - nbr)});
      }

      removeChannel(nbrChannel - nbr, tempGroup);
    }
    else
    {
      //there's no need to change channels
      if (log.isEnabled(DEBUG))
      {
        log.debug("SUBSYSTEM_NUAN_ASR_MODIFICATION_NOT_NEED",
                  new Object[]
                  {methodName, newId, grpType});
      }
    }
  }
  
  // this will add OR modify the group and update the group state as well
	private boolean modifyGroup(GroupData data)
	{
	    final String methodName = "modifyGroup";
	    int newGroupsStatus = groupsStatus;
	    
	    // result becomes true only when an existing group was updated or a new one was created.
	    // The null-type and unsupported-type returns below leave it false and skip calcGroupState.
	    boolean result = false;
	    int id = data.getId();
	    Integer newId = new Integer(id);
	    int nbr = data.getChannels();
	    String grpType = data.getType();
	
	    if (log.isEnabled(DEBUG))
	    {
	        log.debug("SUBSYSTEM_NUAN_ASR_GRP_MODIFIED_CALLED", new Object[] {methodName, newId, grpType, new Integer(nbr)});
	    }

	    if (grpType == null)
	    {
	        //type is not specified
	        //discard this change
	        if (log.isEnabled(DEBUG))
	        {
	            log.debug("SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NULL", new Object[] {methodName, newId});
	        }
	        return result;
	    }
	    
	    if (!grpType.equalsIgnoreCase("Nuance Dialog Channel"))
	    {
	        //type is not supported
	        //change request rejected
	        if (log.isEnabled(DEBUG))
	        {
	            log.debug("SUBSYSTEM_NUAN_ASR_GROUP_TYPE_NOT_SUPPORTED", new Object[] {methodName, newId, grpType});
	        }
	        return result;
	    }
	
	    NuanceDialogCtrlGroupImpl tempGroup = getNuanceGroupFromGroup( newId );
	    
	    if (tempGroup != null)
	    {
	        // update
	        boolean cleared = tempGroup.clearGrpDisposePendingState();

	        // When clearing the pending disposal does not succeed and the group is already
	        // disposed, it cannot be reused: its id is dropped and a fresh group is built from the
	        // same data.
	        if( cleared == false && ((Group)tempGroup).getState() instanceof Group.Disposed )
	        {
	            nuanceDialogCtrlGroups.remove(newId);
	            if (log.isEnabled(LogLevels.DEBUG))
	            {
	                log.debug(methodName + "().  Group " + newId + " is in Disposed state. Create a new Group.");
	            }
	            
	            try
	            {
	                addGroup(data);
	                result = true;
	            }
	            catch(Exception e)
	            {
	                if (log.isEnabled(DEBUG))
	                {
	                  log.debug(
	                      "SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED",
	                      new Object[]{methodName, newId,
	                      grpType, e});
	                }
	            }
	            finally
	            {
	                calcGroupState();
	                // Because the return sits in finally, anything thrown in the try or catch is
	                // discarded; the status is recalculated and result is returned whether
	                // creation succeeded or failed.
	                return result;
	            }
	        }
	        // An exception thrown from updateGroup skips calcGroupState and leaves this method.
	        updateGroup(grpType, id, nbr, tempGroup);
	        result = true;
	        
	        calcGroupState();
	        
	        return result;
	    }
	    else
	    {  // add new group
	        if (log.isEnabled(DEBUG))
	        {
	            log.debug("SUBSYSTEM_NUAN_ASR_GRP_DOES_NOT_EXIST",
	                    new Object[]{methodName, newId,
	                    grpType, new Integer(nbr)});
	        }
	        try
	        {
	            // Reached when getNuanceGroupFromGroup found no group; the id was already dropped
	            // from the map there, and addGroup puts it back.
	            addGroup(data);
	            result = true;
	        }
	        catch(Exception e)
	        {
	            if (log.isEnabled(DEBUG))
	            {
	                log.debug("SUBSYSTEM_NUAN_ASR_CREATE_GRP_FAILED",
	                          new Object[]{methodName, newId,
	                          grpType, e});
	            }
	        }
	        finally
	        {
	            calcGroupState();
	            return result;
	        }
	    }
	}
}
