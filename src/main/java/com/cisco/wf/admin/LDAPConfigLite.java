/*
 * Reads LDAP connection settings from ccndir.ini under the SystemRoot directory through
 * INILDAPConfiguration, and most getters and setters pass straight through to it. The RMI host and
 * port instead come from an LDAPEngineConfiguration stored in the directory; they are loaded on
 * first use and cached in rmiHost, rmiPort and lec, and changing the apps profile clears that
 * cache. save writes the ini file first and then the engine configuration. The fail-proof
 * operations helper is built from the ini settings the first time it is asked for.
 */
package com.cisco.wf.admin;

import com.cisco.util.Environment;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/*
 * LDAPConfigLite - LDAP settings read from the ccndir.ini file.
 */

public class LDAPConfigLite {

    /**
     * Appended to SystemRoot, so "C:\WINDOWS" gives "C:\WINDOWS\system32\ccn\ccndir.ini" on
     * Windows.
     */
    private static final String INIFILE =
            File.separator + "system32" + File.separator + "ccn" + File.separator + "ccndir.ini";

    // File name of the ldap ini file
    private String iniFilename;

    // engine configuration holding the RMI host and port
    private LDAPEngineConfiguration lec;

    // Gets configuration from .ini file.
    private INILDAPConfiguration iniLDAPCfg;

    /**
     * Built by getLDAPFailProofOps from iniLDAPCfg, so it uses whichever ini file the constructor
     * loaded.
     */
    private LDAPFailProofOperations LDAPFailProofOps;

    // RMI host and port, loaded lazily from the engine configuration
    private String rmiPort = null;
    private String rmiHost = null;

    public String getLDAP_URL() {

        return iniLDAPCfg.getURLBase();
    } //

    public void setLDAP_URL(String s){
      iniLDAPCfg.setURLBase(s);
    }

    /**
     * Loads from the directory only when rmiPort is null; after setRMIPORTNO the set value is
     * returned without loading.
     */
    public String getRMIPORTNO() {
        if (rmiPort == null) {
            LoadEngineConfiguration();
        } //
        return (rmiPort);
    } //

    public void setRMIPORTNO(String s) {
        rmiPort = s;
    } //

    public String getPROFILE_BASE() {
        return (iniLDAPCfg.getJTAPIProfileDirContext());

    } // end getPROFILE_BASE

    public String getCCNAPPS_PROFILE() {
        return (iniLDAPCfg.getProfile());
    } //

    public String getSYSTEMPROFILE_BASE() {
        return (iniLDAPCfg.getSYSTEMProfileDirContext());
    } //


    public void setPROFILE_BASE(String s) {
        iniLDAPCfg.setJTAPIProfileDirContext(s);
    } //

    /**
     * Clearing the RMI cache and lec makes the next getter, or save, load the engine configuration
     * of the new profile.
     */
    public void setCCNAPPS_PROFILE(String s) {
        iniLDAPCfg.setProfile(s);
        rmiPort = null;
        rmiHost = null;
        lec = null;
    } //

    public int getCurrentURLIndex(){
      return iniLDAPCfg.getCurrentURLIndex() ;
    } //

    public String getURLBase() {

      return iniLDAPCfg.getURLBase();
    } //

    /**
     * Returns the URL at index i; getCurrentURLIndex and moveCurrentURLPointer work on the same
     * list inside iniLDAPCfg.
     */
    public String getURLBase(int i){
      return iniLDAPCfg.getURLBase(i);
    } //

    public static void main(String[] argv) throws RepositoryException {
        dump("--------------------------------------------------");
        dump("Begin Testing");
        dump("");
    }

    // A failure to write the ini file is thrown once the engine configuration has been saved.
    public void save() throws IOException {
        // The ini failure is held so that the engine configuration is still saved before it is
        // thrown.
        IOException iniFailure = null;
        try {
            iniLDAPCfg.save();
        } catch (IOException e) {
            e.printStackTrace();
            iniFailure = e;
        } //

        try {
            // lec is set by LoadEngineConfiguration; if no getter ran first, it is created and
            // loaded here for the current profile.
            if (lec == null) {
                lec = createLDAPEngineConfiguration();
                lec.load();
            } //
            // rmiPort must hold decimal text such as "1099"; null or other text makes
            // Integer.valueOf throw, which the catch only prints, so lec.save is skipped.
            lec.setHostname(rmiHost);
            lec.setRMIPort(Integer.valueOf(rmiPort).intValue());
            lec.save();
        } catch (Exception e) {
            e.printStackTrace();
        } //
        if (iniFailure != null)
            throw iniFailure;
    } //

    public String getDEVICE_BASE() {
        return (iniLDAPCfg.getJTAPIDeviceDirContext());
    } //

    public void setDEVICE_BASE(String s) {
        iniLDAPCfg.setJTAPIDeviceDirContext(s);
    }

