package com.cisco.wf.subsystems.ged125;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.ged125.Call;
import com.cisco.ged125.ExtendedCall;
import com.cisco.ged125.ScriptRequest;
import com.cisco.wf.admin.GED125Config;
import com.cisco.wf.admin.GED125RouteConfigItem;
import com.cisco.wf.admin.GED125ScriptConfigItem;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvoking;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.core.WFEngineWorkflowTask;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The GED-125 subsystem: serves the ICM peer on the TCP port of its configuration. The peer sends,
 * for each call, the number the call was routed to (String), the call with its call and expanded
 * call variables (Call) and the script to run on it (ScriptRequest); the subsystem gives the call
 * a contact with its ICM channel, runs the workflow its script configuration names (the route's
 * default workflow when the route is pre-routed) and answers with the call as the workflow left it
 * (Call) and the result the workflow set (Boolean, null when it set none).
 * The configuration comes from the directory (GED125Config, GED125ScriptConfig, GED125RouteConfig);
 * RemoteSubsystemGED125 re-reads it.
 */
public class SubsystemGED125 extends WFGenericSubsystem implements WFInvoking, Constants {

    private static SubsystemGED125 instance = new SubsystemGED125();

    /** The routing configuration's default separator (GED125Config). */
    private String separator = "|";

    /** The ICM channels of the calls being served. */
    private static final ICMGroup group = new ICMGroup();

    private static int nextChannelId = 0;

    private WFTracingLog tLog;

    private LDAPConfig ldapCfg;

    private WFInvoker invoker;

    private RemoteImpl remote;

    private ServerSocket listener;

    /** Workflow names by ICM script id. */
    private Hashtable scripts = new Hashtable();

    /** GED125RouteConfigItem by route address. */
    private Hashtable routes = new Hashtable();

    /** The classes of the peer's messages (a call's variables are String[] and HashMap); no other is read. */
    private static final ObjectInputFilter MESSAGES = ObjectInputFilter.Config.createFilter(
        "com.cisco.ged125.Call;com.cisco.ged125.ExtendedCall;com.cisco.ged125.ScriptRequest;java.lang.String;java.util.HashMap;java.util.Map$Entry;!*");

    public static SubsystemGED125 instance() {
        return instance;
    }

    /** The subsystem the engine creates is the one the steps see. */
    public SubsystemGED125() {
        instance = this;
    }

    public String getSeparator() {
        return separator;
    }

    public String getInfo() {
        return "ICM Subsystem";
    }

    public void init() throws WFSubsystemException {
        super.init();
        tLog = getContainer().addTracingService(TRACE_SUB_FACILITY_NAME);
        try {
            ldapCfg = new LDAPConfig();
            readConfiguration();
            readScriptsAndRoutes();
            remote = new RemoteImpl();
            LocateRegistry.getRegistry(getContainer().getRMIPort()).rebind(RMI_SERVICE_NAME, remote);
        } catch (Exception e) {
            tLog.trace("Unable to initialize the ICM subsystem", e);
            setState(STATE.OUT_OF_SERVICE);
            throw new WFSubsystemException("Unable to initialize the ICM subsystem", e);
        }
        setState(STATE.IN_SERVICE);
    }

    public void destroy() {
        setState(STATE.SHUTTING_DOWN);
        try {
            listener.close();
            LocateRegistry.getRegistry(getContainer().getRMIPort()).unbind(RMI_SERVICE_NAME);
            UnicastRemoteObject.unexportObject(remote, true);
        } catch (Exception e) {
            tLog.trace("ICM subsystem stop: " + e);
        }
        super.destroy();
    }

    public void initInvoking(WFInvoker invoker) {
        this.invoker = invoker;
    }

    public void destroyInvoking() {
        invoker = null;
    }

