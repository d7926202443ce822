/*
 * Dispatches incoming RMI calls to an IAQRemoteReportImpl. It maps each call to an operation
 * number, reads any String argument from the call's input stream, invokes the matching server
 * method and writes the result to the result stream. A negative opNum means the call names its
 * method by hash, which is translated through fixed constants. Otherwise the call's hash must
 * equal interfaceHash. Only the seven operations in the operations array are dispatched; any other
 * number raises UnmarshalException.
 */
package com.cisco.wf.reporting;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Date;
import java.util.Hashtable;

/** Skeleton class for com.cisco.wf.reporting.IAQRemoteReportImpl. */
public final class IAQRemoteReportImpl_Skel
    implements Skeleton
{
    /** indicates compatibility with JDK 1.1.x version of class */ 
    private static final long interfaceHash = 7330860815380153457L;

    /** array of method operations */
    private static final Operation[] operations = {
	new Operation("com.cisco.wf.reporting.AgentQueueStatus getAgentQueueStatus(java.lang.String)"),
	new Operation("java.util.Hashtable getAllResourceIAQStats()"),
	new Operation("java.util.Hashtable getEsdIAQStats()"),
	new Operation("java.util.Date getIAQStartDateAndTime()"),
	new Operation("com.cisco.wf.reporting.OverallIAQStats getOverallIAQStats()"),
	new Operation("java.util.Hashtable getResourceIAQStats(java.lang.String)"),
	new Operation("void resetIAQStats()")
    };

    public Operation[] getOperations()
    {
	// Returns a copy so callers cannot alter the shared array.
	return (Operation[]) operations.clone();
    }

    public void dispatch(Remote remote, RemoteCall call, int opNum, long hash)
	throws Exception
    {
	// a negative operation number means the method is identified by its hash
	if (opNum < 0)
	{     
	    // Each hash maps to the index of its entry in operations; an unmatched hash raises
	    // UnmarshalException.
	    if (hash == 2568613992214463511L)
		opNum = 0; 
	    else if (hash == -1005200954168083473L)
		opNum = 1; 
	    else if (hash == 3485308679367313597L)
		opNum = 2; 
	    else if (hash == -4671127545179442966L)
		opNum = 3; 
	    else if (hash == -7077411148480451644L)
		opNum = 4; 
	    else if (hash == -7650840703532171249L)
		opNum = 5;                                                          
	    else if (hash == 1311187061971898513L)
		opNum = 6;      
	    else    
		throw new UnmarshalException("invalid method hash");   
	}
	else
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");

	// remote must be an IAQRemoteReportImpl, otherwise this cast throws ClassCastException.
	IAQRemoteReportImpl server = (IAQRemoteReportImpl) remote;
	switch (opNum)
	{
	case 0: // getAgentQueueStatus(java.lang.String)
	    {
	    	String $param_String_id_1;
		
			// Read failures of either kind become UnmarshalException, and the finally releases the
			// input stream whether or not the read succeeds.
			try
			{
	    		java.io.ObjectInput in = call.getInputStream();
	    		$param_String_id_1 = (String) in.readObject();
			}
			catch (IOException e)
			{
	    		throw new UnmarshalException("error unmarshalling arguments", e);
			}
			catch (ClassNotFoundException e)
			{
	    		throw new UnmarshalException("error unmarshalling arguments", e);
			}                                                      
			finally
			{
	    		call.releaseInputStream();
			}
			// Runs only after the argument is fully read; exceptions from the server method leave
			// dispatch unwrapped.
			AgentQueueStatus $result = server.getAgentQueueStatus($param_String_id_1);
			try
			{
	    		// Passing true opens the stream for a normal return; a write failure becomes
	    		// MarshalException.
	    		java.io.ObjectOutput out = call.getResultStream(true);
	    		out.writeObject($result);
			}
			catch (IOException e)
			{
	    		throw new MarshalException("error marshalling return", e);
			} 
		}
		break;

	case 1: // getAllResourceIAQStats()
	    {
		// No arguments to read, so the input stream is released before the server method runs.
		call.releaseInputStream();    
		Hashtable $result = server.getAllResourceIAQStats();  
		try
		{
		    java.io.ObjectOutput out = call.getResultStream(true); 
		    out.writeObject($result);
		}
		catch (IOException e)
		{
		    throw new MarshalException("error marshalling return", e);
		}                                              
	    }
	    break;

	case 2: // getEsdIAQStats()
	    {
		call.releaseInputStream();    
		Hashtable $result = server.getEsdIAQStats();  
		try
		{
		    java.io.ObjectOutput out = call.getResultStream(true); 
		    out.writeObject($result);
		}
		catch (IOException e)
		{
		    throw new MarshalException("error marshalling return", e);
		}          	    
	    }
	    break;
	

	case 3: // getIAQStartDateAndTime()
	    {
		call.releaseInputStream();    
		Date $result = server.getIAQStartDateAndTime();  
		try
		{
		    java.io.ObjectOutput out = call.getResultStream(true); 
		    out.writeObject($result);
		}
		catch (IOException e)
		{
		    throw new MarshalException("error marshalling return", e);
		}          	    
	    }
	    break;

	case 4: // getOverallIAQStats()
	    {
		call.releaseInputStream();    
		// The result is passed on as Object, so whatever type the server returns is written as is.
		Object $result = server.getOverallIAQStats();  
		try
		{
		    java.io.ObjectOutput out = call.getResultStream(true); 
		    out.writeObject($result);
		}
		catch (IOException e)
		{
		    throw new MarshalException("error marshalling return", e);
		}          	    
	    }
	    break;


	case 5: // getResourceIAQStats(java.lang.String)
	    {
	    	String $param_String_id_1;
		
			try
			{
	    		java.io.ObjectInput in = call.getInputStream();
	    		$param_String_id_1 = (String) in.readObject();
			}
			catch (IOException e)
			{
	    		throw new UnmarshalException("error unmarshalling arguments", e);
			}
			catch (ClassNotFoundException e)
			{
	    		throw new UnmarshalException("error unmarshalling arguments", e);
			}                                                      
			finally
			{
	    		call.releaseInputStream();
			}
			// Same argument handling as case 0: read the String, release the stream, then call the
			// server.
			Hashtable $result = server.getResourceIAQStats($param_String_id_1);
			try
			{
	    		java.io.ObjectOutput out = call.getResultStream(true);
	    		out.writeObject($result);
			}
			catch (IOException e)
			{
	    		throw new MarshalException("error marshalling return", e);
			} 
		}
		break;


	case 6: // resetIAQStats()
	    {
		call.releaseInputStream();
		server.resetIAQStats();
		try
		{
		    // A void method still opens the result stream to signal a normal return, but nothing
		    // is written to it.
		    call.getResultStream(true);
		}
		catch (IOException e)
		{
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	
	default:
	    // Reached for a non-negative opNum outside 0 to 6 that passed the interface hash check.
	    throw new UnmarshalException("invalid method number");
	}                                             	    
	
    }


}
