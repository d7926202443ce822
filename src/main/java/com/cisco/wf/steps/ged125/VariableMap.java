package com.cisco.wf.steps.ged125;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This helper class will be used to store type information for each of the
 * variables which are used in a step.
 */
public class VariableMap implements Serializable, GED125EncodingType
{

	static final long serialVersionUID = 2878551134721996190L;

	/**
	 * The source variable's name.
	 */
	private String srcVar;

	/**
	 * Index of the variable's encoding type in <code>TYPE</code>.
	 */
	private int typeIndex = -1;

	/**
	 * The destination variable's name.
	 */
	private String destVar;

	/**
	 * The index of the token.
	 */
	private int indexOfToken = -1;

	private static final int CURRENT_VERSION = 2;

	/**
	 * Constructor. The source name, type, destination name and token index
	 * of the variable will be initialized during construction of the object.
	 * 
	 * @param src - variable name.
	 * @param type - data type.
	 * @param dest - destination variable.
	 * @param tokenIndex - token index.
	 */
	VariableMap(
		String src, String type, String dest, int tokenIndex)
	{
		srcVar = src;
		// typeIndex is -1 until set, and it becomes whatever TYPE.getIndex returns for the given
		// name; getTypeName maps it back.
		typeIndex = TYPE.getIndex(type);
		destVar = dest;
		indexOfToken = tokenIndex;
	}

	/**
	 * Returns the source variable's name.
	 */
	public String getSourceVariable()
	{
		return srcVar;
	}

	/**
	 * Returns the type of the variable.
	 */
	public String getTypeName()
	{
		return TYPE.toString(typeIndex);
	}

	/**
	 * Returns the type index of the variable.
	 */
	public int getTypeIndex()
	{
		return typeIndex;
	}

	/**
	 * Returns the destination variable name.
	 */
	public String getDestVariable()
	{
		return destVar;
	}

	/**
	 * Returns token index.
	 * 
	 */
	public int getTokenIndex()
	{
		return indexOfToken;
	}

	/**
	 * Each version is framed by a leading int so older step definitions can still be loaded.
	 */
	private void readObject(java.io.ObjectInputStream in)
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
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(java.io.ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		srcVar = (String) in.readObject();
		typeIndex = in.readInt();
		destVar = (String) in.readObject();
		indexOfToken = in.readInt();
	}

	/**
	 * Version 1 did not store a token index, so -1 is used to mean none.
	 */
	private void readObjectVersionOne(java.io.ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		srcVar = (String) in.readObject();
		typeIndex = in.readInt();
		destVar = (String) in.readObject();
		indexOfToken = -1;
	}
	/**
	 * The field order must stay identical to readObjectCurrentVersion; inserting a field requires
	 * raising CURRENT_VERSION and adding a reader for the previous layout.
	 */
	private void writeObjectCurrentVersion(java.io.ObjectOutputStream out)
	throws IOException
	{
		out.writeObject(srcVar);
		out.writeInt(typeIndex);
		out.writeObject(destVar);
		out.writeInt(indexOfToken);
	}

	private void readObjectIncompatibleVersion(
		int objectVersion, ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		switch (objectVersion)
		{
			case 1:
				readObjectVersionOne(in);
				break;
			// Unknown versions read nothing, leaving the names null and the indices at -1.
			default :
				// This should never occur
				break;
		}
	}

		private int getVersionID()
		{
			return CURRENT_VERSION;
		}

}
