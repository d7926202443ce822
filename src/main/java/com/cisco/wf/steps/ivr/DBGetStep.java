package com.cisco.wf.steps.ivr;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wf.subsystems.edbs.EDBSConnection;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Vector;

//-----------------------------------------------------------------
// ClassName: DBGetStep
//
// ClassFunction:  This Step works against a particular DBResource. It reads
//                 the current row of the resource's result set and gets data
//                 from specific field names. The data is extracted and put
//                 into the matching context variables.
//-----------------------------------------------------------------
public class DBGetStep extends CoreIVRStep {
    static final String STEP_NAME = "DB Get";
    static final String SUBFACILITYNAME = "STEP_DBGET";
    private static final long serialVersionUID = -2522212676411805567L;
    protected String dbResourceName = "";
    protected String databaseName = "";
    protected String tableName = "";
    protected Vector fields = null;
    /**
     * Holds one context index per entry in fields, in the same order. It is transient, so it is
     * empty after deserialization until preprocess() rebuilds it.
     */
    protected transient Vector contextIndex = null;
    // runtime
    private transient int dbResourceIndex = -1;
    private static final int CURRENT_VERSION = 1;
//--------------------------------------------------------------
// Method Name: DBGetStep()
// Function:
//   Creates the outputPoints, and lets user know their possible
// EXIT points.
//
//--------------------------------------------------------------
    public DBGetStep() {
        // The three exits are indexed 0, 1 and 2, and execute() returns these same numbers, so the
        // labels and the return values must stay in step.
        setNumberOfOutputPoints(3);
        setOutputLabelAt(0, "Successful");
        setOutputLabelAt(1, "No Data");
        setOutputLabelAt(2, "SQL Error");
    }

//--------------------------------------------------------------
// Method Name: execute()
// Function:
//   Execute the step instance.
// Parameters:
//   WFWorkflowTask task - Interface for the step to work with      
//--------------------------------------------------------------
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        WFContext context = task.getContext();
        SubsystemEDBS eSub = null;
        EDBSConnection eCon = null;
        WFContext privateContext = null;
        Hashtable querySet = null;
        try {
            privateContext = task.getContextPrivate();
            // If this variable holds no table, querySet is null. The containsKey call below then
            // throws, and that exception is wrapped as a WFExecutionException.
            querySet = (Hashtable) ((WFContextDefinition) privateContext).getValue(dbResourceIndex);
            if (tLog.isDebugTraceEnabled()) {
                tLog.trace("Task:" + task.getID() + " DB Get Step Execution");
                tLog.trace("Task:" + task.getID() + " DB Resource: " + dbResourceName);
            }
        } catch (Exception e) {
            throw new WFExecutionException(e.getMessage(), e);
        }
        // a DB resource must be configured for this step
        if (dbResourceName.compareTo("") == 0) {
            tLog.trace("Task:" + task.getID() + " Missing DB Resource");
            ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            paramList.addParameter("STEP_NAME", STEP_NAME);
            (tLog).sendAlarm("MISSING_DB_RESOURCE", paramList);
            throw new WFExecutionException(" Invalid Runtime Parameters");
        }
        Object obj;
        try {
            // Did we find a connection with the executable DBResourceVar?
            if ((querySet.containsKey(dbResourceName)) == false) {
                // bad thing happened, no connection
                tLog.trace("Task:" + task.getID() + " No DBResource Configured");
                ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
                paramList.addParameter("STEP_NAME", STEP_NAME);
                (tLog).sendAlarm("NO_DB_RESOURCE_CONFIGURED", paramList);
                throw new WFExecutionException("Invalid Runtime Parameters");
            }
            eCon = (EDBSConnection) querySet.get(dbResourceName);
            obj = null;
        } catch (WFExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new WFExecutionException(e.getMessage(), e);
        }
        try {
            ResultSet rs = eCon.getRs();
            // Each execution consumes at most one row by advancing the shared cursor. Running the
            // step again reads the next row, and once the cursor is exhausted the step takes the
            // "No Data" exit.
            if (rs.next()) {
                obj = null;
                // copy each field of the row into its context variable
                for (int i = 0; i < fields.size(); i++) {
                    FieldNameTypeVar f = (FieldNameTypeVar) fields.elementAt(i);
                    // This relies on contextIndex running parallel to fields. Entry i of each
                    // vector describes the same column and variable.
                    Integer iIndex = (Integer) contextIndex.elementAt(i);
                    int index = iIndex.intValue();
                    short type = f.getType();
                    String field = f.getField();
                    if (tLog.isDebugTraceEnabled()) {
                        tLog.trace("DBGet: FieldInfo: type: " + type + " name: " + field);
                    }
                    switch (type) {
                    // For character column types the value is read with getString. Every other
                    // type goes through getObject and is dispatched on its runtime class below.
                    case Types.LONGVARCHAR:
                    case Types.VARCHAR:
                    case Types.CHAR:
                        obj = rs.getString(field);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("DBGet: Got Field objec of String type:  " + obj);
                        }
                        break;
                    default:
                        obj = rs.getObject(field);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("DBGet: Got Field object:  " + obj);
                        }
                    }
                    // An Integer column is widened to match the target variable's declared type.
                    // For example, 42 becomes Long 42 or BigInteger 42, and any other type
                    // receives the Integer unchanged.
                    if (obj instanceof Integer) {
                        Integer integerVal = null;
                        integerVal = (Integer) obj;
                        String varType = ((WFContextDefinition) context).getTypeName(index);
                        if (varType.equals("java.lang.Long")) {
                            if (tLog.isDebugTraceEnabled()) {
                                tLog.trace("context expecting type long");
                            }
                            Long val = new Long(integerVal.longValue());
                            context.setValue(index, val);
                        } else if (varType.equals("java.math.BigInteger")) {
                            if (tLog.isDebugTraceEnabled()) {
                                tLog.trace("context expecting type big integer");
                            }
                            BigInteger val = BigInteger.valueOf(integerVal.longValue());
                            context.setValue(index, val);
                        } else {
                            context.setValue(index, integerVal);
                        }
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + integerVal);
                        }
                    } else if (obj instanceof String) {
                        String stringVal = null;
                        stringVal = (String) obj;
                        context.setValue(index, stringVal);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + stringVal);
                        }
                    } else if (obj instanceof Boolean) {
                        Boolean booleanVal = null;
                        booleanVal = (Boolean) obj;
                        context.setValue(index, booleanVal);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + booleanVal);
                        }
                    } else if (obj instanceof Float) {
                        Float floatVal = null;
                        floatVal = (Float) obj;
                        String varType = ((WFContextDefinition) context).getTypeName(index);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("var index is " + index + " var type is " + varType);
                        }
                        if (varType.equals("java.lang.Double")) {
                            if (tLog.isDebugTraceEnabled()) {
                                tLog.trace("context expecting type double");
                            }
                            Double val = new Double(floatVal.doubleValue());
                            context.setValue(index, val);
                        } else if (varType.equals("java.math.BigDecimal")) {
                            if (tLog.isDebugTraceEnabled()) {
                                tLog.trace("context expecting type big decimal");
                            }
                            // new BigDecimal(double) keeps the exact binary value. For example,
                            // 0.1f becomes 0.100000001490116119384765625, not 0.1.
                            BigDecimal val = new BigDecimal(floatVal.doubleValue());
                            context.setValue(index, val);
                        } else {
                            context.setValue(index, floatVal);
                        }
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + floatVal);
                        }
                    } else if (obj instanceof BigDecimal) {
                        BigDecimal bigDecimalVal = null;
                        bigDecimalVal = (BigDecimal) obj;
                        context.setValue(index, bigDecimalVal);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + bigDecimalVal);
                        }
                    } else if (obj instanceof Double) {
                        Double doubleVal = null;
                        doubleVal = (Double) obj;
                        String varType = ((WFContextDefinition) context).getTypeName(index);
                        if (varType.equals("java.math.BigDecimal")) {
                            if (tLog.isDebugTraceEnabled()) {
                                tLog.trace("context expecting type big decimal");
                            }
                            // As above, the BigDecimal carries the exact binary expansion of the
                            // double, not its shortest decimal form.
                            BigDecimal val = new BigDecimal(doubleVal.doubleValue());
                            context.setValue(index, val);
                        } else {
                            context.setValue(index, doubleVal);
                        }
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + doubleVal);
                        }
                    } else if (obj instanceof Long) {
                        Long longVal = null;
                        longVal = (Long) obj;
                        String varType = ((WFContextDefinition) context).getTypeName(index);
                        // A Long is converted only when the variable is a BigInteger. In every
                        // other case the Long is stored as is.
                        if (varType.equals("java.math.BigInteger")) {
                            if (tLog.isDebugTraceEnabled()) {
                                tLog.trace("context expecting type big integer");
                            }
                            BigInteger val = BigInteger.valueOf(longVal.longValue());
                            context.setValue(index, val);
                        } else {
                            context.setValue(index, longVal);
                        }
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + longVal);
                        }

                    } else if (obj instanceof java.sql.Date) {
                        java.sql.Date dateVal = null;
                        dateVal = (java.sql.Date) obj;
                        context.setValue(index, dateVal);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + DateFormat.getDateInstance().format(dateVal));
                        }
                    } else if (obj instanceof java.sql.Time) {
                        java.sql.Time timeVal = null;
                        timeVal = (java.sql.Time) obj;
                        context.setValue(index, timeVal);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + DateFormat.getDateInstance().format(timeVal));
                        }
                    } else if (obj instanceof java.sql.Timestamp) {
                        java.sql.Timestamp timestampVal = null;
                        timestampVal = (java.sql.Timestamp) obj;
                        context.setValue(index, timestampVal);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: " + DateFormat.getDateInstance().format(timestampVal));
                        }
                    } else if ((obj != null) && obj.getClass().isArray() && byte.class.isAssignableFrom(obj.getClass().getComponentType())) {
                        com.cisco.doc.util.CachedDocument docVal = new com.cisco.doc.util.CachedDocument((byte[]) obj, "application/octet-stream", field);
                        context.setValue(index, docVal);
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " GotData: document(byte[])" + ", length = " + docVal.size());
                        }
                    } else {
                        // have NULL value for column
                        if (obj == null) {
                            // A SQL NULL is replaced by the type's default null value when
                            // FieldNameTypeVar supplies one. Otherwise it is treated as an
                            // unhandled type.
                            Object nullValue = FieldNameTypeVar.getDefaultNullValue(type);
                            if (nullValue != null) {
                                context.setValue(index, nullValue);
                                if (tLog.isDebugTraceEnabled()) {
                                    tLog.trace("Task:" + task.getID() + " NULL Column: Convert to default null value.");
                                }
                                // This skips the unhandled-type throw and moves on to the next
                                // column. Columns already copied keep their new values in every
                                // case.
                                continue; // get next column
                            }
                        }
                        // Not a null column and don't know how to convert
                        if (tLog.isDebugTraceEnabled()) {
                            tLog.trace("Task:" + task.getID() + " Unhandled type, database fieldname: " + field);
                        }
                        // This exception is caught by the generic handler below. That handler
                        // releases the connection and rethrows it unchanged.
                        throw new WFExecutionException("Unhandled type, database fieldname: " + field);
                    } // end not NULL column
                } // end for each field
                // Return success (database error is a separate exit handled below)
                return 0;
            } else {
                // no row available: take the "No Data" exit
                return 1;
            }
        } // SQL exception - Database error        
        catch (SQLException e) {
            tLog.trace("Task:" + task.getID() + " SQL exception: " + e.toString() + " SQL State: " + e.getSQLState() + " Error Code: " + e.getErrorCode());
            ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            paramList.addParameter("STEP_NAME", STEP_NAME);
            paramList.addParameter("SQL_STATE", e.getSQLState());
            paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
            (tLog).sendAlarm("EXECUTE_SQL_EXCEPTION", paramList);
            // Remove connection and reset WFVariable holding pool
            querySet.remove(dbResourceName);
            // The modified table is written back under the private variable's name so that later
            // steps in this task no longer find the removed connection.
            privateContext.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);
            // After an SQL error the connection is reset rather than checked in. The step then
            // leaves by the "SQL Error" exit instead of throwing.
            eCon.resetConnection();
            // step out on SQL Error
            return 2;
        }

        // general error - Runtime problem
        catch (Exception e) {
            tLog.trace("Task:" + task.getID() + " Exception: ", e);
            ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            paramList.addParameter("STEP_NAME", STEP_NAME);
            (tLog).sendAlarm("EXCEPTION_OCCURED", paramList);
            // remove connection from hash and release DB connection
            querySet.remove(dbResourceName);
            // As in the SQL case, the table without this resource is stored back into the private
            // context.
            privateContext.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);
            // If the subsystem is unavailable, the connection cannot be checked in. The original
            // exception is then attached as the cause of a new failure.
            eSub = SubsystemEDBS.instance();
            if (eSub == null) {
                throw new WFExecutionException(" Database Subsystem is not Available", e);
            } else {
                try {
                    // Errors during check-in are ignored so that the original exception is what
                    // propagates.
                    eSub.checkinConnection(eCon);
                } catch (Exception e2) {
                }
            }

            // WFExecutionExceptions raised inside the loop, such as an unhandled column type, pass
            // through without being rewrapped.
            if (e instanceof WFExecutionException) {
                throw (WFExecutionException) e;
            } else {
                // obj holds the last value read before the failure, which may be null.
                throw new WFExecutionException("unable set the variable with the value returned from the database " + obj, e);
            }
        }
    }

