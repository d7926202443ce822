package com.cisco.wf.steps.ged125;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Maintains a pairing between SkillTarget properties and runtime context variables.
 * <p>
 * This class is simply a container for the GED-125 Returned value(s) to 
 * map back to passed-in variable. This class adds the encode type from
 * GED-125. The java class created is defined by the TYPE objects. 
 * Each data encode-type (index) will get converted to its java.lang.class 
 * equivalent.
 */
public class
GetDataVariableMap
	implements Serializable
		, GetGED125DataStepConst
        , GED125EncodingType
{
    /**
     * Sets up the property/variable map.
     */
    GetDataVariableMap(String srcVar, String typeName, String destVar, int tokenIndex)
    {
    	// An unrecognised source name or type name is stored as -1. The getters then return
    	// "Unknown ..." text rather than failing.
    	super();
        srcVarIndex = FIELD.toTagID(srcVar);
        typeIndex = TYPE.getIndex( typeName );
        destVar_ = destVar;
        indexOfToken = tokenIndex;
    }

    /**
     * Returns the source variable index for this mapping.
     * @return  source variable index
     */
    public int
    getSrcVarIndex()
    {
        return srcVarIndex;
    }

    public String
    getSourceVariable()
    {
        return FIELD.toString( srcVarIndex );
    }

    public String
    getTypeName()
    {   
        return TYPE.toString( typeIndex );
    }
    
    public int
    getTypeIndex()
    {   
        return typeIndex;
    }


    /**
     * Returns the variable new Name for this mapping.
     * @return  variable new Name.
     */
    public String
    getDestVariable()
    {
    	return destVar_;
    }

    /**
     * Returns the token index for this mapping.
     * @return  token index.
     */
    public int
    getTokenIndex()
    {
    	return indexOfToken;
    }

    // Serializable methods
    private void
    readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int objVerID;

        // The stream starts with a version int. Version 1 records lack the token index, so the
        // version read here picks which layout follows.
        objVerID = in.readInt();
        if (objVerID == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objVerID, in);
        }
    }

    // Serializable methods
    private void
    writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    // Get properties out of object stream  for current version.
    private void
    readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        srcVarIndex = in.readInt();
        typeIndex = in.readInt();
        destVar_ = (String)(in.readObject());
        indexOfToken = in.readInt();
    }

    // Version one has no token index stored.
    private void
    readObjectVersionOne(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        srcVarIndex = in.readInt();
        typeIndex = in.readInt();
        destVar_ = (String)(in.readObject());
        // A version 1 record has no token index, so it is marked as absent with -1.
        indexOfToken = -1;
    }

    // Put properties into object stream during serialization.
    private void
    writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        // The write order has to match readObjectCurrentVersion exactly, because the fields carry
        // no tags in the stream.
        out.writeInt(srcVarIndex);
        out.writeInt(typeIndex);
        out.writeObject(destVar_);
        out.writeInt(indexOfToken);
    }

    /**
     * When reading old versions, we branch to the reader logic appropriate
     * for the found version.
     */
    private void
    readObjectIncompatibleVersion(int objVerID, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // An unrecognised version falls through to the current-version case and reads nothing,
        // leaving every field at its default value.
        switch (objVerID) {
            default:
            case CURRENT_VERSION:
                break;

            case VERSION_ONE:
                readObjectVersionOne(in);
                break;
        }
    }

    // Helper methods
    private int
    getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Raise this and add a reader case whenever the layout of writeObjectCurrentVersion changes.
     */
    private final static int CURRENT_VERSION = 2;
    private final static int VERSION_ONE = 1;

    // keep consistent across releases for storage use.
    static final long serialVersionUID = 8237517207004620620L;

    // Members
    private int srcVarIndex, typeIndex;
    private String destVar_;
    private int indexOfToken = -1;
}
