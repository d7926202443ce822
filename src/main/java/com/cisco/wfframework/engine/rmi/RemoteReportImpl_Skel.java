/*
 * Server-side RMI skeleton that unpacks calls for nine reporting operations and forwards them to a
 * RemoteReportImpl. dispatch first settles the operation index from a method hash or the interface
 * hash. It then casts the target, reads the one possible argument, invokes the matching method and
 * writes the return value to the call's result stream. The static operations table is shared state
 * whose order must match the switch cases.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.obj.WFExecutionStats;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Hashtable;

public final class RemoteReportImpl_Skel implements Skeleton {
	/**
	 * Entry i names the method run by case i of dispatch, so this order and the switch must change
	 * together.
	 */
	private static final Operation[] operations = {
			new Operation("java.lang.String getCurrentTime()"),
			new Operation("com.cisco.wfframework.obj.WFExecutionOverallStats getDetailSinceServerUpStatistics()"),
			new Operation("java.util.Hashtable getIVRSessionActivityByAppTaskId(java.lang.String)"),
			new Operation("int getMaxConcurrentTasks()"),
			new Operation("long getServerTime()"),
			new Operation("long getServerUpTime()"),
			new Operation("java.util.Hashtable getSessionActivity()"),
			new Operation("com.cisco.wfframework.obj.WFExecutionStats getSinceServerUpStatistics()"),
			new Operation("void resetWFStats()")
	};

	/**
	 * Checked only when the caller passes a non-negative opnum; any other value makes dispatch
	 * throw SkeletonMismatchException.
	 */
	private static final long interfaceHash = -1730666445564572379L;


	public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
			throws Exception {
		// A negative opnum means the caller names the method by hash alone, so each known hash
		// maps to a case index; an unknown hash fails before the server object is touched.
		if (opnum < 0) {
			if (hash == 2009122513547633938L) {
				opnum = 0;
			} else if (hash == -6544887802689279955L) {
				opnum = 1;
			} else if (hash == -8970389018809248514L) {
				opnum = 2;
			} else if (hash == -4720778449721368999L) {
				opnum = 3;
			} else if (hash == 7800110265884817733L) {
				opnum = 4;
			} else if (hash == -8225157636216112434L) {
				opnum = 5;
			} else if (hash == -4835863877332742632L) {
				opnum = 6;
			} else if (hash == -4675760348097453367L) {
				opnum = 7;
			} else if (hash == -1598056144005742976L) {
				opnum = 8;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		// Throws ClassCastException if the exported object is not a RemoteReportImpl.
		RemoteReportImpl server = (RemoteReportImpl)remote;
		switch (opnum) {
			case 0:
			{
				call.releaseInputStream();
				String $result = server.getCurrentTime();
				try {
					call.getResultStream(true).writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 1:
			{
				call.releaseInputStream();
				com.cisco.wfframework.obj.WFExecutionOverallStats $result = server.getDetailSinceServerUpStatistics();
				try {
					call.getResultStream(true).writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 2:
			{
				String $param_String_1;
				try {
					ObjectInput in = call.getInputStream();
					// Only this case reads an argument; both IO and class-resolution failures
					// reach the client as UnmarshalException.
					$param_String_1 = readStringArgument(in);
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					// Runs whether or not the read succeeded, so the input is released before the
					// server call or the exception path.
					call.releaseInputStream();
				}
				Hashtable<?, ?> $result = server.getIVRSessionActivityByAppTaskId($param_String_1);
				try {
					call.getResultStream(true).writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 3:
			{
				call.releaseInputStream();
				int $result = server.getMaxConcurrentTasks();
				try {
					// Primitive returns use writeInt or writeLong rather than writeObject, so the
					// client must read them with the matching primitive call.
					call.getResultStream(true).writeInt($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 4:
			{
				call.releaseInputStream();
				long $result = server.getServerTime();
				try {
					call.getResultStream(true).writeLong($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 5:
			{
				call.releaseInputStream();
				long $result = server.getServerUpTime();
				try {
					call.getResultStream(true).writeLong($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 6:
			{
				call.releaseInputStream();
				Hashtable<?, ?> $result = server.getSessionActivity();
				try {
					call.getResultStream(true).writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 7:
			{
				call.releaseInputStream();
				com.cisco.wfframework.obj.WFExecutionStats $result = server.getSinceServerUpStatistics();
				try {
					call.getResultStream(true).writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			case 8:
			{
				call.releaseInputStream();
				server.resetWFStats();
				try {
					// The void method writes nothing, but the result stream must still be opened
					// with the success flag so the client sees a normal return.
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			default:
				// Reached when a non-negative opnum passes the interface hash check but lies
				// outside 0 to 8.
				throw new UnmarshalException("invalid method number");
		}
	}


	public Operation[] getOperations() {
		// Returns a copy so callers cannot reorder or replace entries of the shared static table.
		return operations.clone();
	}

	private static String readStringArgument(ObjectInput in)
			throws IOException, ClassNotFoundException {
		// Only an ObjectInputStream can take a filter; other ObjectInput types are read without
		// one.
		if (in instanceof ObjectInputStream) {
			ObjectInputStream ois = (ObjectInputStream) in;
			final ObjectInputFilter existing = ois.getObjectInputFilter();
			try {
				// Any entry that carries a class is rejected; entries without one fall through to
				// the stream's earlier filter, or to UNDECIDED when it had none.
				ois.setObjectInputFilter(info -> {
					if (info.serialClass() != null) {
						return ObjectInputFilter.Status.REJECTED;
					}
					return existing != null ? existing.checkInput(info) : ObjectInputFilter.Status.UNDECIDED;
				});
			} catch (IllegalStateException e) {
				// the stream already carries its own filter
			}
		}
		// A null argument passes the cast; any other non-String value throws ClassCastException,
		// which dispatch does not turn into UnmarshalException.
		return (String) in.readObject();
	}
}
