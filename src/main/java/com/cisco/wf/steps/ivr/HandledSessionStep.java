/*
 * A workflow step that selects a call contact and changes it during execute. The contact comes
 * from a named workflow variable or, by default, from the contact that triggered the application
 * task. execute can then prepend a locale to the contact's locale list, mark it handled and add it
 * to a session, each step driven by a configured formula or flag. compile records problems with
 * the variable and formulas into a CompilationReport. preprocess must run before execute, because
 * it creates the log, resolves the variable index and builds the expressions that execute
 * evaluates. Serialization is hand-versioned: writeObject always emits the version-3 layout, and
 * readObject fills defaults for the fields that version 1 and 2 streams lack.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.util.Locale;

import unnamed.MIVR_CONTACT_STEPS;

/**
 * This step sets a call contact info in the workflow. It also have a set expression to set
 * the locale, and a flag to mark the contact as handled.
 */
public class HandledSessionStep
    extends CoreIVRStep
    implements Mnemonics, Constants, LogLevels {
  static final String STEP_NAME = "Set Contact Info";
  static final String SUBFACILITYNAME = "CONTACT_STEPS";


  private static final long serialVersionUID = -193334181175498822L;
  /**
   * Written at the head of every serialized form and compared against the stream's version in
   * readObject.
   */
  private static final int CURRENT_VERSION = 3;

  /**
   * Created in preprocess; execute dereferences it on its first line, so execute cannot run on a
   * step that has not been preprocessed.
   */
  protected transient Log mcLog;

  /**
   * The value "--Triggering Contact--" is a sentinel meaning "use the triggering contact";
   * execute, compile and preprocess each compare against this exact text.
   */
  private String contactVarName = "--Triggering Contact--";
  private String localeExprFormular = "";
  private boolean handled = false;
  /**
   * Set by preprocess; execute treats -1 as the variable being unavailable when a named contact
   * variable is configured.
   */
  private transient int contactVarIndex = -1;
  private transient Expression localeExpr = null;
  // version 3 feature
  private String sessionExprFormular = "";
  /**
   * Like localeExpr, this is built only in preprocess and only when its formula is non-empty and
   * version is at least 2.
   */
  private transient Expression sessionExpr = null;

  /**
   * A new step starts at 2, and readObject replaces this with the stream's version number. Only
   * versions 2 and up resolve a contact variable or build expressions.
   */
  private transient int version = 2; // default

  public HandledSessionStep() {
    // Only one output point is declared, and a successful execute always returns 0.
    setNumberOfOutputPoints(1);
  }

  public int execute(WFWorkflowTask task)
      throws WFExecutionException {
    if (mcLog.isEnabled(DEBUG)) {
      mcLog.debug( ("Task:" + task.getID() +
                    " Executing SetContactInfoStep(HandledSessionStep)..............")
                  );
    }

    Contact contact = null;
    WFContext context = task.getContext();
    // Version-1 steps, and steps left on the sentinel name, skip this branch and use the
    // triggering contact.
    if (version >= 2 && !contactVarName.equals("--Triggering Contact--")) {
      if (contactVarIndex == -1) {
        if (mcLog.isEnabled(DEBUG)) {
          mcLog.debug( ("Task:" + task.getID() +
                        " SetContactInfoStep(HandledSessionStep): " +
                        "Contact object is NULL"));
        }
        throw new WFExecutionException("Task: " + task.getID() +
                                       " SetContactInfoStep(HandledSessionStep): variable, " +
                                       contactVarName + ", is not available in the workflow.");
      }
      Object obj = context.getValue(contactVarIndex);
      if (obj == null) {
        if (mcLog.isEnabled(DEBUG)) {
          mcLog.debug( ("Task:" + task.getID() +
                        " SetContactInfoStep(HandledSessionStep): " +
                        "Contact object is NULL"));
        }
        throw new WFExecutionException("Task:" + task.getID() +
                                       " SetContactInfoStep(HandledSessionStep): " +
                                       "contact object, " + contactVarName + ", is NULL.");
      }
      // Rejects a value of any other type before the cast below.
      if (! (obj instanceof Contact)) {
        if (mcLog.isEnabled(DEBUG)) {
          mcLog.debug( ("Task:" + task.getID() +
                        " SetContactInfoStep(HandledSessionStep): " +
                        "Contact object is NULL"));
        }
        throw new WFExecutionException("Task: " + task.getID() +
                                       " SetContactInfoStep(HandledSessionStep): " +
                                       contactVarName + ", is not an instance of Call Contact.");

      }
      else
        contact = (Contact) obj;

    }
    else { // use the triggering contact
      // The triggering-contact path needs both a WFAppTask and a ContactApplicationTrigger; either
      // mismatch ends the step with an exception.
      if (! (task instanceof WFAppTask)) {
        String eMsg = "Task:" + task.getID() +
            " SetContactInfoStep(HandledSessionStep): Wrong task type" +
            task.getClass().getName();
        if (mcLog.isEnabled(DEBUG)) {
          mcLog.debug(eMsg);
        }

        throw new WFExecutionException(eMsg);
      }

      ApplicationTrigger trigger = ( (WFAppTask) task).getTrigger();
      if (! (trigger instanceof ContactApplicationTrigger)) {
        String eMsg = "Task:" + task.getID() +
            " SetContactInfoStep(HandledSessionStep): Wrong trigger type" +
            trigger.getClass().getName();
        if (mcLog.isEnabled(DEBUG)) {
          mcLog.debug(eMsg);
        }

        throw new WFExecutionException(eMsg);
      }

      contact = ( (ContactApplicationTrigger) trigger).getContact();

    }

    // Set the locale
    if (!localeExprFormular.equals("")) {
      // Puts the evaluated locale at index 0 and shifts the old entries down one place: an
      // existing list [fr_FR, en_US] with de_DE evaluated becomes [de_DE, fr_FR, en_US].
      Locale locale = (Locale) localeExpr.evaluate(context);
      Locale[] oldLocaleSet = contact.getContext().getLocales();
      Locale[] newLocaleSet = new Locale[oldLocaleSet.length + 1];
      newLocaleSet[0] = locale;
      for (int i = 1; i <= oldLocaleSet.length; i++) {
        newLocaleSet[i] = oldLocaleSet[i - 1];
      }
      contact.getContext().setLocales(newLocaleSet);
    }

    // Set Handled for the context
    if (handled) {
      // A false flag leaves the context's handled state as it was instead of clearing it.
      contact.getContext().setHandled();
    }

    // version 3 feature: attach the contact to the session given by the session expression
    if (!sessionExprFormular.equals("")) {
      // The cast holds because preprocess validated the formula against Session.class.
      Session session = (Session) sessionExpr.evaluate(context);
      session.addContact(contact);
    }

    if (mcLog.isEnabled(DEBUG)) {
      mcLog.debug( ("Task:" + task.getID() +
                    " Executing SetContactInfoStep(HandledSessionStep) ends."));
    }
    return 0;
  }

  /**
   * Records errors at level 1 in the report instead of throwing. A failure of either formula,
   * whatever its cause, is reported with the "is not defined" wording, and unlike preprocess this
   * check ignores version.
   */
  public void compile(CompilationReport report) {
    WFContextDefinition context = getContainer().getContextDefinition();
    if (!contactVarName.equals("--Triggering Contact--")) {
      if (! (context.contains(contactVarName))) {
        report.addCompileError("SetContactInfoStep(HandledSessionStep): " +
                               "variable '" + contactVarName + "' is not defined",
                               1);
      }
    }
    if (!localeExprFormular.equals("")) {
      try {
        Expression expr = new Expression();
        expr.validate(context, localeExprFormular, Locale.class, false);
        expr.preprocess(context);
      }
      catch (Exception e) {
        report.addCompileError("SetContactInfoStep(HandledSessionStep): " +
                               "variable '" +
                               localeExprFormular + "' is not defined",
                               1);
      }
    }
    if (!sessionExprFormular.equals("")) {
      // validate the session expression
      try {
        Expression expr = new Expression();
        expr.validate(context, sessionExprFormular, Session.class, false);
        expr.preprocess(context);
      }
      catch (Exception e) {
        report.addCompileError("SetContactInfoStep(HandledSessionStep): variable '" +
                               sessionExprFormular + "' is not defined",
                               1);
      }
    }
  }

  public void preprocess()
      throws WFPreprocessException {
    mcLog = Log.getLog(new MIVR_CONTACT_STEPS());

    if (version >= 2) {
      if (!contactVarName.equals("--Triggering Contact--")) {
        // Executing a step whose variable does not resolve fails later in execute, not here.
        contactVarIndex = preprocessPublic(contactVarName);

      }
      else {
        contactVarIndex = -1;
      }
      WFContextDefinition context = getContainer().getContextDefinition();
      if (!localeExprFormular.equals("")) {
        try {
          localeExpr = new Expression();
          localeExpr.validate(context, localeExprFormular, Locale.class, false);
          localeExpr.preprocess(context);
        }
        catch (WFPreprocessException e) {
          if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug(" SetContactInfoStep(HandledSessionStep)", e);
          }
          throw e;
        }
        catch (Exception e) {
          if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug(" SetContactInfoStep(HandledSessionStep)", e);
          }
          throw new WFPreprocessException(e.getMessage(), e);
        }
      }
      if (!sessionExprFormular.equals("")) {
        try {
          sessionExpr = new Expression();
          sessionExpr.validate(context, sessionExprFormular, Session.class, false);
          sessionExpr.preprocess(context);
        }
        catch (WFPreprocessException e) {
          if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug(" SetContactInfoStep(HandledSessionStep)", e);
          }
          throw e;
        }
        catch (Exception e) {
          if (mcLog.isEnabled(DEBUG)) {
            mcLog.debug(" SetContactInfoStep(HandledSessionStep)", e);
          }
          throw new WFPreprocessException(e.getMessage(), e);
        }
      }
    }
    else if (version < 2) {
      // A version-1 step's formulas are blank after readObjectVersionOne, so skipping expression
      // setup here leaves execute with nothing to evaluate.
      contactVarIndex = -1;
    }

  }

  // get set functions
  public void setContactVarName(String varName) {
    contactVarName = varName;
  }

  public String getContactVarName() {
    return contactVarName;
  }

  public void setLocaleExprFormular(String formula) {
    localeExprFormular = formula;
  }

  public String getLocaleExprFormular() {
    return localeExprFormular;
  }

  /**
   * @param value if true, the contact is marked as handled.
   */
  public void setHandled(boolean value) {
    handled = value;
  }

  public boolean getHandled() {
    return handled;
  }

  /**
   * getter function for Session Expression formula
   * @return the session expression formula
   */
  public String getSessionExprFormular() {
    return sessionExprFormular;
  }

  public void setSessionExprFormular(String value) {
    sessionExprFormular = value;
  }

  /**
   * defaultReadObject is not called, so the stream holds only an int version followed by whatever
   * fields that version wrote. The version is kept so that preprocess and execute can branch on
   * it.
   */
  private void readObject(java.io.ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    int objectVersion = in.readInt();
    version = objectVersion;
    if (objectVersion == getVersionID()) {
      readObjectCurrentVersion(in);
    }
    else {
      readObjectIncompatibleVersion(objectVersion, in);
    }

  }

  private void writeObject(java.io.ObjectOutputStream out)
      throws IOException {
    // Every step is always saved in the current layout, whatever version it was loaded from.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);

  }

  /**
   * The write order must match readObjectCurrentVersion field for field.
   */
  private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
      throws IOException {
    stream.writeObject(contactVarName);
    stream.writeObject(localeExprFormular);
    stream.writeBoolean(handled);
    stream.writeObject(sessionExprFormular);
  }

  private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
      throws IOException, ClassNotFoundException {
    contactVarName = (String)stream.readObject();
    localeExprFormular = (String)stream.readObject();
    handled = stream.readBoolean();
    sessionExprFormular = (String)stream.readObject();
  }

  /**
   * Version-2 streams stop after the handled flag, so the session formula defaults to empty, which
   * disables the session step in execute.
   */
  private void readObjectVersionTwo(java.io.ObjectInputStream stream)
      throws IOException, ClassNotFoundException {
    contactVarName = (String)stream.readObject();
    localeExprFormular = (String)stream.readObject();
    handled = stream.readBoolean();
    sessionExprFormular = "";
  }

  /**
   * Version-1 streams carry no field data; the step falls back to the triggering contact with no
   * locale, no session, and handled set to true.
   */
  private void readObjectVersionOne(java.io.ObjectInputStream stream)
      throws IOException, ClassNotFoundException {
    contactVarName = "--Triggering Contact--";
    localeExprFormular = "";
    handled = true;
    sessionExprFormular = "";
  }

  private void readObjectIncompatibleVersion(int versionID,
                                             java.io.ObjectInputStream stream)
      throws IOException,
      ClassNotFoundException {
    switch (versionID) {
      case 1:
        readObjectVersionOne(stream);
        break;
      case 2:
        readObjectVersionTwo(stream);
        break;
      default:
        break;
    }
  }

  private int getVersionID() {
    return HandledSessionStep.CURRENT_VERSION;
  }

  public boolean isCurrentVersion() {
    // Compares the stored version with CURRENT_VERSION (3).
    if (version == HandledSessionStep.CURRENT_VERSION) {
      return true;
    }
    return false;
  }

  public String getDescription() {
    return "Set Contact Info (contact: " + contactVarName + ")";
  }

}
