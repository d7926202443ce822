package com.cisco.wf.libraries.directory;

import com.cisco.wf.libraries.directory.ccn.CCNDirConnectionEnv;
import com.cisco.wfapi.WFException;

/**
 * Singleton holding the pools of directory connections the engine's components share. Its pool
 * {@link #ccnDirAttrPool} connects to the CCN directory of ccndir.ini (see
 * {@link CCNDirConnectionEnv}) to read and write the attributes of users.
 */
public class DirConnectionManager implements Mnemonics {

    private static DirConnectionManager dcm;

    /** Connections to the CCN directory, for the attributes of its users */
    public final DirConnectionPool ccnDirAttrPool;

    private DirConnectionManager() throws WFException {
        ccnDirAttrPool = new DirConnectionPool(new CCNDirConnectionEnv());
    }

    /**
     * Synchronized so that racing threads share one manager and one pool. If the constructor
     * throws, dcm stays null and the next call tries again.
     */
    public static synchronized DirConnectionManager getInstance() throws WFException {
        if (dcm == null) {
            dcm = new DirConnectionManager();
        }
        return dcm;
    }

} // end of class DirConnectionManager
