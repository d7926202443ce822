package com.cisco.wfframework.engine;

import com.cisco.wfapi.WFTracingLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Answers "who's there" on a loopback socket while the engine runs: each connection gets the
 * engine service status (WFEngine.ENGINE_SERVICE_*) as one line. The port is the RMI port plus
 * one; the server ends once the engine is stopped.
 */
class KnockKnockServer implements Runnable {

    private final WFTracingLog tLog;

    KnockKnockServer(WFTracingLog tLog) {
        this.tLog = tLog;
    }

    public void run() {
        int port = Settings.instance().getRMIPort() + 1;
        // Bound to the loopback address with a backlog of 5, so only connections from this host
        // reach it. With the default RMI port of 1099, it listens on 1100.
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            // The 500 ms accept timeout lets the loop recheck the engine status, so a stop is
            // noticed within about half a second.
            server.setSoTimeout(500);
            tLog.trace("KnockKnockServer listening on port " + port);
            while (new WFEngine().getServiceStatus() != WFEngine.ENGINE_SERVICE_STOPPED) {
                try (Socket s = server.accept()) {
                    // Autoflush sends the line before try-with-resources closes the socket.
                    new PrintWriter(s.getOutputStream(), true).println(new WFEngine().getServiceStatus());
                } catch (SocketTimeoutException e) {
                }
            }
        } catch (IOException e) {
            // Any IOException, including a port already in use, ends the server and is only
            // traced.
            tLog.trace("KnockKnockServer ended", e);
        }
    }
}
