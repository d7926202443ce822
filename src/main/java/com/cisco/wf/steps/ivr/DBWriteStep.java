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

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 *  DBWriteStep is a work flow step that performs the DB processing.
 */


public class DBWriteStep extends CoreIVRStep {
    static final String STEP_NAME = "DB Write";

    static final long serialVersionUID = -5691250240886956154L;

    protected String dbResourceName = "";
    protected String databaseName = "";
    protected String tableName = "";
    protected int    queryTimeout = 0;
    protected String sql = "";
    protected String comment = "";

    private transient int dbResourceIndex = -1;

    private static final int CURRENT_VERSION = 1;

	static final String SUBFACILITYNAME = "DB_STEPS";

	/**
	 * Initializes the step's settings.
	 */
	public DBWriteStep () {

		// Output indexes here match the values execute returns: 0, 1 and 2.
		setNumberOfOutputPoints(3);
		setOutputLabelAt(0, "Successful");
		setOutputLabelAt(1, "Connection Not Available");
		setOutputLabelAt(2, "SQL Error");
	}

	/**
	 * Performs the DB write work flow step.
	 * 
	 * Gets the connection object from the Work Flow pool.  Substitutes any runtime parameters into the SQL statement.
	 * Executes the DB operation.  Returns the step execution result.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
	
		SubsystemEDBS	eSub = null;
		EDBSConnection	eCon = null;
		final WFContext	privateContext;
		final WFContext context;
		Hashtable querySet = null;
		
		try
		{
			// Check our private memory for our list of queries
			context = task.getContext();

			privateContext = task.getContextPrivate();

			// The query set maps DB resource names to checked-out connections so several DB steps
			// in one task share one connection.
			querySet = (Hashtable) privateContext.getValue(dbResourceIndex);
			if (querySet == null)
				querySet = new Hashtable();

			if (tLog.isDebugTraceEnabled())
			{
				tLog.trace("Task:" + task.getID() + " DB Write Step Execution");
				tLog.trace("Task:" + task.getID() + " DB Resource: " + dbResourceName);
				tLog.trace("Task:" + task.getID() + " Data Source Name: " + databaseName);
				tLog.trace("Task:" + task.getID() + " SQL Command: " + sql);
			}
		}
		catch ( Exception e )
		{
			throw new WFExecutionException( e.getMessage(), e );
		}
		
	    // Check Mandatory Runtime Parameters
		// if missing parameters, return error

	    if ( databaseName.compareTo("") == 0 )
	    {
			tLog.trace("Task:" + task.getID() + " Missing databaseName");
			ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
			paramList.addParameter("STEP_NAME", STEP_NAME );
			tLog.sendAlarm("MISSING_DB_NAME",paramList);
			 
 	  		throw new WFExecutionException(" Invalid Runtime Parameters");
	    }

	    if ( dbResourceName.compareTo("") == 0 )
	    {
			tLog.trace("Task:" + task.getID() + " DB Write Step:  Missing dbResourceName");
			ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
			paramList.addParameter("STEP_NAME", STEP_NAME );
			tLog.sendAlarm("MISSING_DB_RESOURCE_NAME",paramList);
 	  		throw new WFExecutionException(" Invalid Runtime Parameters");
	    }
	    
		// The SQL statement is mandatory as well.
	    if ( sql.compareTo("") == 0 )
	    {
			tLog.trace("Task:" + task.getID() + " Missing SQL statement");
			ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
			paramList.addParameter("STEP_NAME", STEP_NAME );
			tLog.sendAlarm("MISSING_SQL_STATEMENT",paramList);
 	  		throw new WFExecutionException(" Invalid Runtime Parameters");
	    }

		eSub = SubsystemEDBS.instance();
		if ( eSub == null )
		{
 	  		throw new WFExecutionException(" Database Subsystem is not Available");
		}

		// entering the try block
		// we should only throw retryable exceptions
		// beyond this point.
		try
		{
		
		// This is where we check to see if the DB connection has 
		// already been reused.
			if ( !querySet.containsKey(dbResourceName) )
			{

				// Checkout connection from SubSystemEDBS
				// write alarm if database connection could not be checked out.
				eCon = eSub.checkoutConnection(databaseName, task.getID());

				if (eCon == null) 
				{
					tLog.trace("Task:" + task.getID() + " Database Connection not Available for " + databaseName);
					
					ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
					paramList.addParameter("STEP_NAME", STEP_NAME );
					paramList.addParameter("DATABASE_NAME", databaseName );
					tLog.sendAlarm("DB_CONNECTION_NOT_AVAILABLE",paramList);
					
					// Output point 1 is "Connection Not Available".
					return 1;

				}
				// The connection is keyed by the DB resource name.
				querySet.put(dbResourceName,eCon);
			
				// Stored under the private variable name; the error paths store it by
				// dbResourceIndex, which preprocess resolved from that same name.
				privateContext.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources", querySet);

				if (tLog.isDebugTraceEnabled())
				{
					tLog.trace("Task:" + task.getID() + " Checkout success for Database: " + databaseName + ", eCon: " + eCon.getInstance());
				}
			} 
			else 
			{
				// Connection Reuse Logic
			
				// Reuse a query
				if (tLog.isDebugTraceEnabled())
				{
					tLog.trace("Task:" + task.getID() + " Reusing Query: " + dbResourceName);
				}
			
				eCon = (EDBSConnection) querySet.get(dbResourceName);

				// Ensure that the database name has not changed.  This is necessary to ensure
				// that the name of the databaseName is valid.
			
				String currentDSN = eCon.getDataSource().getDSN();
				// A reused resource must keep the data source it was first opened on.
				if ( databaseName.compareTo(currentDSN) != 0 )
				{
					tLog.trace("Task:" + task.getID() + " Invalid:  May not change database name in Query Reuse");
					
					ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
					paramList.addParameter("STEP_NAME", STEP_NAME );
					paramList.addParameter("OLD_DATABASE_NAME", databaseName );
					paramList.addParameter("NEW_DATABASE_NAME", currentDSN );
					tLog.sendAlarm("DB_NAME_UNCHANGEABLE",paramList);
			
					throw new WFExecutionException(" DB Resource reuse attempted to changed database");
				}
			}
		
		}
		// resignal retryable exception
		catch (WFExecutionException e)
		{
			throw e;
		}
		// catch non-retryables and convert to retryable
		catch ( Exception e )
		{
			throw new WFExecutionException( e.getMessage(), e );
		}

		// A plain update runs only when the SQL has no $ variables; with any variable, parseSQL
		// throws NeedPreparedSQLStatement and the statement is bound as parameters.
		try {
			try {
				String tokenizedSQL = parseSQL(sql, context);
				eCon.executeSQLUpdate( tokenizedSQL, false );
			} catch (NeedPreparedSQLStatement n) {
				PreparedStatement ps = eCon.prepareStatement( n.sql );
				// JDBC parameter indexes start at 1, so i is incremented in the get before each
				// set call: the first element binds to index 1.
				int i = 0;
				while ( i < n.parms.size() )
				{
					Object p = n.parms.get(i++);
					if ( p instanceof Document )
					{
						Document d = (Document)p;
						InputStream is = d.getInputStream();
						int length;
						// parseSQL turns every Document into a FileDocument or CachedDocument, so
						// this cast only sees one of those two types.
						if ( d instanceof FileDocument )
							length = (int)((FileDocument)d).getFile().length();
						else
							length = ((CachedDocument)d).size();
						// The length is cast to int, so a file over about 2 GB would give a wrong
						// length.
						ps.setBinaryStream(i, is, length);
					}
					else if ( p instanceof String )
					{
						ps.setString(i, (String)p);
					}
					else if ( p instanceof Number || p instanceof Boolean )
					{
						ps.setObject(i, p);
					}
					else
					{
						// Any other type is bound by its toString value.
						ps.setString(i, p.toString());
					}
				}
				eCon.executePreparedSQLUpdate( false );
			}
		} 
		catch (SQLException e) 
		{
			// Log Error
			tLog.trace("Task:" + task.getID() + " SQL exception: " + e.toString() + " SQL State: " + e.getSQLState() + " Error Code: " + e.getErrorCode());

			ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
			paramList.addParameter("STEP_NAME", STEP_NAME );
			paramList.addParameter( "SQL_STATE", e.getSQLState() );
			paramList.addParameter( "SQL_ERROR_CODE", Integer.toString(e.getErrorCode()) );
			tLog.sendAlarm("EXECUTE_SQL_UPDATE_EXCEPTION",paramList);

			// Remove this database instance from the Access's list of database instances.
			querySet.remove(dbResourceName);
			privateContext.setValue(dbResourceIndex, querySet);

			// Give (potentially flaky) connection a reset.
			eCon.resetConnection();

			// Output point 2 is "SQL Error".
			return 2;
		} 
		catch ( Exception e )
		{
			tLog.trace("Task:" + task.getID() + " Exception: ", e);
			
			ParameterList paramList = tLog.createNewParameterList("TASK_ID", Long.toString(task.getID()));
			paramList.addParameter("STEP_NAME", STEP_NAME );
			tLog.sendAlarm("EXCEPTION_OCCURED",paramList);
			
			// Remove this database instance from the Access's list of database instances.
			querySet.remove(dbResourceName);
			privateContext.setValue(dbResourceIndex, querySet);
			
			if ( e instanceof WFExecutionException )
			{
				throw (WFExecutionException)e;
			}
			else
				throw new WFExecutionException( e.getMessage(), e );
		}
		// Output point 0 is "Successful".
		return( 0 );

    }

    /**
     * Replaces each $name with a ? placeholder and collects the values in order. For "insert into
     * t values ($a,$b)" the result is "insert into t values ( ? , ? )" with parms [a, b].
     */
    String parseSQL(String sql, Object context) throws WFExecutionException
    {
    	int dollar = (int)'$';
    	int space = (int)' ';
    	int comma = (int)',';
    	int parenthesis = (int)')';
    	int linefeed = (int)'\n';
    	
    	String tokenizedSQL = new String();	//Pieces of the SQL statement
    	String varName = new String();  //Variable name
    	int startIndex = 0;		//starting position of token
    	int tokenIndex = 0;		//ending position of token
   		boolean lookFurther = true;		//boolean to indicate when finished with loop
   		List parms = null;
    	
    	//while there are more tokens to process
    	//always add the rest of the string
    	//when done processing the variable.
   		while(lookFurther)
   		{
 			tokenIndex = sql.indexOf(dollar, startIndex);	//look for next token
   			if (tokenIndex == -1)
   			{   				
   				//we've got to the end of the sql statement
   				lookFurther = false;
   				tokenizedSQL += sql.substring(startIndex);
   				break;
   			}
   			else
   			{
   				//we've found the '$' token   				
   				//add the tokenized string so far
   				tokenizedSQL += sql.substring(startIndex, tokenIndex);
   				
   				//increment the starting position of the next token
   				startIndex = tokenIndex +1;
   			}//else
   			
   			//Look for the characters ',', ')', '\n' and ' '
   			//that would indicate that the variable tag has ended
   			
   			boolean bAddComma = false;
   			boolean bAddParenthesis = false;
   			
   			// The nearest terminator found is taken as the end of the name.
   			tokenIndex = -1;
   			int[] ends = { sql.indexOf( comma, startIndex ), sql.indexOf( parenthesis, startIndex ),
   					sql.indexOf( linefeed, startIndex ), sql.indexOf( space, startIndex ) };
   			for ( int k = 0; k < ends.length; k++ )
   			{
   				if ( ends[k] != -1 && ( tokenIndex == -1 || ends[k] < tokenIndex ) )
   				{
   					tokenIndex = ends[k];
   					bAddComma = ( k == 0 );
   					bAddParenthesis = ( k == 1 );
   				}
   			}
   							
   			// With no terminator left the rest of the string is the name and the loop stops after
   			// this variable.
   			if (tokenIndex == -1)
   			{
   				//if tokenIndex wasn't found
   				//set the string to the end of the sql statement and finish the loop
      			lookFurther = false;
   				varName = sql.substring( startIndex );
   			}
   			else
   			{
   				//otherwise
   				//set the string from the current position to the previous sub-string marker
   				varName = sql.substring( startIndex, tokenIndex );
   			}
   			    			    		
   			Object varValue = null;
   			
   			if ( context instanceof WFContext )
   			{
   				WFContext thisContext = (WFContext)context;
   				varValue = thisContext.getValue( varName );
   			}
   			else if ( context instanceof WFContextDefinition )
   			{
   				WFContextDefinition thisContext = (WFContextDefinition)context;
   				varValue = thisContext.getValue( varName );
   			}
   			else
   			{
  	  			throw new WFExecutionException( "DB Write Step Invalid Context Object" );
   			}// if instanceof
   					   			
   			// A variable missing from the context gives null here and fails with a
   			// NullPointerException.
   			String variable = varValue.toString();

   			//every variable is passed to the db as a statement parameter
   			if ( varValue instanceof Document )
   			{
   				if ( !(varValue instanceof FileDocument || varValue instanceof CachedDocument) )
				{
					try
					{
						// Other Document kinds are cached so execute can get a length for
						// setBinaryStream.
						varValue = new CachedDocument((Document)varValue, 0);
					}
					catch ( IOException e )
					{
						throw new WFExecutionException("Unable to cache document: " + varName, e);
					}
				}
	   		}
   			if ( parms == null )
   				parms = new ArrayList(5);
   			parms.add( varValue );
   			variable = "?";
   			
   			//write the string to the tokenized sql with a space on each side
   			tokenizedSQL += " " + variable + " ";
	   			   		
   			//if we stopped before a comma, add a comma to the tokenized SQL
   			if ( bAddComma )
   			{
   				tokenizedSQL += ",";
   			}

  			//if we stopped before a closing parenthesis, add a closing parenthesis to the tokenized SQL
   			if ( bAddParenthesis )
   			{
   				tokenizedSQL += ")";
   			}
   		
   			// Skips the terminator; a comma or parenthesis was already appended above, a newline
   			// or space is dropped.
   			startIndex = tokenIndex + 1;
    	}
    	
    	// The exception carries the rewritten SQL and values back to execute; returning normally
    	// means no variables were found.
    	if ( parms != null )
    		throw new NeedPreparedSQLStatement(tokenizedSQL, parms);
    	
    	return tokenizedSQL;
    }	
	

