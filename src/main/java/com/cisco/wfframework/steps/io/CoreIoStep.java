package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This file defines the abstract classes to accomplish WFStep functions.
 */

public abstract class CoreIoStep
    extends WFJBStep
{
  /**
   * This ID is fixed, so changes in layout are tracked through CURRENT_VERSION instead.
   */
  private static final long serialVersionUID = -9035519518328855540L;

    private static final String COMPANY_NAME = "Cisco Systems";
    protected static final String NULL_STRING = "";
    private static final String VERSION = "1.0";

    private transient String strTypeName = null;
    public static final boolean DEBUG = false;

    private transient WFTracingLog tLog = null;

    public static final int VALUE_MANUAL = 0;
    public static final int VALUE_VARIABLE = 1;

    /**
     * This constructor is package-private, so only classes in this package can extend CoreIoStep.
     */
    CoreIoStep() {}

    // every step must implement this method
    public String getCompanyName() {
        return COMPANY_NAME;
    }

    // every step must implement this method
    public int getMajorVersion() {
      return 1;
    }

    // every step must implement this method
    public int getMinorVersion() {
        return 0;
    }

    // this is the default description used by a node
    // if it is different from the node's description (i.e. kind of step's name
    // displayed by the IDE) then the node uses its own description if was
    // specified by the user

    // in most cases the step's name should be specified by hand
    // For bean step leave unchanged

    // the enterprise builder defines its own method to access it
    public java.lang.String getTypeName() {
        // The display name is computed lazily and cached. Any introspection failure leaves it as
        // "". Because the field is transient, it is computed again after deserialization.
        if (strTypeName == null) {
            strTypeName = "";
            try {
                BeanDescriptor bd = Introspector.getBeanInfo(this.getClass()).
                    getBeanDescriptor();
                if (bd != null) {
                    strTypeName = bd.getDisplayName();
                }
            }
            catch (IntrospectionException ie) {}
            catch (Exception e) {}
        }
        return strTypeName;
    }

    // the IDE use this method to access the step's description
    public String getDescription()
    {
        return getTypeName();
    }


    // Step Service support

    //
    // When a step register a service it is requested a subfacility name to
    // distinguish those service. To avoid that the same step is developed by
    // differents developers we ask the concrete step to define a constant
    // containig the subfacility name used by the step.
    // At the moment this constrant is SUBFACILITYNAME but the real subfacility sould
    // be <vendor name>+<step name>. For example "CISCOCreateFile".
    //

    // Returns the WFWorkflowRTContainer to which the step container belong or null
    // if the step container is not in the run time environment
    private WFWorkflowRTContainer getWorkflowRTContainer()
    {
        // This returns null when the workflow's container is not a runtime container, as happens
        // at design time.
        WFWorkflow myContainer = getContainer();
        WFWorkflowContainer wfc = myContainer.getContainer();
        if (wfc != null && wfc instanceof WFWorkflowRTContainer)
        {
            return (WFWorkflowRTContainer)wfc;
        }

        return null;
    }


    protected void registerTracingService(String stepname)
    {
        WFWorkflowRTContainer rtc = getWorkflowRTContainer();
        // The log is stored for getTracingLog. Subclasses call this from preprocess, before
        // execute traces.
        tLog = rtc.addTracingService(stepname);
    }

    protected WFTracingLog getTracingLog() {
        // This is null until registerTracingService has run. It is also null after
        // deserialization, because the field is transient.
        return tLog;
    }

    /***************************************************
     *  Breakpoints for customers: serialization code  *
     ***************************************************/

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
      // Each class in the hierarchy reads and writes its own segment, so this version long belongs
      // only to CoreIoStep. The subclass segments follow it in the stream.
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
         // This segment holds only the version long, because the class has no persistent fields.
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
    private static final long CURRENT_VERSION = 1;


    /*
     * readObjectCurrentVersion is responsible for reading the right
     * number of fields. Specifically, it must read exactly the same
     * number if fields as writeObjectCurrentVersion has written into
     * the stream.
     *
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {}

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
        throws IOException {}

    /*
     * This methos is called only when the stream version is not the current one.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException {}


}
