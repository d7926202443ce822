package com.cisco.repository.ldap;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.Repository;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wfframework.repository.LDAPFailProofOperations;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * A Repository on the directory that keeps each object as the entry "cn=NAME" of the current
 * context, one attribute per key of the object: an array value is a multi-valued attribute, null
 * and empty values are left out. Read back, an attribute with one value gives that value (a
 * String), one with several values an Object[] of them. traverseDown moves down from the current
 * context (creating missing "ou=" contexts), reinitialize goes back to the base.
 */
public class LDAPRepository implements Repository {

    /**
     * This attribute holds the object name. It forms each entry's RDN and is dropped from the
     * object's keys on read.
     */
    private static final String NAME_AT = "cn";

    private final Hashtable env = new Hashtable();
    private final String base;
    private final int serverType;
    private final LDAPFailProofOperations ops;
    private String context;
    private DirContext ctx;

    public LDAPRepository(String url, String base, String identity, String credentials, int serverType,
                          LDAPFailProofOperations ops) throws RepositoryException {
        // The base and the current context both start at the given DN. traverseDown extends the
        // context, and reinitialize restores it.
        this.base = context = base;
        this.serverType = serverType;
        this.ops = ops;
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        // Credentials are only set together with a non-empty identity.
        if (identity != null && identity.length() > 0) {
            env.put(Context.SECURITY_PRINCIPAL, identity);
            env.put(Context.SECURITY_CREDENTIALS, credentials == null ? "" : credentials);
        }
        try {
            // env is kept because every ops call below takes it again.
            ctx = ops.getLDAPConnection(env);
        } catch (NamingException | com.cisco.wfframework.repository.RepositoryException e) {
            throw new RepositoryException("cannot connect to " + url, e);
        }
    }

    /** Goes back to the base context. */
    public void reinitialize() throws RepositoryException {
        // Only the DN string changes; the connection stays as it is.
        context = base;
    }

    /**
     * Each name goes one level deeper. For example, {"a", "b"} from base B gives "ou=b, ou=a, B".
     */
    public void traverseDown(String[] subcontexts) throws RepositoryException {
        String dn = context;
        try {
            for (int i = 0; i < subcontexts.length; i++) {
                // Escaping keeps a comma or plus sign in a name from splitting the DN.
                dn = "ou=" + Rdn.escapeValue(subcontexts[i]) + ", " + dn;
                try {
                    // Only NameNotFoundException leads to creating the level; any other error
                    // aborts the move.
                    ctx.getAttributes(dn, new String[] {"ou"});
                } catch (NameNotFoundException e) {
                    BasicAttributes a = new BasicAttributes(true);
                    a.put("objectclass", "organizationalUnit");
                    a.put("ou", subcontexts[i]);
                    // The returned context is closed at once, since only the entry is needed.
                    ops.createLDAPSubContext(ctx, env, dn, a).close();
                }
            }
        } catch (NamingException | com.cisco.wfframework.repository.RepositoryException e) {
            // On failure the current context is unchanged, but levels created before the failure
            // remain.
            throw failure("reach " + dn, e);
        }
        context = dn;
    }

    public boolean isObjectPresent(String name) throws RepositoryException {
        try {
            // Only cn is requested. Any naming error other than NameNotFoundException is reported
            // as a failure, not as absence.
            ctx.getAttributes(dn(name), new String[] {NAME_AT});
            return true;
        } catch (NameNotFoundException e) {
            return false;
        } catch (NamingException e) {
            throw failure("look up " + name, e);
        }
    }

    public ConfigObject getObject(String name) throws RepositoryException {
        try {
            return toObject(name, ctx.getAttributes(dn(name)));
        } catch (NameNotFoundException e) {
            throw new NoSuchObjectException(name + " does not exist.");
        } catch (NamingException e) {
            throw failure("load " + name, e);
        }
    }

    /** The objects of the current context. */
    public ConfigObject[] getAllObjects() throws RepositoryException {
        List objs = new ArrayList();
        try {
            // A null attribute list returns every attribute of each entry.
            for (Iterator i = search(null).iterator(); i.hasNext(); ) {
                Attributes a = (Attributes) i.next();
                // Every result has a cn, because the search filter requires it.
                objs.add(toObject(a.get(NAME_AT).get().toString(), a));
            }
        } catch (NamingException e) {
            throw failure("read " + context, e);
        }
        return (ConfigObject[]) objs.toArray(new ConfigObject[objs.size()]);
    }

