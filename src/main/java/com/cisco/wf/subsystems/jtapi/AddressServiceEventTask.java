/*
 * Handles one address service event for a port or a route. The event ID logged as
 * CiscoAddrInService puts the port or route back into service, and the one logged as
 * CiscoAddrOutOfService takes it out of service. For a route that goes out of service with cause
 * 1002, the code updates the port group's rehoming set, flag and timer id while holding the lock
 * on that set. The first such event starts one RehomingTimerTask for the whole group, and each
 * such route event removes its route from the set.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.clockDaemon;
import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.channel.Channel;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Route;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.ServiceAddressObserver;

import javax.telephony.events.AddrEv;

class AddressServiceEventTask implements Runnable {
  private final AddrEv addrEv;
  /**
   * Package-visible so that RehomingTimerTask can reach the port group through this task.
   */
  final ServiceAddressObserver observer;

  AddressServiceEventTask(ServiceAddressObserver observer, AddrEv addrEv) {
    this.observer = observer;
    this.addrEv = addrEv;
  }

  public void run() {
    // Port and Route take different service-state values: Port takes Channel constants and Route
    // takes plain ints. A port_route of any other type is ignored.
    if (addrEv.getID() == 1073741828) {
      if (observer.port_route instanceof Port) {
        jtapiLog.log("CTI_ADDRESS_EVENT", new Object[] {
            "CiscoAddrInService",
            ((Port) observer.port_route).toShortString()});
        ((Port) observer.port_route)
            .setServiceState(Channel.IDLE);
      } else if (observer.port_route instanceof Route) {

        jtapiLog.log("CTI_ADDRESS_EVENT", new Object[] {
            "CiscoAddrInService",
            ((Route) observer.port_route).toString()});
        ((Route) observer.port_route)
            .setServiceState(1);
      }

    } else if (addrEv.getID() == 1073741829) {

      // Read once so that the same cause is logged and then tested for rehoming.
      final int cause = addrEv.getCause();

      if (observer.port_route instanceof Port) {

        jtapiLog.log("CTI_ADDRESS_EVENT", new Object[] {
            "CiscoAddrOutOfService,cause=" + cause,
            ((Port) observer.port_route).toShortString()});
        ((Port) observer.port_route)
            .setServiceState(Channel.OUT_OF_SERVICE);

      } else if (observer.port_route instanceof Route) {

        Route oosRoute = (Route) observer.port_route;
        jtapiLog.log("CTI_ADDRESS_EVENT", new Object[] {
            "CiscoAddrOutOfService,cause=" + cause,
            oosRoute.toString()});

        oosRoute.setServiceState(3);

        if (cause == 1002) {
          // RehomingTimerTask locks the same set, so the rehoming flag, the set and the timer id
          // always change together.
          synchronized (observer.portGroup.rehomingRoutes) {
            // Only the first cause-1002 event while the group is not rehoming fills the set with
            // every key in the routes map and starts the timer. Later events skip this block.
            if (!observer.portGroup.rehoming) {
              // if this is the first time, mark this PortGroup as
              // "rehoming" ---
              observer.portGroup.rehoming = true;
              // every known Route is now awaiting rehoming ---
              observer.portGroup.rehomingRoutes
                  .clear();
              observer.portGroup.rehomingRoutes
                  .addAll(observer.portGroup.routes
                      .keySet());
              // Example: with 25 routes the delay is 25/10+1 = 3 minutes, which is 180000 ms. With
              // 0 to 9 routes the delay is still one minute.
              final int numRehomingRoutes = observer.portGroup.rehomingRoutes
                  .size();

              if (jtapiLog
                  .isEnabled(LogLevels.DEBUG)) {
                jtapiLog
                    .debug("Starting "
                        + (numRehomingRoutes
                            / 10 + 1)
                        + " min timer for the rehoming of "
                        + numRehomingRoutes
                        + " routes");
              }
              // Note: there is one timer for the entire
              // PortGroup, allowing one minute per ten Routes.
              observer.portGroup.rehomingTimerId = clockDaemon
                  .executeAfterDelay(
                      (numRehomingRoutes / 10 + 1) * 60 * 1000,
                      new RehomingTimerTask(this));
            }

            // The flag is true here on both paths, because the block above sets it when it was
            // false. So every cause-1002 route event goes on to remove its own route.
            if (observer.portGroup.rehoming) {

              if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
                jtapiLog
                    .debug(oosRoute
                        + " has rehomed - #"
                        + observer.portGroup.rehomingRoutes
                            .size());
              }

              // Removes by the route's snum, which matches the set only where the routes map is
              // keyed by snum.
              observer.portGroup.rehomingRoutes
                  .remove(oosRoute.snum);

              // If the set empties before the timer fires, the timer is cancelled and its id
              // cleared, so RehomingTimerTask does not run. Example: in a group with a single
              // route, the set is filled with 1 key and emptied at once, so the timer is cancelled
              // straight after it is scheduled.
              if (observer.portGroup.rehomingRoutes
                  .isEmpty()) {

                clockDaemon
                    .cancel(observer.portGroup.rehomingTimerId);
                observer.portGroup.rehomingTimerId = null;

                if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
                  jtapiLog
                      .debug("All of RPs have rehomed successfully before timer expires");
                }

                observer.portGroup.rehoming = false;
              }
            }
          }
        }
      }
    }
  }
}
