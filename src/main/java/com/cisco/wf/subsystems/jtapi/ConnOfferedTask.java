/*
 * Decides, while holding the port's lock, whether a connection offered to a CTI port is rejected,
 * ignored or accepted. The checks run in this order. With no expected call but a redirecting
 * address, the offer is rejected. With no redirecting address, it is rejected and the port's call,
 * if any, is told cause 2. An offer of a different call than an already accepted consult call is
 * ignored. A redirecting address with no entry in the route table gives rejection with cause 3. A
 * route not active for this port gives rejection with cause 4. A route that refuses releases the
 * port and rejects with cause 4. Otherwise the observer accepts the call.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallEv;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port.AddressCallObserver;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Route;

import javax.telephony.Address;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlConnection;

class ConnOfferedTask implements Runnable {
  private final AddressCallObserver addressObserver;
  private final CallControlConnection connection;
  private final CiscoCallEv callEv;

  ConnOfferedTask(AddressCallObserver addressObserver,
      CallControlConnection connection, CiscoCallEv callEv) {
    this.addressObserver = addressObserver;
    this.connection = connection;
    this.callEv = callEv;
  }

  public void run() {
    // Holding the port's lock keeps port.call and inCallObs unchanged across the checks and the
    // final accept or reject.
    synchronized (addressObserver.port) {
      String origCallId;
      // "?" stands for no expected call and is used only in log lines.
      if (addressObserver.port.call != null)
        origCallId = String.valueOf(addressObserver.port.call.getId());
      else
        origCallId = "?";

      final CiscoCall call = (CiscoCall) connection.getCall();
      final CiscoCallID callID = call.getCallID();

      // The route point that redirected the call here; its name is the key into the port group's
      // route table.
      final Address trpAddr = ((CallControlCall) call)
          .getLastRedirectedAddress();

      if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
        jtapiLog
            .debug()
            .append("CallID: ")
            .append(origCallId)
            .append(", MediaID: ")
            .append(callID)
            .append(" CallCtlConnOfferedEv received for CTI Port: ")
            .append(connection.getAddress().getName())
            .append(", lastRedirectedAddress: ")
            .append(trpAddr != null ? trpAddr.getName() : null)
            .flush();
      }

      // When both port.call and the redirecting address are null, this check does not match and
      // the next block rejects the call without notifying any call.
      if (addressObserver.port.call == null && trpAddr != null) {
        // No call is expected on this port any more, reject the offered one.
        jtapiLog.log("ACTIVE_CALL_ABORTED", new Object[] {origCallId, callID,
            addressObserver.port.snum});
        addressObserver.reject(call, connection);
        return;
      }

      if (trpAddr == null) {
        // The offered call has no redirecting route point.
        jtapiLog.log("NULL_LAST_REDIRECTED_ADDR", new Object[] {origCallId,
            callID, addressObserver.port.snum});

        // Try to abort the call gracefully.
        addressObserver.reject(call, connection);

        // Tell the port's call, if any, that it was rejected.
        if (addressObserver.port.call != null) {
          addressObserver.port.call
              .rejected(2);
        }
        return;
      }

      // Once a consult call has been accepted, offers for other calls are
      // ignored.
      if (addressObserver.port.call != null
          && addressObserver.port.inCallObs != null
          && addressObserver.port.inCallObs.ciscoConsultCall != null
          && !call.equals(addressObserver.port.inCallObs.ciscoConsultCall)) {
        if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
          jtapiLog.debug()
              .append("CallID: ")
              .append(origCallId)
              .append(", MediaID: ")
              .append(callID)
              .append(
                  " ignoring CallCtlConnOfferedEv, since it has been accepted at ")
              .append(addressObserver.port.inCallObs.ciscoConsultCall
                  .getCallID()).flush();
        }
        return;
      }

      final String routeAddr = trpAddr.getName();
      // The route is looked up by the redirecting address's name.
      final Route route = addressObserver.port.portGroup.getRoute(routeAddr);
      if (route == null) {
        if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
          jtapiLog
              .debug()
              .append("CallID: ")
              .append(origCallId)
              .append(", MediaID: ")
              .append(callID)
              .append(" AddressCallObserver, Rejecting call, ")
              .append("CTI Route Point: ")
              .append(routeAddr)
              .append(" does not exists in route table")
              .flush();
        }
        // Reject call

        addressObserver.reject(call, connection);

        addressObserver.port.call
            .rejected(3);
        return;
      }

      // An inactive route leads to rejection without releasing the port, while a route that
      // refuses below is released first.
      if (!route.isActiveFor(addressObserver.port)) {
        if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
          jtapiLog
              .debug()
              .append("CallID: ")
              .append(origCallId)
              .append(", MediaID: ")
              .append(callID)
              .append(" Rejecting call for CTI Route Point: ")
              .append(routeAddr)
              .append(" CTI Port: ")
              .append(addressObserver.port.snum)
              .append(" is not on active list")
              .flush();
        }
        // Reject call

        addressObserver.reject(call, connection);

        addressObserver.port.call.rejected(4);
        return;
      }

      // The port is released from the route before rejecting, and only in this refusal case.
      if (!route.acceptsFor(addressObserver.port)) {
        if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
          jtapiLog
              .debug()
              .append("CallID: ")
              .append(origCallId)
              .append(", MediaID: ")
              .append(callID)
              .append(" Rejecting call for CTI Route Point: ")
              .append(routeAddr)
              .append(" as requested by route")
              .flush();
        }
        // Reject call
        route.release(addressObserver.port);
        addressObserver.reject(call, connection);

        addressObserver.port.call.rejected(4);
        return;
      }

      // accept returns -1 on failure; here the result is only logged, together with the event's
      // Cisco cause.
      final int retVal = addressObserver.accept(call, connection, route, callEv);

      if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
        jtapiLog.debug()
            .append("CallID: ")
            .append(origCallId)
            .append(", MediaID: ")
            .append(callID)
            .append(" Accepting call for CTI Route Point: ")
            .append(routeAddr)
            .append(" on CTI Port: ")
            .append(addressObserver.port.snum)
            .append(retVal == -1 ? " failed" : "")
            .append(", ciscoCause=")
            .append(callEv.getCiscoCause())
            .flush();
      }
    }
  }
}
