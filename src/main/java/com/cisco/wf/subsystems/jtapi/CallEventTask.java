/*
 * Handles one conference or transfer call event for a port's call observer, choosing the branch by
 * event ID. Start events (604, 601) set observer.conferenceStart or observer.transferStart. They
 * leave the flag unchanged only when the final call's ID is the same object as the current call's
 * ID. End events (605, 602) act only when the matching flag is set. They clear the flag, clean the
 * session mappings, move the observer onto the final call, find the port's connection and terminal
 * connection there, and post an ended message to the observer's queue. Each flag is read and
 * written only while holding observer.port, so start and end handling for one observer run one at
 * a time.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.app.ApplicationException;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoConferenceEndEv;
import com.cisco.jtapi.extensions.CiscoConferenceStartEv;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoTransferEndEv;
import com.cisco.jtapi.extensions.CiscoTransferStartEv;
import com.cisco.log.LogLevels;
import com.cisco.session.IncompatibleSessionException;
import com.cisco.session.Session;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;

import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.events.CallEv;

/**
 * Stores only the observer whose state is updated and the event to handle; all work happens in
 * run.
 */
class CallEventTask implements Runnable{
	private final CallEv callEv;
	private final Port.InCallObserverImpl observer;
	
	CallEventTask(Port.InCallObserverImpl observer, CallEv callEv) {
		this.observer = observer;
		this.callEv = callEv;
	}

