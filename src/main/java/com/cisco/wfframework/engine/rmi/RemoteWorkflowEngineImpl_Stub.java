package com.cisco.wfframework.engine.rmi;

import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteReport;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-side proxy for RemoteWorkflowEngine: every call is forwarded through the inherited
 * RemoteRef, which marshals arguments, sends them to the server object and unmarshals the result.
 */
public final class RemoteWorkflowEngineImpl_Stub extends RemoteStub implements RemoteWorkflowEngine, Remote {

    /**
     * Kept fixed at 2 so stub instances serialized on one side deserialize on the other; changing
     * it breaks exchange with peers holding the old value.
     */
    private static final long serialVersionUID = 2;

    private static Method $method_getDescription_0;

    private static Method $method_getRemoteDebugObject_1;

    private static Method $method_getRemoteReportInterface_2;

    private static Method $method_getRemoteSubsystemStateInterface_3;

    private static Method $method_isMaster_4;

    private static Method $method_isMemoryUsageThresholdExceeded_5;

    private static Method $method_shutDown_6;

    private static Method $method_getRemoteTraceInterface_7;

    /**
     * Lazily filled cache of the interface Class; the null check in the static block loads it once
     * and reuses it for each lookup.
     */
    static Class class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine;

    /**
     * isMaster is looked up on RemoteEngineService rather than RemoteWorkflowEngine, so the Method
     * object must come from the interface that declares it.
     */
    static Class class$com$cisco$wfframework$remote$engine$RemoteEngineService;

    static {
        // Method objects are resolved once at class load; each must match a method the remote
        // interfaces actually declare, with the same parameter types.
        try {
            $method_getDescription_0 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine"))).getMethod("getDescription");
            $method_getRemoteDebugObject_1 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine"))).getMethod("getRemoteDebugObject");
            $method_getRemoteReportInterface_2 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine"))).getMethod("getRemoteReportInterface");
            $method_getRemoteTraceInterface_7 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine"))).getMethod("getRemoteTraceInterface");
            $method_getRemoteSubsystemStateInterface_3 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine"))).getMethod("getRemoteSubsystemStateInterface");
            $method_isMaster_4 = (class$com$cisco$wfframework$remote$engine$RemoteEngineService != null ? class$com$cisco$wfframework$remote$engine$RemoteEngineService : (class$com$cisco$wfframework$remote$engine$RemoteEngineService = loadClass("com.cisco.wfframework.remote.engine.RemoteEngineService"))).getMethod("isMaster");
            $method_isMemoryUsageThresholdExceeded_5 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine"))).getMethod("isMemoryUsageThresholdExceeded");
            $method_shutDown_6 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowEngine = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine"))).getMethod("shutDown");
        } catch (NoSuchMethodException e) {
            // A missing method means the stub and interface are out of step, so class
            // initialization fails and every later use of this class gets NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public RemoteWorkflowEngineImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    // methods from remote interfaces
    // implementation of getDescription()
    public String getDescription() throws RemoteException {
        try {
            // The long is the method hash identifying the remote method on the server; it must
            // match the server's hash for this signature, or the call is rejected.
            Object $result = ref.invoke(this, $method_getDescription_0, null, 6422245352532609268L);
            return ((String) $result);
        } catch (RuntimeException e) {
            // Unchecked exceptions from the server or the transport pass through unchanged.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception is not declared by the interface, so it is wrapped in
            // UnexpectedException to keep the method signature.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getRemoteDebugObject()
    public RemoteDebug getRemoteDebugObject() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getRemoteDebugObject_1, null, -7072309912589306506L);
            return ((RemoteDebug) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getRemoteReportInterface()
    public RemoteReport getRemoteReportInterface() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getRemoteReportInterface_2, null, -7827365554489328356L);
            return ((RemoteReport) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getRemoteSubsystemStateInterface()
    public RemoteSubsystemState getRemoteSubsystemStateInterface() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getRemoteSubsystemStateInterface_3, null, -6314773140352942390L);
            return ((RemoteSubsystemState) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of isMaster()
    public boolean isMaster() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_isMaster_4, null, -4906688398046001674L);
            // A boolean result arrives boxed; a null result would throw NullPointerException here.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of isMemoryUsageThresholdExceeded()
    public boolean isMemoryUsageThresholdExceeded() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_isMemoryUsageThresholdExceeded_5, null, 4998684195355959426L);
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of shutDown()
    public void shutDown() throws RemoteException {
        try {
            ref.invoke(this, $method_shutDown_6, null, 8641904352811051448L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be thrown from the static
     * initializer.
     */
    static Class loadClass(String $className) {
        try {
            return Class.forName($className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // implementation of getRemoteTraceInterface()
    public RemoteTrace getRemoteTraceInterface() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getRemoteTraceInterface_7, null, -5726252233356751944L);
            return ((RemoteTrace) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
