/*
 * Runs a caller dialog that identifies a directory user from speech, with keypad keys for cancel
 * and for operator transfer. onEntry builds default initial, error and timeout prompts around a
 * main escalating prompt, adding a postfix chosen from the cancel-key and operator settings.
 * processDTMF and handlePostRec handle keypad input. A speech result passes from processRecResult
 * to processSingleResult: one interpretation becomes a User through processInterpretation, while
 * several, if below the match threshold, go to processInterpretations, which plays a numbered menu
 * in a nested recognition dialog and sends the chosen entry back through processInterpretation.
 * The chosen User is stored on the dialog itself and read back through Result.
 */
package com.cisco.wf.subsystems.nuance.dialog.en;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.audio.AudioFormat;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.dialog.UserDialog;
import com.cisco.grammar.MultiDigitWordGrammar;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.EscalatingPrompt;
import com.cisco.prompt.GeneratedFullName;
import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.GeneratedTelephoneNumber;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.SystemPrompt;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;
import com.cisco.wf.dialog.DialogObjectImpl;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.dialog.TemplatePrompt;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConnectionManager;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirSpokenName;
import com.cisco.wf.media.AudioDocumentImpl;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;
import com.cisco.wf.subsystems.nuance.IVRChannelException;
import com.cisco.wf.subsystems.nuance.dialog.DOASRRecResult;
import com.cisco.wf.subsystems.nuance.dialog.DORecResult;
import com.cisco.wf.subsystems.nuance.dialog.DTMFProcessorInterface;
import com.cisco.wf.subsystems.nuance.dialog.DialogObjectDTMF;
import com.cisco.wf.subsystems.nuance.dialog.IVRGrammarException;
import com.cisco.wf.subsystems.nuance.dialog.IVRInvalidResultException;
import com.cisco.wf.subsystems.nuance.dialog.Status;
import com.cisco.wf.subsystems.nuance.dialog.UserDialogMenuTemplate;

import java.util.Enumeration;
import java.util.Vector;

import nuance.util.grammar.Grammar;

import vcommerce.core.util.Interpretation;
import vcommerce.core.util.KVSet;
import vcommerce.core.util.RecResult;
import vcommerce.core.util.SingleResult;

/**
 * Serves as its own DTMF processor. The cancel key, operator flag and prompt settings must be set
 * before onEntry runs, because onEntry reads them once to build the default prompts.
 */
