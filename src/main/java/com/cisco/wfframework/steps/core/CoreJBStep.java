package com.cisco.wfframework.steps.core;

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


public abstract class CoreJBStep 
	extends WFJBStep 
{

    private static final long serialVersionUID = -4193582827469437812L;
    
    // Some useful constants
    private static final String COMPANY_NAME = "Cisco Systems";
    protected static final String NULL_STRING = "";
    private static final String VERSION = "1.0";
    
    // Information to display 
    private transient String strTypeName = null;
    protected transient WFTracingLog tLog = null;

    CoreJBStep() {
        
    }
    
    /**
     * Get the name of the company providing this step.
     */
    public String getCompanyName() {
        return COMPANY_NAME;
    }


    /**
     * Get the major version number of this step.
     */
    public int getMajorVersion() {
        return 1;
    }

    /**
     * Get the minor version number of this step.
     */
    public int getMinorVersion() {
        return 0;
    }


   	/**
	 * After the derived class is set up by the user,
	 * this method will be called to return the type name.
	 */
    @Override
    public String getTypeName() {
        // The result is cached. "" is stored before the lookup, so a failed introspection yields
        // "" and is never retried.
        if (strTypeName == null) {
            strTypeName = NULL_STRING;
            try {
                BeanDescriptor bd = Introspector.getBeanInfo
                    (this.getClass()).getBeanDescriptor();
                if (bd != null) {
                    // The display name is taken from the bean descriptor that Introspector finds
                    // for the concrete subclass.
                    strTypeName = bd.getDisplayName();
                }
            } catch (IntrospectionException e) {
                // ignore there is no down side to us not getting the type 
                // name for display.
            } catch (Exception e) {
                // ignore there is no down side to us not getting the type 
                // name for display.
            }
        }
        return strTypeName;
    }
    @Override
    public String getDescription() {
    	return getTypeName();
    }
    
	private WFWorkflowRTContainer getWorkflowRTContainer () {
        WFWorkflow myContainer = getContainer (); 
        WFWorkflowContainer wfc = myContainer.getContainer ();
        // The instanceof test alone rejects null; the null check adds nothing to it.
        if (wfc != null && wfc instanceof WFWorkflowRTContainer)
        	return (WFWorkflowRTContainer)wfc;

        return null;
    }

    protected void registerTracingService (String stepname) {
    	WFWorkflowRTContainer rtc = getWorkflowRTContainer ();
    	// tLog stays usable by subclasses for tracing under stepname once this returns.
    	tLog = rtc.addTracingService (stepname);
    }

	// Serialized form is prefixed with a version number
	private static final long CURRENT_VERSION = 1;
	private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException 
    {
		// The version long is read first. It must mirror writeObject, which writes it before
		// anything else.
		long objectVersion = in.readLong();
		if ( objectVersion == getVersionID() ) {
			readObjectCurrentVersion(in);
		} else {
			// Any other version is handed to readObjectIncompatibleVersion, which currently reads
			// nothing more.
			readObjectIncompatibleVersion(objectVersion,in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The version is written ahead of the body so readObject can pick the matching reader.
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

  	private long getVersionID() {
		// Changing this value makes earlier streams go through readObjectIncompatibleVersion.
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) 
        throws IOException, ClassNotFoundException
    {
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) 
        throws IOException
    {
	}

	private void readObjectIncompatibleVersion( 
        long versionID, ObjectInputStream stream) 
        throws IOException, ClassNotFoundException
    {
	}

}
