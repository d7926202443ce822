/*
 * Stand-in for the speech server's watcher daemon client (nop.backend.Host): one host's watcher
 * daemon, which starts and quiesces the speech server processes on that host. The daemon is kept
 * in this process: it is up on the addresses given to startDaemon (none at first); its processes
 * are NProcess objects, running until quiesced.
 */
package nop.backend;

import com.cisco.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Host {

    private static final Set<String> daemons = Collections.synchronizedSet(new HashSet<String>());

    private final String address;
    private final Log log;
    private final List<NProcess> processes = new ArrayList<NProcess>();
    private final List<String> commands = new ArrayList<String>();

    /** Starts the stand-in watcher daemon on the given address. */
    public static void startDaemon(String address) {
        daemons.add(address);
    }

    /** Stops the stand-in watcher daemon on the given address. */
    public static void stopDaemon(String address) {
        daemons.remove(address);
    }

    public Host(String address, Log log) {
        this.address = address;
        this.log = log;
    }

    public boolean watcherDaemonConnectionIsUp() {
        return daemons.contains(address);
    }

    public synchronized NProcess startNProcess(String program, String params) throws Exception {
        if (!watcherDaemonConnectionIsUp()) {
            throw new Exception("watcher daemon not running on " + address);
        }
        NProcess p = new NProcess(processes.size() + 1, program, params);
        processes.add(p);
        if (log != null) {
            log.debug("watcher daemon " + address + " started " + program + " vpid " + p.getVpid());
        }
        return p;
    }

    public synchronized void sendWatcherDaemonCommand(String cmd) throws Exception {
        if (!watcherDaemonConnectionIsUp()) {
            throw new Exception("watcher daemon not running on " + address);
        }
        commands.add(cmd);
    }

    /** The commands the daemon was sent, in order. */
    public synchronized List<String> getCommands() {
        return new ArrayList<String>(commands);
    }

    /** Quiesces every process the daemon started. */
    public synchronized void preFinalize() {
        for (NProcess p : processes) {
            p.quiesce();
        }
    }
}