    /** Reads the general configuration and listens for the ICM peer on its TCP port. */
    private synchronized void readConfiguration() throws RepositoryException, IOException {
        GED125Config config = ldapCfg.createGED125Config();
        config.loadConfiguration();
        separator = config.getSeparator();
        int port = config.getTcpipPort();
        if (listener != null && listener.getLocalPort() == port) {
            return;
        }
        if (listener != null) {
            listener.close();
        }
        final ServerSocket socket = new ServerSocket(port);
        listener = socket;
        tLog.trace("Listening for the ICM peer on port " + port);
        Thread accepter = new Thread("ICM peer listener " + port) {
            public void run() {
                try {
                    while (true) {
                        final Socket peer = socket.accept();
                        new Thread("ICM peer " + peer.getRemoteSocketAddress()) {
                            public void run() {
                                serve(peer);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    tLog.trace("ICM peer listener on port " + socket.getLocalPort() + " closed: " + e);
                }
            }
        };
        accepter.setDaemon(true);
        accepter.start();
    }

    private synchronized void readScriptsAndRoutes() throws RepositoryException {
        Hashtable newScripts = new Hashtable();
        for (Enumeration e = ldapCfg.getAllGED125Scripts().elements(); e.hasMoreElements();) {
            GED125ScriptConfigItem item = (GED125ScriptConfigItem) e.nextElement();
            newScripts.put(item.getScriptID(), item.getWfname());
        }
        Hashtable newRoutes = new Hashtable();
        for (Enumeration e = ldapCfg.getAllGED125Routes().elements(); e.hasMoreElements();) {
            GED125RouteConfigItem item = (GED125RouteConfigItem) e.nextElement();
            newRoutes.put(item.getRouteAddress(), item);
        }
        scripts = newScripts;
        routes = newRoutes;
        tLog.trace("ICM scripts " + scripts + ", routes " + routes.keySet());
    }

    /** Answers the requests of one connection of the ICM peer until it closes. */
    void serve(Socket peer) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(peer.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(peer.getInputStream());
            in.setObjectInputFilter(MESSAGES);
            while (true) {
                String routeAddress = (String) in.readObject();
                Call call = (Call) in.readObject();
                ScriptRequest request = (ScriptRequest) in.readObject();
                Boolean result = runScript(routeAddress, call, request);
                out.writeObject(call);
                out.writeObject(result);
                out.reset();
                out.flush();
            }
        } catch (EOFException e) {
            // the peer closed the connection
        } catch (Exception e) {
            tLog.trace("ICM peer connection failed", e);
        } finally {
            try {
                peer.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Runs the workflow of the request on the call, as the task of a contact that holds the call's
     * ICM channel; returns the result the workflow set.
     */
    Boolean runScript(String routeAddress, Call call, ScriptRequest request) {
        CiscoScriptRequest script = new CiscoScriptRequest(request.getScriptId(), request.getScriptConfiguration());
        GED125RouteConfigItem route = (GED125RouteConfigItem) routes.get(routeAddress);
        String workflowName = (route != null && route.getPreRouted()) ? route.getDefaultWfname()
                                                                     : (String) scripts.get(request.getScriptId());
        if (workflowName == null || invoker == null) {
            tLog.trace("No workflow to run for ICM script " + request.getScriptId() + " on route " + routeAddress);
            return null;
        }
        CallImpl contact = new CallImpl(routeAddress, call);
        ICMChannel channel;
        synchronized (group) {
            channel = new ICMChannel(++nextChannelId, call, script);
        }
        try {
            group.attach(contact, channel);
            WFWorkflow workflow = invoker.loadWorkflow(workflowName);
            invoker.invoke(new Task(workflow, new ContactApplicationTrigger(contact)), true);
        } catch (Exception e) {
            tLog.trace("ICM script " + request.getScriptId() + " (" + workflowName + ") failed", e);
        } finally {
            contact.ended();
            group.detach(channel);
        }
        return script.getResult();
    }

    /** The calls of the ICM peer as contacts. */
    static class CallImpl extends CallContact {
        private final String routeAddress;

        CallImpl(String routeAddress, Call call) {
            super("ICM Call", null, (Application) null);
            this.routeAddress = routeAddress;
            setCallingNumber(call.getANI());
            if (call instanceof ExtendedCall) {
                setCED(((ExtendedCall) call).getCED());
            }
            setState(RECEIVED);
        }

        /** The workflow of the call has ended. */
        void ended() {
            terminate(null);
        }

        public String getANIIIDigits() {
            return null;
        }

        public int getArrivalType() {
            return Arrival.UNKNOWN;
        }

        public String getCLID() {
            return getCallingNumber();
        }

        public String getCalledNumber() {
            return routeAddress;
        }

        public String getDNIS() {
            return routeAddress;
        }

        public String getRDNIS() {
            return null;
        }

        public String getDialedNumber() {
            return routeAddress;
        }

        public String getOriginalDialedNumber() {
            return routeAddress;
        }

        public String getOriginalCalledNumber() {
            return routeAddress;
        }

        public String getLastRedirectedNumber() {
            return null;
        }

        public String getUserToUserInfo() {
            return null;
        }

        public Object getNetworkInfo(String name) {
            return null;
        }
    }

    /** The group of the ICM channels: each call's channel joins it until the call's workflow ends. */
    static class ICMGroup extends Group {
        ICMGroup() {
            super(ICMChannel.class, "ICM", 0);
            setState(Channel.IDLE);
        }

        /** Gives the contact the channel, the only idle one of the group while this runs. */
        synchronized void attach(Contact contact, ICMChannel channel) throws InterruptedException, ChannelExecutionException {
            add(channel);
            getIdleChannels(contact, new Group[] { this }, 0);
        }

        void detach(ICMChannel channel) {
            remove(channel);
        }
    }

    /** The task of a call's workflow: its trigger is the call's contact. */
    static class Task extends WFEngineWorkflowTask implements WFAppTask {
        private final ApplicationTrigger trigger;

        Task(WFWorkflow workflow, ApplicationTrigger trigger) {
            super((com.cisco.wfframework.obj.WFWorkflow) (Object) workflow);
            this.trigger = trigger;
        }

        public Application getApplication() {
            return null;
        }

        public ApplicationTrigger getTrigger() {
            return trigger;
        }

        public ApplicationTask getTask() {
            return null;
        }
    }

    /** The administration's access: re-reads the configuration. */
    class RemoteImpl extends UnicastRemoteObject implements RemoteSubsystemGED125 {
        RemoteImpl() throws RemoteException {
            super();
        }

        public void refreshScripts() throws RemoteException {
            try {
                readScriptsAndRoutes();
            } catch (RepositoryException e) {
                throw new RemoteException("ICM scripts not read", e);
            }
        }

        public void resynch() throws RemoteException {
            refresh(false);
        }

        /**
         * Re-reads the whole configuration, listening on the new port if it changed; workflows are
         * loaded for each call, so there is nothing compiled to force.
         */
        public void refresh(boolean shouldForceCompile) throws RemoteException {
            try {
                readConfiguration();
                readScriptsAndRoutes();
            } catch (Exception e) {
                throw new RemoteException("ICM configuration not read", e);
            }
        }
    }
}
