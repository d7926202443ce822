package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;

import java.awt.Frame;

/**
 * A modal message box of the step customizers: a line of text and an OK button that closes it.
 */
public class OkDialog extends WFMessageBox {
    /**
     * The owner frame is handed straight to WFMessageBox, and nothing else is added.
     */
    public OkDialog(Frame parent) {
        super(parent);
    }
}
