package com.cisco.user;

import com.cisco.doc.Document;
import com.cisco.resource.Resource;
import com.cisco.resource.ResourceLoader;
import com.cisco.resource.ResourceLoadingException;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.net.InetAddress;
import java.util.Iterator;

/**
 * This is the representation of the TCS User object. It contains
 * the attributes that define the user. Note that this is account
 * based attributes, there may be service specific attributes like
 * spokename used in voicemail.
 */
public final class User extends Resource {
    /**
     * Passes only User instances through; any other resource is replaced by INVALID_OBJECT so the
     * iterator can skip it.
     */
    public final static Filter FILTER = new Filter() {
        public Object filter(Object obj) {
            return (obj instanceof User) ? obj : Filter.INVALID_OBJECT;
        }
    };

    // the user manager
    private static UserManager manager = null;

    // the sub-type properties
    UserStub stub = null;

    // the implementation class loading helper
    static Class userClass;

    /**
     * Called by the user loader to initialize the user manager/loader.
     * The manager is able to load user based on userId.
     */
    final static void setManager(UserManager manager) throws SecurityException {
        // A second call always fails here, before any loader is registered, so the first manager
        // stays in place for the life of the class.
        if (User.manager != null) {
            throw new SecurityException("user manager is already defined");
        }

        // attach the user manager as the loader for user
        Resource.addLoader((userClass == null) ? (userClass = classForName("com.cisco.user.User")) : userClass, new ResourceLoader() {
            // The loader reads User.manager at load time rather than capturing the argument, so it
            // depends on the assignment below having run before any lookup.
            public Resource load(String id) throws ResourceLoadingException {
                return User.manager.loadUser(id);
            }
        });

        // set the user manager for further lookups
        User.manager = manager;
    }

    /**
     * Internal helper that returns the user manager.
     */
    private final static UserManager getUserManager() {
        // Lookups by extension or device need a manager; calling them before setManager fails fast
        // instead of with a NullPointerException.
        if (manager == null) {
            throw new IllegalStateException("user manager is not initialized");
        }
        return manager;
    }

    /**
     * Returns all the users registered in the system.
     */
    public final static Iterator getUsers() {
        // Resources of every type are walked and filtered, so the cost grows with all registered
        // resources, not just users.
        return new FilterIterator(Resource.getResources(), FILTER);
    }
    
    /**
     * Returns a user from it's userID or null if the user cannot be
     * found. This method uses the <code>UserManager</code> in order
     * to load the user data.
     */
    public final static User getUser(String id) {
        // The cast holds only if the loader registered for this class returns Users; a missing
        // user comes back as null rather than throwing.
        return (User)Resource.getResource((userClass == null) ? (userClass = classForName("com.cisco.user.User")) : userClass, id);
    }

    /**
     * Returns an iterator which contains all users having a certain
     * extension. The semantics is that it is possible to have more than
     * one user with a given extension (eg: multiple overlay offices).
     * However the userId is always unique.
     */
    public final static Iterator getUsersByExtension(String ext) {
        // Several users may share one extension, so callers must expect more than one element.
        return getUserManager().getUsersByExtension(ext);
    }

    /**
     * Returns an iterator which contains all users having a certain
     * device. A device is unique.
     */
    public final static Iterator getUsersByDevice(String device) {
        return getUserManager().getUsersByDevice(device);
    }
    
    /**
     * Constructs a <code>User</code> given a userId.
     */
    public User(String id, String type, UserStub stub) {
        super(id, type);
        // Every attribute getter delegates to stub, so a null stub makes each of them throw a
        // NullPointerException.
        this.stub = stub;
    }

    /**
     * Returns the UserName.
     */
    public final String getName() {
        return stub.getName();
    }

    /**
     * Returns the UserLastName.
     */
    public final String getLastName() {
        return stub.getLastName();
    }

    /**
     * Returns the UserFirstName.
     */
    public final String getFirstName() {
        return stub.getFirstName();
    }

    /**
     * Returns the UserExtension.
     */
    public final String getExtension() {
        return stub.getExtension();
    }

    /**
     * Returns the UserEmail.
     */
    public final String getEmail() {
        return stub.getEmail();
    }

    /**
     * Returns the UserManager.
     */
    public final String getManager() {
        return stub.getManager();
    }

    /**
     * Returns the UserIP.
     * This is only possible if the user has a single static ip address.
     */
    public final InetAddress getInetAddress() {
        return stub.getInetAddress();
    }

    /**
     * Returns the UserSpokenName.
     */
    public final Document getSpokenName() {
        return stub.getSpokenName();
    }

    /**
     * Compares 2 users based on their user id.
     */
    public boolean equals(Object object) {
        if (object instanceof User) {
            User u = (User)object;
            // Only the id is compared, so two users with different stubs but the same id are
            // equal; hashCode below keeps the same rule.
            return getId().equals(u.getId());
        }
        return false;
    }

    /**
     * Returns the users hash code.
     */
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Returns the string version of the user.
     */
    public String toString() {
        return "User["+paramString()+"]";
    }

    /**
     * Returns the parameters of the user.
     */
    public String paramString() {
        return super.paramString();
    }

    // helper to get the class or throws an NoClassDefFoundError() in case it's not
    // available.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error so callers need not handle a checked
            // exception for a class that ships with this one.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
