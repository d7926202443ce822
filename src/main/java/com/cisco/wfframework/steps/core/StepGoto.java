/*
 * Workflow step that holds a target label name, describes itself as "Goto <label>", and at compile
 * time reports an error when no label is chosen or its container has no label of that name.
 * Execution always returns output 0 of its two output points. Serialization writes a version
 * number followed by the label, and reading dispatches on that number.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.GotoStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StepGoto extends CoreJBStep implements GotoStep {
    private static final long serialVersionUID = 2688348403332855248L;
    static final String STEP_NAME = "Goto";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";
    static final int STEP_CONNECTION_0 = 0;
    static final int STEP_CONNECTION_1 = 1; 
    protected String gotoLabel = "";

    public StepGoto() {
        // Declares two output points, although execute always returns connection 0.
        super.setNumberOfOutputPoints(2);
    }

    public void preprocess() throws WFPreprocessException {
        this.registerTracingService(SUBFACILITYNAME);
    }

    public int execute(WFWorkflowTask taskObject) {
        return STEP_CONNECTION_0;
    }

    public String getLabel() {
        return gotoLabel;
    }

    public void setLabel(String aLabel) {
        gotoLabel = aLabel;
        // Listeners are told because getDescription is built from the label.
        super.informDescriptionListeners();
    }

    public String getDescription() {
        // Only null falls back to the superclass; an empty label gives "Goto " with nothing after
        // it.
        if (gotoLabel == null) {
            return super.getDescription();
        }
        return "Goto " + gotoLabel;
    }
    
    public void compile(CompilationReport compilationReport) 
    { 
        // Both errors use code 1; the label match below is exact and case-sensitive.
        if(gotoLabel==null || gotoLabel.length()==0)
        {
            compilationReport.addCompileError("Label has not been selected", 1);
            return;
        }
        
        WFWorkflow container = this.getContainer();
        String [] labelNames = container.getLabels();
        for(int i=0; i<labelNames.length; i++)
        {
            if(labelNames[i].compareTo(gotoLabel) == 0)
                return;
        }

        compilationReport.addCompileError(gotoLabel + " not exist", 1);

    }

    private void readObject(ObjectInputStream outputStream)
            throws IOException, ClassNotFoundException {
        // The version long is read first, mirroring writeObject; only a matching version reads the
        // label back.
        long objectVersion = outputStream.readLong();

        if (objectVersion == this.getVersionID()) {
            this.readObjectCurrentVersion(outputStream);
        } else {
            this.readObjectIncompatibleVersion(objectVersion, outputStream);
        }
    }

    /**
     * Writes the version, then the label; readObjectCurrentVersion must read in the same order.
     */
    private void writeObject(ObjectOutputStream outputStream)
            throws IOException {
        outputStream.writeLong(this.getVersionID());
        writeObjectCurrentVersion(outputStream);
    }

    /**
     * Written into every stream and compared on read, so it must change whenever the written
     * layout changes.
     */
    private final static long CURRENT_VERSION = 1L;

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream outStream)
            throws IOException, ClassNotFoundException {
        gotoLabel = (String) outStream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream outStream)
            throws IOException {
        outStream.writeObject(gotoLabel);
    }

    private void readObjectIncompatibleVersion(long aVersionID,
            ObjectInputStream outStream)
            throws IOException, ClassNotFoundException {
        /*
         * put convert code from old version to new version base on
         * the aVersionID
         */
    }
}