//--------------------------------------------------------------
// Method Name: setDBResourceName()
// Function: 
//   Set the dbResource varible to use at runtime for this step        
// Parameters: name - name of the DB resource variable
//--------------------------------------------------------------
    void setDBResourceName(String name) {
        dbResourceName = name;
    }

//--------------------------------------------------------------
// Method Name: getDBResourceName()
// Function: 
//   Get the dbResource varible that goes to a context ID at runtime.        
//--------------------------------------------------------------
    public String getDBResourceName() {
        return dbResourceName;
    }

//--------------------------------------------------------------
// Method Name: setDatabaseName()
// Function: 
//   Set the database name for this step
// Parameters: name - name of the database source
//--------------------------------------------------------------
    void setDatabaseName(String name) {
        databaseName = name;
    }

//--------------------------------------------------------------
// Method Name: getDatabaseName()
// Function: 
//   get the database name for this step
// Return:  The name of the database this step is querying.
//--------------------------------------------------------------
    public String getDatabaseName() {
        return databaseName;
    }

//--------------------------------------------------------------
// Method Name: setTableName()
// Function: 
//   Set the table name for this step
// Parameters: name - name of the table name source
//--------------------------------------------------------------
    void setTableName(String name) {
        tableName = name;
    }

    public String getTableName() {
        return tableName;
    }

