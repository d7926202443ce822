/*
 * Integer constants shared by anything implementing this interface: two id range limits, both
 * 65535, and seven state codes numbered -1 through 5.
 */
package com.cisco.channel.impl;

public interface Constants {
   //id ranges
   static final int MAX_GROUPID_RANGE = 65535;
   static final int MAX_CHANNELID_RANGE = 65535;
   //states of system
   static final int NULL_STATE = -1;
   static final int DISPOSED_STATE = 0;
   static final int OUTOFSERVICE_STATE = 1;
   static final int IDLE_STATE = 2;
   static final int INUSE_STATE = 3;
   static final int INSERVICE_STATE= 4;
   static final int PARTIALSERVICE_STATE = 5;
}
