package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.prompt.Playable;

/**
 * An exchange with the caller on a dialog channel (play, collect digits, recognize, record);
 * {@link #invoke} runs it and returns its result, which can be played back.
 */
public interface DialogObject {
    /** The outcome of a dialog object. */
    interface Result extends Playable {
        /**
         * Links the result back to the dialog object that produced it.
         */
        DialogObject getDialogObject();
    }

    /** The caller did not answer in time. */
    interface Timeout extends Result {
    }

    /** The caller made too many errors. */
    interface MaxErrorsReached extends Result {
    }

    /** The caller asked for the operator. */
    interface OperatorRequested extends Result {
    }

    /**
     * Timeout, MaxErrorsReached and OperatorRequested are Result subtypes, so those outcomes are
     * returned rather than thrown.
     */
    Result invoke() throws ApplicationException, InterruptedException;

    void setInterruptible(boolean interruptible);

    boolean isInterruptible();

    /** Tells whether a prompt that cannot be played is skipped rather than failing. */
    void setContinueOnPromptErrors(boolean cont);

    boolean continueOnPromptErrors();
}
