/*
 * Collects a string of digits from a caller, by speech recognition with the "DigitString" grammar
 * or by keypad input, and turns each outcome into a dialog result or a retry prompt. A recognized
 * value comes from the interpretation's "digitstring" slot. validateDigitString checks it against
 * the DTMF processor's digit filter, and processInterpretation then appends it to the running
 * DTMFextn string and cuts it to the maximum length before wrapping it in a Result. Timeout and
 * max-errors results carry partial digits, taken from the DTMF result or from DTMFextn.
 * getPromptByResult reads the digitStringValid flag set by validation to pick a timeout prompt or
 * an error-style prompt, each built through createCompoistePrompt.
 */
package com.cisco.wf.subsystems.nuance.dialog.en;

import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContainer;
import com.cisco.prompt.SystemPrompt;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.subsystems.nuance.dialog.DOASRRecResult;
import com.cisco.wf.subsystems.nuance.dialog.DOSimpleDigitStringParam;
import com.cisco.wf.subsystems.nuance.dialog.DTMFProcessorInterface;
import com.cisco.wf.subsystems.nuance.dialog.DialogObjectDTMF;
import com.cisco.wf.subsystems.nuance.dialog.IVRGrammarException;
import com.cisco.wf.subsystems.nuance.dialog.IVRInvalidResultException;
import com.cisco.wf.subsystems.nuance.dialog.ParseInputDTMFProcessor;

import nuance.util.grammar.Grammar;

import vcommerce.core.util.Interpretation;
import vcommerce.core.util.KVSet;

