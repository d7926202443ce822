package com.cisco.common.ui.afw;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import java.util.Hashtable;
import java.util.Map;

/*******************************************************************
 * The Context Store simplifies storing objects by key and         *
 * retrieving them later in the program execution.                 *
 *******************************************************************/

public class ContextStore {

	public static final String copyRightMessage =
		"Copyright \u00a9 1999-2008 Example Vendor, Inc."
			+ " All Rights Reserved.";

	/**
	 * Backed by a Hashtable, so a null key or value throws NullPointerException and a stored value
	 * is never null.
	 */
	private Map contextStoreHT = null;

    /* Constructor, Modifiers:	public void setContext
     *SubClasses: None
     *PreCondition: None
     *PostCondition: The data member Hashtable is init to a new Hashtable
     * Description: This method is the constructor for the ContextStore class. It creates an empty Hashtable
     * 				to store any objects.
     */
	public ContextStore() {
		contextStoreHT = new Hashtable();
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: The key/value will be added to the Hashtable.
     * Description: This method will add a key, object value to the hashtable.
     */
	public void setContext(String key, Object object) {
		// An existing key is overwritten. The warning prints only when the info flag is set.
		if(contextStoreHT.containsKey(key) && MultipleServerDataHandler.info) {
			System.out.println("WARNING: Replacing context '"+key+"'.");
		}
		contextStoreHT.put(key, object);
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: None
     * Description: Does the hashtable contain the key
     */
	public boolean hasContext(String key) {
		return(contextStoreHT.containsKey(key));
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: None
     * Description: Get the value of the key (if it exists)
     */
	public Object getContext(String key) {
		// Since values are never null, a null result always means the key is absent.
		if(contextStoreHT.containsKey(key)) {
			return contextStoreHT.get(key);
		} else {
			return null;
		}
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: The value for that key will be removed from the Hashtable.
     * Description: Remove an object value for a specified key
     */
	public Object removeContext(String key) {
		// Returns the removed value, or null when the key was absent.
		if(contextStoreHT.containsKey(key)) {
			return contextStoreHT.remove(key);
		} else {
			return null;
		}
	}
}
