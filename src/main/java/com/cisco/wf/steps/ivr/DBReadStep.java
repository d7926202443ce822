package com.cisco.wf.steps.ivr;

import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.util.CachedDocument;
import com.cisco.services.alarm.ParameterList;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.subsystems.edbs.EDBSConnection;
import com.cisco.wf.subsystems.edbs.SubsystemEDBS;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class DBReadStep extends CoreIVRStep {

static final String STEP_NAME = "DB Read";
protected String dbResourceName = "";
protected String databaseName = "";
protected String tableName = "";
/**
 * Given in seconds. executeSQL receives it multiplied by THOUSAND_MILLISECONDS.
 */
protected int queryTimeout = 7; // in sec
private int THOUSAND_MILLISECONDS = 1000; 
protected String sql = "";
protected String comment = "";
private transient int dbResourceIndex = -1;

static final String SUBFACILITYNAME = "STEP_DBREAD";
private static final long serialVersionUID = 4688385918548662493L;

// Constructor
public DBReadStep() {
  super();
  // The output points are 0 "Successful", 1 "Connection Not Available" and 2 "SQL Error". The
  // values returned by execute index these labels.
  this.setNumberOfOutputPoints(3);
  this.setOutputLabelAt(0, "Successful");
  this.setOutputLabelAt(1, "Connection Not Available");
  this.setOutputLabelAt(2, "SQL Error");
}

/**
 * Runs the SQL statement against the configured database resource.
 *
 * @param task
 * @return int output point
 *
 * @throws WFExecutionException
 */
public int execute(WFWorkflowTask task) throws WFExecutionException {
  SubsystemEDBS eSub = null;
  EDBSConnection eCon = null;
  com.cisco.wfapi.WFContext privateContext = null;
  com.cisco.wfapi.WFContext context = null;
  Hashtable querySet = null;
  try {
    context = task.getContext();
    privateContext = task.getContextPrivate();
    /* Get Query Resource collection from the private context of the
     * task, using dbResourceIndex to increase performance to avoid
     * the need to lookup dbResourceName index value in the collection
     * private context at runtime. */
    querySet = (Hashtable)((WFContextDefinition)privateContext).
                                 getValue(dbResourceIndex);

    // An empty set is used when nothing is stored yet. It reaches the private context only once a
    // connection is checked out.
    if (querySet == null) {
       querySet = new Hashtable();
    }

    if (((CoreIVRStep)this).tLog.isDebugTraceEnabled() ) {
      ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " DB Read Step Execution");
      ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " DB Resource: " + dbResourceName);
      ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " Data Source Name: " + databaseName);
      ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " SQL Command: " + sql);
    }
  } catch (Exception e) {
      throw new WFExecutionException(e.getMessage(), e);
  }

  // The three required settings are checked in order. The first one empty sends its own alarm and
  // fails the step with the same message.
  if (databaseName.compareTo("") == 0) {
    ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " Missing databaseName");
    ParameterList paramList = ((CoreIVRStep)this).tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
    paramList.addParameter("STEP_NAME", STEP_NAME);
    ((CoreIVRStep)this).tLog.sendAlarm("MISSING_DB_NAME", paramList);
    throw new WFExecutionException(" Invalid Runtime Parameters");
  }

  if (dbResourceName.compareTo("") == 0) {
    ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " DB Write Step:  Missing dbResourceName");
    ParameterList paramList = ((CoreIVRStep)this).tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
    paramList.addParameter("STEP_NAME", STEP_NAME);
    ((CoreIVRStep)this).tLog.sendAlarm("MISSING_DB_RESOURCE_NAME", paramList);
    throw new WFExecutionException(" Invalid Runtime Parameters");
  }

  if (sql.compareTo("") == 0) {
    ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " Missing SQL statement");
    ParameterList paramList = ((CoreIVRStep)this).tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
    paramList.addParameter("STEP_NAME", STEP_NAME);
    ((CoreIVRStep)this).tLog.sendAlarm("MISSING_SQL_STATEMENT", paramList);
    throw new WFExecutionException(" Invalid Runtime Parameters");
  }

  // This is checked only after validation, so a missing setting is reported even when the
  // subsystem is down.
  if ((eSub = SubsystemEDBS.instance()) == null) {
    throw new WFExecutionException(" Database Subsystem is not Available");
  }

  try {
      // A connection already held under dbResourceName is reused, so several steps naming the same
      // resource share one checkout within a task.
      if (!(querySet.containsKey(dbResourceName))) {
          /* Checkout connection from the connection pool */
          eCon = eSub.checkoutConnection(databaseName, task.getID());

          if (eCon == null) {
            /* No Connection Available, Log Error, return with
             * return status pin == 1 (No Connection Available) */
            ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                   " Database Connection not Available for " + databaseName);
            ParameterList paramList = ((CoreIVRStep)this).tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
            paramList.addParameter("STEP_NAME", STEP_NAME);
            paramList.addParameter("DATABASE_NAME", databaseName);
            ((CoreIVRStep)this).tLog.sendAlarm("DB_CONNECTION_NOT_AVAILABLE", paramList);
            // Output point 1 is "Connection Not Available". Nothing is stored in the query set, so
            // a later run tries the checkout again.
            return(1);
          } else {
               /* Make Connection Checked out become the Query Resource Set */
               querySet.put(dbResourceName, eCon);

               /* Set query set to the private context by its variable name */
               privateContext.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);
               if (((CoreIVRStep)this).tLog.isDebugTraceEnabled() ) {
                 ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                        " Checkout success for" + " Database: " + databaseName +
                        ", eCon: " + eCon.getInstance());
               }
          }
      } else {     // Found a collection of connections, use previous one
        
        if (((CoreIVRStep)this).tLog.isDebugTraceEnabled() ) {
          ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                     " Reusing Query: " + dbResourceName);
        }
        eCon = (EDBSConnection) querySet.get(dbResourceName);

        /* Obtain Connection Name, compare database names to one obtained from
         * querySet, if not the same, then throw exception */
        String currentDSN = eCon.getDataSource().getDSN();
        // A reused resource must point at the same data source. Changing the database for an
        // existing resource name raises an alarm and fails the step.
        if (databaseName.compareTo(currentDSN) != 0) {
          ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() +  " Invalid:  " +
                     "May not change database name in Query Reuse");
          ParameterList paramList = ((CoreIVRStep)this).tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
          paramList.addParameter("STEP_NAME", STEP_NAME);
          paramList.addParameter("OLD_DATABASE_NAME", databaseName);
          paramList.addParameter("NEW_DATABASE_NAME", currentDSN);
          ((CoreIVRStep)this).tLog.sendAlarm("DB_NAME_UNCHANGEABLE", paramList);
          throw new WFExecutionException(" DB Resource reuse attempted to changed database");
        }
    }
  } catch (WFExecutionException e) {
      throw e;
  } catch (Exception e) {
      throw new WFExecutionException(e.getMessage(), e);
  }

  /* Run the SQL command; variable values are bound through a prepared statement */
  try {
      try {
          String tokenizedSQL = parseSQL(sql, context);
          // Plain SQL runs here only when parseSQL found no variable; any variable makes parseSQL
          // throw NeedPreparedSQLStatement, which is caught below. This call takes the timeout in
          // milliseconds, so the default of 7 seconds becomes 7000.
          eCon.executeSQL(tokenizedSQL, queryTimeout * THOUSAND_MILLISECONDS);
          return(0);
      } catch( NeedPreparedSQLStatement n ) {
          PreparedStatement ps = eCon.prepareStatement(n.sql);
          // The index is raised before binding, so the first value goes to parameter 1, matching
          // JDBC's 1-based numbering.
          for( int i = 0; i<n.parms.size(); ) {
              Object parm = n.parms.get(i++);
              // parseSQL leaves every Document as a FileDocument or a CachedDocument, which makes
              // the cast in the else branch hold. The length comes from the file size or the
              // cached size.
              if( parm instanceof Document ) {
                  Document doc = (Document) parm;
                  InputStream inputStream = doc.getInputStream();
                  int length;
                  if(doc instanceof FileDocument) {
                      // A file longer than Integer.MAX_VALUE bytes would not fit this int cast.
                      length = (int) ((FileDocument) doc).getFile().length();
                  } else {
                      length = ((CachedDocument) doc).size();
                  }
                  ps.setBinaryStream(i,inputStream,length);
              } else {
                  ps.setObject(i, parm);
              }
          }
          eCon.executePreparedSQL(queryTimeout);
          return(0);
      }
  } catch (SQLException e) {

      /* SQL error: drop the resource, reset the connection and take the SQL Error output */
      ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " SQL exception: " + e.toString() + 
                " SQL State: " + e.getSQLState() + 
                " Error Code: " + e.getErrorCode());
      ParameterList paramList = ((CoreIVRStep)this).tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
      paramList.addParameter("STEP_NAME", STEP_NAME);
      paramList.addParameter("SQL_STATE", e.getSQLState());
      paramList.addParameter("SQL_ERROR_CODE", Integer.toString(e.getErrorCode()));
      ((CoreIVRStep)this).tLog.sendAlarm("EXECUTE_SQL_EXCEPTION", paramList);
      // The failed connection is dropped from the query set and the set is written back. The next
      // run of this resource then checks out a new connection rather than reusing this one.
      querySet.remove(dbResourceName);
      privateContext.setValue(dbResourceIndex, querySet);
      eCon.resetConnection();
      // Output point 2 is "SQL Error".
      return(2);
  } catch (Exception e) {
     ((CoreIVRStep)this).tLog.trace("Task:" + task.getID() + 
                " Exception : ", e);
      ParameterList paramList = ((CoreIVRStep)this).tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
      paramList.addParameter("STEP_NAME", STEP_NAME);
      ((CoreIVRStep)this).tLog.sendAlarm("EXCEPTION_OCCURED", paramList);
      /* other error in non-SQL */
      querySet.remove(dbResourceName);
      privateContext.setValue(dbResourceIndex, querySet);
      if(e instanceof WFExecutionException) throw((WFExecutionException)e);
      throw(new WFExecutionException(e.getMessage(), e));
  }
}
/** This routine will parse a SQL statement for variables.  Any variable
    references found are swapped for a parameter marker and the value of the
    variable name is collected for binding, this is done by accessing the
    specified context (runtime preferred)
*/

