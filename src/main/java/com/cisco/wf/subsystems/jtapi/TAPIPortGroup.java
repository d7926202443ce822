package com.cisco.wf.subsystems.jtapi;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.Group;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.config.trigger.SetTriggerCfg;
import com.cisco.config.trigger.TriggerConfig;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DTMFReceiver;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.RTPProperties;
import com.cisco.executor.ClockDaemon;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConferenceStartEv;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoTerminal;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.cisco.jtapi.extensions.CiscoTransferStartEv;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.resource.Resource;
import com.cisco.session.Session;
import com.cisco.util.msgq.Message;
import com.cisco.util.msgq.MsgQ;
import com.cisco.util.msgq.MsgQTimeoutException;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.InvalidPartyException;
import javax.telephony.Provider;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.TerminalObserver;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlConnOfferedEv;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.TermConnEv;
import javax.telephony.events.TermEv;
import javax.telephony.media.MediaTerminalConnection;

/**
 * A group of CTI ports (GroupData of type "Cisco CTI Port", its port numbers in the "cti.ports"
 * attribute, comma separated) and the route points whose JTAPI trigger names the group in its
 * "callControlGroup" parameter. A call offered at a route point becomes a CallImpl contact, gets an
 * idle port (and the dialog channels of the trigger's "primaryDialogGroup" and
 * "secondaryDialogGroup") and is redirected to the port, which accepts it; when it rings there the
 * trigger's application is invoked with the contact. The JTAPI events are handled in order on one
 * executor, away from the provider's event thread.
 */
public class TAPIPortGroup extends JTAPICallControlGroup implements LogCTIPortGroupFailures {
  static Log jtapiLog = null;
  static ClockDaemon clockDaemon = null;

  /** Time to find idle channels for a call offered at a route point. */
  private static final long GET_IDLE_CHANNELS_TIMEOUT = 5000L;
  /** Default time between a call's arrival and its application's start. */
  private static final long TRIGGER_TIMEOUT = 5000L;

  private static WFSubsystemContainer container = null;
  private static SystemParamsConfig sysParamCfg = null;
  private static GroupRepositoryManagerImpl groupRepositoryMgr = null;
  private static TriggerConfig triggerCfg = null;
  private static Executor executor = null;
  private static RecoveryThread recovery = null;
  /** id -> group */
  private static final Map groups = new TreeMap();
  private static final PartialStateCause partialCause = new PartialStateCause();

  /** port number -> Port */
  final Map ports = new Hashtable();
  /** route point number -> InboundRoute */
  final Map routes = new Hashtable();
  final Set rehomingRoutes = new HashSet();
  boolean rehoming = false;
  Object rehomingTimerId = null;
  private GroupData config;

  TAPIPortGroup(GroupData config) {
    super(config.getId());
    this.config = config;
  }

  /* ---------------------------------------------------------------- subsystem entry points */

  static void init(Log log, WFSubsystemContainer c) {
    jtapiLog = log;
    container = c;
    // The clock daemon and executor are created only once. Later calls keep them but replace the
    // log and container.
    if (clockDaemon == null) {
      clockDaemon = new ClockDaemon("TIMER", "SS_TEL");
    }
    if (executor == null) {
      executor = QueuedExecutor.create(log, 5, new LinkedQueue());
    }
  }

  static void init(SystemParamsConfig sysParams, GroupRepositoryManagerImpl repository, TriggerConfig triggers) {
    sysParamCfg = sysParams;
    groupRepositoryMgr = repository;
    triggerCfg = triggers;
  }

  static synchronized void initRecovery() {
    if (recovery == null) {
      recovery = new RecoveryThread(false);
    }
  }

  /** Creates every configured CTI port group on the provider; returns the number of ports. */
  static int init(Provider provider) throws WFSubsystemException {
    int n = 0;
    for (Iterator i = configuredGroups(); i.hasNext();) {
      n += addTapiPortGroup(((GroupData) i.next()).getId(), provider);
    }
    return n;
  }

  private static Iterator configuredGroups() throws WFSubsystemException {
    try {
      return groupRepositoryMgr.getAllGroups(JTAPICallControlChannel.class, TYPE);
    } catch (Exception e) {
      throw new WFSubsystemException("Unable to load the CTI port groups", e);
    }
  }

  static int addTapiPortGroup(int id, Provider provider) throws WFSubsystemException {
    GroupData data;
    try {
      data = groupRepositoryMgr.getGroup(JTAPICallControlChannel.class, id);
    } catch (Exception e) {
      throw new WFSubsystemException("No CTI port group " + id, e);
    }
    // Any existing group with this id is disposed first, so its observers are not left registered
    // twice. The result is the net change: an old group of 4 ports replaced by one of 6 returns 2.
    int removed = deleteTapiPortGroup(id);
    TAPIPortGroup group = new TAPIPortGroup(data);
    synchronized (groups) {
      // The group is registered before its ports and routes are created.
      groups.put(new Integer(id), group);
    }
    return group.create(provider) - removed;
  }

  static int updateTapiPortGroup(int oldId, int newId, Provider provider) throws WFSubsystemException {
    // When the ids are equal, addTapiPortGroup deletes the old group itself. When they differ,
    // both the old id and any group already under the new id are removed.
    int removed = (oldId != newId) ? deleteTapiPortGroup(oldId) : 0;
    return addTapiPortGroup(newId, provider) - removed;
  }

  /** Disposes the group, its ports and routes; returns the number of ports it had. */
  static int deleteTapiPortGroup(int id) {
    TAPIPortGroup group;
    synchronized (groups) {
      group = (TAPIPortGroup) groups.remove(new Integer(id));
    }
    if (group == null) {
      return 0;
    }
    int n = group.clear();
    group.setState(Channel.DISPOSED);
    return n;
  }

  /** Brings the groups in line with their configuration; returns the change in ports. */
  static int refresh(Provider provider) throws WFSubsystemException {
    int delta = 0;
    Set configured = new HashSet();
    for (Iterator i = configuredGroups(); i.hasNext();) {
      GroupData data = (GroupData) i.next();
      configured.add(new Integer(data.getId()));
      TAPIPortGroup group = getGroup(data.getId());
      delta += (group != null) ? group.refresh(provider, data) : addTapiPortGroup(data.getId(), provider);
    }
    // getAllGroups is a snapshot, so deleting groups in this loop is allowed.
    for (Iterator i = getAllGroups(); i.hasNext();) {
      TAPIPortGroup group = (TAPIPortGroup) i.next();
      if (!configured.contains(new Integer(group.getId()))) {
        delta -= deleteTapiPortGroup(group.getId());
      }
    }
    return delta;
  }

  /** Drops the ports and routes of the provider (it went away); returns the number of ports. */
  static int clearAll(Provider provider) {
    int n = 0;
    for (Iterator i = getAllGroups(); i.hasNext();) {
      n += ((TAPIPortGroup) i.next()).clear();
    }
    return n;
  }

