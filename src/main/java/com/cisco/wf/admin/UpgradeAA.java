/*
 * Copies each auto-attendant entry from the AA configuration into a telephony application
 * configuration. convert walks the list of AA names and loads the application configuration for
 * each by name. It copies the route address, session limit, enabled flag and ID, and attaches the
 * welcome prompt and operator extension as two configuration variables. Each entry is saved before
 * moving on to the next one.
 */
package com.cisco.wf.admin;

import com.cisco.wf.admin.aa.LDAPAAConfiguration;
import com.cisco.wf.steps.ivr.Prompt;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfframework.repository.RepositoryException;

public class UpgradeAA {
    private LDAPConfig lc;
    private LDAPAAConfiguration aaConfig;
    private TeleAppConfig tc;
    private final String PROMPT_TYPE = "com.cisco.wf.steps.ivr.Prompt";
    private final String PROMPT_NAME = "WelcomePrompt";
    private final String OPEREXTN_NAME = "OperatorExtension";

    public UpgradeAA() {
        lc = new LDAPConfig();
        aaConfig = lc.createLDAPAAConfiguration();
        try {
            tc = lc.createTeleAppConfig();
        } catch( RepositoryException e) {
            // On failure the stack trace is printed and tc stays null.
            e.printStackTrace();
        }
    }

    /**
     * The profile is set on lc before the configuration objects are created from it.
     */
    public UpgradeAA(String profileName){
        lc = new LDAPConfig();
        lc.setCCNAPPS_PROFILE(profileName);
        aaConfig = lc.createLDAPAAConfiguration();
        try {
            tc = lc.createTeleAppConfig();
        } catch( RepositoryException e) {
            e.printStackTrace();
        }
    }

    public void convert() {
        String [] aaList = aaConfig.listAllAA();
        int listLen = aaList != null ? aaList.length : 0;
        if( listLen == 0 ) {
            return;
        }

        try {
            for (int i = 0; i < listLen; i++){
                aaConfig.setName(aaList[i]);
                String appName = aaConfig.getAppName();
                // An AA with no application name gets one built from its list entry; for example,
                // entry 1000 becomes AA1000.
                if( appName.equals("") ) {
                    appName = "AA" + aaList[i];
                }
                tc.loadConfiguration(appName);
                tc.setWfname("aa.aef");
                // The AA name is also used as the route address, so it must parse as an int. A
                // non-numeric entry throws NumberFormatException, which this method does not
                // catch.
                tc.setRouteAddress(Integer.parseInt (aaList[i]));
                tc.setMaxSession(Integer.parseInt(aaConfig.getMaxSessions()));
                tc.setEnabled(aaConfig.getEnabled());
                tc.setAppID(aaConfig.getAppID());

                // variable handling
                WFNameValuePair [] varList = new WFNameValuePair[2];
                WFNameValuePair welPrompt = new WFNameValuePair(PROMPT_NAME, PROMPT_TYPE,
                    new Prompt(aaConfig.getWelcomePrompt()));
                WFNameValuePair opExtn = new WFNameValuePair(OPEREXTN_NAME, "java.lang.String", aaConfig.getOperatorExtension());
                varList[0] = welPrompt;
                varList[1] = opExtn;

                tc.setConfigVars(varList);
                tc.saveConfiguration(false);
            }
        }
        catch( RepositoryException e) {
            // The first repository failure ends the loop. Entries saved so far remain, later ones
            // are skipped, and the completion message is not printed.
            e.printStackTrace();
            return;
        }
        System.out.println("AA conversion complete for profile: " + lc.getCCNAPPS_PROFILE());
    }

    public static void main(String[] argv) {
        UpgradeAA uaa;
        if( argv.length > 0 ) {
            uaa = new UpgradeAA(argv[0]);
        }
        else {
            uaa = new UpgradeAA();
        }
        uaa.convert();
        System.exit(0);
    }
}
