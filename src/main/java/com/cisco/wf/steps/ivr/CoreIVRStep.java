package com.cisco.wf.steps.ivr;

import com.cisco.wf.subsystems.edbs.DataSourceInfo;
import com.cisco.wf.subsystems.edbs.FieldNameInfo;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wf.subsystems.edbs.TableInfo;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFModifiableContext;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowDTContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.Naming;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The <code>CoreIVRStep</code> is the base class for all IVR steps, i.e. steps
 * which can be used over the phone via IVR.  It is an abstract class which
 * must be subclassed by concrete IPIVR steps.
 *
 */
public abstract class CoreIVRStep extends WFJBStep 
{
    private static final String COMPANY_NAME = "Cisco Systems";
    /**
     * The version string of the step.
     */
    private static final String VERSION = "1.0";
    private static final int MAJORVERSION = 1;
    private static final int MINORVERSION = 0;
    private transient String stepName = null;

    protected static final String NULL_STRING = "";

   /**
    * Defines different label values for Outputs
    */
    public static final String SUCCESSFUL_OUTPUT_LABEL    = "Successful";
    public static final String UNSUCCESSFUL_OUTPUT_LABEL  = "Unsuccessful";
    public static final String SQLERROR_OUTPUT_LABEL      = "SQL Error";
    public static final String TIMEOUT_OUTPUT_LABEL       = "Timeout";
    public static final String OPERATOR_OUTPUT_LABEL      = "Operator";
    public static final int SUCCESSFUL_OUTPUT    = 0;
    public static final int UNSUCCESSFUL_OUTPUT  = 1;
    public static final int SQLERROR_OUTPUT      = 2;
    public static final String EMPTY_ENTRY = "";
    public static final int    BASE_YEAR = 1999;
    public static final int    BASE_MONTH = 0;
    public static final int    BASE_DAY = 1;
    public static final int    BASE_HOUR = 0;
    public static final int    BASE_MINUTE = 0;
    public static final int    BASE_SECOND = 0;
    
    public static final int    DEFAULT_MAX_RETRIES = 3;
    public static final int    DEFAULT_INITIAL_TIMEOUT = 5000;
    public static final int    DEFAULT_INTERDIGIT_TIMEOUT = 3000;
    public static final int    DEFAULT_PROMPT_LENGTH = 10000;

    private static final long serialVersionUID = -1034438506125817503L;

    /**
     * This variable maintains the reference to the <code>WFTracingLog</code>
     * service registered with the engine.
     */
    protected transient WFTracingLog tLog = null;

    public static final int MEDIA_MANUAL = 0;
    public static final int MEDIA_VARIABLE = 1;

    public int getMajorVersion()
    {
        return MAJORVERSION;
    }

    public int getMinorVersion()
    {
        return MINORVERSION;
    }

    public String getCompanyName()
    {
        return COMPANY_NAME;
    }

    public String getDescription()
    {
        return getTypeName();
    }

    public String getTypeName()
    {
        // The display name is computed once and cached. stepName is transient, so after
        // deserialization it is null again and gets recomputed on first use.
        if (stepName == null) {
            // Set to the empty string before introspection, so a failure leaves "" cached rather
            // than null and the lookup is not retried on every call.
            stepName = NULL_STRING;
            try {
                BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
                if (bd != null) {
                    stepName = bd.getDisplayName();
                }
            }
            catch (IntrospectionException ie) { }
            catch (Exception e) { }
        }
        
        return stepName;
    }

    /**
     * Locates a local variable in the private context definition of the
     * workflow.
     *
     * @param   variableName    the name of the variable
     * @return  int             index of the variable in the private
     *                          context definition
     * @exception   WFPreprocessException
     * Thrown if the variable is not found
     */

    public int preprocessPrivate( String variableName ) 
    throws WFPreprocessException
    {
        // The container is the step's workflow; a step with no container throws
        // NullPointerException.
        WFWorkflow myWorkflow = this.getContainer();
        WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();
        int index = myContext.indexOf(variableName);

        // indexOf returns -1 for an unknown name. It is turned into WFObjectNotFoundException so
        // preprocessing fails early rather than at run time.
        if (index == -1) {
            throw new WFObjectNotFoundException();
        }
        return index;
    }

    /**
     * Locates a global variable in the public context definition of the
     * workflow.
     *
     * @param   variableName    the name of the variable
     * @return  int             index of the variable in the public
     *                          context definition
     * @exception   WFPreprocessException
     * Thrown if the variable is not found
     */