  static void disposeAll() {
    // initRecovery is static synchronized and uses this same class lock, so the two never
    // interleave on recovery.
    synchronized (TAPIPortGroup.class) {
      if (recovery != null) {
        recovery.obsolete();
        recovery = null;
      }
    }
    for (Iterator i = getAllGroups(); i.hasNext();) {
      deleteTapiPortGroup(((TAPIPortGroup) i.next()).getId());
    }
  }

  static TAPIPortGroup getGroup(int id) {
    synchronized (groups) {
      return (TAPIPortGroup) groups.get(new Integer(id));
    }
  }

  static Iterator getAllGroups() {
    synchronized (groups) {
      // The copy is taken under the lock, so callers iterate without holding it while groups are
      // added or removed.
      return new ArrayList(groups.values()).iterator();
    }
  }

  static int getTotalPorts() {
    int n = 0;
    for (Iterator i = getAllGroups(); i.hasNext();) {
      n += ((TAPIPortGroup) i.next()).ports.size();
    }
    return n;
  }

  /**
   * Groups are searched in ascending id, so the route of the lowest group id wins.
   */
  static Route getFirstRoute(String routeAddr) {
    for (Iterator i = getAllGroups(); i.hasNext();) {
      Route r = ((TAPIPortGroup) i.next()).getRoute(routeAddr);
      if (r != null) {
        return r;
      }
    }
    return null;
  }

  /** Runs a recovery pass on every port: calls that ended or connections left without a call. */
  static void recoverAll() {
    for (Iterator i = getAllGroups(); i.hasNext();) {
      for (Iterator j = new ArrayList(((TAPIPortGroup) i.next()).ports.values()).iterator(); j.hasNext();) {
        ((Port) j.next()).recover(false);
      }
    }
  }

  static void dumpDiagnosticInfo() {
    for (Iterator i = getAllGroups(); i.hasNext();) {
      TAPIPortGroup group = (TAPIPortGroup) i.next();
      jtapiLog.debug(group + ", routes: " + group.routes.values());
      for (Iterator j = group.ports.values().iterator(); j.hasNext();) {
        Port port = (Port) j.next();
        jtapiLog.debug("  " + port + ", call: " + port.call);
      }
    }
  }

  static boolean isPartialCauseChanged() {
    return partialCause.takeChanged();
  }

  static PartialStateCause getPartialStateCause() {
    return partialCause;
  }

  /**
   * The subsystem's state from its ports and routes: 2 in service, 6 partial service, 3 out of
   * service when no port is in service; the partial cause names what is out.
   */
  static int getSubsystemState() {
    List portsOut = new ArrayList();
    List routesOut = new ArrayList();
    int portsIn = 0;
    for (Iterator i = getAllGroups(); i.hasNext();) {
      TAPIPortGroup group = (TAPIPortGroup) i.next();
      for (Iterator j = group.ports.values().iterator(); j.hasNext();) {
        Port port = (Port) j.next();
        // port.state is the service state, not getState, so a busy port still counts as in
        // service.
        if (port.state == Channel.IDLE) {
          portsIn++;
        } else {
          portsOut.add(port.snum);
        }
      }
      for (Iterator j = group.routes.values().iterator(); j.hasNext();) {
        Route route = (Route) j.next();
        if (route.serviceState != 1) {
          routesOut.add(route.snum);
        }
      }
    }
    // Example: ports 1001 and 1002 in, 1003 out, no route out gives cause 2 with ports "[1003]"
    // and returns 6. Only routes out gives cause 1. No port in service gives 3, whatever the
    // routes are.
    if (portsIn == 0) {
      partialCause.set(3, "all ports", "all routes");
      return 3;
    }
    if (portsOut.isEmpty() && routesOut.isEmpty()) {
      partialCause.set(0, null, null);
      return 2;
    }
    partialCause.set(portsOut.isEmpty() ? 1 : 2, portsOut.isEmpty() ? null : portsOut.toString(),
        routesOut.isEmpty() ? null : routesOut.toString());
    return 6;
  }

  static void execute(String mnemonic, Runnable task) {
    try {
      executor.execute(mnemonic, task);
    } catch (InterruptedException e) {
      jtapiLog.log("CALL_EVENT_PROCESS_INTERRUPT", new Object[] {mnemonic, task.getClass().getName(), e});
    }
  }

  /* ---------------------------------------------------------------- the group */

  /** Creates the ports and routes of the configuration; returns the number of ports. */
  private int create(Provider provider) {
    String list = (String) config.getAttribute(CFG_CTI_PORTS);
    // A missing attribute means no ports. Tokens are trimmed, so "1001, 1002" gives "1001" and
    // "1002". A port that cannot be created is logged and skipped, so the count only holds the
    // ports created.
    for (StringTokenizer t = new StringTokenizer(list == null ? "" : list, ","); t.hasMoreTokens();) {
      String snum = t.nextToken().trim();
      try {
        ports.put(snum, createPort(provider, snum));
      } catch (WFSubsystemException e) {
        jtapiLog.log("UNABLE_REGISTER_CTIPORT", new Object[] {snum, e});
      }
    }
    Address[] addresses = null;
    try {
      addresses = provider.getAddresses();
    } catch (Exception e) {
      jtapiLog.log("UNABLE_ACCESS_JTAPI_PROVIDER_ADDR", new Object[] {e});
    }
    // When the addresses cannot be read, the group keeps its ports but gets no routes.
    for (int i = 0; addresses != null && i < addresses.length; i++) {
      if (!(addresses[i] instanceof RouteAddress)) {
        continue;
      }
      SetTriggerCfg trigger = triggerCfg.getTrigger(addresses[i].getName(), Constants.TRIGGER_TYPE);
      // Only route points whose JTAPI trigger has an Integer callControlGroup equal to this
      // group's id belong here.
      Object groupId = (trigger == null) ? null : trigger.getOptionalParameter("callControlGroup");
      if (groupId instanceof Integer && ((Integer) groupId).intValue() == getId()) {
        try {
          routes.put(addresses[i].getName(), new InboundRoute(this, trigger, addresses[i]));
        } catch (Exception e) {
          jtapiLog.log("UNABLE_REGISTER_CALLBACK", new Object[] {addresses[i].getName(), e});
        }
      }
    }
    updateState();
    return ports.size();
  }

  /** Disposes the ports and routes; returns the number of ports. */
  private int clear() {
    // The count is taken before disposal so the caller learns how many ports went.
    int n = ports.size();
    // Routes are disposed before ports, so their observers stop handing calls to ports that are
    // about to go. The lists are copied before iterating.
    for (Iterator i = new ArrayList(routes.values()).iterator(); i.hasNext();) {
      ((InboundRoute) i.next()).dispose();
    }
    routes.clear();
    for (Iterator i = new ArrayList(ports.values()).iterator(); i.hasNext();) {
      ((Port) i.next()).dispose();
    }
    ports.clear();
    updateState();
    return n;
  }

