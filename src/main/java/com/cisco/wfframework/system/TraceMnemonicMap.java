/*
 * Maps integer trace mnemonic codes to short strings. Only TIMEOUT, INVALID_STATE_EXCEPTION and
 * PROVIDER_OUT_OF_SERVICE_EXCEPTION have their own forms; every other code, UNK included, yields
 * "UNK".
 */
package com.cisco.wfframework.system;

/**
 * class: TraceMnemonicMap
 *
 * Maps trace mnemonic codes to their short string form.
 */
public final class TraceMnemonicMap {

    public static final int UNK=1;
	public static final int TIMEOUT=2;
	public static final int INVALID_STATE_EXCEPTION=3;
    public static final int PROVIDER_OUT_OF_SERVICE_EXCEPTION = 4;


	public static final String mnemonicToString(int mnemonic){
		
        switch(mnemonic){
		case TIMEOUT :					
			return "TMOT";
		case INVALID_STATE_EXCEPTION :
			return "INVSE";
        case PROVIDER_OUT_OF_SERVICE_EXCEPTION :
            return "PROOSE";
		default : 
			return "UNK";
		}
	
	}
}
