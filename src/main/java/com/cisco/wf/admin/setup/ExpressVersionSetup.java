/*
 * Extends ExpressLDAPSetup so that each commit also records a version number. Every commit method
 * first runs the matching base commit, then builds a fresh LDAPConfig, loads VersionManager by
 * name through reflection, constructs it with that config and calls setVersion(APP_VERSION, n).
 * commitEngineProfile passes n = 2, commitWorkflowProfile passes n = 1, and commit passes 2 and
 * then 1 on one instance. A failure is printed to standard output and rethrown.
 */
package com.cisco.wf.admin.setup;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetup;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 *	This class provides a version specific extension to ExpressLDAPSetup
 *	which sets the version for the engine profile and the workflow
 *  profile.
 *
 *	@see com.cisco.wfframework.repository.setup.ExpressLDAPSetup
**/
public class ExpressVersionSetup extends ExpressLDAPSetup
{
	/**
	 * Passed as the first setVersion argument on every commit path.
	 */
	private final int APP_VERSION = 7;
   
	/**
	 * Each commit method replaces this with a new LDAPConfig, so a config given to the second
	 * constructor is used only until the first commit.
	 */
	LDAPConfig lc = null;
	/**
	 * Filled through classForName on first use and reused by later commits.
	 */
	private static Class ldapConfigClass;
    public ExpressVersionSetup(final String profilesDir)
    {
        super(profilesDir);
		lc = new LDAPConfig();
    }
	
    public ExpressVersionSetup(final String profilesDir, LDAPConfig confC)
    {
        super(profilesDir);
		this.lc = confC;
    }
    
    public void commitEngineProfile()
	throws Exception {
		// The version is written only if the base commit returns without throwing.
		super.commitEngineProfile();
		lc = new LDAPConfig();
		try {
			// The class is looked up at run time, so if it is absent the ClassNotFoundException
			// reaches the catch below.
			Class classDefinition = Class.forName("com.cisco.config.version.VersionManager");
            // Selects the VersionManager constructor that takes an LDAPConfig; a missing
            // LDAPConfig class becomes a NoClassDefFoundError, which is an Error and bypasses the
            // catch.
            Class[] argsClass = new Class[] {ldapConfigClass != null ? ldapConfigClass : (ldapConfigClass = classForName("com.cisco.wf.admin.LDAPConfig"))};
            Object[] argsObj = new Object[] {lc};
            Constructor argsConstructor = classDefinition.getConstructor(
                argsClass);
            Object version = argsConstructor.newInstance(argsObj);

            Class[] parameterTypes = new Class[] {int.class, int.class};
			// Example: with APP_VERSION 7 this calls setVersion(7, 2).
			Object[] arguments = new Object[] {new Integer(APP_VERSION), new Integer(2)};
			Method myMethod = classDefinition.getMethod("setVersion", parameterTypes);
			// Any exception thrown inside setVersion arrives wrapped in InvocationTargetException.
			myMethod.invoke(version, arguments);
		}
		catch (Exception e) {
			System.out.println("EXCEPTION in commitEngineProfile() for ExpressionVersionSetup.");
			e.printStackTrace(new java.io.PrintWriter(System.out));
			// Rethrowing keeps the setup failure visible to the caller after it is logged.
			throw e;
		}
	}
	
    public void commitWorkflowProfile()
	throws Exception {
		super.commitWorkflowProfile();
		lc = new LDAPConfig();
		try {
			Class classDefinition = Class.forName("com.cisco.config.version.VersionManager");
            Class[] argsClass = new Class[] {ldapConfigClass != null ? ldapConfigClass : (ldapConfigClass = classForName("com.cisco.wf.admin.LDAPConfig"))};
            Object[] argsObj = new Object[] {lc};
            Constructor argsConstructor = classDefinition.getConstructor(
                argsClass);
            Object version = argsConstructor.newInstance(argsObj);

            Class[] parameterTypes = new Class[] {int.class, int.class};
			// Same steps as commitEngineProfile except that the second argument is 1, giving
			// setVersion(7, 1).
			Object[] arguments = new Object[] {new Integer(APP_VERSION), new Integer(1)};
			Method myMethod = classDefinition.getMethod("setVersion", parameterTypes);
			myMethod.invoke(version, arguments);
			
		}
		catch (Exception e) {
			System.out.println("EXCEPTION in commitWorkflowProfile() for ExpressionVersionSetup.");
			e.printStackTrace(new java.io.PrintWriter(System.out));
			throw e;
		}
	}

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit
     * inside the conditional expressions above.
     */
    private static Class classForName(String s) {
        try {
            return Class.forName(s);
        } 
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	public void commit()
	throws Exception {
		// Runs the full base commit once, then writes both versions through a single
		// VersionManager.
		super.commit();
		lc = new LDAPConfig();
		try {
			Class classDefinition = Class.forName("com.cisco.config.version.VersionManager");
            Class[] argsClass = new Class[] {ldapConfigClass != null ? ldapConfigClass : (ldapConfigClass = classForName("com.cisco.wf.admin.LDAPConfig"))};
            Object[] argsObj = new Object[] {lc};
            Constructor argsConstructor = classDefinition.getConstructor(
                argsClass);
            Object version = argsConstructor.newInstance(argsObj);

            Class[] parameterTypes = new Class[] {int.class, int.class};
	        Object[] arguments = new Object[] {new Integer(APP_VERSION), new Integer(2)};
	    	Method myMethod = classDefinition.getMethod("setVersion", parameterTypes);
	    	myMethod.invoke(version, arguments);
			
			// Reuses the same Method and instance; if the first invoke throws, this second call is
			// never made.
			arguments = new Object[] {new Integer(APP_VERSION), new Integer(1)};
	    	myMethod.invoke(version, arguments);
		}
		catch (Exception e) {
			System.out.println("*** EXCEPTION in commit() for ExpressVersionSetup()...");
			e.printStackTrace(new java.io.PrintWriter(System.out));
			throw e;
		}
	}
}
