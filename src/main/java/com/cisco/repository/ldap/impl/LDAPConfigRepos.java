package com.cisco.repository.ldap.impl;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.Repository;
import com.cisco.repository.RepositoryException;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.object.LDAPObjectRepository;

import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * A Repository on the directory: objects are "cn=NAME" entries holding the serialized object,
 * under "ou=SUBn, ..., ou=SUB1" below the base context.
 */
public class LDAPConfigRepos implements Repository {

    /**
     * JNDI settings, filled once in the constructor and handed to ops to open the connection.
     */
    private final Hashtable env = new Hashtable();
    private final String base;
    private String context;
    private DirContext ctx;

    public LDAPConfigRepos(String url, String base, String identity, String credentials, int serverType,
                           LDAPFailProofOperations ops) throws RepositoryException {
        // Objects sit directly under the base until traverseDown moves the context deeper.
        this.base = context = base;
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        // Credentials are set only together with a non-empty identity; a null password is sent as
        // an empty one.
        if (identity != null && identity.length() > 0) {
            env.put(Context.SECURITY_PRINCIPAL, identity);
            env.put(Context.SECURITY_CREDENTIALS, credentials == null ? "" : credentials);
        }
        try {
            ctx = ops.getLDAPConnection(env);
        } catch (NamingException | com.cisco.wfframework.repository.RepositoryException e) {
            throw new RepositoryException("cannot connect to " + url, e);
        }
    }

    /**
     * Walks down from the base one ou level at a time, creating each missing level, then makes the
     * deepest one the current context. E.g. {"a", "b"} under "o=x" ends at "ou=b, ou=a, o=x". An
     * empty array resets the context to the base.
     */
    public void traverseDown(String[] subcontexts) throws RepositoryException {
        String dn = base;
        try {
            for (int i = 0; i < subcontexts.length; i++) {
                // Each element nests inside the previous one, so the first element is the level
                // nearest the base.
                dn = "ou=" + subcontexts[i] + ", " + dn;
                try {
                    ctx.getAttributes(dn, new String[] {"ou"});
                } catch (NameNotFoundException e) {
                    BasicAttributes a = new BasicAttributes(true);
                    a.put("objectclass", "organizationalUnit");
                    a.put("ou", subcontexts[i]);
                    // Only the entry is needed, so the returned context is closed at once; later
                    // calls go through ctx.
                    ctx.createSubcontext(dn, a).close();
                }
            }
        } catch (NamingException e) {
            throw new RepositoryException("cannot reach " + dn, e);
        }
        // Reached only when every level exists or was created; on any failure the context stays as
        // it was.
        context = dn;
    }

    /**
     * Only a missing entry gives false; other directory errors are thrown so they are not taken
     * for absence.
     */
    public boolean isObjectPresent(String name) throws RepositoryException {
        try {
            ctx.getAttributes(dn(name), new String[] {"cn"});
            return true;
        } catch (NameNotFoundException e) {
            return false;
        } catch (NamingException e) {
            throw new RepositoryException("cannot look up " + name, e);
        }
    }

    public ConfigObject getObject(String name) throws RepositoryException {
        try {
            return (ConfigObject) LDAPObjectRepository.read(ctx, dn(name));
        } catch (NamingException e) {
            throw new RepositoryException("cannot load " + name, e);
        }
    }

    public void createObject(ConfigObject obj) throws RepositoryException {
        try {
            LDAPObjectRepository.write(ctx, dn(obj.getName()), obj);
        } catch (NamingException e) {
            throw new RepositoryException("cannot create " + obj.getName(), e);
        }
    }

    public void modifyObject(ConfigObject obj) throws RepositoryException {
        try {
            LDAPObjectRepository.write(ctx, dn(obj.getName()), obj);
        } catch (NamingException e) {
            throw new RepositoryException("cannot modify " + obj.getName(), e);
        }
    }

    /**
     * The name goes into the dn as it stands, under the current context, e.g. "cn=foo, ou=a, o=x".
     */
    private String dn(String name) {
        return "cn=" + name + ", " + context;
    }
}
