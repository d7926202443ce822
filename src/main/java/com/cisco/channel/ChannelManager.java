package com.cisco.channel;

import com.cisco.contact.Contact;

/**
 * Keeps the channels and groups of the subsystems. One manager is installed; it gets the
 * {@link ChannelBridge} and defines the stub of each new channel.
 */
public abstract class ChannelManager {
    /**
     * Set at most once; channels built before then get no stub.
     */
    private static ChannelManager manager;

    protected ChannelManager() {
    }

    /**
     * A second manager is refused. Setting null leaves none installed, so a later call may still
     * set one.
     */
    public static synchronized ChannelBridge setManager(ChannelManager m) throws SecurityException {
        if (manager != null) {
            throw new SecurityException("channel manager is already defined");
        }
        manager = m;
        // The only way outside this package to get a bridge.
        return new ChannelBridge();
    }

    public static synchronized ChannelManager getManager() {
        return manager;
    }

    public abstract ChannelStub defineStub(Channel channel);

    /** Gives the contact one idle channel of each group, waiting at most timeout ms. */
    public abstract void getIdleChannels(Contact contact, Group[] groups, long timeout) throws InterruptedException, ChannelExecutionException;
}
