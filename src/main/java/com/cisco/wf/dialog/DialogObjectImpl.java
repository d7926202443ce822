/*
 * Abstract base for IVR dialog objects: it holds prompts, timeouts, an error limit and flags for
 * subclasses, and gives them the channel's DTMF buffer and media manager. invoke registers the
 * object on its MediaDialogChannel and runs the subclass's run, through the contact's
 * ApplicationTask when the object is interruptible and a task exists, otherwise directly. It then
 * unregisters the object in a finally block. nestedInvoke wraps invoke so that a dialog object
 * already active on the channel is set aside and put back afterwards. Result and its subclasses
 * tag each outcome with the dialog object that produced it, and SystemPromptFactory caches
 * SystemPrompt instances by name.
 */
package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.InterruptibleAction;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.dialog.AbstractDialogObject;
import com.cisco.dialog.DialogObject;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.Resettable;
import com.cisco.prompt.SystemPrompt;

import java.util.Hashtable;

public abstract class DialogObjectImpl extends AbstractDialogObject implements IVRDialogObject, InterruptibleAction {

	/**
	 * Static, so one cache serves every instance, and all dialog objects get the same Playable for
	 * a given default prefix name.
	 */
	public static SystemPromptFactory systemPromptFactory = new SystemPromptFactory();

	private MediaDialogChannel channel;
	/**
	 * Protected counter for subclasses; nothing in this class reads or writes it.
	 */
	protected int m_nErrorCount = 0;
	private Playable initialPrompt;
	private Playable errorPrompt;
	private Playable timeoutPrompt;
	private Playable errorPromptPrefix;
	private Playable errorPromptPostfix;
	private Playable timeoutPromptPrefix;
	private Playable timeoutPromptPostfix;
	private Playable prompt;
	private Playable initialPromptPrefix;
	private Playable initialPromptPostfix;
	/**
	 * These defaults hold the same numbers as Constants.INITIAL_TIMEOUT (5000) and
	 * Constants.MAX_ERRORS (3), but they are separate literals, so changing one does not change
	 * the other.
	 */
	private long timeout = 5000;
	private long interdigitTimeout = 3000;
	private boolean interruptible = true;
	private boolean bargein = true;
	private boolean continueOnPromptErrors = true;
	private boolean flushBuffer = false;
	private int maxErrors = 3;
	/**
	 * Dialog object displaced by the most recent nestedInvoke, to be put back when that call
	 * finishes.
	 */
	private IVRDialogObject prevDO = null;
	/**
	 * Names passed to systemPromptFactory when no error or timeout prefix has been set.
	 */
	public static final String DEFAULT_ERROR_PROMPT_PREFIX = "UserDialog/try_again.wav";
	public static final String DEFAULT_TIMEOUT_PROMPT_PREFIX = "UserDialog/still_there.wav";

	// Override Methods
	// ------------------------------------------------------------------
	public void setChannel(MediaDialogChannel channel) {
		this.channel = channel;
	}

	public MediaDialogChannel getChannel() {
		return channel;
	}

	public void setInitialPrompt(Playable initial) {
		initialPrompt = initial;
	}

	public Playable getInitialPrompt() {
		return initialPrompt;
	}

	public void setErrorPrompt(Playable error) {
		errorPrompt = error;
	}

	public Playable getErrorPrompt() {
		return errorPrompt;
	}

	public void setTimeoutPrompt(Playable timeout) {
		timeoutPrompt = timeout;
	}

	public Playable getTimeoutPrompt() {
		return timeoutPrompt;
	}

	public void setContinueOnPromptErrors(boolean cont) {
		continueOnPromptErrors = cont;
	}

	public boolean continueOnPromptErrors() {
		return continueOnPromptErrors;
	}

	public void setInterruptible(boolean interruptible) {
		this.interruptible = interruptible;
	}

	public boolean isInterruptible() {
		return interruptible;
	}

	public void setBargeIn(boolean bargein) {
		this.bargein = bargein;
	}

	public boolean getBargeIn() {
		return this.bargein;
	}

	public void setFlushBufferedDigits(boolean flush) {
		this.flushBuffer = flush;
	}

	public boolean getFlushBufferedDigits() {
		return this.flushBuffer;
	}

	public void setMaxErrors(int maxErrors) {
		this.maxErrors = maxErrors;
	}

	public int getMaxErrors() {
		return maxErrors;
	}

	public void setErrorPromptPrefix(Playable prefix) {
		errorPromptPrefix = prefix;
	}

