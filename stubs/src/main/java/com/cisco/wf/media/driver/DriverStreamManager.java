package com.cisco.wf.media.driver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native media driver (a JNI library that moves RTP audio for the media
 * subsystem). Here the driver is plain Java on loopback UDP: applications get ids, and each
 * conference (application id, conference id) has a network side (TXDriverStreamManager sends RTP
 * packets to a destination, RXDriverStreamManager receives them on a local port) joined to a user
 * side (TXUserStreamManager plays WAV files into it, RXUserStreamManager hands received audio to a
 * JNIRecordCallBack).
 */
public class DriverStreamManager {
    private static int lastApplicationId = 0;
    private static final Map streams = new HashMap();
    static boolean jniTrace = false;
    static boolean eventLogTrace = false;

    protected final int appId;
    protected final int confId;
    protected final int partyId;
    protected volatile boolean muted = false;
    protected volatile boolean ended = false;

    protected DriverStreamManager(int appId, int confId, int partyId, String side) {
        this.appId = appId;
        this.confId = confId;
        this.partyId = partyId;
        synchronized (streams) {
            streams.put(key(appId, confId, side), this);
        }
    }

    /** The stream of the given side ("tx", "txuser", "rx", "rxuser") of a conference, or null. */
    static DriverStreamManager lookup(int appId, int confId, String side) {
        synchronized (streams) {
            return (DriverStreamManager) streams.get(key(appId, confId, side));
        }
    }

    public int getConfId() {
        return confId;
    }

    /** The handle of the native stream object (here a number unique to this stream). */
    public long getStreamObj() {
        return System.identityHashCode(this);
    }

    private static String key(int appId, int confId, String side) {
        return appId + "/" + confId + "/" + side;
    }

    public static void setJNITrace(boolean on) {
        jniTrace = on;
    }

    public static void setDriverEventLogTrace(boolean on) {
        eventLogTrace = on;
    }

    /** Registers an application with the driver (maxPorts 0: no limit). */
    public static synchronized int getApplicationId(int maxPorts) throws DriverException {
        return ++lastApplicationId;
    }

    /** The number of open streams of the application. */
    public static int getPegCount(int appId) throws DriverException {
        int n = 0;
        synchronized (streams) {
            for (Object s : streams.values()) {
                if (((DriverStreamManager) s).appId == appId) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Ends every stream of the application. */
    public static void cleanUp(int appId) throws DriverException {
        Object[] all;
        synchronized (streams) {
            all = streams.values().toArray();
        }
        for (int i = 0; i < all.length; i++) {
            if (((DriverStreamManager) all[i]).appId == appId) {
                ((DriverStreamManager) all[i]).endStreaming();
            }
        }
    }

    public void mute(boolean on) throws DriverException {
        muted = on;
    }

    /** Ends the stream and frees what it holds. */
    public void endStreaming() throws DriverException {
        synchronized (streams) {
            streams.values().remove(this);
        }
        synchronized (this) {
            ended = true;
            notifyAll();
        }
        close();
    }

    protected void close() {
    }
}
