/*
 * Splits system parameters between two stores. The four directory paths go to sysparams.properties
 * under the install path. The RTP port goes to an LDAP config object named systemparams, reached
 * by walking down from the apps profile. Each constructor call opens its own repository, but all
 * instances share one static properties object. That object is created only by the first
 * constructor, so addNotifier and the save and read methods need a constructor call first.
 */
package com.cisco.wf.admin.system;

import com.cisco.repository.Repository;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.impl.LDAPConfigRepos;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wf.admin.IVROptions;
import com.cisco.wf.admin.LDAPConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SystemParamsConfig {
    private static final String SYSTEM_PARAMS = "sysparams.properties";

    /**
     * Static and shared by all instances. It stays null until a constructor runs, and later
     * constructors reuse it instead of rereading the file.
     */
    private static FileProperties properties = null;

    private static final String SYSTEM_PROMPT = "SystemPrompt";
    private static final String USER_PROMPT = "UserPrompt";
    private static final String SYSTEM_GRAMMAR = "SystemGrammar";
    private static final String USER_GRAMMAR = "UserGrammar";

    private static final String RTP_PORT = "rtpPort";
    private static final String TOP_CONTEXT = "ccnwfapp";
    private static final String SYSTEM_PARAMS_KEY = "systemparams";

    /**
     * Per-instance repository, positioned by the constructor at profile/ccnwfapp/systemparams.
     */
    private Repository rp = null;

    public void addNotifier(final SystemParamsNotifier notifier)
        throws MonitoringNotSupportedException{

        if(notifier == null)
            throw new IllegalArgumentException(
            "Argument 'notifier' can't be null");

        // The observer is attached to the shared properties, so it fires for every instance. The
        // callback still passes this instance to the notifier.
        ObservableProperties op = (ObservableProperties)(properties);

        op.addObserver(new PropertiesObserver(){
            public void update(ObservableProperties op2){
                notifier.updated(SystemParamsConfig.this);
            }
            public void failure(ObservableProperties op2){
                notifier.failure();
            }
        } );
    }

    public SystemParamsConfig() throws RepositoryException{
        LDAPConfig lc = new LDAPConfig();
        rp = new LDAPConfigRepos(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(),
            lc.getMGR_DN(), lc.getMGR_PW(), lc.getSERVER_TYPE(),
            lc.getLDAPFailProofOps());

        // The order matters for traverseDown: the profile context comes first, then ccnwfapp, then
        // systemparams.
        String[] subctxs = new String[3];
        subctxs[0] = lc.getCCNAPPS_PROFILE();
        subctxs[1] = TOP_CONTEXT;
        subctxs[2] = SYSTEM_PARAMS_KEY;
        rp.traverseDown(subctxs);

        // For example, an install path of /opt/ivr gives /opt/ivr/sysparams.properties on a Unix
        // file system.
        String propertyFile = IVROptions.getInstallPath() + File.separator
        + SYSTEM_PARAMS;

        try{
            if(properties == null)
                properties = new FileProperties(propertyFile);
        }
        catch(Exception e){
            // Any failure to create the properties is wrapped as a RepositoryException, so callers
            // handle one exception type.
            throw new RepositoryException("Error in locating " +
            "propertie file: " + e);
        }
    }

    public void saveSystemParams(SetSystemParamsCfg sysCfg)
        throws RepositoryException {
        Map sysObj = new HashMap();

        // The lock is on the shared properties object, so concurrent saves from different
        // instances do not interleave their four directory writes.
        synchronized(properties){
            ((ObservableProperties)properties).setProperty(SYSTEM_PROMPT,
                sysCfg.getSystemPromptDirectory());
            ((ObservableProperties)properties).setProperty(USER_PROMPT,
                sysCfg.getUserPromptDirectory());
            ((ObservableProperties)properties).setProperty(SYSTEM_GRAMMAR,
                sysCfg.getSystemGrammarDirectory());
            ((ObservableProperties)properties).setProperty(USER_GRAMMAR,
                sysCfg.getUserGrammarDirectory());
        }
        // Only the RTP port is written to the repository map. The directories stay in the
        // properties file.
        sysObj.put(RTP_PORT, new Integer(sysCfg.getRTPPort()));

        // Updates the object if it exists and creates it otherwise, so the first save also works.
        if(rp.isObjectPresent(SYSTEM_PARAMS_KEY))
            rp.modifyObject(new ConfigObjectImpl(SYSTEM_PARAMS_KEY, sysObj));
        else
            rp.createObject(new ConfigObjectImpl(SYSTEM_PARAMS_KEY, sysObj));
        return;
    }

    public SetSystemParamsCfg getSystemParams() throws RepositoryException{
        // Returns null when nothing has been saved to the repository yet, even if the properties
        // file holds directories.
        if(!rp.isObjectPresent(SYSTEM_PARAMS_KEY))
            return null;

        Map sysObj = (Map)rp.getObject(SYSTEM_PARAMS_KEY);

        // The constructor used here throws IllegalArgumentException if any directory property is
        // missing or if the stored port is not positive.
        return new SetSystemParamsCfgImpl(properties.getProperty(
            SYSTEM_PROMPT), properties.getProperty(USER_PROMPT),
            properties.getProperty(SYSTEM_GRAMMAR),
            properties.getProperty(USER_GRAMMAR),
            ((Integer)sysObj.get(RTP_PORT)).intValue());
    }

}
