/*
 * Pushes refresh requests to remote subsystems whose RMI references come from an LDAPConfig. The
 * no-argument fireNotification asks the JTAPI subsystem to refresh and, when the ICM options
 * report ICM installed, asks the GED125 subsystem to reload scripts. The String overload asks
 * JTAPI to refresh the properties for one extension. Both retry on RemoteException, and main
 * exercises both against a default LDAPConfig.
 */
package com.cisco.wf.admin.aa;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;

import java.rmi.RemoteException;

public class AAUpdateNotifier {
    /* Source of the remote subsystem references */
    private LDAPConfig LDC = null;
    
    public AAUpdateNotifier() throws Exception {
        this(new LDAPConfig());
    }
    
    public AAUpdateNotifier(LDAPConfig lc) throws Exception {
        LDC = lc;
    }
    
    public static void main(String argv[]) throws Exception {
        AAUpdateNotifier AAUN;
        // Sample extension used for the per-extension call.
        String extn = "30000";
        
        System.out.println("Looking up server");
        try {
            AAUN = new AAUpdateNotifier();
            System.out.println("notifyee found");
        } catch (Exception e) {
            System.out.println("Error looking up object.");
            e.printStackTrace();
            throw e;
        }
        
        System.out.println("Firing off a notification now");
        AAUN.fireNotification();
        System.out.println("Fired notification");
        
        System.out.println("Firing off a notification now to " + extn);
        AAUN.fireNotification(extn);
        System.out.println("Fired notification to "+ extn);
    }
           
    
    private boolean isGED125Instantiated() {
        return LDC.createICMOptions().isICMInstalled();
    }

  /**
   * Attempt limit shared by both fireNotification methods.
   */
  private static final int MAX_RETRIES = 5;
  public void fireNotification() throws java.rmi.RemoteException, java.lang.NullPointerException {
    int i = 0;
    // Each pass repeats the whole sequence, so a JTAPI refresh that succeeded before a GED125
    // failure is sent again. Retry trace: failures with i at 0 to 3 bump i and loop, and the fifth
    // failure, with i at 4, is logged and rethrown.
    while (true) {
      try {
        RemoteSubsystemJTAPI notifyee = LDC.getRemoteSubsystemJTAPI();
        if (notifyee != null) {
          notifyee.refresh();
        }

        // Without ICM installed there is no GED125 step, so the JTAPI refresh alone completes the
        // notification.
        if (!isGED125Instantiated())
          return;

        RemoteSubsystemGED125 rGED125 = LDC.getRemoteSubsystemGED125();
        if (rGED125 == null) {
          return;
        }

        rGED125.refreshScripts();
        return;
      } catch (RemoteException e) {
        if (i == MAX_RETRIES - 1) {
          System.err.println("Error: "+e.getMessage());
          e.printStackTrace();
          throw e;
        } else if (++i >= MAX_RETRIES) {
          return;
        }
      }
    }
  }

    /**
     * The JTAPI reference is looked up once and reused on every retry; both branches after
     * refreshAAProperties return, so its boolean does not change the outcome.
     */
    public void fireNotification(String extn) throws java.rmi.RemoteException {
        RemoteSubsystemJTAPI notifyee = LDC.getRemoteSubsystemJTAPI();
        int i = 0;
        while (true) {
            try {
                if (!notifyee.refreshAAProperties(extn))
                    return;
                return;
            } catch (RemoteException e) {
                if (i == MAX_RETRIES - 1) {
                    System.err.println("Error: "+e.getMessage());
                    e.printStackTrace();
                    throw e;
                } else if (++i >= MAX_RETRIES)
                    return;
            }
        }
    }
}
