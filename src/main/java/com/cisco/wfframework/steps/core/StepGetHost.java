/*
 * Workflow step that copies a value from one context variable, or from a public field reached
 * through a dotted path inside it, into another variable or a public field path inside it, using
 * reflection. preprocess must run before execute to turn the two variable names into context
 * indices. execute reads the source path with getLastFieldValue, adapts between Document and
 * InputStream or Reader when one side is a whole Document variable and the other a field path,
 * then writes through evaluateFieldValue. Serialization puts a version number ahead of six
 * configuration strings, and convert later turns stream-typed variables read from version 1 into
 * Document variables.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.doc.Document;
import com.cisco.doc.util.StreamDocument;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

public class StepGetHost extends CoreJBStep implements WFConvertableStep , com.cisco.log.LogLevels {

  private static final long serialVersionUID = -5466875851957081146L;
  static final String STEP_NAME = "Set/Get Java Property";
  static final String SUBFACILITYNAME = "STEPS_JAVA";
  /**
   * Shared by all instances and created lazily, here and in readObject, because deserialization
   * does not run this constructor.
   */
  static Log log = null;

  public StepGetHost() {
    if (log == null) {
      log = Log.getLog(SUBFACILITYNAME);
    }
    // A single output point; execute returns 0 whenever it does not throw.
    setNumberOfOutputPoints(1);
  }

  // Preprocess:  Get the index in the context for each variable
  public void preprocess() throws WFPreprocessException {
    getContainer();
    WFContextDefinition myContext = container.getContextDefinition();
    // The indices live in transient fields, so after deserialization preprocess must run again
    // before execute can use them.
    varIndex = myContext.indexOf(variableName);
    if (varIndex == -1) {
        throw new WFObjectNotFoundException(variableName);
    }
    assignVarIndex = myContext.indexOf(destVariableName);
    if (assignVarIndex == -1) {
        throw new WFObjectNotFoundException(destVariableName);
    }
  }

  // Execute: transfer from source variable to
  // destination variable
  public int execute(WFWorkflowTask task) throws WFExecutionException {
    try {
      Object srcInitialValue, retVal;
      String srcInitialType;

      WFContext context = task.getContext();
      srcInitialValue = context.getValue(varIndex);
      srcInitialType = context.getTypeName(varIndex);

      // variableFieldName begins with the variable name: "src.a.b" yields src.a.b, while "src"
      // alone yields the variable's own value.
      Object srcFieldValue = getLastFieldValue(variableFieldName,srcInitialValue,srcInitialType);

      // Source is a whole Document variable and the target is a field path: the document is handed
      // over as an InputStream or Reader, chosen by destVariableFieldType; any other type leaves
      // the Document itself.
      if ((destVariableFieldName.indexOf(".")!= -1) && //$NON-NLS-1$
          Document.class.isAssignableFrom(context.getType(varIndex)) &&
          variableName.equals(variableFieldName)) {
        Class tempClass = Class.forName(destVariableFieldType);
        Document objDoc  = (Document)srcFieldValue;
        if (InputStream.class.isAssignableFrom(tempClass)) {
          srcFieldValue = objDoc.getInputStream();
        }
        else if (Reader.class.isAssignableFrom(tempClass)){
          srcFieldValue = objDoc.getReader();
        }
      }
      // Mirror case: a stream or reader read from a source field is wrapped in a StreamDocument
      // before it replaces a whole Document destination variable.
      if ((variableFieldName.indexOf(".")!= -1) && //$NON-NLS-1$
          Document.class.isAssignableFrom(context.getType(assignVarIndex)) &&
          destVariableName.equals(destVariableFieldName)) {
        Class tempClass = Class.forName(variableFieldType);
        if (InputStream.class.isAssignableFrom(tempClass)) {
          InputStream tempStream = (InputStream)srcFieldValue;
          srcFieldValue = new StreamDocument(tempStream);
        }
        else if (Reader.class.isAssignableFrom(tempClass)) {
          Reader tempReader = (Reader)srcFieldValue;
          srcFieldValue = new StreamDocument(tempReader);
        }
      }
      Object destInitialValue = context.getValue(assignVarIndex);
      String destInitialType = context.getTypeName(assignVarIndex);
      // For a whole-variable destination this returns srcFieldValue; for a field path it returns
      // the same destination object with one field set, and either result is stored back.
      retVal = evaluateFieldValue(destVariableFieldName,destInitialValue,destInitialType,srcFieldValue);
      context.setValue(assignVarIndex, retVal);
      return 0;
    }
    catch (Exception e) {
      if (log.isEnabled(this,DEBUG)) {
        log.debug(this, "Task: "+task.getID(), e); //$NON-NLS-1$
      }
      throw new WFExecutionException (e.getMessage(),e);
    }
  }


  // Get Description
  public String getDescription() {
    // Until both variable names are set the inherited description is shown; afterwards it reads
    // like "out.x = in.y".
    if (variableName == null || variableFieldType == null
        || destVariableName == null || destVariableFieldType == null
        || variableName.length()==0 || destVariableName.length()==0) {
          return super.getDescription();
    }
    return destVariableFieldName+" = "+variableFieldName; //$NON-NLS-1$
  }

  void setVariableName(String variableName) {
    this.variableName = variableName;
  }

  String getVariableName() {
    return variableName;
  }

  void setVariableFieldType(String variableFieldType) {
    this.variableFieldType = variableFieldType;
  }

  String getVariableFieldType() {
    return variableFieldType;
  }

  void setVariableFieldName(String fname) {
    this.variableFieldName = fname;
  }

  String getVariableFieldName() {
    return variableFieldName;
  }

  void setDestVariableName(String destVariableName) {
    this.destVariableName = destVariableName;
  }

  String getDestVariableName() {
    return destVariableName;
  }

  String getDestVariableFieldName() {
    return destVariableFieldName;
  }

  void setDestVariableFieldName(String destVariableFieldName) {
    this.destVariableFieldName = destVariableFieldName;
  }

  String getDestVariableFieldType() {
    return destVariableFieldType;
  }

  void setDestVariableFieldType(String destVariableFieldType) {
    this.destVariableFieldType = destVariableFieldType;
  }


  void updateDescription() {
    super.informDescriptionListeners();
  }

  /**
   * Reads one public field, inherited ones included. With a null object the field is looked up on
   * the named type and read with a null target, which only succeeds for a static field.
   */
  private Object getFieldValue(Object inObj,String inType,String fieldName)
    throws NoSuchFieldException,IllegalAccessException,ClassNotFoundException {

      if (fieldName == null) {
        return null;
      }
      Field f;
      if (inObj != null) {
        f = inObj.getClass().getField(fieldName);
      }
      else {
        f = Class.forName(inType).getField(fieldName);
      }
      return f.get(inObj);
  }
  /**
   * Walks a dotted path, skipping the first token, which is the variable name. Example: "v.a.b"
   * reads v.a, then b on that result, taking each next type from the runtime class of the value
   * just read. The path must hold at least one token, or nextToken throws.
   */
  private Object getLastFieldValue(String input,Object initialValue,String initialType)
    throws NoSuchFieldException,IllegalAccessException,ClassNotFoundException {


      StringTokenizer st = new StringTokenizer(input,".");
      String field;
      Object value = initialValue;
      String type = initialType;

      st.nextToken();
      while (st.hasMoreTokens()) {
        field = st.nextToken();
        if (field == null) {
          break;
        }
        value = getFieldValue(value,type,field);
        type = (value == null) ? null : value.getClass().getName();
      }
      return value;
  }

  /**
   * Sets a public field in place and returns its owner; a null owner sets nothing and returns
   * null, and a null field name returns assignValue.
   */
  private Object setFieldValue(Object inObj,String fieldName,Object assignValue)
    throws NoSuchFieldException,IllegalArgumentException,IllegalAccessException {

    Class c;
    Field f;
    if (inObj == null) {
      return null;
    }
    if (fieldName == null) {
      return assignValue;
    }

    c = inObj.getClass();
    f = c.getField(fieldName);
    if (f == null) {
      return null;
    }
    f.set(inObj,assignValue);
    return inObj;
  }

  /**
   * Trace for "d.x.y": after the loop prevValue is d.x and prevField is y, so d.x.y is set and the
   * original d is returned, changed in place. For "d" alone the loop never runs and assignValue
   * becomes the new value. The last field is also read inside the loop, so it must be readable.
   */
  private Object evaluateFieldValue(String input,Object initialValue,String initialType,
      Object assignValue)
    throws NoSuchFieldException,IllegalArgumentException,IllegalAccessException,
      ClassNotFoundException {

      StringTokenizer st = new StringTokenizer(input,".");
      String field;
      Object value = initialValue;
      String type = initialType;
      String prevField = null;
      Object prevValue = value;
      String prevType = type;

      st.nextToken();
      while (st.hasMoreTokens()) {
        field = st.nextToken();
        if (field == null) {
          break;
        }
        prevField = field;
        prevValue = value;
        prevType = type;
        value = getFieldValue(value,type,field);
      }
      if (prevField == null) {
        return assignValue;
      }
      setFieldValue(prevValue,prevField,assignValue);
      return initialValue;
  }


  /**
   * Each undefined variable is a separate compile error; only the variable names are checked, not
   * field paths or types.
   */
  public void compile(CompilationReport report) {
    WFWorkflow container = getContainer();
    WFContextDefinition context = container.getContextDefinition();
    if (!context.contains(variableName)) {
      report.addCompileError("Variable '" + variableName + "' not defined",
        1);
    }
    if (!context.contains(destVariableName)) {
      report.addCompileError("Variable '" + destVariableName + "' not defined",
        1);
    }
  }

  /**
   * Stream layout is a long version, then the strings. Version 2 reads six strings directly, any
   * other version goes through readObjectIncompatibleVersion, and deserializedVersion keeps the
   * number for convert.
   */
  private void readObject(java.io.ObjectInputStream in)
    throws java.io.IOException, ClassNotFoundException {
    if (log == null) {
      log = Log.getLog(SUBFACILITYNAME);
    }
    try {
      if (log.isEnabled(LogLevels.XDEBUG3)) {
        log.debug(LogLevels.XDEBUG3, "StepGetHost.readObject() @"+System.identityHashCode(this)); //$NON-NLS-1$
      }

      long objectVersion = in.readLong();

      if (log.isEnabled(LogLevels.XDEBUG3)) {
        log.debug(LogLevels.XDEBUG3, "StepGetHost.readObject() - serial version = " + objectVersion); //$NON-NLS-1$
      }

      deserializedVersion = objectVersion;
      if (objectVersion == getVersionID()) {
        readObjectCurrentVersion(in);
      }
      else {
        readObjectIncompatibleVersion(objectVersion, in);
      }
    }
    finally {
      if (log.isEnabled(LogLevels.XDEBUG3)) {
        log.debug(LogLevels.XDEBUG3, "StepGetHost.readObject() DONE @"+System.identityHashCode(this)); //$NON-NLS-1$
      }
    }
  }

  private void writeObject(java.io.ObjectOutputStream out)
      throws IOException {
    try {
      if (log.isEnabled(LogLevels.XDEBUG3)) {
        log.debug(LogLevels.XDEBUG3, "StepGetHost.writeObject() @"+System.identityHashCode(this)); //$NON-NLS-1$
        log.debug(LogLevels.XDEBUG3, "StepGetHost.writeObject() - serial version = " + getVersionID()); //$NON-NLS-1$
      }

      // Always written as CURRENT_VERSION, so a saved object reloads through
      // readObjectCurrentVersion; the string order must match that method.
      out.writeLong(getVersionID());
      writeObjectCurrentVersion(out);
    }
    finally {
      if (log.isEnabled(LogLevels.XDEBUG3)) {
        log.debug(LogLevels.XDEBUG3, "StepGetHost.writeObject() DONE @"+System.identityHashCode(this)); //$NON-NLS-1$
      }
    }
  }


  // versioning
  private transient long deserializedVersion = getVersionID();
  /**
   * Objects built by the constructor keep deserializedVersion at this value, so convert leaves
   * them untouched.
   */
  private final static long CURRENT_VERSION = 2;
  private long getVersionID() {
    return CURRENT_VERSION;
  }



  /**
   * Same six strings in the same order as version 2, each logged at XDEBUG3; what version 1 still
   * needs is done later in convert.
   */
  private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    variableName = (String)stream.readObject();
    if (log.isEnabled(LogLevels.XDEBUG3)) {
      log.debug(LogLevels.XDEBUG3, "StepGetHost.readObjectVersionOne() - variableName="+variableName); //$NON-NLS-1$
    }
    variableFieldName = (String)stream.readObject();
    if (log.isEnabled(LogLevels.XDEBUG3)) {
      log.debug(LogLevels.XDEBUG3, "StepGetHost.readObjectVersionOne() - variableFieldName="+variableFieldName); //$NON-NLS-1$
    }
    variableFieldType = (String)stream.readObject();
    if (log.isEnabled(LogLevels.XDEBUG3)) {
      log.debug(LogLevels.XDEBUG3, "StepGetHost.readObjectVersionOne() - variableFieldType="+variableFieldType); //$NON-NLS-1$
    }
    destVariableName = (String)stream.readObject();
    if (log.isEnabled(LogLevels.XDEBUG3)) {
      log.debug(LogLevels.XDEBUG3, "StepGetHost.readObjectVersionOne() - destVariableName="+destVariableName); //$NON-NLS-1$
    }
    destVariableFieldName = (String)stream.readObject();
    if (log.isEnabled(LogLevels.XDEBUG3)) {
      log.debug(LogLevels.XDEBUG3, "StepGetHost.readObjectVersionOne() - destVariableFieldName="+destVariableFieldName); //$NON-NLS-1$
    }
    destVariableFieldType = (String)stream.readObject();
    if (log.isEnabled(LogLevels.XDEBUG3)) {
      log.debug(LogLevels.XDEBUG3, "StepGetHost.readObjectVersionOne() - destVariableFieldType="+destVariableFieldType); //$NON-NLS-1$
    }
  }

  private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    variableName = (String)stream.readObject();
    variableFieldName = (String)stream.readObject();
    variableFieldType = (String)stream.readObject();
    destVariableName = (String)stream.readObject();
    destVariableFieldName = (String)stream.readObject();
    destVariableFieldType = (String)stream.readObject();
  }

  /**
   * Order must stay in step with readObjectCurrentVersion and readObjectVersionOne.
   */
  private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
    stream.writeObject(variableName);
    stream.writeObject(variableFieldName);
    stream.writeObject(variableFieldType);
    stream.writeObject(destVariableName);
    stream.writeObject(destVariableFieldName);
    stream.writeObject(destVariableFieldType);
  }


  /**
   * Version 0 and unknown versions read nothing past the version number. For version 1 at design
   * time, when the stream is not a WFObjectInput and either field type is non-empty, loading stops
   * with WFConversionNeededException.
   */
  private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
    throws IOException, ClassNotFoundException {

    int id = (int)versionID;
    switch (id) {
      case 0:
        break;
      case 1: readObjectVersionOne(stream);
          if (Beans.isDesignTime()) {
            if (!(stream instanceof WFObjectInput)) {
              if (!variableFieldType.equals("") || !destVariableFieldType.equals("")) {
                throw new WFConversionNeededException("Conversion is needed for: "+STEP_NAME);
              }
            }
          }
          break;
      default:
        break;
    }
  }

  /**
   * Applies only to objects read from versions below 2. A source or destination used whole, whose
   * field type is an InputStream or Reader class, is replaced through the converter by a Document
   * variable with "_doc" appended: variable "in" of type java.io.InputStream becomes "in_doc". The
   * field type strings are not changed here.
   */
  public void convert(WFConverter converter) throws IOException {

    // Convert objects read from versions older than 2
    if (deserializedVersion < 2) {
      try {
        // convert the variableFieldType if its defined
        if (!variableFieldType.equals("")) {
          Class varClass = Class.forName(variableFieldType);
          if (variableName.equals(variableFieldName) &&
            (InputStream.class.isAssignableFrom(varClass) || Reader.class.isAssignableFrom(varClass))) {
              String retDocName = variableName+"_doc";
              converter.removeVar(variableName);
              converter.addVarExpr(retDocName,Document.class.getName());
              variableName = retDocName;
              variableFieldName = variableName;
          }
        }
        // convert the destVariableFieldType if it's defined
        if (!destVariableFieldType.equals("")) {
          Class varClass = Class.forName(destVariableFieldType);
          if (destVariableName.equals(destVariableFieldName) &&
            (InputStream.class.isAssignableFrom(varClass) ||
              Reader.class.isAssignableFrom(varClass))) {
              String retDocName = destVariableName +"_doc";
              converter.removeVar(destVariableName);
              converter.addVarExpr(retDocName,Document.class.getName());
              destVariableName = retDocName;
              destVariableFieldName = destVariableName;
          }
        }
      }
      catch(Exception e) {
        // Any failure, such as a type name that cannot be loaded, is wrapped in an IOException
        // naming the step.
        throw new com.cisco.io.IOException("Set/Get Java Property:Exception while converting.",e);
      }
    }
  }

  /**
   * Serialized configuration; every string defaults to empty, which getDescription treats as
   * unset.
   */
  protected String variableName = "";
  protected String variableFieldName = "";
  protected String variableFieldType = "";
  protected String destVariableName = "";
  protected String destVariableFieldName = "";
  protected String destVariableFieldType = "";
  /**
   * Context indices filled in by preprocess; -1 means not yet resolved.
   */
  protected transient int varIndex = -1;
  protected transient int assignVarIndex = -1;


}
