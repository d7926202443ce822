package com.cisco.wfframework.engine.rmi;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;
import com.cisco.script.Script;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfframework.obj.WFDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-side proxy for RemoteWorkflowTask; each method forwards to the server through the
 * inherited RemoteRef and rethrows only the exceptions the interface declares.
 */
public final class RemoteWorkflowTaskImpl_Stub extends RemoteStub implements RemoteWorkflowTask, Remote {

    /**
     * Kept fixed at 2 so serialized stub instances stay compatible between client and server.
     */
    private static final long serialVersionUID = 2;

    private static Method $method_evaluate_0;

    private static Method $method_getContext_1;

    private static Method $method_getCurrentStep_2;

    private static Method $method_getID_3;

    private static Method $method_getScript_4;

    private static Method $method_getWorkflow_5;

    private static Method $method_isTaskDone_6;

    private static Method $method_step_7;

    private static Method $method_stepAndReturnConnection_8;

    private static Method $method_stop_9;

    private static Method $method_taskAborted_10;

    private static Method $method_taskAborted_11;

    private static Method $method_taskEnded_12;

    private static Method $method_taskStarted_13;

    private static Method $method_taskStepped_14;

    private static Method $method_updateContext_15;

    /**
     * Lazily filled Class caches; the static block loads each class once by name and reuses it for
     * the later lookups.
     */
    static Class class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask;

    static Class class$com$cisco$expression$TextExpression;

    static Class class$com$cisco$wfapi$WFTaskStoppedExecutionException;

    static Class class$com$cisco$wfframework$obj$WFDebugContext;

