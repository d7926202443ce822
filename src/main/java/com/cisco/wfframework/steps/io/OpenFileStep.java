package com.cisco.wfframework.steps.io;

import com.cisco.doc.Document;
import com.cisco.text.StringFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFObsoleteStep;
import com.cisco.wfapi.step.WFStep;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

/**
  * Implements a file opening step
 */


public class OpenFileStep extends CoreIoStep
    implements WFObsoleteStep
{
    private static final long serialVersionUID = 1093461377390635808L;

    // class constants

    static final String STEP_NAME        = "Open File";
    static final String SUBFACILITYNAME  = "IO_STEPS";


    // properties
	protected int filenameValueType;
	/**
	 * Only one of filenameManual and filenameVar is used, as chosen by filenameValueType. Both are
	 * still serialized.
	 */
	protected String filenameManual;
	protected String filenameVar;

    protected String varName;

    // transient fields
    protected transient int varIndex = -1;

    // exprs
    protected transient Expression filenameExpr;

    /**
     * Constructor
     */
    public OpenFileStep() {
        // the number of the output points is fixed
        super.setNumberOfOutputPoints(1);

        // initialize the properties default values
        filenameValueType = VALUE_MANUAL;
    }

	// properties Get/Set methods

	public int getFilenameValueType() {
		return filenameValueType;
	}

	public String getFilenameManual() {
		return filenameManual;
	}

	public String getFilenameVar() {
		return filenameVar;
	}

    public String getVarName()
    {
        return(varName);
    }

    public void setFilenameValueType(int value) {
      filenameValueType = value;
    }

    public void setFilenameManual(String value) {
      filenameManual = value;
    }

    public void setFilenameVar(String value) {
      filenameVar = value;
    }


    public void setVarName(String value)
    {
        varName = value;
    }

    /**
     *
     * @param report
     */
    public void compile(CompilationReport report)
    {
        WFContextDefinition context =
            super.container.getContextDefinition();


        // check filename
        if (filenameValueType == VALUE_VARIABLE) {
          // Only variable mode is validated. A manual filename is not checked at compile time.
          try {
              if (filenameVar != null) {
                  Expression expr = new Expression();
                  expr.validate(context, filenameVar, String.class, false);
                  expr.typeCheck(context);
             } else {
                 // A null expression is reported as invalid, rather than being passed to validate.
                 report.addCompileError("Filename" + ": Invalid Expression", 1);
             }
          } catch(WFExpressionException e) {
              report.addCompileError("Filename" + ":" + e.getMessage(), 1);
          } catch(Exception e) {
              report.addCompileError("Filename" + ":" + e.getMessage(), 1);
          }
        }


        // check variable name
        if (!context.contains(varName))
        {
            report.addCompileError(varName + " not exists", 1);
        }

        report.addCompileError("Open File: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.", 5);
    }

    /**
     * This method is called when the workflow task is instantiated. The
     * step is responsible for preparing (and storing efficiently)
     * information from the process definition that will be used when
     * the task executes: for example, retrieving and storing WFObject
     * instances using their ids and context index positions, parsing
     * Expressions, etc.)
     *
     * @throws com.cisco.wfapi.WFPreprocessException
     *          if anything is found to be wrong, such as bad
     *          configuration information or a bad reference to an external
     *          reference (a context value name or an external WFObject)
     */
    public void preprocess() throws WFPreprocessException {
      registerTracingService(SUBFACILITYNAME);

      WFContextDefinition context =
          super.container.getContextDefinition();

      // Filename
      if (filenameValueType == VALUE_VARIABLE) {
        try {
          // The expression is built only in variable mode. In manual mode filenameExpr stays null,
          // and evaluateFilename never touches it there.
          filenameExpr = new Expression();
          filenameExpr.validate(context, filenameVar, String.class, false);
          filenameExpr.preprocess(context);
        }
        catch(WFExpressionException e) {
            throw new WFPreprocessException(e.toString());
        } catch(Exception e) {
            throw new WFPreprocessException(e.toString());
      }
    }

    // The output variable's index is resolved after the filename expression, so an expression
    // error is thrown first.
    varIndex = context.indexOf(varName);
    if (varIndex == -1) {
        // this can't happen now: Already checked during compilation
        throw new WFObjectNotFoundException();
    }
}

    public int execute(WFWorkflowTask task)
      throws WFExecutionException
    {
        WFContext context = task.getContext();

        try {
          // evaluate the filename and get string
          String filename = evaluateFilename(context);
          // The filename is traced before the open, so it is logged even when the open fails.
          getTracingLog().trace("Task: " + task.getID() + " Filename: " + filename);

          // open file
          InputStream in = new BufferedInputStream(new FileInputStream(filename));

          // set it into context
          context.setValue(varIndex,in);

          // The opened stream is left in the context and is not closed here. It returns 0, the
          // single output point.
          return 0;
        } catch (IOException e) {
          // The failure is traced, then wrapped with the cause kept.
          getTracingLog().trace("Task: " + task.getID() + " Open File Step: " + e.toString());
          throw new WFExecutionException("Exception in Open File",e);
        }
    }

    private String evaluateFilename(WFContext context)
      throws WFEvaluationException
    {
      // Any value other than VALUE_MANUAL is treated as variable mode.
      if (filenameValueType == VALUE_MANUAL) {
        // constant
        return filenameManual;
      }
      else { // VALUE_VARIABLE
        return (String)filenameExpr.evaluate(context);
      }
    }

    public String getDescription()
    {
        String filenameParam = "";
        if (filenameValueType == VALUE_MANUAL) {
            if (filenameManual!=null && filenameManual.length()>0) {
              // For example, manual "a.txt" with varName "in" gives in=Open File("a.txt"). A
              // variable expression is shown without quotes.
              filenameParam ="(\""+ filenameManual + "\")";
           }
        }
        else { // VALUE_VARIABLE
           if (filenameVar!=null && filenameVar.length()>0) {
                filenameParam = "("+ filenameVar + ")";
            }
        }

        String outputParam = "";
        if (varName!=null && varName.length() > 0) {
          outputParam = varName + "=";
        }

        return outputParam + STEP_NAME + filenameParam ;
    }

    /***************************************************
     *  Breakpoints for customers: serialization code  *
     ***************************************************/

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
      long objectVersion = in.readLong();
        if (objectVersion == getVersionID()) {
            // the version is the current one, so the stream must contain the right
            // fields: the setter method must not be called
            readObjectCurrentVersion(in);
        }
        else {
          // The object stream has an older version.  Most likely this object must
          // be converted before being used.
          readObjectIncompatibleVersion(objectVersion, in);
       }
     }

     private void writeObject(ObjectOutputStream out)
       throws IOException
     {
         out.writeLong(getVersionID());
         writeObjectCurrentVersion(out);
     }


    private long getVersionID() {
        /*
         * to get the ID number of the current version we call this method,
         * which returns a constant number found in every class file. When we change
         * definition of the concrete function class (for example adding a new method
         * to the public interface) we must update the version Id number. This tell the
         * Serialization code that the concrete function class has been changed. So when
         * it tryes to read the old version it no longer works because the old .ser
         * files no longer contain the entire structure of the concrete function class
         * So we must read the object and update the structure
         */
        return CURRENT_VERSION;
    }


    // constant used to identify the current version.  This must be
    // changed everytime you add a new field or change the definition of
    // the object. This ID must be stored persistently somewhere: in the
    // implementation it is a constant value (see CURRENT_VERSION var) but you
    // can save it from the file where you are saving the object connecting it
    // to a specific version of the file. The right implementation depend on
    // how you want to deal with this problem.
    private static final long CURRENT_VERSION = 2;


    /*
     * readObjectCurrentVersion is responsible for reading the right
     * number of fields. Specifically, it must read exactly the same
     * number if fields as writeObjectCurrentVersion has written into
     * the stream.
     *
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {

      java.lang.Integer i;

      // The type is read as a boxed Integer because writeObjectCurrentVersion writes it boxed. The
      // order is type, manual, var, varName, and it must match the writer.
      i = (java.lang.Integer)stream.readObject();
      filenameValueType = i.intValue();

      filenameManual = (String)stream.readObject();
      filenameVar  = (String)stream.readObject();

      varName = (String)stream.readObject();

    }

     /*
     * This method must read the old fields. It is called when we
     * detect that the version of the object stored in the stream is
     * not the one declared by the current version.  So we must do
     * whatever is necessary to set the newly introduced fields to
     * some default values.  The default patch uses the current class
     * definition to recreate the object with default value for the
     * new fields, then read the old file, ignoring the new fields
     * (since they are transient they are not part of the object
     * stream), and sets only the fields serialized in the old file
     * format.
     */

    private void readObjectVersionOne(ObjectInputStream stream) throws IOException,
        ClassNotFoundException
    {
      java.lang.Integer i;

       // Version 1 has the same four fields, in the same order, as the current version.
       i = (java.lang.Integer)stream.readObject();
       filenameValueType = i.intValue();

       filenameManual = (String)stream.readObject();
       filenameVar  = (String)stream.readObject();

       varName = (String)stream.readObject();
    }

    /*
     * Write the current fields to a stream.
     * The order on which fields are written is important: a subclass can remember
     * its state because the subclass class data are written below this versionID
     * segment. So to read from the stream the subclass state we must first read
     * the super-class segment (the current one that gets the ID version )and so
     * forth. So each implementation of xxxAbstractStep keeps separate the
     * reading/writing state section related to this class.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException {

      // The type is boxed so that readObject can cast it back to Integer.
      stream.writeObject(new Integer(filenameValueType));
      stream.writeObject(filenameManual);
      stream.writeObject(filenameVar);

      stream.writeObject(varName);

    }

    /*
     * This methos is called only when the stream version is not the current one.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
         // Only version 1 is handled. Any other old version reads nothing, so all the fields keep
         // their defaults.
         int id = (int)versionID;
        // Note: the switch cases must be in order from the older ID to
        // the newer. To read the right ID from different file version
        // we need to change the readObjectVersion<ID> used in the run
        // time environment.  We cannot change the definition of the old
        // readObjectVersion<ID> method because we don't know which wf
        // are using that signature, and if we change the readObjectVersion<ID>
        // used at run time we broke the old wf. Changing the ID number doesn't
        // require that we change the signature of the readLong used in the readObject
        // method.

        switch (id)
        {
            // Design time with a non-WFObjectInput stream needs conversion. Otherwise the old
            // fields are read in place.
            case 1:
                // Conversion is needed only when deserialization is done
                // in design time (then we have the OS based stream).
                // We assume that when we deserialize we are in design time
                // only in this case throw an error.
                // If we deserialize at run time we simply call
                // readObjectVersionX to continue

              if (Beans.isDesignTime() && !(stream instanceof WFObjectInput))
              {
                  throw new WFConversionNeededException("Conversion is needed for: Open File");
              }
              else {
                  readObjectVersionOne(stream);
              }
        }

    }



     public void convert(WFConverter converter)
                       throws IOException {

        /*******************************
         * Convert codes for the OpenFileStp: *
         *******************************/

         // Replace the OpenFileStp with a CreateFileDocStep
         Object object = null;
         try {

             // Retrieve the Class objects
             Class classDefinition;
             // Both classes are loaded by name. If either is absent, the ClassNotFoundException is
             // wrapped as an IOException below.
             classDefinition = Class.forName(
                "com.cisco.wf.steps.io.CreateFileDocStepBeanInfo");

             Class myClass;
             myClass = Class.forName(
                 "com.cisco.wf.steps.io.CreateFileDocStep");


        // Replace the OpenFileStp with the referred CreateFileDocStep
        WFStep myStep = converter.replace(classDefinition.getName());

        Method myMethod;
        Class[] parameterTypes;
        Object[] arguments;

        // Set the property of CreateFileDocStep: filename

        // Set the type of input parameter of the method
        parameterTypes = new Class[] {
                         String.class };

        // Set the argument of the method
        arguments = null;
        // A manual filename is passed through StringFormat.encode, or as "" when it is null or
        // empty. A variable-mode expression is passed unchanged.
        if (filenameValueType == CoreIoStep.VALUE_MANUAL) {
          String filename = "";
          if (filenameManual != null && filenameManual.length() > 0) {
            filename = StringFormat.encode(filenameManual);
          }

          arguments = new Object[] {
                         filename };
        }
        else {
          // Filename is an expression
          arguments = new Object[] {
                         filenameVar };
        }

        // Get the method from a class
        myMethod = myClass.getMethod("setFileNameExprFormular", parameterTypes);

        // Invoke the method on the object
        myMethod.invoke(myStep, arguments);


        // Convert the out put variable
        if (varName != null && !varName.equals("")) {
          // Remove the varName vaiable
          converter.removeVar(varName);

          // add a varName_doc varriable of type com.cisco.doc.Document.class.getName()
          String varName_doc = varName + "_doc";
          // The old stream variable is replaced by a Document variable. For example, varName "in"
          // becomes "in_doc".
          converter.addVarExpr(varName_doc, Document.class.getName());

          // Set the property of CreateFileDocStep: docVarName

          // Set the type of input parameter of the method
          parameterTypes = new Class[] {
                           String.class };

          // Set the argument of the method
          arguments = new Object[] {
                         varName_doc };

          // Get the method from a class
          myMethod = myClass.getMethod("setDocVarName", parameterTypes);

          // Invoke the method on the object
          myMethod.invoke(myStep, arguments);
        }

      }
      catch (Exception e) {
        // Every reflection or lookup failure surfaces as this one IOException, with the cause
        // kept.
        throw new com.cisco.io.IOException("Unable to convert Open File", e);
      }

    }
}
