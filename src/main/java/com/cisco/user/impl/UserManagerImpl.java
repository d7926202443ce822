package com.cisco.user.impl;

import com.cisco.resource.ResourceLoadingException;
import com.cisco.user.User;
import com.cisco.user.UserManager;
import com.cisco.user.UserStubImpl;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConnectionManager;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirApplicationProfile;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUserProfile;
import com.cisco.wfapi.WFException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The users of the directory (ccndir.ini), read as the user steps and the name grammar read them:
 * a user is found by its search attribute value (or DN) under the users' context, with its given
 * name, surname and e-mail, and the extension of its application profile. The directory holds no
 * devices of users.
 */
public class UserManagerImpl extends UserManager {

    /**
     * Returns the user of the id, null when the directory has none.
     */
    public User loadUser(String id) throws ResourceLoadingException {
        DirConnectionManager dcm = null;
        DirConnection dc = null;
        try {
            dcm = DirConnectionManager.getInstance();
            // The connection is borrowed from the pool and always returned in the finally block.
            dc = dcm.ccnDirAttrPool.requestConnection();
            CCNDirUser user = new CCNDirUser(dc, id);
            // A user missing from the directory gives null, not an exception.
            if (!user.exists()) {
                return null;
            }
            return user(id, user, dc);
        } catch (WFException e) {
            throw new ResourceLoadingException("unable to load user " + id + ": " + e.getMessage(), e);
        } catch (RuntimeException e) {
            // the directory library without its settings
            throw new ResourceLoadingException("unable to load user " + id + ": " + e, e);
        } finally {
            // A null manager means getInstance failed before anything was borrowed.
            if (dcm != null) {
                dcm.ccnDirAttrPool.returnConnection(dc);
            }
        }
    }

    private static User user(String id, CCNDirUser user, DirConnection dc) throws WFException {
        String first = user.getGivenName();
        String last = user.getSurname();
        String extension;
        try {
            // Only a failure while reading the profile is caught here; other directory errors
            // reach the caller.
            extension = new CCNDirApplicationProfile(dc, new CCNDirUserProfile(dc, user)).getExtensionNumber();
        } catch (WFException e) {
            // no application profile: no extension
            extension = null;
        }
        // The full name is given name and surname joined by a space, trimmed when one of them is
        // empty.
        return new User(id, "", new UserStubImpl((first + " " + last).trim(), last, first, extension,
            user.getEmailAddress(), null, null, null));
    }

    /**
     * Returns the users of the directory whose application profile has the extension.
     */
    public Iterator getUsersByExtension(String ext) {
        List users = new ArrayList();
        DirConnectionManager dcm = null;
        DirConnection dc = null;
        try {
            dcm = DirConnectionManager.getInstance();
            dc = dcm.ccnDirAttrPool.requestConnection();
            NamingEnumeration list = dc.listUsers();
            while (list.hasMore()) {
                // Entries are listed by name, but each user's id is its search attribute value.
                CCNDirUser user = new CCNDirUser(dc, ((NameClassPair) list.next()).getName());
                User u = user(user.getSearchAttributeValue(), user, dc);
                // Users without an extension never match, and a null ext throws.
                if (ext.equals(u.getExtension())) {
                    users.add(u);
                }
            }
            // The listing is closed only when the scan completes.
            list.close();
        } catch (WFException e) {
        } catch (NamingException e) {
        } finally {
            if (dcm != null) {
                dcm.ccnDirAttrPool.returnConnection(dc);
            }
        }
        return users.iterator();
    }

    public Iterator getUsersByDevice(String device) {
        // The directory holds no devices of users, so nothing ever matches.
        return Collections.EMPTY_LIST.iterator();
    }
}