String parseSQL( String sql, Object context ) throws WFExecutionException
{

    /* Locate the variable reference, if no variable reference then just use the
       string value.  If variable is found retrieve from the Container */

    int dollar = (int)'$';
    int space = (int)' ';

    String tokenizedSQL = new String();
    String varName = new String();
    int startIndex = 0;
    int tokenIndex = 0;
    Object varValue = null;
    boolean lookFurther = true;

    List parms = null;

    while( lookFurther )
    {
        /* Find the first $ */
        tokenIndex = sql.indexOf(dollar, startIndex);

        /* If $ sign not found, this indicates there are no variables, use all string
            We are done, continue processing */
        if( tokenIndex == -1 )
        {
            lookFurther = false;
            tokenizedSQL = tokenizedSQL + sql.substring(startIndex);
            break;
        }
        else
        {
            /* tokenIndex found, copy everything before the $ sign, then continue
            to try and locate the variable name */

            tokenizedSQL = tokenizedSQL + sql.substring(startIndex, tokenIndex);
            // The "$" itself is skipped. The name starts at the next character.
            startIndex = tokenIndex + 1;
        }

        /* Find a blank space after the $ sign, this indicates the end of the
           variable name */
        tokenIndex = sql.indexOf(space, startIndex);

        if( tokenIndex == -1 )
        {
            // A name without a trailing space ends the SQL, so this is the last pass.
            lookFurther = false;
            varName = sql.substring(startIndex);
        }
        else
        {
            varName = sql.substring(startIndex, tokenIndex);
        }

        varValue = null;

        /* Get value of variable using supplied context */
        if( context instanceof WFContext )
        {
            WFContext thisContext = (WFContext) context;
            varValue = ((WFContextDefinition) thisContext).getValue(varName);
        }
        else if( context instanceof WFContextDefinition )
        {
            WFContextDefinition thisContext = (WFContextDefinition) context;
            varValue = thisContext.getValue(varName);
        }
        else
        {
            // Only WFContext or WFContextDefinition can resolve names. Any other context fails
            // before anything is bound.
            throw new WFExecutionException( "DB Read Step Invalid Context Object" );
        }

        /* Every variable value is bound as a statement parameter, so the
            driver handles quoting according to the value type. */

        String variable = null;

        if( parms == null )
        {
            parms = new ArrayList(5);
        }

        // A Document that is neither a file nor cached is copied into a CachedDocument. This gives
        // execute a known length for setBinaryStream and a stream it can read.
        if( varValue instanceof Document )
        {
            if( varValue instanceof FileDocument || varValue instanceof CachedDocument )
            {
                // continue
            }
            else
            {
                try {
                    varValue = new CachedDocument( (Document) varValue, 0 );
                } catch( IOException e ) {
                    throw new WFExecutionException( "Unable to cache document: " + varName, e );
                }
            }
        }
        // A null value, from a name the context does not hold, is still added and bound as null.
        parms.add(varValue);
        variable = "?";

        // Spaces around the marker keep it apart from the text around it.
        tokenizedSQL = tokenizedSQL + " " + variable + " ";

        // When lookFurther is false, this sets startIndex to 0, but the loop ends, so the value is
        // never used.
        startIndex = tokenIndex + 1;
    }

    // parms is non-null only when at least one variable was found.
    if( parms != null ) {
        throw new NeedPreparedSQLStatement( tokenizedSQL, parms );
    }

    return tokenizedSQL;
}

