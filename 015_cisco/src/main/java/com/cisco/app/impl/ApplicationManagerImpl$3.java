package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationEvent;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.app.remote.rmi.RMIApplicationManagerImpl;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFException;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.Iterator;
import java.util.Map;

class ApplicationManagerImpl$3 extends RMIApplicationManagerImpl
{
    private final ApplicationManagerImpl manager;

    public void reload(String name)
        throws WFException, RemoteException
    {
        if (name == null)
            throw new NullPointerException("invalid null application name");
        Application app;
        synchronized (manager)
        {
            app = (Application)manager.applications.get(name);
            if (app == null)
                app = manager.getApplication(name);
            else
                manager.reload(app);
        }
        manager.validate(app);
    }

    public void reload(ApplicationCfg cfg)
        throws WFException, RemoteException
    {
        String name = cfg.getName();
        Application app;
        synchronized (manager)
        {
            app = (Application)manager.applications.get(name);
            if (app == null)
                app = manager.instantiate(cfg);
            else
                manager.reload(app, cfg);
        }
        manager.validate(app);
    }

    public void reloadAll()
        throws WFException, RemoteException
    {
        WFException error = null;
        Application app;
        synchronized (manager)
        {
            for (Iterator i = manager.getApplications(); i.hasNext();)
            {
                app = (Application)i.next();
                try
                {
                    manager.reload(app);
                    manager.validate(app);
                }
                catch (ApplicationNotFoundException e) { }
                catch (WFException we)
                {
                    if (error == null)
                        error = we;
                }
            }

        }
        if (error != null)
            throw error;
        else
            return;
    }

    public void reloadAll(String name)
        throws WFException, RemoteException
    {
        if (name == null)
            throw new NullPointerException("invalid null script name");
        WFException error = null;
        Application app;
        synchronized (manager)
        {
            for (Iterator i = manager.getApplications(); i.hasNext();)
            {
                app = (Application)i.next();
                try
                {
                    manager.bridge.reload(app, name);
                    manager.validate(app);
                }
                catch (ApplicationNotFoundException e) { }
                catch (WFException we)
                {
                    if (error == null)
                        error = we;
                }
            }

        }
        if (error != null)
            throw error;
        else
            return;
    }

    public void unload(String name)
        throws RemoteException
    {
        if (name == null)
            throw new NullPointerException("invalid null application name");
        synchronized (manager)
        {
            Application app = (Application)manager.applications.remove(name);
            if (app != null)
            {
                int id = app.getCfg().getId();
                if (id != -1)
                    manager.apps_int.remove(new Integer(id));
                if (manager.log.isEnabled(LogLevels.DEBUG))
                    manager.log.debug("APP_UNLOADED", LogLevels.DEBUG, new Object[] {
                        app
                    });
                manager.log.log("APP_UNLOADED", new Object[] {
                    app.getName()
                });
                if (!manager.isValid(app))
                {
                    manager.numError--;
                    manager.resetState();
                } else
                if (!app.isEnabled())
                {
                    manager.numDisabled--;
                    manager.resetState();
                }
                manager.services.getEventQueue().postEvent(new ApplicationEvent(app, 3));
            }
        }
    }

    public void invoke(String name, Map idat)
        throws InterruptedException, WFException, RemoteException
    {
        invoke(name, idat, 0L, false);
    }

    public void invoke(String name, Map idat, boolean synch)
        throws InterruptedException, WFException, RemoteException
    {
        invoke(name, idat, 0L, synch);
    }

    public void invoke(String name, Map idat, long timeout)
        throws InterruptedException, WFException, RemoteException
    {
        invoke(name, idat, timeout, false);
    }

    public void invoke(String name, Map idat, long timeout, boolean synch)
        throws InterruptedException, WFException, RemoteException
    {
        try
        {
            Application.getApplication(name).invoke(new RemoteApplicationTrigger(RemoteServer.getClientHost(), idat), timeout, synch);
        }
        catch (ServerNotActiveException e) { }
    }

    public void invokeDefault(String name, Map idat)
        throws InterruptedException, WFException, RemoteException
    {
        invokeDefault(name, idat, false);
    }

    public void invokeDefault(String name, Map idat, boolean synch)
        throws InterruptedException, WFException, RemoteException
    {
        try
        {
            Application.getApplication(name).invoke(new RemoteApplicationTrigger(RemoteServer.getClientHost(), idat), synch);
        }
        catch (ServerNotActiveException e) { }
    }

    ApplicationManagerImpl$3(ApplicationManagerImpl manager)
        throws RemoteException
    {
        super();
        this.manager = manager;
    }
}
