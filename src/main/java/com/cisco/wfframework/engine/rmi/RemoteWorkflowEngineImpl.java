/*
 * Exposes the workflow engine over Java RMI, so remote clients can ask for a description, shut the
 * engine down, check memory and cluster-master status, and get handles to further remote objects.
 * The report, subsystem-state and trace handles are built once in the constructor, and every call
 * returns those same instances. The debug handle is built anew on each request. Shutdown is passed
 * to the controller given at construction. Memory and master status are read from process-wide
 * singletons at call time and are never cached here.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.cluster.Cluster;
import com.cisco.management.MemoryDepletionNotifier;
import com.cisco.manager.StartableController;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteReport;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/* ------------------------------------------------------------ */
/**
 * <p>The implementation of RemoteWorkflowEngine.</p>
 * 
 */
public class RemoteWorkflowEngineImpl extends UnicastRemoteObject implements
        RemoteWorkflowEngine {

    /**
     * Fixed text returned by getDescription, whatever state the running engine is in.
     */
    private static final String DESCRIPTION = "Cisco Workflow Engine 1.0";

    private StartableController controller;
    
    private RemoteReport remoteReport;
    
    private RemoteSubsystemState remoteSubState;
    private RemoteTrace remoteTrace;

    /* ------------------------------------------------------------ */
    /**
     * Creates the engine for the given controller.
     * 
     * @throws RemoteException
     */
    public RemoteWorkflowEngineImpl(StartableController controller) throws RemoteException {
        // UnicastRemoteObject's no-argument constructor exports this object on an anonymous port,
        // so it can take remote calls as soon as construction ends; an export failure surfaces as
        // the declared RemoteException.
        super();
        
        this.controller = controller;
        
        this.remoteReport = new RemoteReportImpl();
        
        this.remoteSubState = new RemoteSubsystemStateImpl();
        this.remoteTrace = new RemoteTraceImpl();
    }

    /* ------------------------------------------------------------ */
    /**
     * A description string.
     * 
     * @return a description string.
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /* ------------------------------------------------------------ */
    /**
     * Shuts down the subsystem. Simply delegates to the controller.
     */
    public void shutDown() {
        this.controller.shutdown();
    }

    /* ------------------------------------------------------------ */
    /**
     * Returns whether the system is low on available memory.
     * 
     * @return whether the system is low on available memory.
     */
    public boolean isMemoryUsageThresholdExceeded() {
        // Queried on every call, so the answer reflects current memory pressure rather than a
        // stored value.
        MemoryDepletionNotifier lowMemDetector = MemoryDepletionNotifier
                .getInstance();
        return lowMemDetector.isMemoryUsageThresholdExceeded();
    }

    /* ------------------------------------------------------------ */
    /**
     * Returns a new RemoteDebugImpl.
     * 
     * @exception RemoteException
     * @return a handle to a RemoteDebug.
     */
    public RemoteDebug getRemoteDebugObject() throws RemoteException {
        // Unlike the other handles, each call creates a fresh debug object, so separate callers
        // never share one.
        RemoteDebugImpl rd = new RemoteDebugImpl();
        return ((RemoteDebug) rd);
    }

    /* ------------------------------------------------------------ */
    /* (non-Javadoc)
     * @see com.cisco.wfframework.remote.engine.RemoteWorkflowEngine#getRemoteReportInterface()
     */
    public RemoteReport getRemoteReportInterface() {
        return remoteReport;
    }
    
    /* ------------------------------------------------------------ */
    /* (non-Javadoc)
     * @see com.cisco.wfframework.remote.engine.RemoteWorkflowEngine#getRemoteSubsystemStateInterface()
     */
    public RemoteSubsystemState getRemoteSubsystemStateInterface() {
        return remoteSubState;
    }

    /* ------------------------------------------------------------ */
    public boolean isMaster() {
        // The answer depends on this node's role in the cluster at the moment of the call and may
        // change between calls.
        return Cluster.getCluster().getLocalService().isMaster();
    }

    public RemoteTrace getRemoteTraceInterface() {
        return remoteTrace;
    }
}