  /** Recreates the ports and routes from the new configuration; returns the change in ports. */
  int refresh(Provider provider, GroupData data) {
    // Everything is rebuilt even when the configuration is unchanged. Calls on the old ports fail
    // with NETWORK through Port.dispose.
    int before = clear();
    config = data;
    return create(provider) - before;
  }

  Port createPort(Provider provider, String snum) throws WFSubsystemException {
    try {
      Port port = new Port(this, snum, provider.getAddress(snum));
      add(port);
      return port;
    } catch (Exception e) {
      throw new WFSubsystemException("Unable to create CTI port " + snum, e);
    }
  }

  Port getPort(String snum) {
    return (Port) ports.get(snum);
  }

  Route getRoute(String snum) {
    return (Route) routes.get(snum);
  }

  /** The group is in service with all its ports, partly with some, out of service with none. */
  void updateState() {
    int in = 0;
    for (Iterator i = ports.values().iterator(); i.hasNext();) {
      if (((Port) i.next()).state == Channel.IDLE) {
        in++;
      }
    }
    // With 3 ports and 2 in service the group is IDLE and partial. With 0 in service, or no ports
    // at all, it is OUT_OF_SERVICE.
    setState(in == 0 ? Channel.OUT_OF_SERVICE : Channel.IDLE, in > 0 && in < ports.size());
  }

  protected Contact createContactObject() throws ApplicationException {
    // A contact with no JTAPI call and no route: no session ids or calling number, and an OUTBOUND
    // arrival type.
    return new CallImpl(null, null);
  }

  public String toString() {
    return "TAPIPortGroup[id=" + getId() + ",ports=" + ports.keySet() + ",state=" + getState() + "]";
  }

  /* ---------------------------------------------------------------- nested classes */

  /** Why the subsystem is not fully in service: a code and the ports (2) and routes (1) out. */
  static final class PartialStateCause {
    private int code;
    private final String[] details = new String[3];
    private boolean changed;

    synchronized void setCauseCode(int code, boolean changed) {
      // changed accumulates until takeChanged reads and clears it. Setting the same code and
      // details again leaves it false.
      this.changed |= changed || this.code != code;
      this.code = code;
    }

    synchronized void setCauseDetail(int index, String detail) {
      // Handles null on either side: null replacing null is no change, and null replacing a value
      // is a change.
      changed |= (detail == null) ? details[index] != null : !detail.equals(details[index]);
      details[index] = detail;
    }

    synchronized void set(int code, String ports, String routes) {
      setCauseCode(code, false);
      setCauseDetail(2, ports);
      setCauseDetail(1, routes);
    }

    synchronized boolean takeChanged() {
      boolean c = changed;
      changed = false;
      return c;
    }

    public synchronized String toString() {
      return "cause=" + code + (details[2] != null ? ", ports out of service: " + details[2] : "")
          + (details[1] != null ? ", routes out of service: " + details[1] : "");
    }
  }

  /** Wraps an exception raised inside an interruptible action so that it is passed on as it is. */
  static class DummyException extends ApplicationException {
    DummyException(ApplicationException e) {
      super(e.getMessage(), e);
    }
  }

  /** Sets and clears the media streams of a call on its dialog channel (a media dialog channel implements it). */
  public interface RTPController {
    void setSource(RTPProperties.Input source) throws Exception;

    void setDestination(RTPProperties.Output destination) throws Exception;

    void stopSource() throws Exception;

    void muteDestination() throws Exception;
  }

  /** Hears the in-service and out-of-service events of a port's or route point's address. */
  static class ServiceAddressObserver implements AddressObserver {
    final Object port_route;
    final TAPIPortGroup portGroup;

    ServiceAddressObserver(Object port_route, TAPIPortGroup portGroup) {
      this.port_route = port_route;
      this.portGroup = portGroup;
    }

    public void addressChangedEvent(AddrEv[] evs) {
      for (int i = 0; i < evs.length; i++) {
        // Only these two address events are handled. They are moved to the executor so they run in
        // order with the call events.
        if (evs[i].getID() == 1073741828 || evs[i].getID() == 1073741829) {
          execute("ADDR_SERVICE", new AddressServiceEventTask(this, evs[i]));
        }
      }
    }
  }

  /**
   * A route point: the application its trigger names and the groups its calls need (the call
   * control group first, then the dialog groups), as they come into service.
   */
  public static class Route {
    final TAPIPortGroup portGroup;
    final String snum;
    private final String appName;
    private final GroupInfo[] infos;
    private final Group[] found;
    private final long triggerTimeout;
    private final Set activePorts = new HashSet();
    int serviceState = 1;

    Route(TAPIPortGroup portGroup, SetTriggerCfg trigger) {
      this.portGroup = portGroup;
      this.snum = trigger.getName();
      this.appName = trigger.getApplication();
      List l = new ArrayList();
      l.add(new GroupInfo(portGroup.getId(), CallControlChannel.class));
      // Dialog groups go after the call control group, primary before secondary. A parameter that
      // is absent or not an Integer adds no slot.
      String[] dialogs = {"primaryDialogGroup", "secondaryDialogGroup"};
      for (int i = 0; i < dialogs.length; i++) {
        Object id = trigger.getOptionalParameter(dialogs[i]);
        if (id instanceof Integer) {
          l.add(new GroupInfo(((Integer) id).intValue(), DialogChannel.class));
        }
      }
      infos = (GroupInfo[]) l.toArray(new GroupInfo[0]);
      found = new Group[infos.length];
      Object timeout = trigger.getOptionalParameter("triggerTimeout");
      // Any Number is taken as the timeout; anything else falls back to 5000 ms.
      triggerTimeout = (timeout instanceof Number) ? ((Number) timeout).longValue() : TRIGGER_TIMEOUT;
      for (int i = 0; i < infos.length; i++) {
        // The route is registered with each group id, so groups that come into service later reach
        // it through addGroup. The lookup below fills only the groups active now.
        GroupInfo.addRoute(infos[i], this);
        Group g = Group.getGroup(infos[i].getChannelClass(), infos[i].getId());
        if (g != null && g.isActive()) {
          found[i] = g;
        }
      }
      // Slot 0 is always this port group, whatever the lookup found for it.
      found[0] = portGroup;
    }

    public String getNumberStr() {
      return snum;
    }

    Application getApplication() {
      try {
        return Application.getApplication(appName);
      } catch (Exception e) {
        return null;
      }
    }

    ApplicationData getApplicationData() {
      return new ApplicationData(appName, snum);
    }

    long getTriggerTimeout() {
      return triggerTimeout;
    }

    synchronized boolean addGroup(Group group) {
      boolean added = false;
      GroupInfo g = new GroupInfo(group.getId(), group.getChannelClass());
      for (int i = 0; i < infos.length; i++) {
        // Every slot that matches is filled. The result is true only when a slot changed, so a
        // repeated notice for the same group returns false.
        if (infos[i].matches(g) && found[i] != group) {
          found[i] = group;
          added = true;
        }
      }
      return added;
    }

