package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFObsoleteStep;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
  * Implements CloseStep object
 */

public class CloseStep extends CoreIoStep
    implements WFObsoleteStep
{
    /**
     * This ID is fixed, so the layout check is left to the version long that writeObject writes
     * first.
     */
    private static final long serialVersionUID = -442039778955839948L;

    // class constants

    static final String STEP_NAME        = "Close";
    static final String SUBFACILITYNAME  = "IO_STEPS";


    // properties

    protected String varName;

    // transient fields
    protected transient int varIndex = -1;

    /**
     * Constructor
     */
    public CloseStep() {
        // the number of the output points is fixed
        super.setNumberOfOutputPoints(1);
    }

    // properties Get/Set methods

    public String getVarName()
    {
        return(varName);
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
        // Problems go into the report rather than being thrown, so compilation can collect every
        // error for the step.
        WFContextDefinition context = super.container.getContextDefinition();

        // check variable name
        if (!context.contains(varName))
        {
            // If varName is null or not declared in the context, this severity 1 error is
            // reported.
            report.addCompileError(varName + " not exists", 1);
        }

        // This is added on every compile, even when the step has no other errors, so every use of
        // this step shows the deprecation notice at severity 5.
        report.addCompileError("Close: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.", 5);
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

      WFContextDefinition context = super.container.getContextDefinition();
      // The index is resolved once here so that execute can read the value by position. A result
      // of -1 means the name is not in the context definition.
      varIndex = context.indexOf(varName);
      if (varIndex == -1) {
          // this can't happen now: Already checked during compilation
          throw new WFObjectNotFoundException();
      }
    }

    /**
     * The context value at varIndex must be an InputStream, or the cast fails. The step returns 0,
     * which is the only output point set by the constructor.
     */
    public int execute(WFWorkflowTask task)
      throws WFExecutionException
    {
        WFContext context = task.getContext();

        try {
            // get the InputStream
            InputStream in = (InputStream)context.getValue(varIndex);
            // close it
            in.close();

            return 0;
        } catch (IOException e) {
            // An IOException from close is wrapped so that the task sees a WFExecutionException.
            throw new WFExecutionException("Exception in Close",e);
        }
    }

    public String getDescription()
    {
        // A null or empty varName gives just "Close". For example, varName "in" gives "Close(in)".
        String varNameParam = "";
        if (varName!=null && varName.length() > 0) {
          varNameParam ="(" + varName + ")";
        }

        return STEP_NAME + varNameParam ;
    }

    /***************************************************
     *  Breakpoints for customers: serialization code  *
     ***************************************************/

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
      // The version long always comes first because writeObject writes it before the fields. Both
      // methods must keep this order.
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
         // Only the version and varName are written. varIndex is transient and is rebuilt by
         // preprocess.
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

      // This reads exactly the one String that writeObjectCurrentVersion writes.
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
      // The version 1 layout is also a single String, so it reads the same as the current layout.
      varName = (String) stream.readObject();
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

      stream.writeObject(varName);

    }

    /*
     * This methos is called only when the stream version is not the current one.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
         // A version other than 1 or 2 matches no case, so nothing is read and varName stays null.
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
            case 1:
                // Conversion is needed only when deserialization is done
                // in design time (then we have the OS based stream).
                // We assume that when we deserialize we are in design time
                // only in this case throw an error.
                // If we deserialize at run time we simply call
                // readObjectVersionX to continue

              if (Beans.isDesignTime() && !(stream instanceof WFObjectInput))
              {
                  throw new WFConversionNeededException("Conversion is needed for: Close");
              }
              else {
                  readObjectVersionOne(stream);
              }
        }

    }

    public void convert(WFConverter converter)
                  throws IOException {

      /***********************************
       * Convert codes for the CloseStp: *
       ***********************************/

      // Remove the variable
      if (varName != null && !varName.equals("")) {
        // The variable is removed only when a name is set, and it is removed before the step
        // itself.
        converter.removeVar(varName);
      }

      // Remove the step
      converter.remove();
     }

}
