package com.cisco.wf.steps.ivr;

import java.io.Serializable;
import java.sql.Types;

/**
 * One column a DB Get step copies: the field name, its SQL type (java.sql.Types) with the name of
 * the Java class its values have, and the script variable that receives them.
 */
public class FieldNameTypeVar implements Serializable {
    /**
     * Kept at 1 so instances written earlier can still be read; changing it makes those streams
     * fail to load.
     */
    private static final long serialVersionUID = 1L;
    /** Type name of a SQL type no variable can take. */
    static final String UNSUPPORTED_TYPE = "unsupported type";

    private String field;
    private String typeName;
    /**
     * Holds a java.sql.Types code; every code handled below fits in a short.
     */
    private short type;
    private String variable;

    public FieldNameTypeVar() {
    }

    /**
     * typeName is stored as given and is not checked against type; typeToTypeName(type) gives the
     * name that matches it.
     */
    public FieldNameTypeVar(String field, String typeName, short type, String variable) {
        this.field = field;
        this.typeName = typeName;
        this.type = type;
        this.variable = variable;
    }

    public String getField() {
        return field;
    }

    public String getTypeName() {
        return typeName;
    }

    public short getType() {
        return type;
    }

    public String getVariable() {
        return variable;
    }

    /** The Java class (its name) that JDBC gives for a column of the SQL type. */
    public String typeToTypeName(short sqlType) {
        // TINYINT and SMALLINT map to Integer as well, so every integer column narrower than
        // BIGINT is read as an Integer.
        switch (sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            return String.class.getName();
        case Types.BIT:
        case Types.BOOLEAN:
            return Boolean.class.getName();
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return Integer.class.getName();
        case Types.BIGINT:
            return Long.class.getName();
        case Types.REAL:
            return Float.class.getName();
        // FLOAT maps to Double like DOUBLE; only REAL maps to Float.
        case Types.FLOAT:
        case Types.DOUBLE:
            return Double.class.getName();
        case Types.NUMERIC:
        case Types.DECIMAL:
            return java.math.BigDecimal.class.getName();
        case Types.DATE:
            return java.sql.Date.class.getName();
        case Types.TIME:
            return java.sql.Time.class.getName();
        case Types.TIMESTAMP:
            return java.sql.Timestamp.class.getName();
        // Any other code yields the marker rather than a class name, so callers must compare the
        // result against UNSUPPORTED_TYPE.
        default:
            return UNSUPPORTED_TYPE;
        }
    }

    /**
     * The value a variable receives for a SQL NULL of the type: an empty string for character
     * types, zero for numbers, false for booleans; null (no default) for other types.
     */
    public static Object getDefaultNullValue(short sqlType) {
        // Each non-null default has the class typeToTypeName gives for the same type, e.g. a Long
        // 0 for BIGINT, so a variable sees one class whether or not the column is NULL.
        switch (sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            return "";
        case Types.BIT:
        case Types.BOOLEAN:
            return Boolean.FALSE;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return Integer.valueOf(0);
        case Types.BIGINT:
            return Long.valueOf(0);
        case Types.REAL:
            return Float.valueOf(0);
        case Types.FLOAT:
        case Types.DOUBLE:
            return Double.valueOf(0);
        case Types.NUMERIC:
        case Types.DECIMAL:
            return java.math.BigDecimal.ZERO;
        // Date, time and timestamp types have no default and return null, like the unsupported
        // types.
        default:
            return null;
        }
    }
}
