/*
 * Keeps one LDAP context per connection, opened through a fail-proof operations helper from a JNDI
 * environment table that is built once from the connection environment. authenticate() rebinds by
 * putting new credentials into that table, closing the context and reopening it, and puts the old
 * credentials back when the bind fails. listUsers() needs an open context. It builds an
 * objectclass filter and switches to server-side paging when the server advertises the control. It
 * then wraps the results so callers get only accepted user entries with unescaped names. The paged
 * enumeration repeats the same search with each returned cookie, and the user enumeration looks
 * ahead one result at a time.
 */
package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirSystem;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wf.libraries.directory.generic.objectclass.DirObjectClass;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

/**
 * This class is responsible for managing initialization and life cycle of a
 * single LDAP connection.
 */
public class DirConnection implements DirConstants {
    /**
     * Taken from the properties singleton in the constructor and used for debug tracing by every
     * method here.
     */
    Log tLog;

    /**
     * Passed to every getLDAPConnection and doLDAPSearch call, including the paged follow-up
     * searches; getJNDIEnv hands out this same table, not a copy, so changes made by a caller
     * reach later opens.
     */
    private Hashtable initialContextEnv;

    /**
     * LDAP connection
     */
    LdapContext ctx;

    /**
     * Directory Connection Environment
     */
    DirConnectionEnv env;

    /**
     * LDAP operations
     */
    LDAPFailProofOperations ldapOps;

    /**
     * Constructor of {@link DirConnection} object.
     * 
     * @param env
     *                Environment corresponding to the connection.
     * @see DirConnectionEnv
     * @see DirConnection
     */
    public DirConnection(DirConnectionEnv env) throws WFException {
        // The first call to getInstance loads the properties file and sets up logging, so the log
        // and the binary-attribute property are available from here on.
        DirPropertiesManager dpm = DirPropertiesManager.getInstance();
        tLog = dpm.getLog();

        // The environment is built once here and shared by every later open(), by the paged
        // searches and by getJNDIEnv(); authenticate() overwrites the principal and credentials in
        // this same table and puts them back when it fails, so later opens bind as the last user
        // successfully authenticated.
        initialContextEnv = new Hashtable(7, 0.75f);
        this.env = env;

        initialContextEnv.put(Context.INITIAL_CONTEXT_FACTORY, env
                .getInitialContextFactory());
        initialContextEnv.put(Context.REFERRAL, env.getReferral());
        initialContextEnv.put(Context.SECURITY_AUTHENTICATION, env
                .getSecurityAuthentication());
        initialContextEnv.put(Context.PROVIDER_URL, env.getProviderURL());
        initialContextEnv.put(Context.SECURITY_PRINCIPAL, env
                .getSecurityPrincipal());
        initialContextEnv.put(Context.SECURITY_CREDENTIALS, env
                .getSecurityCredentials());
        // getProperty returns an empty string instead of null when the key is missing or holds the
        // text "null", so this entry is always present in the table.
        initialContextEnv.put("java.naming.ldap.attributes.binary", dpm
                .getProperty("java.naming.ldap.attributes.binary"));

        // A null ctx is what open(), close(), authenticate() and listUsers() all read as "not
        // open", so no bind happens until open() is called.
        ctx = null;
        // The helper comes from the static LDAP configuration, not from env, so every connection
        // built with the same configuration gets its helper the same way.
        ldapOps = LDAPFailProofOperations
                .getLDAPFailProofOperations(CCNDirConnectionEnv.getLDAPConfig());
    }

    /**
     * Open the connection, and obtain a context.
     * 
     * @exception WFException
     *                    Thrown in a number of different error conditions.
     */
    public DirConnection open() throws WFException {
        try {
            // Opening an already open connection does nothing but log, so changed credentials only
            // take effect after a close(); authenticate() relies on this by closing first.
            if (ctx == null) {
                ctx = (LdapContext) (ldapOps
                        .getLDAPConnection(initialContextEnv));
                // A null context, a NamingException and a RepositoryException each end up as a
                // WFException (the last two keep their cause), so callers only need to handle
                // WFException.
                if (null == ctx)
                    throw new WFException(Thread.currentThread().getName()
                            + " is unable to retrieve an InitialContext.");
            }
            else {
                tLog.debug(Thread.currentThread().getName()
                        + " attempts to open an already open connection.");
            }
        } catch (NamingException e) {
            throw new WFException(Thread.currentThread().getName()
                    + " throws naming exception during dc.open().", e);
        } catch (RepositoryException re) {
            throw new WFException(Thread.currentThread().getName()
                    + " throws repository exception during dc.open().", re);
        }
        // Returning this allows chained calls such as new DirConnection(env).open().
        return this;
    }