/**
 * Wraps the value in single quotes and doubles each quote inside it. For example, O'Neil becomes
 * 'O''Neil'. A null value returns null.
 */
private String quoteString( String value ) {
    if( value == null )
    {
        return null;
    }

    int len = value.length();
    int index;
    String quote = "'";

    // don't do anything if there not a single quote in the value.
    if( value.indexOf( quote ) == -1 )
    {
        return new String( "'" + value + "'" );
    }

    int beginIndex = 0; 
    index = 0;
    StringBuffer ret = new StringBuffer( "'" );
    while( ( (index = value.indexOf( (int)'\'', beginIndex )) != -1 ) )
    {
        ret.append( value.substring( beginIndex, index ) );
        ret.append( "''" );

        beginIndex = index + 1;
        // beginIndex can be at most len after a trailing quote, and substring(len) gives "". The
        // clamp keeps it in range.
        if( beginIndex > len )
        {
            beginIndex = len;
        }
    }
    ret.append( value.substring( beginIndex ) );
    ret.append( "'" );
    return ret.toString();
}

/**
 * This will set the Resource Name value.
 * param Resource Name.
 */
void setDBResourceName(String name) {
  dbResourceName = name;
}

/**
 * This will return the Resource value.
 *
 * @return Resource Name
 */