//--------------------------------------------------------------
// Method Name: setFields()
// Function: 
//   Set the field name(s) that needs to be searched for in the table and database
//   of interest.
// Parameters: f - vector containing a field name, data type, and its matching context ID
//--------------------------------------------------------------
    public void setFields(Vector f) {
        fields = f;
    }

//--------------------------------------------------------------
// Method Name: getFields()
// Function: 
//   Get the field name(s) that needs to be searched for in the table and database
//   of interest.
//--------------------------------------------------------------
    public Vector getFields() {
        return fields;
    }

//--------------------------------------------------------------
// Method Name: preprocess()
// Function: 
//   Establish the tracing feature, and get the variable values for things that
// are needed for execute
//--------------------------------------------------------------    
    public void preprocess() throws WFPreprocessException {
        // The facility name matches SUBFACILITYNAME.
        registerTracingService("STEP_DBGET");
        // need to discover what variable we are interested in during our preprocess()
        // need the variable index for each DB Resource 
        dbResourceIndex = super.preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");
        // resolve the context index of each field's variable
        try {
            // When fields is null, contextIndex remains unset, and execute() needs both vectors.
            if (fields != null) {
                // need to work the fieldName to get the correct index
                WFContextDefinition myContext = getContainer().getContextDefinition();
                FieldNameTypeVar f = null;
                contextIndex = new Vector();
                int varIndex = 0;
                for (int i = 0; i < fields.size(); i++) {
                    f = (FieldNameTypeVar) fields.elementAt(i);
                    // Each field's variable name is mapped to its index in the workflow context,
                    // and the entries are added in fields order.
                    varIndex = myContext.indexOf(f.getVariable());
                    // A variable that is not in the context aborts preprocessing. This prevents
                    // execute() from writing to an unresolved index.
                    if (varIndex == -1) {
                        throw new WFObjectNotFoundException();
                    }
                    contextIndex.addElement(new Integer(varIndex));
                }
            }
        } catch (Exception e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }
    }