    /**
     * Close the connection, and release the context associated with it.
     * 
     * @return the connection.
     */
    public DirConnection close() {
        try {
            // Closing a connection that is already closed only logs a message.
            if (ctx != null) {
                ctx.close();
                // ctx is reset only after ctx.close() returns; if close throws NamingException,
                // that is logged at debug level and not rethrown, and ctx keeps its old value.
                ctx = null;
                tLog.debug(Thread.currentThread().getName() + " closed dc");
            }
            else {
                tLog.debug(Thread.currentThread().getName()
                        + " attempts to close an already closed connection");
            }
        } catch (NamingException e) {
            tLog.debug(Thread.currentThread().getName()
                    + " throws naming exception during dc.close(): "
                    + e.toString());
        }
        return this;
    }

    /**
     * Authenticate a specific user to the system.
     * 
     * @param securityPrincipal
     *                The user name to authenticate with.
     * @param securityCredentials
     *                The password of the user.
     * @return true if the authentication is successful, false otherwise.
     */
    public boolean authenticate(String securityPrincipal,
            String securityCredentials) {
        boolean bResult = false;

        // An empty password is refused before the table or the context is touched; a null password
        // throws NullPointerException at this call.
        if (securityCredentials.equals("")) {
            tLog.debug(Thread.currentThread().getName()
                    + " directory authentication failure (null password): "
                    + securityPrincipal);
            return false;
        }

        // On success the connection stays bound as this principal after the call; on failure the
        // previous principal and credentials are restored.
        Object oldPrincipal = initialContextEnv.get(Context.SECURITY_PRINCIPAL);
        Object oldCredentials = initialContextEnv.get(Context.SECURITY_CREDENTIALS);
        // Recorded before any change so that, after a failed bind, the code reopens with the old
        // credentials only if a context had been open.
        boolean wasOpen = ctx != null;
        initialContextEnv.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
        initialContextEnv
                .put(Context.SECURITY_CREDENTIALS, securityCredentials);
        try {
            // The close is needed because open() leaves a non-null ctx alone and would not bind
            // with the new credentials.
            if (ctx != null)
                close();
            open();
            // Success means only that open() obtained a context with the new principal and
            // credentials; the result of the bind is not checked in any other way.
            bResult = true;
        } catch (WFException wfe) {
            // bResult already false.
            initialContextEnv.put(Context.SECURITY_PRINCIPAL, oldPrincipal);
            initialContextEnv.put(Context.SECURITY_CREDENTIALS, oldCredentials);
            // If the reopen with the restored credentials also fails, that is only logged, ctx
            // stays null and listUsers() will throw until open() succeeds.
            if (wasOpen) {
                try {
                    open();
                } catch (WFException e) {
                    tLog.debug(Thread.currentThread().getName()
                            + " unable to reopen dc after authentication failure");
                }
            }
        }
        if (bResult) {
            tLog.debug(Thread.currentThread().getName()
                    + " directory authentication success: " + securityPrincipal);
        }
        else {
            tLog.debug(Thread.currentThread().getName()
                    + " directory authentication failure: " + securityPrincipal);
        }
        return bResult;
    }

    /**
     * List all users in the directory.
     * 
     * @exception NamingException
     *                    Thrown in the event of an LDAP query error.
     * @exception WFException
     *                    Thrown in other error conditions.
     */
    public NamingEnumeration listUsers() throws WFException, NamingException {
        // The single "*" makes listUsers(String) take its unfiltered branch, which matches on
        // objectclass alone.
        return listUsers("*");
    }

