package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.RepositoryException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * The objects of an LDAPObjectRepository, backed up under ~/.wfrepository/&lt;host_port&gt;; the
 * filter names the Java class of the objects listObjects returns.
 */
public class LDAPBackedupObjectRepository extends AbstractBackedupObjectRepository {

    private final String url;
    private final int dirServer;
    private final String identity;
    private final String credentials;
    private LDAPObjectRepository repository;
    private String filter = "*";

    public LDAPBackedupObjectRepository(String url, int dirServer, String identity, String credentials) {
        super(new File(new File(System.getProperty("user.home"), ".wfrepository"),
                url.replaceFirst("^ldap://", "").replaceAll("[^A-Za-z0-9.]+", "_")));
        this.url = url;
        this.dirServer = dirServer;
        this.identity = identity;
        this.credentials = credentials;
    }

    /**
     * Connects on first use, so construction never touches the directory. A failed connect leaves
     * the field null and is retried on the next call. Synchronized so concurrent callers share one
     * connection.
     */
    private synchronized LDAPObjectRepository repository() throws RepositoryException {
        if (repository == null) {
            repository = new LDAPObjectRepository(url, dirServer, identity, credentials);
        }
        return repository;
    }

    /**
     * The name goes into the search filter as given. The default "*" matches every class.
     */
    public void setFilter(String className) {
        filter = className;
    }

    protected Object fetch(String name) throws RepositoryException {
        return repository().loadObject(name);
    }

    public ObjectRepositoryEntry[] listObjects() throws RepositoryException {
        try {
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(new String[] {"cn", "javaClassName"});
            List<ObjectRepositoryEntry> l = new ArrayList<ObjectRepositoryEntry>();
            // Default SearchControls search one level, so only direct children of the context are
            // listed. There is no backup fallback here: failures become RepositoryException.
            NamingEnumeration<SearchResult> r = repository().context().search("", "(javaClassName=" + filter + ")", sc);
            while (r.hasMore()) {
                SearchResult e = r.next();
                l.add(new ObjectRepositoryEntry((String) e.getAttributes().get("cn").get(),
                        (String) e.getAttributes().get("javaClassName").get()));
            }
            return l.toArray(new ObjectRepositoryEntry[0]);
        } catch (NamingException e) {
            throw new RepositoryException("list objects failed: " + e, e);
        }
    }
}
