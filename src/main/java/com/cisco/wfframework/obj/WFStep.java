/*
 * Base for workflow steps. Each step owns a Vector of outgoing WFConnection objects, one slot per
 * output, and execute runs the subclass's executeImpl and follows the connection in the slot whose
 * index it returns. Subclasses fix the number of outputs and supply labels, descriptions, icons
 * and goto and label behaviour. Serialization writes the step graph in two passes. The first step
 * written to a stream collects every step reachable through connections and writes them, holding
 * their connection vectors back in a table shared through WFWorkflow.oos keyed by the stream. It
 * then writes that table, which readObject uses to reattach each step's connections.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFCloningObjectOutput;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFTextListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class WFStep implements Serializable, Debuggable, LogLevels {

    private static final long serialVersionUID = -4549493446085421089L;
    /**
     * Shared by all steps and set lazily, both in the constructor and in readObject, because
     * deserialization does not run this class's constructor.
     */
    protected static Log log = null;

    protected long id = 0;

    /**
     * Index is the output number; a slot holds a WFConnection whose target may be null when that
     * output is not linked.
     */
    protected Vector outConnections = new Vector();
    protected WFLocation location;

    protected WFStep() {
        this(null);
    }

    protected WFStep(WFLocation location) {
        if (log == null)
            log = Log.getLog("SCRIPT_MGR");

        this.location = location;
    }

    /**
     * Appends to steps each target of this step's connections that is not already in it, skipping
     * null connections and null targets; the caller's vector doubles as the visited set.
     */
    void populateConnectedSteps(Vector steps) {
        if (outConnections != null) {
            synchronized (outConnections) {
                for (Enumeration e = outConnections.elements(); e.hasMoreElements(); ) {
                    WFConnection connection = (WFConnection) e.nextElement();
                    WFStep step = (connection != null) ? connection.getTo() : null;
                    if (step != null && !steps.contains(step))
                        steps.addElement(step);
                }
            }
        }
    }

    /**
     * Identity hashCode and equals are final, so steps act as identity keys in the serialization
     * table and in the contains check of populateConnectedSteps.
     */
    public final int hashCode() {
        return super.hashCode();
    }

    public final boolean equals(Object o) {
        return super.equals(o);
    }

    public void dump(PrintWriter out) {
        out.println("An object of " + getClass().getName());
        out.println("ID: " + getID());
        out.println("Type: " + getTypeName());
        out.println("Number of output points:" + getNumberOfOutputs());
    }

    protected void initialize(int nOutputs) {
        setNumberOfOutputs(nOutputs);
    }

    /**
     * Output 0 of a goto step may only point at a label step, and when both sides carry labels
     * they must match; for example, a goto labelled A linked to a label step labelled B throws
     * IllegalStateException. The slot must already exist, since Vector.setElementAt throws
     * ArrayIndexOutOfBoundsException for an index at or past the size.
     */
    public void setConnectionAt(WFConnection connection, int nOutput) {
        if (nOutput == 0 && isGoto()) {
            if (connection != null) {
                WFStep to = connection.getTo();
                if (to != null) {
                    if (!to.isLabel()) {
                        throw new IllegalStateException("Mislinked goto; invalid target step");
                    } else {
                        String label = getLabel();
                        String tlabel = to.getLabel();
                        if (label != null && tlabel != null && !label.equals(tlabel)) {
                            throw new IllegalStateException("Mislinked goto; invalid label");
                        }
                    }
                }
            }
        }

        outConnections.setElementAt(connection, nOutput);
    }

    public WFConnection getConnectionAt(int nOutput) {
        return (WFConnection) outConnections.elementAt(nOutput);
    }

    /**
     * executeImpl returns the index of the output taken; an index outside the connection vector
     * makes elementAt throw.
     */
    public WFConnection execute(WFWorkflowTask task) throws WFExecutionException {
        return (WFConnection) outConnections.elementAt(executeImpl(task));
    }

    /**
     * setSize truncates or pads with null, and each null slot then gets an unlinked connection
     * from this step, while existing connections are kept. Growing from 2 to 3 outputs keeps slots
     * 0 and 1 and adds a fresh slot 2.
     */
    protected void setNumberOfOutputs(int nOutputs) {
        outConnections.setSize(nOutputs);
        for (int i = 0; i < nOutputs; i++) {
            if (outConnections.elementAt(i) == null)
                outConnections.setElementAt(new WFConnection(this, null), i);
        }
    }

    public long getID() {
        return id;
    }

    protected abstract int getNumberOfOutputs();

    /**
     * Resizes first if the subclass's output count has changed, then returns the live vector
     * itself, so changes made by the caller affect this step.
     */
    public Vector getConnections() {
        if (getNumberOfOutputs() != outConnections.size())
            setNumberOfOutputs(getNumberOfOutputs());

        return outConnections;
    }

    public abstract void setContainer(com.cisco.wfapi.WFWorkflow container);
    public abstract com.cisco.wfapi.WFWorkflow getContainer();
    public abstract WFContextDefinition getContextDefinitionPrivate();
    protected abstract int executeImpl(WFWorkflowTask task) throws WFExecutionException;
    public abstract void preprocess() throws WFPreprocessException;

    public abstract boolean isStartable();
    public abstract boolean isEndable();

    public abstract boolean isGoto();

    public abstract boolean isAnnotate();
    public abstract String getAnnotation();
    public abstract void setAnnotation(String annotation);

    public abstract boolean isLabel();
    public abstract boolean isLabelStep();
    public abstract String getLabel();
    public abstract void setLabel(String label);

    public abstract WFImageInfo getSmallIcon();
    public abstract WFImageInfo getLargeIcon();

    public abstract String getTypeName();
    public abstract String getOutputLabelAt(int index);
    public abstract void setOutputLabelAt(int index, String label);
    public abstract String getDescription();
    public abstract String getFullDescription();
    public abstract String getStepDescription();
    public abstract void addDescriptionListener(WFTextListener listener);
    public abstract void removeDescriptionListener(WFTextListener listener);
    public abstract void compile(CompilationReport audit);

    /**
     * An array of open resource descriptions. A description is intended to
     * be presented to the user in the UI.
     */
    public abstract String[] getResourceDescriptions();

