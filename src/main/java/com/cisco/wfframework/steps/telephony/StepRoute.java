/*
 * Workflow step named "Route" with one output point; company, type and version details come from
 * TelephonyJBStep.
 */
package com.cisco.wfframework.steps.telephony;

import com.cisco.wfapi.WFWorkflowTask;

public class StepRoute
    extends TelephonyJBStep
{
    static final String STEP_NAME = "Route";

    public StepRoute() {
        //{{INIT_CONTROLS
        setNumberOfOutputPoints(1);
        //}}
    }

    public int execute(WFWorkflowTask currentTask) {
        return 0;
    }
}
