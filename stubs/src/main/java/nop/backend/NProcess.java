/*
 * Stand-in for the watcher daemon's process handle (nop.backend.NProcess); see Host.
 */
package nop.backend;

public class NProcess {

    /** Status the daemon reports for a running process. */
    public static final int RUNNING = 36192345;
    /** Status the daemon reports for a process that has stopped. */
    public static final int STOPPED = 0;

    private final int vpid;
    private final String program;
    private final String params;
    private volatile int status = RUNNING;

    NProcess(int vpid, String program, String params) {
        this.vpid = vpid;
        this.program = program;
        this.params = params;
    }

    public int getVpid() {
        return vpid;
    }

    public int getUpToDateStatus() {
        return status;
    }

    public void quiesce() {
        status = STOPPED;
    }

    public String getProgram() {
        return program;
    }

    public String getParams() {
        return params;
    }
}
