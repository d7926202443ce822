/*
 * Lets a workflow call one Java method, picked by its signature string, on an object held in a
 * workflow variable or reached through that object's public fields, and optionally store the
 * result in another variable. compile reports configuration errors, preprocess resolves the
 * variable index, the Method and the argument expressions, and execute then uses those cached
 * values to evaluate the arguments, invoke the method and type-check the result. Document values
 * are converted to InputStream or Reader arguments, and stream results are wrapped back into
 * Documents. Custom serialization writes a version number before the fields so that older step
 * formats can be read, and convert later rewrites them.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.doc.Document;
import com.cisco.doc.util.StreamDocument;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.Identifier;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFClassInvocationException;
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
import com.cisco.wfapi.step.WFStep;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Step that runs standard java methods on objects
 */
public class StepHost extends CoreJBStep implements WFConvertableStep, LogLevels {

    /**
     * Appears in the conversion-needed messages and in the IOException thrown by convert; compile
     * builds its messages from a separate literal.
     */
    static final String STEP_NAME = "Execute Java Method" ;

    /* for log */

    static final String SUBFACILITYNAME = "STEPS_JAVA" ;
    /**
     * Static and shared by every instance; it is set lazily by the constructor and by readObject,
     * because deserialization does not run this class's constructor.
     */
    static Log log = null ;

    /**
     * The serial version id
     */
    private static final long serialVersionUID = 5391841509917463837L;

    /* the variable that contains the object that is to have the method
     * executed on */

    protected String varName = "" ;
    
    
    /* the variable that defines the field type */

    protected String varFieldTypeName = "" ;

    /* the field */

    protected String varField = "" ;

    /* the java method name to run */

    protected String varMethodName = "" ;

    /* the index of the java method within the class */

    protected int varMethodIndex = -1;

    /* the method signature (for display and identification) */

    protected String varMethodSig = "";

    /* the method return type */

    protected String methodReturnType = "" ;


    /* the variable to assign the return value */

    protected String retVarName = "" ;

    /* the expressions for the method arguments */

    protected Vector/*<TextExpression>*/ assignValue = null ;

    /* for runtime */

    private transient int varIndex = -1 ;
    /**
     * These transient values are not serialized, and their initializers do not run on
     * deserialization, so they read 0, 0 and null after loading until preprocess sets them;
     * execute depends on preprocess having run first, and a retVarIndex of -1 tells execute to
     * discard the result.
     */
    private transient int retVarIndex = -1 ;
    private transient Method method = null ;

    /**
     * constructor
     */

    public StepHost() {
        // The check keeps a single shared Log, so later instances do not look it up again.
        if ( log == null ) {log = Log.getLog(SUBFACILITYNAME) ;}
        // execute always returns 0, so one output point is enough.
        setNumberOfOutputPoints ( 1 );
    }

    //
    // Step interface methods

    public void preprocess() throws WFPreprocessException {

        // The returned value is discarded; the next line reads the inherited container field.
        getContainer();

        WFContextDefinition ctx = container.getContextDefinition();

        ExpressionContext ec = new WFExpressionContext(ctx) ;

        // initialize varIndex

        varIndex = ctx.indexOf ( varName );

        // An unknown source variable stops preprocessing here, before any class or method lookup.
        if (varIndex == -1) {
            throw new WFObjectNotFoundException ( varName );
        }

        try {

            //Get the class and the method signature

            Method[] allMethod = ClassInfo.showDeclaredMethods(varFieldTypeName);

            // The method array and the string array are read as parallel, so index i in one must
            // describe the same method as index i in the other.
            String[] allMethodStr = ClassInfo.showDeclaredMethodsAsStrings(varFieldTypeName);

            int i, index = -1;

            // The loop does not break, so if two strings equal varMethodSig, the last matching
            // index is kept.
            for ( i = 0; i < allMethod.length; i++ ) {

                if (allMethodStr[i].equals(varMethodSig)) {
                    index = i;
                }
            }

            if ( index == -1 ) {
                throw new WFPreprocessException ("Undefined Method: " + varMethodSig) ;
            }

            // The resolved Method is cached in the transient field; execute invokes it without
            // looking it up again.
            method = allMethod [index];

            /*get the methods parameter types call it and get*/

            Class[] allTypes = method.getParameterTypes();

            // A null argument vector counts as zero arguments, so a no-argument method needs no
            // expressions configured.
            int assignValueSize = assignValue != null ? assignValue.size( ) : 0;

            if ( allTypes.length != assignValueSize ) {
                throw new IllegalArgumentException ("Mistmatched number of parameters; " +  assignValueSize + " parameters configured; " + allTypes.length + " parameters expected") ;
            }

            // Each expression is preprocessed against the Java type of its parameter, so an
            // argument whose type cannot be accepted fails here rather than at run time.
            if ( assignValueSize != 0 ) {
                Class[] myClass;
                for ( i = 0; i < assignValueSize; i++ ) {
                    /*assign values gets the return types*/
                    String argType = ClassInfo.showArgumentType(method, i );
                    myClass = new Class[] { Class.forName ( argType )} ;

                    //
                    // If it is expecting a stream, also accept a Document.

                    if ( InputStream.class.isAssignableFrom ( myClass[0] ) || Reader.class.isAssignableFrom ( myClass[0] ) ) {
                        // For example, a parameter of type java.io.InputStream gives the accepted
                        // types {Document, InputStream}; execute then turns a Document value into
                        // the stream the method expects.
                        myClass = new Class[] { Document.class, Class.forName ( argType ) };
                    }

                    ((TextExpression)assignValue.elementAt(i)).preprocess ( ec, myClass, false, false ) ;
                }
            }

        } catch ( WFPreprocessException e ) {
            // WFPreprocessException is rethrown unchanged so the catch for Exception below does
            // not wrap it a second time.
            throw e;
        } catch ( ExpressionException e ) {
            throw new WFPreprocessException ( e.getMessage(), e ) ;
        } catch ( Exception e ) {
            // Any other failure, such as ClassNotFoundException from Class.forName or the
            // parameter-count IllegalArgumentException, is wrapped as a WFPreprocessException
            // carrying its message.
            throw new WFPreprocessException ( e.getMessage(), e ) ;
        }

        // Runs only after preprocessing succeeds; if retVarName is not found, retVarIndex becomes
        // -1 and execute then skips assigning the return value.
        retVarIndex = ctx.indexOf(retVarName);

    }

