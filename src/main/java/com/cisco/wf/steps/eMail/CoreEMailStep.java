package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.Introspector;

/**
 * Base class of the e-mail steps: their identity, and the lookup of a variable of the script.
 */
public abstract class CoreEMailStep extends WFJBStep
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

    /** The step's display name, from its BeanInfo. */
    public String getTypeName()
    {
        try {
            // Looked up for the runtime class, so each subclass shows the name from its own
            // BeanInfo. Any failure yields an empty name.
            BeanDescriptor bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
            return bd.getDisplayName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Locates a variable in the context definition of the script.
     *
     * @return its index in the context
     * @exception WFPreprocessException the script has no such variable
     */
    public int preprocessPublic(String variableName) throws WFPreprocessException
    {
        // Requires a container with a context definition. The returned index is what the step
        // later uses to read the value from the task context.
        int index = getContainer().getContextDefinition().indexOf(variableName);
        if (index == -1) {
            throw new WFObjectNotFoundException(variableName);
        }
        return index;
    }
}
