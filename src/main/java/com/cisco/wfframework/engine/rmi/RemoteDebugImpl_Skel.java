/*
 * Server-side java.rmi skeleton for RemoteDebugImpl. For each incoming call it resolves which
 * method is meant, reads the arguments from the call's input stream, and invokes the method on the
 * target object. It then writes the returned RemoteWorkflowTask to the result stream.
 */
package com.cisco.wfframework.engine.rmi;

public final class RemoteDebugImpl_Skel implements java.rmi.server.Skeleton
{
    /**
     * The array index is the operation number that dispatch accepts: 0 for startWorkflowTask and 1
     * for waitForNewWorkflowTask.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("com.cisco.wfframework.remote.engine.RemoteWorkflowTask startWorkflowTask(com.cisco.wfframework.obj.WFWorkflow)"),
        new java.rmi.server.Operation("com.cisco.wfframework.remote.engine.RemoteWorkflowTask waitForNewWorkflowTask(com.cisco.debug.DebugTaskInfo, long)")
    };
    
    /**
     * Checked only when a non-negative opnum is given.
     */
    private static final long interfaceHash = -2174866740427517425L;
    
    public java.rmi.server.Operation[] getOperations() {
	try	{
		// Returns a copy so that callers cannot change the shared static array.
		return (java.rmi.server.Operation[]) operations.clone();
	} catch (Throwable t) {
		throw rethrow(t);
	}
}
    
    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write "throw rethrow(t)" so it compiles.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	throw (T) t;
}
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the method is named by its per-method hash, which is mapped here to
	// index 0 or 1. Otherwise opnum is used directly and the interface hash must match.
	if (opnum < 0) {
	    if (hash == -3715758821110396742L) {
		opnum = 0;
	    } else if (hash == 7761690789344497544L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	com.cisco.wfframework.engine.rmi.RemoteDebugImpl server = (com.cisco.wfframework.engine.rmi.RemoteDebugImpl) obj;
	    switch (opnum) {
	    case 0: // startWorkflowTask(com.cisco.wfframework.obj.WFWorkflow)
	    {
		com.cisco.wfframework.obj.WFWorkflow $param_WFWorkflow_1;
		// The finally block releases the input stream whether or not reading succeeds, and it does
		// so before the server method runs.
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_WFWorkflow_1 = (com.cisco.wfframework.obj.WFWorkflow) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		com.cisco.wfframework.remote.engine.RemoteWorkflowTask $result = server.startWorkflowTask($param_WFWorkflow_1);
		try {
		    // The true argument marks a normal return, not an exceptional one.
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    case 1: // waitForNewWorkflowTask(com.cisco.debug.DebugTaskInfo, long)
	    {
		com.cisco.debug.DebugTaskInfo $param_DebugTaskInfo_1;
		long $param_long_2;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The arguments are read in declared order: the object first, then the long.
		    $param_DebugTaskInfo_1 = (com.cisco.debug.DebugTaskInfo) in.readObject();
		    $param_long_2 = in.readLong();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		com.cisco.wfframework.remote.engine.RemoteWorkflowTask $result = server.waitForNewWorkflowTask($param_DebugTaskInfo_1, $param_long_2);
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    default:
		// Any opnum other than 0 or 1 that gets past the hash checks is rejected.
		throw new java.rmi.UnmarshalException("invalid method number");
	    }
    }
}