    synchronized boolean removeGroup(Group group) {
      boolean removed = false;
      for (int i = 0; i < infos.length; i++) {
        if (found[i] == group) {
          found[i] = null;
          removed = true;
        }
      }
      return removed;
    }

    /** The groups found so far, the call control group first. */
    synchronized Group[] getGroups() {
      List l = new ArrayList();
      for (int i = 0; i < found.length; i++) {
        if (found[i] != null) {
          l.add(found[i]);
        }
      }
      return (Group[]) l.toArray(new Group[0]);
    }

    synchronized boolean isReady() {
      for (int i = 0; i < found.length; i++) {
        // Ready only when every slot holds an active group and the route point is in service (1).
        if (found[i] == null || !found[i].isActive()) {
          return false;
        }
      }
      return serviceState == 1;
    }

    synchronized Iterator getActivePorts() {
      return new ArrayList(activePorts).iterator();
    }

    synchronized void use(Port port) {
      activePorts.add(port);
    }

    /** The port was given a call of this route. */
    synchronized boolean isActiveFor(Port port) {
      return activePorts.contains(port);
    }

    /** The route still takes calls. */
    synchronized boolean acceptsFor(Port port) {
      return serviceState == 1;
    }

    synchronized void release(Port port) {
      activePorts.remove(port);
    }

    synchronized void setServiceState(int state) {
      serviceState = state;
    }

    void dispose() {
      for (int i = 0; i < infos.length; i++) {
        GroupInfo.removeRoute(infos[i], this);
      }
    }

    public String toString() {
      return "CTI Route Point " + snum + " (" + appName + ")";
    }
  }

  /** A route point of the provider, watched for its calls and its service state. */
  static class InboundRoute extends Route {
    final Address address;
    final CallObserver routeObs = new RouteCallObserver();
    final AddressObserver addrObs;

    InboundRoute(TAPIPortGroup portGroup, SetTriggerCfg trigger, Address address) throws Exception {
      super(portGroup, trigger);
      this.address = address;
      this.addrObs = new ServiceAddressObserver(this, portGroup);
      address.addCallObserver(routeObs);
      address.addObserver(addrObs);
    }

    void dispose() {
      super.dispose();
      try {
        address.removeCallObserver(routeObs);
        address.removeObserver(addrObs);
      } catch (Exception e) {
        jtapiLog.log("CTIRP_REMOVE_OBSERVER", new Object[] {snum, e});
      }
    }

    /**
     * Gives a call offered here a contact and an idle port (and dialog channels), and redirects it
     * to the port; a call that finds no channel is rejected.
     */
    void route(CallControlConnection conn) {
      long start = System.currentTimeMillis();
      CiscoCall ciscoCall = (CiscoCall) conn.getCall();
      // A call offered while a needed group is missing or inactive is rejected at the route point.
      // It gets no contact.
      if (!isReady()) {
        jtapiLog.log("GROUP_FOR_TRIGGER_NOT_READY", new Object[] {ciscoCall.getCallID(), snum});
        reject(conn);
        return;
      }
      CallImpl call = new CallImpl(ciscoCall, this);
      Port port;
      try {
        // Waits up to 5000 ms for idle channels. Any failure rejects the call at the route point
        // and fails the contact with NO_RESOURCE.
        Group.getIdleChannels(call, getGroups(), GET_IDLE_CHANNELS_TIMEOUT);
        call.getIdleChannelTime = System.currentTimeMillis() - start;
        port = (Port) call.getChannel(CallControlChannel.class);
      } catch (Exception e) {
        jtapiLog.log("ROUTE_FAILED", new Object[] {call.getId() + "/" + ciscoCall.getCallID(), null, snum, e,
            "no idle channel"});
        reject(conn);
        call.rejected(Contact.Reason.NO_RESOURCE);
        return;
      }
      // port.call must be set before the redirect. The offer at the port is handled by
      // AddressCallObserver.accept, which reads port.call and would find nothing without it. The
      // port lock orders this write with cleanUpCall, which clears the field.
      synchronized (port) {
        port.call = call;
        use(port);
      }
      // Timings are measured from the offer's handling. For example, channels found at 40 ms and
      // the port set at 45 ms give getIdleChannelTime 40 and selectRouteTime 45. A redirect taking
      // 120 ms gives connRedirectTime 120.
      call.selectRouteTime = System.currentTimeMillis() - start;
      long redirect = System.currentTimeMillis();
      try {
        conn.redirect(port.snum);
      } catch (Exception e) {
        jtapiLog.log("ROUTE_FAILED", new Object[] {call.getId() + "/" + ciscoCall.getCallID(), null, port.snum, e,
            "redirect failed"});
        // The port's contact is cleared only if it is still this call, since the port may have
        // moved on.
        synchronized (port) {
          release(port);
          if (port.call == call) {
            port.call = null;
          }
        }
        call.rejected(Contact.Reason.NETWORK);
        return;
      }
      call.redirectedAt = System.currentTimeMillis();
      call.connRedirectTime = call.redirectedAt - redirect;
    }

    private void reject(CallControlConnection conn) {
      try {
        conn.reject();
      } catch (Exception e) {
        jtapiLog.log("CALL_CONTROL_EXCEPTION", new Object[] {snum, CALL_REJECT_FAILURE, e});
      }
    }

    class RouteCallObserver implements CallObserver {
      public void callChangedEvent(CallEv[] evs) {
        for (int i = 0; i < evs.length; i++) {
          if (evs[i] instanceof CallCtlConnOfferedEv) {
            final CallControlConnection conn = (CallControlConnection) ((ConnEv) evs[i]).getConnection();
            // The observer also hears connections of other addresses on the call; only the offer
            // at this route point is routed.
            if (conn.getAddress() == address) {
              execute("ROUTE", new Runnable() {
                public void run() {
                  route(conn);
                }
              });
            }
          }
        }
      }
    }
  }

  /** A call of a port: the contact the applications see. */
  public static class CallImpl extends CallContact {
    private final CiscoCall ciscoCall;
    private final Route route;
    Object[] sessionMapIDs;
    Object timerId = null;
    long afterAcceptTimer = 0L;
    long connOfferedTime = 0L;
    long connRingingTime = 0L;
    long getIdleChannelTime = 0L;
    long selectRouteTime = 0L;
    long connRedirectTime = 0L;
    long connAcceptTime = 0L;
    long redirectedAt = 0L;
    private ApplicationData appData;

    CallImpl(CiscoCall ciscoCall, Route route) {
      super(Constants.CALL_TYPE, ciscoCall == null ? null : ciscoCall.getCallID());
      this.ciscoCall = ciscoCall;
      this.route = route;
      // A call with no JTAPI call maps no session ids; otherwise its JTAPI call id is the one
      // mapping.
      this.sessionMapIDs = (ciscoCall == null) ? new Object[0] : new Object[] {ciscoCall.getCallID()};
      if (ciscoCall != null) {
        updateCallingNumber();
        setRedirectedAddress(route.snum);
        setState(RECEIVED);
      }
    }