    /**
     * Needs an open connection. Searches the whole subtree below the user directory context. Any
     * search text other than "*" is escaped and wrapped in wildcards for a substring match. For
     * example, "ann" with search attribute cn on a server type other than 3 gives
     * (&(objectclass=InetOrgPerson)(cn=*ann*)).
     */
    public NamingEnumeration listUsers(String searchContains)
            throws WFException, NamingException {

        tLog.debug(Thread.currentThread().getName()
                + " DirConnection.listUsers() - Start.");

        String commonName = "";
        String searchBase = CCNDirConnectionEnv.getUserDirContext().toString();

        String filter = "";
        // Directory server type 3 uses "user" as the objectclass name,
        // the others use "InetOrgPerson"
        String objectClass = getDirConnectionEnv().getDirServerType() == 3 ? "user"
                : "InetOrgPerson";
        tLog.debug(Thread.currentThread().getName()
                + " DirConnection.listUsers() - objectClass:" + objectClass);
        // Checked before the directory system object is built or any search runs, so a connection
        // that was never opened or has been closed fails here with WFException.
        if (null == ctx) {
            tLog.debug(Thread.currentThread().getName()
                    + " DirConnection.listUsers() - Ctx is NULL.");
            tLog.debug("Exception in listUsers(): null ctx");
            throw new WFException("Exception in listUsers(): null ctx");
        }

        System.out.println("listing user for " + searchContains);
        CCNDirSystem system = new CCNDirSystem(this);
        String userSearchAttr = system.getSearchAttribute();
        // Only the exact text "*" skips the attribute clause; any other text is escaped first, so
        // "a*b" becomes the filter value *a\2ab* and its asterisk matches literally.
        filter = searchContains.equals("*") ? "(objectclass=" + objectClass
                + ")" : "(&(objectclass=" + objectClass + ")("
                + userSearchAttr + "=*" + escapeFilterValue(searchContains)
                + "*))";

        System.out.println("searching for user by attribute " + userSearchAttr
                + " with filter: " + filter);

        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // A NamingException while reading the server's supported controls is logged and the search
        // then runs unpaged.
        boolean paged = false;
        try {
            paged = hasPagedResultsControl();
        } catch (NamingException ex) {
            tLog.debug(
                    Thread.currentThread().getName()
                            + ": Exception in hasPagedResultsControl(): ", ex);
        }
        // With paging, the search runs on a new instance that carries the paging request control,
        // so the shared ctx itself never gets that control.
        LdapContext localCtx = ctx;
        // The default page size is 500. A numeric ResultsPageSize property overrides it, for
        // example "200" gives 200. A value such as "abc" is logged and leaves 500.
        int pageSize = 500;
        if (paged) {
            String tPageSize = DirPropertiesManager.getInstance().getProperty(
                    "ResultsPageSize");
            if (!tPageSize.equals("")) {
                try {
                    pageSize = Integer.parseInt(tPageSize);
                } catch (NumberFormatException ex) {
                    tLog.debug(Thread.currentThread().getName()
                            + ": Illegal integer format in "
                            + "ResultsPageSize" + ": " + tPageSize);
                }
            }
            try {
                localCtx = ctx
                        .newInstance(new Control[] { new PagedResultsControl(
                                pageSize, Control.CRITICAL) });
            } catch (IOException ex) {
                tLog.debug(Thread.currentThread().getName()
                        + ": Exception in LdapContext.newInstance(): ", ex);
                paged = false; // Didn't work, so stop using Paged Results.
            }
        }

        NamingEnumeration ne;
        try {
            tLog.debug(Thread.currentThread().getName()
                    + " DirConnection.listUsers() - doLDAPSearch - searchBase:"
                    + searchBase + ", filter:" + filter + ", constraints:"
                    + constraints);
            tLog
                    .debug("DirConnection.listUsers()(): Ctx BEFORE first search: "
                            + localCtx);
            // The context the helper actually used is read back from getLastSearchContext right
            // after the search. The paged enumeration needs that context to read response controls
            // and cookies, so it must be read before the helper runs any other search.
            ne = ldapOps.doLDAPSearch(localCtx, initialContextEnv, searchBase,
                    filter, constraints);
            localCtx = (LdapContext) ldapOps.getLastSearchContext();
            tLog
                    .debug("DirConnection.listUsers(): Ctx AFTER first search: "
                            + localCtx);
            if (paged) {
                // The paged wrapper is given the same base, filter and controls so that each later
                // page repeats exactly this search.
                ne = new PagedNamingEnumeration(this, localCtx, ne, pageSize,
                        searchBase, filter, constraints);
            }
            if (ne != null) {
                tLog.debug(Thread.currentThread().getName()
                        + " DirConnection.listUsers() - doLDAPSearch - NamingEnumeration exists.");
            }
            else {
                tLog.debug(Thread.currentThread().getName()
                        + " DirConnection.listUsers() - doLDAPSearch - NamingEnumeration is NULL.");
            }
        } catch (RepositoryException re) {
            tLog
                    .debug(
                            Thread.currentThread().getName()
                                    + " DirConnection.listUsers() - RepositoryException - ",
                            re);
            throw (new WFException(Thread.currentThread().getName()
                    + " throws repository exception during listUsers().", re));
        }

        // The calling thread pauses for about two seconds in total before the results are
        // returned; an interrupt during either sleep is swallowed and the thread's interrupt
        // status is not set again.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }

        // Wrapping comes last, so user filtering and name unescaping apply to both paged and
        // unpaged results.
        return (NamingEnumeration) new UserNamingEnumeration(ne);
    }

