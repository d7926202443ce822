package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.event.EventListener;
import com.cisco.session.Session;

/**
 * The manager's side of a contact: its id, state, channels, task and session.
 */
public interface ContactStub {
    int getId();

    Class getContactClass();

    String getType();

    Object getImplId();

    void setImplId(Object implId) throws IllegalArgumentException;

    long getTime();

    Contact.State getState();

    void setState(Contact.State state);

    boolean isInbound();

    Application getApplication();

    ApplicationTask getTask();

    void setTask(ApplicationTask task);

    ContactContext getContext();

    /**
     * Throws ContactInactiveException once the contact is no longer active.
     */
    void aborting(Throwable reason) throws ContactInactiveException;

    boolean isAborting();

    void addChannel(Channel channel, EventListener listener) throws ChannelExecutionException;

    /**
     * Fails on a channel kind the contact already holds, or when licensing refuses the channels.
     */
    void addChannels(Channel[] channels, long timeout) throws DuplicateChannelException, ChannelLicenseViolationException;

    void removeChannel(Channel channel);

    /**
     * Throws ContactInactiveException once the contact is no longer active.
     */
    Channel getChannel(Class clazz) throws ContactInactiveException;

    Channel getChannel(String type) throws ContactInactiveException;

    void postEvent(ContactEvent event);

    /**
     * Throws IllegalContactStateException when the contact cannot take the session in its current
     * state.
     */
    void setSession(Session session, int seqNum, boolean frozen) throws IllegalContactStateException;

    Session getSession();

    int getSeqNum();

    boolean isFrozen();
}