public String getDBResourceName() {
  return dbResourceName;
}

/**
 * This will set the Database value.
 * param Database Name.
 */
void setDatabaseName(String name) {
  databaseName = name;
}

/**
 * This will return the Database value.
 *
 * @return Database name
 */
public String getDatabaseName() {
  return databaseName;
}

/**
 * This will set the Table value.
 * param Table Name.
 */
void setTableName(String name) {
  tableName = name;
}

/**
 * This will return the Table value.
 *
 * @return Table name
 */
public String getTableName() {
  return tableName;
}

/**
 * This will set the query timeout value.
 * param query timeout value.
 */
void setQueryTimeout(int value) {
  queryTimeout = value;
}

/**
 * This will return the query timeout value.
 *
 * @return query timeout value
 */
public int getQueryTimeout() {
  return queryTimeout;
}

/**
 * This will set the SQL value.
 * param SQL statement
 */
void setSQL(String value) {
  sql = value;
}

/**
 * This will return the SQL value.
 *
 * @return SQL statement
 */
public String getSQL() {
  return sql;
}


/**
 * This will set the comment value.
 * param Comment
 */
void setComment(String value) {
  comment = value;
}

/**
 * This will return the comment value.
 *
 * @return String
 */
public String getComment() {
  return comment;
}

/**
 * This will register the Tracing Service.
 */
public void preprocess() throws WFPreprocessException {
  ((CoreIVRStep)this).registerTracingService(this.SUBFACILITYNAME);
  /* Preprocess Query Resource: Cache the index for more efficient runtime */
  dbResourceIndex = ((CoreIVRStep)this).preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");
}

/**
 * This will get the description.
 *
 * @return Description
 */
public String getDescription() {
  return(new String("DB Read:  " +
                "resource: " + dbResourceName +
                ", database: " + databaseName));
}

static Class hashtableClass;

/** description of private context */

public WFContextDefinition getContextDefinitionPrivate() {
    // This declares the private-context variable, with type Hashtable, that holds the query set
    // used by execute.
    WFNameValuePair pair = new WFNameValuePair(
        "C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources",
        (hashtableClass == null ? 
            (hashtableClass = loadClass("java.util.Hashtable")) 
            : hashtableClass).getName(),null);
    Vector pairs = new Vector();
    pairs.addElement(pair);
    WFContextDefinitionCollection wfContext = new 
        WFContextDefinitionCollection(pairs);
    return wfContext;
}

/** compile step */

