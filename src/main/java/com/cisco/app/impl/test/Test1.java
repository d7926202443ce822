/*
 * Defines an application whose task, run on a contact trigger, answers the contact and then ends
 * it at once. createTask returns an anonymous workflow task that checks the trigger is a
 * ContactApplicationTrigger, fetches the contact's control channel, and then calls accept followed
 * by terminate. createDefaultTask supplies no task.
 */
package com.cisco.app.impl.test;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;

//* Test */
//*****************************************************************
public class Test1 extends ApplicationImpl {

	//* protected WFTask createTask(ApplicationTrigger) throws WFException
	//*****************************************************************
	//* creates a new workflow task to execute on the specified application trigger.
	protected WFTask createTask(final ApplicationTrigger trigger) throws WFException {
		return new WFAbstractAppTask() {
			public void execute() throws WFRuntimeException {
				log.debug("---->Test1: Executing.");

				// Any other trigger kind has no contact to work on, so the mismatch is logged with
				// the application name and both trigger classes before the task fails with a
				// WFRuntimeException.
				if (!(trigger instanceof ContactApplicationTrigger)) {
					Exception e = new IllegalArgumentException("invalid trigger: " + trigger);
					log.log("INVALID_TRIGGER_TYPE", new Object[] { Test1.this.getName(), trigger.getClass(), ContactApplicationTrigger.class, e });
					throw new WFRuntimeException("must be triggered by a contact", e);
				}
				//* get contact control channel */
				Contact contact = ((ContactApplicationTrigger)trigger).getContact();
				ContactControlChannel control = (ContactControlChannel)contact.getChannel(ContactControlChannel.class);

				try {
					// A missing control channel is an error only while the contact is still
					// active; if the contact is already inactive, the task returns without logging
					// anything.
					if (control == null) {
						if (contact.isActive()) {
							Exception e = new NullPointerException("invalid null contact control channel");
							// new Integer boxes the int contact id so it can sit in the Object
							// array of log arguments.
							log.log("MISSING_CHANNEL", new Object[] { ContactControlChannel.class, new Integer(contact.getId()), contact.getImplId(), contact.getContactClass(), contact.getType(), e });
							throw new WFRuntimeException("contact has no dialog channel", e);
						}
						return;
					}
						
					log.debug("---->Test1: Accepting incoming contact.");
					//* accept the contact */
					control.accept();
					log.debug("---->Test1: Terminating incoming call.");
					//* close the contact */
					control.terminate();
				}
				catch (ContactInactiveException e) {
					// A ContactInactiveException from the channel calls is treated as a normal
					// end, and execution falls through to the final debug line.
					log.debug("---->Test1: ContactInactiveException. Caller hung up.");
				}

				log.debug("---->Test1: End of Application.");

			}
		};
	}

	//* protected WFTask createDefaultTask(ApplicationTrigger) throws WFException
	//*****************************************************************
	//* creates a default workflow task to execute on the specified application trigger.
	protected WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
		// No default task is built; null is returned whatever the trigger is.
		return null;
	}
	
}
