package com.cisco.wfframework.obj;

/**
 * A location from which step classes are loaded (a jar file, a jar URL, ...).
 */
public abstract class WFClassLocation extends WFLocation {
    private static final long serialVersionUID = 1L;

    /**
     * Loads the classes of this location.
     */
    protected abstract void loadClasses() throws Exception;

    /**
     * Static entry point, so callers outside the package and subclasses can trigger the protected
     * loadClasses.
     */
    public static void load(WFClassLocation location) throws Exception {
        location.loadClasses();
    }
}
