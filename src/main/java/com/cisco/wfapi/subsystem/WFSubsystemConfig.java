package com.cisco.wfapi.subsystem;

/**
 * Configuration the engine hands to every subsystem it initializes.
 */
public interface WFSubsystemConfig
{
}
