/*
 * Workflow step named "Record" that declares one output point and inherits telephony metadata from
 * TelephonyJBStep.
 */
package com.cisco.wfframework.steps.telephony;

import com.cisco.wfapi.WFWorkflowTask;

public class StepRecord
    extends TelephonyJBStep
{
    static final String STEP_NAME = "Record";

    public StepRecord() {
        //{{INIT_CONTROLS
        setNumberOfOutputPoints(1);
        //}}
    }

    public int execute(WFWorkflowTask currentTask) {
        return 0;
    }


}
