package com.cisco.wfframework.repository.configuration;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Configuration entries kept in the directory over JNDI LDAP. The URL names the server(s) and the
 * base ("ldap://host:port/base", or "&lt;ldap://h1:p1,ldap://h2:p2&gt;/base"); entries are
 * "cn=NAME" under "ou=SUBn, ..., ou=SUB1, ou=PROFILE, ou=SECTION" below the base, the section
 * being "configurations" unless changeRepository names another.
 */
public class LDAPConfigurationRepository {

    private String url;
    private String identity;
    private String credentials;
    private String section = "configurations";
    private String profile;
    /**
     * Ordered outermost first: {"a", "b"} puts "ou=b, ou=a" at the front of the base.
     */
    private String[] subcontexts = new String[0];
    /**
     * The default "*" makes the filter "(objectclass=*)", which matches every entry.
     */
    private String filter = "*";
    /**
     * Opened lazily by context() and reused until close() drops it.
     */
    private DirContext ctx;

    /** Connects on first use, so identity and credentials may still be set. */
    public LDAPConfigurationRepository(String url) {
        this.url = url;
    }

    public LDAPConfigurationRepository(String url, String identity, String credentials) throws RepositoryException {
        this.url = url;
        this.identity = identity;
        this.credentials = credentials;
        context();
    }

    public void changeRepository(String url, String identity, String credentials) throws RepositoryException {
        changeRepository(url, identity, credentials, "configurations");
    }

    public void changeRepository(String url, String identity, String credentials, String section) throws RepositoryException {
        this.url = url;
        this.identity = identity;
        this.credentials = credentials;
        this.section = section;
        // Reconnects at once, so a bad URL or login throws here rather than on the next call.
        close();
        context();
    }

    /**
     * Closing makes the next call bind again with the new identity or credentials. Profile and
     * subcontexts need no reconnect, because base() reads them on each call.
     */
    public void setIdentity(String identity) { this.identity = identity; close(); }
    public void setCredentials(String credentials) { this.credentials = credentials; close(); }
    public void setProfile(String profile) { this.profile = profile; }
    public void setSubcontexts(String[] subcontexts) { this.subcontexts = subcontexts; }

    /** Object class of the entries listed by listConfigurations. */
    public void setFilter(String objectClass) { this.filter = objectClass; }

    public String[] listProfiles() throws RepositoryException {
        return children("ou=" + section, "ou");
    }

    public String[] listConfigurations() throws RepositoryException {
        try {
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(new String[] {"cn"});
            List<String> names = new ArrayList<String>();
            // Default controls search one level below the base, so only direct children are
            // listed.
            NamingEnumeration<SearchResult> r = context().search(base(), "(objectclass=" + filter + ")", sc);
            while (r.hasMore())
                names.add((String) r.next().getAttributes().get("cn").get());
            return names.toArray(new String[0]);
        } catch (NameNotFoundException e) {
            return new String[0];
        } catch (NamingException e) {
            throw failure("list " + base(), e);
        }
    }

    public boolean isConfigurationPresent(String name) throws RepositoryException {
        try {
            // Asks for cn only, to test existence without fetching the data.
            context().getAttributes(entry(name), new String[] {"cn"});
            return true;
        } catch (NameNotFoundException e) {
            return false;
        } catch (NamingException e) {
            throw failure("look up " + name, e);
        }
    }

    public ConfigurationObject loadConfiguration(ConfigurationObject cfg) throws RepositoryException {
        try {
            Attributes a = context().getAttributes(entry(cfg.getName()), cfg.getAttributeNames());
            for (String n : cfg.getAttributeNames()) {
                Attribute at = a.get(n);
                // An absent attribute becomes null, a single value stays plain, and two or more
                // values become an Object[], as setAttributeMulti would store them.
                cfg.setAttribute(n, at == null ? null : at.size() < 2 ? at.get() : values(at));
            }
            return cfg;
        } catch (NameNotFoundException e) {
            throw new NoSuchObjectException(cfg.getName() + " does not exist.");
        } catch (NamingException e) {
            throw failure("load " + cfg.getName(), e);
        }
    }

