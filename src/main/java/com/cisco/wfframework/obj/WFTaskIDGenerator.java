package com.cisco.wfframework.obj;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.util.Properties;

/*
 * Generator for taskID for externally started workflows. For the purpose of
 * persistence, the taskID must be guaranteed to be unique between engine restarts.
 * This generator uses a properties file to store the 
 * number of runs. Whenever the taskID sequence number wraps around (every 10^9 calls),
 * this property is incremented. The returned taskID value is (property_value * 10^9) + sequence_number.
 * This means that the max ever value between property_value * 10^9 and (property_value + 1) * 10^9 can 
 * ever be returned and this value is sequentially incremented during the engine runlife. Whenever the 
 * engine is restart, property_value is incremented, so the first value returned will not be between
 * any of the sequential numbers ever returned in the past.
 */

public final class WFTaskIDGenerator {

	// Singleton access
	private static WFTaskIDGenerator instance = new WFTaskIDGenerator();
    
    // Configuration file for various engine parameters
	private static final String      ENGINE_CONFIG_FILE         = "wfengine.properties";
	// Parameter stored in the engine configuration file, containing the taskID block counter
	private static final String      APPLICATION_TASKID_BLOCK   = "com.cisco.wfframework.engine.APPLICATION_TASKID_BLOCK";

	// Current taskID block (set at engine startup)
	private long        nTaskIDBlock = getTaskIDBlock();
	// Current sequence number, returned by next
	private long        nTaskIDextension = 0;
	
	public static WFTaskIDGenerator instance()
	{
		return instance;
	}
	
	/**
	 * Finds and increments current block value
	 */
	private int getTaskIDBlock()
	{
		int value = 0;
		try {
			Properties props = Config.getProperties(ENGINE_CONFIG_FILE);
			String str = props.getProperty(APPLICATION_TASKID_BLOCK);
			if (str != null) {
				try {
					// An unparsable value is treated as 0, so the first block handed out is 1.
					value = Integer.valueOf(str).intValue();
				} catch (NumberFormatException e) {}
			}

		    // Incrementing on every startup keeps each run's IDs in a block no earlier run used;
		    // if the file is missing, block 1 is used and nothing is stored.
		    value++;
			props.put(APPLICATION_TASKID_BLOCK, Integer.toString(value));
		} catch (ConfigNotFoundException ex) {
            System.out.println("File wfengine.properties not found");
		}
		
		return value;
	}

	/**
	 * Updates the block counter value
	 */
	private void setTaskIDBlock(int value)
	{
		try {
			Properties props = Config.getProperties(ENGINE_CONFIG_FILE);
			props.put(APPLICATION_TASKID_BLOCK, Integer.toString(value));
		} catch (ConfigNotFoundException ex) {
            System.out.println("File wfengine.properties not found");
		}
	}
	
	/**
	 * Returns the next taskID
	 */
	public synchronized long next()
	{

		// A block holds 999999999 IDs, so the extension runs 1..999999999 and never reaches 10^9;
		// the returned value stays inside its block's range.
		if(nTaskIDextension == 999999999) {
			nTaskIDextension = 0;

			// Update to the new block value. Need max upper limit
			if((int)nTaskIDBlock < Integer.MAX_VALUE) {
				nTaskIDBlock += 1;
			} else {
				nTaskIDBlock = 1;
			}
			
			// Persisting the new block here means a restart after the wrap starts above the block
			// just used.
			setTaskIDBlock((int)nTaskIDBlock);
		}
        
		nTaskIDextension += 1;
		
		// With block 3 and extension 5 this returns 3000000005; multiplying by a long literal
		// avoids int overflow.
		return (nTaskIDBlock * 1000000000L + nTaskIDextension);
    }

}
