package com.cisco.wf.libraries.directory.generic.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.RepositoryException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * One directory entry of an object class, read and written attribute by attribute over the
 * connection's context (through its fail-proof operations). Each subclass says where its entry is
 * with {@link #formatDN()}, which is asked again at every access. A missing attribute reads as ""
 * (or no values); a missing entry or a failed operation throws WFException.
 */
public abstract class DirObjectClass {

    private final DirConnection dc;

    /**
     * This is not final because setObjectClass may change it. It is the class put on created
     * entries and the filter of getCommonNameByAttr; null or "" means no class filter.
     */
    private String objectClass;

    protected DirObjectClass(DirConnection dc, String objectClass) throws WFException {
        // Every access goes through dc, so a null connection is rejected here rather than at the
        // first read.
        if (dc == null) {
            throw new WFException("Null pointer in directory connection argument");
        }
        this.dc = dc;
        this.objectClass = objectClass;
    }

    /**
     * @return the DN of the entry
     */
    protected abstract Name formatDN() throws WFException;

    public DirConnection getDC() {
        return dc;
    }

    protected void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    /**
     * @return the syntax of the directory's names as compound names
     */
    protected Properties getProps() {
        return DirConnectionEnv.getNameSyntax();
    }

    protected String getStringAttribute(String attrName) throws WFException {
        Object value = getValue(attrName);
        // Only the first value is read, so a multi-valued attribute gives just one of its values.
        return value == null ? "" : value.toString();
    }

    protected String[] getStringArrayAttribute(String attrName) throws WFException {
        Attribute attr = getAttribute(attrName);
        List values = new ArrayList();
        try {
            // A null attribute, meaning no matching entry or no such attribute on it, leaves the
            // list empty, so the caller gets a zero-length array.
            for (int i = 0; attr != null && i < attr.size(); i++) {
                values.add(String.valueOf(attr.get(i)));
            }
        } catch (NamingException e) {
            throw new WFException("Unable to read " + attrName + ": " + e, e);
        }
        return (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Reads an attribute kept as bytes (such as userPassword) as a string.
     */
    protected String getByteAttributeToString(String attrName) throws WFException {
        Object value = getValue(attrName);
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value == null ? "" : value.toString();
    }

    /**
     * Replaces the values of the attribute by this one; an empty value removes the attribute.
     */
    protected void setStringAttribute(String attrName, String value) throws WFException {
        BasicAttribute attr = new BasicAttribute(attrName);
        // With null or "", REPLACE is sent with no values, which removes the attribute. A string
        // attribute therefore can never be written as an empty string.
        if (value != null && !value.equals("")) {
            attr.add(value);
        }
        modify(attr);
    }

    /**
     * Replaces the values of an attribute kept as bytes by the bytes of the string.
     */
    protected void setByteAttribute(String attrName, String value) throws WFException {
        // A null value throws NullPointerException here. Unlike setStringAttribute, "" is sent as
        // one zero-length value instead of removing the attribute.
        modify(new BasicAttribute(attrName, value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reads an attribute kept as bytes (such as a wave file); an attribute JNDI returns as text
     * (not named in java.naming.ldap.attributes.binary) is given as its UTF-8 bytes.
     */
    protected byte[] getByteArrayAttribute(String attrName) throws WFException {
        Object value = getValue(attrName);
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        return value == null ? new byte[0] : value.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Replaces the values of an attribute kept as bytes by these bytes.
     */
    protected void setByteArrayAttribute(String attrName, byte[] value) throws WFException {
        modify(new BasicAttribute(attrName, value));
    }

    /**
     * @return true if the entry is in the directory
     */
    public boolean exists() throws WFException {
        String dn = formatDN().toString();
        try {
            // Only objectClass is asked for, to keep the read small. A missing entry is the only
            // failure reported as false; every other NamingException throws.
            context().getAttributes(dn, new String[] { "objectClass" });
            return true;
        } catch (NameNotFoundException e) {
            return false;
        } catch (NamingException e) {
            throw new WFException("Unable to look up " + dn + ": " + e, e);
        }
    }

    /**
     * Adds the entry, of this object class, with these attributes.
     */
    protected void createEntry(Attributes attrs) throws WFException {
        String dn = formatDN().toString();
        // This replaces any objectClass the caller put in attrs, so the entry always gets exactly
        // this object's class.
        attrs.put("objectClass", objectClass);
        try {
            DirContext entry = dc.getLDAPFailProofOperations().createLDAPSubContext(context(),
                    dc.getJNDIEnv(), dn, attrs);
            // The subcontext returned for the new entry is closed at once, since only the entry in
            // the directory is wanted.
            if (entry != null) {
                entry.close();
            }
        } catch (NamingException e) {
            throw new WFException("Unable to add " + dn + ": " + e, e);
        } catch (RepositoryException e) {
            throw new WFException(e.getMessage(), e);
        }
    }

    /**
     * @return true if the directory's schema defines the attribute
     */
    protected boolean isValidAttribute(String attrName) {
        // Any failure, including a closed connection or an unreadable schema, counts as the
        // attribute not being defined.
        try {
            DirContext schema = context().getSchema("");
            schema.getAttributes("AttributeDefinition/" + attrName);
            return true;
        } catch (NamingException e) {
            return false;
        } catch (WFException e) {
            return false;
        }
    }

    /**
     * Finds the entry of this object class under the context whose attribute has the value.
     *
     * @return its name relative to the context (for example "cn=jdoe"), or "" if there is none
     */
    protected String getCommonNameByAttr(String attrName, String value, Name context)
            throws WFException {
        // Only the value is escaped; attrName and objectClass go into the filter as they are.
        String filter = "(" + attrName + "=" + DirConnection.escapeFilterValue(value) + ")";
        if (objectClass != null && !objectClass.equals("")) {
            // With class ciscoocUser, attribute uid and value jdoe, this gives
            // (&(objectclass=ciscoocUser)(uid=jdoe)).
            filter = "(&(objectclass=" + objectClass + ")" + filter + ")";
        }
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Only the name is needed, so no attributes are returned and at most one match is taken.
        // When several entries match, the server decides which one comes first.
        constraints.setReturningAttributes(new String[0]);
        constraints.setCountLimit(1);
        NamingEnumeration ne = search(context.toString(), filter, constraints);
        try {
            return ne.hasMore() ? unEscapeName(((SearchResult) ne.next()).getName()) : "";
        } catch (NamingException e) {
            throw new WFException("Unable to search " + filter + " in " + context + ": " + e, e);
        }
    }

    /**
     * Turns the name of a search result, given by JNDI as a composite name (quoted where it holds
     * '/' or quotes), back into the directory name it stands for.
     */
    public static String unEscapeName(String name) {
        try {
            CompositeName cn = new CompositeName(name);
            // For example, a search result named "\"cn=a/b\"" gives cn=a/b. A name of several
            // composite components, or one that fails to parse, is returned unchanged.
            return cn.size() == 1 ? cn.get(0) : name;
        } catch (NamingException e) {
            return name;
        }
    }

    /** ********** PRIVATE METHODS *********** */

    private LdapContext context() throws WFException {
        LdapContext ctx = dc.getInitialContext();
        // A connection that is closed or was never opened fails here with a WFException, rather
        // than with a NullPointerException inside the operation.
        if (ctx == null) {
            throw new WFException("Directory connection is not open");
        }
        return ctx;
    }

    private NamingEnumeration search(String base, String filter, SearchControls constraints)
            throws WFException {
        try {
            return dc.getLDAPFailProofOperations().doLDAPSearch(context(), dc.getJNDIEnv(), base,
                    filter, constraints);
        } catch (RepositoryException e) {
            throw new WFException(e.getMessage(), e);
        }
    }

    private Attribute getAttribute(String attrName) throws WFException {
        String dn = formatDN().toString();
        SearchControls constraints = new SearchControls();
        // Object scope with a filter matching any entry reads only the entry at dn, and asks for
        // this one attribute alone.
        constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
        constraints.setReturningAttributes(new String[] { attrName });
        NamingEnumeration ne = search(dn, "(objectclass=*)", constraints);
        try {
            // No result and a result without the attribute both give null, which the callers read
            // as "" or no values.
            return ne.hasMore() ? ((SearchResult) ne.next()).getAttributes().get(attrName) : null;
        } catch (NamingException e) {
            throw new WFException("Unable to read " + attrName + " of " + dn + ": " + e, e);
        }
    }

    private Object getValue(String attrName) throws WFException {
        Attribute attr = getAttribute(attrName);
        try {
            // An attribute present with zero values counts as missing.
            return attr == null || attr.size() == 0 ? null : attr.get();
        } catch (NamingException e) {
            throw new WFException("Unable to read " + attrName + ": " + e, e);
        }
    }

    /**
     * Each write asks formatDN again and replaces all values of the one attribute in a single
     * modification.
     */
    private void modify(Attribute attr) throws WFException {
        String dn = formatDN().toString();
        try {
            dc.getLDAPFailProofOperations().modifyLDAPAttributes(context(), dc.getJNDIEnv(), dn,
                    new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr) });
        } catch (NamingException e) {
            throw new WFException("Unable to write " + attr.getID() + " of " + dn + ": " + e, e);
        } catch (RepositoryException e) {
            throw new WFException(e.getMessage(), e);
        }
    }

} // end of class DirObjectClass
