/*
 * Shared constants: the status codes that WatcherNetwork.getStatus combines across servers, plus
 * retry intervals and per-process poll counts, such as the generic start and stop counts that
 * ResMgrProcess passes to NuanceProcess.
 */
package com.cisco.utils.nuance;

/**
 * WatcherNetwork and ResMgrProcess implement this interface so they can use these constants
 * without qualifying them.
 */
public interface WatcherNetworkConstants

{
  //====================================
  //Constants for WatcherNetwork process status types 
  //====================================

  int WN_UNKNOWN                  = 0x00,
  WN_OUT_OF_SERVICE               = 0x01,
  WN_PARTIAL_SERVICE              = 0x02,
  WN_IN_SERVICE                   = 0x03
  ;

  //====================================
  //Wait times for WatcherNetworks
  //====================================

  /**
    * retry interval in ms
    */
  int WN_RETRY_INTERVAL = 1000,
  PROCESS_RETRY_INTERVAL = 1000,
  NUM_POLLS_FOR_GENERIC_PROCESS_START = 20,
  NUM_POLLS_FOR_REC_SVR_START = 120,
  NUM_POLLS_FOR_CMP_SVR_START = 20,
  NUM_POLLS_FOR_VOCALIZER_START = 20,
  NUM_POLLS_FOR_GENERIC_PROCESS_STOP = 20,
  NUM_POLLS_FOR_REC_SVR_STOP = 120,
  NUM_POLLS_FOR_CMP_SVR_STOP = 20,
  NUM_POLLS_FOR_VOCALIZER_STOP = 20
  ;
}
