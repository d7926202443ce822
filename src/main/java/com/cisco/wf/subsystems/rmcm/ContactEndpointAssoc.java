package com.cisco.wf.subsystems.rmcm;

/**
 * The class that models Contact-Endpoint Association.
 * 
 * 
 */
 public class ContactEndpointAssoc {
	 
	 /**
	  * The private constructor blocks instances; use the static methods.
	  */
	 private ContactEndpointAssoc() {
	 };
	/**
	 * Method add Method to associate 
	 * contact to endpoint.  If contact already is associated to 
	 * some endpoint, that relation will be replaced.  
     */
    public static void add(String contactId, Object endpoint) {
    
    	// The old port mapping is read first so its contact link can be dropped before the new one
    	// replaces it.
    	String oldport = (String)ContactMgr.instance().getResourceFromContact(contactId);
    	
    	if(oldport != null) {
    			RsrcMgr.instance().removeContactFromCTIPort(oldport);
    	}
    	
    	ContactMgr.instance().addResourceToContact(contactId, endpoint);
    	// The endpoint must be a String port name, or this cast throws ClassCastException.
    	RsrcMgr.instance().addContactToCTIPort( (String)endpoint, contactId);
    }
    
    public static void remove(String contactId) {
    	
    	// If no port is mapped, ctiPort is null and is still passed to removeContactFromCTIPort.
    	String ctiPort = (String)ContactMgr.instance().getResourceFromContact(contactId);
    	ContactMgr.instance().removeContactResourceTuple(contactId);
    	RsrcMgr.instance().removeContactFromCTIPort(ctiPort);
    }
}
