package com.cisco.wf.subsystems.nuance.dialog.en;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.prompt.Playable;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;
import com.cisco.wf.subsystems.nuance.IVRChannelException;
import com.cisco.wf.subsystems.nuance.IVRChannelUnsupportedException;
import com.cisco.wf.subsystems.nuance.dialog.DOASRRecResult;
import com.cisco.wf.subsystems.nuance.dialog.DTMFProcessorInterface;
import com.cisco.wf.subsystems.nuance.dialog.DialogObjectDTMF;
import com.cisco.wf.subsystems.nuance.dialog.IVRGrammarException;
import com.cisco.wf.subsystems.nuance.dialog.ImplicitConfirmDTMFProcessor;
import com.cisco.wf.subsystems.nuance.dialog.ImplicitConfirmParams;

import nuance.util.grammar.Grammar;

/**
 * An implicit confirmation: silence means the user accepts, and any input means the user objects.
 */
public class ImplicitConfirmDialogImpl extends DialogObjectDTMF
	implements ImplicitConfirmDialog, ImplicitConfirmParams, Constants 
{
	public static final String SLOT_DS = "implicitconfirm";
	
	private long _lTimeout;
	
	/**
	 * Creates the dialog object with buffered digits flushed and barge-in enabled.
	 */
	public ImplicitConfirmDialogImpl() {
		// Flushing stale digits keeps a key pressed earlier from counting as an objection.
		// Barge-in lets the user interrupt the prompt.
		setFlushBufferedDigits(true);
		setBargeIn(true);	// for barge in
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
	 * Creates default grammar for this dialog object.
	 * @exception IVRGrammarException
	 */
	protected Grammar createGrammar() throws IVRGrammarException {
		return super.createGrammar("ImplicitConfirm");
	}


	/**
	 * If the user responds before the prompt finishes playing, the user
	 * will not hear the rest of the prompt.
	 * <p>
	 * @return A Result object of the dialog. You can use <code>isConfirmed()</code> method to
	 * determine the user's reply.
	 * @exception ChannelExecutionException if an error occurred while executing the dialog.
	 */
	public Object run()
			throws ApplicationException, ApplicationInterruption
	{
		// The log is set before onEntry so that the steps below can write to it.
		log = getChannel().getLog();
		
		DialogObject.Result result = null;
		
		DOASRRecResult recResult = null;
		
		try {
			
			onEntry();
			
			Playable initPrompt = getInitialPrompt();
			if ( initPrompt != null )
				appendPrompt(initPrompt);
			
			recResult = null;
			recResult = playAndRecognize();
			
			// only a no-speech timeout confirms; any DTMF or speech input does not
			if (recResult.isDTMFResult() ) {
				
				// Any DTMF input rejects, whatever the digits are.
				result = new Result(this, false);
				
			} else {
				
				// Only a NO_SPEECH_TIMEOUT confirms; every other speech result type rejects.
				if (recResult.getType().compareTo("NO_SPEECH_TIMEOUT") == 0) {
					
					result = new Result(this, true);
					
				} else {
					// speech detected
					result = new Result(this, false);
				}
			}
			return result;
		} catch (IVRGrammarException ge) {
			throw new ChannelExecutionException("", ge);
		} catch (IVRChannelUnsupportedException ge) {
			throw new ChannelUnsupportedException("", ge);
		} catch (IVRChannelAbortException ge) {
			// The abort check is made before the exception is wrapped.
			getChannel().isAbortedPublic();
			throw new ChannelExecutionException("", ge);
		} catch (IVRChannelException ge) {
			throw new ChannelExecutionException("", ge);
		} finally {
			try {
				// Failures while clearing prompts are swallowed so that onExit always runs.
				_wfSC.clearPrompts();
				
			} catch (Exception ee) {
			}
			
			onExit();
		}
	}
	
	// DTMFProcessorInterface GETTER
	protected DTMFProcessorInterface getDTMFProcessor() {
		return new ImplicitConfirmDTMFProcessor(this);
	}

	// DTMF PROCESSOR
	protected DialogObject.Result processDTMFInterpretation(String digitString) {
		// Any non-null digit string, even an empty one, yields a confirmed result here. run()
		// decides from the result type instead.
		if (digitString == null)
			return null;
		else {
			return new Result(this, true);
		}
	}


	protected String getDOName() {
		return "ImplicitConfirmDialogImpl";
	}

	public boolean ignoreThisDTMF(String digits) {
		// No digits are ever ignored.
		return false;
	}

	public static class Result
		extends DialogObjectImpl.Result
		implements ConfirmDialog.Result
	{

		private boolean _result = false;

		public Result(DialogObject obj, boolean result) {
			super(obj);
			_result = result;
		}

		
		/**
		 * Returns the user's reply.
		 */
		
		public boolean isConfirmed() {
			return _result;
		}
	}

}
