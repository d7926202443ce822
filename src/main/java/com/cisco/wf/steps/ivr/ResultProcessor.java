package com.cisco.wf.steps.ivr;

import java.awt.Dialog;

/**
 * Takes the values a field dialog was closed with: the field, its type, the variable that
 * receives it, and the row of the list being edited.
 */
public interface ResultProcessor {
    /**
     * row is the index of the list row being edited; source is the dialog that was closed.
     */
    void processResult(Dialog source, String field, String type, String variable, int row);
}
