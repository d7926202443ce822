package com.cisco.utils.nuance.asr;

/**
 * Native drive mapping calls; loading the class loads the NetUse library and fails with
 * UnsatisfiedLinkError if it is absent.
 */
public class NetUseJNI {
	private static final String dllName = "NetUse";
	
	/**
	 * Constant for NetUseXXX() success
	 */
    final public static int ERROR_SUCCESS = 0;

	/**
	 * Constants for specific errors from the NetUseXXX() methods. 
	 */
	final public static int ERROR_REQ_NOT_ACCEP = 71;
	/**
	 * Callers compare native return codes against these values; 0 means success.
	 */
	final public static int ERROR_INVALID_ACCESS = 12;

    //load the dll
    static{
        System.loadLibrary(dllName);
    }

	
    /**
     * Disconnect the indiciated drive from the remotename in this manner:
	 * returns 0 (ERROR_SUCCESS) if successfully disconnected
	 * returns 87 (ERROR_BAD_PARAM) if the call failed, that mean the drive
	 * was already disconnected.
     */
    public native int UseConnection(String localName, String remotePath, String action);

	/**
	 * check if the remote name is currently connected to some drive
	 * returns true od status of ERROR_SUCCESS or 71 (ERROR_REQ_NOT_ACCEP)
	 * returns false on any error
	 */
    public native boolean CheckConnection(String remotePath);

	/**
	 * Connects the drive represented by the localname to the remotename
	 * If remotename is already connected to other drives, a 71 
	 * (ERROR_REQ_NOT_ACCEPTED) 
	 * error is returned even if you are connecting a different drive to it 
	 * (it only checks that if you want to 'connect', is another drive already connected).
	 * it returns 0 (success) if you are trying to reconnect a 
	 * localname to the same remotename. If it is connected to some other 
	 * remotename then returns error: ERROR_ALREADY_ASSIGNED
	 *
	 */
    public native int AddConnection(String localName, String remotePath, String action);

}
