/*
 * Base for reporting types: subclasses fill the field name list, the field to getter table and the
 * old to new name map, which callers read through getters, and say whether rows carry an
 * identifier.
 */
package com.cisco.wfframework.obj;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ReportingObject 
{

	protected Vector<String> fieldNames;
	protected Hashtable<String,Method> fieldToMethodMapping;
	protected Hashtable<String,String> oldToNewFieldNames;
	
	public ReportingObject()
	{
		fieldNames = new Vector<String>();
		fieldToMethodMapping = new Hashtable<String,Method>();
		oldToNewFieldNames = new Hashtable<String,String>();
	}

	public Vector<String> getFieldNames()
	{
		return fieldNames;
	}

	public Hashtable<String,Method> getFieldToMethodMapping()
	{
		return fieldToMethodMapping;
	}

	public boolean needsContact(String fieldName)
	{
		return false;
	}

	/**
	 * Yields null when the field has no entry for a newer name.
	 */
	public String getNewFieldName(String fieldName)
	{
		if (oldToNewFieldNames.containsKey(fieldName))
			return oldToNewFieldNames.get(fieldName);
		else
			return null;
	}
	
	public abstract boolean hasRowIdentifier();
	
	public abstract String getRowIdentifierType();
}
