package com.cisco.wf.libraries.directory;

/**
 * Constants of the directory library: how its LDAP connections are made over JNDI.
 */
public interface DirConstants {

    /** JNDI provider of the LDAP connections */
    public static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    /** Bind with a DN and a password */
    public static final String SIMPLE_AUTHENTICATION = "simple";

    /** Referrals are not followed (JNDI's default) */
    public static final String REFERRAL_IGNORE = "ignore";
}
