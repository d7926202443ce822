/*
 * An IOException that also keeps a reference to the WFWorkflow it concerns.
 */
package com.cisco.wfframework.obj;

import com.cisco.io.IOException;

class WorkflowRebuildException extends IOException
{
    final WFWorkflow wf;
    WorkflowRebuildException(WFWorkflow wf, String msg, Throwable t)
    {
        super(msg, t);
        this.wf = wf;
    }
}
