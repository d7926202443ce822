package com.cisco.user;

import com.cisco.doc.Document;

import java.net.InetAddress;

/**
 * Implements a very simple user that stores only basic attributes.
 */
public class UserStubImpl implements UserStub {

    /**
     * All fields are final and set once in the full constructor, so a stub never changes after
     * construction.
     */
    private final String name;
    private final String lastName;
    private final String firstName;
    private final String extension;
    private final String email;
    private final String manager;
    private final InetAddress ip;
    private final Document spokenName;

    /**
     * Constructs a user having a name and an extension
     * the name and lastname is the same.
     */
    public UserStubImpl(String name, String extension) {
        // Name fills name, lastName and firstName; email, manager, ip and spokenName stay null.
        // For example ("alice", "1234") gives lastName "alice" and extension "1234".
        this(name, name, name, extension, null, null, null, null);
    }

    /**
     * Constructs a user having a name and a spokename; the
     * name is also used for lastname and firstname.
     */
    public UserStubImpl(String name, Document spokenName) {
        // Extension is left null here, so a user built this way is not reachable by extension
        // through a manager that indexes on it.
        this(name, name, name, null, null, null, null, spokenName);
    }

    /**
     * Constructs a user having a name and an extension
     * the name and lastname is the same.
     */
    public UserStubImpl(String name, String extension, String email, InetAddress ip, Document spokenName) {
        // Only manager is left null; name again stands in for lastName and firstName.
        this(name, name, name, extension, email, null, ip, spokenName);
    }

    /**
     * Constructs an user with all LDAP params.
     */
    public UserStubImpl(String name, String lastName, String firstName, String extension, String email, String manager, InetAddress ip, Document spokenName) {
        // No argument is checked, so any field may be null and getters return it unchanged.
        this.name = name;
        this.lastName = lastName;
        this.firstName = firstName;
        this.extension = extension;
        this.email = email;
        this.manager = manager;
        this.ip = ip;
        this.spokenName = spokenName;
    }
    
    /**
     * Returns the UserName.
     *
     * @return the UserName
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the UserLastName.
     *
     * @return the UserLastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the UserFirstName.
     *
     * @return the UserFirstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Returns the UserExtension.
     * This is not a phone number but an extension in a multi phone
     * system.
     *
     * @return the UserExtension
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Returns the UserEmail.
     *
     * @return the UserEmail
     */
    public String getEmail() {
        return email;
    }

    /**
     * Returns the UserManager.
     *
     * @return the UserManager
     */
    public String getManager() {
        return manager;
    }

    /**
     * Returns the UserIP.
     * This is only possible if the user has a single static ip address.
     *
     * @return the UserIP
     */
    public InetAddress getInetAddress() {
        // Null when the user has no single static address.
        return ip;
    }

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
    public Document getSpokenName() {
        return spokenName;
    }

}
