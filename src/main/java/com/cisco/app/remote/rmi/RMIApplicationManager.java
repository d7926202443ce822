package com.cisco.app.remote.rmi;

import com.cisco.app.remote.RemoteApplicationManager;

import java.rmi.Remote;

/**
 * The application manager as an RMI object.
 */
public interface RMIApplicationManager extends Remote, RemoteApplicationManager {
}
