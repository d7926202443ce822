package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationCfgImpl;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;

class ApplicationManagerImpl$1
    implements WFInvoker
{
    private final ApplicationManagerImpl manager;

    ApplicationManagerImpl$1(ApplicationManagerImpl manager)
    {
        super();
        this.manager = manager;
    }

    public final WFWorkflow loadWorkflow(String name)
        throws WFException
    {
        return manager.invoker.loadWorkflow(name);
    }

    public final WFWorkflowTask createWorkflowTask(WFWorkflow workflow)
        throws WFException
    {
        return manager.invoker.createWorkflowTask(workflow);
    }

    public final void invoke(WFTask task)
        throws WFException
    {
        invoke(task, false, false, 0L);
    }

    public void invoke(WFTask task, boolean synch)
        throws WFException
    {
        invoke(task, synch, false, 0L);
    }

    public boolean invoke(WFTask task, long timeout)
        throws WFException
    {
        return invoke(task, true, true, timeout);
    }

    private boolean invoke(WFTask task, boolean synch, boolean hasTimeout, long timeout)
        throws WFException
    {
        long end = System.currentTimeMillis() + timeout;
        if (task instanceof WFAppTask)
        {
            if (hasTimeout)
            {
                return manager.invoker.invoke(task, timeout);
            } else
            {
                manager.invoker.invoke(task, synch);
                return true;
            }
        }
        // Plain workflow tasks are wrapped in a transient custom script application
        WFApplication app = new WFApplication(task);
        String name = (new StringBuffer("$$TASK$$")).append(app.getScriptName()).append("$$").append(task.getID()).append("$$").toString();
        ApplicationCfg cfg = new ApplicationCfgImpl(name, "Cisco Custom Script Application", (new StringBuffer()).append(app.getScriptName()).append(" script").toString(), 1);
        ApplicationManagerImpl.Stub stub = new ApplicationManagerImpl.Stub();
        manager.bridge.setStub(app, stub);
        manager.bridge.setCfg(app, cfg);
        ApplicationTrigger trigger = new ApplicationManagerImpl$2(this);
        ApplicationManagerImpl.TaskImpl atask = manager.new TaskImpl(task, null, trigger, stub, manager.new AppImpl(app, stub));
        task = atask.getTask();
        stub.active++;
        if (manager.log.isEnabled(LogLevels.DEBUG))
            manager.log.debug("APP_SESSION_ACTIVE", new Object[] {
                app, trigger, new Long(atask.getId()), new Integer(stub.active), new Integer(((Application) (app)).getCfg().getMaxSessions())
            });
        try
        {
            try
            {
                if (manager.log.isEnabled(LogLevels.XDEBUG))
                    manager.log.debug(LogLevels.XDEBUG).append("Asking engine to invoke wrapper task: Application=").append(app).append(",Task id=").append(atask.getId()).flush();
                if (!hasTimeout)
                {
                    manager.invoker.invoke(task, synch);
                    return true;
                }
                try
                {
                    if (timeout > 0L)
                        timeout = end - System.currentTimeMillis();
                    if (manager.invoker.invoke(task, timeout))
                        return true;
                    stub.active--;
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("APP_SESSION_IDLE", new Object[] {
                            app, trigger, new Long(atask.getId()), new Integer(stub.active), new Integer(((Application) (app)).getCfg().getMaxSessions())
                        });
                    ApplicationTimeoutException e = new ApplicationTimeoutException("invocation timeout");
                    Long ot = new Long(timeout);
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("INVOKE_APP_TIMEOUT", LogLevels.DEBUG, new Object[] {
                            app, ot, e
                        });
                    manager.log.log("INVOKE_APP_TIMEOUT", new Object[] {
                        ((Application) (app)).getName(), ot, e
                    });
                    return false;
                }
                // Fatal errors propagate unwrapped
                catch (ThreadDeath td)
                {
                    throw td;
                }
                catch (OutOfMemoryError oome)
                {
                    throw oome;
                }
                catch (StackOverflowError soe)
                {
                    throw soe;
                }
                catch (Throwable e)
                {
                    stub.active--;
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("APP_SESSION_IDLE", new Object[] {
                            app, trigger, new Long(atask.getId()), new Integer(stub.active), new Integer(((Application) (app)).getCfg().getMaxSessions())
                        });
                    if (manager.log.isEnabled(LogLevels.DEBUG))
                        manager.log.debug("UNABLE_INVOKE_APP", LogLevels.DEBUG, new Object[] {
                            app, e
                        });
                    manager.log.log("UNABLE_INVOKE_APP", new Object[] {
                        ((Application) (app)).getName(), e
                    });
                    throw new ApplicationTargetException(e);
                }
            }
            catch (WFException e)
            {
                throw e;
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (OutOfMemoryError oome)
            {
                throw oome;
            }
            catch (StackOverflowError soe)
            {
                throw soe;
            }
            catch (Throwable e)
            {
                throw new ApplicationTargetException(e);
            }
        }
        finally
        {
            if (manager.log.isEnabled(LogLevels.XDEBUG))
                manager.log.debug(LogLevels.XDEBUG).append("Done asking engine to invoke wrapper task. Application Name=").append(app).append(",Task id=").append(atask.getId()).flush();
        }
    }
}
