package com.cisco.wfframework.engine.config;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.wfframework.engine.WFEngineDomain;
import com.cisco.wfframework.engine.core.Mnemonics;

import java.io.File;

/**
 * Loads the xml configuration files into an internal structure. If
 * there is an error during parsing of a file, the exception will
 * be logged and an Error thrown.
 */
public class WFEngineConfig implements Mnemonics {

    private WFEngineDomainDynamic domain;
    /**
     * Relative config paths are resolved under the "properties" directory of this root.
     */
    private final File rootDir = Services.getServices().getRoot();
    private final Log log = Log.getLog("ENG");

    /**
     * Creates the basic domain given the set of xml file locations
     *
     */
    public WFEngineConfig(String[] configFiles) {
        this(configFiles,Thread.currentThread().getContextClassLoader(),"");
    }
    
    /**
     * Creates the internal domain given the set of xml file locations
     *
     * @param configFiles the xml config files
     * @param loader is the ClassLoader to use
     * @param name the name of the domain
     */
    public WFEngineConfig(String[] configFiles, ClassLoader loader, String name) {
        domain = new WFEngineDomainDynamic(loader);
        domain.setName(name);
        XmlMapper xmlMapper = new XmlMapper();

        // Both hooks run before any file is read, so every rule is in place for the first file.
        setHelper(xmlMapper);
        setDomainHelper(xmlMapper);

        // A null entry ends the list, so any files after it are never read.
        for (int i = 0; i < configFiles.length; i++) {
            if (configFiles[i] == null) {
                break;
            }

            File tempFile = new File(configFiles[i]);
            File f = null;
            if (tempFile.isAbsolute())
                f = tempFile;
            else
                f = new File(rootDir,"properties" + File.separator + configFiles[i]);

            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("*** Domain: " + name + ", xml file: " + f.getAbsolutePath());
            }

            try {
                xmlMapper.readXml(f, domain);
            } catch (Exception ex) {
                log.log("ERROR_IN_CONFIG",new Object[]{f.getAbsolutePath(), ex});
                // Any parse failure stops construction with an Error, so a partly loaded domain is
                // never returned.
                throw new Error("Error while parsing configuration file= " + configFiles[i],ex);
            }
        }
    }

    /**
     * Returns the domain described in the xml files.
     *
     * @return the domain described in the xml files given.
     */
    public WFEngineDomain getDomain() {
        return domain;
    }

    /**
     * Empty hook; a subclass can add rules to the mapper here.
     */
    void setHelper(XmlMapper xmlMapper) {
        // Override this call for additional rules
    }

    void setDomainHelper(XmlMapper xmlMapper) {
        xmlMapper.addRule("Domain", xmlMapper.setProperties());
        // Every Subsystem child of Domain runs AddSubsystem, which loads its "class" attribute
        // into this domain.
        xmlMapper.addRule("Domain/Subsystem", addSubsystem());
    }

    public XmlAction addSubsystem() {
        return new AddSubsystem();
    }
    
    /**
     * Adds the named class straight to this domain, outside XML parsing.
     */
    public void AddSubsystem(String subsystemName) throws ClassNotFoundException {
        domain.addSubsystem(subsystemName);
    }
}
