package com.cisco.wfframework.repository;

import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;

import java.util.Hashtable;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.InitialLdapContext;

/**
 * Directory operations that, when the server in use cannot be reached, move on to the next
 * server URL of the ini configuration and retry there.
 */
public class LDAPFailProofOperations {

    /**
     * Shared instance, replaced whenever a different configuration object is passed in.
     */
    private static LDAPFailProofOperations current;

    private final INILDAPConfiguration ini;

    /**
     * Per thread, the context the last doLDAPSearch ran on. After a failover it is a new
     * connection, not the one passed in, and the returned enumeration reads from it.
     */
    private final ThreadLocal<DirContext> lastSearchContext = new ThreadLocal<>();

    private interface Op {
        Object run(DirContext ctx) throws NamingException;
    }

    private LDAPFailProofOperations(INILDAPConfiguration ini) {
        this.ini = ini;
    }

    /**
     * Returns the operations for the given configuration; null gives the ones last obtained.
     */
    public static synchronized LDAPFailProofOperations getLDAPFailProofOperations(INILDAPConfiguration ini) {
        // Configurations are compared by identity, so an equal but distinct object still builds a
        // new instance. A first call with null builds one without configuration, which throws at
        // the first unreachable server.
        if (current == null || (ini != null && current.ini != ini))
            current = new LDAPFailProofOperations(ini);
        return current;
    }

    public DirContext getLDAPConnection(Hashtable env) throws NamingException, RepositoryException {
        // Callers may leave out the factory; a factory they set is kept.
        env.putIfAbsent(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // Ends either with a context or with failOver throwing once every configured server was
        // tried.
        for (int tries = 0; ; tries++) {
            try {
                return new InitialLdapContext(env, null);
            } catch (CommunicationException | ServiceUnavailableException e) {
                failOver(env, tries, e);
            }
        }
    }

    public NamingEnumeration doLDAPSearch(DirContext ctx, Hashtable env, final String base, final String filter,
                                          final SearchControls constraints) throws RepositoryException {
        try {
            return (NamingEnumeration) retry(ctx, env, c -> {
                NamingEnumeration r = c.search(base, filter, constraints);
                lastSearchContext.set(c);
                return r;
            });
        } catch (NamingException e) {
            throw new RepositoryException("search of " + base + " failed: " + e, e);
        }
    }

    public DirContext getLastSearchContext() {
        return lastSearchContext.get();
    }

    public void modifyLDAPAttributes(DirContext ctx, Hashtable env, final String name, final ModificationItem[] mods)
            throws NamingException, RepositoryException {
        retry(ctx, env, c -> { c.modifyAttributes(name, mods); return null; });
    }

    public DirContext createLDAPSubContext(DirContext ctx, Hashtable env, final String name, final Attributes attrs)
            throws NamingException, RepositoryException {
        return (DirContext) retry(ctx, env, c -> c.createSubcontext(name, attrs));
    }

    /**
     * Runs op on ctx, or on a fresh connection when ctx is null. Only CommunicationException and
     * ServiceUnavailableException lead to a failover; any other NamingException goes straight to
     * the caller.
     */
    private Object retry(DirContext ctx, Hashtable env, Op op) throws NamingException, RepositoryException {
        for (int tries = 0; ; tries++) {
            try {
                return op.run(ctx != null ? ctx : (ctx = getLDAPConnection(env)));
            } catch (CommunicationException | ServiceUnavailableException e) {
                failOver(env, tries, e);
                // The old context belongs to the failed server, so the next try reconnects through
                // env, which failOver has just repointed.
                ctx = null;
            }
        }
    }

    /** Points env at the next configured server, or throws when every server was tried. */
    private void failOver(Hashtable env, int tries, NamingException e) throws ProviderUnavailableException {
        // Without a configuration there is one server only, so the first failure throws and ini is
        // never read below.
        int n = ini == null ? 1 : ini.getNumURLS();
        String url = (String) env.get(Context.PROVIDER_URL);
        // With 3 URLs, tries 0 and 1 move on and try 2 throws.
        if (tries + 1 >= n)
            throw new ProviderUnavailableException("no directory server reachable: " + url, e);
        String old = ini.getURLBase();
        // Wraps around, so with 3 URLs and index 2 the pointer goes to 0.
        ini.moveCurrentURLPointer((ini.getCurrentURLIndex() + 1) % n);
        if (url != null && url.startsWith(old))
            env.put(Context.PROVIDER_URL, ini.getURLBase() + url.substring(old.length()));
    }
}
