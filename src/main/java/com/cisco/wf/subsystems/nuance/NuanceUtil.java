package com.cisco.wf.subsystems.nuance;

import com.cisco.config.nuance.NuanceConfig;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Environment;
import com.cisco.util.ResourceBundle;
import com.cisco.wf.admin.IVROptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

public class NuanceUtil implements LogLevels, Constants {
    /**
     * Resource key of the Nuance Master Package in the LanguageInfo bundle.
     */
    private static final String MASTER_PACKAGE = "Master.Package";
    private static final String NUANCE = "nuance";
    private static final String LANGUAGE_DIR = "data/lang";
    private static final String NUANCE_DIR = "nuance";
    private static final String PACKAGE_DIR = "packages";

    // Local path to nuance share: the system property SHARE, else the install folder of the speech server
    private static final String SHARE = "com.cisco.wf.subsystems.nuance.share";
    private static final String LOCAL_NUANCE_SHARE = System.getProperty(SHARE,
        "\\Program Files\\Example Corp\\WFNuance SpeechServer");

    private NuanceUtil () {
    }

    public static Map getNuanceBundles () {
	final Log log = SubsystemNuance.getTracingLog ();

	// Obtain locales supported by WF
	Set installedLocales = new AppLocale ().getSupportedLocales ();

	if (log.isEnabled (DEBUG)) {
	    log.debug ("NuanceUtil.getNuanceBundles(): Mapping Installed locales to Nuance packages.");
	}

 	// Map of Nuance bundle locales by Nuance Package 
 	// map [KEY:Nuance Package] -> [VALUE:resource bundle]
 	Map bundles = new HashMap ();

	/* Iterate over list of WF installed locales and find corresponding
	 * resource bundle, which will indicate a Nuance compiled package.
	 */
	for (Iterator iter = installedLocales.iterator (); iter.hasNext (); ) {
	    Locale locale = (Locale) iter.next ();
	    try { 
		// Attempt to find Nuance bundle for this locale 
		ResourceBundle bundle = 
		    ResourceBundle.getBundle ("com.cisco.wf.subsystems.nuance.LanguageInfo", new Locale [] {locale});

		// Verify that this locale (compiled package to be exact)
		// can be loaded.
		String compiledPackage = 
		    bundle.getString ("Compiled.Package");

		// Verify Compiled Package directory exists
		File compiledPackageDir = 
		    new File (LOCAL_NUANCE_SHARE, 
		    getRelativeNuancePackagePath (compiledPackage).toString ());

		// A locale is dropped unless its compiled package directory exists under the local share;
		// this check does not use the install path or the environment.
		if (!compiledPackageDir.isDirectory ()) {
		    log.debug ("Compiled Package: " + compiledPackageDir + 
			" does not exist for locale: " + locale);
		    continue;
		}

		// Verify that the Master Package exists
		String masterPackage = 
		    bundle.getString (MASTER_PACKAGE);

		// Null here means the "nuance" environment variable is unset, which drops the locale just
		// as a missing directory does.
		File masterPackageDir = getMasterPackagePath(masterPackage);
		if (masterPackageDir == null || !masterPackageDir.isDirectory()){
		    log.debug ("Master Package: " + masterPackage +
			" does not exist for locale: " + locale);
		    continue;
		}
  
		if (log.isEnabled (DEBUG)) {
		    log.debug ("For locale: " + locale +
			", found bundle at locale: " + bundle.getLocale () + 
			", with compiled package: " + compiledPackage);
		}

		// Store found resource bundle by Nuance package
		bundles.put (compiledPackage, bundle);

	    }
	    catch (MissingResourceException ex) {
		// Exception for this Locale, go to next locale.
		if (log.isEnabled (DEBUG)) {
		    log.debug ("No Nuance LanguageInfo resource bundle for locale: "
			+ locale.toString ());
		}
	    }
        }

	// An empty map is never returned; callers get MissingResourceException when no installed
	// locale has both packages.
	if (bundles.isEmpty ()) {
	    if (log.isEnabled (DEBUG)) {
		log.debug ("No Nuance Master Packages support the installed languages.");
	    }

	    throw new MissingResourceException("getNuanceBundles: No Master Packages for locales",
	        "com.cisco.wf.subsystems.nuance.LanguageInfo", MASTER_PACKAGE);
	}

	return bundles;
    }

    public static File getMasterPackagePath (String masterPackage) {
	// The master package path is built from the "nuance" environment variable plus data/lang, so
	// its root differs from the compiled package path.
	String root = Environment.getenv (NUANCE);
	if (root != null) {
	    return new File (root + File.separator + LANGUAGE_DIR, masterPackage);
	}
	else {
	    return null;
	}
    }

    public static File getNuancePackagePath (String packageName) {
	return new File (IVROptions.getInstallPath(), 
	    getRelativeNuancePackagePath (packageName).getPath ());
    }

    /**
     * Yields packages/<name>/package, relative; for "en" this is packages/en/package on a
     * backslash separator system.
     */
    public static File getRelativeNuancePackagePath (String packageName) {
	return new File (PACKAGE_DIR, packageName + File.separator + "package");
    }

    /**
     * Each entry is keyword plus value, for example "-dbname x" when singleParam is false or
     * "name=x" when true. Provider "fs" adds a root entry; "odbc" adds server, auth and format;
     * any other provider adds server and auth only.
     */
    public static String[] formatDBProviderInfo(
	com.cisco.config.nuance.NuanceConfig nuanceConfig, final boolean singleParam) {
	
	final ArrayList list = new ArrayList();

	list.add(formatDbKeyword ("provider", singleParam) + nuanceConfig.getDbProvider ());
	list.add(formatDbKeyword ("class", singleParam) + nuanceConfig.getDbClass ());
	list.add(formatDbKeyword ("name", singleParam) + nuanceConfig.getDbName ());

	// getDbProvider must not be null, or equals throws here.
	if (nuanceConfig.getDbProvider ().equals ("fs")) {
		list.add(formatDbKeyword ("root", singleParam) + "C:\\");
	}
	else {
		if (nuanceConfig.getDbProvider ().equals ("odbc")) {
		    list.add(formatDbKeyword ("server", singleParam) + nuanceConfig.getDbServer ());
		    list.add(formatDbKeyword ("auth", singleParam) + nuanceConfig.getDbUserID ()
			+ ":" + nuanceConfig.getDbPwd ());
		    list.add(formatDbKeyword ("format", singleParam) + "image");
		}
		else {
		    list.add(formatDbKeyword ("server", singleParam) + nuanceConfig.getDbServer ());
		    list.add(formatDbKeyword ("auth", singleParam) + nuanceConfig.getDbUserID ()
			+ ":" + nuanceConfig.getDbPwd ());
		}
	}
	
	// Passing a zero-length array makes toArray allocate a String[] of the right size, so the cast
	// succeeds.
	String[] sArray = new String[0];
	return ((String[])(list.toArray(sArray)));
    }

    // Formats Nuance DB keywords to requested format
    private static String formatDbKeyword (final String key, final boolean singleParam) {
	if (singleParam) {
	    // Format: key=
	    return key + "=";
	}
	else {
	    // Format: -dbkey
	    return "-db" + key + " ";
	}
    }
}