public class SimpleDigitStringDialogImpl extends DialogObjectDTMF implements SimpleDigitStringDialog,
                                                                          DOSimpleDigitStringParam
{
	public static final String  STATIC_GRAMMAR_RULE     = "SimpleDigitStringDialogStaticGrammarRule";
	public static final String  SLOT_DS                 = "digitstring";
	/**
	 * Digits gathered across recognitions; it grows with each accepted or partly valid string
	 * unless clear-on-retry empties it first.
	 */
	private String           DTMFextn                = "";
	private boolean          clearDTMFBuffer;
	private int 			 maxDigitStringLength;
	private char             termKey                 ;
	private char             cancelKey               ;
	private String 			 DTMFFilter				 = "";
	private long 			 initialTimeout;
	private long 			 interdigitTimeout;
	/**
	 * Reset to true at the start of every validateDigitString call and set false on the first
	 * digit the filter rejects; getPromptByResult reads it for speech recognitions.
	 */
	private boolean          digitStringValid        = true;  // was the digitstring returned from the Recogizer valid?


	public SimpleDigitStringDialogImpl()
	{
		super();
	}
	
	public void setClearDigitsOnRetry( boolean clear )
	{
		clearDTMFBuffer = clear;
	}
	
	public boolean getClearDigitsOnRetry()
	{
		return clearDTMFBuffer;
	}
	
	public void setMaxDigits( int max )
	{
		maxDigitStringLength = max;
	}
	
	public int getMaxDigits()
	{
		return maxDigitStringLength;
	}
	
	public void setTerminatingKey( char key )
	{
		termKey = key;
	}
	
	public char getTerminatingKey()
	{
		return termKey;
	}
	
	public void setCancelKey( char key )
	{
		cancelKey = key;
	}
	
	public char getCancelKey()
	{
		return cancelKey;
	}
	
	public void setDigitFilter( String filter )
	{
		DTMFFilter = filter;
	}
	
	public String getDigitFilter()
	{
		return DTMFFilter;
	}

	/**
	 * Returns true only for null or empty input; any non-empty string returns false, whatever the
	 * filter says about its digits.
	 */
	public boolean ignoreThisDTMF(String digits)
	{
	
		// only empty input is ignored
		if ((digits == null) || (digits.length() == 0)){
			return true;
		}
		
		Character dtmf;
		
		// check DM's dtmf filter
		ParseInputDTMFProcessor pIDTMFProcessor = (ParseInputDTMFProcessor) dtmfProcessor;
		
		for(int i = 0; i < digits.length(); i++){ 
			dtmf = new Character(digits.charAt(i));
			if (pIDTMFProcessor.isDigitAllowed(dtmf)){
				break;
			}
		}
		return false;
	}
	
	public DtmfBuffer getDTMFBuffer()
	{
		DtmfBuffer buffer;
		// Reads the buffer from the channel each call, so it reflects the channel's current state
		// rather than a copy held here.
		buffer = ((DialogObjectImpl)this).getChannel().getDtmfBuffer();
		return buffer;
	}

	
	/** @return the accumulated digit string.*/
	public String getDTMFextn()
	{
		return DTMFextn;
	}	
	

	protected Grammar createGrammar()
		throws IVRGrammarException
	{
		// The grammar name passed here must match the rule the recognizer loads, or no
		// "digitstring" slot will come back.
		return super.createGrammar( "DigitString" );
	}


	/**
	 * Builds a Result from the digit string slot of the passed Interpretation.
	 */
	protected DialogObject.Result processInterpretation(Interpretation interp)
			throws IVRInvalidResultException
	{
		String digitString = null;
		
		// get slot for digit string value
		KVSet slots = interp.getSlots();
		if ( slots.keyExists ( SLOT_DS ) )
		{
			// get digit string
			digitString = (String)slots.getObject ( SLOT_DS ); 
			
			// An empty slot value is rejected before validation, so DTMFextn is left untouched in
			// that case.
			if ((digitString == null) || digitString.equals("")) {
				String errMessage = "SimpleDigitStringDialogImpl.processInterpretation(): Empty string result in slot.";
				trace(errMessage);
				throw new IVRInvalidResultException( errMessage );
			}
		    
			trace("DTMF filter is : "+getDigitFilter());
		    // On an invalid digit this throws after appending only the valid prefix to DTMFextn,
		    // so the append below is skipped for that input.
		    validateDigitString(digitString);

			String newValue=null;
			// With clearing on, only the newest string counts; with it off, earlier digits are
			// kept and the new ones are added after them.
			if ( getClearDigitsOnRetry() == true )
			{
				DTMFextn = "";
			}

			DTMFextn = DTMFextn+digitString;
			// Example: max 4, DTMFextn "12", new string "345" gives "12345", which is cut to
			// "1234". DTMFextn itself keeps all five digits.
			if ( DTMFextn.length() > maxDigitStringLength )
			{
				newValue = DTMFextn.substring( 0, maxDigitStringLength );
			}
			else
			{
				newValue = DTMFextn;
			}
			
			return processDTMFInterpretation( newValue );
		}
		else
		{
			String errMessage = "processInterpretation(): Slot_digitstring does not exist in Interpretation.";
			trace(errMessage);
			throw new IVRInvalidResultException( "SimpleDigitStringDialogImpl." + errMessage );
		}
	}


	/**
	 * Creates the DTMF processor that parses the input for this dialog.
	 */
	public DTMFProcessorInterface getDTMFProcessor()
	{
		DTMFProcessorInterface processor;
		// A new processor is built on every call, so each caller gets its own instance rather than
		// a shared one.
		processor = new ParseInputDTMFProcessor( this, log );
		return processor;
	}
	
	/**
	 * whether speech was detected.
	 */	
	public boolean getSpeechModeStatus()
	{
		return _wfSC.speechWasDetected();
	}

	/**
		* getter to return digitStringValid from ASR. 
	**/
	public boolean isDigitStringValid()
	{
		return digitStringValid; 
	}

 
	/**
	 * return an appropate playable prompt based on the result condition recResult
	 */	
	 protected Playable getPromptByResult( DOASRRecResult recResult )
	{
		int SUCCESS         = 1;
		int ERROR           = 2;
		int CANCEL          = 3;
		int TIMEOUT_BOTH    = 4;
		int MIXED_VOICE_DTMF= 5;
		
		int status    ;		
		String strType;
		
		if (recResult.isDTMFResult())
		{
			int resultStatus = recResult.getDTMFResultStatus();
			if ( resultStatus == 2 || resultStatus == 1 ) 
			{
			status = SUCCESS;
			}
			else if ( resultStatus == 5 ) 
			{
			status = CANCEL;
			}
			else if ( resultStatus == 6 ) 
			{
			status = ERROR;
			}
			else if ( resultStatus == 7 ) 
			{
			status = MIXED_VOICE_DTMF;
			}
			else
			{
			status = TIMEOUT_BOTH;
			}
		}
		else
		{
			strType = recResult.getType();

			if ( strType.equals( "RECOGNITION" ) )
			{
				// This flag is only meaningful after validateDigitString has run for the current
				// recognition.
				if ( isDigitStringValid() == true )
				{
					status = SUCCESS;
				}
				else
				{
					status = ERROR;
				}
			}
			else 
			if ( strType.equals( "NO_SPEECH_TIMEOUT" ) )
			{
				status = TIMEOUT_BOTH;
			}
			else
			{
				status = ERROR;
			}
		}

		Playable errPrompt;

		if ( status == TIMEOUT_BOTH )
		{
			Playable stillThere = ((DialogObjectImpl)this).getTimeoutPromptPrefix();	
			if ( stillThere == null )
			{
				// The default lead-in is used only when no timeout prefix is configured; a
				// configured timeout prompt replaces the whole composite anyway.
				stillThere = new SystemPrompt( "Still_There.wav" );
			}
			errPrompt = createCompoistePrompt( ((DialogObjectImpl)this).getTimeoutPrompt(), stillThere, ((DialogObjectImpl)this).getPrompt(), ((DialogObjectImpl)this).getTimeoutPromptPostfix() );
		}
		else
		if ( status == ERROR )
		{
			Playable tryAgain = ((DialogObjectImpl)this).getErrorPromptPrefix();
			if ( tryAgain == null )
			{
				tryAgain = new SystemPrompt( "TRY_AGAIN.wav" );
			}
			errPrompt = createCompoistePrompt( ((DialogObjectImpl)this).getErrorPrompt(), tryAgain, ((DialogObjectImpl)this).getPrompt(), ((DialogObjectImpl)this).getErrorPromptPostfix() );
		}
		else
		if ( status == CANCEL )
		{
			Playable tryAgain =  ((DialogObjectImpl)this).getErrorPromptPrefix();
			if ( tryAgain == null )
			{
				tryAgain = new SystemPrompt( "TRY_AGAIN.wav" );
			}
			errPrompt = createCompoistePrompt( ((DialogObjectImpl)this).getErrorPrompt(), tryAgain, ((DialogObjectImpl)this).getPrompt(), ((DialogObjectImpl)this).getErrorPromptPostfix() );
		}
		else
		if ( status == MIXED_VOICE_DTMF )
		{
			Playable tryAgain = ((DialogObjectImpl)this).getErrorPromptPrefix();
			if ( tryAgain == null )
			{
				tryAgain = (Playable)new SystemPrompt( "TRY_AGAIN.wav" );
			}
			errPrompt = createCompoistePrompt( ((DialogObjectImpl)this).getErrorPrompt(), tryAgain, ((DialogObjectImpl)this).getPrompt(), ((DialogObjectImpl)this).getErrorPromptPostfix() );
		}
		else
		{
			// Only SUCCESS reaches here, and it gets an empty prompt with nothing to play.
			errPrompt = new ConcatenatedPrompt();
		}

		return errPrompt;
	}
	
	/**
	 * process Dtmf Interpretation 
	 * returns Result
	 */	
	protected DialogObject.Result processDTMFInterpretation(String digitString)
	{
		SimpleDigitStringDialogImpl.Result result;

		result = new SimpleDigitStringDialogImpl.Result( digitString, this );
		
		return result;
	}

	/**
	 * the mixed voice/DTMF error prompt is the error prompt
	 */	
	public Playable getMixedErrorPrompt()
	{
		return ((DialogObjectImpl)this).getErrorPrompt();
	}
	
	/**
	 * has no effect; see getMixedErrorPrompt()
	 */	
	public void setMixedErrorPrompt(Playable prompt)
	{

	}


	public DialogObject.MaxErrorsReached createMaxErrorsReachedResult(DOASRRecResult recResult)
	{
		MaxErrorsReachedResult result = null;
		// The partial digits can be null if the DTMF result is null; the result then keeps a null
		// digit string.
		String partialDigits = getPartialDigitsFromErrorResult(recResult);
		result = new MaxErrorsReachedResult(partialDigits, this);

		return result;

	}
	
	public DialogObject.Timeout createTimeoutResult(DOASRRecResult recResult)
	{
		TimeoutErrorResult result = null;
		String partialDigits = getPartialDigitsFromErrorResult(recResult);
		result = new TimeoutErrorResult(partialDigits, this);
		return result;
	}

	/**
	 * Keypad results give the raw DTMF string with no length cut. Speech results give DTMFextn cut
	 * to the maximum, for example "987654" with max 3 gives "987".
	 */
	private String getPartialDigitsFromErrorResult(DOASRRecResult recResult)
	{
		String partialDigits;

		if (recResult.isDTMFResult() == true) 
		{
		    partialDigits = recResult.getDTMFResult();
		    
		}
		else
		{
		
			String digitString = null;
			String errMessage = "";
			digitString = DTMFextn;
			if ( digitString.length() > maxDigitStringLength )
			{
				partialDigits = digitString.substring( 0, maxDigitStringLength );
			}
			else
			{
				partialDigits = digitString;
			}			
		
		}

		return partialDigits;		
	}
	
	private void validateDigitString( String digits ) throws IVRInvalidResultException
	{
		Character dtmf;
		int i = 0;
		
		// Resetting first keeps a failure from an earlier recognition from marking this one
		// invalid.
		digitStringValid = true;
		
		if ((digits == null) || (digits.length() == 0)){
			return;
		}
			
		// check DM's dtmf filter
		ParseInputDTMFProcessor pIDTMFProcessor = (ParseInputDTMFProcessor) dtmfProcessor;
		
		for(i = 0; i < digits.length(); i++){ 
			dtmf = new Character(digits.charAt(i));
			// Stops at the first digit the filter rejects and leaves i at its index.
			if (!pIDTMFProcessor.isDigitAllowed(dtmf)){
				digitStringValid = false;
				break;
			}
		}

		if ( digitStringValid == false )
		{
			// Example: "12A3" where "A" is rejected stops with i = 2, so "12" is kept and "A3" is
			// dropped.
			String newDigits = digits.substring(0,i);
			
			if ( getClearDigitsOnRetry() == true )
			{
				DTMFextn = "";
			}

			// The valid prefix is saved before throwing so that timeout and max-errors results can
			// still report it later.
			DTMFextn = DTMFextn+newDigits;

			String errMessage = "validateDigitString():  contains invalid digit at digit " + i + " partial digit is " + newDigits;
			trace(errMessage);
			throw new IVRInvalidResultException( "SimpleDigitStringDialogImpl." + errMessage );			
		}
	}

	public static class Result
		extends DialogObjectImpl.Result
		implements SimpleDigitStringDialog.Result
	{
		private String digitString = null;


		public Result( String numString, DialogObject dialogObject )
		{
			super( dialogObject );
			// A null digit string leaves the field null, so getDigits and toString return null.
			if ( numString != null )
				digitString = numString;
		}


		public DialogObject getDialogObject()
		{
			return (DialogObject)this;
		}


		public String getDigits()
		{
			return digitString;
		}


		public String toString()
		{
			return getDigits();
		}
	}


	protected String getDOName()
	{
		return "SimpleDigitStringDialogImpl";
	}
	
	
	/**
	 * Result for when the error limit is hit, holding whatever digits were gathered so far.
	 */
	public static class MaxErrorsReachedResult
		extends DialogObjectImpl.MaxErrorsResult
		implements SimpleDigitStringDialog.MaxErrorsReached
	{
		private String partialDigitString = null;


		public MaxErrorsReachedResult( String numString, DialogObject dialogObject )
		{
			super( dialogObject );
			if ( numString != null )
				partialDigitString = numString;
		}


		public DialogObject getDialogObject()
		{
			return (DialogObject)this;
		}


		public String getDigits()
		{
			return partialDigitString;
		}


		public String toString()
		{
			return getDigits();
		}
	}


	/**
	 * Result for a timeout, holding the partial digits from getPartialDigitsFromErrorResult.
	 */
	public static class TimeoutErrorResult
		extends DialogObjectImpl.TimeoutResult
		implements SimpleDigitStringDialog.Timeout
	{
		private String partialDigitString = null;


		public TimeoutErrorResult( String numString, DialogObject dialogObject )
		{
			super( dialogObject );
			if ( numString != null )
				partialDigitString = numString;
		}


		public DialogObject getDialogObject()
		{
			return (DialogObject)this;
		}


		public String getDigits()
		{
			return partialDigitString;
		}


		public String toString()
		{
			return getDigits();
		}
	}
	

	/**
	 * A non-null main prompt is used alone and the other parts are ignored. Otherwise the non-null
	 * prefix, prompt and postfix are joined in that order, and the result is an empty
	 * concatenation when all three are null.
	 */
	private Playable createCompoistePrompt(Playable main, Playable prefix, Playable prompt, Playable postfix)
	{

			Playable endPrompt;
			if ( main != null )
			{
				endPrompt = main;
			}
			else
			{
				ConcatenatedPrompt comPrompt = new ConcatenatedPrompt();
				if ( prefix != null ) ((PromptContainer)comPrompt).add( prefix );
				if ( prompt != null ) ((PromptContainer)comPrompt).add( prompt );
				if ( postfix != null ) ((PromptContainer)comPrompt).add( postfix );
				endPrompt = comPrompt;
			}
			
			return endPrompt;
	}
	
	public Playable getInitialPrompt(){
			Playable initialPrompt;
			// The inherited initial prompt, when set, overrides the prefix, prompt and postfix
			// built here.
			initialPrompt = createCompoistePrompt(super.getInitialPrompt(), ( (DialogObjectImpl)this).getInitialPromptPrefix(), ((DialogObjectImpl)this).getPrompt(), ((DialogObjectImpl)this).getInitialPromptPostfix());
			
			return initialPrompt;
	}
	
	/**
	 * Returns null when there is no processor or it holds no digits. Otherwise it wraps the
	 * processor's own digit string, not DTMFextn.
	 */
	protected DialogObject.Result getPartialResult()
	{
	    DialogObject.Result partialResult = null;
	    String pDigitString = null;
	    
	    if (dtmfProcessor != null)
	    {
		    ParseInputDTMFProcessor pIDTMFProcessor = (ParseInputDTMFProcessor) dtmfProcessor;
		    pDigitString = pIDTMFProcessor.getDtmfExtn();
	
	
	    
			if (pDigitString != null && !pDigitString.equals(""))
			{
				partialResult = new SimpleDigitStringDialogImpl.Result(pDigitString, this);
			}
	    }
		return partialResult;
	}

}
