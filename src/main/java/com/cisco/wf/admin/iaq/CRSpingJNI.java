package com.cisco.wf.admin.iaq;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Pings a database host: 0 reachable, 1 error, 2 host not found, 3 timeout.
 */
public class CRSpingJNI {

    public int doCRSping(String host) {
        try {
            // isReachable waits up to 3000 ms. A false answer is reported as 3 (timeout), and any
            // other I/O error as 1.
            return InetAddress.getByName(host).isReachable(3000) ? 0 : 3;
        } catch (UnknownHostException e) {
            return 2;
        } catch (IOException e) {
            return 1;
        }
    }
}