    static {
        // Each Method must match a declared signature exactly, including parameter types, or stub
        // initialization fails.
        try {
            $method_evaluate_0 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("evaluate", new Class[] { (class$com$cisco$expression$TextExpression != null ? class$com$cisco$expression$TextExpression : (class$com$cisco$expression$TextExpression = loadClass("com.cisco.expression.TextExpression"))) });
            $method_getContext_1 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getContext");
            $method_getCurrentStep_2 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getCurrentStep");
            $method_getID_3 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getID");
            $method_getScript_4 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getScript");
            $method_getWorkflow_5 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getWorkflow");
            $method_isTaskDone_6 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("isTaskDone");
            $method_step_7 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("step");
            $method_stepAndReturnConnection_8 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("stepAndReturnConnection");
            $method_stop_9 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("stop");
            // Two overloads of taskAborted exist; the parameter list passed to getMethod is what
            // separates this entry from the next, and each has its own hash.
            $method_taskAborted_10 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskAborted");
            $method_taskAborted_11 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskAborted", new Class[] { (class$com$cisco$wfapi$WFTaskStoppedExecutionException != null ? class$com$cisco$wfapi$WFTaskStoppedExecutionException : (class$com$cisco$wfapi$WFTaskStoppedExecutionException = loadClass("com.cisco.wfapi.WFTaskStoppedExecutionException"))) });
            $method_taskEnded_12 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskEnded");
            $method_taskStarted_13 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskStarted");
            $method_taskStepped_14 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskStepped");
            $method_updateContext_15 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("updateContext", new Class[] { (class$com$cisco$wfframework$obj$WFDebugContext != null ? class$com$cisco$wfframework$obj$WFDebugContext : (class$com$cisco$wfframework$obj$WFDebugContext = loadClass("com.cisco.wfframework.obj.WFDebugContext"))) });
        } catch (NoSuchMethodException e) {
            // Failure here leaves the class unusable; later references throw NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public RemoteWorkflowTaskImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    // methods from remote interfaces
    // implementation of evaluate($com.cisco.expression.TextExpression)
    public String evaluate(TextExpression $param_com_cisco_expression_TextExpression_1) throws ExpressionException, RemoteException {
        try {
            // Arguments go in an Object array in declaration order; the long hash selects the
            // remote method and must equal the server-side hash for this exact signature.
            Object $result = ref.invoke(this, $method_evaluate_0, new java.lang.Object[] { $param_com_cisco_expression_TextExpression_1 }, 2096746957407652437L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ExpressionException e) {
            // ExpressionException is declared by evaluate, so it reaches the caller unwrapped; it
            // is caught after RemoteException and before the generic Exception case.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getContext()
    public WFDebugContext getContext() throws ClassNotFoundException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getContext_1, null, -8786051071268671204L);
            return ((WFDebugContext) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is declared by getContext, so it passes through instead of
            // being wrapped.
            throw e;
        } catch (Exception e) {
            // Checked exceptions the interface does not declare are wrapped so the signature
            // holds.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getCurrentStep()
    public WFStep getCurrentStep() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCurrentStep_2, null, 8148823151861285687L);
            return ((WFStep) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getID()
    public long getID() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getID_3, null, 8065748172467307201L);
            // The long result comes back boxed as Long; a null result would throw
            // NullPointerException on unboxing.
            return ((Long) $result).longValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getScript()
    public Script getScript() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getScript_4, null, -674976100389603033L);
            return ((Script) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getWorkflow()
    public WFWorkflow getWorkflow() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getWorkflow_5, null, -7306389795432311806L);
            return ((WFWorkflow) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of isTaskDone()
    public boolean isTaskDone() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_isTaskDone_6, null, -3682747406381825336L);
            // Boolean results come back boxed; a null would throw NullPointerException here.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of step()
    public boolean step() throws WFRuntimeException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_step_7, null, -2771723281433436757L);
            // Returns the unboxed Boolean result; WFRuntimeException is rethrown below as
            // declared.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (WFRuntimeException e) {
            // WFRuntimeException is declared by step, so it passes through unwrapped.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of stepAndReturnConnection()
    public WFStep stepAndReturnConnection() throws WFRuntimeException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_stepAndReturnConnection_8, null, -7162442518576115977L);
            return ((WFStep) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (WFRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of stop()
    public void stop() throws RemoteException {
        try {
            // No result is read for void methods; only the exceptions matter.
            ref.invoke(this, $method_stop_9, null, -2856118408655404442L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of taskAborted()
    public void taskAborted() throws RemoteException {
        try {
            ref.invoke(this, $method_taskAborted_10, null, 8755544591406681343L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of taskAborted($com.cisco.wfapi.WFTaskStoppedExecutionException)
    public void taskAborted(WFTaskStoppedExecutionException $param_com_cisco_wfapi_WFTaskStoppedExecutionException_1) throws RemoteException {
        try {
            // The exception object is sent as an argument, so it is serialized to the server with
            // the call.
            ref.invoke(this, $method_taskAborted_11, new java.lang.Object[] { $param_com_cisco_wfapi_WFTaskStoppedExecutionException_1 }, 5992720263703891715L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of taskEnded()
    public void taskEnded() throws RemoteException {
        try {
            ref.invoke(this, $method_taskEnded_12, null, 89289196644669971L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of taskStarted()
    public void taskStarted() throws RemoteException {
        try {
            ref.invoke(this, $method_taskStarted_13, null, -5556368956933280037L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of taskStepped()
    public void taskStepped() throws RemoteException {
        try {
            ref.invoke(this, $method_taskStepped_14, null, -4636354016669051618L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of updateContext($com.cisco.wfframework.obj.WFDebugContext)
    public void updateContext(WFDebugContext $param_com_cisco_wfframework_obj_WFDebugContext_1) throws WFExecutionException, RemoteException {
        try {
            // The context is sent to the server as the single argument; a WFExecutionException
            // raised there reaches the caller unwrapped.
            ref.invoke(this, $method_updateContext_15, new java.lang.Object[] { $param_com_cisco_wfframework_obj_WFDebugContext_1 }, -4765225846611422541L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (WFExecutionException e) {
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
}