	public Playable getErrorPromptPrefix() {
		// Lazily fills in the shared default and stores it, so later calls return the same
		// instance; after setErrorPromptPrefix(null), the next get restores the default.
		if (errorPromptPrefix == null) {
			errorPromptPrefix = DialogObjectImpl.systemPromptFactory.getPrompt(DEFAULT_ERROR_PROMPT_PREFIX);
		}
		return errorPromptPrefix;
	}

	public void setErrorPromptPostfix(Playable postfix) {
		errorPromptPostfix = postfix;
	}

	public Playable getErrorPromptPostfix() {
		return errorPromptPostfix;
	}

	public void setTimeoutPromptPrefix(Playable prefix) {
		timeoutPromptPrefix = prefix;
	}

	public Playable getTimeoutPromptPrefix() {
		if (timeoutPromptPrefix == null) {
			timeoutPromptPrefix = DialogObjectImpl.systemPromptFactory.getPrompt(DEFAULT_TIMEOUT_PROMPT_PREFIX);
		}
		return timeoutPromptPrefix;
	}

	public void setTimeoutPromptPostfix(Playable postfix) {
		timeoutPromptPostfix = postfix;
	}

	public Playable getTimeoutPromptPostfix() {
		return timeoutPromptPostfix;
	}

	public void setPrompt(Playable prompt) {
		this.prompt = prompt;
	}

	public Playable getPrompt() {
		return this.prompt;
	}

	public void setInitialPromptPrefix(Playable prefix) {
		initialPromptPrefix = prefix;
	}

	public Playable getInitialPromptPrefix() {
		return initialPromptPrefix;
	}

	public void setInitialPromptPostfix(Playable postfix) {
		initialPromptPostfix = postfix;
	}

	public Playable getInitialPromptPostfix() {
		return initialPromptPostfix;
	}

	public void setInitialTimeout(long timeout) {
		// Negative values fall back to Constants.INITIAL_TIMEOUT, while 0 is kept as given; for
		// example -1 becomes 5000 and 0 stays 0.
		if (timeout >= 0) {
			this.timeout = timeout;
		} else {
			this.timeout = Constants.INITIAL_TIMEOUT;
		}
	}

	public long getInitialTimeout() {
		return timeout;
	}

	public void setInterdigitTimeout(long timeout) {
		// No range check here, unlike setInitialTimeout.
		interdigitTimeout = timeout;
	}

	public long getInterdigitTimeout() {
		return interdigitTimeout;
	}

	// -----------------------------------------------------------------------
	protected void resetAll() throws ApplicationException {
		// The abort check runs before any prompt is touched. The getters for the error and timeout
		// prefixes create the default prompts if none were set, so those defaults get reset too.
		isAborted();
		reset(getInitialPrompt());
		reset(getErrorPrompt());
		reset(getTimeoutPrompt());
		reset(getPrompt());
		reset(getInitialPromptPrefix());
		reset(getInitialPromptPostfix());
		reset(getErrorPromptPrefix());
		reset(getErrorPromptPostfix());
		reset(getTimeoutPromptPrefix());
		reset(getTimeoutPromptPostfix());
	}

	public void reset(Playable prompt) throws ApplicationException {

		// Null prompts and prompts that are not Resettable are skipped. Resetting needs the
		// channel's prompt context, so the channel must already be set.
		if (prompt == null)
			return;
		if (prompt instanceof Resettable) {
			Resettable resettable = (Resettable) prompt;
			resettable.reset(channel.getMediaManager().getPromptContext());
		}
	}

	// DTMF buffer access
	// ------------------------------------------------------------------
	public void clearDtmfBuffer() {
		// These DTMF helpers all delegate to the channel's DTMF buffer and need a channel to be
		// set.
		channel.getDtmfBuffer().flush();
	}

	public Character getDtmfDigit(boolean remove, long millisecondsTimeOut) throws ApplicationException {
		return channel.getDtmfBuffer().getDtmfDigit(remove, millisecondsTimeOut);
	}

	public Character getDtmfDigit(long millisecondsTimeOut) throws ApplicationException {
		return channel.getDtmfBuffer().getDtmfDigit(millisecondsTimeOut);
	}

	public boolean hasDtmfDigits() {
		// True when at least one digit is buffered.
		return channel.getDtmfBuffer().size() != 0;
	}

	// Returns the media manager of the channel

