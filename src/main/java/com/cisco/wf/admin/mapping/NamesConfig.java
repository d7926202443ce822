/*
 * Looks up and updates LDAP directory entries over JNDI for a dial-by-name feature. It counts and
 * lists app profiles whose keypad mapping starts with typed digits, and builds NameExtension
 * results joined with the owning user's name and e-mail. It also stores a user's spoken-name wave
 * file and fetches it back. The constructor builds one environment table from an LDAPConfig. Each
 * lookup then opens a connection through ldapOps with that table, runs a subtree search and closes
 * it again. An upload walks from the user to the user profile, then to the app profile, and only
 * then to the spoken-name entry.
 */
package com.cisco.wf.admin.mapping;

import com.cisco.wf.admin.ICDEnabler;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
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

public class NamesConfig 
{
    /**
     * JDK LDAP provider class, put into env as the initial context factory so every connection
     * opened with env is an LDAP context.
     */
    protected static final String JNDI_CONTEXT_FACTORY="com.sun.jndi.ldap.LdapCtxFactory";

    // area for ldap configuration
    private String MGR_DN;
    private String MGR_PW;
    /**
     * Search base for app profiles and spoken-name entries, and the parent DN under which
     * updateSpokenName creates new spoken-name entries.
     */
    private String PROFILE_BASE;
    /**
     * Search base for user entries in getUserList, getUserProfile and getUserInfo.
     */
    private String USER_BASE;
    private String SYS_PROFILE_BASE;
    /**
     * JNDI environment handed to every ldapOps call; filled once in the constructor and only read
     * afterwards.
     */
    private Hashtable env;


    /**
     * Holds the digit string of an app profile; every prefix search in this class matches against
     * it.
     */
    public static final String atAAKeyPadMapping = "ciscoCCNatAAKeyPadMapping";
    public static final String atCn = "cn";
    public static final String atExtensions = "ciscoCCNatExtensions";
    public static final String atProfileOwner = "ciscoatProfileOwner";
    public static final String atEmailAddress = "mail";
    /**
     * GUID attribute read from app profiles; a non-empty value is the preferred key in getUserInfo
     * and is appended to new spoken-name cn values.
     */
    private static final String atGUID = "ciscoatGUID";
    private static final String atUserProfile = "ciscoatUserProfile";
    private static final String atAppProfile = "ciscoatAppProfile";
    public static final String ocAppProfile = "ciscoCCNocAppProfile";
    private static final String ocUserProfile = "ciscoocUserProfile" ;
 
    public static final String ocSpokenNameObject = "ciscoCCNocSpokenName";
    /**
     * On an app profile this holds the full DN of the linked spoken-name entry, or is absent when
     * none exists yet.
     */
    public static final String atSpokenName = "ciscoCCNatSpokenName";
    public static final String atSNEncoding = "ciscoCCNatEncodingType";
    public static final String atSNWaveFile = "ciscoCCNatWaveFile";
    public static final String atFirstName = "givenName";
    public static final String atLastName = "sn";
    public static final String atUserid ="cn";

    private static final String ocUser = "ciscoocUser";

    protected String objName = "";
    /**
     * Keypad mappings returned by the last directory search in getNumMatchesCached, stored as
     * Object[] and cast back to String; null until that first search.
     */
    private Object[] numMatchesCache;
    /**
     * Input of the search that filled numMatchesCache.
     */
    private String numMatchesCacheInput;
    /**
     * Inputs shorter than this always go to the directory, and this many leading characters are
     * compared against the first cached mapping.
     */
    private static final int MIN_CACHED_STR_LEN = 3;
    /**
     * Naming attribute used to find a user entry by user id; stays null when ICDEnabler fails, and
     * then getUserProfile and getUserInfo return null.
     */
    private String userSearchAttr = null;
    LDAPConfig myLDAPConfig;
    /**
     * Taken from the LDAPConfig; every connection, search, create and modify in this class goes
     * through it.
     */
    LDAPFailProofOperations ldapOps = null;

    // wave file upload: stores the file as the user's spoken name
    public String updateSpokenName(String userId, String encoding, String wvFile, boolean doUpdate)
    {
        // Reports every outcome through a fixed message string and never throws for directory
        // errors, except the three fatal errors rethrown below.
        String errString = "Upload Successful";
        // The suffix check ignores case, so both a.wav and a.WAV pass; the file content itself is
        // not inspected.
        if (!wvFile.toUpperCase().endsWith(".WAV"))
        {
            errString = "Please choose a .wav file";
            return errString;
        }


        byte[] wav=null;

        int wavefilelen;
        File file;
        try
        {
            file = new File(wvFile);
            // The array is sized from the file length cast to int, and the file is read into it
            // before any directory work starts.
            wavefilelen = (int)file.length();

            wav=new byte[wavefilelen];

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(wvFile));

            in.read(wav,0,wavefilelen);
            in.close();
        }
        catch(IOException ioe)
        {
            // Covers a missing file too, since FileNotFoundException is an IOException, and
            // returns before any connection is opened.
            errString = "Error opening file";
            return errString;
        }