public class UserDialogImpl extends DialogObjectDTMF implements UserDialog,
        DTMFProcessorInterface, Constants {
    /**
     * Prefix shared by the system prompt names below.
     */
    private static final String BASE = "UserDialog/";

    private static final String SELECT_NAME = BASE + "Select_Name";

    private static final String NAME_DIAL0_ASR = BASE + "name_dial0_ASR";

    private static final String NAME_DIAL1_ASR = BASE + "name_dial1_ASR";

    private static final String NAME_DIAL2_ASR = BASE + "name_dial2_ASR";

    private static final String TRANSFER_OPERATOR_ASR = BASE
            + "transfer_operator_ASR";

    private static final String TRY_AGAIN_ASR = BASE + "try_again_ASR";

    private static final String STILL_THERE = BASE + "still_there";

    /**
     * The resource bundle is named after the UserDialogMenuTemplate class, and both the cancel
     * hint and the numbered menu items are filled from it.
     */
    private static final String BUNDLE_NAME = UserDialogMenuTemplate.class.getName();

    private static final String CANCEL_TEMPLATE_KEY = "CancelTemplate";

    /**
     * Used both as the keypad key in processDTMF and as the menu tag "0". It cannot collide with
     * menu items, because their numbering starts at 1.
     */
    private static final char OPERATOR_KEY = '0';

    /**
     * The number of ms of silence between the items of the disambiguation menu.
     */
    private static final int PAUSE = 500;

    /**
     * Written only by the Result constructor, so each new Result replaces the user seen through
     * earlier ones.
     */
    private User mUser;

    /**
     * The tab character marks that no cancel key is set, and onEntry then adds no cancel hint.
     */
    private char mCancelKey = '\t';

    private boolean mOperatorEnabled;

    /**
     * These digit settings are fixed: the setters ignore their input, so the getters always return
     * 0 or the tab character.
     */
    public int getMinDigits()
    {
        return 0;
    }

    public void setMinDigits(int minDigits)
    {
        // not implemented
    }

    public void setInterdigitTimeout(long timeoutMs)
    {
        // not implemented
    }

    public long getInterdigitTimeout()
    {
        return 0;
    }

    public char getTerminatingKey()
    {
        return '\t';
    }

    public void setTerminatingKey(char terminatingKey)
    {
        // not implemented
    }

    public Playable getErrorPromptPrefix()
    {
        return errorPromptPrefix;
    }

    public void setErrorPromptPrefix(Playable errorPromptPrefix)
    {
        this.errorPromptPrefix = errorPromptPrefix;
    }

    /**
     * Set the DTMF cancel key.
     */
    public void setCancelKey(char key)
    {
        mCancelKey = key;
    }

    /**
     * Get the DTMF cancel key.
     */
    public char getCancelKey()
    {
        return mCancelKey;
    }

    public void setOperatorEnabled(boolean on)
    {
        mOperatorEnabled = on;
    }

    public boolean isOperatorEnabled()
    {
        return mOperatorEnabled;
    }

    /**
     * When this is null, onEntry starts the error prompt with TRY_AGAIN_ASR instead.
     */
    private Playable errorPromptPrefix = null;

    /**
     * A result with several interpretations gets a menu only when their count is strictly below
     * this value. With the default of 0, any result with two or more interpretations is rejected.
     */
    private int matchThreshold = 0;

    /**
     * A snapshot of getMaxErrors taken at entry, which is passed to the nested menu dialog.
     */
    private int initialMaxErrors = 0;

    public int getMatchThreshold()
    {
        return matchThreshold;
    }

    public void setMatchThreshold(int matchThreshold)
    {
        this.matchThreshold = matchThreshold;
    }

    private Playable createCancelPrompt()
    {
        // The cancel key becomes a one-character string, played as a telephone digit to fill the
        // CancelTemplate entry of the bundle.
        Playable[] args =
        { new GeneratedTelephoneNumber(new String(new char[] { getCancelKey() })) };
        TemplatePrompt tp = new TemplatePrompt(BUNDLE_NAME, args);
        tp.setTemplateKey(CANCEL_TEMPLATE_KEY);
        return tp;
    }

    protected void onEntry() throws IVRChannelException,
            IVRGrammarException, ApplicationException
    {
        super.onEntry();

        // Taken after super.onEntry, so it holds whatever max-errors value the dialog has once it
        // is entered.
        initialMaxErrors = getMaxErrors();

        // Use the default escalating main prompt if none was set.
        if (getPrompt() == null)
        {
            EscalatingPrompt ep = new EscalatingPrompt();
            ep.add(new SystemPrompt(NAME_DIAL0_ASR));
            ep.add(new SystemPrompt(NAME_DIAL1_ASR));
            ep.add(new SystemPrompt(NAME_DIAL2_ASR));
            setPrompt(ep);
        }

        // Now set up the other prompts in terms of the main prompt.
        Playable defaultPostfix = null;
        if (getCancelKey() != '\t')
        {
            if (isOperatorEnabled())
            {
                // Two stages: the first holds the cancel hint alone, and the second holds the
                // cancel hint followed by the operator hint.
                EscalatingPrompt ep = new EscalatingPrompt();
                ep.add(createCancelPrompt());
                ConcatenatedPrompt cp = new ConcatenatedPrompt();
                cp.add(createCancelPrompt());
                cp.add(new SystemPrompt(TRANSFER_OPERATOR_ASR));
                ep.add(cp);
                defaultPostfix = ep;
            }
            else
            {
                defaultPostfix = createCancelPrompt();
            }
        }
        else if (isOperatorEnabled())
        {
            // An empty first stage means the operator hint appears only from the second stage on.
            EscalatingPrompt ep = new EscalatingPrompt();
            ep.add(EmptyPrompt.prompt);
            ep.add(new SystemPrompt(TRANSFER_OPERATOR_ASR));
            defaultPostfix = ep;
        }
        // A postfix the caller set explicitly is kept; the default only fills an empty slot.
        if (getInitialPromptPostfix() == null)
        {
            setInitialPromptPostfix(defaultPostfix);
        }

        Playable p = null;
        // Built as: optional initial prefix, the main prompt, then the initial postfix, or the
        // default postfix if that is null.
        if (getInitialPrompt() == null)
        {
            ConcatenatedPrompt cp = new ConcatenatedPrompt();
            if ((p = getInitialPromptPrefix()) != null)
            {
                cp.add(p);
            }
            cp.add(getPrompt());
            if ((p = getInitialPromptPostfix()) != null)
            {
                cp.add(p);
            }
            else if (defaultPostfix != null)
            {
                cp.add(defaultPostfix);
            }
            setInitialPrompt(cp);
        }

        // Built as: the caller's error prefix or TRY_AGAIN_ASR, the main prompt, then the error
        // postfix or the default postfix.
        if (getErrorPrompt() == null)
        {
            ConcatenatedPrompt cp = new ConcatenatedPrompt();
            if ((p = getErrorPromptPrefix()) == null)
            {
                cp.add(new SystemPrompt(TRY_AGAIN_ASR));
            }
            else
            {
                cp.add(p);
            }
            cp.add(getPrompt());
            if ((p = getErrorPromptPostfix()) != null)
            {
                cp.add(p);
            }
            else if (defaultPostfix != null)
            {
                cp.add(defaultPostfix);
            }
            setErrorPrompt(cp);
        }
        // Same shape as the error prompt, but with STILL_THERE as the fallback prefix and the
        // timeout prefix and postfix.
        if (getTimeoutPrompt() == null)
        {
            ConcatenatedPrompt cp = new ConcatenatedPrompt();
            if ((p = getTimeoutPromptPrefix()) == null)
            {
                cp.add(new SystemPrompt(STILL_THERE));
            }
            else
            {
                cp.add(p);
            }
            cp.add(getPrompt());
            if ((p = getTimeoutPromptPostfix()) != null)
            {
                cp.add(p);
            }
            else if (defaultPostfix != null)
            {
                cp.add(defaultPostfix);
            }
            setTimeoutPrompt(cp);
        }
    }

    protected DTMFProcessorInterface getDTMFProcessor()
    {
        return this;
    }

    public DORecResult processDTMF()
            throws IVRChannelAbortException, ApplicationException
    {
        // Waits up to the initial timeout for a single digit.
        Character digit = getDtmfDigit(true, getInitialTimeout());

        // Checked in this order: cancel key, operator key, timeout, then any other key. If the
        // cancel key were '0' and operator were enabled, cancel would win.
        if (digit.charValue() == getCancelKey())
        {
            return new DORecResult("", 5);
        }

        if (isOperatorEnabled() && digit.charValue() == OPERATOR_KEY)
        {
            return new DORecResult(digit.toString(), 2);
        }

        // Reached only when the digit is neither the cancel key nor an enabled operator key.
        if (digit.equals(DtmfBuffer.TIMEOUT_EXPIRED))
        {
            trace("Unexpected timeout in processDTMF().");
            return new DORecResult("", 4);
        }

        return new DORecResult("", 6);
    }

    public Status handlePostRec(DOASRRecResult recResult)
            throws ChannelExecutionException, PromptException
    {
        // Speech results are left entirely to the base class.
        if (!recResult.isDTMFResult())
        {
            return super.handlePostRec(recResult);
        }

        // Both a cancel and any DTMF entry that did not reach max length queue the error prompt
        // and return Status(2). Only reaching max length returns Status(1), with no prompt.
        if (recResult.isDTMFTerminatedByCancelKey())
        {
            appendPrompt(getErrorPrompt());
        }
        else
        {
            if (recResult.isDTMFCompletedByReachingMaxLength())
            {
                return new Status(1);
            }

            appendPrompt(getErrorPrompt());
        }

        return new Status(2);
    }

    public DialogObject.Result processRecResult(DOASRRecResult doRR)
            throws IVRInvalidResultException, ApplicationException
    {
        // Any DTMF result is treated as an operator request, whatever key produced it.
        if (doRR.isDTMFResult())
        {
            return new OperatorReqResult(this);
        }

        // Only the first single result is used; any others are ignored.
        RecResult recResult = doRR.getNuanceRecResult();
        int numResults = recResult.getNumResults();
        if (numResults == 0)
        {
            String msg = "Unexpected empty RecResult";
            trace(msg);
            throw new IVRInvalidResultException(
                    "UserDialogImpl: " + msg);
        }
        // For now, assume first single result is right one
        SingleResult singleResult = recResult.getSingleResult(0);
        return processSingleResult(singleResult);
    }

    private DialogObject.Result processSingleResult(
            SingleResult singleResult) throws IVRInvalidResultException,
            ApplicationException
    {
        int numInterps = singleResult.getNumInterpretations();
        if (numInterps == 0)
        {
            String msg = "No interpretation in single result";
            trace(msg);
            throw new IVRInvalidResultException("UserDialogImpl: "
                    + msg);
        }

        // A single interpretation skips the menu and is turned into a user directly.
        if (numInterps == 1)
        {
            return processInterpretation(singleResult.getInterpretation(0));
        }

        // Example: with a threshold of 10, results with 2 to 9 interpretations get a menu, while
        // 10 or more fall through to the exception below.
        if (numInterps < getMatchThreshold())
        {
            return processInterpretations(singleResult.getInterpretations());
        }

        // If the recognizer has returned too many matches, simply treat
        // this as an error.
        throw new IVRInvalidResultException("More than 9 matches");
    }

    /**
     * This method will return the value in the given interpretation
     * corresponding to the given NL slot (key) value. If the slot cannot be
     * found, then an IVRInvalidResultException is thrown.
     */
    private String getStringSlot(Interpretation interp, String slotId)
    throws IVRInvalidResultException
    {
        // A slot whose value is not a String is treated the same as a missing slot.
        Object slotValue = interp.getSlot(slotId);
        if (slotValue == null || !(slotValue instanceof String))
        {
            String msg = "No <" + slotId + "> slot in interpretation";
            trace(msg);
            throw new IVRInvalidResultException("UserDialogImpl: " + msg);
        }
        else
        {
            trace("NLSlot: " + slotId + ", Value: " + (String)slotValue);
        }
        return (String)slotValue;
    }

    protected DialogObject.Result processInterpretation(Interpretation interp)
    throws IVRInvalidResultException
    {
        // Determine if the "Operator" slot exists. If it does, then the
        // user requested to transfer to an operator
        boolean operator = true;
        // The exception is the only signal used here: any string value in NLOperator marks an
        // operator request, and a missing slot means a name match.
        try {
            getStringSlot(interp, "NLOperator");
        } catch (IVRInvalidResultException ex) {
            operator = false;
        }

        if (operator)
        {
            if (isOperatorEnabled())
            {
                return new OperatorReqResult(this);
            }
            else
            {
                throw new IVRInvalidResultException("Operator not enabled");
            }
        }

        // All five slots are required. Any missing one throws, so no partial user is ever built.
        String userId = getStringSlot(interp, "NLUserid");
        String eMail = getStringSlot(interp, "NLEmail");
        String extension = getStringSlot(interp, "NLExten");
        String firstName = getStringSlot(interp, "NLFirstName");
        String lastName = getStringSlot(interp, "NLLastName");
        // Example: first name "Ann" and last name "Lee" give "Ann Lee".
        String fullName = firstName + " " + lastName;

        UserStubImpl stub = new UserStubImpl(fullName, lastName, firstName,
                extension, eMail, null, null, null);

        User user = new User(userId, "", stub);

        return createResult(user);
    }

    private DialogObject.Result createResult(User user) {
        return new Result(this, user);
    }

    /* As of now, tries to play out the spoken name from the directory if it is there,
     * otherwise returns the spelling of first and last names. */
    private Playable createNamePrompt(Interpretation interp, DirConnection dc)
    throws IVRInvalidResultException {
        // Any exception here falls back to spelling, including a null connection, a missing
        // NLUserid slot or a directory error.
        try {
            String userId = getStringSlot(interp, "NLUserid");
            CCNDirSpokenName sn = new CCNDirSpokenName(dc, userId);
            if (sn.exists()) {
                // Use spoken name if it is available
                byte[] buffer = sn.getRecordedName();
                AudioDocumentImpl doc = new AudioDocumentImpl();
                // The recorded bytes are copied into an audio document, which is closed before it
                // is wrapped as a prompt.
                doc.initialize(new AudioFormat(7), false);
                doc.append(buffer, 0, buffer.length);
                doc.close(false);
                return new DocumentPrompt(doc);
            }
        }
        catch (Exception ex) {
            trace("No spoken name. Use spelling instead");
        }

        // These slot lookups sit outside the try, so missing name slots throw
        // IVRInvalidResultException to the caller.
        GeneratedFullName fn = new GeneratedFullName(
                getStringSlot(interp, "NLFirstName"),
                getStringSlot(interp, "NLLastName"));
        return fn;
    }

    private Playable createItemPrompt(Interpretation interp, int digit, DirConnection dc)
    throws IVRInvalidResultException {
        // The template arguments are the item number, spelled as digits, and the name prompt.
        // Unlike createCancelPrompt, no template key is set here.
        Playable[] args =
        { new GeneratedSpelling(Integer.toString(digit)),
                createNamePrompt(interp, dc) };
        Playable tp = EmptyPrompt.prompt;
        tp = new TemplatePrompt(BUNDLE_NAME, args);
        return tp;
    }

    /**
     * Plays a numbered menu of the matching users and lets the caller pick one.
     */
    private DialogObject.Result processInterpretations(Vector interps)
    throws IVRInvalidResultException, ApplicationException
    {

        SimpleRecognitionDialogImpl srd = null;

        MultiDigitWordGrammar mdwg = new MultiDigitWordGrammar();
        try
        {
            // The nested menu dialog is created through the channel. A failure is traced and then
            // rethrown unchanged.
            srd = (SimpleRecognitionDialogImpl) ((DialogChannel)_nuanceDC)
            .create(SimpleRecognitionDialog.class);
        }
        catch (ApplicationException e)
        {
            trace("Exception creating SimpleRecognitionDialog:", e);
            throw e;
        }

        // The operator tag goes into the grammar before the numbered items, and only when operator
        // is enabled.
        if (isOperatorEnabled())
        {
            mdwg.add(OPERATOR_KEY, "0");
        }

        Enumeration e = interps.elements();
        int index = 1;

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        cp.add(new SystemPrompt(SELECT_NAME));

        DirConnectionManager dcm = null;
        DirConnection dc = null;
        try
        {
            // A failure to get a directory connection is swallowed; dc then stays null, and every
            // item name falls back to spelling.
            try
            {
                dcm = DirConnectionManager.getInstance();
                dc = dcm.ccnDirAttrPool.requestConnection();
            }
            catch (Exception ex)
            {
                // ignore
            }

            // Example with three interpretations: the prompt plays Select_Name, item 1, 500 ms of
            // silence, item 2, 500 ms, item 3. The grammar gets tags "1", "2" and "3", each keyed
            // by the first character of its tag.
            while (e.hasMoreElements())
            {
                KVSet kvset = (KVSet) e.nextElement();
                Interpretation interp = new Interpretation(kvset);
                trace("Interpretation: " + index + ", " + interp);
                if (index > 1)
                {
                    cp.addSilence(PAUSE);
                }

                cp.add(createItemPrompt(interp, index, dc));

                String tag = Integer.toString(index);
                mdwg.add(tag.charAt(0), tag);
                index++;
            }
        }
        finally
        {
            // The connection is returned whenever the manager was obtained, even if
            // requestConnection failed and dc is null.
            if (dcm != null)
            {
                dcm.ccnDirAttrPool.returnConnection(dc);
            }
        }

        // The nested dialog takes its timeout, interruptibility, barge-in and prompt-error
        // settings from this dialog, and its max errors from the snapshot taken at entry.
        srd.setGrammar(mdwg);
        srd.setPrompt(cp);
        srd.setMaxErrors(initialMaxErrors);
        srd.setTimeout(getInitialTimeout());
        srd.setInterruptible(isInterruptible());
        srd.setBargeIn( getBargeIn());
        srd.setContinueOnPromptErrors(continueOnPromptErrors());
        srd.setFlushBufferedDigits(false);

        DialogObject.Result srdRes = null;
        try
        {
            // An interruption of the nested dialog is rethrown as ApplicationInterruptedException,
            // with the original as its cause.
            srdRes = srd.nestedInvoke();
        }
        catch (InterruptedException ex)
        {
            throw new ApplicationInterruptedException("UserDialogImpl: Disambiguation menu interrupted.", ex);
        }

        // Any other result from the nested dialog is passed up unchanged.
        if (srdRes instanceof SimpleRecognitionDialog.Result)
        {
            SimpleRecognitionDialog.Result result =
                (SimpleRecognitionDialog.Result) srdRes;
            String tag = result.getTag();
            trace("Result Tag: " + tag);
            // Tag "0" means operator. Tag n selects element n-1; for example, tag "2" selects
            // interps.elementAt(1). That entry still goes through processInterpretation, which can
            // yield an operator request or throw on missing slots.
            int i = Integer.parseInt(tag);
            if (i == 0)
            {
                return new OperatorReqResult(this);
            }
            Interpretation interp = new Interpretation((KVSet) interps.elementAt(i - 1));
            return processInterpretation(interp);
        }
        else
        {
            return srdRes;
        }
    }

    /**
     * Returns the slot value as a spelled-out prompt, and throws if the slot is missing.
     */
    private Playable getSpelling(Interpretation interp, String nlSlot)
            throws IVRInvalidResultException
    {
        String word = getStringSlot(interp, nlSlot);
        return new GeneratedSpelling(word);
    }

    /**
     * Loads the grammar named "User" through the base class.
     */
    protected Grammar createGrammar() throws IVRGrammarException
    {
        return super.createGrammar("User");
    }

    protected String getDOName()
    {
        return "UserDialogImpl";
    }

    /**
     * The constructor writes the user into the dialog's mUser and getUser reads it back from
     * there, so every Result from one dialog reports the most recently created user.
     */
    public static class Result extends DialogObjectImpl.Result implements
            UserDialog.Result
    {
        private final UserDialogImpl dialog;

        public Result(UserDialogImpl dialog, User user) {
            super(dialog);
            this.dialog = dialog;
            this.dialog.mUser = user;
        }

        public User getUser() {
            return dialog.mUser;
        }
    }

}
