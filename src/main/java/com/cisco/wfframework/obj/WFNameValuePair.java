/*
 * Holds one named, typed value that the workflow API treats as a name-value tuple. The name and
 * the type's class name are fixed at construction, and the value can be replaced with setValue.
 * evaluate hands that value back without consulting the context. Serialization is custom:
 * writeObject puts a version number before the three fields, and readObject reads them back in the
 * same order when the version matches.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfframework.util.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class WFNameValuePair implements WFNameValueTuple, Serializable, Cloneable, Debuggable {

    private static final long serialVersionUID = 7071375396300649597L;
    private String strName;
    private String typeName;
    private Object objValue;

    public WFNameValuePair(String strName, String typeName, Object objValue) {
        this.strName = strName;
        this.typeName = typeName;
        this.objValue = objValue;
    }

    /**
     * The middle item comes from Context.getType on the current value, not from typeName, so it
     * can differ from the declared type.
     */
    public void dump(PrintWriter out) {
        out.println("An object of " + getClass().getName());
        out.print("{" + strName + ", ");
        out.print(Context.getType(objValue) + ", ");
        out.print(objValue + "}");
    }

    public String getName() {
        return strName;
    }

    public void setValue(Object objValue) {
        this.objValue = objValue;
    }

    public Object getValue() {
        return objValue;
    }

    /**
     * Resolves typeName with Class.forName on each call; a name that cannot be loaded surfaces as
     * the unchecked ClassNotFoundExceptionWrapper, which carries the caught exception.
     */
    public Class getType() {
        try {
            return Class.forName(typeName);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundExceptionWrapper("WFNameValuePari.getType() cannot get class object", e);
        }
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Two pairs are equal when their names compare equal and their runtime classes match; type
     * name and value are ignored, so {x, String, "a"} equals {x, Integer, 5}.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof WFNameValuePair) {
            WFNameValuePair vt = (WFNameValuePair) obj;
            if (vt.getName().compareTo(getName()) == 0 &&
                vt.getClass().equals(getClass()))
                return true;
        }
        return false;
    }

//  ******  Serialization methods  ******

    private long getVersionID() {
        return (long) 1;
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * The version long must come first because readObject reads it before anything else to pick
     * the layout.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.writeLong(getVersionID());

        writeObjectCurrentVersion(out);
    }

    /**
     * Order must mirror writeObjectCurrentVersion: name, type name, value.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        strName = (String) stream.readObject();
        typeName = (String) stream.readObject();
        objValue = stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(strName);
        stream.writeObject(typeName);
        stream.writeObject(objValue);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
    }

    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
    }

    public void compile(WFContextDefinition context, CompilationReport report) {
    }

    /**
     * Returns the stored value as is, whatever the context holds.
     */
    public Object evaluate(WFContextDefinition context) throws WFExecutionException {
        return objValue;
    }

    /**
     * For a pair named count with type java.lang.Integer this gives <java.lang.Integer count>.
     */
    public String toString() {
        return "<" + typeName + " " + strName + ">";
    }

}
