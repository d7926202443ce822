package com.cisco.wfframework.repository.configuration.ldap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The directory settings of the ini file (KEY=VALUE lines; "[..]", ";" and "#" lines are
 * skipped): server URLs (LDAPURL, several separated by spaces, commas or semicolons), manager
 * identity and credentials, server type, profile and the base contexts.
 */
public class INILDAPConfiguration {

    private final String fileName;
    /**
     * Keeps file order, so save writes keys in the order they were read, with new keys at the end.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private String[] urls = {""};
    private int current;

    public INILDAPConfiguration(String fileName) {
        this.fileName = fileName;
    }

    public void load() throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            for (String l; (l = in.readLine()) != null; ) {
                l = l.trim();
                int eq = l.indexOf('=');
                // eq > 0 is tested first, so an empty line never reaches charAt(0). Keys are
                // upper-cased, so lookups ignore case, and a repeated key keeps its last value.
                if (eq > 0 && "[;#".indexOf(l.charAt(0)) < 0)
                    values.put(l.substring(0, eq).trim().toUpperCase(), l.substring(eq + 1).trim());
            }
        }
        // A missing LDAPURL reads as "", which gives the single URL "".
        setURLBase(get("LDAPURL"));
    }

    /**
     * Only KEY=VALUE pairs are written. Section and comment lines from the file are not written
     * back.
     */
    public void save() throws IOException {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            for (Map.Entry<String, String> e : values.entrySet())
                out.println(e.getKey() + "=" + e.getValue());
        }
    }

    private String get(String key) {
        String v = values.get(key);
        // An absent key reads as "", never null.
        return v == null ? "" : v;
    }

    public String getURLBase() { return urls[current]; }
    /**
     * The index is not checked, so an out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    public String getURLBase(int index) { return urls[index]; }
    public int getNumURLS() { return urls.length; }
    public int getCurrentURLIndex() { return current; }
    /**
     * An out-of-range index is ignored and the pointer stays where it was.
     */
    public void moveCurrentURLPointer(int index) { if (index >= 0 && index < urls.length) current = index; }

    /** Takes one URL or a list, also in the form "&lt;url,url&gt;". */
    public void setURLBase(String s) {
        String[] u = s.replace("<", "").replace(">", "").trim().split("[;, ]+");
        urls = u.length == 0 ? new String[] {""} : u;
        current = 0;
        // The list is stored back joined by single spaces, so save writes the normalized form.
        values.put("LDAPURL", String.join(" ", urls));
    }

    public String getLDAPIdentity() { return get("LDAPIDENTITY"); }
    public void setLDAPIdentity(String s) { values.put("LDAPIDENTITY", s); }
    public String getLDAPCredentials() { return get("LDAPCREDENTIALS"); }
    public void setLDAPCredentials(String s) { values.put("LDAPCREDENTIALS", s); }
    /**
     * Blank means 0. A non-numeric value throws NumberFormatException.
     */
    public int getLDAPServerType() { return get("LDAPSERVERTYPE").length() == 0 ? 0 : Integer.parseInt(get("LDAPSERVERTYPE")); }
    public void setLDAPServerType(int t) { values.put("LDAPSERVERTYPE", String.valueOf(t)); }
    public String getProfile() { return get("PROFILE"); }
    public void setProfile(String s) { values.put("PROFILE", s); }
    public String getAppsDirContext() { return get("APPSBASE"); }
    public void setAppsContext(String s) { values.put("APPSBASE", s); }
    public String getJTAPIDeviceDirContext() { return get("DEVICEBASE"); }
    public void setJTAPIDeviceDirContext(String s) { values.put("DEVICEBASE", s); }
    public String getJTAPIProfileDirContext() { return get("PROFILEBASE"); }
    public void setJTAPIProfileDirContext(String s) { values.put("PROFILEBASE", s); }
    public String getJTAPIUserDirContext() { return get("USERBASE"); }
    public void setJTAPIUserDirContext(String s) { values.put("USERBASE", s); }
    public String getSYSTEMProfileDirContext() { return get("SYSTEMPROFILEBASE"); }
    public String getUserInfoDirContext() { return get("USERINFOBASE"); }
}
