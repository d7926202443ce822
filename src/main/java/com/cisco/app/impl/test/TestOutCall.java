/*
 * Handles one inbound contact and then places one outbound call. The task checks that the trigger
 * carries a contact and gets the contact's control and dialog channels. It accepts the caller,
 * collects digits through a digit-string dialog and stores them in the static outDestNum, then
 * terminates the inbound call. After that it creates an outbound contact from the configured
 * groups, calls outDestNum, and terminates that call. The outbound step runs only after the
 * inbound step either finishes or ends on ContactInactiveException, so it uses whatever number
 * that step left behind.
 */
package com.cisco.app.impl.test;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;

public class TestOutCall extends ApplicationImpl {

    /**
     * Group id passed to Group.getGroup to find the call control group for the outbound contact;
     * it is static and not final, so it is shared by every task.
     */
    static int outControlGroupId = 1;

    /**
     * Group id used to find the dialog group that the outbound contact is created with.
     */
    static int outDialogGroupId = 1;

    /**
     * Outbound destination shared by all runs; a non-empty digit entry overwrites it and the new
     * value stays for later calls, so the default "1003" applies only until someone enters digits.
     */
    static String outDestNum = "1003";
    
    /**
     * Returns an anonymous task that captures the final trigger; all the call handling runs in its
     * execute method.
     */
    protected WFTask createTask(final ApplicationTrigger trigger) throws WFException {
        return new WFAbstractAppTask() {
            public void execute() throws WFRuntimeException {
                log.debug("---------------------------------");                
                log.debug("---->TestOutCall: Executing. ----");
                log.debug("---------------------------------");
                
                /*
                 * Validate trigger.
                 */
                if (!(trigger instanceof ContactApplicationTrigger)) {
                    // The exception is created so the log entry has a cause, and then it is
                    // wrapped in the thrown WFRuntimeException.
                    Exception e = new IllegalArgumentException("invalid trigger: " + trigger);
                    log.log("INVALID_TRIGGER_TYPE", new Object[] {
                        TestOutCall.this.getName(),
                        trigger.getClass(),
                        ContactApplicationTrigger.class,
                        e
                    });
                    throw new WFRuntimeException("must be triggered by a contact", e);
                }
                
                /*
                 * Retrieve contact and its control and dialog channels.
                 */
                ContactApplicationTrigger contTrigger = (ContactApplicationTrigger)trigger;
                Contact contact = contTrigger.getContact();
                // Either channel lookup may return null; the checks below decide whether that is
                // an error or a caller who has already gone.
                ContactControlChannel control = (ContactControlChannel)contact.getChannel(ContactControlChannel.class);
                DialogChannel dialog = (DialogChannel)contact.getChannel(DialogChannel.class);
                try {
                	// The dialog channel object is being referenced here.
                    // Playing the initial prompt, getting the digits and disconnecting the call				
                	if (control == null) {
                		// A missing channel on an inactive contact is treated as a hang-up:
                		// execute returns quietly, which also skips the outbound call.
                		if (contact.isActive()) {
	                        Exception e = new NullPointerException("invalid null contact control channel");
	                        log.log("MISSING_CHANNEL", new Object[] {
	                            ContactControlChannel.class, 
	                            new Integer(contact.getId()),
	                            contact.getImplId(),
	                            contact.getContactClass(),
	                            contact.getType(),
	                            e
	                        });
	                        throw new WFRuntimeException("contact has no control channel", e);
                		}
                		else
                			return;
                    }
                	
                    if (dialog == null) {
                    	if(contact.isActive()) {
	                        Exception e = new NullPointerException("invalid null dialog channel");
	                        log.log("MISSING_CHANNEL", new Object[] {
	                            DialogChannel.class,
	                            new Integer(contact.getId()),
	                            contact.getImplId(),
	                            contact.getContactClass(),
	                            contact.getType(),
	                            e
	                        });
	                        // The control channel exists here, so the contact is rejected before
	                        // the failure is raised rather than left pending.
	                        control.reject();
	                        throw new WFRuntimeException("contact has no dialog channel", e);
                    	}
                    	else
                    		return;
                    }

                    // The dialog is configured before the contact is accepted, so a failure in
                    // dialog setup leaves the call unanswered.
                    DialogObject dialogObj = createSimpleDigitStringDialog(dialog);
        
                	log.debug("---->TestOutCall: Accepting incoming contact.");
                    // Answers the inbound contact with a timeout argument of 5000.
                    control.accept(5000);
                    // Marks the contact's context as handled once it has been accepted.
                    contact.getContext().setHandled();
                    log.debug("---->TestOutCall: invoking SimpleDigitStringDialog to get dest for out call.");
                    // Blocks while the prompt plays and digits are collected; a hang-up here
                    // surfaces as ContactInactiveException and skips the terminate below.
                    DialogObject.Result result = dialogObj.invoke();
                    String digits = ((SimpleDigitStringDialog.Result)result).getDigits();
                    // An empty result keeps the previous number; for example, a first run where
                    // the caller enters nothing still dials "1003".
                    if(digits.length() != 0)
                    	outDestNum = digits;
                    log.debug("---->TestOutCall: Got DTMF digits: " + outDestNum + ".");
                    
                    log.debug("---->TestOutCall: Terminating incoming contact.");
                    control.terminate();                    
                }
                catch (InterruptedException e) {
                    // Rethrowing ends execute, so an interrupted dialog never reaches the outbound
                    // call.
                    throw new ApplicationInterruptedException("play dialog object interrupted", e);
                }
                catch (ContactInactiveException e) {
                	// The exception is swallowed so that the outbound call is still attempted with
                	// the current outDestNum.
                	log.debug("---->TestOutCall: ContactInactiveException. Caller hung up.");
                	// ignore since contact is inactive.
                }  
             		
            	
            	// Lets create an outbound contact as well
            	try {
            		log.debug("---->TestOutCall: Getting outbound groups.");
            		Group outControlGroup = null;
	            	  // The first initializer also assigns outControlGroup, so the group that
	            	  // creates the contact is the same one listed first in outGroups.
	            	  Group[] outGroups = new Group[] {
	            		outControlGroup = Group.getGroup(CallControlChannel.class, outControlGroupId),
	            		Group.getGroup(DialogChannel.class, outDialogGroupId)
            		};
              	  	
	            	log.debug("---->TestOutCall: Creating an outbound contact.");
	            	// The call control group is cast to ContactControlGroup and creates a contact
	            	// bound to both groups, with a timeout argument of 5000.
	            	Contact outContact = ((ContactControlGroup)outControlGroup).createContact(outGroups, 5000);
	            	
	            	CallControlChannel outControl = (CallControlChannel)outContact.getChannel(CallControlChannel.class);
	            	log.debug("---->TestOutCall: Accepting outbound contact.");
	            	// Passing the destination to accept places the outbound call to outDestNum.
	            	outControl.accept(outDestNum, 5000);	   
	            	log.debug("---->TestOutCall: Terminating outbound contact.");
	        		outControl.terminate(); 
            	}
            	catch (InterruptedException e) {
            		// An interruption here is only logged; execute then goes on to print the end
            		// banner and returns normally.
            		log.debug("---->TestOutCall: ", e);
				}
                 
                log.debug("-----------------------------------------");
                log.debug("---->TestOutCall: End of Application. ---");
                log.debug("-----------------------------------------");
                
            }

          
            
            /**
             * Creates a simple digit string dialog object to play an initial prompt and retry
             * if the caller does not enter any DTMF digits.
             *
             * @param dialog the dialog channel
             *
             */
            DialogObject createSimpleDigitStringDialog(DialogChannel dialog)
                throws ApplicationException {
                log.debug("------------------->TestOutCall: create SimpleDigitString Dialog.");
                // Asks the dialog channel to build the dialog by class, and the result is cast to
                // the concrete digit-string type.
                SimpleDigitStringDialog digitStrDialog = (SimpleDigitStringDialog)dialog.create(SimpleDigitStringDialog.class);
                log.debug("------------------->TestOutCall: created Dialog " + digitStrDialog);
                
                Playable prompt = new UserPrompt("AAEnterExtn.wav");
                digitStrDialog.setInitialPrompt(prompt);
                // Up to 6 digits are accepted, '#' ends entry, '*' cancels, 3 errors are allowed,
                // and both the first-digit and between-digit timeouts are 5000; digits are cleared
                // on each retry.
                digitStrDialog.setClearDigitsOnRetry(true);
                digitStrDialog.setMaxDigits(6);
                digitStrDialog.setTerminatingKey('#');
                digitStrDialog.setCancelKey('*');
                digitStrDialog.setMaxErrors(3);
                digitStrDialog.setInitialTimeout(5000);
                digitStrDialog.setInterdigitTimeout(5000);
                
                /*
                 * Allow dialog to be interrupted.
                 */
                ((DialogObject)digitStrDialog).setInterruptible(true);
                
                return digitStrDialog;
            }
        };
    }

    /**
     * No default task is provided, and callers get null.
     */
    protected WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
        return null;
    }

}