    void updateCallingNumber() {
      Address calling = ciscoCall.getCallingAddress();
      setCallingNumber(calling == null ? null : calling.getName());
    }

    /** The call rings at the port: its accept timer stops. */
    void accepted() {
      if (timerId != null) {
        ClockDaemon.cancel(timerId);
        timerId = null;
      }
      // Measured from the moment the accept timer was scheduled in AddressCallObserver.accept.
      connAcceptTime = System.currentTimeMillis() - afterAcceptTimer;
    }

    void answered() {
      // Moves to answered only once, and only while the contact is active.
      if (isActive() && !(getState() instanceof Answered)) {
        setState(createState(new AnsweredImpl()));
      }
    }

    /** The call is given to the task of the application. */
    void attributed(ApplicationTask task, ApplicationData appData) {
      this.appData = appData;
    }

    /** The call moves to another task. */
    void diverted(ApplicationTask task, ApplicationData appData) {
      this.appData = appData;
    }

    ApplicationData getApplicationData() {
      return appData;
    }

    void rejected(int reason) {
      setReason(reason);
      if (isActive()) {
        setState(createState(new RejectedImpl(reason)));
      }
    }

    void failed(int reason) {
      rejected(reason);
    }

    /** The caller hung up. */
    void abandoned() {
      disconnected(getTreatment(), true);
    }

    void disconnected(int treatment, boolean remote) {
      setTreatment(treatment);
      if (isActive()) {
        setState(createState(new DisconnectedImpl(remote)));
      }
    }

    void transferred(String dest) {
      setTransferredAddress(dest);
      if (isActive()) {
        setState(createState(new TransferredImpl(dest)));
      }
    }

    void transferStarted(String dest) {
      setTransferredAddress(dest);
    }

    void transferFailed(String dest, int reason) {
      setTransferredAddress(null);
      setReason(reason);
    }

    long getGetIdleChannelTime() {
      return getIdleChannelTime;
    }

    long getSelectRouteTime() {
      return selectRouteTime;
    }

    long getConnRedirectTime() {
      return connRedirectTime;
    }

    long getConnAcceptTime() {
      return connAcceptTime;
    }

    public String getANIIIDigits() {
      return null;
    }

    public int getArrivalType() {
      return (route != null) ? Arrival.REDIRECT : Arrival.OUTBOUND;
    }

    public String getCLID() {
      return getCallingNumber();
    }

    public String getCalledNumber() {
      Address called = (ciscoCall == null) ? null : ciscoCall.getCalledAddress();
      return (called == null) ? null : called.getName();
    }

    public String getDNIS() {
      return getCalledNumber();
    }

    public String getRDNIS() {
      return getLastRedirectedNumber();
    }

    public String getDialedNumber() {
      return getCalledNumber();
    }

    public String getOriginalDialedNumber() {
      return getCalledNumber();
    }

    public String getOriginalCalledNumber() {
      return getCalledNumber();
    }

    public String getLastRedirectedNumber() {
      return getRedirectedAddress();
    }

    public String getUserToUserInfo() {
      return null;
    }

    public Object getNetworkInfo(String name) {
      return null;
    }
  }

  /** A CTI port: the call control channel of one call at a time. */
  public static final class Port extends JTAPICallControlChannel {
    final TAPIPortGroup portGroup;
    final String snum;
    final Address address;
    /** The service state: IDLE (in service), OUT_OF_SERVICE or DISPOSED. */
    Channel.State state;
    CallImpl call = null;
    InCallObserverImpl inCallObs = null;
    private final AddressCallObserver addrCallObs;
    private final ServiceAddressObserver serviceObs;

    Port(TAPIPortGroup portGroup, String snum, Address address) throws Exception {
      super(portId(snum));
      this.portGroup = portGroup;
      this.snum = snum;
      this.address = address;
      Terminal[] ts = address.getTerminals();
      // Out of service only when the first terminal is a CiscoTerminal that is not IN_SERVICE. No
      // terminals, or a non-Cisco terminal, start the port in service.
      state = (ts != null && ts.length > 0 && ts[0] instanceof CiscoTerminal
          && ((CiscoTerminal) ts[0]).getState() != CiscoTerminal.IN_SERVICE) ? Channel.OUT_OF_SERVICE : Channel.IDLE;
      addrCallObs = new AddressCallObserver(this);
      serviceObs = new ServiceAddressObserver(this, portGroup);
      address.addCallObserver(addrCallObs);
      address.addObserver(serviceObs);
    }

    private static int portId(String snum) {
      try {
        return Integer.parseInt(snum);
      } catch (NumberFormatException e) {
        // A numeric port number is its own id ("1001" gives 1001). Any other string uses its hash
        // with the sign bit cleared, so ids are never negative.
        return snum.hashCode() & 0x7fffffff;
      }
    }

    public String getNumberStr() {
      return snum;
    }

    /** Out of service or disposed, else as the channel manager has it (idle or in use). */
    public Channel.State getState() {
      // Out of service and disposed override the channel state. Only an in-service port reports
      // idle or busy as the channel manager has it.
      Channel.State s = state;
      return (s != Channel.IDLE) ? s : super.getState();
    }

    void setServiceState(Channel.State s) {
      synchronized (this) {
        // Disposal is final: no later service event brings the port back.
        if (state == Channel.DISPOSED) {
          return;
        }
        state = s;
      }
      portGroup.updateState();
    }

    CallContact getActiveCall() {
      return call;
    }

    /** Recovers the port on the executor, after the events already queued. */
    void safeRecover(boolean force) throws InterruptedException {
      executor.execute("RECOVER", new PortRecoverTask(this, force));
    }

    /**
     * Ends what is left on the port: a call that ended or (with force) any call, and connections
     * without a call.
     */
    void recover(boolean force) {
      CallImpl c;
      synchronized (this) {
        if (state == Channel.DISPOSED) {
          return;
        }
        // Without force, the port is left alone in two cases: its call is still active, or it has
        // no call and address.getConnections() is null. A call that ended, or connections left
        // with no call, are cleaned up. With force, even an active call is ended.
        if (!force && (call == null ? address.getConnections() == null : call.isActive())) {
          return;
        }
        c = call;
        if (inCallObs != null) {
          inCallObs.cleanUpCall();
        }
        call = null;
        Connection[] cs = address.getConnections();
        for (int i = 0; cs != null && i < cs.length; i++) {
          try {
            cs[i].disconnect();
          } catch (Exception e) {
            jtapiLog.log("UNABLE_INTERRUPT_CTIPORT", new Object[] {snum, e});
          }
        }
      }
      // The contact is failed outside the port lock, with TIMEOUT.
      if (c != null) {
        c.failed(Contact.Reason.TIMEOUT);
      }
    }

