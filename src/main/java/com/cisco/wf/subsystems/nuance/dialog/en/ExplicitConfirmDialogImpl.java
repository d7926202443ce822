package com.cisco.wf.subsystems.nuance.dialog.en;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.Recognizable;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.Playable;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.dialog.DOASRRecResult;
import com.cisco.wf.subsystems.nuance.dialog.DTMFProcessorInterface;
import com.cisco.wf.subsystems.nuance.dialog.DialogObjectDTMF;
import com.cisco.wf.subsystems.nuance.dialog.ExplicitConfirmDTMFProcessor;
import com.cisco.wf.subsystems.nuance.dialog.ExplicitConfirmParams;
import com.cisco.wf.subsystems.nuance.dialog.IVRGrammarException;
import com.cisco.wf.subsystems.nuance.dialog.IVRInvalidResultException;

import nuance.util.grammar.Grammar;

import vcommerce.core.util.Interpretation;
import vcommerce.core.util.KVSet;

/**
 * Yes/no confirmation dialog. With a grammar set it runs a nested SimpleRecognitionDialog; without
 * one it falls back to the inherited speech/DTMF flow.
 */
public class ExplicitConfirmDialogImpl extends DialogObjectDTMF
	implements ExplicitConfirmDialog, ExplicitConfirmParams 
{
	public static final String SLOT_DS = "yesno";
	
	/**
	 * Fixed keys: setPositiveKey and setNegativeKey ignore their argument, so DTMF '1' always
	 * confirms and '2' always rejects.
	 */
	private final char _keyForYes = '1';
	private final char _keyForNo = '2';
	
	private long _lTimeout;
	private Recognizable _grammar;
	
	/**
	 * Set a grammar for the dialog.
	 */
	public void setGrammar(Recognizable grammar) {
		_grammar = grammar;
	}
	
	/**
	 * Gets the grammar for the dialog.
	 */
	public Recognizable getGrammar() {
		return _grammar;
	}
	
	/**
	 * Sets the key that identifies a positive reply.
	 */
	public void setPositiveKey(char key) {
		// dummy implementation
	}
	
	/**
	 * Gets the key that identifies a positive reply.
	 */
	public char getPositiveKey() {
		return this._keyForYes;
	}
	
	/**
	 * Sets the key that identifies a negative reply.
	 */
	public void setNegativeKey(char key) {
		// dummy implementation
	}
	
	/**
	 * Gets the key that identifies a negative reply.
	 */
	public char getNegativeKey() {
		return _keyForNo;
	}
	
	// returns the DTMF buffer of the channel this dialog runs on
	public DtmfBuffer getDTMFBuffer() {
		return getChannel().getDtmfBuffer();
	}
	
	/**
	 * Sets the time (in milliseconds) that the system waits for a
	 * reply after prompting the user.
	 */
	public void setTimeout(long timeout) {
		setInitialTimeout(timeout);
	}
	
	/**
	 * Gets the time (in milliseconds) that the system waits for a
	 * reply after prompting the user.
	 */
	public long getTimeout() {
		return getInitialTimeout();
	}
	
	/**
	 * Runs the dialog. The return type is of Result type. It contains the user's
	 * reply. You can get the user's reply by doing <code>((ExplicitConfirmDialog.Result)dialogObject).
	 * isConfirmed()</code>.
	 */
	public DialogObject.Result invoke() throws ApplicationException, InterruptedException {
		if ( getGrammar() == null )
			return super.invoke();
		else {
			SimpleRecognitionDialogImpl srd;
			try {
				// The SimpleRecognitionDialog class is resolved once and then reused from the
				// static field. A failure to create it is traced and rethrown unchanged.
				srd = (SimpleRecognitionDialogImpl) ((DialogChannel)getChannel()).create(simpleRecognitionDialogClass != null ? simpleRecognitionDialogClass : (simpleRecognitionDialogClass = classForName("com.cisco.dialog.SimpleRecognitionDialog")));
			} catch (ApplicationException e) {
				trace("Exception creating SimpleRecognitionDialog:", e);
				throw e;
			}

			// copy all attribs from this to srd.
			srd.setInterruptible(this.isInterruptible());
			
			srd.setBargeIn(this.getBargeIn());
			
			srd.setContinueOnPromptErrors(this.continueOnPromptErrors());

			srd.setFlushBufferedDigits(this.getFlushBufferedDigits());

			srd.setMaxErrors(this.getMaxErrors());

			// The nested dialog gets the initial timeout and prompt, not any retry values.
			srd.setTimeout(getInitialTimeout());

			srd.setGrammar(getGrammar());

			srd.setPrompt(getInitialPrompt());

			srd.setTimeoutPrompt(this.getTimeoutPrompt());
			srd.setErrorPrompt(this.getErrorPrompt());

			DialogObject.Result srdRes = null;
			try {
				// An interruption of the nested run reaches the caller as an
				// ApplicationInterruptedException wrapping the InterruptedException.
				srdRes = srd.nestedInvoke();
			} catch (InterruptedException ex) {
				throw new ApplicationInterruptedException("UserDialogImpl: Disambiguation menu interrupted.", ex);
			}
			if ( srdRes instanceof SimpleRecognitionDialog.Result ) {
				SimpleRecognitionDialog.Result result = (SimpleRecognitionDialog.Result)srdRes;
				
				String tag = result.getTag();
				
				// Any tag starting with "yes" confirms, and every other non-empty tag rejects. A
				// null or empty tag yields a null result, meaning no answer.
				if ( tag != null && !tag.equals("") )
					return new Result(this, tag.startsWith("yes"));
				else
					return null;
			}

// A result that is not a SimpleRecognitionDialog.Result is passed back as is.
return srdRes;
		}
	}
	
	/**
	 * Creates default grammar for this dialog object.
	 * @exception IVRGrammarException
	 */
	protected Grammar createGrammar() throws IVRGrammarException {
		return super.createGrammar("ExplicitConfirm");
	}
	
	// maps the yes/no slot of the recognition result to a confirmation
	protected DialogObject.Result processInterpretation(Interpretation interp)
		throws IVRInvalidResultException {

		String strYesNo = null;

		KVSet slots = interp.getSlots();
		
		// A missing slot is an invalid result and throws. A present but null or empty slot returns
		// null, meaning no answer.
		if ( slots.keyExists(SLOT_DS) ) {
			strYesNo = (String)slots.getObject(SLOT_DS);
		}
		else 
			throw new IVRInvalidResultException("ExplicitConfirmDialogImpl: Slot_yesno does not exist in Interpretation.");
		
		if ( strYesNo != null && !strYesNo.equals("") ) {
			// Only the exact value "yes" confirms; any other non-empty value rejects.
			return new Result(this, strYesNo.equals("yes"));
		}
		else
			// no answer given
			return null;
	}

	protected DTMFProcessorInterface getDTMFProcessor() {
		return new ExplicitConfirmDTMFProcessor(this);
	}

	// picks the error or timeout prompt to replay for the given result
	protected Playable getPromptByResult(DOASRRecResult recResult) {
		Playable prompt = null;

		final int nSUCCESS = 0;
		final int nERROR = 1;
		final int nTIMEOUT = 2;

		int status;
		
		if (recResult.isDTMFResult() ) {
			int resultStatus = recResult.getDTMFResultStatus();
			// DTMF status 2 counts as success and 6 as an error; every other DTMF status is
			// treated as a timeout.
			if (resultStatus == 2) {
				status = nSUCCESS;
			} else {
				if (resultStatus == 6)
					status = nERROR;
				else
					status = nTIMEOUT;
			}
		} else {
			String strType = recResult.getType();
			if (strType.equals("RECOGNITION")) {
				status = nSUCCESS;
			} else {
				// Any speech result type other than RECOGNITION or NO_SPEECH_TIMEOUT counts as an
				// error, so it gets the error prompt.
				if (strType.equals("NO_SPEECH_TIMEOUT"))
					status = nTIMEOUT;
				else
					status = nERROR;
			}
		}

		switch (status) {
			// A success needs no replay, so the method returns null.
			case nSUCCESS :
				break;
			case nERROR :
				// error prompt.
				// if getErrorPrompt() is set, playback will use it, otherwise, playback will try the error prefix, then main prompt, then error postfix.
				prompt = createCompositePrompt(getErrorPrompt(), getErrorPromptPrefix(), getPrompt(), getErrorPromptPostfix());
				break;
			case nTIMEOUT :
				// timeout prompt.
				// if getTimeoutPrompt() is set, playback will use it, otherwise, playback will try the timeout prefix, the main prompt, then timeout postfix.
				prompt = createCompositePrompt(getTimeoutPrompt(), getTimeoutPromptPrefix(), getPrompt(), getTimeoutPromptPostfix());
				break;
			default :
				break;
		}

		return prompt;
	}

	private Playable createCompositePrompt(Playable main, Playable prefix, Playable prompt, Playable postfix) {
		// A non-null main prompt is used alone. Otherwise the non-null parts are joined in order,
		// and if every part is null the result is an empty ConcatenatedPrompt, not null.
		Playable endPrompt = null;
		if (main != null)
			endPrompt = main;
		else {
			ConcatenatedPrompt comPrompt = new ConcatenatedPrompt();
			if(prefix != null)
				comPrompt.add(prefix);
			if(prompt != null)
				comPrompt.add(prompt);
			if(postfix != null)
				comPrompt.add(postfix);

			endPrompt = comPrompt;
		}
		return endPrompt;
	}

	// first digit decides: yes key confirms, no key rejects, anything else is no result
	protected DialogObject.Result processDTMFInterpretation(String digitString) {
		// An empty string is not checked here, so charAt(0) would throw
		// StringIndexOutOfBoundsException.
		if (digitString == null)
			return null;

		boolean result = false;

		// Only the first digit counts. For example, "12" confirms and "21" rejects, while "3"
		// gives null, meaning no answer.
		if (digitString.charAt(0) == _keyForYes) {
			result = true;
		} else {
			if (digitString.charAt(0) == _keyForNo) {
				result = false;
			} else {
				return null;
			}
		}

		return new Result(this, result);

	}
	
	protected String getDOName() {
		return "ExplicitConfirmDialogImpl";
	}
	
	public static class Result extends DialogObjectImpl.Result implements ConfirmDialog.Result {
		private boolean _result = false;

		public Result(DialogObject obj, boolean result) {
			super(obj);
			_result = result;
		}

		public boolean isConfirmed() {
			return _result;
		}
			
		public String toString() {
			return String.valueOf(_result);
		}
	}

	// lazily resolved class reference
	static Class simpleRecognitionDialogClass;
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an Error rather than an ApplicationException.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
