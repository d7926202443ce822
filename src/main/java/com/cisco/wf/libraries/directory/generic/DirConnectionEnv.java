package com.cisco.wf.libraries.directory.generic;

import java.util.Properties;

/**
 * The settings of a directory connection: the JNDI environment a {@link
 * com.cisco.wf.libraries.directory.DirConnection} opens its context with, and the type of the
 * directory server (3 is Active Directory).
 */
public class DirConnectionEnv {

    /**
     * Syntax of the directory's distinguished names as compound names: components separated by
     * commas, the rightmost first (index 0), blanks around components dropped.
     */
    private static final Properties NAME_SYNTAX = new Properties();
    static {
        // Right to left: "cn=a,ou=b,o=c" parses to [o=c, ou=b, cn=a], so add() on a parsed DN puts
        // a child RDN on the left.
        NAME_SYNTAX.put("jndi.syntax.direction", "right_to_left");
        NAME_SYNTAX.put("jndi.syntax.separator", ",");
        NAME_SYNTAX.put("jndi.syntax.ignorecase", "true");
        // The escape and the quote let a comma sit inside a value, as in cn=Doe\, John or cn="Doe,
        // John", without splitting the component.
        NAME_SYNTAX.put("jndi.syntax.escape", "\\");
        NAME_SYNTAX.put("jndi.syntax.beginquote", "\"");
        NAME_SYNTAX.put("jndi.syntax.trimblanks", "true");
        // The plus sign splits a multi-valued RDN such as cn=a+uid=b, and the equals sign splits
        // type from value.
        NAME_SYNTAX.put("jndi.syntax.separator.ava", "+");
        NAME_SYNTAX.put("jndi.syntax.separator.typeval", "=");
    }

    private final String initialContextFactory;
    private final String referral;
    private final String securityAuthentication;
    private final String providerURL;
    private final String securityPrincipal;
    private final String securityCredentials;
    private final int dirServerType;

    public DirConnectionEnv(String initialContextFactory, String referral,
            String securityAuthentication, String providerURL,
            String securityPrincipal, String securityCredentials,
            int dirServerType) {
        this.initialContextFactory = initialContextFactory;
        this.referral = referral;
        this.securityAuthentication = securityAuthentication;
        this.providerURL = providerURL;
        this.securityPrincipal = securityPrincipal;
        this.securityCredentials = securityCredentials;
        this.dirServerType = dirServerType;
    }

    public static Properties getNameSyntax() {
        // Every caller gets the same shared Properties object, so a change made through it alters
        // the syntax of every name parsed afterwards.
        return NAME_SYNTAX;
    }

    public String getInitialContextFactory() {
        return initialContextFactory;
    }

    public String getReferral() {
        return referral;
    }

    public String getSecurityAuthentication() {
        return securityAuthentication;
    }

    public String getProviderURL() {
        return providerURL;
    }

    public String getSecurityPrincipal() {
        return securityPrincipal;
    }

    public String getSecurityCredentials() {
        return securityCredentials;
    }

    public int getDirServerType() {
        return dirServerType;
    }

} // end of class DirConnectionEnv
