package com.cisco.wfframework.obj;

import com.cisco.expression.WFExpressionVariable;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNameValueTuple;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * This class represents a WFWorkflowContextDefinition for
 * a specific execution, holding the variables of a workflow
 * context together with their current values.
 */
public class WFDebugContext extends WFWorkflowContextDefinition
{
    /** Serial ID for serializing */
    static final long serialVersionUID = -1977383632323000039L;

    /** The current data structure version. */
	private static final int CURRENT_VERSION = 1;

    /**
     * The version here is an int, written with writeInt, unlike the long used by the other classes
     * in this package.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

   /**
     * Constructor
     */
    public WFDebugContext(WFWorkflowContext context) throws ClassNotFoundException
    {
    	super();
    	WFWorkflowContextDefinition def = context.getDefinition();
    	// Attributes are shared with the definition, not copied; only the variable list is cloned
    	// before being wrapped.
    	Vector atts = def.attributes;
	    Vector pairs = (Vector)def.variables.clone();
	    synchronized (pairs) {
			// Wrap each variable with its current value from the context.
			for (int i=0; i<pairs.size(); i++) {
				// Attributes are indexed in step with variables, so both vectors must have the
				// same length; a null attribute counts as 0.
				Integer att = (Integer)atts.elementAt(i);
				Object val = context.getValue(i);
		   		pairs.setElementAt(new WFExpressionVariable((WFNameValueTuple)pairs.elementAt(i), att != null ? att.intValue() : 0, val), i);
			}
	    }
    	// init gets the wrapped variables, so this context holds values detached from the live
    	// context until update writes them back.
    	super.init(pairs, atts);
    }
    
    /**
     * Copies back only variables that were modified and whose context attribute lacks bit 4,
     * evaluating each against this context.
     */
    public void update(WFWorkflowContext context) throws WFExecutionException {
	    synchronized (variables) {
    		for (int i=0; i<variables.size(); i++) {
	    		WFExpressionVariable v = (WFExpressionVariable)variables.elementAt(i);
				// attribute bit 4 marks variables that are not written back
				if (((context.getAttribute(i)&4) != 4) &&
					(v != null) && v.wasModified()) 
				{
	    			context.setValue(i, v.evaluate(this));
				}
	    	}
	    }
    }

    public void update(WFExpressionVariable var) {
	    // Replaces the variable with the same name; an unknown name is ignored silently.
	    int i = indexOf(var.getName());
    	if (i > -1) {
 			variables.setElementAt(var, i);
    	}
    }
    
    //### CODE TO MAINTAIN SERIAL VERSION ID OF CLASS FOR COMPATIBILITY //

    //         Serializable Methods          //
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int objectVersion = in.readInt();

        // if this version of this object is the same as the version as loaded,
        // then just load it
        if (objectVersion == getVersionID())
        {
            // Current-version reading and writing carry no payload beyond the version int, so the
            // variables are not restored from the stream.
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());	// write out the version id of THIS program
        writeObjectCurrentVersion(out);
    }

    /**
     * This method should read Object of the same revision id.
     * It contains the code to read it.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
    }

    /**
     * This method should write the Object in the current form.
     * It contains the code needed to write it.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
    }

    /**
     * This method should try to identify the object and possibly convert to current.
     * It should throw an exception if conversion is not possible.
     *
     * @param versionID the version id of the Object previously found.
     * @param stream the stream we are reading
     * @exception java.io.IOException Thrown when we got a stream error, mainly from the class we
     * try to cast.
     * @exception java.lang.ClassNotFoundException thrown if we cannot find the class that was
     * previously stored.
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // An unknown version is rejected, so a mismatch fails deserialization instead of leaving
        // an empty context.
        throw( new java.io.IOException("unsupported version: " + versionID) );
    }

}
