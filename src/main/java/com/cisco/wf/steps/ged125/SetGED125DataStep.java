package com.cisco.wf.steps.ged125;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.ged125.Call;
import com.cisco.ged125.ExtendedCall;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.StringTokenizer;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.steps.ivr.CoreIVRStep;
import com.cisco.wf.subsystems.ged125.Constants;
import com.cisco.wf.subsystems.ged125.ExpCallVarArrayObject;
import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.cisco.wf.subsystems.ged125.ICMChannel;
import com.cisco.wf.subsystems.ged125.SubsystemGED125;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import unnamed.MIVR_ICM_STEPS;

public class SetGED125DataStep extends CoreIVRStep implements SetGED125DataStepConst, GED125EncodingType, Mnemonics {
  // Step identification data.
  final static String STEP_NAME = "Set ICM Data";
  final static String STEP = "Set ICM Data Step";

  // For serialization.
  private static final long serialVersionUID = 4927682639362492284L;

  // Persistent configuration data.
  private Vector fieldNameMap;
  private Vector expVarMap;

  // Transient data.
  private transient int[] fieldIndices;
  private transient int[] fieldLocalVarIndices;
  private transient int[] expVarLocalVarIndices;
  private transient int[] fieldEnTypeIndices;
  private transient int[] expVarEnTypeIndices;
  private static final int CURRENT_VERSION = 2;
  private transient int version = CURRENT_VERSION;
  private transient int triggerVarIndex = -1;
  private transient Log log;

  // Name of the variable holding the contact object.
  private String contactVarName = "--Triggering Contact--";
  private transient int contactVarIndex = -1;

  // Accessor methods
  public String getContactVarName() {
    return contactVarName;
  }

  public void setContactVarName(String varName) {
    contactVarName = varName;
  }

  /* A method that checks for compatible data source */
  private boolean compatibleType(String varType, int enTypeIndex) {
    switch (enTypeIndex) {
    case 0: /* Integer */
      if (varType.equals("java.lang.Integer")) {
        return true;
      }
      break;
    case 1: /* Long */
      if (varType.equals("java.lang.Long")) {
        return true;
      }
      break;
    case 2: /* Float */
      if (varType.equals("java.lang.Float")) {
        return true;
      }
      break;
    case 3: /* Double */
      if (varType.equals("java.lang.Double")) {
        return true;
      }
      break;
    case 4: /* Boolean */
      if (varType.equals("java.lang.Boolean")) {
        return true;
      }
      break;
    case 5: /* String */
      if (varType.equals("java.lang.String")) {
        return true;
      }
      break;
    case 6: /* Date */
    case 7: /* Time */
      if (varType.equals("java.util.Date")) {
        return true;
      }
    // Falls through to default after a Date mismatch, which only breaks and returns false.
    default:
      break;
    }
    return false;
  }

  /**
   * Writes one call field: index 0 is CED, which only ExtendedCall supports; 1-10 are call
   * variables 1-10; any other index is ignored silently.
   */
  private void setFieldValue(Call callObj, int fldIdx, String value) throws WFExecutionException {
    switch (fldIdx) {
    case 0: // CED
      if (callObj instanceof ExtendedCall) {
        ((ExtendedCall) callObj).setCED(value);
      } else {
        throw new WFExecutionException(STEP + ": Unsupported field for " + callObj.getClass().getName() + ": " + "CED");
      }
      break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
    case 10: // call variables 1-10, fall-through
      callObj.setVariable(fldIdx - 1 + 1, value);
      break;
    default:
    }
  }

  /**
   * Reads one call field using the same index scheme as setFieldValue; unknown indices return
   * null.
   */
  private String getFieldValue(Call callObj, int fldIdx) throws WFExecutionException {
    String value = null;
    switch (fldIdx) {
    case 0: // CED
      if (callObj instanceof ExtendedCall) {
        value = ((ExtendedCall) callObj).getCED();
      } else {
        throw new WFExecutionException(STEP + ": Unsupported field for " + callObj.getClass().getName() + ": " + "CED");
      }
      break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
    case 10: // call variables 1-10, fall-through
      value = callObj.getVariable(fldIdx - 1 + 1);
      break;
    default:
    }
    return value;
  }