    /**
     * Retrieve the initial context associated with the connection.
     * 
     * @return The initial context.
     */
    public LdapContext getInitialContext() {
        return ctx;
    }

    /**
     * Retrieve the Directory Connection Environment object associated with the
     * connection.
     * 
     * @return The connection environment object associated with this connection
     */
    public DirConnectionEnv getDirConnectionEnv() {
        return env;
    }

    /**
     * Get the underlying LDAPFailProofOperations object that is used to perform
     * LDAP operations
     * 
     * @return The LDAPFailProofOperations object that is being used to perform
     *         LDAP operations
     */
    public LDAPFailProofOperations getLDAPFailProofOperations() {
        return ldapOps;
    }

    /**
     * Return the JNDI configuration information that represents the LDAP
     * connection. It would be used to create new connections, for example.
     * 
     * @return Hashtable
     */
    public java.util.Hashtable getJNDIEnv() {
        // The caller gets the live table, including whatever credentials the last successful
        // authenticate() left in it.
        return initialContextEnv;
    }

    /**
     * Escape the characters that are special in an LDAP search filter value.
     */
    public static String escapeFilterValue(String value) {
        // Replaces backslash, asterisk, both parentheses and NUL with a backslash and two hex
        // digits, and copies every other character as is. For example, "a(b)" becomes a\28b\29,
        // and an already escaped "\2a" becomes \5c2a. A null value throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\5c");
                break;
            case '*':
                sb.append("\\2a");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** ********** PRIVATE METHODS *********** */

    /**
     * Check for paged-results support.
     * 
     * @return true if paged-results are supported.
     */
    private boolean hasPagedResultsControl() throws NamingException,
            NoSuchElementException {
        // Reads the supportedcontrol attribute of the entry named by the provider URL string in
        // the environment table; any NamingException goes back to listUsers(), which logs it and
        // searches unpaged.
        Attributes attrs = ctx.getAttributes((String) initialContextEnv
                .get(Context.PROVIDER_URL),
                new String[] { "supportedcontrol" });
        // If the server returns no supported controls, Paged Results are
        // not supported.
        Attribute attr = attrs.get("supportedcontrol");
        // A missing attribute is read as no paging support.
        if (attr == null)
            return false;
        NamingEnumeration ne = attr.getAll();
        String control;
        // Checks each advertised value against one fixed control identifier, ignoring case, and
        // returns true at the first match; an empty list gives false.
        while (ne.hasMoreElements()) {
            control = (String) ne.nextElement();
            if (control.equalsIgnoreCase("1.2.840.113556.1.4.319"))
                return true;

        }
        return false;
    }

    /**
     * Wraps the current page's results together with the context that produced them. When a page
     * runs out, hasMore() reads the paging cookie from that context and runs the next search.
     */
    private class PagedNamingEnumeration implements NamingEnumeration {
        DirConnection dc = null;
        NamingEnumeration ne = null;
        LdapContext ctx = null;
        int pageSize;
        String searchBase = null;
        String filter = null;
        SearchControls constraints = null;
        Log tLog = null;
        /**
         * Counts only elements taken through next(); it is used just in the final log message.
         */
        int count = 0;

        public PagedNamingEnumeration(DirConnection dc, LdapContext ctx,
                NamingEnumeration ne, int pageSize, String searchBase,
                String filter, SearchControls constraints) throws WFException {
            this.dc = dc;
            this.ne = ne;
            this.ctx = ctx;
            this.pageSize = pageSize;
            this.searchBase = searchBase;
            this.filter = filter;
            this.constraints = constraints;
            tLog = DirPropertiesManager.getInstance().getLog();
        }

        public void close() throws NamingException {
            if (ne != null)
                ne.close();
        }

        /**
         * Returns true while the current page has entries. Otherwise a non-empty cookie triggers a
         * search for the next page and the loop runs again, since a new page may itself be empty.
         * An empty or missing cookie, or a failure while setting controls or searching, returns
         * false. For example, 1200 matches with page size 500 arrive as pages of 500, 500 and 200,
         * and then the cookie is empty.
         */
        public boolean hasMore() throws NamingException {

            // First try to go thru any existing batch first:
            while (true) {
                if (ne != null && ne.hasMore()) {
                    // More search results in current page:
                    return ne.hasMore();
                }
                byte[] cookie = null;
                PagedResultsResponseControl prrc = getPagedResultsRepsonse();
                if (prrc != null) {
                    cookie = prrc.getCookie();
                    tLog
                            .debug("PagedNamingEnumeration.hasMore(): Got cookie  "
                                    + cookie);
                }
                else {
                    tLog
                            .debug("PagedNamingEnumeration.hasMore(): Could not get Paged Result response control ");
                }

                if (cookie != null && cookie.length != 0) {

                    // Paged Results has results, search next page:
                    try {
                        // The cookie goes back on the same context whose response carried it,
                        // again as a critical control with the configured page size.
                        this.ctx.setRequestControls(new Control[] { new PagedResultsControl(
                                this.pageSize, cookie, true) });
                    } catch (IOException ex) {
                        tLog
                                .debug(
                                        Thread.currentThread().getName()
                                                + ": Exception in LdapContext.setRequestControls(): ",
                                        ex);
                        return false;
                    }
                    try {
                        tLog
                                .debug("PagedNamingEnumeration.hasMore(): Ctx BEFORE search: "
                                        + ctx);
                        ne = this.dc.getLDAPFailProofOperations()
                                .doLDAPSearch(this.ctx, this.dc.getJNDIEnv(),
                                        this.searchBase, this.filter,
                                        this.constraints);
                        // The helper's last search context replaces this.ctx so that the next
                        // cookie is read from the context that ran this page's search.
                        this.ctx = (LdapContext) DirConnection.this.ldapOps
                                .getLastSearchContext();
                        tLog
                                .debug("PagedNamingEnumeration.hasMore(): Ctx AFTER search: "
                                        + this.ctx);
                    } catch (RepositoryException ex) {
                        tLog.debug(Thread.currentThread().getName()
                                + ": Exception in doLDAPSearch(): ", ex);
                        return false;
                    }
                }
                else {
                    // No more pages.
                    tLog
                            .debug("PagedNamingEnumeration.hasMore(): No more pages available. There were "
                                    + count + "results returned.");
                    return false;
                }
            }
        }

        /**
         * Reads only from the current page, so hasMore() must be called first for the enumeration
         * to move on to the next page.
         */
        public Object next() throws NamingException, NoSuchElementException {
            if (ne != null) {
                count++;
                return ne.next();
            }
            throw new NoSuchElementException();
        }

        public boolean hasMoreElements() {
            try {
                return hasMore();
            } catch (NamingException ex) {
                return false;
            }
        }

        /**
         * Unlike next(), this does not add to count and does not move on to a new page.
         */
        public Object nextElement() throws NoSuchElementException {
            if (ne != null)
                return ne.nextElement();
            throw new NoSuchElementException();
        }

        // Private methods:
        // Look thru array looking for a PagedResultResponse object and return
        // it:
        private PagedResultsResponseControl getPagedResultsRepsonse()
                throws NamingException {
            // The response controls reflect the most recent operation on ctx, which is why ctx
            // must be the context of the last search.
            Control[] controls = ctx.getResponseControls();
            if (controls != null) {
                for (int i = 0; i < controls.length; i++) {
                    if (controls[i] instanceof PagedResultsResponseControl) {
                        return (PagedResultsResponseControl) controls[i];
                    }
                }
                tLog
                        .debug("PagedNamingEnumeration.getPagedResultsResponse(): No Paged Result Control returned");
                return null;
            }
            tLog
                    .debug("PagedNamingEnumeration.getPagedResultsResponse(): No Result Controls of ANY kind returned");
            return null;
        }

    }

    /**
     * A search result whose getName() returns the directory name unescaped by
     * DirObjectClass.unEscapeName.
     */
    private static class UserSearchResult extends SearchResult {
        private final DirConnection dirConnection;

        public UserSearchResult(DirConnection dirConnection, String name,
                String className, Object obj, Attributes attrs,
                boolean isRelative) {
            super(name, className, obj, attrs, isRelative);
            this.dirConnection = dirConnection;
        }

        @Override
        public String getName() {
            return DirObjectClass.unEscapeName(super.getName());
        }

    }

    /**
     * Looks ahead by one result: hasMore() consumes underlying entries until it finds an accepted
     * user and keeps it in nextResult, and next() hands it out and clears it. Calling next()
     * without hasMore() throws NoSuchElementException even when entries remain.
     */
    private class UserNamingEnumeration implements NamingEnumeration {
        private NamingEnumeration ne;
        private UserSearchResult nextResult = null;

        public UserNamingEnumeration(NamingEnumeration ne) {
            this.ne = ne;
        }

        public void close() throws NamingException {
            ne.close();
        }

        public boolean hasMore() throws NamingException {
            if (nextResult == null) {
                while (ne.hasMore()) {
                    Object obj = ne.next();
                    // Items that are not SearchResult instances are skipped without notice.
                    if (obj instanceof SearchResult) {
                        SearchResult sr = (SearchResult) obj;
                        UserSearchResult usr = null;
                        usr = new UserSearchResult(DirConnection.this, sr
                                .getName(), sr.getClassName(), sr.getObject(),
                                sr.getAttributes(), sr.isRelative());
                        // The unescaped name is used to load the full user, so each candidate
                        // entry costs one CCNDirUser construction.
                        String userCN = usr.getName();
                        try {
                            CCNDirUser user = new CCNDirUser(DirConnection.this,
                                    userCN);
                            String desc = null;
                            // An entry is accepted only if its CN is non-empty, its search
                            // attribute value is not a fixed account name, and its description
                            // matches neither of two fixed markers; all three checks ignore case.
                            // desc is assigned inside the condition, so the description is fetched
                            // once and only after the first checks pass.
                            if (user != null
                                    && !user.getUserCN().equals("")
                                    && !user.getSearchAttributeValue()
                                            .equalsIgnoreCase("ctifw")
                                    && !(desc = user.getDescription())
                                            .equalsIgnoreCase("CiscoPrivateUser")
                                    && !desc.equalsIgnoreCase("CiscoPABUser")) {
                                nextResult = usr;
                                return true;
                            }
                        } catch (WFException ex) {
                            // Only the message of the WFException is kept. Through
                            // hasMoreElements() this failure simply ends the enumeration with
                            // false.
                            throw new NamingException(
                                    "hasMore(): WFException thrown: " + ex.getMessage());
                        }
                    }
                }
                return false;
            }
            else {
                // Repeated hasMore() calls do not consume more entries while a result is waiting.
                return true;
            }
        }

        public Object next() throws NamingException, NoSuchElementException {
            Object obj = nextResult;
            nextResult = null;
            if (obj == null) {
                throw new NoSuchElementException();
            }
            return obj;
        }

        public boolean hasMoreElements() {
            try {
                return hasMore();
            } catch (NamingException ex) {
                return false;
            }
        }

        /**
         * Any NamingException from next() becomes a NoSuchElementException carrying its text,
         * since nextElement() cannot throw checked exceptions.
         */
        public Object nextElement() throws NoSuchElementException {
            try {
                return next();
            } catch (NamingException ex) {
                throw new NoSuchElementException(ex.toString());
            }
        }
    }

} // end of class DirConnection
