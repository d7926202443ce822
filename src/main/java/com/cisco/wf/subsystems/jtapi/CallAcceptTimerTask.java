/*
 * Runs when a call's accept timer on a port fires. At debug level it logs the port's connections,
 * and at XDEBUG5 it logs the durations of each setup phase and their sum. It then clears the
 * call's timer id and forces recovery of the port.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.CallImpl;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;

import javax.telephony.Connection;

class CallAcceptTimerTask implements Runnable {
  private final CallImpl call;
  private final Port port;

  CallAcceptTimerTask(CallImpl call, Port port) {
    this.call = call;
    this.port = port;
  }

  public void run() {

    if (jtapiLog.isEnabled(LogLevels.DEBUG)) {

      jtapiLog.debug("Call accept timer expired, " + call);

      // A null result from getConnections is logged as 0 connections.
      Connection[] conns = port.address.getConnections();
      if (conns != null) {
        jtapiLog.debug(port.toShortString()
            + " has "
            + conns.length
            + " connection");
        for (int i = 0; i < conns.length; ++i) {
          jtapiLog.debug(" Conn[" + i + "]: " + conns[i].toString());
        }
      } else {
        jtapiLog.debug(port.toShortString() + " has 0 connection");
      }
    }

    // log all durations of the call setup, flagging selectRoute over 2200 ms
    if (jtapiLog.isEnabled(LogLevels.XDEBUG5)) {
      call.getGetIdleChannelTime();
      // Example: selectRoute 2500, redirect 100, offered 50, accept 30 and ringing 20 give a total
      // of 2700 ms, and the line is flagged because 2500 > 2200.
      long selectRouteTime = call.getSelectRouteTime();
      long redirectTime = call.getConnRedirectTime();
      long acceptTime = call.getConnAcceptTime();
      jtapiLog
          .debug(LogLevels.XDEBUG5)
          .append("CallID:")
          .append(call.getId())
          .append(" MediaId:")
          .append(call.getImplId())
          .append(", call accept timer expired,")
          .append("[selectRoute:")
          .append(selectRouteTime)
          .append("]+[conn.redirect:")
          .append(redirectTime)
          .append("]+[offered:")
          .append(call.connOfferedTime)
          .append("]+[conn.accept:")
          .append(acceptTime)
          .append("]+[ringing:")
          .append(call.connRingingTime)
          .append("]=")
          .append(selectRouteTime
              + redirectTime
              + call.connOfferedTime
              + acceptTime
              + call.connRingingTime)
          .append(selectRouteTime > 2200
              ? " ms, selectRoute over 2200 ms"
              : " ms")
          .flush();
    }

    // Cleared before recovery so the call no longer holds the id of the timer that has just fired.
    call.timerId = null;
    // If safeRecover is interrupted, the interruption is logged and recover(true) is called
    // directly, so the port is recovered either way.
    try {
      port.safeRecover(true);
    } catch (InterruptedException e) {
      jtapiLog.log("RECOVERY_INTERRUPTED", new Object[] {port.getNumberStr(), e});
      port.recover(true);
    }
  }
}