public void compile(CompilationReport report) {
  WFContextDefinition context =
      ((WFJBStep)this).getContainer().getContextDefinition();
  WFContextDefinition privContext = ((CoreIVRStep)this).getPrivateContext();

  /* check the DB resource variable */
  if (dbResourceName.equals("")) {
     report.addCompileError("DB Read Step has no DB Resource variable defined", 1);
  } else if (!privContext.contains(dbResourceName)) {
     report.addCompileError("Variable '" + dbResourceName + 
                      "' used in DB Read step DB resource is not defined", 1);
  }

  // A missing SQL statement stops the check early, since there is nothing to scan for variables.
  if (sql.equals("")) {
    report.addCompileError("DB Read Step has no SQL stmt defined", 1);
    return;
  }

    int dollar = (int)'$';
    int space = (int)' ';

    String varName = new String();
    int startIndex = 0;
    int tokenIndex = 0;
    boolean lookFurther = true;
    boolean hasIt;

    // This scan matches the name rules in parseSQL, so every name flagged here is one that execute
    // would try to resolve from the task context.
    while( lookFurther )
    {
        /* Find the first $ */
        tokenIndex = sql.indexOf(dollar, startIndex);

        /* If $ sign not found, there are no more variables to check */
        if( tokenIndex == -1 )
        {
            lookFurther = false;
            break;
        }
        startIndex = tokenIndex + 1;

        /* Find a blank space after the $ sign, this indicates the end of the
           variable name */
        tokenIndex = sql.indexOf(space, startIndex);

        if( tokenIndex == -1 )
        {
            lookFurther = false;
            varName = sql.substring(startIndex);
        }
        else
        {
            varName = sql.substring(startIndex, tokenIndex);
        }

        /* Ensure the variable exists */
        hasIt = context.contains( varName );

        /* Check for the variable */
        if( !hasIt ) {
            report.addCompileError("Variable '" + varName + 
                                         "' used in DB Read Step SQL stmt is not defined", 1);
        }
        // After the last variable tokenIndex is -1, but lookFurther is already false, so the loop
        // ends.
        startIndex = tokenIndex + 1;
    }

}

// Serialization methods
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
{
	// The stream starts with a version int written by writeObject, followed by the fields in a
	// fixed order.
	int objectVersion = in.readInt();
	if(objectVersion == this.getVersionID())
    	readObjectCurrentVersion(in);
    else
        readObjectIncompatibleVersion(objectVersion, in);
}

/**
 * The field order must match readObjectCurrentVersion exactly. Adding a field means changing both
 * methods and CURRENT_VERSION.
 */
private void writeObject(ObjectOutputStream out) throws IOException 
{
	out.writeInt(this.getVersionID());
    writeObjectCurrentVersion(out);
}

private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
{
        dbResourceName = (String)stream.readObject();
        databaseName = (String)stream.readObject();
        tableName = (String)stream.readObject();
        queryTimeout = stream.readInt();
        sql = (String)stream.readObject();
        comment = (String)stream.readObject();
}

private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
{
        stream.writeObject(dbResourceName);
        stream.writeObject(databaseName);
        stream.writeObject(tableName);
        stream.writeInt(queryTimeout);
        stream.writeObject(sql);
        stream.writeObject(comment);
}

/**
 * Version 1 uses the current layout. Any other version reads no fields, and the rest of the stream
 * is left unread.
 */
private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
{
    switch (versionID) 
    {
    	case 1:
    	    readObjectCurrentVersion(stream);
    	    break;
    	// add cases for other versions as necessary
    	default:
    		break;
    }
}

private static final int CURRENT_VERSION = 1;
private int getVersionID()
{
	// Raise this whenever the serialized field list changes, and add a case for the old number in
	// readObjectIncompatibleVersion.
	return CURRENT_VERSION; // change this on field list changes
}

public void addedToContainer(){
    modifyPrivateContext( true );
}

public void removingFromContainer(){
    modifyPrivateContext( false );
}

/**
 * Adds or removes the resource from step private context
 */
private void modifyPrivateContext( boolean add ){

    String queryName = getDBResourceName();
    String dbName = getDatabaseName();
    if (add ) {
        if( dbResourceName != null && dbResourceName.length() > 0
            && dbName != null && dbName.length() > 0 ) {
            DBConResource dbResObj = new DBConResource( queryName,dbName );
            try {
                ((CoreIVRStep)this).addResourceNameToPrivateCtx(queryName,DBConResource.class.getName(), 
                                                dbResObj );
            } catch ( Exception e) {
                return;
            }

        }
    } else {
        ((CoreIVRStep)this).deleteResourceFromPrivateContext( queryName );
    }

}

static Class loadClass(String className) {
  try {
      return Class.forName(className);
  } catch (ClassNotFoundException e) {
      // A missing class is turned into an Error, so callers need not handle the checked exception.
      // This happens only for a class name the platform would always provide.
      throw new NoClassDefFoundError(e.getMessage());
  }
}
}