    /** The names of the objects of the current context. */
    public String[] listObjectNames() throws RepositoryException {
        List names = new ArrayList();
        try {
            for (Iterator i = search(new String[] {NAME_AT}).iterator(); i.hasNext(); )
                names.add(((Attributes) i.next()).get(NAME_AT).get().toString());
        } catch (NamingException e) {
            throw failure("list " + context, e);
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /** Raises ObjectAlreadyExistException when the name is taken. */
    public void createObject(ConfigObject obj) throws RepositoryException {
        // IDs are case-insensitive. Because cn is put before the map's keys, a key named "cn" or
        // "CN" with a value replaces it.
        BasicAttributes a = new BasicAttributes(true);
        BasicAttribute oc = new BasicAttribute("objectclass");
        oc.add("top");
        oc.add("extensibleObject");
        a.put(oc);
        a.put(NAME_AT, obj.getName());
        // The object must also be a Map with String keys, or this cast throws.
        for (Iterator i = ((Map) obj).entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            Attribute at = attribute((String) e.getKey(), e.getValue());
            // A key whose values are all null or empty adds no attribute.
            if (at.size() > 0)
                a.put(at);
        }
        try {
            ops.createLDAPSubContext(ctx, env, dn(obj.getName()), a).close();
        } catch (NameAlreadyBoundException e) {
            throw new ObjectAlreadyExistException(obj.getName() + " already exists.");
        } catch (NamingException | com.cisco.wfframework.repository.RepositoryException e) {
            throw failure("create " + obj.getName(), e);
        }
    }

    /**
     * Replaces the attributes of the keys the object holds (a null or empty value removes the
     * attribute); other attributes of the entry stay.
     */
    public void modifyObject(ConfigObject obj) throws RepositoryException {
        String dn = dn(obj.getName());
        try {
            // The entry is read first so that a removal is sent only for attributes the entry has.
            Attributes old = ctx.getAttributes(dn);
            List mods = new ArrayList();
            for (Iterator i = ((Map) obj).entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                Attribute at = attribute((String) e.getKey(), e.getValue());
                if (at.size() > 0)
                    mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, at));
                else if (old.get(at.getID()) != null)
                    mods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, at));
            }
            // Nothing is sent when no key changes anything.
            if (mods.size() > 0)
                ops.modifyLDAPAttributes(ctx, env, dn,
                        (ModificationItem[]) mods.toArray(new ModificationItem[mods.size()]));
        } catch (NameNotFoundException e) {
            throw new NoSuchObjectException(obj.getName() + " does not exist.");
        } catch (NamingException | com.cisco.wfframework.repository.RepositoryException e) {
            throw failure("modify " + obj.getName(), e);
        }
    }

    public void deleteObject(String name) throws RepositoryException {
        try {
            // The lookup comes first because destroySubcontext succeeds on an unbound name, which
            // would hide a missing object.
            ctx.getAttributes(dn(name), new String[] {NAME_AT});
            ctx.destroySubcontext(dn(name));
        } catch (NameNotFoundException e) {
            throw new NoSuchObjectException(name + " does not exist.");
        } catch (NamingException e) {
            throw failure("delete " + name, e);
        }
    }

    public int getServerType() {
        return serverType;
    }

    /** The attributes of each entry one level below the current context. */
    private List search(String[] attrs) throws RepositoryException {
        SearchControls sc = new SearchControls();
        // Only direct children of the current context are searched, not deeper ou levels.
        sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        sc.setReturningAttributes(attrs);
        List l = new ArrayList();
        NamingEnumeration r = null;
        try {
            r = ops.doLDAPSearch(ctx, env, context, "(" + NAME_AT + "=*)", sc);
            while (r.hasMore())
                l.add(((SearchResult) r.next()).getAttributes());
            return l;
        } catch (NamingException | com.cisco.wfframework.repository.RepositoryException e) {
            // A missing current context reads as no objects rather than as a failure.
            if (e.getCause() instanceof NameNotFoundException)
                return l;
            throw failure("list " + context, e);
        } finally {
            // The enumeration is closed even when reading fails, and an error on close is ignored.
            try {
                if (r != null) r.close();
            } catch (NamingException e) {
                // the results were read
            }
        }
    }

    private static ConfigObjectImpl toObject(String name, Attributes a) throws NamingException {
        ConfigObjectImpl obj = new ConfigObjectImpl(name);
        for (NamingEnumeration e = a.getAll(); e.hasMore(); ) {
            Attribute at = (Attribute) e.next();
            String id = at.getID();
            // objectclass and cn are never keys of the object that is read back.
            if (!id.equalsIgnoreCase("objectclass") && !id.equalsIgnoreCase(NAME_AT))
                obj.put(id, value(at));
        }
        return obj;
    }

    /** One value as itself, several as an Object[]. */
    private static Object value(Attribute at) throws NamingException {
        // A one-element array that was written comes back as a plain String.
        if (at.size() == 1)
            return at.get();
        Object[] v = new Object[at.size()];
        for (int i = 0; i < v.length; i++)
            v[i] = at.get(i);
        return v;
    }

    /**
     * Values are stored as toString() results. For example, {"x", null, 5} gives the values "x"
     * and "5".
     */
    private static Attribute attribute(String id, Object value) {
        BasicAttribute at = new BasicAttribute(id);
        Object[] v = value instanceof Object[] ? (Object[]) value : new Object[] {value};
        for (int i = 0; i < v.length; i++)
            if (v[i] != null && v[i].toString().length() > 0)
                at.add(v[i].toString());
        return at;
    }

    private String dn(String name) {
        // For example, name "a,b" in context "ou=p, B" gives "cn=a\,b, ou=p, B".
        return NAME_AT + "=" + Rdn.escapeValue(name) + ", " + context;
    }

    private static RepositoryException failure(String what, Exception e) {
        // The cause is kept, and its text is added to the message.
        return new RepositoryException(what + " failed: " + e, e);
    }
}
