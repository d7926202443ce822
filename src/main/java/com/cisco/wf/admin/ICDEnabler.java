/*
 * Reads and writes single attributes of the System Profile entry in an LDAP directory through
 * JNDI. Either constructor copies the URL, manager DN, password and System Profile base from a
 * config object and takes its fail-proof operations helper, then init builds the entry DN and the
 * JNDI environment and opens a first connection. Each getter opens a new connection through
 * ldapOps, stores it in the shared ctx and asks for one attribute of that entry. Each setter sends
 * one REPLACE modification through ldapOps using ctx, env and lookupName. Errors in getters and
 * setters are only printed, so callers get null, false or no exception.
 */
package com.cisco.wf.admin;

import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * Reads and updates the flags and settings kept in the LDAP System Profile.
 */

public class ICDEnabler {

    /**
     * The JDK's LDAP provider factory, which init puts in env as the initial context factory.
     */
    protected static final String JNDI_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";


    /**
     * These four are copied from the config object in the constructor before init runs, and init
     * builds env and lookupName from them once.
     */
    private String LDAP_URL;
    private String MGR_DN;
    private String MGR_PW;
    private String SYSTEMPROFILE_BASE;
    // DN of the System Profile entry
    private String lookupName;
    // JNDI environment used to connect to the directory
    private Hashtable env;
    /**
     * Relative name of the entry; every DN here is CN_AT + ", " + SYSTEMPROFILE_BASE, so a base of
     * "o=x" gives "cn=System Profile, o=x".
     */
    public static final String CN_AT = "cn=System Profile";
    /**
     * FLAG_AT is read by getStatus and written by enableICD, AA_FLAG_AT by enableAA,
     * NAMING_ATTRIB_AT by getNamingAttribute and setNamingAttrib, USER_OBJECT_CLASS by
     * getUserObjectClass.
     */
    public static final String FLAG_AT = "ciscoCCNatIAQFlag";
    public static final String AA_FLAG_AT = "ciscoCCNatAAInstalled";
    public static final String NAMING_ATTRIB_AT = "ciscoCCNatUserSearchAttr";
    public static final String USER_OBJECT_CLASS = "ciscoCCNatUserObjectClass";



//--------------------------------------------------------------------------
    private DirContext ctx;

//--------------------------------------------------------------------------
    private Attributes results;

//--------------------------------------------------------------------------
    LDAPConfig myLDAPConfig;

    // protect our ldap connection
    LDAPFailProofOperations ldapOps = null;

    /**
     * Writes the text "true"; the private overload is only called with that value.
     */
    public void enableICD() {
        enableICD("true");

    } // end enableICD