    void setDBResourceName(String name)
    {
        dbResourceName = name;
    }

    public String getDBResourceName()
    {
        return dbResourceName;
    }


    void setDatabaseName(String name)
    {
        databaseName = name;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }


    void setTableName(String name)
    {
        tableName = name;
    }

    public String getTableName()
    {
        return tableName;
    }


    void setQueryTimeout(int value)
    {
        queryTimeout = value;
    }

    public int getQueryTimeout()
    {
        return queryTimeout;
    }


    void setSQL(String value)
    {
        sql = value;
    }

    public String getSQL()
    {
        return sql;
    }


    void setComment(String value)
    {
        comment = value;
    }

    public String getComment()
    {
        return comment;
    }

	public void preprocess()
		throws WFPreprocessException
	{
		registerTracingService(DBWriteStep.SUBFACILITYNAME);
		// The index is transient, so it is set again here before execute runs.
		dbResourceIndex = preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources");
	}

	public String getDescription() {
		return new String ("DB Write:  resource: " + dbResourceName + ", database: " + databaseName);
	}

	public WFContextDefinition getContextDefinitionPrivate	() 
	{
    	WFNameValuePair pair1 = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_QueryResources",  Hashtable.class.getName(), null);
		Vector pairs = new Vector();
        pairs.addElement(pair1);
		return new WFContextDefinitionCollection(pairs);
	}

