/*
 * Static helpers for the watcher network classes: a sleep that swallows any exception, and a
 * class's name with its package prefix removed.
 */
package com.cisco.utils.nuance;

public class WatcherNetworkUtils implements WatcherNetworkConstants {
    
    protected static void sleep(int ms) {
        try { Thread.sleep(ms); } catch (Exception e) {}
    }
    
    public static String getServerType(Class serverClass) {
        String serverType = serverClass.getName();
        try {
            // Example: "a.b.Foo" gives "Foo"; a name with no dot gives lastIndexOf of -1, so
            // substring(0) returns the whole name.
            serverType = serverType.substring(serverType.lastIndexOf('.') + 1);
        } catch (IndexOutOfBoundsException f) {
        }

        return serverType;
    }
}
