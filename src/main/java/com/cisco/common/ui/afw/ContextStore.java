/*
 * Keeps named objects in a Hashtable, one value per key, so parts of the client can share them;
 * Application keeps a single static store that any code can reach through getContextStore.
 */
package com.cisco.common.ui.afw;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import java.util.Hashtable;
import java.util.Map;

public class ContextStore {

    private Map contextStoreHT = null;
	
	public ContextStore(){
		contextStoreHT = new Hashtable();
	}
	
	/**
	 * Hashtable rejects a null key or value with NullPointerException; an existing key is
	 * replaced, with a warning printed only when the info flag is set.
	 */
	public void setContext(String key, Object object){
		
		if(contextStoreHT.containsKey(key) && MultipleServerDataHandler.info)
		{
			System.out.println("WARNING: Replacing context '" + key + "'.");
		}
		
		contextStoreHT.put(key, object);
	}

	public boolean hasContext(String key)
	{
		return contextStoreHT.containsKey(key);
	}
	
	
	public Object getContext(String key){
		if(contextStoreHT.containsKey(key)){
			return contextStoreHT.get(key);
		}
		else{
			return null;
		}
	}
	
	
	public Object removeContext(String key){
		if(contextStoreHT.containsKey(key)){
			return contextStoreHT.remove(key);
		}
		else{
			return null;
		}
	}	
	
}
