/*
 * Wraps one executor and, when run, interrupts whichever thread that executor reports at that
 * moment.
 */
package com.cisco.wfframework.editor.debugger;

import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

/** Runnable that interrupts the thread of the given QueuedExecutor.
 * 
 */
public class QueuedExecutorTerminator implements Runnable {
    QueuedExecutor executor = null;
    
    private QueuedExecutorTerminator() {}
    
    public QueuedExecutorTerminator(QueuedExecutor executor) {
        this.executor = executor;
    }

    public void run() {
        // Only the public constructor sets the executor; a null one makes this throw
        // NullPointerException.
        executor.getThread().interrupt();
    }

}