	protected MediaManager getMediaManager() throws ApplicationException {
		return getChannel().getMediaManager();
	}

	// Runs the dialog object on its channel, interruptibly through the application task if possible

	public DialogObject.Result invoke() throws ApplicationException, InterruptedException {

		// Aborts are checked before the channel is looked up, and again after registration, just
		// before running.
		isAborted();

		MediaDialogChannel channel = getChannel();
		if (channel == null)
			throw new ApplicationException("Channel == null");

		// Marks this object as the channel's current dialog object for the run; the finally clears
		// it even when run throws.
		channel.setDialogObject(this);
		try {
			isAborted();

			// The application task is used only when the object is interruptible and the contact
			// has a task; otherwise run executes on the calling thread. getApplicationTask throws
			// if the channel has no contact.
			if (isInterruptible()) {
				ApplicationTask at = getApplicationTask();
				if (at != null) {
					// The task receives this object as an InterruptibleAction, and its result is
					// cast to DialogObject.Result, so run must return one.
					return (DialogObject.Result) at.doInterruptible(this);
				}
			}
			return (DialogObject.Result) run();

		} finally {
			channel.clearDialogObject(this);
		}
	}

	// Invokes this dialog object while another one is active, restoring the previous one afterwards

	public DialogObject.Result nestedInvoke() throws ApplicationException, InterruptedException {
		isAborted();
		// Requires a channel, because getChannel() is dereferenced here without a null check.
		IVRDialogObject currDO = getChannel().getDialogObject();
		// Set on every call, so a nestedInvoke with no current object restores none.
		prevDO = currDO;
		// The current object is cleared so that invoke can register this one; it is put back in
		// the finally even when invoke throws.
		if (currDO != null) {
			getChannel().clearDialogObject(prevDO);
		}
		DialogObject.Result retVal = null;
		try {
			retVal = invoke();
		} finally {
			if (prevDO != null) {
				getChannel().setDialogObject(prevDO);
			}
		}
		return retVal;
	}

	public ApplicationTask getApplicationTask() throws ApplicationException {
		MediaDialogChannel channel = getChannel();
		if (channel == null)
			throw new ApplicationException("Channel == null");

		// The channel is cast to Channel, so a MediaDialogChannel that is not a Channel fails with
		// ClassCastException. A null task is returned as is, and invoke then runs the object
		// directly.
		Contact contact = ((Channel) channel).getContact();
		if (contact == null)
			throw new ApplicationException("Contact == null");

		return contact.getTask();
	}

	public void abort(ApplicationException reason) {
		super.abort(reason);
	}

	/**
	 * Holds the subclass's dialog logic; invoke casts its return value to DialogObject.Result.
	 */
	public abstract Object run() throws ApplicationException;

	public abstract void interrupt(ApplicationInterruption interruption);

	public abstract boolean receiveDTMF(String digits);

	/**
	 * Base outcome that records the producing dialog object. Its appendTo adds nothing to the
	 * queue, so a result adds no prompt unless a subclass overrides it.
	 */
	public static abstract class Result implements DialogObject.Result {
		private DialogObject dialogObject;

		public Result(DialogObject dialogObject) {
			this.dialogObject = dialogObject;
		}

		public DialogObject getDialogObject() {
			return dialogObject;
		}

		public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
		}
	}

	/**
	 * These marker results only tag the outcome with the DialogObject interface they implement.
	 */
	public static class TimeoutResult extends Result implements DialogObject.Timeout {
		public TimeoutResult(DialogObject dialogObject) {
			super(dialogObject);
		}
	}

	public static class MaxErrorsResult extends Result implements DialogObject.MaxErrorsReached {
		public MaxErrorsResult(DialogObject dialogObject) {
			super(dialogObject);
		}
	}

	public static class OperatorReqResult extends Result implements DialogObject.OperatorRequested {
		public OperatorReqResult(DialogObject dialogObject) {
			super(dialogObject);
		}
	}

	public static class SystemPromptFactory {

		private Hashtable map;

		public SystemPromptFactory() {
			map = new Hashtable();
		}

		/**
		 * Returns the cached prompt for a name, or else creates, stores and returns a new
		 * SystemPrompt. Hashtable rejects a null name with NullPointerException.
		 */
		public Playable getPrompt(String name) {
			Playable p = null;

			p = (Playable) map.get(name);
			if (p != null)
				return p;
			p = new SystemPrompt(name);
			map.put(name, p);
			return p;
		}

	}

}
