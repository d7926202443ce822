/*
 * Client-side RMI proxy for the RemoteDebug interface: each method forwards its arguments through
 * the RemoteRef held by RemoteStub and returns the RemoteWorkflowTask sent back. The static
 * initializer checks once whether RemoteRef offers the reflective invoke(Remote, Method, Object[],
 * long) and, if so, caches the two interface Method objects for it. Otherwise calls take the older
 * newCall, invoke, done sequence, which writes arguments and reads the result by hand and picks
 * the method by its index in the operations table. Both paths pass through runtime, remote and
 * declared exceptions and wrap any other checked exception.
 */
package com.cisco.wfframework.engine.rmi;

public final class RemoteDebugImpl_Stub extends java.rmi.server.RemoteStub 
    implements com.cisco.wfframework.remote.engine.RemoteDebug, java.rmi.Remote
{
    /**
     * Used only on the older call path; the index passed to newCall selects the entry, so
     * startWorkflowTask must stay at 0 and waitForNewWorkflowTask at 1.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("com.cisco.wfframework.remote.engine.RemoteWorkflowTask startWorkflowTask(com.cisco.wfframework.obj.WFWorkflow)"),
	new java.rmi.server.Operation("com.cisco.wfframework.remote.engine.RemoteWorkflowTask waitForNewWorkflowTask(com.cisco.debug.DebugTaskInfo, long)")
    };
    
    /**
     * Sent with every older-path call so the server can match this proxy against its own
     * interface.
     */
    private static final long interfaceHash = -2174866740427517425L;
    
    
    // constructors
    public RemoteDebugImpl_Stub() {
	super();
    }
    /**
     * The ref is the only link to the remote object; every call below goes through it.
     */
    public RemoteDebugImpl_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    
    
    // methods
    public com.cisco.wfframework.remote.engine.RemoteWorkflowTask startWorkflowTask(com.cisco.wfframework.obj.WFWorkflow $param_WFWorkflow_1)
	throws com.cisco.wfapi.WFPreprocessException, java.rmi.RemoteException
	{
	try {
	    if (useNewInvoke) {
		// The long argument is the method hash that RMI uses to identify startWorkflowTask on the
		// server.
		Object $result = ref.invoke(this, startWorkflowTaskMethod, new java.lang.Object[] {$param_WFWorkflow_1}, -3715758821110396742L);
		return ((com.cisco.wfframework.remote.engine.RemoteWorkflowTask) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Arguments must be written in declaration order, since the server reads them back in
		    // the same order.
		    out.writeObject($param_WFWorkflow_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// Sends the call and waits for the reply; a remote failure surfaces here as an exception.
		ref.invoke(call);
		com.cisco.wfframework.remote.engine.RemoteWorkflowTask $result;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $result = (com.cisco.wfframework.remote.engine.RemoteWorkflowTask) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Runs on success and failure alike so the call releases its resources even when
		    // reading the result throws.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    // MarshalException and UnmarshalException are RemoteExceptions, so they leave through the
	    // next clause unchanged.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.cisco.wfapi.WFPreprocessException e) {
	    throw e;
	} catch (Exception e) {
	    // Any checked exception the interface does not declare is wrapped here, so callers only
	    // see the declared types.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
}
    
    public com.cisco.wfframework.remote.engine.RemoteWorkflowTask waitForNewWorkflowTask(com.cisco.debug.DebugTaskInfo $param_DebugTaskInfo_1, long $param_long_2)
	throws com.cisco.wfframework.obj.ScriptTimeoutException, java.rmi.RemoteException
	{
	try {
	    if (useNewInvoke) {
		// The primitive long is boxed into a Long because reflective invoke takes an Object array.
		Object $result = ref.invoke(this, waitForNewWorkflowTaskMethod, new java.lang.Object[] {$param_DebugTaskInfo_1, new java.lang.Long($param_long_2)}, 7761690789344497544L);
		return ((com.cisco.wfframework.remote.engine.RemoteWorkflowTask) $result);
	    } else {
		// Index 1 selects the waitForNewWorkflowTask entry in operations.
		java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_DebugTaskInfo_1);
		    // On this path the long travels as a raw primitive, not as a Long object.
		    out.writeLong($param_long_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		com.cisco.wfframework.remote.engine.RemoteWorkflowTask $result;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $result = (com.cisco.wfframework.remote.engine.RemoteWorkflowTask) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.cisco.wfframework.obj.ScriptTimeoutException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
}
    
    
    // static fields
    private static final long serialVersionUID = 2;
    
 /**
  * Set by the static initializer; stays false when the reflective invoke or either interface
  * method cannot be found.
  */
 private static boolean useNewInvoke;
    private static java.lang.reflect.Method startWorkflowTaskMethod;
    private static java.lang.reflect.Method waitForNewWorkflowTaskMethod;
    /**
     * Each of these class caches is filled on first use by classForName and reused afterwards.
     */
    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    static java.lang.Class remoteDebugClass;
    static java.lang.Class wfWorkflowClass;
    static java.lang.Class debugTaskInfoClass;
    static {
	try {
	    java.lang.Class c = ((remoteRefClass != null) ?
				 remoteRefClass :
				 (remoteRefClass = classForName("java.rmi.server.RemoteRef")));
	    // Only probes for the reflective invoke; a NoSuchMethodException here jumps straight to
	    // the catch and leaves the Method fields null.
	    c.getMethod("invoke",
			new java.lang.Class[] {
			    ((remoteClass != null) ?
			     remoteClass :
			     (remoteClass = classForName("java.rmi.Remote"))), 
				((methodClass != null) ?
				 methodClass :
				 (methodClass = classForName("java.lang.reflect.Method"))), 
				    ((objectArrayClass != null) ?
				     objectArrayClass :
				     (objectArrayClass = classForName("[Ljava.lang.Object;"))), 
					Long.TYPE
			});
	    // Set before the interface lookups, so a failure in either lookup is still reset to false
	    // by the catch.
	    useNewInvoke = true;
	    c = ((remoteDebugClass != null) ?
		 remoteDebugClass :
		 (remoteDebugClass = classForName("com.cisco.wfframework.remote.engine.RemoteDebug")));
	    startWorkflowTaskMethod = c.getMethod("startWorkflowTask",
						  new java.lang.Class[] {
						       ((wfWorkflowClass != null) ?
							wfWorkflowClass :
							(wfWorkflowClass = classForName("com.cisco.wfframework.obj.WFWorkflow")))});
	    
	    c = ((remoteDebugClass != null) ?
		 remoteDebugClass :
		 (remoteDebugClass = classForName("com.cisco.wfframework.remote.engine.RemoteDebug")));
	    waitForNewWorkflowTaskMethod = c.getMethod("waitForNewWorkflowTask",
						       new java.lang.Class[] {
							   ((debugTaskInfoClass != null) ?
							    debugTaskInfoClass :
							    (debugTaskInfoClass = classForName("com.cisco.debug.DebugTaskInfo"))), 
								Long.TYPE
						       });
	} catch (java.lang.NoSuchMethodException e) {
	    // From here on every call uses the operations table path.
	    useNewInvoke = false;
	}
    }
    /**
     * Turns a checked ClassNotFoundException into an error, so a missing class fails class
     * initialization instead of being caught above.
     */
    static java.lang.Class classForName(String name) {
	try {
	    return java.lang.Class.forName(name);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
}
