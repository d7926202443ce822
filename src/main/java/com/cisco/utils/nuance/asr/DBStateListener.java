/*
 * Callback for database state changes, called with one of two codes: 1 for out of service, 3 for
 * in service.
 */
package com.cisco.utils.nuance.asr;

public interface DBStateListener {
	
		public static final int DB_OUT_OF_SERVICE = 1;
		public static final int DB_IN_SERVICE = 3;
		
		public void dbStatusChanged(int dbState);
}
