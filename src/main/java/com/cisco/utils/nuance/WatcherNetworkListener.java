package com.cisco.utils.nuance;

/**
 * WatcherNetworkListener
 * 
 * WatcherNetworkListener watches the status of WatcherNetwork objects.
 * 
 */
public interface WatcherNetworkListener
{
  //event handler
  void watcherStatusChanged(int status);
}