    public int preprocessPublic(String variableName) 
    throws WFPreprocessException
    {
        WFWorkflow myWorkflow = this.getContainer();
        WFContextDefinition myContext = myWorkflow.getContextDefinition();
        int index = myContext.indexOf(variableName);

        if (index == -1) {
            throw new WFObjectNotFoundException();
        }
        return index;
    }


    /** Returns a calendar object representing the
     *  date, Jan 1 1999, 00:00 local time
     */
    public static GregorianCalendar getBaseDate()
    {
        // Calendar.getInstance is cast to GregorianCalendar, which assumes a locale whose default
        // calendar is Gregorian. BASE_MONTH 0 is January, so the result is 1 Jan 1999,
        // 00:00:00.000 local time.
        GregorianCalendar aDate =(GregorianCalendar)(Calendar.getInstance());

        aDate.set(BASE_YEAR, BASE_MONTH, BASE_DAY, 
                  BASE_HOUR, BASE_MINUTE, BASE_SECOND);
        // set(y,m,d,h,m,s) leaves milliseconds from the current time. This clears them so equal
        // base dates compare equal.
        aDate.set(GregorianCalendar.MILLISECOND, 0);
        return aDate;
    }

    private WFWorkflowRTContainer getWorkflowRTContainer()
    {
        WFWorkflow myContainer = this.getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();
        // A container of any other kind, such as a design-time one, gives null rather than a cast
        // failure.
        if ((wfc == null) || !(wfc instanceof WFWorkflowRTContainer))
            return null;
        return (WFWorkflowRTContainer)wfc;
    }

