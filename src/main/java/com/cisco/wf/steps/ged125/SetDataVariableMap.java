/*
 * Serializable record of one mapping from a local variable to a GED125 field for the set data
 * step. The encoding type and field are kept as indices, converted from names by
 * GED125EncodingType.TYPE and SetGED125DataStepConst.FIELD in the constructor and back to names by
 * the getters. readObject and writeObject put a version number ahead of the fields so that streams
 * without a token index still load.
 */
package com.cisco.wf.steps.ged125;

/**
 * Maps a local variable to a GED125 field, with its encoding type and token index.
 */
public class SetDataVariableMap implements java.io.Serializable, SetGED125DataStepConst,
    GED125EncodingType
{
    /**
     * A fixed value keeps the serialized class descriptor stable; field layout changes are handled
     * by the version number written first.
     */
    static final long serialVersionUID = -7490727484184055629L;
    private String srcVar;
    private int typeIndex = -1;
    private int destVarIndex = -1;
    /**
     * -1 means no token is used.
     */
    private int indexOfToken = -1;
    /**
     * Version 2 streams carry the token index; version 1 streams end after the field index, and
     * reading one sets the token index to -1.
     */
    private static final int CURRENT_VERSION = 2;

    SetDataVariableMap( String src, String type, String dest, int tokenIndex)
    {
        srcVar = src;
        typeIndex = GED125EncodingType.TYPE.getIndex(type);
        destVarIndex = SetGED125DataStepConst.FIELD.toTagID(dest);
        indexOfToken = tokenIndex;
    }

    public String getSourceVariable()
    {
        return srcVar;
    }

    public String getTypeName()
    {
        return GED125EncodingType.TYPE.toString(typeIndex);
    }

    public int getTypeIndex()
    {
        return typeIndex;
    }

    public String getDestVariable()
    {
        return SetGED125DataStepConst.FIELD.toString(destVarIndex);
    }

    public int getDestVarIndex()
    {
        return destVarIndex;
    }

    public int getTokenIndex()
    {
        return indexOfToken;
    }

    /**
     * Dispatches on the leading version number; version 1 has its own reader, and any other
     * unmatched number reads no fields.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        int objectVersion = in.readInt();

        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Read order must match writeObjectCurrentVersion exactly.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException
    {
        srcVar = (String)stream.readObject();
        typeIndex = stream.readInt();
        destVarIndex = stream.readInt();
        indexOfToken = stream.readInt();
    }

    private void readObjectVersionOne(java.io.ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException
    {
        srcVar = (String)stream.readObject();
        typeIndex = stream.readInt();
        destVarIndex = stream.readInt();
        indexOfToken = -1;
    }   

    private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
        throws java.io.IOException
    {
        stream.writeObject(srcVar);
        stream.writeInt(typeIndex);
        stream.writeInt(destVarIndex);
        stream.writeInt(indexOfToken);
    }

    private void readObjectIncompatibleVersion(int versionID, java.io.ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException
    {
        switch (versionID) {
            case 1:
                readObjectVersionOne(stream);
                break;
            default:
        }
    }

    private int getVersionID()
    {
        return CURRENT_VERSION;
    }
}