    /** The port's contact ended: a call it left up is ended before the port is idle again. */
    protected void abort(ApplicationException reason) {
      InCallObserverImpl obs = inCallObs;
      // Only a call still up is ended: not disconnected from this side and not in state 5. It ends
      // with the reason already recorded on the contact.
      if (obs != null && !obs.disconnected && obs.termConnState != 5) {
        obs.unregister(obs.call.getReason());
      }
    }

    void dispose() {
      CallImpl c;
      synchronized (this) {
        if (state == Channel.DISPOSED) {
          return;
        }
        c = call;
        if (inCallObs != null) {
          inCallObs.cleanUpCall();
        }
        call = null;
        try {
          address.removeCallObserver(addrCallObs);
          address.removeObserver(serviceObs);
        } catch (Exception e) {
          jtapiLog.log("UNABLE_DISPOSE_CTIPORT", new Object[] {snum, e});
        }
        state = Channel.DISPOSED;
        notifyAll();
      }
      // A call still on the port when it goes is failed with NETWORK, outside the lock.
      if (c != null) {
        c.failed(Contact.Reason.NETWORK);
      }
      portGroup.remove(this);
      portGroup.updateState();
    }

    private InCallObserverImpl observer() throws ContactInactiveException {
      InCallObserverImpl obs = inCallObs;
      if (obs == null) {
        throw new ContactInactiveException(getContact(), this, "no call on " + toShortString());
      }
      return obs;
    }

    public void accept() throws ApplicationException {
      // Without a timeout, answering waits SubsystemJTAPI.callAcceptDelay.
      observer().answer(SubsystemJTAPI.callAcceptDelay);
    }

    public void accept(long timeout) throws ApplicationException {
      observer().answer(timeout);
    }

    public void accept(String media, int timeout) throws ApplicationException {
      // The media argument is ignored.
      observer().answer(timeout);
    }

    public void reject() throws ApplicationException {
      observer().reject();
    }

    public void terminate() throws ApplicationException {
      disconnect(CallContact.Treatment.NONE);
    }

    public void disconnect(int treatment) throws ApplicationException {
      observer().disconnect(treatment);
    }

    public void hold() throws ApplicationException {
      observer().hold();
    }

    public void unhold() throws ApplicationException {
      observer().unhold();
    }

    public void redirect(String dest, boolean copyOriginal) throws ApplicationException {
      // copyOriginal is ignored. A blind transfer takes the same redirect path.
      observer().redirect(dest);
    }

    public void blindTransfer(String dest) throws ApplicationException {
      observer().redirect(dest);
    }

    public void consultTransfer(String dest, long timeout, int criteria) throws ApplicationException {
      throw new ChannelUnsupportedException("consult transfer is not supported by " + toShortString());
    }

    public void takeBackAndTransfer(String dest, long timeout) throws ApplicationException {
      throw new ChannelUnsupportedException("take back and transfer is not supported by " + toShortString());
    }

    public void announcement(Playable prompt) throws ApplicationException {
      throw new ChannelUnsupportedException("announcements are not supported by " + toShortString());
    }

    public void connect(Resource resource, long timeout, int criteria) throws ApplicationException {
      throw new ChannelUnsupportedException("connecting to a resource is not supported by " + toShortString());
    }

    String toShortString() {
      return "CTI Port " + snum;
    }

    public String toString() {
      return "CTI Port " + snum + " [group " + portGroup.getId() + ", " + getState() + "]";
    }

    /** Hears the calls offered at the port and accepts the ones a route sent here. */
    static class AddressCallObserver implements CallObserver {
      final Port port;

      AddressCallObserver(Port port) {
        this.port = port;
      }

      public void callChangedEvent(CallEv[] evs) {
        for (int i = 0; i < evs.length; i++) {
          if (evs[i] instanceof CallCtlConnOfferedEv) {
            CallControlConnection conn = (CallControlConnection) ((ConnEv) evs[i]).getConnection();
            if (conn.getAddress() == port.address) {
              execute("CONN_OFFERED", new ConnOfferedTask(this, conn, (CiscoCallEv) evs[i]));
            }
          }
        }
      }

      void reject(CiscoCall call, CallControlConnection connection) {
        try {
          connection.reject();
        } catch (Exception e) {
          jtapiLog.log("CALL_CONTROL_EXCEPTION", new Object[] {call.getCallID() + "/" + port.snum, CALL_REJECT_FAILURE, e});
        }
      }

      /** Watches the call and lets it ring at the port; -1 when that failed. */
      int accept(CiscoCall ciscoCall, CallControlConnection connection, Route route, CiscoCallEv callEv) {
        CallImpl call = port.call;
        call.connOfferedTime = System.currentTimeMillis() - call.redirectedAt;
        // The observer is set on the port and registered on the call before the connection is
        // accepted, so the events of the accepted call are heard from the first one. port.call
        // must already hold the contact the route set.
        InCallObserverImpl obs = new InCallObserverImpl(port, call, route, ciscoCall);
        port.inCallObs = obs;
        try {
          ciscoCall.addObserver(obs);
          // The accept timer starts just before accept, so it covers the whole accept. accepted()
          // cancels it when the call rings at the port, and the measured connAcceptTime starts
          // from this instant.
          call.afterAcceptTimer = System.currentTimeMillis();
          call.timerId = clockDaemon.executeAfterDelay(SubsystemJTAPI.callAcceptDelay, new CallAcceptTimerTask(call, port));
          connection.accept();
          return 0;
        } catch (Exception e) {
          jtapiLog.log("CALL_CONTROL_EXCEPTION", new Object[] {obs.getIDs(), CALL_ACCEPT_FAILURE, e});
          // A failed accept frees the port and fails the contact with NETWORK; the caller sees -1.
          obs.unregister(Contact.Reason.NETWORK);
          return -1;
        }
      }
    }

    /** Hears the events of the port's call and its terminal, and carries out its call control. */
    static class InCallObserverImpl implements CallObserver, TerminalObserver {
      final Port port;
      final CallImpl call;
      final Route route;
      final MsgQ msgq = new MsgQ();
      CiscoCall ciscoCall;
      CiscoCall ciscoConsultCall = null;
      /** 3 ringing, 4 active, 5 dropped, 6 held. */
      int termConnState = 0;
      TerminalConnection termConnObject = null;
      Terminal termObject = null;
      Connection connectionObject = null;
      boolean outCall = false;
      boolean answered = false;
      boolean cleaned = false;
      boolean disconnected = false;
      boolean wfInvoked = false;
      boolean conferenceStart = false;
      boolean transferStart = false;
      ApplicationTask task = null;
      final DialogChannel dialogChannel;
      final RTPController rtpController;
      final DTMFReceiver dtmfInReceiver;
      OutProp outProp = null;
      String destSnum = null;

