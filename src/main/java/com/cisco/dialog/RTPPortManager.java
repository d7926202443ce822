package com.cisco.dialog;

/**
 * Hands out the local RTP ports. One manager is installed; it gets the {@link RTPPortBridge}.
 */
public abstract class RTPPortManager {
    private static RTPPortManager manager;

    protected RTPPortManager() {
    }

    /**
     * The first non-null manager wins and any later call throws, so only that manager gets a
     * bridge. A null m leaves it unset, and a later call still succeeds.
     */
    public static synchronized RTPPortBridge setManager(RTPPortManager m) throws SecurityException {
        if (manager != null) {
            throw new SecurityException("RTP port manager is already defined");
        }
        manager = m;
        return new RTPPortBridge();
    }

    public static synchronized RTPPortManager getManager() {
        return manager;
    }

    public abstract RTPPort getPort(boolean reception);

    public abstract void release(RTPPort port);

    public abstract int[] getRTPPayload();
}
