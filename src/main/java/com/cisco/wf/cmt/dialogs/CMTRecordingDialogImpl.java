package com.cisco.wf.cmt.dialogs;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.RecordingDialog;
import com.cisco.doc.Document;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DialogPromptQueue;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.dialog.MediaManager;
import com.cisco.wf.media.AudioDocumentImpl;

import java.io.IOException;

/**
 * The Recording dialog of a media dialog channel: it plays the initial prompt (with its prefix
 * and postfix) and the tone, then records what the caller says through the media manager's
 * recorder into an audio document, until the terminating key or the recording duration. The
 * cancel key drops the recording and starts again after the error prompt; so does a recording
 * that got no audio within the timeout, after the timeout prompt. Past the maximum of errors the
 * dialog ends with a Timeout or Max Errors result.
 */
public class CMTRecordingDialogImpl extends DialogObjectImpl implements RecordingDialog {

    /**
     * In milliseconds, compared against System.currentTimeMillis; 60000 is one minute.
     */
    private long recordingDuration = 60000;

    private char terminatingKey = '#';

    private char cancelKey = '*';

    private Playable tonePrompt;

    private volatile boolean playing = false;

    public void setTimeout(long timeout) {
        setInitialTimeout(timeout);
    }

    public long getTimeout() {
        return getInitialTimeout();
    }

    public void setRecordingDuration(long duration) {
        recordingDuration = duration;
    }

    public long getRecordingDuration() {
        return recordingDuration;
    }

    public void setTerminatingKey(char key) {
        terminatingKey = key;
    }

    public char getTerminatingKey() {
        return terminatingKey;
    }

    public void setCancelKey(char key) {
        cancelKey = key;
    }

    public char getCancelKey() {
        return cancelKey;
    }

    public void setTonePrompt(Playable prompt) {
        tonePrompt = prompt;
    }

    public Playable getTonePrompt() {
        return tonePrompt;
    }

    public Object run() throws ApplicationException {
        MediaManager mm = getMediaManager();
        if (getFlushBufferedDigits()) {
            clearDtmfBuffer();
        }
        resetAll();
        // Errors are counted afresh on each run.
        m_nErrorCount = 0;
        Playable[] prompts = { getInitialPromptPrefix(), getInitialPrompt(), getInitialPromptPostfix() };
        // Each pass plays the prompts and the tone, then records. Only a cancel or a timeout leads
        // to another pass.
        while (true) {
            play(mm, prompts);
            mm.initRecording();
            AudioDocumentImpl doc;
            try {
                doc = new AudioDocumentImpl();
            } catch (WrongAudioFormatException e) {
                throw new ChannelExecutionException("unable to create the recording", e);
            }
            mm.record(doc);
            boolean cancelled = false;
            boolean timedOut = false;
            try {
                long start = System.currentTimeMillis();
                long end = start + recordingDuration;
                // While no audio has arrived, the wait ends at the timeout. With a duration of
                // 60000 and a timeout of 5000, at 2000 ms the wait is 3000. Once audio arrives, or
                // the timeout has passed, the wait runs to the end of the duration.
                for (long now = start; now < end; now = System.currentTimeMillis()) {
                    // until the caller's audio arrives, wake up at the timeout to look for it
                    long wait = (doc.getSize() == 0 && now < start + getTimeout())
                        ? Math.min(end, start + getTimeout()) - now : end - now;
                    Character c = getDtmfDigit(wait);
                    // A timeout counts only when the wait expired with no audio and the timeout
                    // has passed. Other digits and expiries keep recording until the duration
                    // ends.
                    if (c.charValue() == terminatingKey) {
                        break;
                    } else if (c.charValue() == cancelKey) {
                        cancelled = true;
                        break;
                    } else if (c == DtmfBuffer.TIMEOUT_EXPIRED && doc.getSize() == 0
                               && System.currentTimeMillis() >= start + getTimeout()) {
                        timedOut = true;
                        break;
                    }
                }
            } finally {
                // The recorder is stopped and the document closed even when waiting for a digit
                // throws.
                mm.stopRecorder();
                close(doc);
            }
            // Reaching the duration or pressing the terminating key keeps the recording.
            if (!cancelled && !timedOut) {
                return new Result(this, doc);
            }
            // A cancelled or timed-out recording is deleted before the next attempt.
            doc.getFile().delete();
            // With a maximum of 3 errors, the fourth failure ends the dialog. The result follows
            // the kind of the last failure.
            if (++m_nErrorCount > getMaxErrors()) {
                return timedOut ? (Object) new TimeoutResult(this) : new MaxErrorsResult(this);
            }
            prompts = timedOut
                ? new Playable[] { getTimeoutPromptPrefix(), getTimeoutPrompt(), getTimeoutPromptPostfix() }
                : new Playable[] { getErrorPromptPrefix(), getErrorPrompt(), getErrorPromptPostfix() };
        }
    }

    /** Plays the prompts and then the tone, synchronously; with barge-in a digit stops them. */
    private void play(MediaManager mm, Playable[] prompts) throws ApplicationException {
        DialogPromptQueue queue = mm.getPromptQueue();
        queue.setContinueOnPromptErrors(continueOnPromptErrors());
        // The tone always comes last, after the prefix, the prompt and the postfix. Null entries
        // are skipped.
        Playable[] all = { prompts[0], prompts[1], prompts[2], tonePrompt };
        boolean queued = false;
        try {
            for (int i = 0; i < all.length; i++) {
                if (all[i] != null) {
                    all[i].appendTo(queue, mm.getPromptContext());
                    queued = true;
                }
            }
        } catch (PromptException e) {
            queue.clear();
            throw new ChannelExecutionException("unable to queue the prompts", e);
        }
        // With nothing queued nothing is played, so playback already under way is not aborted.
        if (!queued) {
            return;
        }
        playing = true;
        try {
            mm.playPromptQueue(true, true);
        } finally {
            playing = false;
        }
        isAborted();
    }

    /**
     * An IOException on closing is turned into a ChannelExecutionException naming the file.
     */
    private static void close(AudioDocumentImpl doc) throws ChannelExecutionException {
        try {
            doc.close();
        } catch (IOException e) {
            throw new ChannelExecutionException("unable to close the recording " + doc.getFile(), e);
        }
    }

    public void interrupt(ApplicationInterruption interruption) {
        if (isInterruptible()) {
            getChannel().getDtmfBuffer().handleApplicationException(interruption);
            try {
                getMediaManager().stopPlay();
            } catch (ApplicationException e) {
                // no media manager: nothing plays
            }
        }
    }

    public boolean receiveDTMF(String digits) {
        if (getBargeIn() && playing) {
            try {
                getMediaManager().stopPlay();
            } catch (ApplicationException e) {
                // no media manager: nothing plays
            }
        }
        return true;
    }

    /** The caller's recording. */
    public static class Result extends DialogObjectImpl.Result implements RecordingDialog.Result {
        private final Document document;

        public Result(CMTRecordingDialogImpl dialog, Document document) {
            super(dialog);
            this.document = document;
        }

        public Document getDocument() {
            return document;
        }
    }
}