      InCallObserverImpl(Port port, CallImpl call, Route route, CiscoCall ciscoCall) {
        this.port = port;
        this.call = call;
        this.route = route;
        this.ciscoCall = ciscoCall;
        DialogChannel dc = null;
        try {
          // A call without a dialog channel has no media. RTP and DTMF handling exist only when
          // the channel implements RTPController or DTMFReceiver.
          dc = (DialogChannel) call.getChannel(DialogChannel.class);
        } catch (Exception e) {
          // a call without media
        }
        dialogChannel = dc;
        rtpController = (dc instanceof RTPController) ? (RTPController) dc : null;
        dtmfInReceiver = (dc instanceof DTMFReceiver) ? (DTMFReceiver) dc : null;
        if (dc != null) {
          dc.setDTMFOutReceiver(new PortDtmfReceiver(this)); // the digits the dialog sends go out on this call
        }
      }

      void setCiscoCall(CiscoCall c) {
        ciscoCall = c;
      }

      String getIDs() {
        return "CallID:" + call.getId() + " MediaID:" + (ciscoCall == null ? null : ciscoCall.getCallID())
            + " " + port.toShortString();
      }

      long getTaskID() {
        return (task == null) ? -1L : task.getId();
      }

      public void callChangedEvent(CallEv[] evs) {
        for (int i = 0; i < evs.length; i++) {
          CallEv ev = evs[i];
          int id = ev.getID();
          if (ev instanceof TermConnEv) {
            TerminalConnection tc = ((TermConnEv) ev).getTerminalConnection();
            // Only this port's own terminal connection events with these ids are handled.
            if (tc != null && port.snum.equals(tc.getTerminal().getName())
                && (id == 115 || id == 216 || id == 119 || id == 117 || id == 401)) {
              execute("CALL_EVENT", new CallEventHandler(this, ev));
            }
          } else if (ev instanceof CiscoConferenceStartEv || ev instanceof CiscoConferenceEndEv
              || ev instanceof CiscoTransferStartEv || ev instanceof CiscoTransferEndEv) {
            execute("CALL_EVENT", new CallEventTask(this, ev));
          } else if (outCall && ev instanceof ConnEv && (id == 104 || id == 206 || id == 207)) {
            Connection conn = ((ConnEv) ev).getConnection();
            if (conn.getAddress() != port.address) {
              execute("CONN_EVENT", new ConnectionEventTask(this, ev, conn));
            }
          }
        }
      }

      public void terminalChangedEvent(TermEv[] evs) {
        for (int i = 0; i < evs.length; i++) {
          if (evs[i] instanceof CiscoRTPOutputStartedEv) {
            execute("RTP_OUTPUT", new OutputRTPStartedHandler(this, evs[i]));
          } else if (evs[i] instanceof CiscoRTPInputStartedEv) {
            execute("RTP_INPUT", new InputRTPStartedHandler(this, evs[i]));
          }
        }
      }

      /** Reads the next message of the type, or of a failure; throws the failure or a timeout. */
      private Message await(int type, long timeout, String op) throws ApplicationException {
        Message msg;
        try {
          // Waits for the asked type or for type 13. A failure posted by notifyReason or
          // notifyFailure ends the wait with that failure. A timeout becomes a TIMEOUT reason.
          msg = msgq.read(new int[] {type, 13}, timeout);
        } catch (MsgQTimeoutException e) {
          throw new ChannelExecutionException(call, port, op + " timed out", Contact.Reason.TIMEOUT);
        }
        if (msg instanceof WFExecutionExceptionMessage) {
          WFExecutionException e = ((WFExecutionExceptionMessage) msg).getException();
          throw (e instanceof ApplicationException) ? (ApplicationException) e
              : new ChannelExecutionException(call, port, op + " failed", e);
        }
        return msg;
      }

      private TerminalConnection activeTermConn(String op) throws ContactInactiveException {
        synchronized (port) {
          // Read under the port lock because cleanUpCall, disconnect, reject and redirect change
          // these flags under it. Once the call is cleaned, disconnected or dropped (state 5),
          // every call control step throws ContactInactiveException.
          if (cleaned || disconnected || termConnState == 5 || termConnObject == null) {
            throw new ContactInactiveException(call, port, op + ": call dropped");
          }
          return termConnObject;
        }
      }

      private ChannelExecutionException failure(String op, String tag, Exception e) {
        jtapiLog.log("CALL_CONTROL_EXCEPTION", new Object[] {getIDs(), tag, e});
        return new ChannelExecutionException(call, port, op + " failed: " + e, e);
      }

      /** Answers the ringing call and waits until it is active. */
      void answer(long timeout) throws ApplicationException {
        TerminalConnection tc = activeTermConn("answer");
        synchronized (port) {
          // A call already answered returns at once without a second answer.
          if (answered) {
            return;
          }
        }
        try {
          tc.answer();
        } catch (Exception e) {
          throw failure("answer", CALL_ANSWER_FAILURE, e);
        }
        // The answer is only issued here; it counts as done when the awaited message arrives.
        // unhold waits for the same message type.
        await(10, timeout, "answer");
      }

      void hold() throws ApplicationException {
        TerminalConnection tc = activeTermConn("hold");
        try {
          ((CallControlTerminalConnection) tc).hold();
        } catch (Exception e) {
          throw failure("hold", CALL_HOLD_FAILURE, e);
        }
        await(9, SubsystemJTAPI.callAcceptDelay, "hold");
      }

      void unhold() throws ApplicationException {
        TerminalConnection tc = activeTermConn("unhold");
        try {
          ((CallControlTerminalConnection) tc).unhold();
        } catch (Exception e) {
          throw failure("unhold", CALL_UNHOLD_FAILURE, e);
        }
        await(10, SubsystemJTAPI.callAcceptDelay, "unhold");
      }

      /** Hangs up on the caller. */
      void disconnect(int treatment) throws ApplicationException {
        activeTermConn("disconnect");
        Connection conn;
        synchronized (port) {
          // disconnected is set before the drop so that abort, which skips disconnected calls,
          // does not unregister the call a second time.
          disconnected = true;
          conn = connectionObject;
        }
        // the contact ends here, before the drop that the port then hears
        call.disconnected(treatment, false);
        try {
          conn.disconnect();
        } catch (Exception e) {
          throw failure("disconnect", CALL_DISCONNECT_FAILURE, e);
        } finally {
          synchronized (port) {
            cleanUpCall();
          }
        }
      }

      /** Refuses the ringing call. */
      void reject() throws ApplicationException {
        activeTermConn("reject");
        Connection conn;
        synchronized (port) {
          disconnected = true;
          conn = connectionObject;
        }
        try {
          conn.disconnect();
        } catch (Exception e) {
          throw failure("reject", CALL_REJECT_FAILURE, e);
        } finally {
          // The contact is rejected with NORMAL and the port freed even when the disconnect
          // throws.
          call.rejected(Contact.Reason.NORMAL);
          synchronized (port) {
            cleanUpCall();
          }
        }
      }

