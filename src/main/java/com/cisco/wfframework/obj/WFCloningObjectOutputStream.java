package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFCloningObjectOutput;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Object stream used to copy a part of a workflow; steps written to it know they are cloned.
 */
public class WFCloningObjectOutputStream extends ObjectOutputStream implements WFCloningObjectOutput {

    /**
     * Marker type only: WFStep.writeObject checks for WFCloningObjectOutput to give the copies
     * fresh connections.
     */
    public WFCloningObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }
}
