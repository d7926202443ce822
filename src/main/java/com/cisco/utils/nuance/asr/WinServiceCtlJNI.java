/*
 * Declares native calls that start, stop and query the status of a named service on a given
 * machine; getStatusJNI returns the status as an int.
 */
package com.cisco.utils.nuance.asr;

public class WinServiceCtlJNI
{
    protected native void startServiceJNI(String machine, String serviceName) throws Exception;

    protected native void stopServiceJNI(String machine, String serviceName) throws Exception;

    protected native int getStatusJNI(String machine, String serviceName) throws Exception;

    private final static String dllName = "NuanceServiceCtlDll";
}