//--------------------------------------------------------------
// Method Name: getDescription()
// Function:
//   Return the description for this step in the step palette.        
//--------------------------------------------------------------
    public String getDescription() {
        return new String("DB Get:  resource: " + dbResourceName);
    }

//--------------------------------------------------------------
// Method Name: compile()
// Function: 
//   If any of our field names to variable pairs aren't in the document 
//   variable list, report a compile error.
//   
// Parameters: report -- location to place errors in.
//   
// returnType: void        
//--------------------------------------------------------------
    public void compile(CompilationReport report) {
        // Compile checks only that names exist. Index resolution happens later, in preprocess().
        WFContextDefinition context = getContainer().getContextDefinition();
        WFContextDefinition privateContext = super.getPrivateContext();
        FieldNameTypeVar f = null;
        String varName = null;
        // check to see if the connection value exists
        if (dbResourceName.equals("")) {
            report.addCompileError("DB Get Step has no DB Resource variable defined", 1);
        } else if (!privateContext.contains(dbResourceName)) {
            report.addCompileError("Variable '" + dbResourceName + "' used in DB Get Step db resource is not defined", 1);
        }
        // A step with no field/variable pairs is reported as an error, even though execute() would
        // simply return success.
        if ((fields == null) || (fields.size() == 0)) {
            report.addCompileError("DB Get Step has no field/variable pair defined", 1);
        } else {
            // check to see that the field name variable pairs exist in the document variable list
            for (int i = 0; i < fields.size(); i++) {
                f = (FieldNameTypeVar) fields.elementAt(i);
                varName = f.getVariable();
                if (!context.contains(varName)) {
                    report.addCompileError("Variable '" + varName + "' is not defined", 1);
                }
            }
        }
        return;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The stream begins with an int version written by writeObject, followed by the four
        // fields.
        int objectVersion = in.readInt();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            // Unknown versions are skipped and read nothing further, so the step's fields keep
            // whatever values deserialization left them.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version must be written before the fields so that readObject can choose how to parse
        // the rest.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * The read order must match writeObjectCurrentVersion exactly: resource name, database name,
     * table name, then fields.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        dbResourceName = (String) stream.readObject();
        databaseName = (String) stream.readObject();
        tableName = (String) stream.readObject();
        fields = (Vector) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        // contextIndex and dbResourceIndex are transient and not written. preprocess() rebuilds
        // them after loading.
        stream.writeObject(dbResourceName);
        stream.writeObject(databaseName);
        stream.writeObject(tableName);
        stream.writeObject(fields);
    }

    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
        switch (versionID) {
        // Version 1 uses the current layout, so it is read the same way as the current version.
        case 1:
            readObjectCurrentVersion(stream);
            break;
        default:
            break;
        }
    }

    private int getVersionID() {
        return CURRENT_VERSION;
    }

}
