package com.cisco.wfframework.steps.core;

import com.cisco.expression.TextExpression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * key value for passing param between parent and child workflows.
 */
public class StepCallSubFlowParamInfo implements Serializable {
    /**
     * serial version UID.
     */
    static final long serialVersionUID = 147090882636372225L;

    /**
     * current version ID.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * getter for the version ID.
     *
     * @return version ID.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * expression for evaluating values that will be passed between the parent and subflow.
     */
    private TextExpression sourceExpression = null;
    /**
     * destination.
     */
    private String destination = null;

    /**
     * constructor.
     *
     * @param expression expression for evaluating values that will be passed between the parent and subflow.
     * @param destination destination.
     */
    public StepCallSubFlowParamInfo(TextExpression expression, String destination) {
        this.sourceExpression = expression;
        this.destination = destination;
    }

    /**
     * getter for the source expression.
     *
     * @return expression for evaluating values that will be passed between the parent and subflow.
     */
    public TextExpression getSourceExpression() {
        return sourceExpression;
    }

    /**
     * setter for the source expression.
     *
     * @param expression expression for evaluating values that will be passed between the parent and subflow.
     */
    public void setSourceExpression(TextExpression expression) {
        this.sourceExpression = expression;
    }

    /**
     * getter for the destination.
     *
     * @return destination.
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Setter for the Destination.
     *
     * @param des the destination.
     */
    public void setDestination(String des) {
        this.destination = des;
    }

    /**
     * reads an object stream for serialization purposes.
     *
     * @param in object stream.
     * @throws IOException        An I/O exception has occured while reading the object stream.
     * @throws ClassNotFoundException the file read does not match the component being worked upon.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // An int version precedes the fields; it must match the writeInt in writeObject.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * writes an object stream for serialization purposes.
     *
     * @param out object stream.
     * @throws IOException An I/O exception has occured while writing the object stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * reads object stream.
     *
     * @param in object stream.
     * @throws IOException An I/O exception has occured while reading the object stream.
     * @throws ClassNotFoundException the file read does not match the component being worked upon.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        sourceExpression = (TextExpression) in.readObject();
        // Source expression first, destination second; writeObjectCurrentVersion must keep this
        // order.
        destination = (String) in.readObject();
    }

    /**
     * writes object stream.
     *
     * @param out object stream.
     * @throws IOException An I/O exception has occured while writing the object stream.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(sourceExpression);
        out.writeObject(destination);
    }

    /**
     * reads an object stream for serialization purposes.
     *
     * @param version version ID.
     * @param in object stream.
     * @throws IOException        An I/O exception has occured while reading the object stream.
     * @throws ClassNotFoundException the file read does not match the component being worked upon.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Only version 1 exists, so any other version is rejected instead of being read.
        throw new IOException("unsupported version format: " + version);
    }

}