    protected void registerTracingService(String stepname)
    {
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();
        // Only valid at run time. Outside an RT container rtc is null and this throws
        // NullPointerException.
        tLog = rtc.addTracingService(stepname);
    }
    /**
     * Custom serialization: a version int is written first and read back first, so the field
     * layout can change later while older streams stay readable. Subclass state is serialized by
     * the default mechanism after this.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
    {
        // Read the version ID number
        int objectVersion = in.readInt();

        // If the current version ID, read the object
        if (objectVersion == getVersionID()) {
            // The current version has no extra fields, so nothing follows the version int.
            readObjectCurrentVersion(in);
        }
        // Otherwise, read according to the stored version
        else {
            // Only CURRENT_VERSION has a case, so any other stored version reads nothing past the
            // int and leaves defaults in place.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Must stay in step with readObject: the version int first, then the version-specific body.
     */
    private void writeObject(ObjectOutputStream out) throws IOException 
    {
        // Write out the version ID
        out.writeInt(getVersionID());

        // Write out the rest of the object.
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException 
    {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException 
    {
    }
       private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
       switch (versionID) {
       case CURRENT_VERSION: readObjectCurrentVersion(stream);
           break;
       }
    }

    private int getVersionID()
    {
        return CURRENT_VERSION;
    }

    private WFWorkflowDTContainer getWorkflowDTContainer()
    {
        WFWorkflow myContainer = this.getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();
        if ((wfc == null) || !(wfc instanceof WFWorkflowDTContainer))
            return null;
        return (WFWorkflowDTContainer)wfc;
    }

    String getRemoteLookupName ()
    {
        // This works only in the design-time container. getWorkflowDTContainer returns null
        // otherwise, and this line then throws NullPointerException.
        String hostName = getWorkflowDTContainer().getContainerConfig().getEngineHostname();
        int port = getWorkflowDTContainer().getContainerConfig().getRMIPort();
        
        String lookupName = "rmi://" + hostName + ":" + port + '/' + "com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS"; 


        return lookupName;
    }

    // Gets a list of database names, table names for each database, and field names for each table,
    // and writes all this information to serialized files in the schema directory.
    void getSchemaFromDatabase ()
        throws Exception
    {
        RemoteSubsystemEDBS r = null;
        String schemaDir = null; 
        try {
            String lookupName = getRemoteLookupName();

            r = (RemoteSubsystemEDBS)Naming.lookup(lookupName);   
        }
        catch (Exception e) {
            String errorMsg;
            String eMsg = e.toString();

            // The message is matched on its text. Only a failure that mentions localhost:1099 gets
            // the setup hint; any other failure is reported with its raw text.
            if (eMsg.indexOf("localhost:1099") != -1)
                errorMsg = "Could not connect to IP IVR engine at localhost:1099.  Please check your setup (sec. 2-2 in the manual).";
            else
                errorMsg = "Remote Error: " + eMsg;

            throw (new Exception(errorMsg));
        }

        try {
            String strProp = System.getProperty("user.dir");
            // The path is built with a backslash separator, so this layout assumes a Windows file
            // system.
            schemaDir = strProp + "\\" + "schema";

            java.io.File f = new java.io.File ( schemaDir );
            // mkdirs does not throw when the directory already exists. It reports through its
            // return value, which is ignored here.
            f.mkdirs();
            f = null;
        }
        catch (Exception e) {
            String errorMsg = "File System Error:  " + e;

            throw (new Exception(errorMsg));
        }

        FileOutputStream dOstream = null, tOstream = null, fOstream = null;
        ObjectOutputStream dfp = null, tfp = null, ffp = null;
        
        Vector dsns = new Vector ();
        Vector tbls = new Vector ();
        Vector fields = new Vector ();

        DataSourceInfo dsi = null;
        TableInfo          ti = null;
        FieldNameInfo      fi = null;

        try {
            dOstream = new FileOutputStream (schemaDir + "\\" + "databaseNames.schema" );
            dfp = new ObjectOutputStream(dOstream);

            // Flushing right away writes the stream header, so a file with no objects is still a
            // valid, empty object stream.
            dfp.flush();

            dsns = r.getDataSources();
            int dSize = dsns.size();
            String dsn = null;

            for (int i = 0; i < dSize; i++) {
                dsi = (DataSourceInfo)dsns.elementAt(i);
                try {
                    dsn = dsi.getDSN();
                    dfp.writeObject(dsn);
                    tOstream = new FileOutputStream (schemaDir + "\\" + dsn + "_" + "tableNames.schema" );
                    tfp = new ObjectOutputStream(tOstream);

                    tfp.flush();
                    
                    tbls = r.getTables(dsn);
                    int tSize = tbls.size();
                    String table = null, type = null;

                    for (int j = 0; j < tSize; j++) {
                        ti = (TableInfo)tbls.elementAt(j);
                        table = ti.getTableName();

                        type = ti.getTableType();

                        // Only entries whose type is exactly "TABLE" get a field-name file. Views
                        // and other types are skipped. A null type would throw here.
                        if (type.compareTo("TABLE") == 0) {
                            tfp.writeObject(table);
                            fOstream = new FileOutputStream (schemaDir + "\\" + dsn + "_" + table + "_fieldNames.schema" );
                            ffp = new ObjectOutputStream(fOstream);

                            ffp.flush();
                            fields = r.getFieldNames(dsn, table);

                            int fSize = fields.size();

                            for (int k = 0; k < fSize; k++) {
                                fi = (FieldNameInfo)fields.elementAt(k);
                                ffp.writeObject(fi);
                            }
                            ffp.flush();                            
                            ffp.close();
                        }
                    }
                    // The table-name file is closed only after every table's field file is
                    // written, because both files are open at the same time.
                    tfp.close();
                }
                catch(IOException e){
                    String errorMsg = "Unable to Write to Disk: " + e.getMessage();
                    // A disk error inside the loop stops all remaining data sources. The outer
                    // catch then replaces this message with the generic one.
                    throw (new Exception(errorMsg));
                }
            } // end of iteration over database names
            dfp.close();
        }
        catch(Exception e) {
        String errorMsg = "Unable to Access Data.  Please try later.";

        throw (new Exception(errorMsg));
        }
    }


    /**
     * Returns the private context definition to correctly locate 
     * variables.
     *
     * @return  WFContextDefinition the private context definition
     */
    WFContextDefinition getPrivateContext() 
    {
        WFWorkflow container = this.getContainer();
        if (container == null)
            return null;

        WFContextDefinition context = container.getContextDefinitionPrivate();
        if (context == null) {
            return null;
        }
        return context;
    }

    /**
     * Adds the specified object to the private context definition of
     * the workflow for the specified name.  
     *
     * @param resourceName The name of the resource to be added
     * @param resType The type of the Java class.
     * @param obj The Java object.
     * @exception Exception if the resource added is not unique or the
     *            context is not modifiable.
     */
    void addResourceNameToPrivateCtx(String resourceName, String resType, Object obj)
        throws Exception
    {
        // A null context makes this a silent no-op rather than an error.
        WFContextDefinition ctx = getPrivateContext();

        // when insufficient information is available
        if (ctx == null)
            return;

        // Only a modifiable context can take new entries; any other kind is rejected with an
        // exception.
        if (ctx instanceof WFModifiableContext) {
            WFModifiableContext modCtx = (WFModifiableContext)ctx;

            // The check for an existing name and the add happen under the context's lock, so two
            // steps cannot both add the same name.
            synchronized (modCtx) {
                // Make sure the name of the query result variable is unique
                if (((WFContextDefinition) modCtx).contains(resourceName)) {
                    String errorMsg = "Resource name duplicated, please enter a different Query Resource Name";
                    throw (new Exception(errorMsg));
                }
                else {
                    modCtx.add(resourceName, resType, obj);
                }
            }                
        }
        else {
            String errorMsg = "updateToPrivateCtx: Incompatible Workflow Context";
            throw (new Exception(errorMsg));
        }            
    }

    /**
     * Finds the specified object in the private context definition of
     * the workflow for the specified name then removes it.  
     *
     * @param resourceName The name of the resource to be removed
     */
    void deleteResourceFromPrivateContext(String resourceName)
    {
        WFContextDefinition ctx = getPrivateContext();
        if (ctx == null)
            return;

        if (ctx instanceof WFModifiableContext) {            
            WFModifiableContext modCtx = (WFModifiableContext)ctx;
            // contains and remove happen under one lock, so the entry cannot vanish between the
            // check and the removal. Removing a name that is absent does nothing.
            synchronized(modCtx) {
                if (((WFContextDefinition) modCtx).contains(resourceName)) {
                    modCtx.remove (resourceName);
                }
            }
        }
        return;
    }

    /**
     * Gets all the resource names of the private context definition.  
     *
     * @return A java.util.Enumeration of resource names or null 
     *         otherwise.
     */
    Enumeration enumerateResourceNames()
    {
        WFContextDefinition ctx = getPrivateContext();
        if (ctx == null)
            return null;
        if (ctx instanceof WFModifiableContext) {
            WFModifiableContext modCtx = (WFModifiableContext)ctx;

            // Only a modifiable context is enumerated. A read-only private context yields null,
            // the same as having no context.
            return ((WFContextDefinition) modCtx).getNames();
        }
        return null;
    }

    /**
     * This method checks whether a given resource is valid.
     *
     * @param   resName     This is the name of the resource.
     * @return  boolean     Whether the resource exists in the private context
     */
    boolean isResourceValid(String resName)
    {
        WFContextDefinition context = getPrivateContext();
        if (context == null)
            return false;
        // The lock is taken on the context itself, matching the modifiable-context methods, so the
        // result is consistent with adds and removes made at the same moment.
        synchronized (context) {
            boolean retVal = context.contains(resName);
            if (retVal == false)
                return false;
        }
        return true;
    }

    /**
     * This method returns a resource value.
     *
     * @param   resName     This is the name of the resource.
     * @return  Object representing the resource value.
     */
    Object getResourceObject(String resName) 
    {
        WFContextDefinition ctx = getPrivateContext();
        if (ctx == null)
            return null;

        if (ctx instanceof WFModifiableContext) {
            WFModifiableContext modCtx = (WFModifiableContext)ctx;

            // A missing name and a stored null value both come back as null, so callers cannot
            // tell the two apart.
            synchronized (modCtx) {
                if (((WFContextDefinition) modCtx).contains(resName)) {
                    return ((WFContextDefinition) modCtx).getValue(resName);
                }
                else {
                    return null;
                }
            }
        }
        return null;
    }

    private static final int CURRENT_VERSION = 1;

    public static final int STRING_TYPE         = 0;
    public static final int INT_TYPE            = 1;
    public static final int CONTACT_TYPE        = 2;
    public static final int BOOLEAN_TYPE        = 3;
    public static final int DOCUMENT_TYPE       = 4;
    public static final int USER_TYPE           = 5;
    public static final int LOCALE_TYPE         = 6;
    public static final int CALL_TYPE           = 7;
    public static final int EMAIL_TYPE          = 8;
    public static final int HTTP_TYPE           = 9;
    public static final int DATE_TYPE           = 10;
    public static final int TIME_TYPE           = 11;
    public static final int SESSION_TYPE        = 12;
    public static final int GRAMMAR_TYPE        = 13;
    public static final int ALL_TYPE            = 14;

    public static final String DEFAULT_CONTACT_ITEM = "--Triggering Contact--";

    static Class contactClass = null;
    static Class httpContactClass = null;
    static Class callContactClass = null;
    static Class emailContactClass = null;
    
  /**
     * This method returns the names of all the variables in the workflow
     * context which match the type desired.  This method traverses through
     * all the variables of the workflow context and uses the type name
     * or the class of each variable to determine the value type.
     *
     * @param type   the variable type to search for.
     * @return  the names of the matching variables.
     */
    public String[] getVariableNamesFromContext(int type) 
    {
        // This searches the public context definition, unlike the resource helpers, which use the
        // private one.
        WFWorkflow container = this.getContainer();
        if (container == null)
            return null;

        WFContextDefinition context = container.getContextDefinition();
        if (context == null)
            return null;

        // Get the names of the variables in the control panel
        // Check their type
        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
        while (nameEnum.hasMoreElements()) {
            String name = (String)nameEnum.nextElement();

            // The type name as reported by the context definition is
            // compared against the type being searched for.
            String typeName = context.getTypeName(name);
            // Most cases compare the type name by string. The contact cases test the Class by
            // assignability instead, so that subclasses also match.
            Class  clazz = context.getType(name);
            String typeToGet = "";
            switch( type ) {
            case STRING_TYPE :
                // what we are looking for is java.lang.String                    
                typeToGet = "java.lang.String";
                if ( typeName.equals(typeToGet) ) 
                    result.addElement(name);
                break;
            case INT_TYPE :
                // what we are looking for is java.lang.Integer
                typeToGet = "java.lang.Integer";
                if ( typeName.equals(typeToGet) )
                    result.addElement(name);
                break;
            case CONTACT_TYPE :
                // what we are looking for is any Contact class,
                // including the Contact class itself
                if (contactClass == null)
                    contactClass = loadClass("com.cisco.contact.Contact");
                if ( contactClass.isAssignableFrom( clazz ) )
                    result.addElement(name);
                break;
            case BOOLEAN_TYPE :
                // what we are looking for is java.lang.Boolean
                typeToGet = "java.lang.Boolean";
                if ( typeName.equals(typeToGet) )
                    result.addElement(name);
                break;
            case DOCUMENT_TYPE :
                // what we are looking for is com.cisco.doc.Document
                typeToGet = "com.cisco.doc.Document";
                if ( typeName.equals(typeToGet) )
                    result.addElement(name);
                break;
            case USER_TYPE :
                // what we are looking for is com.cisco.user.User
                typeToGet = "com.cisco.user.User";
                if ( typeName.equals(typeToGet) )
                    result.addElement(name);
                break;
            case LOCALE_TYPE :
                // what we are looking for is java.util.Locale
                typeToGet = "java.util.Locale";
                if ( typeName.equals(typeToGet) )
                    result.addElement(name);
                break;
            case CALL_TYPE :
                // what we are looking for is CallContact itself 
                // or some Contact class
                if (callContactClass == null)
                    callContactClass = loadClass("com.cisco.call.CallContact");
                // A variable declared as the plain Contact type also counts as a call contact,
                // because at design time it may hold any contact kind.
                if ( ( callContactClass.isAssignableFrom( clazz ) )             // check Class
                     || typeName.equals("com.cisco.contact.Contact") ) // check String
                    result.addElement(name);
                break;
            case EMAIL_TYPE :
                // what we are looking for is EmailContact itself 
                // or some Contact class
                if (emailContactClass == null)
                    emailContactClass = loadClass("com.cisco.email.EmailContact");
                if ( ( emailContactClass.isAssignableFrom( clazz ) )           // check Class
                     || typeName.equals("com.cisco.contact.Contact") )// check String
                    result.addElement(name);
                break;
            case HTTP_TYPE :
                // what we are looking for is HttpContact itself 
                // or some Contact class
                if (httpContactClass == null)
                    httpContactClass = loadClass("com.cisco.http.HttpContact");
                if ( ( httpContactClass.isAssignableFrom( clazz ) )           // check Class
                     || typeName.equals("com.cisco.contact.Contact") ) // check String
                    result.addElement(name);
                break;
            case DATE_TYPE :
                // what we are looking for is java.util.Date
                typeToGet = "java.util.Date";
                if ( typeName.equals(typeToGet) ) 
                    result.addElement(name);
                break;
            case TIME_TYPE :
                // what we are looking for is java.sql.Time
                typeToGet = "java.sql.Time";
                if ( typeName.equals(typeToGet) ) 
                    result.addElement(name);
                break;
            case SESSION_TYPE :
                // what we are looking for is com.cisco.session.Session
                typeToGet = "com.cisco.session.Session";
                if ( typeName.equals(typeToGet) ) 
                    result.addElement(name);
                break;
            case GRAMMAR_TYPE :
                // what we are looking for is com.cisco.grammar.Recognizable
                typeToGet = "com.cisco.grammar.Recognizable";
                if ( typeName.equals(typeToGet) ) 
                    result.addElement(name);
                break;
            // ALL_TYPE matches every variable. An unknown type code matches none and yields an
            // empty array, not null.
            case ALL_TYPE :
                result.addElement(name);
            }
        }
        // A null return means there is no workflow or context. An empty array means nothing
        // matched.
        result.trimToSize();
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;
    }

    /**
     * A missing class becomes NoClassDefFoundError, which is unchecked, so callers in the switch
     * do not need to handle it.
     */
    static Class loadClass( String className )
    {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
