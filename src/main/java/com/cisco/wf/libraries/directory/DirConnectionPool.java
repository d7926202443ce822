package com.cisco.wf.libraries.directory;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.generic.DirConnectionEnv;
import com.cisco.wfapi.WFException;

import java.util.LinkedList;

/**
 * Open connections to one directory, lent to a caller by {@link #requestConnection()} and taken
 * back by {@link #returnConnection(DirConnection)}; a new connection is opened when none is idle.
 */
public class DirConnectionPool implements Mnemonics {

    private final DirConnectionEnv env;

    private final LinkedList idle = new LinkedList();

    private final Log tLog;

    /**
     * Opens a first connection; if it cannot be opened the pool is made all the same and
     * connections are opened when requested.
     */
    public DirConnectionPool(DirConnectionEnv env) throws WFException {
        this.env = env;
        tLog = DirPropertiesManager.getInstance().getLog();
        try {
            idle.add(new DirConnection(env).open());
        } catch (WFException e) {
            tLog.log("EXN_NO_OPEN_CONS_AT_POOL_CREATION");
        }
    }

    /**
     * @return an open connection, to be given back with {@link #returnConnection(DirConnection)}
     */
    public DirConnection requestConnection() throws WFException {
        // Only the list is locked. A new connection is opened outside the lock, so a slow open
        // does not hold up other requests or returns.
        synchronized (idle) {
            if (!idle.isEmpty()) {
                return (DirConnection) idle.removeFirst();
            }
        }
        return new DirConnection(env).open();
    }

    /**
     * Takes back a connection lent by the pool; null (no connection was lent) is ignored.
     */
    public void returnConnection(DirConnection dc) {
        if (dc == null) {
            return;
        }
        // There is no limit: every returned connection is kept idle for reuse. The pool can grow
        // to as many connections as were ever lent at once.
        synchronized (idle) {
            idle.addLast(dc);
        }
    }

} // end of class DirConnectionPool
