/*
 * Process-wide static configuration with no instances: polling interval, data host and port,
 * connection retry count, a debug flag, several on/off feature flags and whether logged-off
 * resources are shown. Setters store values without validation and nothing is synchronized, so
 * each getter returns whatever the last setter stored.
 */
package com.cisco.common.ui.reporting.datacollector;

public class Settings {
    /**
     * Milliseconds, since DataManager passes it to Thread.sleep; 3000 gives one cycle every three
     * seconds plus the time the cycle's work takes.
     */
    private static long pollingInterval = 3000;
    private static String host = null;
    /**
     * Holds -1, like host holds null, until setDataPort and setDataHost are called.
     */
    private static int port = -1;
    private static int serverConnectRetryCount = 1;

    private static boolean debugEnabled = false;

    /**
     * iaqInstalled and iaqEnabled are separate flags; both start true, as do obEnabled, dbEnabled
     * and ivrOBEnabled, while debugEnabled, chatEnabled and showLoggedOffResources start false.
     */
    private static boolean iaqInstalled = true;
    private static boolean iaqEnabled = true;

    private static boolean obEnabled = true;

    private static boolean dbEnabled = true;

    private static boolean ivrOBEnabled = true;

    private static boolean chatEnabled = false;

    private static boolean showLoggedOffResources = false;

    // =====================================
    //
    // Public static methods
    //
    // =====================================

    public static void setDebug(boolean flag) {
        Settings.debugEnabled = flag;
    }

    public static boolean getDebug() {
        return debugEnabled;
    }

    /**
     * Zero makes DataManager poll without pause, and a negative value makes Thread.sleep throw
     * IllegalArgumentException, which ends the polling loop.
     */
    public static void setPollingInterval(long interval) {
        Settings.pollingInterval = interval;
    }

    public static long getPollingInterval() {
        return Settings.pollingInterval;
    }

    public static void setRetryNum(int num) {
        Settings.serverConnectRetryCount = num;
    }

    public static int getRetryNum() {
        return Settings.serverConnectRetryCount;
    }

    public static void setDataHost(String host) {
        Settings.host = host;
    }

    public static String getDataHost() {
        return Settings.host;
    }

    public static void setDataPort(int port) {
        Settings.port = port;
    }

    public static int getDataPort() {
        return Settings.port;
    }

    public static void setShowLoggedOffResources(boolean vis) {
        Settings.showLoggedOffResources = vis;
    }

    public static boolean getShowLoggedOffResources() {
        return Settings.showLoggedOffResources;
    }

    public static void setIaqInstalled(boolean flag) {
        Settings.iaqInstalled = flag;
    }

    public static boolean getIaqInstalled() {
        return Settings.iaqInstalled;
    }

    public static void setOBEnabled(boolean flag) {
        Settings.obEnabled = flag;
    }

    public static boolean getOBEnabled() {
        return Settings.obEnabled;
    }

    public static void setDbEnabled(boolean flag) {
        Settings.dbEnabled = flag;
    }

    public static boolean getDbEnabled() {
        return Settings.dbEnabled;
    }

    public static void setIaqEnabled(boolean flag) {
        Settings.iaqEnabled = flag;
    }

    public static boolean getIaqEnabled() {
        return Settings.iaqEnabled;
    }

    public static void setIvrOBEnabled(boolean flag) {
        Settings.ivrOBEnabled = flag;
    }

    public static boolean getIvrOBEnabled() {
        return Settings.ivrOBEnabled;
    }

    public static void setChatEnabled(boolean flag) {
        Settings.chatEnabled = flag;
    }

    public static boolean getChatEnabled() {
        return Settings.chatEnabled;
    }

}
