/*
 * Defines an application whose task answers a contact, runs a digit-collection menu on its dialog
 * channel and then ends the contact. createTask returns an anonymous workflow task. Its execute
 * method validates the trigger and accepts the contact through its control channel. It then marks
 * the contact context handled, obtains the DialogChannel, builds a SimpleDigitStringDialog with
 * createSimpleDigitStringDialog, invokes it and terminates the contact.
 */
package com.cisco.app.impl.test;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.dialog.RecordingDialog;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.dialog.UserDialog;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;

//* AAMainMenu */
//*****************************************************************
public class Test2 extends ApplicationImpl {

	//* protected WFTask createTask(ApplicationTrigger) throws WFException
	//*****************************************************************
	//* creates a new workflow task to execute on the specified application trigger.
	protected WFTask createTask(final ApplicationTrigger trigger) throws WFException {
		return new WFAbstractAppTask() {
			public void execute() throws WFRuntimeException {

				// Non-contact triggers are rejected: the mismatch is logged with this
				// application's name and the expected trigger class, and then the task fails with
				// a WFRuntimeException.
				if (!(trigger instanceof ContactApplicationTrigger)) {
					Exception e = new IllegalArgumentException("invalid trigger: " + trigger);
					log.log("INVALID_TRIGGER_TYPE", new Object[] { Test2.this.getName(), trigger.getClass(), ContactApplicationTrigger.class, e });
					throw new WFRuntimeException("must be triggered by a contact", e);
				}
				//* get contact control channel */
				Contact contact = ((ContactApplicationTrigger)trigger).getContact();
				ContactControlChannel control = (ContactControlChannel)contact.getChannel(ContactControlChannel.class);

				try {
					// With no control channel, an active contact is an error that is logged and
					// thrown, while an inactive one ends the task quietly.
					if (control == null) {
						if (contact.isActive()) {
							Exception e = new NullPointerException("invalid null contact control channel");
							log.log("MISSING_CHANNEL", new Object[] { ContactControlChannel.class, new Integer(contact.getId()), contact.getImplId(), contact.getContactClass(), contact.getType(), e });
							throw new WFRuntimeException("contact has no dialog channel", e);
						}
						return;
					}
					
					log.debug("------------------->Test2: Accepting incoming contact.");
					//* accept the contact */
					control.accept();
					// The context is marked handled only after accept returns, so a contact that
					// goes inactive during accept is never flagged as handled.
					contact.getContext().setHandled();
					log.debug("------------------->Test2: Get Dialog channel.");
					DialogChannel channel = (DialogChannel)contact.getChannel(DialogChannel.class);
					log.debug("------------------->Test2: Get Dialog channel "+channel);
					// The dialog channel gets the same null handling as the control channel, but
					// the contact has already been accepted here, and a throw or return on this
					// path leaves terminate uncalled.
					if (channel == null) {
						if (contact.isActive()) {
							Exception e = new NullPointerException("invalid null dialog channel");
							log.log("MISSING_CHANNEL", new Object[] { DialogChannel.class, new Integer(contact.getId()), contact.getImplId(), contact.getContactClass(), contact.getType(), e });
							throw new WFRuntimeException("contact has no dialog channel", e);
						}
						return;
					}
					//* create dialog */
					DialogObject dialog = createSimpleDigitStringDialog(channel);

					//* invoke dialog */
					log.debug("------------------->Test2: invokeDialog.");
					// Runs the dialog with the settings applied by the builder; the result is only
					// logged and never inspected, and the contact is terminated whatever was
					// collected.
					DialogObject.Result result = dialog.invoke();
					log.debug("------------------->Test2: result="+result);
					//* close the contact */
					control.terminate();
					log.debug("------------------->Test2: terminate.");
				}
				catch (InterruptedException e) {
					// An interruption is rethrown as ApplicationInterruptedException with the
					// original exception as its cause; terminate is not reached on this path.
					throw new ApplicationInterruptedException("play dialog object interrupted", e);
				}
				catch (ContactInactiveException e) {
					// An inactive contact ends the task silently; unlike the accept-only test
					// task, nothing is logged here.
					return;
				}

			}
            
			//* DialogObject createPlayPromptDialog(DialogChannel channel) throws ApplicationException
			//*****************************************************************
			DialogObject createPlayPromptDialog(DialogChannel channel) throws ApplicationException {
				log.debug("------------------->Test2: create Play prompt Dialog.");
				PlayPromptDialog dialog = (PlayPromptDialog)channel.create(PlayPromptDialog.class);
				log.debug("------------------->Test2: createDialog "+dialog);
				Playable p=(new SystemPrompt("welcome.wav"));
				dialog.setPrompt(p);
				dialog.setSynchronous(true);
				dialog.setInterruptible(true);
				return dialog;
			}

			//* DialogObject createSimpleDigitStringDialog(DialogChannel channel) throws ApplicationException
			//*****************************************************************
			DialogObject createSimpleDigitStringDialog(DialogChannel channel) throws ApplicationException {
				log.debug("------------------->Test2: create SimpleDigitString Dialog.");
				// The cast assumes create returns an instance of the requested class; if it does
				// not, a ClassCastException escapes and ends the task.
				SimpleDigitStringDialog dialog = (SimpleDigitStringDialog)channel.create(SimpleDigitStringDialog.class);
				log.debug("------------------->Test2: createDialog "+dialog);
				// The menu audio is a UserPrompt built from a file name and is set as the dialog's
				// initial prompt.
				Playable p=(new UserPrompt("AAMainMenu.wav"));
				dialog.setInitialPrompt(p);
				// Sets the collection limits through the dialog's setters: a digit filter string,
				// a maximum of 6 digits and a maximum of 10 errors; the dialog implementation
				// decides how each limit is enforced.
				dialog.setDigitFilter("13579");
				dialog.setMaxDigits(6);
				dialog.setMaxErrors(10);
				// The initial and interdigit timeouts are both 5000, in whatever unit these
				// setters take.
				dialog.setInitialTimeout(5000);
				dialog.setInterdigitTimeout(5000);
				return dialog;
			}

			//* DialogObject createRecordingDialog(DialogChannel channel) throws ApplicationException
			//*****************************************************************
			DialogObject createRecordingDialog(DialogChannel channel) throws ApplicationException {
				log.debug("------------------->Test2: create menu Dialog.");
				RecordingDialog dialog = (RecordingDialog)channel.create(RecordingDialog.class);
				log.debug("------------------->Test2: createDialog "+dialog);
				Playable p=(new SystemPrompt("welcome.wav"));
				Playable beep=(new SystemPrompt("440beep.wav"));
				dialog.setInitialPrompt(p);
				dialog.setInitialPromptPostfix(beep);
				dialog.setErrorPromptPostfix(beep);
		
				return dialog;
			}
            
			//* DialogObject createUserDialog(DialogChannel channel) throws ApplicationException
			//*****************************************************************
			DialogObject createUserDialog(DialogChannel channel) throws ApplicationException {
				log.debug("------------------->Test2: create User Dialog.");
				UserDialog dialog = (UserDialog)channel.create(UserDialog.class);
				log.debug("------------------->Test2: createDialog "+dialog);
				
				dialog.setInitialTimeout(8000);
				dialog.setInterdigitTimeout(6000);
				
				return dialog;
			}
		};
	}


	//* protected WFTask createDefaultTask(ApplicationTrigger) throws WFException
	//*****************************************************************
	//* creates a default workflow task to execute on the specified application trigger.
	protected WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException {
		return null;
	}
	
}
