package com.cisco.dialog;

/**
 * A local RTP port number handed out by the {@link RTPPortManager}.
 */
public final class RTPPort {
    private final int port;

    /**
     * Package-private, so ports are made only in this package, by RTPPortBridge for the manager.
     */
    RTPPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /** Returns a free port; reception tells whether it receives or sends. */
    public static RTPPort getPort(boolean reception) {
        return manager().getPort(reception);
    }

    /** Gives the port back for reuse. */
    public void release() {
        // Goes to the manager installed at the time of the call.
        manager().release(this);
    }

    /** Returns the payloads the system supports. */
    public static int[] getRTPPayload() {
        RTPPortManager m = RTPPortManager.getManager();
        // Unlike getPort and release, gives an empty array instead of failing when no manager is
        // installed.
        return (m == null) ? new int[0] : m.getRTPPayload();
    }

    private static RTPPortManager manager() {
        RTPPortManager m = RTPPortManager.getManager();
        if (m == null) {
            // getPort and release throw IllegalStateException until setManager is called.
            throw new IllegalStateException("RTP port manager is not initialized");
        }
        return m;
    }

    public String toString() {
        return "RTPPort[" + port + "]";
    }
}