	/**
	 * Any event ID other than the four handled here does nothing. The end branches read the final
	 * call before taking the port lock; every observer update happens under it.
	 */
	public void run() {
		if(callEv.getID() == 604){ //conference start
            if (jtapiLog.isEnabled(LogLevels.DEBUG))
            {
                jtapiLog.debug().append(observer.getIDs())
                        .append(", got ConferenceStart event BEFORE port.this").flush();
            }
            //ensure event will be handled before or after conferenceEnd
            synchronized (observer.port){
	            // The flag set in this block is read by the ConferenceEnd branch, which takes the
	            // same port monitor.
	            CiscoConferenceStartEv cfrStartEv = (CiscoConferenceStartEv) callEv;
	            CiscoCall finalCall = (CiscoCall) cfrStartEv.getFinalCall();
	            // A null final call still sets the flag, so a later ConferenceEnd goes ahead with
	            // the migration.
	            if(finalCall != null){
		            CiscoCallID finalCallID = finalCall.getCallID();
			        // This compares the CallID objects with ==. When the final call is already the
			        // observer's call, the flag is left as it was, so a following ConferenceEnd
			        // does nothing unless it was set earlier.
			        if(observer.ciscoCall.getCallID() == finalCallID){ //check remote callId
			        	if (jtapiLog.isEnabled(LogLevels.DEBUG)){
			        		jtapiLog.debug().append(observer.getIDs())
			                     .append(", got ConferenceStart event, and final call ")
			                     .append(finalCallID)
			                     .append(" is the same as the consult call")
			                     .flush();
			        	}
			        }else{
				        // Arms the ConferenceEnd branch, which resets this flag to false before
				        // doing any other work.
				        observer.conferenceStart = true;
				        if (jtapiLog.isEnabled(LogLevels.DEBUG))
			            {
			                jtapiLog.debug().append(observer.getIDs())
			                        .append(", got ConferenceStart event, final call MediaId: ")
			                        .append(finalCallID)
			                        .append(", conferenceStart is set to ")
			                        .append(observer.conferenceStart)
			                        .flush();
			            }
			        }           
	            }else{
	            	observer.conferenceStart = true;
	                if (jtapiLog.isEnabled(LogLevels.DEBUG))
	                {
	                    jtapiLog.debug().append(observer.getIDs())
	                            .append(", got ConferenceStart event with null final call")
	                            .append(", conferenceStart is set to ")
	                            .append(observer.conferenceStart)
	                            .flush();
	                }	                
	            }	
            }
		}else if(callEv.getID() == 605){ //conference end
			CiscoConferenceEndEv confEndEv = (CiscoConferenceEndEv) callEv;
			CiscoCall finalCall = (CiscoCall) confEndEv.getFinalCall();
			// The end event is expected to carry a non-null final call, because its ID is read
			// here without a check.
			CiscoCallID finalCallID = finalCall.getCallID();
			synchronized (observer.port){
	            if (jtapiLog.isEnabled(LogLevels.DEBUG))
	            {
	                jtapiLog.debug().append(observer.getIDs())
	                        .append(", got ConferenceEnd event, final CallId: ")
	                        .append(finalCallID)
	                        .append(", conferenceStart: ")
	                        .append(observer.conferenceStart)
	                        .flush();
	            }				
				// Without an armed flag nothing happens. Clearing the flag first means a second
				// ConferenceEnd for the same conference is ignored.
				if(observer.conferenceStart){
				    observer.conferenceStart = false;
				    try{
					    // Passes the last entry of the call's sessionMapIDs, together with the
					    // final call's ID, to Session.cleanSessions; sessionMapIDs must be
					    // non-empty or the index is -1. The boolean result is only logged.
					    boolean retVal = Session.cleanSessions(observer.call.sessionMapIDs[observer.call.sessionMapIDs.length-1], finalCallID);
					            
					    if (jtapiLog.isEnabled(LogLevels.DEBUG))
					    {
					        jtapiLog.debug().append(observer.getIDs())
					                .append(", cleanSessions(")
					                .append(observer.call.sessionMapIDs[observer.call.sessionMapIDs.length-1])
					                .append(", ")
					                .append(finalCallID)
					                .append(") returns ")
					                .append(retVal)
					                .flush();
					    }
				    }catch (IncompatibleSessionException e){
				        // When cleanSessions throws, mappings are cleared one at a time from the
				        // start of sessionMapIDs, stopping at the first entry equal to the final
				        // call ID. For example, [A, B, F] with final call F clears A and B and
				        // keeps F. If no entry matches, every entry is cleared.
				        jtapiLog.log("CLEAN_SESSION_MAP_FAIL", new Object[] {observer.getIDs(), 
				                                                   observer.call.sessionMapIDs[observer.call.sessionMapIDs.length-1],
				                                                   finalCallID, e});
				        //clear the mappings up to the final call's one
				        for (int k=0; k<observer.call.sessionMapIDs.length && !finalCallID.equals(observer.call.sessionMapIDs[k]); k++)
				        {
				            Session.clearMapping(observer.call.sessionMapIDs[k]);
				        }
				    }
				    // Any exception in this block is logged as UNABLE_ADD_CALL_OBSERVER and fails
				    // the observer with an ApplicationException. No ended message is posted in
				    // that case.
				    try
			        {
			        	//Add a call observer to the final call
			            if (jtapiLog.isEnabled(LogLevels.DEBUG))
			            {
			                jtapiLog.debug().append(observer.getIDs())
			                        .append(", Attaching observer to final call: ")
			                        .append(finalCallID)
			                        .flush();
			            }
		                ((Call)finalCall).addObserver(observer);
		                //Remove old CallObserver
		                ((Call)observer.ciscoCall).removeObserver(observer);
		                // The observer is added to the final call before it is removed from the
		                // old one. setCiscoCall then points it at the final call, so later ID
		                // comparisons use the new call.
		                observer.setCiscoCall(finalCall);
		                //Time to check connection
		                CiscoConnection finalConn = null;
		                // The loop stops at the first connection whose address name equals the
		                // port's snum. If that match is not a CiscoConnection, finalConn stays
		                // null.
		                Connection [] conns = ((Call)finalCall).getConnections();
		                if(conns != null){
		                    for(int j=0;j<conns.length;j++){
		                        if((observer.port.snum).equals(conns[j].getAddress().getName())){
		                            if (conns[j] instanceof CiscoConnection) 
		                                finalConn = (CiscoConnection)conns[j];
		                            break;
		                        }
		                    }
		                }

		                // If the port has no connection on the final call, the observer fails with
		                // reason 7. The return leaves run and releases the port lock without
		                // posting a message.
		                if (finalConn == null){
		                    jtapiLog.log("NO_CONNECTION", new Object[] {observer.getIDs(), "CONFERENCE_END"});
		                    observer.failed(7);
		                    return;
		                }

		                // Chooses the terminal connection whose terminal's first address name
		                // equals the port's snum.
		                TerminalConnection [] termConns = ((Connection)finalConn).getTerminalConnections();
		                TerminalConnection finalTermConn = null;
		                if(termConns != null){
		                    for(int k=0;k<termConns.length;k++){
		                        Terminal tempTerm = termConns[k].getTerminal();
		                        if((observer.port.snum).equals( tempTerm.getAddresses()[0].getName())){
		                            finalTermConn = termConns[k];
		                            break;
		                        }
		                    }
		                }
		                // The cached terminal connection, terminal and connection are all replaced
		                // before the ended message is posted.
		                if(finalTermConn != null){
		                    Terminal termFinal = finalTermConn.getTerminal();
		                    observer.termConnObject = finalTermConn;
		                    observer.termObject = termFinal;
		                    observer.connectionObject = finalTermConn.getConnection();
		                    if (jtapiLog.isEnabled(LogLevels.DEBUG))
		                    {
		                        jtapiLog.debug().append(observer.getIDs())
		                                .append(", set terminal connections on term: ")
		                                .append(termFinal.getName()).flush();
		                    }
		                            
		                    // Posted only when both lookups succeed; every other path calls failed
		                    // instead.
		                    observer.msgq.post(new CallMessageConferenceEnded(observer.call));
		                    
		                } else{                    
		                    jtapiLog.log("NO_TERMINAL_CONNECTION",new Object []{observer.getIDs(), "CONFERENCE_END"});
		                    observer.failed(7);
		                }           
			        }
			        catch (Exception e)
			        {
			            jtapiLog.log("UNABLE_ADD_CALL_OBSERVER",new Object [] {observer.getIDs(), "CONFERENCE_END", e});
			            observer.failed(new ApplicationException(observer.getIDs()+"CONFERENCE_END", e));
			        }
	            }
			}
		}else if (callEv.getID() == 601){ //transfer start
            synchronized (observer.port){    
	            // Follows the same rules as the ConferenceStart branch, using transferStart in
	            // place of conferenceStart.
	            CiscoTransferStartEv trStartEv = (CiscoTransferStartEv) callEv;
	            CiscoCall finalCall = (CiscoCall) trStartEv.getFinalCall();
	             if(finalCall != null){
	             	CiscoCallID finalCallID =   finalCall.getCallID();
	            	// Same == comparison of CallID objects: when the final call is the current
	            	// call, transferStart is left unchanged.
	            	if(observer.ciscoCall.getCallID() == finalCallID){ //check remote callId
	             		if (jtapiLog.isEnabled(LogLevels.DEBUG)){
	            			jtapiLog.debug().append(observer.getIDs())
	                             .append(", got TransferStart event, and final call ")
	                             .append(finalCallID)
	                             .append(" is the same as the consult call")
	                             .flush();
	            		}
	            	}else{
			             observer.transferStart = true;
			             if (jtapiLog.isEnabled(LogLevels.DEBUG)){
			                 jtapiLog.debug().append(observer.getIDs())
			                         .append(", got TransferStart event, final call MediaId: ")
			                         .append(finalCallID)
			                         .append(", transferStart is set to ")
			                         .append(observer.transferStart)
			                         .flush();
			            }
	            	}          
	             }else{
	            	// A null final call still arms the TransferEnd branch.
	            	observer.transferStart = true;
	                if (jtapiLog.isEnabled(LogLevels.DEBUG)){
	                    jtapiLog.debug().append(observer.getIDs())
	                            .append(", got TransferStart event with null final call")
	                            .append(", transferStart is set to ")
	                            .append(observer.transferStart)
	                            .flush();
	                }	                
	            }
            }
		}else if (callEv.getID() == 602){ //transfer end
			CiscoTransferEndEv trEndEv = (CiscoTransferEndEv) callEv;
			CiscoCall finalCall = (CiscoCall) trEndEv.getFinalCall();
			// As in ConferenceEnd, the final call is dereferenced at once, so the event must carry
			// one.
			CiscoCallID finalCallID = finalCall.getCallID();
            synchronized (observer.port){
	            if (jtapiLog.isEnabled(LogLevels.DEBUG)){
	                jtapiLog.debug().append(observer.getIDs())
	                        .append(", got TransferEnd event, final call MediaId: ")
	                        .append(finalCallID)
	                        .append(", transferStart: ")
	                        .append(observer.transferStart)
	                        .flush();
	            }				
				// Clearing the flag before any other work makes a duplicate TransferEnd a no-op.
				if(observer.transferStart){
				    observer.transferStart = false;
				    try{
					    // Same session cleanup as ConferenceEnd, keyed on the last sessionMapIDs
					    // entry and the final call ID.
					    boolean retVal = Session.cleanSessions(observer.call.sessionMapIDs[observer.call.sessionMapIDs.length-1], finalCallID);
					            
					    if (jtapiLog.isEnabled(LogLevels.DEBUG))
					    {
					        jtapiLog.debug().append(observer.getIDs())
					                .append(", cleanSessions(")
					                .append(observer.call.sessionMapIDs[observer.call.sessionMapIDs.length-1])
					                .append(", ")
					                .append(finalCallID)
					                .append(") returns ")
					                .append(retVal)
					                .flush();
					    }
				    }catch (IncompatibleSessionException e){
				        jtapiLog.log("CLEAN_SESSION_MAP_FAIL", new Object[] {observer.getIDs(), 
				                                                   observer.call.sessionMapIDs[observer.call.sessionMapIDs.length-1],
				                                                   finalCallID, e});
				        //clear the mappings up to the final call's one
				        for (int k=0; k<observer.call.sessionMapIDs.length && !finalCallID.equals(observer.call.sessionMapIDs[k]); k++)
				        {
				            // Clears entries from the start of sessionMapIDs up to, but not
				            // including, the first entry equal to the final call ID.
				            Session.clearMapping(observer.call.sessionMapIDs[k]);
				        }
				    }

					try {
						//Add a call observer to the final call
						if (jtapiLog.isEnabled(LogLevels.DEBUG)){
							jtapiLog.debug().append(observer.getIDs())
							.append(", Attaching observer to final call: ")
							.append(finalCallID)
							.flush();
						}
						((Call) finalCall).addObserver(observer);
		                //Remove old CallObserver
		                ((Call)observer.ciscoCall).removeObserver(observer);
		                // Unlike the conference path, a transfer also refreshes the call's calling
		                // number, after the observer has been pointed at the final call.
		                observer.setCiscoCall(finalCall);
		                observer.call.updateCallingNumber();
		                //Time to check connection
		                CiscoConnection finalConn = null;
		                Connection [] conns = ((Call)finalCall).getConnections();
		                if(conns != null){
		                    for(int j=0;j<conns.length;j++){
		                        // The first connection whose address matches the port's snum ends
		                        // the search, whether or not it is a CiscoConnection.
		                        if((observer.port.snum).equals(conns[j].getAddress().getName())){
		                            if (conns[j] instanceof CiscoConnection) 
		                                finalConn = (CiscoConnection)conns[j];
		                            break;
		                        }
		                    }
		                }

		                // Fails with reason 7 and returns, so neither the cached connection
		                // objects nor the queue are touched.
		                if (finalConn == null){
		                    jtapiLog.log("NO_CONNECTION", new Object[] {observer.getIDs(), "TRANSFER_END"});
		                    observer.failed(7);
		                    return;
		                }

		                TerminalConnection [] termConns = ((Connection)finalConn).getTerminalConnections();
		                TerminalConnection finalTermConn = null;
		                if(termConns != null){
		                    for(int k=0;k<termConns.length;k++){
		                        Terminal tempTerm = termConns[k].getTerminal();
		                        if((observer.port.snum).equals( tempTerm.getAddresses()[0].getName())){
		                            finalTermConn = termConns[k];
		                            break;
		                        }
		                    }
		                }
		                if(finalTermConn != null){
		                    Terminal termFinal = finalTermConn.getTerminal();
		                    observer.termConnObject = finalTermConn;
		                    observer.termObject = termFinal;
		                    observer.connectionObject = finalTermConn.getConnection();
		                    if (jtapiLog.isEnabled(LogLevels.DEBUG))
		                    {
		                        jtapiLog.debug().append(observer.getIDs())
		                                .append(", set terminal connections on term: ")
		                                .append(termFinal.getName()).flush();
		                    }
		                            
		                    // Posted only after the cached connection objects have been switched
		                    // to the final call.
		                    observer.msgq.post(new CallMessageTransferEnded(observer.call));
		                    
		                } else{                    
		                    jtapiLog.log("NO_TERMINAL_CONNECTION",new Object []{observer.getIDs(), "TRANSFER_END"});
		                    observer.failed(7);
		                }           						
					}
					catch (Exception e) {
						jtapiLog.log("UNABLE_ADD_CALL_OBSERVER",new Object [] {observer.getIDs(), "TRANSFER_END", e});
						observer.failed(new ApplicationException(observer.getIDs()+"TRANSFER_END", e));
					}
	            }
            }		
		}
	}
}
