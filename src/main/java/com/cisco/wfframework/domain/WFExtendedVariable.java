package com.cisco.wfframework.domain;

/**
 * A variable whose type name is chosen by the user and whose value may not be editable as text.
 */
public abstract class WFExtendedVariable extends WFVariable {

    public WFExtendedVariable(String strName, String typeName, Object objValue) {
        super(strName, typeName, objValue);
    }

    /**
     * Tells whether the type name has to be given.
     */
    public abstract boolean needsType();

    /**
     * Throws when the given name is not accepted as a type.
     */
    public abstract void setTypeName(String typeName) throws Exception;

    /**
     * When false, the value cannot be edited as text.
     */
    public abstract boolean canEditValue();
}