    /** Creates the entry, or replaces its attributes when it exists. */
    public void saveConfiguration(ConfigurationObject cfg) throws RepositoryException {
        // An existing entry gets one modification per attribute: a value replaces the old one, and
        // no value or an empty array removes the attribute.
        if (!createConfiguration(cfg)) {
            List<ModificationItem> mods = new ArrayList<ModificationItem>();
            for (String n : cfg.getAttributeNames()) {
                Attribute at = attribute(n, cfg.values().get(n));
                mods.add(at == null ? new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(n))
                        : new ModificationItem(DirContext.REPLACE_ATTRIBUTE, at));
            }
            try {
                for (ModificationItem m : mods) {
                    try {
                        // Sent one at a time, so removing an attribute the entry lacks fails only
                        // that item; in one batch the whole change would be rejected.
                        context().modifyAttributes(entry(cfg.getName()), new ModificationItem[] {m});
                    } catch (javax.naming.directory.NoSuchAttributeException e) {
                        // removing an attribute the entry does not have
                    }
                }
            } catch (NamingException e) {
                throw failure("save " + cfg.getName(), e);
            }
        }
    }

    /** Creates the entry (and the contexts above it); false when it exists already. */
    public boolean createConfiguration(ConfigurationObject cfg) throws RepositoryException {
        if (isConfigurationPresent(cfg.getName()))
            return false;
        // true makes attribute names case-insensitive, as they are in LDAP.
        Attributes a = new BasicAttributes(true);
        a.put(new BasicAttribute("objectclass", cfg.getObjectClass()));
        a.put("cn", cfg.getName());
        for (Map.Entry<String, Object> e : cfg.values().entrySet()) {
            Attribute at = attribute(e.getKey(), e.getValue());
            if (at != null)
                a.put(at);
        }
        try {
            // Parents must exist before the entry can be added; existing ones are left as they
            // are.
            makeContexts(base());
            // Only the new entry is needed, not a context for it.
            context().createSubcontext(entry(cfg.getName()), a).close();
            return true;
        } catch (NamingException e) {
            throw failure("create " + cfg.getName(), e);
        }
    }

    public void deleteConfiguration(String name) throws RepositoryException {
        delete(entry(name), true);
    }

    public void createProfile(String profile) throws RepositoryException {
        try {
            makeContexts("ou=" + profile + ", ou=" + section);
        } catch (NamingException e) {
            throw failure("create profile " + profile, e);
        }
    }

    public void deleteProfile(String profile) throws RepositoryException {
        // Unlike deleteReposProfile, a missing profile throws NoSuchObjectException.
        delete("ou=" + profile + ", ou=" + section, true);
    }

    /** Removes the profile with all it holds, if it is there. */
    public void deleteReposProfile(String profile) throws RepositoryException {
        delete("ou=" + profile + ", ou=" + section, false);
    }

    /**
     * Example: subcontexts {"a", "b"}, profile "p" and section "configurations" give "ou=b, ou=a,
     * ou=p, ou=configurations". A null or empty profile is skipped.
     */
    private String base() {
        StringBuilder b = new StringBuilder();
        for (int i = subcontexts.length - 1; i >= 0; i--)
            b.append("ou=").append(subcontexts[i]).append(", ");
        if (profile != null && profile.length() > 0)
            b.append("ou=").append(profile).append(", ");
        return b.append("ou=").append(section).toString();
    }

    private String entry(String name) {
        return "cn=" + name + ", " + base();
    }

    private static String text(Object v) {
        // Booleans are written as "TRUE" or "FALSE", the form of the LDAP Boolean syntax.
        return v instanceof Boolean ? v.toString().toUpperCase() : v.toString();
    }

    /** The attribute of a value, an Object[] value giving one value per element; null for no value. */
    private static Attribute attribute(String n, Object v) {
        Attribute at = new BasicAttribute(n);
        for (Object e : v == null ? new Object[0] : v instanceof Object[] ? (Object[]) v : new Object[] {v})
            at.add(text(e));
        return at.size() == 0 ? null : at;
    }

    private static Object[] values(Attribute at) throws NamingException {
        Object[] v = new Object[at.size()];
        for (int i = 0; i < v.length; i++)
            v[i] = at.get(i);
        return v;
    }

    private String[] children(String name, String attr) throws RepositoryException {
        try {
            List<String> l = new ArrayList<String>();
            NamingEnumeration<NameClassPair> e = context().list(name);
            while (e.hasMore()) {
                String rdn = e.next().getName();
                // Names from list are relative. The prefix test ignores case, so "OU=x" counts,
                // and the value keeps its case.
                if (rdn.toLowerCase().startsWith(attr + "="))
                    l.add(rdn.substring(attr.length() + 1));
            }
            return l.toArray(new String[0]);
        } catch (NameNotFoundException e) {
            return new String[0];
        } catch (NamingException e) {
            throw failure("list " + name, e);
        }
    }

    /** Creates each missing organizational unit of name, from the top down. */
    private void makeContexts(String name) throws NamingException, RepositoryException {
        // Splits at each comma together with the spaces around it.
        String[] rdns = name.split("\\s*,\\s*");
        String dn = "";
        // Top down: "ou=p, ou=configurations" checks "ou=configurations" first, then "ou=p,
        // ou=configurations", creating each one found missing.
        for (int i = rdns.length - 1; i >= 0; i--) {
            dn = dn.length() == 0 ? rdns[i] : rdns[i] + ", " + dn;
            try {
                context().getAttributes(dn, new String[] {"ou"});
            } catch (NameNotFoundException e) {
                Attributes a = new BasicAttributes(true);
                a.put("objectclass", "organizationalUnit");
                // The ou value is the text after the first '=' of the RDN.
                a.put("ou", rdns[i].substring(rdns[i].indexOf('=') + 1));
                context().createSubcontext(dn, a).close();
            }
        }
    }

    private void delete(String name, boolean mustExist) throws RepositoryException {
        try {
            NamingEnumeration<NameClassPair> e = context().list(name);
            // Children are deleted first, since a directory entry that has children cannot be
            // removed. They must exist, as they were just listed.
            while (e.hasMore())
                delete(e.next().getName() + ", " + name, true);
            context().destroySubcontext(name);
        } catch (NameNotFoundException e) {
            if (mustExist)
                throw new NoSuchObjectException(name + " does not exist.");
        } catch (NamingException e) {
            throw failure("delete " + name, e);
        }
    }

    private DirContext context() throws RepositoryException {
        if (ctx == null) {
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, providerURL(url));
            if (identity != null && identity.length() > 0) {
                env.put(Context.SECURITY_PRINCIPAL, identity);
                // With an identity set, a null password is sent as an empty one; without an
                // identity no principal or credentials are set.
                env.put(Context.SECURITY_CREDENTIALS, credentials == null ? "" : credentials);
            }
            try {
                // A failed connect leaves ctx null, so the next call tries again.
                ctx = new InitialDirContext(env);
            } catch (NamingException e) {
                throw failure("connect to " + url, e);
            }
        }
        return ctx;
    }

    private void close() {
        try {
            if (ctx != null) ctx.close();
        } catch (NamingException e) {
            // the connection is dropped anyway
        }
        // Cleared even when close fails, so the next use reconnects.
        ctx = null;
    }

    /** "&lt;u1,u2&gt;/base" becomes the JNDI list "u1/base u2/base"; spaces in the base are escaped. */
    static String providerURL(String url) {
        String servers = url, base = "";
        int end = url.indexOf('>');
        if (url.startsWith("<") && end > 0) {
            servers = url.substring(1, end);
            base = url.substring(end + 1);
        } else {
            int slash = url.indexOf('/', url.indexOf("//") + 2);
            if (slash > 0) {
                servers = url.substring(0, slash);
                base = url.substring(slash);
            }
        }
        base = base.replace(" ", "%20");
        StringBuilder b = new StringBuilder();
        // Servers may be separated by commas, semicolons or spaces; empty pieces are skipped.
        for (String s : servers.split("[;, ]+"))
            if (s.length() > 0)
                b.append(b.length() > 0 ? " " : "").append(s).append(base);
        return b.toString();
    }

    private RepositoryException failure(String what, NamingException e) {
        // Network failures get their own type, so callers can tell an unreachable directory from a
        // rejected request.
        if (e instanceof CommunicationException || e instanceof ServiceUnavailableException)
            return new ProviderUnavailableException(what + ": directory not reachable", e);
        return new RepositoryException(what + " failed: " + e, e);
    }
}
