package com.cisco.wfapi;

/**
 * Thrown by a keep-alive check when the threads of the engine or of a subsystem no longer run.
 */
public class WFKeepAliveException extends WFException
{
}
