package com.cisco.app.remote;

import com.cisco.app.ApplicationCfg;
import com.cisco.wfapi.WFException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Represents a distributed interface for interacting with
 * registered application.
 */
public interface RemoteApplicationManager extends Remote {

    /**
     * Reloads the entire application configuration by
     * accessing the remote configuration data repository.
     * <p>
     * This operation (across all application policies)
     * is a counterpart of "reloadAll" applications method.
     *
     * @exception WFException an appplication framework internal
     *    error (if any).
     * @exception RemoteException an internal remote invocation
     *    error (if any).
     */
    public void reload(String host)
           throws WFException, RemoteException;

    /**
     * Reloads remote application configuration object
     * by identifying the associated application policy.
     * <p>
     * This operation is a counterpart of "reload" application
     * method.
     *
     * @param cfg the application configuration object to reload.
     *
     * @exception WFException an appplication framework internal
     *    error (if any).
     * @exception RemoteException an internal remote invocation
     *    error (if any).
     */
    public void reload(ApplicationCfg cfg)
           throws WFException, RemoteException;

     /**
     * Reloads the entire application configuration by
     * accessing the remote configuration data repository.
     * <p>
     * This operation (locally to this application manager)
     * is a counterpart of "reload" applications method.
     *
     * @exception WFException an appplication framework internal
     *    error (if any).
     * @exception RemoteException an internal remote invocation
     *    error (if any).
     */
    public void reloadAll()
           throws WFException, RemoteException;

    /**
     * Reloads remote configuration for the specified side.
     *
     * @param type side of the configuration to reload.
     */
     public void reloadAll(String type)
           throws WFException, RemoteException;


    /**
     * Unloads remote application policy identified by
     * the specified name.
     *
     * @param name the application name.
     *
     * @exception RemoteException an internal remote invocation
     *    error (if any).
     */
    public void unload(String name)
           throws RemoteException;

    /**
     * Creates an appplication task that matches the parameters
     * supplied and submits it to the application framework.
     */
    public void invoke(String type,
                       Map params)
           throws InterruptedException, WFException, RemoteException;


	 /**
     * Creates an appplication task that matches the parameters
     * supplied and submits it to the application framework.
     */
    public void invoke(String type,
                       Map params,
                       boolean priority)
           throws InterruptedException, WFException, RemoteException;

    /**
     * Creates an appplication task that matches the parameters
     * supplied and submits it to the application framework,
     * using the specified timeout.
     */
    public void invoke(String type,
                       Map params,
                       long timeout)
           throws InterruptedException, WFException, RemoteException;

    /**
     * Creates an appplication task that matches the parameters
     * supplied and submits it to the application framework,
     * using the specified timeout.
     */
    public void invoke(String type,
                       Map params,
                       long timeout,
                       boolean priority)
           throws InterruptedException, WFException, RemoteException;

    /**
     * Invokes a default application that matches the parameters
     * supplied and submits it to the application framework.
     */
    public void invokeDefault(String type,
                              Map params)
           throws InterruptedException, WFException, RemoteException;

	/**
     * Invokes a default application that matches the parameters
     * supplied and submits it to the application framework.
     */
    public void invokeDefault(String wf,
                              Map params,
							  boolean priority)
           throws InterruptedException, WFException, RemoteException;
}