    /**
     * REPLACE_ATTRIBUTE sets the attribute to exactly this one value. ctx is whichever context
     * init or the most recent getter stored.
     */
    private void enableICD(String boolValue) {
        try {
            ModificationItem[] mods = new ModificationItem[1];
            mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(FLAG_AT, boolValue));

            ldapOps.modifyLDAPAttributes(ctx, env, lookupName, mods);

        } catch (NamingException e) {
            e.printStackTrace();

        } catch (RepositoryException re) {
            re.printStackTrace();
        }
    }

    /**
     * ldapOps must be set before init, because init opens the first connection through it; a
     * failed connection reaches the caller as an Exception.
     */
    public ICDEnabler(LDAPConfig lc) throws Exception {
        myLDAPConfig = lc;
        LDAP_URL = lc.getLDAP_URL();
        MGR_DN = lc.getMGR_DN();
        MGR_PW = lc.getMGR_PW();
        SYSTEMPROFILE_BASE = lc.getSYSTEMPROFILE_BASE();

        ldapOps = myLDAPConfig.getLDAPFailProofOps();
        init();
    }

    /**
     * Same setup as the other constructor, but myLDAPConfig stays null.
     */
    public ICDEnabler(LDAPConfigLite lc) throws Exception {
        LDAP_URL = lc.getLDAP_URL();
        MGR_DN = lc.getMGR_DN();
        MGR_PW = lc.getMGR_PW();
        SYSTEMPROFILE_BASE = lc.getSYSTEMPROFILE_BASE();

        ldapOps = lc.getLDAPFailProofOps();
        init();
    }

    /**
     * Same pattern as enableICD, but on AA_FLAG_AT.
     */
    public void enableAA() {
        enableAA("true");
    } // end enableAA

    private void enableAA(String boolValue) {
        try {
            ModificationItem[] mods = new ModificationItem[1];
            mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(AA_FLAG_AT, boolValue));

            ldapOps.modifyLDAPAttributes(ctx, env, lookupName, mods);

        } catch (NamingException e) {
            e.printStackTrace();

        } catch (RepositoryException re) {
            re.printStackTrace();
        }
    } // end enableAA

    /**
     * Builds from a default LDAPConfigLite, which reads the ini file under SystemRoot, then prints
     * the naming attribute twice, each call opening its own connection.
     */
    public static void main(String[] args) {
        ICDEnabler icde = null;
        try {
            icde = new ICDEnabler(new LDAPConfigLite());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(icde.getNamingAttribute());

        System.out.println(icde.getNamingAttribute());


    } // end main

//    ------------------------------------------------------------------------
//
    private boolean getStatus() {
        // Boolean.valueOf is true only for "true" in any case; a missing attribute, any other text
        // or any exception gives false. Only the first value of the attribute is read.
        Attributes results = null;
        String[] attrsToReturn = {FLAG_AT};

        boolean retval = false;
        try {
            // Replaces ctx with a new connection, which later setter calls also use.
            ctx = ldapOps.getLDAPConnection(env);

            results = ctx.getAttributes((new StringBuffer()).append(CN_AT).append(", ").append(SYSTEMPROFILE_BASE).toString(), attrsToReturn);


            if (results != null) {
                Attribute tempHolder = results.get(FLAG_AT);

                if (tempHolder != null) {
                    retval = Boolean.valueOf((String) tempHolder.get()).booleanValue();
                } //
            } //
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retval;

    } //

//--------------------------------------------------------------------------

    @Override
    protected void finalize() {
        try {
            // Closes only the context held in ctx at that moment; a close failure is ignored.
            ctx.close();
        } catch (NamingException e) {
        }
    }

//    ------------------------------------------------------------------------
//
    private void init() throws Exception {
        // Same DN the getters build inline; the setters use it as the target of their
        // modifications.
        lookupName = (new StringBuffer()).append(CN_AT).append(", ").append(SYSTEMPROFILE_BASE).toString();
        // Holds five entries: the factory, the URL and simple authentication as the manager DN
        // with its password.
        env = new Hashtable(5, 0.75f);
        env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);

        env.put(Context.PROVIDER_URL, LDAP_URL);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, MGR_DN);
        env.put(Context.SECURITY_CREDENTIALS, MGR_PW);

        try {
            // A NamingException here becomes a plain Exception with a fixed message, which the
            // constructors pass on.
            ctx = ldapOps.getLDAPConnection(env);
        } catch (NamingException e) {
            throw new Exception("ICDEnabler init error.");
        }
    } // end init()

    /**
     * Returns the first value of the attribute as a String, or null when the attribute is absent
     * or any step throws.
     */
    public String getNamingAttribute() {
        Attributes results = null;
        String[] attrsToReturn = {NAMING_ATTRIB_AT};

        String retval = null;
        try {

            ctx = ldapOps.getLDAPConnection(env);

            results = ctx.getAttributes((new StringBuffer()).append(CN_AT).append(", ").append(SYSTEMPROFILE_BASE).toString(), attrsToReturn);


            if (results != null) {

                Attribute tempHolder = results.get(NAMING_ATTRIB_AT);
                if (tempHolder != null) {
                    retval = (String) tempHolder.get();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;

    } // end getNamingAttribute

    /**
     * Replaces every existing value of the naming attribute with na; failures are only printed.
     */
    public void setNamingAttrib(String na) {
        try {

            ModificationItem[] mods = new ModificationItem[1];
            mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(NAMING_ATTRIB_AT, na));

            ldapOps.modifyLDAPAttributes(ctx, env, lookupName, mods);

        } catch (NamingException e) {
            e.printStackTrace();

        } catch (RepositoryException re) {
            re.printStackTrace();
        }
    }

    /**
     * Same lookup as getNamingAttribute, applied to USER_OBJECT_CLASS.
     */
    public String getUserObjectClass() {
        Attributes results = null;
        String[] attrsToReturn = {USER_OBJECT_CLASS};

        String retval = null;
        try {
            ctx = ldapOps.getLDAPConnection(env);

            results = ctx.getAttributes((new StringBuffer()).append(CN_AT).append(", ").append(SYSTEMPROFILE_BASE).toString(), attrsToReturn);


            if (results != null) {
                Attribute tempHolder = results.get(USER_OBJECT_CLASS);
                if (tempHolder != null) {
                    retval = (String) tempHolder.get();
                } //
            } //
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }


} //end class ICDEnabler
