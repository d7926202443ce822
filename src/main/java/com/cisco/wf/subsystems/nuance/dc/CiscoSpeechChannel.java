/*
 * Declares the operations the Nuance dialog channel code calls on a speech channel: wiring RTP
 * input and output, queuing and playing prompts, recognizing speech against grammars, sending DTMF
 * digits, setting engine parameters, and aborting, interrupting or destroying the channel. Two
 * getters still let callers reach the underlying NuanceSOSpeechChannel and DynamicCompoundGrammar.
 */
package com.cisco.wf.subsystems.nuance.dc;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.RTPProperties;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;
import com.cisco.wf.subsystems.nuance.IVRSpeechChannelException;
import com.cisco.wfapi.WFExecutionException;

import nuance.sc.NuanceSOSpeechChannel;

import vcommerce.core.util.RecResult;
import vcommerce.core.util.VCommerceException;
import vcommerce.grammar.RuleSet;
import vcommerce.sc.GrammarHandle;

/**
 * CiscoSpeechChannel is an interface to hides actual implementation of speech channel.
 *
 */

public interface CiscoSpeechChannel
   {


   void setSource(RTPProperties.Input source);
   void setDestination(RTPProperties.Output destination);
   /**
    * Returns the wrapped Nuance channel, so a caller holding only this interface can still reach
    * the engine object directly.
    */
   NuanceSOSpeechChannel getNuanceSpeechChannel();
   DynamicCompoundGrammar getDCGHandle();
   void destroy() throws ChannelExecutionException;
   void interruptPrompt();
   void stopSource ();
   void muteDestination();
   /**
    * There are three abort overloads, taking a String id, an ApplicationException, or nothing;
    * each may throw IVRSpeechChannelException.
    */
   void abort(String pId) throws IVRSpeechChannelException;
   void abort(ApplicationException ae) throws IVRSpeechChannelException;
   void abort() throws IVRSpeechChannelException;
   void interrupt(ApplicationInterruption pi) throws IVRSpeechChannelException;
   String name();
   void appendPrompt(Playable prompt) throws PromptException;
   void setBargeIn(boolean val) throws IVRSpeechChannelException;
   void clearPrompts() throws IVRSpeechChannelException;
   boolean play() throws IVRSpeechChannelException, IVRChannelAbortException, ApplicationException;
   /**
    * Recognition comes in two forms: this one takes an explicit GrammarHandle, while the
    * no-argument form declared further down also adds VCommerceException to its throws list.
    */
   RecResult playAndRecognize(GrammarHandle gh) throws IVRSpeechChannelException, IVRChannelAbortException, ApplicationException;
   String[] getPromptsQueued();
   void setTimeout(int time) throws IVRSpeechChannelException;
   String addGrammar(RuleSet rs, String name, String lang) throws WFExecutionException;
   void removeGrammar(String language) throws WFExecutionException;
   void activateGrammar(String language) throws WFExecutionException;
   void deactivateGrammar(String language) throws WFExecutionException;
   RecResult playAndRecognize() throws IVRSpeechChannelException, IVRChannelAbortException, VCommerceException, ApplicationException;
   void sendDTMFToNuance(String digits) throws IVRSpeechChannelException;
   
   /**
    * Engine parameters are set by name, with one setter for each value type: String, int and
    * float.
    */
   void setStringParameter(String name, String value) throws IVRSpeechChannelException;
   void setIntParameter(String name, int value) throws IVRSpeechChannelException;
   void setFloatParameter(String name, float value) throws IVRSpeechChannelException;

   }
