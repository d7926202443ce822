package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Java objects kept as serialized data of "cn=NAME" entries under the context the URL names
 * ("ldap://host:port/context"), in the attributes of RFC 2713 (javaClassName,
 * javaSerializedData). The directory server type is not used by JNDI.
 */
public class LDAPObjectRepository {

    private final DirContext ctx;

    public LDAPObjectRepository(String url, int dirServer) throws RepositoryException {
        // Without an identity the bind is anonymous.
        this(url, dirServer, null, null);
    }

    public LDAPObjectRepository(String url, int dirServer, String identity, String credentials) throws RepositoryException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        env.put(Context.PROVIDER_URL, slash < 0 ? url : url.substring(0, slash) + url.substring(slash).replace(" ", "%20"));
        if (identity != null) {
            env.put(Context.SECURITY_PRINCIPAL, identity);
            // With an identity, null credentials are sent as "".
            env.put(Context.SECURITY_CREDENTIALS, credentials == null ? "" : credentials);
        }
        try {
            ctx = new InitialDirContext(env);
        } catch (NamingException e) {
            throw failure("connect to " + url, e);
        }
    }

    public boolean isObjectPresent(String name) throws RepositoryException {
        try {
            // Asks only for cn, so the check does not transfer the serialized data.
            ctx.getAttributes("cn=" + name, new String[] {"cn"});
            return true;
        } catch (NameNotFoundException e) {
            return false;
        } catch (NamingException e) {
            throw failure("look up " + name, e);
        }
    }

    public Object loadObject(String name) throws RepositoryException {
        try {
            return read(ctx, "cn=" + name);
        } catch (NameNotFoundException e) {
            throw new NoSuchObjectException(name + " does not exist.");
        } catch (NamingException e) {
            throw failure("load " + name, e);
        }
    }

    public void saveObject(String name, Object obj) throws RepositoryException {
        try {
            write(ctx, "cn=" + name, obj);
        } catch (NamingException e) {
            throw failure("save " + name, e);
        }
    }

    public void deleteObject(String name) throws RepositoryException {
        try {
            ctx.destroySubcontext("cn=" + name);
        } catch (NameNotFoundException e) {
            // not stored (nor its context): nothing to delete
        } catch (NamingException e) {
            throw failure("delete " + name, e);
        }
    }

    /** Stores obj serialized in the entry dn, creating or replacing it. */
    public static void write(DirContext ctx, String dn, Object obj) throws NamingException {
        // Serializing comes first, so an object that cannot be serialized fails before the old
        // entry is touched.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(obj);
        } catch (IOException e) {
            throw (NamingException) new NamingException("cannot serialize " + dn).initCause(e);
        }
        // true makes attribute IDs case-insensitive.
        BasicAttributes a = new BasicAttributes(true);
        BasicAttribute oc = new BasicAttribute("objectclass");
        for (String c : new String[] {"top", "javaContainer", "javaObject", "javaSerializedObject"})
            oc.add(c);
        a.put(oc);
        // The cn is the text between "cn=" (3 characters) and the first comma: "cn=a, ou=b" gives
        // "a". dn must start with "cn=".
        a.put("cn", dn.substring(3, dn.indexOf(',') < 0 ? dn.length() : dn.indexOf(',')).trim());
        a.put("javaClassName", obj.getClass().getName());
        a.put("javaSerializedData", b.toByteArray());
        try {
            // Replacing deletes the old entry before creating the new one. If createSubcontext
            // then fails, neither version remains.
            ctx.destroySubcontext(dn);
        } catch (NameNotFoundException e) {
            // a new entry
        }
        // The returned context is closed at once, since only the entry was needed.
        ctx.createSubcontext(dn, a).close();
    }

    /** The object serialized in the entry dn. */
    public static Object read(DirContext ctx, String dn) throws NamingException {
        Attribute data = ctx.getAttributes(dn, new String[] {"javaSerializedData"}).get("javaSerializedData");
        // A missing attribute is reported as NameNotFoundException, which loadObject turns into
        // NoSuchObjectException.
        if (data == null)
            throw new NameNotFoundException(dn + " holds no object");
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) data.get()))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw (NamingException) new NamingException("cannot read the object of " + dn).initCause(e);
        }
    }

    /**
     * Package-private, so LDAPBackedupObjectRepository can search over the same connection.
     */
    DirContext context() {
        return ctx;
    }

    /**
     * Only CommunicationException counts as unreachable, and only that leads
     * AbstractBackedupObjectRepository to serve its backup copy.
     */
    private static RepositoryException failure(String what, NamingException e) {
        return e instanceof CommunicationException ? new ProviderUnavailableException(what + ": directory not reachable", e)
                : new RepositoryException(what + " failed: " + e, e);
    }
}