    public LDAPEngineConfiguration createLDAPEngineConfiguration()
            throws Exception {
        try {
            LDAPEngineConfiguration ec = new LDAPEngineConfiguration(getLDAP_URL() + "/" + getCCNAPPS_BASE(),
                    getMGR_DN(), getMGR_PW());

            ec.setProfile(getCCNAPPS_PROFILE());
            return ec;
        } catch (ProviderUnavailableException e) {
            System.out.println("LDAP ProviderUnavailable: " + getLDAP_URL());
            throw e;
        }

    } //

    public int getSERVER_TYPE() {
        return (iniLDAPCfg.getLDAPServerType());
    } //

    public LDAPConfigLite() {
        this(false);
    }


    /**
     * If loading fails and the flag is true, it tries ccndir.ini in the workingDirectory property
     * or the current directory. Any load failure is swallowed, so the object is always built,
     * possibly with an unloaded config.
     */
    public LDAPConfigLite(boolean checkLocalIfSystemRootFails) {

        String systemRoot = Environment.getenv("SystemRoot");

        // A null SystemRoot is appended as the text "null", giving a relative path that begins
        // "null".
        iniFilename = (new StringBuffer()).append(systemRoot).append(INIFILE).toString();
        iniLDAPCfg = new INILDAPConfiguration(iniFilename);
        try {
            iniLDAPCfg.load();
        } catch (IOException e) {
            if (checkLocalIfSystemRootFails) {
                try {
                    // try loading from the working directory instead
                    String dir = System.getProperty("workingDirectory");
                    String fileName;
                    if (dir != null) {
                        fileName = dir + File.separator + "ccndir.ini";
                    } else {
                        fileName = "ccndir.ini";
                    }

                    iniLDAPCfg = new INILDAPConfiguration(fileName);
                    iniLDAPCfg.load(); //note if this fails iniLDAPCfg stays unloaded

                } catch (IOException e1) {
                } //
            } //
        } //
    } //

    public String getMGR_DN() {

        return (iniLDAPCfg.getLDAPIdentity());
    } //

    public void setMGR_DN(String s){
      iniLDAPCfg.setLDAPIdentity(s);
    }

    public int getNumURLS() {

        return (iniLDAPCfg.getNumURLS());
    } //

    public String getUSERBASE() {


        return (iniLDAPCfg.getJTAPIUserDirContext());
    } //

    public void setUSERBASE(String s){
      iniLDAPCfg.setJTAPIUserDirContext(s);
    }

    //It returns an instance of LDAPFailProofOperations, created once at its first use
    public LDAPFailProofOperations getLDAPFailProofOps(){

	// Created once per instance and reused on every later call.
	if(LDAPFailProofOps == null){
	    LDAPFailProofOps = LDAPFailProofOperations.getLDAPFailProofOperations(iniLDAPCfg);
	}

	return LDAPFailProofOps;
    }

    public void moveCurrentURLPointer(int i){
      iniLDAPCfg.moveCurrentURLPointer(i);
    }

    private static void dump(String s) {
        // Prefixes each line with the current Date.toString() and "> ".
        System.out.println((new Date()).toString() + "> " + s);
    }

    public String getCCNAPPS_BASE() {


        return (iniLDAPCfg.getAppsDirContext());
    } //

    public void setCCNAPPS_BASE(String s){
      iniLDAPCfg.setAppsContext(s);
    }

    public String getRMIHOSTNAME() {
        if (rmiHost == null) {
            LoadEngineConfiguration();
        } //
        return (rmiHost);
    } //

    public String getMGR_PW() {

        return (iniLDAPCfg.getLDAPCredentials());
    } //

    public void setMGR_PW(String s){
      iniLDAPCfg.setLDAPCredentials(s);
    }

    public void setRMIHOSTNAME(String s) {
        rmiHost = s;
    } //

    /**
     * Builds the engine configuration the same way as createLDAPEngineConfiguration, loads it and
     * caches its host and port.
     */
    private void LoadEngineConfiguration() {
        // A failed load leaves these and lec null and throws to the caller, so the next getter
        // loads again.
        rmiHost = null;
        rmiPort = null;
        try {
            lec = new LDAPEngineConfiguration(getLDAP_URL() + "/" + getCCNAPPS_BASE(),
                    getMGR_DN(), getMGR_PW());

            lec.setProfile(getCCNAPPS_PROFILE());
            lec.load();
            rmiHost = lec.getHostname();
            // The port is cached as text, so 1099 becomes "1099", which save parses back with
            // Integer.valueOf.
            rmiPort = String.valueOf(lec.getRMIPort());
        } catch (ProviderUnavailableException e) {
            System.out.println("LDAP ProviderUnavailable: " + getLDAP_URL());
            lec = null;
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            lec = null;
            throw e;
        } //
    } //

}
