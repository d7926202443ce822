package com.cisco.wfframework.engine.config;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.wfframework.engine.WFEngineDomain;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

/**
 * This class is used to create the internal representation of the
 * configuration of the WFEngine. It describes which subsystems will
 * be loaded at start-up time and the order of loading. It
 * also holds an additional classpath.
 */
public class WFEngineDomainDynamic implements WFEngineDomain {

    String NAME = "";        // Domain name
    /**
     * Vector keeps insertion order, which is the startup order; duplicates are kept.
     */
    Vector subsystems = new Vector();    // Set of subsystem class names
    HashSet classpath = new HashSet();    // Additional class path
    ClassLoader loader;      // Class loader to use
    File rootDir = Services.getServices().getRoot();
    Log log;
    
    
    
    /**
     * Creates a domain using the given class loader
     * @param loader the ClassLoader to use
     */
    public WFEngineDomainDynamic(ClassLoader loader) {
        this.loader = loader;
        log = Log.getLog("ENG");
    }

    /**
     * Name of the domain
     * @return the name of the domain
     */
    @Override
    public String getName() {
        return NAME;
    }
    
    /**
     * Set the name of the domain.
     * @param name the name of the domain
     */
    public void setName(String name) {
        NAME = name;
    }
    
    /**
     * Adds a new subsystem into the configuration of the system.
     * The order of insertion is kept.
     * @param classname name of the subsystem
     */
    public void addSubsystem(String classname) throws ClassNotFoundException {
        
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug("*** Attempting to add subsystem configuration =" + classname);
        }
        
        // The class is loaded now, so a missing class throws at configuration time and only the
        // name is stored.
        subsystems.add(loader.loadClass(classname).getName());
    }
    
    /**
     * Set of subsystems to be loaded.
     * @return the subsystems to be loaded
     */
    @Override
    public Enumeration getSubsystems() {
        // The enumeration is backed by the live Vector, so later adds show up in it.
        return subsystems.elements();
    }
    
    /**
     * Returns the additional classpath used by the sub-systems to be
     * loaded.
     * @return the additional classpath used by the sub-systems to be
     * loaded
     */
    @Override
    public String[] getClasspath() {
        // No code shown adds to this set, so the array is empty unless a subclass or package code
        // fills it.
        return (String[]) classpath.toArray(new String[classpath.size()]);
    }
    
    /**
     * Set the ClassLoader for this domain.  This should be called before
     * all calls to addSubsystem().
     * @param myLoader the ClassLoader
     */
    public void setClassLoader(ClassLoader myLoader) {
        // A null argument is ignored, so the loader can never be cleared this way.
        if (myLoader!=null)
            loader = myLoader;
        //Otherwise the loader given at construction is kept
    }

    /**
     * Returns the ClassLoader for this domain
     * @return the ClassLoader for this domain
     */
    @Override
    public ClassLoader getClassLoader() {
        return loader;
    }

    /**
     * Leaves loader and log null; addSubsystem throws NullPointerException until both are set.
     */
    public WFEngineDomainDynamic() {}
    
}
