/*
 * Runs a prompt treatment: each task created for a contact trigger accepts the contact, plays one
 * fixed Playable to it and then terminates it. The prompt is set once at construction and shared
 * by all tasks, so a subclass such as RingNoAnswer only supplies a prompt. A trigger that is not a
 * contact trigger is logged and rejected. A missing channel ends the task quietly if the contact
 * is no longer active; otherwise it is logged and rejected.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.prompt.Playable;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;

public class TreatmentApplication
    extends ApplicationImpl
{
    /**
     * Prompt played by every task of this application; it is never reassigned after construction.
     */
    final Playable treatment;

    /**
     * Always throws, so subclasses must chain to the Playable constructor.
     */
    protected TreatmentApplication() {
        throw new IllegalStateException("invalid constructor");
    }

    public TreatmentApplication(Playable treatment) {
        this.treatment = treatment;
    }

    /**
     * This application reads no configuration.
     */
    protected void initCfg()
        throws ApplicationException
    {
    }

    /**
     * Each call returns a new task that captures the trigger; the trigger and channel checks run
     * when that task executes, not here.
     */
    protected WFTask createTask(final ApplicationTrigger trigger)
        throws WFException
    {
        return new WFAbstractAppTask() {
            public void execute()
                throws WFRuntimeException
            {
                if (!(trigger instanceof ContactApplicationTrigger)) {
                    Exception e =
                         new IllegalArgumentException("invalid trigger: " +
                                                      trigger);
                    log.log(INVALID_TRIGGER_TYPE,
                            new Object[] {TreatmentApplication.this.getName(),
                                          trigger.getClass(),
                                          ContactApplicationTrigger.class,
                                          e});
                    throw new WFRuntimeException("must be triggered by a contact",
                                                 e);
                }
                Contact c =
                    ((ContactApplicationTrigger)trigger).getContact();
                ContactControlChannel control =
                    (ContactControlChannel)c.getChannel(ContactControlChannel.class);
                try {
                    // With no control channel, an inactive contact ends the task normally with no
                    // log entry; only an active contact is treated as an error.
                    if (control == null) {
                        if (!c.isActive())
                            return;
                        Exception e =
                             new NullPointerException("invalid null contact control channel");
                        log.log(MISSING_CHANNEL,
                                new Object[] {ContactControlChannel.class,
                                              new Integer(c.getId()),
                                              c.getImplId(),
                                              c.getContactClass(),
                                              c.getType(), e});
                        throw new WFRuntimeException("contact has no dialog channel",
                                                     e);
                    }
                    // The contact is accepted before the dialog channel is looked up and before
                    // any prompt is played.
                    control.accept();
                    DialogChannel dialog =
                        (DialogChannel)c.getChannel(DialogChannel.class);
                    if (dialog == null) {
                        if (!c.isActive())
                            return;
                        Exception e =
                             new NullPointerException("invalid null dialog channel");
                        log.log(MISSING_CHANNEL,
                                new Object[] {DialogChannel.class,
                                              new Integer(c.getId()),
                                              c.getImplId(),
                                              c.getContactClass(),
                                              c.getType(), e});
                        throw new WFRuntimeException("contact has no dialog channel",
                                                     e);
                    }
                    PlayPromptDialog play =
                        (PlayPromptDialog)dialog.create(PlayPromptDialog.class);
                    // The contact's context is marked handled before playback starts.
                    c.getContext().setHandled();
                    play.setPrompt(treatment);
                    // Synchronous play makes invoke block until the prompt finishes, so terminate
                    // runs only afterwards; the prompt is also set not to be interruptible.
                    play.setSynchronous(true);
                    play.setInterruptible(false);
                    play.invoke();
                    control.terminate();
                } catch (InterruptedException e) {
                    // An interrupted playback is rethrown wrapped in an
                    // ApplicationInterruptedException.
                    throw new ApplicationInterruptedException("play dialog object interrupted",
                                                              e);
                } catch (ContactInactiveException e) {
                    // swallow it here
                    return;
                }
            }
        };
    }

    /**
     * No default task: this always returns null.
     */
    protected WFTask createDefaultTask(ApplicationTrigger trigger)
        throws WFException
    {
        return null;
    }

    /**
     * Returns zero for every contact.
     */
    protected long getContactTimeout() {
        return 0;
    }
}