      /** Sends the call on to dest; it leaves the port. */
      void redirect(String dest) throws ApplicationException {
        activeTermConn("redirect");
        Connection conn;
        synchronized (port) {
          // disconnected marks the call as leaving the port so abort leaves it alone. It is reset
          // when the redirect fails, because the call then stays on the port.
          disconnected = true;
          conn = connectionObject;
        }
        try {
          ((CallControlConnection) conn).redirect(dest);
        } catch (Exception e) {
          synchronized (port) {
            disconnected = false;
          }
          ChannelExecutionException f = failure("redirect " + dest, CALL_REDIRECT_FAILURE, e);
          // the step reads the reason: an unknown destination is invalid, a busy one busy
          if (e instanceof InvalidPartyException || e instanceof ResourceUnavailableException) {
            f = new ChannelExecutionException(call, port, f.getMessage(),
                (e instanceof InvalidPartyException) ? Contact.Reason.INVALID : Contact.Reason.BUSY);
          }
          throw f;
        }
        call.transferred(dest);
        synchronized (port) {
          cleanUpCall();
        }
      }

      /** Sends the digits on the call, to the far end. */
      void sendDtmfDigits(String digits) throws WFExecutionException {
        TerminalConnection tc = activeTermConn("send digits");
        try {
          ((MediaTerminalConnection) tc).generateDtmf(digits);
        } catch (Exception e) {
          throw failure("send digits " + digits, SEND_DTMF_FAILURE, e);
        }
      }

      /** The call cannot be served: it is ended for the reason and leaves the port. */
      void unregister(int reason) {
        synchronized (port) {
          disconnected = true;
          try {
            if (connectionObject != null) {
              connectionObject.disconnect();
            }
          } catch (Exception e) {
            jtapiLog.log("CALL_CONTROL_EXCEPTION", new Object[] {getIDs(), CALL_DISCONNECT_FAILURE, e});
          }
          cleanUpCall();
        }
        call.failed(reason);
      }

      /** A failure of the call's treatment ends the call. */
      void errorCountThreshold(ApplicationException e) {
        failed(e);
      }

      void failed(int reason) {
        execute("CALL_FAILED", new CallReasonRunnable(this, reason));
      }

      void failed(ApplicationException reason) {
        execute("CALL_FAILED", new CallFailureRunnable(this, reason));
      }

      static void notifyReason(InCallObserverImpl owner, int reason) {
        // The failure is posted before the call is unregistered. An answer, hold or unhold blocked
        // in await then gets this failure instead of waiting for its own timeout.
        owner.msgq.post(new WFExecutionExceptionMessage(new ChannelExecutionException(owner.call, owner.port,
            "call failed: " + Contact.Reason.toString(reason), reason)));
        owner.unregister(reason);
      }

      static void notifyFailure(InCallObserverImpl owner, ApplicationException reason) {
        owner.msgq.post(new WFExecutionExceptionMessage(reason));
        owner.unregister(Contact.Reason.FAILURE);
      }

      /** Stops watching the call and frees the port for the next one; the caller holds the port lock. */
      void cleanUpCall() {
        // Runs at most once per call; later calls return at once. Every caller in this class holds
        // the port lock.
        if (cleaned) {
          return;
        }
        cleaned = true;
        if (call.timerId != null) {
          ClockDaemon.cancel(call.timerId);
          call.timerId = null;
        }
        ciscoCall.removeObserver(this);
        if (termObject != null) {
          termObject.removeObserver(this);
        }
        if (rtpController != null) {
          // The RTP stop and mute run later on the executor, not here under the port lock.
          execute("RTP_STOP", new StopRTPInputHandler(this));
          execute("RTP_MUTE", new MuteRTPOutputHandler(this));
        }
        if (route != null) {
          route.release(port);
        }
        // Port fields are cleared only while they still belong to this call, so a newer call
        // already on the port keeps its observer and contact.
        if (port.inCallObs == this) {
          port.inCallObs = null;
        }
        if (port.call == call) {
          port.call = null;
        }
      }

      /** A consult transfer was interrupted: the consult call is dropped and the call taken back. */
      void handleConsultInterrupted(CiscoCall consultCall, MsgQ consultMsgQ, ConsultCallObserver consultObs,
          Session consultSession, String extn) throws ApplicationException {
        endConsult(consultCall, consultObs, consultSession);
        call.transferFailed(extn, Contact.Reason.UNSUCCESSFUL);
        unhold();
      }

      /** The consult call ended in msg: unless it rang or was answered, the call is taken back. */
      void handleConsultFailure(Message msg, CiscoCall consultCall, MsgQ consultMsgQ, ConsultCallObserver consultObs,
          Session consultSession, String extn, int connSuccCrit) throws ApplicationException {
        // Talking always counts as success. Ringing counts as success only when connSuccCrit is 0.
        // Anything else takes the call back and throws.
        if (msg instanceof CallMessageTalking || (msg instanceof CallMessageRinging && connSuccCrit == 0)) {
          return;
        }
        // A CallMessageFailed carries its own reason; any other message ends as UNSUCCESSFUL.
        int reason = (msg instanceof CallMessageFailed) ? ((CallMessageFailed) msg).getReason() : Contact.Reason.UNSUCCESSFUL;
        endConsult(consultCall, consultObs, consultSession);
        call.transferFailed(extn, reason);
        unhold();
        throw new ChannelExecutionException(call, port, "transfer to " + extn + " failed", reason);
      }

      private void endConsult(CiscoCall consultCall, ConsultCallObserver consultObs, Session consultSession) {
        // The observer is removed first so the drop below posts nothing to the consult queue. A
        // failed session unmapping is ignored, and a failed drop is only logged.
        consultCall.removeObserver(consultObs);
        if (consultSession != null) {
          try {
            consultSession.removeMapping(consultCall.getCallID());
          } catch (Exception e) {
            // the session ended already
          }
        }
        // Cleared under the port lock like the other call flags, before the consult call is
        // dropped.
        synchronized (port) {
          transferStart = false;
          ciscoConsultCall = null;
        }
        try {
          consultCall.drop();
        } catch (Exception e) {
          jtapiLog.log("CALL_CONTROL_EXCEPTION", new Object[] {getIDs(), CALL_CONSULT_FAILURE, e});
        }
      }

      /** Hears the consult call of a transfer and posts what happens to it on its own queue. */
      static class ConsultCallObserver implements CallObserver {
        final InCallObserverImpl inCallObserver;
        final InCallObserverImpl observer;
        final MsgQ msg_q;
        final String consultDest;
        boolean callForwarded = false;

        ConsultCallObserver(InCallObserverImpl owner, MsgQ msg_q, String consultDest) {
          this.inCallObserver = owner;
          this.observer = owner;
          this.msg_q = msg_q;
          this.consultDest = consultDest;
        }

        public void callChangedEvent(CallEv[] evs) {
          for (int i = 0; i < evs.length; i++) {
            int id = evs[i].getID();
            if (id == 117) {
              execute("CONSULT_DROP", new ConsultDropTask(this, evs[i]));
            } else if (id == 105 || id == 104 || id == 207 || id == 106) {
              execute("CONSULT_EVENT", new ConsultCallEventTask(this, evs[i]));
            }
          }
        }
      }
    }
  }
}