	/**
	 * Implements compilation rules for this step.
	 * Specifically, ensure that:
	 * <ul>
	 * <li>DB resource name is specified and defined in the container variable scope</li>
	 * </ul>
	 *  
	 *  @param report  report to which status/errors are added
	 */
	public void compile(CompilationReport report) {
    	WFContextDefinition context = getPrivateContext(); 
		if (dbResourceName.equals(""))
			report.addCompileError("DB Write Step has no DB Resource variable specified",
					                1);				
		else if (!context.contains(dbResourceName))
			report.addCompileError("Variable '"+dbResourceName+"' used in DB Write step DB resource is not defined",
					1);
	}

	private void readObject(
	    java.io.ObjectInputStream in
	)
	throws IOException, ClassNotFoundException
	{
	    int objectVersion = in.readInt();

	    if (objectVersion == getVersionID())
	    {
	        readObjectCurrentVersion(in);
	    }
	    else
	    {
	        readObjectIncompatibleVersion(objectVersion, in);
	    }
	}

	private void writeObject(java.io.ObjectOutputStream out)
	throws IOException
	{
	    // The version int precedes the fields so readObject can pick a reader before touching any
	    // field data.
	    out.writeInt(getVersionID());
	    writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
	throws IOException, ClassNotFoundException
	{
	    // Reads must follow the write order in writeObjectCurrentVersion: four strings split by
	    // one int, then two strings.
	    dbResourceName = (String)stream.readObject();
	    databaseName = (String)stream.readObject();
	    tableName = (String)stream.readObject();
	    queryTimeout = stream.readInt();
	    sql = (String)stream.readObject();
	    comment = (String)stream.readObject();
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
	throws IOException
	{
	    stream.writeObject(dbResourceName);
	    stream.writeObject(databaseName);
	    stream.writeObject(tableName);
	    stream.writeInt(queryTimeout);
	    stream.writeObject(sql);
	    stream.writeObject(comment);
	}

	private void readObjectIncompatibleVersion(
	    int versionID,
	    java.io.ObjectInputStream stream
	)
	throws IOException, ClassNotFoundException
	{
	    // Only version 1 is handled; any other version reads nothing and leaves the field defaults
	    // in place.
	    switch (versionID)
		{
			case 1:
	        	readObjectCurrentVersion(stream);
	        	break;
		}
	}

	private int getVersionID()
	{
	    return 1;
	}
	
	/**
	 * Adds the resource name and database to the private context.
	 * 
	 * called on add or remove (cut/paste) to a container step.
	 * 
	 * @see com.cisco.wfapi.step.AbstractWFStep#addedToContainer()
	 */
	public void addedToContainer()
	{
		modifyPrivateContext(true);
	}//addedToContainer
	
	/**
	 * Removes the resource name from the private context.
	 * 
	 * called on add or remove (cut/paste) to a container step.
	 */
	public void removingFromContainer()
	{
		modifyPrivateContext(false);
	}//removingFromContainer

	/**
	 * Adds the resource database to the private context, or removes it.
	 */
	public void modifyPrivateContext(boolean add)
	{
		String queryName = getDBResourceName();
		String dbName = getDatabaseName();

		if ( add == true )
		{
			// Nothing is registered without both a resource name and a database name; failures
			// while adding are ignored.
			if ( this.dbResourceName == null || this.dbResourceName.length() <= 0 || dbName == null || dbName.length() <= 0 )
			{
				return;
			}
			DBConResource dbResObj = new DBConResource(queryName,dbName);
			try 
			{
				addResourceNameToPrivateCtx(queryName, "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
			}
			catch ( Exception e )
			{
				return;
			}
		}
		else
		{
			deleteResourceFromPrivateContext(queryName);
		}//add
	}//modifyPrivateContext

}
