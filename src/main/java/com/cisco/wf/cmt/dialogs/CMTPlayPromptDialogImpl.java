package com.cisco.wf.cmt.dialogs;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DialogPromptQueue;
import com.cisco.wf.dialog.MediaManager;

/**
 * The Play Prompt dialog of a media dialog channel: the prompt is queued on the channel's media
 * manager and played to the caller, waiting for its end when synchronous. With barge-in a digit
 * the caller presses stops the prompt; the digit stays in the channel's buffer.
 */
public class CMTPlayPromptDialogImpl extends DialogObjectImpl implements PlayPromptDialog {

    private boolean synchronous = true;

    /**
     * Written by the thread running the dialog and read when a digit arrives, hence volatile.
     */
    private volatile boolean playing = false;

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public Object run() throws ApplicationException {
        MediaManager mm = getMediaManager();
        if (getFlushBufferedDigits()) {
            clearDtmfBuffer();
        }
        resetAll();
        Playable prompt = getPrompt();
        DialogPromptQueue queue = mm.getPromptQueue();
        queue.setContinueOnPromptErrors(continueOnPromptErrors());
        try {
            if (prompt != null) {
                prompt.appendTo(queue, mm.getPromptContext());
            }
        } catch (PromptException e) {
            // Cleared so that a partly queued prompt is not played later.
            queue.clear();
            throw new ChannelExecutionException("unable to queue the prompt " + prompt, e);
        }
        // a digit pressed before the prompt starts already interrupts it
        if (getBargeIn() && hasDtmfDigits()) {
            queue.clear();
            return new Result(this);
        }
        // A barge-in digit stops play only while this flag is set. The finally clears it even when
        // playing fails.
        playing = true;
        try {
            mm.playPromptQueue(true, isSynchronous());
        } finally {
            playing = false;
        }
        isAborted();
        return new Result(this);
    }

    public void interrupt(ApplicationInterruption interruption) {
        if (isInterruptible()) {
            // The interruption goes to the DTMF buffer first, then the prompt is stopped.
            getChannel().getDtmfBuffer().handleApplicationException(interruption);
            stopPlay();
        }
    }

    public boolean receiveDTMF(String digits) {
        if (getBargeIn() && playing) {
            stopPlay();
        }
        // Always true: the digit is accepted whether or not it stops the prompt.
        return true;
    }

    private void stopPlay() {
        try {
            getMediaManager().stopPlay();
        } catch (ApplicationException e) {
            // no media manager: nothing plays
        }
    }

    /** The prompt was played (or stopped by the caller). */
    public static class Result extends DialogObjectImpl.Result {
        public Result(CMTPlayPromptDialogImpl dialog) {
            super(dialog);
        }
    }
}