    /**
     * Follows the path to the target, evaluates the arguments in the task context, invokes the
     * Method cached by preprocess and stores the optional result; InvocationTargetException
     * becomes WFClassInvocationException and any other failure becomes WFExecutionException.
     */
    public int execute ( WFWorkflowTask tcb ) throws WFExecutionException {

        try {

            //
            // get the context, and resolve all identifiers at runtime

            WFContext ctx = tcb.getContext();

            ExpressionContext ec = new WFExpressionContext(ctx);

            Object initialValue = ctx.getValue(varIndex);
            // For example, with varField "call.info.handler", the first token "call" is skipped
            // and o is the value of initialValue.info.handler.
            Object o = getLastFieldValue(varField, initialValue);

            //
            // Type-check

            if (o != null) {
                // A null target skips this check; Method.invoke accepts a null target for a static
                // method and throws NullPointerException for an instance method, which the catch
                // below wraps.
                if(!Class.forName(varFieldTypeName).isAssignableFrom(o.getClass())){
                    if ( log.isEnabled ( this, DEBUG ) ) {log.debug ( this,"Task: " + tcb.getID() + "Type mismatch") ;}
                    throw new WFExecutionException ( "Type mismatch" );
                }
            }

            int numOfArgs = 0;

            if ( assignValue!= null )
                numOfArgs = assignValue.size ( );

            Object arglist[] = null;
            Object ret = null;

            // With zero configured arguments, arglist stays null; Method.invoke treats a null
            // argument array the same as an empty one.
            if ( numOfArgs != 0 ) {

                Class[] params = method.getParameterTypes( );

                // Finally, check the num of params

	        if ( params.length != numOfArgs ) {
                    throw new IllegalArgumentException ("Mistmatched number of parameters; " + (numOfArgs) + " parameters configured; " + params.length + " parameters expected") ;
                }

                arglist = new Object[numOfArgs] ;

                for ( int i = 0; i < numOfArgs; i++ ) {
                    TextExpression exp = (TextExpression )assignValue.elementAt( i ) ;

                    // A null expression leaves null in that argument slot.
                    if ( exp != null  ) {

                        // Get it from the context

                        arglist [i] = exp.evaluate( ec ) ;

                        //
                        // Type conversion:
                        // Pass in the Stream instead of the Document
                        // if that is what the method expects.

                        if ( arglist[i] instanceof Document
                             && ( InputStream.class.isAssignableFrom ( params[i] )
                                  || Reader.class.isAssignableFrom ( params[i] ) )
                           ) {

                            // The Document is converted only when the matching parameter is a
                            // stream type; any other parameter receives the Document itself.
                            Document d = (Document) arglist[i];

                            if ( InputStream.class.isAssignableFrom ( params[i] ) ) {
                                arglist[i] = d.getInputStream();
                            } else if ( Reader.class.isAssignableFrom ( params[i] ) ) {
                                arglist[i] = d.getReader();
                            }
                        }
                    }
                }
            }

            // The Document-to-stream conversion above covers the arguments only; the target object
            // o is passed as it is.
            Object ag = o;

            // Run the java method

            ret = method.invoke(ag, arglist);

            //Assign the return value to the variable of corresponding type

                if ( retVarIndex != -1 ) {

                //
                // Auto-convert an InputStream or Reader result to a Document
                // when the return variable is a Document.

                if ( Document.class.isAssignableFrom ( ctx.getType(retVarIndex) ) ) {
                    // Wrapping happens only when the return variable's declared type is a Document
                    // type, so a stream stored into a stream-typed variable is left as it is.
                    if ( ret instanceof InputStream ) {
                        if ( log.isEnabled ( this, DEBUG ) ) {log.debug ( this,"Creating new StreamDocument for return type: " + retVarName ); }

                        InputStream is = (InputStream) ret;
                        ret = new StreamDocument ( is ) ;

                    } else if ( ret instanceof Reader ) {
                        if ( log.isEnabled ( this, DEBUG ) ) {log.debug ( this,"Creating new StreamDocument for return type: " + retVarName ); }
                        Reader r = (Reader) ret;
                        ret = new StreamDocument ( r ) ;
                    }
                }

                // A null result skips the type check and is stored as null.
                if ( ret != null ) {
                    if(!ctx.getType(retVarIndex).isAssignableFrom(ret.getClass())){
                        if ( log.isEnabled ( this, DEBUG ) ) {log.debug ( this,"Task: " + tcb.getID() + "Type mismatch for " + retVarName); }
                        throw new WFExecutionException ( "Type mismatch" );
                    }
                }

                // Runs only when retVarIndex is not -1; otherwise the method's result is dropped.
                ctx.setValue(retVarIndex, ret);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            if ( log.isEnabled ( this, DEBUG ) ) {log.debug ( this,"Task: " + tcb.getID(), e) ;}
            // An exception thrown inside the invoked method reaches the framework as a
            // WFClassInvocationException wrapping the InvocationTargetException.
            throw new WFClassInvocationException(e);
        } catch ( Exception e ) {
            if ( log.isEnabled ( this, DEBUG ) ) {log.debug ( this,"Task: " + tcb.getID(), e) ;}
            throw new WFExecutionException ( e.getMessage(), e );
        }

        // The only return value; the step has no other exit path apart from exceptions.
        return 0;
    }

    //
    // Java Bean routines

    void setVarName ( String varName ) {
        this.varName = varName;
    }

    String getVarName () {
        return varName;
    }

    void setVarFieldName ( String varField ) {
        this.varField = varField;
    }

    String getVarFieldName () {
        return varField;
    }

    void setVarFieldTypeName ( String varFieldTypeName ) {
        this.varFieldTypeName = varFieldTypeName;
    }

    String getVarFieldTypeName () {
        return varFieldTypeName;
    }

    void setMethodName ( String methodName ) {
        varMethodName = methodName;
    }

    String getMethodName () {
        return varMethodName;
    }

    /**
     * Despite its name, this setter stores the method signature string that preprocess, compile
     * and getDescription read, not an index; varMethodIndex is set only while reading version 1
     * data.
     */
    void setMethodIndex ( String methodIndex ) {
        varMethodSig = methodIndex;
    }

    String getMethodIndex () {
        return varMethodSig;
    }

    /**
     * Each vector element is expected to be a TextExpression, one per method parameter in order;
     * null means no arguments.
     */
    void setAssignValues ( Vector/*<TextExpression>*/ v ) {
        assignValue = v;
    }

    Vector/*<TextExpression>*/ getAssignValues () {
        return assignValue;
    }

    void setMethodReturnType ( String methodReturnType ) {
        this.methodReturnType = methodReturnType;
    }

    String getMethodReturnType () {
        return methodReturnType;
    }

    void setReturnVarName ( String retVarName ) {
        this.retVarName = retVarName;
    }

    String getReturnVarName () {
        return retVarName;
    }


    /**
     * Allows bean to update java bean property description 
     */
    void updateDescription() {
        // Calls the inherited listener notification so editors can refresh what getDescription
        // returns.
        super.informDescriptionListeners();
    }

    //
    // Helpers

    private Object getFieldValue ( Object inObj, String fieldName ) throws NoSuchFieldException,IllegalAccessException{

        // Get the field of the object.

        if ( fieldName == null || inObj == null ) {return null;}

        // getField finds only public fields, including inherited public ones; a missing or
        // non-public name throws NoSuchFieldException, which execute wraps.
        Field f = inObj.getClass().getField(fieldName);

        return f.get(inObj);
    }

    /**
     * Walks a dotted path whose first token names the variable itself; each later token reads one
     * public field of the current value, and a null value along the way makes the rest of the walk
     * return null.
     */
    private Object getLastFieldValue(String input, Object initialValue) throws NoSuchFieldException,IllegalAccessException {

        // An empty input has no tokens, so the nextToken call below throws NoSuchElementException;
        // execute wraps it as a WFExecutionException.
        StringTokenizer st = new StringTokenizer ( input,"." );

        String field;
        Object value;

        // skip the variable name itself
        field = st.nextToken( );

        value = initialValue;

        // For input "call" alone, the loop does not run and initialValue is returned as it is.
        while ( st.hasMoreTokens( ) ) {
            field = st.nextToken();

            if (field == null) {
                break;
            }

            // getFieldValue returns null for a null object, so for "a.b.c" with a.b null, the
            // result is null instead of an exception.
            value = getFieldValue ( value, field );
        }

        return value;
    }

    //
    // Java bean routines

    public String getDescription() {

        // Without a source variable, the inherited description is used.
        if(varName==null||varName.length()==0) {
            return super.getDescription();
        }

        String args = "" ;

        // Joins the displayable argument texts with commas and no spaces, for example "x", "y+1"
        // become "x,y+1".
        if(assignValue!=null){
            for(int i=0; i<assignValue.size(); i++) {
                String formula = ((TextExpression)assignValue.elementAt(i)).getDisplayableText( );
                if(i==assignValue.size()-1)
                    args = args + formula;
                else
                    args = args + formula + ",";
            } // for
        } // if(assignValue...)

        // For example, varField "call", method "play" and args "p" give "call.play(p)", and with
        // retVarName "r" they give "r = call.play(p)".
        if(retVarName==null||retVarName.length()==0) {
            return varField + "." + varMethodName + "(" + args + ")";
        } else {
            return retVarName + " = " +varField + "." + varMethodName + "(" + args + ")";
        }
    } // getDescription()


    /**
     * Checks the configuration and records problems in the CompilationReport instead of throwing,
     * so one pass can report several errors; it does not set the transient runtime fields.
     */
    public void compile ( CompilationReport ci )
    {

        WFWorkflow wf = this.getContainer();

        WFContextDefinition ctx = wf.getContextDefinition();

        ExpressionContext ec = new WFExpressionContext(ctx) ;

        if(!ctx.contains(varName))
            ci.addCompileError("Variable '"+varName+"' not defined",1);
        // This check reads varMethodName, while method resolution below matches varMethodSig.
        if(varMethodName==null||varMethodName.length()==0)
            ci.addCompileError("The method is not defined in variable:"+varName,1);
        // The signature lookup and argument parsing run only when arguments are configured, so a
        // configuration without arguments is not matched against the class here.
        if(assignValue!=null&&assignValue.size()!=0){
            try {
                //Get the class and the method signature

                Method[] allMethod = ClassInfo.showDeclaredMethods(varFieldTypeName);

                String[] allMethodStr = ClassInfo.showDeclaredMethodsAsStrings(varFieldTypeName);

                int i, index = -1;

                for ( i = 0; i < allMethod.length; i++ ) {

                    if (allMethodStr[i].equals(varMethodSig)) {
                        index = i;
                    }
                }

                // This exception is thrown only to leave the try block; the catch for Exception
                // below turns it into a compile error.
                if ( index == -1 ) {
                    throw new WFPreprocessException ("Undefined Method:" + varMethodSig) ;
                }

                Method myMethod = allMethod [index];

                /*get the methods parameter types and check it in call it and get*/

                Class[] allTypes = myMethod.getParameterTypes();
                // A count mismatch is reported once, and parsing of the remaining arguments is
                // skipped.
                if ( allTypes.length != assignValue.size() ) {
                    throw new IllegalArgumentException ("Mistmatched number of parameters; " +  assignValue.size() + " parameters configured; " + allTypes.length + " parameters expected") ;
                }

                /*assign values gets the return types*/
                Class[] myClass;
                for(i=0; i<assignValue.size(); i++) {
                    String myClassName = ClassInfo.showArgumentType(myMethod, i) ;
                    myClass = new Class[] { Class.forName ( myClassName ) };
                    //
                    // If it is expecting a stream, also accept a Document.

                    if ( InputStream.class.isAssignableFrom ( myClass[0] ) || Reader.class.isAssignableFrom ( myClass[0] ) ) {
                        // As in preprocess, a stream parameter also accepts a Document, so the
                        // expression is parsed against both types.
                        myClass = new Class[] { Document.class, Class.forName ( myClassName ) };
                    }

                    ((TextExpression)assignValue.elementAt(i)).parse ( ec, myClass, false, false );
                }
            }catch(ExpressionException e) {
                // Expression errors are reported with their message; any other exception below is
                // reported with toString, which also gives its class name.
                ci.addCompileError("Execute Java Method: " + e.getMessage(), e, 1 ) ;
            } catch(Exception e){
                ci.addCompileError("Execute Java Method: " + e.toString(), e, 1 ) ;
            }
        }

        // An empty return variable name means the result is discarded, so no check is needed.
        if(retVarName!=null&&retVarName.length()!=0)
        {
            if(!ctx.contains(retVarName))
            {
                ci.addCompileError("Variable '"+retVarName+"' not defined",1);
            }
        }
    }

    //
    // Serialization

    private void readObject ( ObjectInputStream s ) throws IOException, ClassNotFoundException {

        // Deserialization skips the constructor, so the shared log may not exist yet when the
        // first step is loaded.
        if ( log == null ) {log = Log.getLog(SUBFACILITYNAME) ;}
        try {
            if ( log.isEnabled ( XDEBUG3 ) ) {log.debug(XDEBUG3,"StepHost.readObject() @" + System.identityHashCode(this));}
    
            // The first long in the stream is this class's own format number, written by
            // writeObject, and not the serialVersionUID.
            long incomingVersionID = s.readLong();
   
            if ( log.isEnabled ( XDEBUG3 ) ) {log.debug(XDEBUG3,"StepHost.readObject() - serial version = " + incomingVersionID);}

            // Needed because transient initializers do not run on deserialization; convert chooses
            // its conversion path from this value.
            deserializedVersion = incomingVersionID;

            // Matching the current version uses the version 4 reader; every other value goes to
            // the legacy dispatcher.
            if ( incomingVersionID == getVersionID() ) {
                readObjectCurrentVersion ( s ) ;
            } else {
                readObjectIncompatibleVersion ( incomingVersionID, s ) ;
            }
        } finally {
            if ( log.isEnabled ( XDEBUG3 ) ) {log.debug(XDEBUG3,"StepHost.readObject() DONE @" + System.identityHashCode(this));}
        }
    }


    private void writeObject ( ObjectOutputStream s ) throws IOException {

        try {
            if ( log.isEnabled ( XDEBUG3 ) ) {
                log.debug(XDEBUG3,"StepHost.writeObject() @" + System.identityHashCode(this));
                log.debug(XDEBUG3,"StepHost.writeObject() - serial version = " + getVersionID());
            }
            // The version must be written before the fields, because readObject reads it first to
            // choose a field reader.
            s.writeLong( getVersionID ( ) ) ;
            writeObjectCurrentVersion ( s ) ;
        } finally {
            if ( log.isEnabled ( XDEBUG3 ) ) {log.debug(XDEBUG3,"StepHost.writeObject() DONE @" + System.identityHashCode(this ) );}
        }
    }

    //
    // This is where the version number is incremented, if the serialization format changes
    //
    // Versions:
    //
    // latest version: 4
    // 1. argument values are formula strings,
    //    method index is used
    // 2. argument values are formula strings,
    //    method signature is used
    // 3. argument values are expressions,
    //    method signature is used
    // 4. same format as version 3
    //

    private static final long CURRENT_VERSION = 4 ;

    /**
     * Records the format the step was loaded from; an instance created with the constructor keeps
     * the current version, so convert does nothing version-specific for it.
     */
    private transient long deserializedVersion = CURRENT_VERSION;

    /**
     * Stays equal to CURRENT_VERSION, so writeObject always writes the newest format.
     */
    private long getVersionID () { return CURRENT_VERSION; };

    // Current version
    // latest version: 4
    private void readObjectCurrentVersion ( ObjectInputStream s ) throws IOException, ClassNotFoundException {
        // Fields are read in the same order writeObjectCurrentVersion writes them; any change to
        // one must be made to the other.
        varName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - varName="+varName);
        varFieldTypeName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - varFieldTypeName="+varFieldTypeName);
        varField = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - varField="+varField);
        varMethodName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - varMethodName="+varMethodName);
        varMethodSig = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - varMethodSig="+varMethodSig);

        // In this format the vector already holds TextExpression objects.
        assignValue = (Vector)s.readObject();

       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - assignValue="+assignValue);

        // Version 4 has no method index; varMethodIndex is not part of this format.
        methodReturnType = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - methodReturnType="+methodReturnType);
        retVarName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectCurrentVersion() - retVarName="+retVarName);
    }

    // version 3
    private void readObjectVersionThree( ObjectInputStream s ) throws IOException, ClassNotFoundException
    {
        varName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - varName="+varName);
        // Same field layout as version 4; it differs only in the ConsultTransfer check below.
        varFieldTypeName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - varFieldTypeName="+varFieldTypeName);

        // Special case: calls on ConsultTransfer need a conversion when
        // loaded at design time outside of WFObjectInput.

        if ( "com.cisco.unity.ConsultTransfer".equals(varFieldTypeName )
               && java.beans.Beans.isDesignTime()
               && ! ( s instanceof WFObjectInput )
           )
        {
            // Thrown after only two fields are read, so the rest of the step's data is not
            // consumed from this stream.
            throw new WFConversionNeededException (
                    "Conversion is needed for: " +
                    StepHost.STEP_NAME
                    );
        }

        varField = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - varField="+varField);
        varMethodName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - varMethodName="+varMethodName);
        varMethodSig = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - varMethodSig="+varMethodSig);

        assignValue = (Vector)s.readObject();

       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - assignValue="+assignValue);

        methodReturnType = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - methodReturnType="+methodReturnType);
        retVarName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionThree() - retVarName="+retVarName);
    }

    // version 2
    private void readObjectVersionTwo( ObjectInputStream s ) throws IOException, ClassNotFoundException
    {
        // Version 2 stores its arguments as formula strings; they are collected here and wrapped
        // in TextExpressions at the end.
        Vector assignFormula;

        varName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - varName="+varName);
        varFieldTypeName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - varFieldTypeName="+varFieldTypeName);

        // Special case: calls on ConsultTransfer need a conversion when
        // loaded at design time outside of WFObjectInput.

        if ( "com.cisco.unity.ConsultTransfer".equals(varFieldTypeName )
               && java.beans.Beans.isDesignTime()
               && ! ( s instanceof WFObjectInput )
           )
        {
            throw new WFConversionNeededException (
                    "Conversion is needed for: " +
                    StepHost.STEP_NAME
                    );
        }

        varField = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - varField="+varField);
        varMethodName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - varMethodName="+varMethodName);
        varMethodSig = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - varMethodSig="+varMethodSig);

        // Read in the slot where later versions store the TextExpression vector.
        assignFormula = (Vector)s.readObject();

       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - assignFormula="+assignFormula);

        methodReturnType = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - methodReturnType="+methodReturnType);
        retVarName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - retVarName="+retVarName);

        // Each string becomes a new TextExpression in the same position; a null vector leaves
        // assignValue as it was.
        if(assignFormula!=null){
            assignFormula.trimToSize();
            assignValue=new Vector();
            for ( int i = 0; i < assignFormula.size( ); i++ )
                assignValue.addElement(new TextExpression((String) assignFormula.elementAt( i ) ) );
        }

       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionTwo() - assignValue="+assignValue);
    }

    // version 1
    private void readObjectVersionOne ( ObjectInputStream s ) throws IOException, ClassNotFoundException {
        // Version 1 differs from version 2 in storing an int method index instead of the signature
        // string, and the index is mapped to a signature below.
        Vector assignFormula;
        /* get the index number of the method */

        varName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - varName="+varName);
        varFieldTypeName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - varFieldTypeName="+varFieldTypeName);
        varField = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - varField="+varField);
        varMethodName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - varMethodName="+varMethodName);
        // This readInt takes the slot where later formats write the signature object.
        varMethodIndex = s.readInt();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - varMethodIndex="+varMethodIndex);

        assignFormula = (Vector)s.readObject();

       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - assignFormula="+assignFormula);

        methodReturnType = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - methodReturnType="+methodReturnType);
        retVarName = (String) s.readObject();
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - retVarName="+retVarName);

        if(assignFormula!=null){
            assignFormula.trimToSize();
            assignValue=new Vector();
            for ( int i = 0; i < assignFormula.size( ); i++ )
                assignValue.addElement(new TextExpression((String) assignFormula.elementAt( i ) ) );
        }

       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - assignValue="+assignValue);

        /* map the old method index to a method signature */

        varMethodSig = ClassInfo.getMethodSignatureFromMS(varFieldTypeName,varMethodIndex);
        // The mapped signature is checked against the current list of declared methods, and
        // varMethodIndex is reset to the matching position.
        String[] allMethodStr = ClassInfo.showDeclaredMethodsAsStrings(varFieldTypeName);

        int i;
        // A signature that is no longer among the declared methods is cleared, which sends the
        // step to the reselection path below.
        if(varMethodSig!=null){
            for ( varMethodIndex = -1, i = 0; i < allMethodStr.length; i++ ) {
                if (allMethodStr[i].equals(varMethodSig)) {
                    varMethodIndex = i;
                }
            }
            if(varMethodIndex==-1){
                varMethodSig=null;
            }
        }

        if(varMethodSig==null)
        {
            // Outside a WFObjectInput stream, no user can be asked, so loading fails with a
            // conversion-needed exception.
            if ( ! ( s instanceof WFObjectInput ) )
            {
                throw new WFConversionNeededException (
                        "Conversion is needed for: " +
                        StepHost.STEP_NAME
                        );

            } else {
                // WFObjectInput: give the user a chance to select the method.

                try {
                    // The display strings are expected to run parallel to allMethodStr, so the
                    // user's choice at position i selects signature allMethodStr[i].
                    String[] methodStrs = ClassInfo.showDeclaredMethodsAsDispStrs(varFieldTypeName);

                    if(methodStrs!=null){
                        javax.swing.JOptionPane pane = new javax.swing.JOptionPane ("Please re-select the corresponding method for\n" + getDescription() + ":",
                                javax.swing.JOptionPane.WARNING_MESSAGE,
                                javax.swing.JOptionPane.OK_CANCEL_OPTION
                                                                                    );
                        pane.setWantsInput(true);
                        pane.setSelectionValues ( methodStrs );

                        // show blocks until the user closes the dialog, and dispose then releases
                        // it before the input value is read.
                        javax.swing.JDialog d = pane.createDialog(null, "Execute Java Method Conversion");
                        d.show();
                        d.dispose();
                        Object value = pane.getInputValue();

                        varMethodIndex = -1;
                        // Cancelling or closing the dialog leaves a non-String value, and loading
                        // stops with an IOException.
                        if ( ! ( value instanceof String ) ) {
                            throw new IOException("Conversion cancelled by user");
                        }

                        // If the chosen text matches no entry, varMethodSig stays null and
                        // varMethodIndex stays -1.
                        for ( i = 0; i < methodStrs.length; i++ ) {
                            if (value.equals(methodStrs[i])) {
                                varMethodIndex = i;
                                varMethodSig = allMethodStr[i];
                                break;
                            }
                        }
                    }
                } catch ( IOException ioe ) {
                    throw ioe;
                } catch ( Exception e ) {
                    throw new com.cisco.io.IOException ("failed to re-select method",e);
                }
            }
        }
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - varMethodSig="+varMethodSig);
       if(log.isEnabled(XDEBUG3)) log.debug(XDEBUG3,"StepHost.readObjectVersionOne() - varMethodIndex="+varMethodIndex);

        // Outside WFObjectInput, a resolved method that takes or returns a stream cannot be loaded
        // as it is, because convert must turn those variables into Documents first.
        if ( ! ( s instanceof WFObjectInput ) && varMethodSig!=null) {
            try{
                // Streams as parameters or return type need a conversion.

                Method myMethod;
                Method[] allMethod = ClassInfo.showDeclaredMethods(varFieldTypeName);
                myMethod = allMethod [varMethodIndex];

                Class params[] = myMethod.getParameterTypes( );

                // The first stream parameter is enough to stop the read.
                if ( params.length != 0 ) {
                    for ( i = 0; i < params.length; i++ ) {
                        if (
                            InputStream.class.isAssignableFrom ( params[i] )
                            || Reader.class.isAssignableFrom ( params[i] )
                           ) {
                            throw new WFConversionNeededException (
                                    "Conversion is needed for: " +
                                    StepHost.STEP_NAME
                                    );
                        }
                    }
                }

                // Class.forName throws for names it cannot load, for example primitive type names;
                // the catch below turns that into a conversion-needed exception as well.
                Class myReturnType = Class.forName(methodReturnType);
                if ( InputStream.class.isAssignableFrom ( myReturnType )
                        || Reader.class.isAssignableFrom ( myReturnType )
                   )
                {
                    throw new WFConversionNeededException (
                            "Conversion is needed for: " +
                            StepHost.STEP_NAME
                            );
                }
            } catch ( WFConversionNeededException e ) {
                throw e;
            } catch ( Exception nse )
            {
                // Any lookup failure while checking streams is reported as a need for conversion
                // rather than as its own error.
                throw new WFConversionNeededException (
                        "Conversion is needed for: " +
                        StepHost.STEP_NAME
                        );
            }
        }
    } // All done, for this version

    /**
     * Writes eight objects in a fixed order; readObjectCurrentVersion reads them back in that same
     * order.
     */
    private void writeObjectCurrentVersion ( ObjectOutputStream s ) throws IOException {

        s.writeObject(varName);
        s.writeObject(varFieldTypeName);
        s.writeObject(varField);
        s.writeObject(varMethodName);
        s.writeObject(varMethodSig);
        s.writeObject(assignValue);
        s.writeObject(methodReturnType);
        s.writeObject(retVarName);
    }

    // Reads the older serialized versions
    private void readObjectIncompatibleVersion(long incomingVersionID, ObjectInputStream s) throws IOException, ClassNotFoundException {

        // Every version after 1 stores the same leading fields, so only the field readers differ
        // between the cases.
        switch(((int)incomingVersionID))
        {
            case 1:
                // Version 1 may open a dialog to reselect the method, so it is read only at design
                // time and rejected otherwise.
                if ( ! java.beans.Beans.isDesignTime() )
                {
                    // version 1 can only be converted in the editor
                    throw new IOException("Cannot deserialize version 1 of " +
                        StepHost.STEP_NAME +
                        ". Need to load in the editor for proper conversion."
                       );
                } else {
                    readObjectVersionOne ( s ) ;
                }
                break;

            case 2:
                readObjectVersionTwo ( s );
                break;
            case 3:
                readObjectVersionThree ( s );
                break;

            // Any other version number reads no fields and leaves the field defaults in place.
            default:
        }
    }

    /**
     * Converts older versions of this step. Calls on ConsultTransfer are
     * replaced by the ConsultTransfer step; for version 1, stream arguments
     * and stream return values are converted to documents.
     * @throws IOException 
     */
    public void convert ( WFConverter ctx ) throws IOException {
        try {
           // A step with no target type has nothing to convert.
           if ( varFieldTypeName == null || varFieldTypeName.equals("") ) {
               return;
            } 

            // Special case: replace calls on ConsultTransfer by the
            // ConsultTransfer step.
            if ( (deserializedVersion == 3 || deserializedVersion == 2) && "com.cisco.unity.ConsultTransfer".equals(varFieldTypeName )) {
               // Only a call made directly on the variable, with no field path, is replaced; a
               // call on a field of the variable is left as it is.
               if ( !varName.equals(varField) ) {
                    return;
                }
                // The removed variable is the one that held the ConsultTransfer object; the
                // replacement step takes over its role.
                ctx.removeVar(varName);
                Class consultTransferClass = Class.forName ( "com.cisco.wf.steps.ivr.ConsultTransferStep" );
                // The replacement step is created from the bean-info class name, while setters are
                // found by reflection on the step class loaded above.
                WFStep s = ctx.replace ( "com.cisco.wf.steps.ivr.ConsultTransferStepBeanInfo" );
                if ( assignValue != null && assignValue.size( ) >= 1) {
                    TextExpression exp = (TextExpression) assignValue.elementAt(0);
                    // The trimmed text is the fallback contact name; if the parsed result is an
                    // Identifier, its key is used instead, and parse failures are ignored.
                    String contactVarName = exp.getText().trim();
                    try {
                        Object o = exp.getResult();
                        if ( o instanceof Identifier ) {
                            contactVarName = ((Identifier)o).getKey();
                        }
                    } catch ( Exception e ) {
                    }
                    java.lang.reflect.Method m = consultTransferClass.getMethod ( "setContactVarName", new Class[] { String.class } );
                    m.invoke ( s, new Object[] { contactVarName } );

                    // Arguments map by position: the second becomes the destination expression and
                    // the third the timeout.
                    if ( assignValue.size( ) >= 2 ) {
                        m = consultTransferClass.getMethod ( "setDestinationExpr", new Class[] { TextExpression.class } );
                        m.invoke ( s, new Object[] { assignValue.elementAt(1) } );

                        if ( assignValue.size( ) >= 3 ) {
                            exp = (TextExpression)assignValue.elementAt(2);
                            // Example: a timeout text of "5000" becomes the expression "(5000) /
                            // 1000", which gives 5.
                            exp = new TextExpression ( "/* Convert ms to secs */ (" + exp.getText() + ") / 1000" );
                            m = consultTransferClass.getMethod ( "setTimeoutExpr", new Class[] { TextExpression.class } );
                            m.invoke ( s, new Object[] { exp } );
                        }
                    }
                }
                if ( retVarName != null && retVarName.length( ) != 0 ) {
                    // Inserts five assignments at positions 0 to 4 that set the old return
                    // variable to 0 to 4, matching the labels written into each expression.
                    StepAssign a = (StepAssign)ctx.insertAt ( 0, StepAssignBeanInfo.class.getName() );
                    a.setVarName(retVarName);
                    a.setExpression ( new TextExpression ( "/* OK */ 0" ) );
                    a = (StepAssign)ctx.insertAt ( 1, StepAssignBeanInfo.class.getName() );
                    a.setVarName(retVarName);
                    a.setExpression ( new TextExpression ( "/* BUSY */ 1" ) );
                    a = (StepAssign)ctx.insertAt ( 2, StepAssignBeanInfo.class.getName() );
                    a.setVarName(retVarName);
                    a.setExpression ( new TextExpression ( "/* INVALID */ 2" ) );
                    a = (StepAssign)ctx.insertAt ( 3, StepAssignBeanInfo.class.getName() );
                    a.setVarName(retVarName);
                    a.setExpression ( new TextExpression ( "/* TIMEOUT */ 3" ) );
                    a = (StepAssign)ctx.insertAt ( 4, StepAssignBeanInfo.class.getName() );
                    a.setVarName(retVarName);
                    a.setExpression ( new TextExpression ( "/* UNKNOWN */ 4" ) );
                }
                return;
            }

            // Version 1 steps took streams directly; here stream arguments and stream results are
            // moved to Document variables.
            if(deserializedVersion == 1)
            {
                Class myReturnType;
                Method myMethod;
                Method[] allMethod = ClassInfo.showDeclaredMethods(varFieldTypeName);
                // varMethodIndex was set by readObjectVersionOne to match this array's order.
                myMethod = allMethod [varMethodIndex];

                Class params[] = myMethod.getParameterTypes( );

                if(params.length!=0)
                {
                    for(int i=0; i<params.length; i++)
                    {
                        if( InputStream.class.isAssignableFrom ( params[i] )
                            || Reader.class.isAssignableFrom ( params[i] )
                          )
                        {
                            // This local varName shadows the field; it holds the argument's
                            // expression text, taken as a variable name.
                            String varName = ((TextExpression)assignValue.elementAt(i)).getText();

                            if ( varName.equals("")){
                                continue;
                            } else {
                                // For example, argument text "input" leads to a new Document
                                // variable "input_doc", and the argument expression is replaced
                                // with that name.
                                String docName = varName + "_doc";

                                // remove existing variable; change name;

                                ctx.removeVar(varName);
                                ctx.addVarExpr(docName,
                                       com.cisco.doc.Document.class.getName() );

                                // Update refs

                                assignValue.removeElementAt(i);
                                // Removing and inserting at the same index keeps the other
                                // arguments in their positions.
                                assignValue.insertElementAt(new TextExpression(docName),i);
                            }
                        }
                    }
                }

                myReturnType = Class.forName(methodReturnType);
                if ( InputStream.class.isAssignableFrom ( myReturnType )
                        || Reader.class.isAssignableFrom ( myReturnType )
                   )
                {
                    // For example, a stream result stored in "out" is redirected to a new Document
                    // variable "out_doc", and retVarName is updated.
                    String retDocName = retVarName + "_doc";
                    ctx.removeVar(retVarName);
                    ctx.addVarExpr(retDocName,
                        com.cisco.doc.Document.class.getName() );
                    retVarName = retDocName;
                }
            }
        } catch ( Exception e ) {
            // Any failure, including reflection errors in the ConsultTransfer path, is reported as
            // one IOException naming the step.
            throw new com.cisco.io.IOException (
                    STEP_NAME + ":Exception while converting.",
                    e
                    );
        }
    }
}
