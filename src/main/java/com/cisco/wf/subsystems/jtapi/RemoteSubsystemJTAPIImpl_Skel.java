/*
 * Implements the server side of an RMI remote interface: an incoming call is resolved to one of
 * eight operation indexes, its arguments are read from the call, the matching method on a
 * RemoteSubsystemJTAPIImpl is invoked and the result is written back. A call can name its
 * operation in two ways, by a non-negative index checked against one interface hash, or by a
 * negative index plus a per-method hash. Each branch releases the input stream before invoking the
 * server method and opens the result stream only afterwards.
 */
package com.cisco.wf.subsystems.jtapi;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Hashtable;
import java.util.Vector;

public final class RemoteSubsystemJTAPIImpl_Skel implements Skeleton {
    /**
     * Array position is the operation number used by dispatch, so the order here must match the
     * case labels below, e.g. index 6 is refreshAAProperties.
     */
    private static final Operation[] operations = new Operation[]{new Operation("void dumpDiagnosticInfo()"), new Operation("java.util.Vector getActiveCalls(java.lang.String)"), new Operation("java.util.Hashtable getAvailablePorts()"), new Operation("java.util.Hashtable getAvailableRoutePoints()"), new Operation("java.lang.String getJtapiVersion()"), new Operation("void refresh()"), new Operation("boolean refreshAAProperties(java.lang.String)"), new Operation("boolean refreshTrigger(java.lang.String)")};
    /**
     * Checked only when a caller supplies a non-negative operation number; a different value means
     * caller and server disagree on the interface.
     */
    private static final long interfaceHash = -4477847897421615152L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative opnum means the caller identified the method by its hash instead, so the hash
        // is mapped to the same index the switch uses; an unknown hash is rejected before any
        // server method runs.
        if (opnum < 0) {
            if (hash == -8927331865577737799L) {
                opnum = 0;
            } else if (hash == -2276379665481689069L) {
                opnum = 1;
            } else if (hash == -8849024879493121196L) {
                opnum = 2;
            } else if (hash == 6413802907278870499L) {
                opnum = 3;
            } else if (hash == -5492028902641697577L) {
                opnum = 4;
            } else if (hash == -1839555486148286050L) {
                opnum = 5;
            } else if (hash == 4756718791318228701L) {
                opnum = 6;
            } else if (hash == -4010524631463211536L) {
                opnum = 7;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // Throws ClassCastException if the remote object is not a RemoteSubsystemJTAPIImpl.
        RemoteSubsystemJTAPIImpl server = (RemoteSubsystemJTAPIImpl) obj;
        switch (opnum) {
            case 0:
                // This operation takes no arguments, so the input stream is released at once.
                call.releaseInputStream();
                server.dumpDiagnosticInfo();
                try {
                    // Opening the result stream with true signals a normal return; for a void
                    // method nothing further is written.
                    call.getResultStream(true);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 1:
                String address;
                try {
                    // The single String argument is read and cast; a non-String object fails here
                    // with ClassCastException, which is not wrapped.
                    address = (String) call.getInputStream().readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Runs on success and failure alike, so the input stream is always released
                    // before the server method is called or an error leaves.
                    call.releaseInputStream();
                }
                // Any exception thrown by the server method propagates out of dispatch unchanged,
                // before a result stream is opened.
                Vector $result = server.getActiveCalls(address);
                try {
                    call.getResultStream(true).writeObject($result);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 2:
                call.releaseInputStream();
                Hashtable $result2 = server.getAvailablePorts();
                try {
                    call.getResultStream(true).writeObject($result2);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 3:
                call.releaseInputStream();
                Hashtable $result3 = server.getAvailableRoutePoints();
                try {
                    call.getResultStream(true).writeObject($result3);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 4:
                call.releaseInputStream();
                String $result4 = server.getJtapiVersion();
                try {
                    call.getResultStream(true).writeObject($result4);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 5:
                call.releaseInputStream();
                server.refresh();
                try {
                    call.getResultStream(true);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 6:
                String deviceType;
                try {
                    deviceType = (String) call.getInputStream().readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                boolean $result5 = server.refreshAAProperties(deviceType);
                try {
                    // The boolean is written as a primitive rather than as an object, so the
                    // caller must read it with the matching primitive read.
                    call.getResultStream(true).writeBoolean($result5);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            case 7:
                String cssName;
                try {
                    cssName = (String) call.getInputStream().readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                boolean $result6 = server.refreshTrigger(cssName);
                try {
                    call.getResultStream(true).writeBoolean($result6);
                    return;
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            default:
                // Reached for a non-negative opnum above 7, since the hash branch only ever
                // assigns 0 to 7.
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        try {
            // Callers get a copy of the array, so replacing its entries cannot change the shared
            // static table; the Operation objects themselves are shared.
            return operations.clone();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable is thrown as is.
        // Because T is inferred as an unchecked type at the call site, checked exceptions pass
        // through without a throws clause, and the RuntimeException return type lets the caller
        // write throw.
        throw (T) thrown;
    }
}