  /**
   * Formats hour as 12-hour clock with am/pm; minutes are not zero-padded, so 14:05 gives "2:5pm"
   * and 00:30 gives "12:30am".
   */
  public static String convertDateObjToTimeString(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int hr = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    cal.get(Calendar.SECOND);
    if (hr == 0) {
      return "12:" + minute + "am";
    } else if (hr < 12) {
      return hr + ":" + minute + "am";
    } else if (hr == 12) {
      return "12:" + minute + "pm";
    } else {
      // note: 13-23 are represented as 1-11, but pm
      return (hr - 12) + ":" + minute + "pm";
    }
  }

  /**
   * Formats as month/day/year without padding, e.g. "3/7/2024"; MONTH is zero-based, hence the +1.
   */
  public static String convertDateObjToDateString(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int year = cal.get(Calendar.YEAR);
    int mon = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DAY_OF_MONTH);
    return mon + "/" + day + "/" + year;
  }

  /**
   * Converts a workflow variable to the string stored in the call, using the encoding type index
   * set in the step's mappings; null input yields null.
   */
  private String decodeData(Object encodedValue, int enType, long taskID) throws WFExecutionException {
    if (encodedValue == null)
      return null;

    // 0-4: numeric and boolean types, 5: string, 6: date, 7: time
    if (enType == 0 || enType == 1 || enType == 2 || enType == 3 || enType == 4) {
      return encodedValue.toString();
    } else if (enType == 5) {
      return (String) encodedValue;
    } else if (enType == 6) {
      return convertDateObjToDateString((Date) encodedValue);
    } else if (enType == 7) {
      return convertDateObjToTimeString((Date) encodedValue);
    } else {
      // Only reachable for an index outside 0-7, since compile() rejects mismatched types but not
      // out-of-range indices.
      log.log("INVALID_DECODETYPE", new Object[] { new Long(taskID), STEP, new Integer(enType) });
      throw new WFExecutionException("Invalid decoding type: " + enType);
    }
  }

  /**
   * Merges decodedValue into the separator-delimited gedData at tokenIndex and returns the result;
   * a null value returns null so the target field is set to null.
   */
  private String getParameter(String gedData, String decodedValue, int tokenIndex, String separator)
      throws WFExecutionException {
    if (decodedValue == null)
      return null;

    // A null current field value is treated as empty, so the new value becomes the first token.
    if (gedData == null) {
      gedData = "";
    }
    StringTokenizer tokenizer = new StringTokenizer(gedData, separator);
    int tokenCount = tokenizer.countTokens();
    // A single existing token, or an empty source, at index 0 is replaced outright rather than
    // merged.
    if ((tokenCount == 1 && tokenIndex == 0) || (gedData.length() == 0 && tokenIndex == 0)) {
      return decodedValue;
    } else if (tokenIndex == tokenCount) {
      StringBuffer buf = new StringBuffer(gedData);
      return buf.append(separator).append(decodedValue).toString();
    } else if (tokenIndex > tokenCount) {
      StringBuffer buf = new StringBuffer(gedData);
      for (int ii = tokenCount; ii <= tokenIndex; ii++) {
        buf.append(separator);
      }
      return buf.append(decodedValue).toString();
    } else {
      // Inside the range, the tokens before tokenIndex are copied with separators, the token at
      // tokenIndex is replaced, and the remainder is kept unchanged.
      StringBuffer myBuf = new StringBuffer();
      for (int ii = 0; ii < tokenIndex; ii++) {
        myBuf.append(tokenizer.nextToken()).append(separator);
      }
      // the last parameter is replaced, nothing follows it
      if (tokenIndex == (tokenCount - 1))
        return myBuf.append(decodedValue).toString();

      // Skips the token being replaced so the rest of gedData is appended after the new value.
      tokenizer.nextToken();
      return myBuf.append(decodedValue).append(tokenizer.nextSubString(gedData.length(), "")).toString();
    }
  }

  /**
   * The Set ICM Data Step constructor. Provides an output count of 1.
   */
  public SetGED125DataStep() {
    setNumberOfOutputPoints(1);
  } // End constructor.

  /**
   * The main execution method for this workflow step.
   *
   * @throws WFExecutionException
   * @return exit condition code
   */
  public int execute(WFWorkflowTask task) throws WFExecutionException {
    long taskID = task.getID();
    if (log.isEnabled(LogLevels.DEBUG)) {
      log.debug("Task:" + taskID + " " + "Executing " + STEP);
    }

    WFContext context = task.getContext();
    task.getContextPrivate();
    String separator = SubsystemGED125.instance().getSeparator();
    CallContact callContact = null;

    // Version 1 steps always use the triggering contact, since contactVarName was not stored
    // before version 2.
    if ((version >= 2) && !contactVarName.equals("--Triggering Contact--")) {
      // An index of -1 means preprocess() could not resolve the configured contact variable.
      if (contactVarIndex == -1) {
        if (log.isEnabled(LogLevels.DEBUG)) {
          log.debug("Task: " + taskID + " GetGED125DataStep: variable, " + contactVarName + ", is not available in the workflow."); //$NON-NLS-1$
        }
        throw new WFExecutionException("Task: " + task.getID() + " GetGED125DataStep: variable, "
            + contactVarName + ", is not available in the workflow."); //$NON-NLS-1$
      }

      Object obj = context.getValue(contactVarIndex);
      if (obj == null) {
        if (log.isEnabled(LogLevels.DEBUG)) {
          log.debug("Task: " + taskID + " SetGED125DataStep: contact object, " + contactVarName + ", is NULL."); //$NON-NLS-1$
        }
        throw new WFExecutionException("Task:" + task.getID() + " GetGED125DataStep: contact object, "
            + contactVarName + ", is NULL."); //$NON-NLS-1$
      }
      if (!(obj instanceof CallContact)) {
        if (log.isEnabled(LogLevels.DEBUG)) {
          log.debug("Task: " + taskID + " GetGED125DataStep: " + contactVarName
              + ", is not an instance of Call Contact."); //$NON-NLS-1$
        }
        throw new WFExecutionException("Task: " + task.getID() + " GetGED125DataStep: "
            + contactVarName + ", is not an instance of Call Contact."); //$NON-NLS-1$
      }
      callContact = (CallContact) obj;
    } else {
      // With no contact variable the contact comes from the task's trigger, which must be a
      // contact trigger on an application task.
      if (!(task instanceof WFAppTask)) {
        String eMsg = "Task:" + task.getID() + " SetGED125DataStep: Wrong task type" + task.getClass().getName();
        if (log.isEnabled(LogLevels.DEBUG)) {
          log.debug(eMsg);
        }
        throw new WFExecutionException(eMsg);
      }
      ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
      if (!(trigger instanceof ContactApplicationTrigger)) {
        String eMsg = "Task:" + task.getID() + " SetGED125DataStep: Wrong trigger type" + trigger.getClass().getName();
        if (log.isEnabled(LogLevels.DEBUG)) {
          log.debug(eMsg);
        }
        throw new WFExecutionException(eMsg);
      }
      callContact = (CallContact)((ContactApplicationTrigger) trigger).getContact();
    }
    // The channel class is looked up once and cached in a static field for later executions.
    ICMChannel icmChannel = (ICMChannel) callContact.getChannel(icmChannelClass == null ? icmChannelClass = classForName("com.cisco.wf.subsystems.ged125.ICMChannel") : icmChannelClass);
    if (icmChannel == null) {
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("Task: " + taskID + " GetGED125DataStep: ICM Channel is NULL.");
      }
      throw new ChannelUnsupportedException("Task:" + task.getID() + " GetGED125DataStep: ICM Channel is NULL.");
    }

    Object varValue = icmChannel.getICMCall();
    if (varValue instanceof Call) {
      Call callObj = (Call) varValue;
      int idx = 0;
      int fldSize = fieldNameMap.size();
      for (idx = 0; idx < fldSize; idx++) {
        SetDataVariableMap map = (SetDataVariableMap) fieldNameMap.elementAt(idx);
        int tokenIndex = map.getTokenIndex();
        // The parallel arrays are filled in preprocess() in the same order as fieldNameMap, so idx
        // indexes all of them consistently.
        Object obj = context.getValue(fieldLocalVarIndices[idx]);
        String decodedValue = decodeData(obj, fieldEnTypeIndices[idx], taskID);

        String fieldValue = null;
        if (tokenIndex == -1) {
          fieldValue = decodedValue;
        } else {
          fieldValue = getFieldValue(callObj, fieldIndices[idx]);
          fieldValue = getParameter(fieldValue, decodedValue, tokenIndex, separator);
        }
        setFieldValue(callObj, fieldIndices[idx], fieldValue);
      }

      int varSize = expVarMap.size();
      for (idx = 0; idx < varSize; idx++) {
        Object obj = context.getValue(expVarLocalVarIndices[idx]);
        VariableMap varMap = (VariableMap)expVarMap.elementAt(idx);
        int tokenIndex = varMap.getTokenIndex();
        String decodedValue = decodeData(obj, expVarEnTypeIndices[idx], taskID);
        String expVarValue = null;
        // Array-typed mappings address one element of the expanded call variable by array index;
        // compile() checks that the mapping kind matches the variable definition.
        if(varMap instanceof VariableArrayMap) {
          if (tokenIndex == -1) {
            expVarValue = decodedValue;
          } else {
            expVarValue = callObj.getExpVariable(varMap.getDestVariable(), ((VariableArrayMap)varMap).getArrayIndex());
            expVarValue = getParameter(expVarValue, decodedValue, tokenIndex, separator);
          }
          callObj.setExpVariable(varMap.getDestVariable(), ((VariableArrayMap)varMap).getArrayIndex(),
                                        expVarValue);
        } else {
          if (tokenIndex == -1) {
            expVarValue = decodedValue;
          } else {
            expVarValue = callObj.getExpVariable(varMap.getDestVariable());
            expVarValue = getParameter(expVarValue, decodedValue, tokenIndex, separator);
          }
          callObj.setExpVariable(varMap.getDestVariable(), expVarValue);
        }
      }

      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("Task:" + taskID + " " + STEP + ": Set " + fldSize + " fields to Call Object");
        log.debug("Task:" + taskID + " " + STEP + ": Set " + varSize + " Expanded Call Variables");
      }
    } else {
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("Task:" + taskID + " " + STEP + ": Call object is invalid");
      }
      throw new WFExecutionException(STEP + ": Call object is invalid");
    }

    // The step has a single output point, so execution always exits on 0.
    return 0;
  }

  /**
   * The compile method. It is called to ensure that the workflow is correctly configured.
   *
   * @param report
   *          Used to send back compilation errors and warnings.
   */
  public void compile(CompilationReport report) {
    // Reports configuration errors without stopping, so all problems in the step appear together.
    WFContextDefinition context = this.getContainer().getContextDefinition();
    if (!contactVarName.equals("--Triggering Contact--") && !context.contains(contactVarName)) {
      report.addCompileError("Variable '" + contactVarName + "' is not defined", 1);
    }

    int size = fieldNameMap.size();
    for (int ii = 0; ii < size; ii++) {
      SetDataVariableMap map = (SetDataVariableMap) fieldNameMap.elementAt(ii);
      String varName = map.getSourceVariable();
      if (!context.contains(varName)) {
        report.addCompileError("SetICMDataStep: Variable '" + varName + "' is not defined", 1);
      }
      if (!compatibleType(context.getTypeName(varName), map.getTypeIndex())) {
        report.addCompileError("SetICMDataStep: Variable '" + varName + "' has an incompatible encoding type", 1);
      }
    }

    ExpCallVariables eccs = ExpCallVariables.instance();
    size = expVarMap.size();
    for (int ii = 0; ii < size; ii++) {
      VariableMap map = (VariableMap) expVarMap.elementAt(ii);      
      String varName = map.getSourceVariable();
      if (!context.contains(varName)) {
        report.addCompileError("SetICMDataStep: Local Variable '" + varName + "' is not defined", 1);
      }
      if (!compatibleType(context.getTypeName(varName), map.getTypeIndex())) {
        report.addCompileError("SetICMDataStep: Local Variable '" + varName + "' has an incompatible encoding type", 1);
      }
    
      varName = map.getDestVariable();
      // Only destination variables known to ExpCallVariables are checked for an array or scalar
      // mismatch.
      ExpCallVarObject obj = eccs.getCallVarObj(varName);
      if(obj != null) {
        boolean mismatch = false;
        if(obj instanceof ExpCallVarArrayObject) {
          mismatch = !(map instanceof VariableArrayMap);
        } else {
          mismatch = (map instanceof VariableArrayMap);
        }

        if(mismatch) {
          report.addCompileError("SetICMDataStep: ICM Variable '" + varName + "' type mismatches", 1);
        }
      }
    }
  }

  /**
   * The preprocess method. It will be called iff the compile method has not created compile errors. Since variable
   * references are persistently maintained in the workflow database by index, rather than by name, getting the variable
   * indices now avoids a significant amount of parsing at run time.
   *
   * @throws WFPreprocessException
   */
  public void preprocess() throws WFPreprocessException {
    // The log is created here because it is transient and is not restored on deserialization.
    log = Log.getLog(new MIVR_ICM_STEPS());

    // Version 1 objects leave contactVarIndex at -1, which execute() never consults for them.
    if (version >= 2) {
      if (!contactVarName.equals("--Triggering Contact--")) {
        contactVarIndex = preprocessPublic(contactVarName);
      } else {
        contactVarIndex = -1;
      }
    }

    int idx = 0;
    int size = fieldNameMap.size();
    fieldIndices = new int[size];
    fieldLocalVarIndices = new int[size];
    fieldEnTypeIndices = new int[size];
    for (idx = 0; idx < size; idx++) {
      SetDataVariableMap varMap = (SetDataVariableMap) fieldNameMap.elementAt(idx);

      int varIndex = preprocessPublic(varMap.getSourceVariable());
      // Aborts preprocessing if any source variable cannot be resolved, so execute() never reads
      // an unresolved index.
      if (varIndex == -1) {
        throw new WFObjectNotFoundException();
      }
      fieldLocalVarIndices[idx] = varIndex;
      fieldIndices[idx] = varMap.getDestVarIndex();
      fieldEnTypeIndices[idx] = varMap.getTypeIndex();
    }

    size = expVarMap.size();
    expVarLocalVarIndices = new int[size];
    expVarEnTypeIndices = new int[size];
    for (idx = 0; idx < size; idx++) {
      VariableMap varMap = (VariableMap) expVarMap.elementAt(idx);
      int varIndex = preprocessPublic(varMap.getSourceVariable());

      if (varIndex == -1) {
        throw new WFObjectNotFoundException();
      }
      expVarLocalVarIndices[idx] = varIndex;
      expVarEnTypeIndices[idx] = varMap.getTypeIndex();
    }
  }

  /**
   * Returns the private context definition for this workflow step. The workflow context has one entry of type
   * com.cisco.ged125.Call.
   *
   * @return Workflow private context definition.
   */
  public WFContextDefinition getContextDefinitionPrivate() {
    WFNameValuePair pair = new WFNameValuePair(Constants.CTX_CALL, "com.cisco.ged125.Call", null);
    Vector pairs = new Vector();
    pairs.addElement(pair);

    return new WFContextDefinitionCollection(pairs);
  }

  /**
   * Accessor for the field name mapping vector.
   */
  public void setFieldNameMap(Vector fieldNames) {
    this.fieldNameMap = fieldNames;
  }

  /**
   * Accessor for the expanded Call variable mapping vector.
   */
  public void setExpVarMap(Vector expVars) {
    this.expVarMap = expVars;
  }

  /**
   * Accessor for the field name mapping vector.
   */
  public Vector getFieldNameMap() {
    return fieldNameMap;
  }

  /**
   * Accessor for the expanded Call variable mapping vector.
   */
  public Vector getExpVarMap() {
    return expVarMap;
  }

  /**
   * This method reads the workflow step from an input stream. It provides version checking.
   *
   * @param in
   *          The object input stream to read from.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The version number is written ahead of the fields, so it must be read first to choose the
    // field layout.
    int objectVersion = in.readInt();
    // Kept so preprocess() and execute() know whether the contact variable was part of the stored
    // data.
    this.version = objectVersion;
    if (objectVersion == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(objectVersion, in);
    }
  }

  /**
   * This method writes the workflow step to an output stream. It adds the version number to the serialized output.
   *
   * @param out
   *          The object output stream.
   * @throws IOException
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Always writes the current layout; older layouts are only read.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /**
   * This method reads the workflow step from an input stream. It reads serialized objects in the order in which they
   * were written.
   *
   * @param stream
   *          The object input stream to read from.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // Field order must match writeObjectCurrentVersion exactly.
    this.contactVarName = (String)stream.readObject();
    this.fieldNameMap = (Vector) stream.readObject();
    this.expVarMap = (Vector) stream.readObject();
  }

  /**
   * This method reads version one of the workflow step from an input stream. It reads serialized objects in the order
   * in which they were written.
   *
   * @param stream
   *          The object input stream to read from.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // Version 1 had no contact variable, so the triggering contact is assumed.
    this.contactVarName = "--Triggering Contact--"; 
    this.fieldNameMap = (Vector) stream.readObject();
    this.expVarMap = (Vector) stream.readObject();
  }

  /**
   * This method writes the workflow step to an output stream. It writes serialized objects in the order they are to be
   * read back in the current version readObjectCurrentVersion method.
   *
   * @param stream
   *          The object output stream.
   * @throws IOException
   */
  private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
    stream.writeObject(contactVarName);
    stream.writeObject(fieldNameMap);
    stream.writeObject(expVarMap);
  }

  /**
   * This method reads the workflow step from an input stream. It is invoked only when the serialized version differs
   * from the current version, and reads the data written by that older version.
   *
   * @param versionID
   *          The identifier of the old version of the workflow step.
   * @param stream
   *          The object input stream to read from.
   * @throws IOException
   * @throws ClassNotFoundException
   *
   * @see readObjectVersionOne
   */
  private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException,
      ClassNotFoundException {
    // Unknown versions read nothing, leaving the mappings null.
    switch (versionID) {
    case 1:
      readObjectVersionOne(stream);
      break;
    default:
    }
  }

  /**
   * This method returns the version ID for this workflow step. It must be incremented each time a change in the types
   * and ordering of serialized member data is committed. This method should be used whenever the version number of an
   * object is required.
   *
   * @return The current version of this workflow step.
   */
  private int getVersionID() {
    return CURRENT_VERSION;
  }

  /**
   * Returns the configured description of this workflow step.
   *
   * @return Workflow description.
   */
  public String getDescription() {
    return ("Set ICM Data (contact: " + contactVarName + ")");
  }

  static Class icmChannelClass;
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
