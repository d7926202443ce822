package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.jbstep.WFJBStep;

/**
 * Base of the agent queueing (IAQ) steps: the step identity the workflow asks every step for, and
 * the lookup of a step's private variables in the workflow's private context.
 */
public abstract class CoreIAQStep extends WFJBStep
{
    private static final long serialVersionUID = 1L;

    public String getCompanyName()
    {
        return "Cisco Systems";
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    /** The step class name without its package. */
    public String getTypeName()
    {
        String name = getClass().getName();
        // For com.cisco.wf.steps.iaq.CoreIAQStep this gives CoreIAQStep. A class without a package
        // has no dot, so -1 + 1 gives 0 and the whole name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public String getDescription()
    {
        return getTypeName();
    }

    /**
     * @return the index of the variable in the workflow's private context definition
     * @exception WFObjectNotFoundException if the workflow has no such private variable
     */
    public int preprocessPrivate(String variableName) throws WFPreprocessException
    {
        WFContextDefinition context = getContainer().getContextDefinitionPrivate();
        int index = context.indexOf(variableName);
        // indexOf gives -1 for an unknown name. Throwing here means callers never keep -1 as an
        // index.
        if (index == -1) {
            throw new WFObjectNotFoundException();
        }
        return index;
    }
}
