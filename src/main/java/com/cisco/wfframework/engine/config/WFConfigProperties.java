package com.cisco.wfframework.engine.config;

import com.cisco.config.Config;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;
import com.cisco.wfframework.engine.WFEngineDomain;
import com.cisco.wfframework.engine.core.Mnemonics;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Loads the configuration files into an internal structure. If
 * there is an error during reading of a file, the exception will
 * be logged. The client should check the validity of the domain returned.
 */
public class WFConfigProperties implements Mnemonics {

    public static final String CUSTOM_SUBSYSTEM_KEY = "StartupOrder_Custom-subsystem";
    
    private WFEngineDomainDynamic domain;
    private Set subsystemList = new LinkedHashSet();
    private final Log log = Log.getLog("ENG");
    
    
    /**
     * Creates the internal domain given the set of config file locations
     *
     * @param configFiles the config files
     * @param loader is the ClassLoader to use
     * @param name the name of the domain
     */
    public WFConfigProperties(String[] configFiles, ClassLoader loader, String name) {
        domain = new WFEngineDomainDynamic(loader);
        domain.setName(name);
        

        // A null entry ends the list, so any files after it are never read.
        for (int i = 0; i < configFiles.length; i++) {
            if (configFiles[i] == null) {
                break;
            }
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("*** Custom Domain: " + name + ", xml file: " + configFiles[i]);
            }

            // Unlike WFEngineConfig, a bad file is only logged and the remaining files are still
            // read.
            try {
                Properties prop = Config.getProperties(configFiles[i]);
                getSubsystemInfo(prop);
            } catch (Exception ex) {
                // log and continue with the next file
                log.log("ERROR_IN_CUSTOMCONFIG", new Object[]{configFiles[i], ex});
            }

        }
        
        //Any subsystems found will now be added via the domain
        for (Iterator it = subsystemList.iterator();it.hasNext();) {
            String subsys = (String)it.next();
            try {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("*** Adding subsystem = " + subsys + " to Custom Domain...");
                }
                domain.addSubsystem(subsys);
            } catch(ClassNotFoundException e) {
                log.log("CUSTOM_SUBSYSTEM_ERROR", new Object[]{e});
            }
        }

    }

    /**
     * Returns the domain described in the config files.
     *
     * @return the domain described in the config files given.
     */
    public WFEngineDomain getDomain() {
        return domain;
    }
    
    /** Gets the list of available subsystems for the domain.
     *
     */
    private void getSubsystemInfo(Properties prop) {
        String value = prop.getProperty(CUSTOM_SUBSYSTEM_KEY);
        if (value != null) {
            // Splits on commas and whitespace, so a space after a comma is not
            // part of the class name.
            StringTokenizer tok = new StringTokenizer(value,", \t\n\r\f");
            while (tok.hasMoreTokens()) {
                subsystemList.add(tok.nextToken());
            }
        }
    }    
}
