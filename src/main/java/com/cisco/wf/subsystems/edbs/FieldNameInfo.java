package com.cisco.wf.subsystems.edbs;

import java.io.Serializable;

/**
 * Stores information about a database table's field name
 * such as its name and its data type (string, long ...)
 */

public class FieldNameInfo implements Serializable
    {
    private String fieldName = null;
    private String typeName = null;
    private short dataType = 0;

    /**
     * dt holds a numeric data type code and tn its type name; both are stored as given.
     */
    public FieldNameInfo( String f, String tn, short dt )
	{
	fieldName = f;
	typeName = tn;   
	dataType = dt;
	}
    
    public String getFieldName() { return fieldName; }
    
    public String getTypeName() { return typeName; }
    
    public short getDataType() { return dataType; } 
    
    public void setFieldName( String f ) { fieldName = f; }
    
    public void setTypeName( String tn ) { typeName = tn; }
    
    public void setDataType( short dt ) { dataType = dt; }
    }
