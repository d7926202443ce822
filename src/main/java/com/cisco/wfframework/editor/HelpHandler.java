/*
 * Opens help documents for a tag through ClientOnlyHelpAPI, rooted at the services root directory.
 * The path and help object are set up once, when the class is first loaded. The codebase URL is
 * also copied from Editor at that moment and not refreshed later.
 */
package com.cisco.wfframework.editor;

import com.cisco.services.Services;
import com.cisco.wfframework.help.ClientOnlyHelpAPI;

import java.io.IOException;

/**
 * The HelpHandler launches help documents for a given tag through
 * <code>ClientOnlyHelpAPI</code>, rooted at the application path.
 */
public class HelpHandler {

    static String appPath = null;
    static ClientOnlyHelpAPI help = null;
    final static String DEFAULT_PATH = "c:\\Program files\\wfavvid"; //$NON-NLS-1$
    static String jnlpCodebaseURL;

    static {
        appPath = Services.getServices().getRoot().getAbsolutePath();
        // Copied once at class load; if Editor.main has not stored a value by then, this stays
        // null.
        jnlpCodebaseURL = Editor.getJNLPCodebaseURL();
        
        if (appPath == null) {
            appPath = Services.getServices().getRoot().getAbsolutePath();
            if (appPath == null)
                appPath = new String (DEFAULT_PATH);
        }
        help = new ClientOnlyHelpAPI(appPath);
        
    }

    /**
     * The argument is sent as "TAG=" plus the tag. StackOverflowError, OutOfMemoryError,
     * ThreadDeath and IOException are rethrown unchanged. Any other Throwable becomes an
     * IOException carrying only its message. The catch order matters because Throwable would
     * otherwise catch them all.
     */
    public static void handleHelp(String tag) throws java.io.IOException {
        try {
            help.launchHelp("TAG="+tag);
        } catch (StackOverflowError se) {
            throw se;
        } catch (OutOfMemoryError me) {
            throw me;
        } catch (ThreadDeath td) {
            throw td;
        } catch (java.io.IOException ioe) {
            throw ioe;
        } catch (Throwable t) {
            throw new java.io.IOException(t.getMessage());
        }

    }
    
}