//  ******  Serialization methods  ******

    private long getVersionID() {
        return (long) 2;
    }

    /**
     * Version 2 is the current layout and version 1 is also accepted; failures are logged at
     * XDEBUG3 and rethrown unchanged.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        if (log == null)
            log = Log.getLog("SCRIPT_MGR");
            
        try {
            if (log.isEnabled(LogLevels.XDEBUG3))
                log.debug(LogLevels.XDEBUG3, "WFStep.readObject() @" + System.identityHashCode(this));
            long objectVersion = in.readLong();
            if (log.isEnabled(LogLevels.XDEBUG3))
                log.debug(LogLevels.XDEBUG3, "WFStep.readObject() - serial version = " + objectVersion);
            if (objectVersion == getVersionID()) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(objectVersion, in);
            }
            if (log.isEnabled(LogLevels.XDEBUG3))
                log.debug(LogLevels.XDEBUG3, "WFStep.readObject() DONE @" + System.identityHashCode(this));
        } catch (WFConversionNeededException e) {
            if (log.isEnabled(LogLevels.XDEBUG3))
                log.debug(LogLevels.XDEBUG3, "WFStep.readObject() FAILED @" + System.identityHashCode(this) + ": " + e);
            throw e;
        } catch (IOException e) {
            if (log.isEnabled(LogLevels.XDEBUG3))
                log.debug(LogLevels.XDEBUG3, "WFStep.readObject() FAILED @" + System.identityHashCode(this), e);
            throw e;
        } catch (ClassNotFoundException e) {
            if (log.isEnabled(LogLevels.XDEBUG3))
                log.debug(LogLevels.XDEBUG3, "WFStep.readObject() FAILED @" + System.identityHashCode(this), e);
            throw e;
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            if (log.isEnabled(this, LogLevels.XDEBUG3)) {
                log.debug(this, LogLevels.XDEBUG3, "WFStep.writeObject() @" + System.identityHashCode(this));
                log.debug(this, LogLevels.XDEBUG3, "WFStep.writeObject() - serial version = " + getVersionID());
            }

            out.writeLong(getVersionID());

            writeObjectCurrentVersion(out);

            if (log.isEnabled(this, LogLevels.XDEBUG3))
                log.debug(this, LogLevels.XDEBUG3, "WFStep.writeObject() DONE @" + System.identityHashCode(this));
        } catch (IOException e) {
            if (log.isEnabled(this, LogLevels.XDEBUG3))
                log.debug(this, LogLevels.XDEBUG3, "WFStep.writeObject() FAILED @" + System.identityHashCode(this), e);
            throw e;
        }
    }

    /**
     * The boolean after the id tells which side of the two-pass scheme this step was on. False
     * means it was written inside another step's pass, so only a placeholder connection value and
     * the location follow, and the step that led the pass restores its real connections. True
     * means this step led the pass: the steps vector, the connections table, the placeholder and
     * the location follow. Once all are read, each listed step, this one included, gets its
     * connection vector back from the table.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        id = stream.readLong();

        boolean delayed = stream.readBoolean();
        if (!delayed) {
            outConnections = (Vector) stream.readObject();
            this.location = (WFLocation) stream.readObject();
        } else {
            Vector steps;
            Hashtable connections;

            try {
                if (log.isEnabled(LogLevels.XDEBUG3))
                    log.debug(LogLevels.XDEBUG3, "Deserializing all steps ... ");
                steps = (Vector) stream.readObject();
            } finally {
                if (log.isEnabled(LogLevels.XDEBUG3))
                    log.debug(LogLevels.XDEBUG3, "... Done deserializing all steps");
            }

            try {
                if (log.isEnabled(LogLevels.XDEBUG3))
                    log.debug(LogLevels.XDEBUG3, "Deserializing delayed connections ...");
                connections = (Hashtable) stream.readObject();
                if (log.isEnabled(LogLevels.XDEBUG3))
                    log.debug(LogLevels.XDEBUG3, "delayed table has " + connections.size() + " connections");
            } finally {
                if (log.isEnabled(LogLevels.XDEBUG3))
                    log.debug(LogLevels.XDEBUG3, "... Done deserializing delayed connections");
            }

            outConnections = (Vector) stream.readObject();
            this.location = (WFLocation) stream.readObject();

            if (connections != null) {
                for (Enumeration e = steps.elements(); e.hasMoreElements(); ) {
                    WFStep step = (WFStep) e.nextElement();
                    // Lookup works because step keys use identity hashCode and the table holds the
                    // same deserialized step instances as the steps vector.
                    Vector cs = (Vector) connections.get(step);
                    if (cs != null)
                        step.outConnections = cs;
                }
            }
        }
    }

    /**
     * A table already registered for this stream means another step is leading the pass, so this
     * step only records its connections in that table. For a WFCloningObjectOutput, the recorded
     * vector is a fresh set of unlinked outputs built by initialize, so the copy starts with no
     * links. The finally block puts the real vector back either way.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeLong(id);

        Hashtable connections = (Hashtable) WFWorkflow.oos.get(stream);
        if (connections != null) {
            stream.writeBoolean(false);

            if (outConnections != null) {
                if (stream instanceof WFCloningObjectOutput) {
                    Vector oc = outConnections;
                    try {
                        outConnections = new Vector();
                        initialize(getNumberOfOutputs());
                        connections.put(this, outConnections);
                    } finally {
                        outConnections = oc;
                    }
                } else {
                    connections.put(this, outConnections);
                }
            }
        } else {
            // With no table yet, this step leads the pass. It registers a new table for the
            // stream, walks outward to collect every reachable step and records its own
            // connections. It then writes the steps, and each nested writeObject finds the table.
            // Finally it unregisters the table and writes the table itself.
            stream.writeBoolean(true);

            Vector steps = new Vector(); 
            int i = 0;
            synchronized (steps) {
                try {
                    connections = new Hashtable();
                    WFWorkflow.oos.put(stream, connections);
                    steps.addElement(this);
                    // Breadth-first walk over a growing vector, with i trailing the end as targets
                    // are appended. With A->B, B->C and C->A the vector ends as [A, B, C] and the
                    // loop stops after three passes, because contains keeps A from being added
                    // twice.
                    while (i < steps.size()) {
                        WFStep step = (WFStep) steps.elementAt(i++);
                        step.populateConnectedSteps(steps);
                    }

                    if (outConnections != null) {
                        if (stream instanceof WFCloningObjectOutput) {
                            Vector oc = outConnections;
                            try {
                                outConnections = new Vector();
                                initialize(getNumberOfOutputs());
                                connections.put(this, outConnections);
                            } finally {                                
                                outConnections = oc;
                            }
                        } else {
                            connections.put(this, outConnections);
                        }
                    }

                    try {
                        if (log.isEnabled(this, LogLevels.XDEBUG3)) 
                            log.debug(this, LogLevels.XDEBUG3, "Serializing all steps ...");
                        stream.writeObject(steps);
                    } finally {
                        if (log.isEnabled(this, LogLevels.XDEBUG3)) 
                            log.debug(this, LogLevels.XDEBUG3, "Done serializing all steps");
                    }
                } finally {
                    // Removed in finally so a failed write does not leave a table registered for
                    // this stream.
                    WFWorkflow.oos.remove(stream);
                }

                try {
                    if (log.isEnabled(this, LogLevels.XDEBUG3)) 
                        log.debug(this, LogLevels.XDEBUG3, "Serializing delayed connections ...");
                    stream.writeObject(connections);
                } finally {
                    if (log.isEnabled(this, LogLevels.XDEBUG3)) 
                        log.debug(this, LogLevels.XDEBUG3, "Done serializing delayed connections ...");
                }
            }
        }

        // Connections travel only through the table, so the inline slot carries null; readers
        // still consume it to keep the layout, leaving outConnections null until the leading step
        // restores it.
        stream.writeObject(null);
        stream.writeObject(location);
    }

    /**
     * Version 1 streams hold id, connection vector and location inline, with no two-pass table;
     * any other version is rejected with IOException.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
        if (versionID == 1) {
            id = stream.readLong();
            outConnections = (Vector) stream.readObject();
            this.location = (WFLocation) stream.readObject();
        } else {
            throw new IOException("unsupported version format: " + versionID);
        }
    }

}
