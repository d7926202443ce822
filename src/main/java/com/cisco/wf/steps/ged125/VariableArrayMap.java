package com.cisco.wf.steps.ged125;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This helper class will be used to store array index value of each variable.
 */
public class VariableArrayMap extends VariableMap
{
	/**
	 * The serialized form comes from writeObject below; only arrayIndex is written here, and the
	 * superclass fields are written by VariableMap.
	 */
	static final long serialVersionUID = -6165044928549079010L;
	/**
	 * Index which applies to array variable.
	 */
	private int arrayIndex = -1;

	private static final int CURRENT_VERSION = 1;

	/**
	 * Contructor.
	 * 
	 * @param src - source variable.
	 * @param type - type of variable.
	 * @param dest - destination variable.
	 * @param arrayIndex - index of the array.
	 * @param tokenIndex - index of token.
	 */
	VariableArrayMap(
		String src, String type, String dest, int arrayIndex, int tokenIndex)
	{
		super(src, type, dest, tokenIndex);
		this.arrayIndex = arrayIndex;
	}

	/**
	 * Returns the array index.
	 * 
	 * @return array index.
	 */
	public int getArrayIndex()
	{
		return arrayIndex;
	}

	private void readObject(java.io.ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		int objectVersion = in.readInt();
		// Version 1 is the only layout, so current and incompatible paths read the same data.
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
		arrayIndex = in.readInt();
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream out)
	throws IOException
	{
		out.writeInt(arrayIndex);
	}

	private void readObjectIncompatibleVersion(
		int objectVersion, ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		switch (objectVersion)
		{
			case 1 :
				readObjectCurrentVersion(in);
				break;

			// An unknown version leaves arrayIndex at -1.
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