        DirContext ctx = null;
        NamingEnumeration res = null;
        String appProfile;

        try
        {
            // Returns null when the naming attribute is unknown, no user or user profile matches,
            // or the profile has no app profile DN; that gives the "User not available" message.
            appProfile = getAppProfile(userId);

            if(appProfile != null)
            {
                ctx = ldapOps.getLDAPConnection(env);
                SearchControls constraints = new SearchControls();
                // Only the linked spoken-name DN and the GUID are needed from the app profile
                // entry.
                constraints.setReturningAttributes(new String[] { atSpokenName, atGUID});
                constraints.setSearchScope( SearchControls.SUBTREE_SCOPE);

                String filter = new StringBuffer().append("(objectclass=").append(NamesConfig.ocAppProfile).append(")").toString();

                // The app profile DN itself is the search base, so a subtree search for the app
                // profile class finds that entry; only the first result is read.
                res = ldapOps.doLDAPSearch(ctx, env, appProfile, filter, constraints);

                String spokenName = null;
                String guid = null;

                if ((res != null) && (res.hasMore()))
                {
                    SearchResult entry = (SearchResult)res.next();
                    Attributes attrs = entry.getAttributes();
                    Attribute attr = attrs.get(atSpokenName);
                    if (attr != null)
                    spokenName = (String)attr.get();
                    attr = attrs.get(atGUID);
                    if (attr != null)
                        guid = (String)attr.get();
                
                    
                }
        
                // A missing link means a new spoken-name entry is created first, and the app
                // profile is then pointed at it, so the stored DN names an entry that already
                // exists.
                if (spokenName == null)
                {
                    //doesn't have one create it and link to user's profile
                    Attributes attrs = new BasicAttributes(true);
                    Attribute objclass = new BasicAttribute("objectclass");
                    objclass.add("top");
                    objclass.add(this.ocSpokenNameObject);
                    attrs.put(objclass);
                    attrs.put(this.atSNEncoding, encoding);
                    attrs.put(this.atSNWaveFile, wav);
                    // Example: userId u1 with GUID 42 gives u1-spokenName-42; a null or empty GUID
                    // gives u1-spokenName.
                    String snCN = userId + "-spokenName" +
                                  ((guid != null && guid.length() > 0) ? ("-" + guid) : "");
                    // The new entry's DN is cn=<snCN>, followed by PROFILE_BASE; the same string
                    // is written into the app profile below.
                    ldapOps.createLDAPSubContext(ctx, env, new StringBuffer().append(atCn).append("=").append(snCN).append(", ").append(PROFILE_BASE).toString(), attrs);

                    ModificationItem mods[] = new ModificationItem[1];
                    // REPLACE_ATTRIBUTE sets the spoken-name attribute to exactly this DN, whether
                    // or not the profile had a value before.
                    mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(this.atSpokenName,new StringBuffer().append(atCn).append("=").append(snCN).append(", ").append(PROFILE_BASE).toString()));
                    ldapOps.modifyLDAPAttributes(ctx, env, appProfile, mods);
                }
                else
                {
                    // An existing entry only gets its wave file replaced; the encoding argument is
                    // not written in this branch, and doUpdate false leaves the directory
                    // untouched.
                    if (doUpdate)
                    {
                        ModificationItem mods[] = new ModificationItem[1];
                        mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(this.atSNWaveFile,wav));
                        ldapOps.modifyLDAPAttributes(ctx, env, spokenName,mods);
                        errString = "Spoken Name updated";
                    }
                    else
                    {
                        errString = "Spoken Name not Updated";
                    }
                }
            }
            else
            {
                errString = "User not available";
            }
        }
        catch (ThreadDeath t)
        {
            throw t;
        }
        catch (OutOfMemoryError e)
        {
            throw e;
        }
        catch (StackOverflowError e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            errString = "Error updating directory";
        }
        finally
        {
            // Runs on every path, including the early returns; both helpers accept null and
            // swallow NamingException.
            close(res);
            close(ctx);
        }
        return errString;
    }
    
    /* 
     * returns the number of app profiles whose keypad mapping starts with input
     */
    public int getNumMatches(String input) throws Exception
    {
        // A null or empty prefix returns 0 without opening a connection.
        if ((input == null) || (input.length() == 0))
            return 0;
        int retVal = 0;
        DirContext ctx = null;
        SearchControls constraints = null;
        String[] attrsToReturn = {atExtensions};
        // Example: input 23 gives (&(objectclass=<app profile class>)(<mapping attr>=23*));
        // escaping keeps a * typed in the input from acting as a wildcard.
        String filter = new StringBuffer().append("(&(objectclass=").append(ocAppProfile).append(")").append("(")
                        .append(atAAKeyPadMapping)
                        .append("=").append(escapeFilterValue(input)).append("*))").toString();
        NamingEnumeration resultsEnum = null;
        
        try 
        {
            ctx = ldapOps.getLDAPConnection(env);
            constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrsToReturn);
            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            
            // Entries are only counted; the returned extension attribute is never read.
            while ((resultsEnum != null) && (resultsEnum.hasMore()))
            {
                retVal++;
                resultsEnum.next();
            }
            resultsEnum.close();
            ctx.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            // Any failure becomes a RepositoryException whose message carries the original message
            // and exception class.
            throw new RepositoryException(new StringBuffer().append(e.getMessage()).append(" Exceptionclass: ").append(e.getClass()).toString() ,e);
        }
        return retVal;
    }
        

    /**
     * Prints every key mapping, then the name matches and the cached counts for args[0]; args must
     * hold at least one element.
     */
    public void test(String[] args)
    {
        try
        {
 
            String[] strArray = getAllKeyMappings();
            for (int i = 0; i < strArray.length; i++)
                System.out.println(strArray[i]);
            NameExtension[] ne = getUserIdMatches(args[0]);
            showAllNameExtensions(ne);
            testCacheCrap(args[0]);
        }
        catch(RepositoryException re)
        {
            re.printStackTrace();
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Null-tolerant close that swallows NamingException, so cleanup in finally blocks cannot
     * replace an exception already being thrown.
     */
    private static void close(Context ctx) {
        if (ctx != null)
        try {
            ctx.close();
        } catch (NamingException ne) {}
    }
    
    private static void close(NamingEnumeration res) {
        if (res != null)
        try {
            res.close();
        } catch (NamingException ne) {}
    }

    // escapes the special characters of an LDAP filter value
    private static String escapeFilterValue(String value)
    {
        // Turns the filter special characters into a backslash and two hex digits, so the value
        // matches literally; example: 1*2 becomes 1\2a2 and (9) becomes \289\29.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    

    
    /**
     * Builds an instance from a default LDAPConfig and runs test with the command line arguments.
     */
    public static void main1(String[] args)
    {
        NamesConfig nc = new NamesConfig();
        nc.test(args);
    }
    
    /* 
     * Same count as getNumMatches, but keeps the keypad mappings of the last
     * search and answers from them while the input starts with that search's
     * input and its first MIN_CACHED_STR_LEN chars match the cached mappings'.
     */
    public int getNumMatchesCached(String input) throws Exception
    {
        if ((input == null) || (input.length() == 0))
            return 0;
        int retVal = 0;
        // Short inputs skip the cache; an empty cache array from a search with no results also
        // always falls through to the directory.
        if ((numMatchesCache != null)&&(input.length() >= MIN_CACHED_STR_LEN))
        {
            if (numMatchesCache.length > 0)
            {
                // All cached mappings share the last input as a prefix, so the first one is enough
                // to compare the leading characters, ignoring case.
                String cacheCheck = ((String)numMatchesCache[0]).substring(0, MIN_CACHED_STR_LEN);
                // Example: after input 234 cached 2345 and 2349, input 2345 starts with 234 and
                // its first 3 characters match, so the loop counts 1 without a directory call;
                // input 235 does not extend 234 and searches again.
                if ((numMatchesCacheInput != null) && input.startsWith(numMatchesCacheInput)
                    && cacheCheck.equalsIgnoreCase(input.substring(0, MIN_CACHED_STR_LEN)))
                {   // yes, we have something in the cache
                    for (int i = 0; i < numMatchesCache.length; i++)
                    {
                        // This prefix test is case-sensitive, unlike the cacheCheck comparison
                        // above.
                        if (((String)numMatchesCache[i]).startsWith(input))
                        {
                            retVal++;
                        }
                    }
                    return retVal;
                }   // the first MIN_CACHED_STR_LEN chars are the same
            }   // cache has something in it
        }   // a null cache or a cacheable string
        
        // at this point, we have to hit up ldap the hard way
        DirContext ctx = null;
        SearchControls constraints = null;
        String[] attrsToReturn = {atAAKeyPadMapping};
        // Same prefix filter as getNumMatches, but the mapping values are returned so they can be
        // cached.
        String filter = new StringBuffer().append("(&(objectclass=").append(ocAppProfile).append(")").append("(")
                        .append(atAAKeyPadMapping)
                        .append("=").append(escapeFilterValue(input)).append("*))").toString();
        NamingEnumeration resultsEnum = null;
        SearchResult dirEntry = null;
        Attributes attrs = null;
        try 
        {
            ctx = ldapOps.getLDAPConnection(env);
            constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(attrsToReturn);
            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            String tmpMapping;
            Vector cacheVector = new Vector();
            
            while ((resultsEnum != null) && (resultsEnum.hasMore()))
            {
                dirEntry = (SearchResult)resultsEnum.next();
                attrs = dirEntry.getAttributes();
                // The filter requires the mapping attribute, so each result is expected to carry
                // it.
                tmpMapping = (String)attrs.get(atAAKeyPadMapping).get();
                cacheVector.addElement(tmpMapping);
                retVal++;
            }
            // The cache and its input are replaced only after the whole enumeration succeeds; on
            // an exception the previous cache and input stay in place.
            numMatchesCache = new Object[cacheVector.size()];
            cacheVector.copyInto(numMatchesCache);
            // Short inputs are recorded too, e.g. 3 caches every mapping starting with 3; a later
            // 345 extends it but still searches unless the first cached mapping also begins with
            // 345.
            numMatchesCacheInput = input;
            resultsEnum.close();
            
            ctx.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new RepositoryException(new StringBuffer().append(e.getMessage()).append(" Exceptionclass: ").append(e.getClass()).toString() ,e);
        }
        return retVal;
    }
    
    
    /*
     * looks up the encoding of the spoken name entry and gives the name
     * extension access to its wave file
     */
    protected void setEncoding(NameExtension myNE, String spokenNameEntry) throws RepositoryException 
    {
        // spokenNameEntry is a cn=... term produced by formatSpokenName and is placed into the
        // filter unescaped, e.g. (&(cn=u1-spokenName)(objectclass=<spoken name class>)).
        DirContext ctx = null;
        SearchControls constraints = null;
        String[] attrsToReturn = {atSNEncoding};
        String filter = new StringBuffer().append("(&(").append(spokenNameEntry)
                        .append(")")
                        .append("(objectclass=").append(ocSpokenNameObject).append("))").toString();
        NamingEnumeration resultsEnum = null;
        SearchResult dirEntry = null;
        Attributes attrs = null;
        Attribute encodingAttr = null;
        try 
        {
            ctx = ldapOps.getLDAPConnection(env);
            constraints = new SearchControls();
            constraints.setReturningAttributes(attrsToReturn);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            
            // With no matching entry the NameExtension is left without wave file access, and the
            // method returns quietly.
            if ((resultsEnum == null) || !resultsEnum.hasMore())
            {
                close(resultsEnum);
                close(ctx);
                return;
            }
            dirEntry = (SearchResult)resultsEnum.next();
            attrs = dirEntry.getAttributes();
            encodingAttr = attrs.get(atSNEncoding);
            // Hands this instance, the cn term and the stored encoding to the NameExtension, which
            // then has what it needs to reach the wave file.
            myNE.setWaveFileAccess(this, spokenNameEntry, (String)encodingAttr.get());
            resultsEnum.close();
            ctx.close();
        } catch (ThreadDeath t) {
            throw t;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (StackOverflowError e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace();
            throw new RepositoryException(new StringBuffer().append(t.getMessage()).append(" Exceptionclass: ").append(t.getClass()).toString() ,t);
        } 
    }

    public NamesConfig() 
    {
        // Uses a default LDAPConfig for the connection settings.
        this (new LDAPConfig());
    }

    public NamesConfig(LDAPConfig ldapcfg) 
    {
        // Settings are copied once, so later changes to the LDAPConfig do not reach this instance.
        myLDAPConfig = ldapcfg;
        MGR_DN = myLDAPConfig.getMGR_DN();
        MGR_PW = myLDAPConfig.getMGR_PW();
        PROFILE_BASE = myLDAPConfig.getPROFILE_BASE();
        USER_BASE = myLDAPConfig.getUSERBASE();
        SYS_PROFILE_BASE =  myLDAPConfig.getSYSTEMPROFILE_BASE();
        ldapOps = myLDAPConfig.getLDAPFailProofOps();

        // Initial capacity 7 matches the seven entries put below.
        env = new Hashtable(7,0.75f);
        env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
        env.put(Context.PROVIDER_URL, myLDAPConfig.getLDAP_URL());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, MGR_DN);
        env.put(Context.SECURITY_CREDENTIALS, MGR_PW);
        // Referrals returned by the server are followed automatically instead of being reported as
        // exceptions.
        env.put(Context.REFERRAL, "follow");
        // Lists the wave file attribute as binary, so JNDI returns its value as byte[];
        // getSNWaveFile relies on that cast.
        env.put("java.naming.ldap.attributes.binary", this.atSNWaveFile);
        try {
            // A second helper built from the same config supplies the attribute that identifies
            // users.
            userSearchAttr = (new ICDEnabler(ldapcfg)).getNamingAttribute();
        }
        catch (Exception excp)
        {
            // without a naming attribute user lookups return nothing
        }
    }

    // keypad mappings of all app profiles that have a numeric extension
    public String[] getAllKeyMappings() throws RepositoryException
    {
        // retVec and listLen grow together, so listLen is always retVec.size() when the array is
        // built.
        Vector retVec = new Vector();
        int listLen=0;
        String[] retVal = null;

        String mapping = "";
        DirContext ctx = null;
        SearchControls constraints = null;
        String[] attrsToReturn = {atAAKeyPadMapping, atExtensions};
        String filter = new StringBuffer().append("(objectclass=").append(ocAppProfile).append(")").toString();
        NamingEnumeration resultsEnum = null;
        SearchResult dirEntry = null;
        Attributes attrs = null;
        Attribute mappingAttr = null;
        try 
        {
            ctx = ldapOps.getLDAPConnection(env);
            constraints = new SearchControls();
            constraints.setReturningAttributes(attrsToReturn);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            while ((resultsEnum != null) && (resultsEnum.hasMore())) 
            {
                dirEntry = (SearchResult)resultsEnum.next();
                attrs = dirEntry.getAttributes();
                mappingAttr = attrs.get(atAAKeyPadMapping);
                if (mappingAttr != null)
                {
                    try
                    {
                        Attribute extnAttr = attrs.get(atExtensions);
                        String tmpExtn = (extnAttr == null) ? null : (String) extnAttr.get();
                        // Used only as a check: a missing extension gives parseInt(null), and
                        // values such as 12a or numbers above Integer.MAX_VALUE throw too; each of
                        // these entries is skipped.
                        Integer.parseInt(tmpExtn);
                        mapping = (String) mappingAttr.get();
                        retVec.addElement(mapping);
                        listLen++;
                    } 
                    catch (NumberFormatException nfe)   // ignore bad entry
                    {   
                    }
                }
            }
            retVal = new String[listLen];
            retVec.copyInto(retVal);
            resultsEnum.close();
            ctx.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new RepositoryException(new StringBuffer().append(e.getMessage()).append(" Exceptionclass: ").append(e.getClass()).toString() ,e);
        }
        return retVal;
    }

    
    // returns one entry per matching app profile; the caller has to
    // figure out if there are multiple entries for a user
    public NameExtension[] getUserIdMatches(String input) throws Exception
    {
        // Unlike the count methods, a null or empty prefix returns null rather than an empty
        // array.
        if ((input == null) || (input.length() == 0))
            return null;
        Vector matchVector = new Vector();
        NameExtension[] matchList = null;
        DirContext ctx = null;
        SearchControls constraints = null;
        String[] attrsToReturn = {atAAKeyPadMapping,
                                  atProfileOwner,
                                  atExtensions,
                                  atSpokenName,
                                  atGUID};
        // Requests owner, extension, spoken name and GUID, so one search yields everything needed
        // to build each NameExtension.
        String filter = new StringBuffer().append("(&(objectclass=").append(ocAppProfile).append(")")
                        .append("(").append(atAAKeyPadMapping)
                        .append("=").append(escapeFilterValue(input)).append("*))").toString();
        NamingEnumeration resultsEnum = null;
        SearchResult dirEntry = null;
        Attributes attrs = null;
        int listLen = 0;
        try 
        {
            ctx = ldapOps.getLDAPConnection(env);
            constraints = new SearchControls();
            constraints.setReturningAttributes(attrsToReturn);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            while ((resultsEnum != null) && (resultsEnum.hasMore())) 
            {
                String tempName = null;
                String tempEmail = null;
                dirEntry = (SearchResult)resultsEnum.next();
                attrs = dirEntry.getAttributes();
                String tempUserId = null;
                Attribute attr = attrs.get(atProfileOwner);
                tempUserId = (attr == null) ? null : (String)attr.get();
                attr = attrs.get(atGUID);
                String guid = (attr == null) ? null : (String)attr.get();
                // Entries with neither an owner nor a non-empty GUID are dropped, since no user
                // can be looked up for them.
                if ((guid != null && guid.length() != 0) || tempUserId != null )
                {
                    // Opens a separate connection for each match, and setEncoding may open another
                    // one.
                    UserInfo uInfo = getUserInfo(tempUserId, guid);
                    if (uInfo != null)
                    {
                        tempName = uInfo.getFullName();
                        tempEmail = uInfo.getEmailAddr();
                    }

                    String tmpExtn = null;
                    Attribute extAttr = attrs.get(atExtensions);
                    if(extAttr != null)
                        tmpExtn = (String) extAttr.get() ;

                    // Built even when no user was found, in which case the name and e-mail are
                    // null; a found user with no name attributes gives an empty name.
                    NameExtension tempNE = new NameExtension(tempName,
                                                             tmpExtn, 
                                                             tempEmail, 
                                                             tempUserId);
                    if (uInfo != null)
                    {
                        tempNE.setFirstName(uInfo.getFirstName());
                        tempNE.setLastName(uInfo.getLastName());
                    }

                    String tempSpokenName;
                    if (attrs.get(atSpokenName) != null)
                    {
                        attr = attrs.get(atSpokenName);
                        tempSpokenName = (String)attr.get();
                        if (tempSpokenName != null)
                        {
                            // Cuts the stored DN down to its cn=... part before it is used as a
                            // filter term.
                            tempSpokenName = formatSpokenName(tempSpokenName);
                            setEncoding(tempNE, tempSpokenName);
                        }
                    }
                    
                    matchVector.addElement(tempNE);
                    listLen++;
                }
            }
            matchList = new NameExtension[listLen];
            matchVector.copyInto(matchList);
        }
        finally 
        {
            close(resultsEnum);
            close(ctx);
        } 
        return matchList;
    }

    // cuts the spoken name DN down to its leading "cn=..." part
    protected String formatSpokenName(String original) 
    {
        // Example: cn=u1-spokenName, ou=profiles gives cn=u1-spokenName; start is the first cn= in
        // any case and end is the first comma.
        int start = 0;
        int end = 0;
        start = original.toLowerCase().indexOf("cn=");
        end = original.indexOf(",");
        return(original.substring(start, end)); 
    }

    // returns the cn of every user entry
    public String[] getUserList() throws RepositoryException
    {
        // Covers every user-class entry under USER_BASE, each of which is expected to carry a cn.
        String[] listOfNames = null;
        Vector list = new Vector();
        int listlen=0;

        DirContext ctx = null;
        SearchControls constraints = null;
        String[] attrsToReturn = {atCn};
        String filter = new StringBuffer().append("(objectclass=").append(ocUser).append(")").toString();
        NamingEnumeration resultsEnum = null;
        SearchResult dirEntry = null;
        Attributes attrs = null;
        try 
        {
            ctx = ldapOps.getLDAPConnection(env);
            constraints = new SearchControls();
            constraints.setReturningAttributes(attrsToReturn);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            resultsEnum = ldapOps.doLDAPSearch(ctx, env, USER_BASE, filter, constraints);
            while ((resultsEnum != null) && (resultsEnum.hasMore())) 
            {
                dirEntry = (SearchResult)resultsEnum.next();
                attrs = dirEntry.getAttributes();
                String tempUID = (String)attrs.get(atCn).get();
                list.addElement(tempUID);
                listlen++;
            }
            ctx.close();
            listOfNames = new String[listlen];
            list.copyInto(listOfNames);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RepositoryException(new StringBuffer().append(e.getMessage()).append(" Exceptionclass: ").append(e.getClass()).toString() ,e);
        } 
        return (listOfNames);
    }

    public static void main(String[] args)
    {
	// Fixed sample prefix, searched against the directory named by the default LDAPConfig.
	String input = "2345";
	System.out.println(new StringBuffer().append("Started input=").append(input).toString());
	NamesConfig nc = new NamesConfig();
	NameExtension[] ne = null;
	try
	{
	    ne = nc.getUserIdMatches(input);
	}
	catch(Exception e)
	{
	    System.out.println(new StringBuffer().append("Err ").append(e).toString());
	    return;
	}
	// ne is not null here, because getUserIdMatches returns null only for a null or empty input.
	System.out.println(new StringBuffer().append("ne.length=").append(ne.length).toString());
	for (int i = 0; i < ne.length; i++)
	{
	    System.out.println(new StringBuffer().append("ne[").append(i).append("]: name=<").append(ne[i].getName()).append("> ext=").append(ne[i].getExtension()).append(" email=").append(ne[i].getEmailAddress()).append(" id=").append(ne[i].getUserId()).toString());
	}
    }
    /**
     * Exercises each cache path: null returns 0, 3 is short and searches, 9999 does not extend 3
     * and searches, then the given input, then 99, which is short.
     */
    private void testCacheCrap(String input) throws Exception
    {
	System.out.println(new StringBuffer().append("Number of matches = ").append(getNumMatchesCached(null)).toString());
	System.out.println(new StringBuffer().append("Number of matches = ").append(getNumMatchesCached("3")).toString());
	System.out.println(new StringBuffer().append("Number of matches = ").append(getNumMatchesCached("9999")).toString());
	System.out.println(new StringBuffer().append("Number of matches = ").append(getNumMatchesCached(input)).toString());
	System.out.println(new StringBuffer().append("Number of matches = ").append(getNumMatchesCached("99")).toString());
    }
    
    // get user profile using userId
    private String getUserProfile(String userId) throws RepositoryException
    {
        // Finds the user entry whose naming attribute equals userId and returns the DN stored in
        // its user profile attribute, or null.
        String retValue = null;
        DirContext ctx = null;
        NamingEnumeration res = null;
        try
        {
            /* user search attribute not found */
            if(userSearchAttr == null)
                return retValue;

            ctx = ldapOps.getLDAPConnection(env);
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope( SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(new String[] {atUserProfile});
            String filter = new StringBuffer().append("(&(").append(userSearchAttr).append("=").append(escapeFilterValue(userId)).append(")(objectclass=").append(ocUser).append("))").toString();
            res = ldapOps.doLDAPSearch(ctx, env, USER_BASE, filter, constraints);
            if ((res != null) && (res.hasMore()))
            {
                SearchResult entry = (SearchResult)res.next();
                Attributes attrs = entry.getAttributes();
                Attribute attr = attrs.get(atUserProfile);
                if (attr != null)
                    retValue = (String)attr.get();
            }
        }
        catch (Exception ne)
        {
            ne.printStackTrace();
            // Only the message survives this wrap; the original exception is not attached.
            throw new RepositoryException(ne.getMessage());
        }
        finally
        {
            close(res);
            close(ctx);
        }
        return retValue;
    }


    // looks up name and e-mail of a user, by guid if there is one,
    // otherwise by the naming attribute
    private UserInfo getUserInfo(String userID, String guid) throws RepositoryException 
    {
        // Returns null when there is neither an owner id nor a non-empty GUID, so the branches
        // below always have one usable key.
        if ((userID == null) && ((guid == null) || (guid.length() == 0)))
            return null;
	
        if(userSearchAttr == null)
            return null;

        // Returned even when no user entry matches, with an empty full name and all other fields
        // null.
        UserInfo retUI = new UserInfo("", null);

        DirContext ctx = null;
        NamingEnumeration enumeration = null;
        try 
        {
            ctx = ldapOps.getLDAPConnection(env);
	    
            String[] attrsToReturn = { atFirstName, atLastName, atEmailAddress };
	    String filter;
	    // A non-empty GUID wins and is matched against the GUID attribute; otherwise the naming
	    // attribute is matched against userID.
	    if (guid != null)
	    {
		if (guid.length() > 0)    
		{
		    filter = new StringBuffer().append("(&(objectclass=").append(this.ocUser).append(")(").append("ciscoatGUID").append("=").append(escapeFilterValue(guid)).append("))").toString();
		}
		else
		{
		    filter = new StringBuffer().append("(&(objectclass=").append(ocUser).append(")(").append(userSearchAttr).append("=").append(escapeFilterValue(userID)).append("))").toString();
		}
	    }
	    else
	    {
		filter = new StringBuffer().append("(&(objectclass=").append(ocUser).append(")(").append(userSearchAttr).append("=").append(escapeFilterValue(userID)).append("))").toString();
	    }

            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(attrsToReturn);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            enumeration = ldapOps.doLDAPSearch(ctx, env, USER_BASE, filter, constraints);

            if ((enumeration != null) && (enumeration.hasMore()))
            {
                SearchResult dirEntry = (SearchResult)enumeration.next();
                Attributes attrs = dirEntry.getAttributes();
                Attribute attr = null;
                // Example: given name Ann and surname Lee give Ann Lee; surname only gives " Lee"
                // with a leading space; given name only gives Ann.
                String fullName = "";
                String firstName = null;
                String lastName = null;

                attr = attrs.get(atFirstName);
                if (attr != null)
                {
                    firstName = (String)attr.get();
                    fullName = firstName;
                }

                attr = attrs.get(atLastName);
                if (attr != null)
                {
                    lastName = (String)attr.get();
                    fullName = new StringBuffer().append(fullName).append(" ").append(lastName).toString();
                }

                retUI.setFullName(fullName);

                attr = attrs.get(atEmailAddress);
                if (attr != null)
                    retUI.setEmailAddr((String)attr.get());

                retUI.setFirstName(firstName);
                retUI.setLastName(lastName);
            }
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new RepositoryException(e.getMessage());
        }
        finally
        {
            close(enumeration);
            close(ctx);
        }
        return retUI;
    }


    /**
     * Prints one line per name with its extension; a null array prints nothing.
     */
    private static void showAllNameExtensions(NameExtension[] ne)
    {
        if (ne == null)
        {
            return;
        }
        for (int i = 0; i < ne.length; i++)
        {
            System.out.println(new StringBuffer().append(ne[i].getName()).append(" can be reached at: ").append(ne[i].getExtension()).toString());
        }
    }

/* 
 * returns the wave file stored under the spoken name entry
 */

public byte[] getSNWaveFile(String spokenNameEntry) throws Exception
{
    // Uses the same cn=... term and filter shape as setEncoding and returns the raw bytes of the
    // stored wave file.
    byte[] waveFile = null;
    DirContext ctx = null;
    SearchControls constraints = null;
    String[] attrsToReturn = {atSNWaveFile};
    String filter = new StringBuffer().append("(&(").append(spokenNameEntry).append(")")
                    .append("(objectclass=")
                    .append(ocSpokenNameObject + ")")
                    .append(")").toString();
    NamingEnumeration resultsEnum = null;
    SearchResult dirEntry = null;
    Attributes attrs = null;
    Attribute waveFileAttr = null;
    try 
    {
        ctx = ldapOps.getLDAPConnection(env);
        constraints = new SearchControls();
        constraints.setReturningAttributes(attrsToReturn);
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);

        // A null enumeration is reported as a missing entry; any other failure below is printed
        // and rethrown as a plain Exception with the message only.
        if (resultsEnum == null)
        {
            throw new Exception("wavefile entry not found in directory");
        }
        dirEntry = (SearchResult)resultsEnum.next();
        attrs = dirEntry.getAttributes();
        waveFileAttr = attrs.get(atSNWaveFile);
        // The binary attribute setting in env makes this value a byte[] rather than a String.
        waveFile = (byte[])waveFileAttr.get();
        
        resultsEnum.close();
        ctx.close();

    }
    catch (ThreadDeath t)
    {
        throw t;
    }
    catch (OutOfMemoryError e)
    {
        throw e;
    }
    catch (StackOverflowError e)
    {
        throw e;
    }
    catch(Throwable t)
    {
        t.printStackTrace();
        throw new Exception(t.getMessage());
    }
    return waveFile;
}

// get the app profile
private String getAppProfile(String userId) throws RepositoryException 
{
    // Two hops: the user entry gives the user profile DN, and that profile gives the app profile
    // DN returned here.
    String userProfile = getUserProfile(userId);
    if(userProfile == null)
        return null;
    
    String retValue = null;
    DirContext ctx = null;
    NamingEnumeration res = null;
    try
    {
        
        ctx = ldapOps.getLDAPConnection(env);
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope( SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(new String[] {atAppProfile});
        String filter = new StringBuffer().append("(objectclass=").append(ocUserProfile).append(")").toString();
        // The user profile DN is the search base, and the filter picks the user profile entry so
        // its app profile attribute can be read.
        res = ldapOps.doLDAPSearch(ctx, env, userProfile, filter, constraints);

        if ((res != null) && (res.hasMore()))
        {
            SearchResult entry = (SearchResult)res.next();
            Attributes attrs = entry.getAttributes();
            Attribute attr = attrs.get(atAppProfile);
            if (attr != null)
                retValue = (String)attr.get();
        }
    }
    catch (Exception ne)
    {
        ne.printStackTrace();
        throw new RepositoryException(ne.getMessage());
    }
    finally
    {
        close(res);
        close(ctx);
    }
    return retValue;
}
    
    /**
     * Result holder filled by getUserInfo; the constructor sets the full name and e-mail, and the
     * first and last names are set afterwards.
     */
    private class UserInfo
    {
        private String fullname = null;
        private String emailAddr = null;
        private String firstName = null;
        private String lastName = null;

        void setFirstName(String firstName) { this.firstName = firstName; } 
        UserInfo(String fullname, String emailAddr)
        {
            this.fullname = fullname;
            this.emailAddr = emailAddr;
        }
        void setFullName(String fullname) { this.fullname = fullname; }
        String getFullName() { return(fullname); }
        void setEmailAddr(String emailAddr) { this.emailAddr = emailAddr; }
        String getEmailAddr() { return(emailAddr); }
        String getLastName() { return(lastName); }
        void setLastName(String lastName) { this.lastName = lastName; }
        String getFirstName() { return(firstName); }
    }
}
