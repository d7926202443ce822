package com.cisco.wf.subsystems.rmcm;

import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListAble;
import com.cisco.util.meshlist.MeshListElement;

/**
 * The class that models Contact information.
 * Child classes should define the contact as needed
 * 
 * 
 */
 public abstract class Contact extends MeshListAble {
    /**
     * Contact Constructor
	 * Left as a package local constructor so that outside classes cannot
	 * create contacts directly */
    Contact() {
        // First initialize the mesh list element to be ours
        setMeshListElement(new MeshListElement(this));
    }
    
    /**
     * A method to return a dummy contact. This is used instead of returning a 
     * null value.
     * 
     * @return dummyContact - Contact.
     */
    public static Contact createDummyContact() {
        // The dummy contact returns -1 for all numeric ids and null for objects, so callers must
        // check for -1 or null rather than for a null contact.
        Contact dummyContact = new Contact () {
            public int getId() {
                // -1 is the marker that this contact is the dummy rather than a real one.
                return -1;
            }
            
            public int getContactId() {
                return -1;
            }
            
            public int getICDContactID()
            {
                return -1;
            }

            public String getICDContactIDStr()
            {
                // Callers that use this string must handle null, since the dummy never has one.
                return null;
            }
            
            public com.cisco.contact.Contact getAppContact() {
                return null;
            }
            
            // The setters do nothing, so values set on the dummy are lost and its getters still
            // return null.
            public void setAppContact(com.cisco.contact.Contact appContact) {
            }
            
            public long getSessionId() {
                return -1;
            }
            
            public int getSeqNum() {
                return -1;
            }
            
			public ICDContactAdapter getICDContactAdapter()
            {
                return null;
            }

			public void setICDContactAdapter(ICDContactAdapter icdContactAdapter)
            {
            }
        };
        
        return dummyContact;
    }
    /**
     * Method getId Mandatory Method to return an ID Mandatory
     * 
     * @return - int
     */
    public abstract int getId();

    /**
     * Method getContactId Mandatory Method to return the contact id
     * 
     * @return - int
     */
    public abstract int getContactId();

    /**
     * Method getICDContactID Mandatory Method to return an ICD contact id
     * 
     * @return ICD Contact ID - int
     */
    public abstract int getICDContactID();

    /**
     * Method getICDContactIDStr 
     * 
     * @return ICD Contact ID String
     */
    public abstract String getICDContactIDStr();
    
    /**
     * Method getAppContact Mandatory Method to return the native app contact
     * 
     * @return - com.cisco.contact.Contact
     */
    public abstract com.cisco.contact.Contact getAppContact();

    /**
     * Method setAppContact Mandatory Method to register the native app contact
     * 
     * @param - com.cisco.contact.Contact
     */
    public abstract void setAppContact(com.cisco.contact.Contact appContact);

    /**
     * Method getSessionId Mandatory Method to return the session id
     * 
     * @return - long
     */
    public abstract long getSessionId();

    /**
     * Method getSeqNum Method to get SeqNum
     * 
     * @return seqNum
     */
    public abstract int getSeqNum();

    /**
     * Method getICDContactAdapter Method to get ICD Contact Adapter
     * 
     * @return ICDContactAdapter
     */
    public abstract ICDContactAdapter getICDContactAdapter();

    /**
     * Method setICDContactAdapter Method to set ICD Contact Adapter
     * 
     * @param ICDContactAdapter
     * 
     */
    public abstract void setICDContactAdapter(ICDContactAdapter icdContactAdapter);

    /** 
     * Method removeFromCQ Method to remove contact from target contact queue
     * 
     * @param - MeshList
     */
    void removeFromCQ(MeshList targetQueue) {
        // Removes only this contact's element from the given queue; it leaves the contact in any
        // other lists.
        targetQueue.removeFromList(getMeshListElement());
    }

    /**
     * Method removeFromAllCQs() Method to remove contact from all queues contact is presently in (not just 
     * the queue known)
     */    
    void removeFromAllCQs() {
        // Takes the element out of every mesh list holding it, including queues the caller does
        // not know about.
        getMeshListElement().removeFromAllLists();
    }
}
