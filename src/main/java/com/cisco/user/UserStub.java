package com.cisco.user;

import com.cisco.doc.Document;

import java.net.InetAddress;

/**
 * Interface for the User objects that are provided by various
 * point of attachment. This interface defines the attributes
 * available for each user and may be implemented using LDAP,
 * CAR, local to the EM or anything else of coures.
 * Since most of the attribues return only one values, it is
 * not possible to add new attributes to the user profile.
 */
public interface UserStub {
    /**
     * Returns the UserName.
     *
     * @return the UserName
     */
    String getName();

    /**
     * Returns the UserLastName.
     *
     * @return the UserLastName
     */
    String getLastName();

    /**
     * Returns the UserFirstName.
     *
     * @return the UserFirstName
     */
    String getFirstName();

    /**
     * Returns the UserExtension.
     * This is not a phone number but an extension in a multi phone
     * system.
     *
     * @return the UserExtension
     */
    String getExtension();

    /**
     * Returns the UserEmail.
     *
     * @return the UserEmail
     */
    String getEmail();

    /**
     * Returns the UserManager.
     *
     * @return the UserManager
     */
    String getManager();

    /**
     * Returns the UserIP.
     * This is only possible if the user has a single static ip address.
     *
     * @return the UserIP
     */
    InetAddress getInetAddress(); // UserIP

    /**
     * Returns the UserSpokenName.
     * This prompt can be used for ASP or other service that wants
     * to identify the user by it's name and not any other namer
     * method. Unlike voicemail where each user is known by some
     * SpokenName in the mailbox that is local to the service
     * implementation.
     *
     * @return the UserSpokenName
     */
    Document getSpokenName(); // UserSpokenName
}
