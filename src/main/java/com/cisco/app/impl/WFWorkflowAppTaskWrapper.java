/*
 * Non-debug counterpart that builds on WFWorkflowTaskWrapper and forwards setHandler and
 * clearHandler unchanged to the wrapped WFWorkflowAppTask, which supplies all handler logic.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.wfapi.WFRuntimeException;

public class WFWorkflowAppTaskWrapper extends WFWorkflowTaskWrapper implements WFWorkflowAppTask
{
	protected WFWorkflowAppTaskWrapper() {}
	
	public WFWorkflowAppTaskWrapper(ApplicationManagerImpl.TaskImpl attachedTask, WFWorkflowAppTask wftask,
		boolean isDefault, ApplicationManagerImpl mgr) 
	{
		super(attachedTask, wftask, isDefault, mgr);
	}

    /**
     * Casts the inherited wftask field to WFWorkflowAppTask, relying on the constructor having
     * received one.
     */
    public void setHandler(ApplicationInterruption interruption, final WFAppStep handler) 
    	throws WFRuntimeException
    {
    	((WFWorkflowAppTask)super.wftask).setHandler(interruption, handler);
    }
		
	public void clearHandler(final ApplicationInterruption interruption) 
		throws WFRuntimeException
	{
		((WFWorkflowAppTask)super.wftask).clearHandler(interruption);
	}
}
