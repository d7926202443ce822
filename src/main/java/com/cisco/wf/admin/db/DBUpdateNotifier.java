package com.cisco.wf.admin.db;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;

import java.rmi.RemoteException;

public class DBUpdateNotifier
{
	private LDAPConfig LDC;
	private static final int MAX_RETRIES = 5;
	
    public DBUpdateNotifier() throws Exception
    {
        this(new LDAPConfig());
    }

	public DBUpdateNotifier(LDAPConfig ldapCfg) throws Exception
	{
        LDC = ldapCfg;
	}
    
    public static void main(String[] args) throws Exception
    {
        System.out.println("Looking up server");
        DBUpdateNotifier DBUN = new DBUpdateNotifier();
        System.out.println("notifyee found");
        System.out.println("Firing off a notification now");
        DBUN.fireNotification();
        System.out.println("Fired notification");
    }
    
    public void fireNotification() throws RemoteException, NullPointerException
    {
        // Any non-remote exception from refresh, or a null notifyee, escapes on the first attempt
        // without retries.
        RemoteSubsystemEDBS notifyee = LDC.getRemoteSubsystemEDBS();
        //Try a few times - we need to force this through
        int i=0;
        while (true) {
        	try {
        		notifyee.refresh();
        		return;
        	} catch (RemoteException e) {
        		// Counts start at 0, so this branch is reached on the fifth failed refresh, and
        		// the last RemoteException is rethrown to the caller.
        		if(i == (MAX_RETRIES-1))
        		{
        			System.err.println("Error: " + e.getMessage());
        			e.printStackTrace();
        			// on last try, and ALSO failed: rethrow
        			throw e;
        		} // end on last try, and failed
        		i++;
        		// Never true here, because the rethrow above fires when i reaches MAX_RETRIES - 1.
        		if (i >= MAX_RETRIES) {
        			return;
        		}
            }
        } // end while true        	
    } // end method fireNotification    
}
