/*
 * Runs when the port group's rehoming timer fires while routes remain in the rehoming set. Holding
 * the set's lock, it ends rehoming and removes the call and address observers from each remaining
 * route. It then waits ten seconds, adds the observers back, and empties the set.
 */
package com.cisco.wf.subsystems.jtapi;

import static com.cisco.wf.subsystems.jtapi.TAPIPortGroup.jtapiLog;

import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.InboundRoute;

import java.util.Iterator;


class RehomingTimerTask implements Runnable {
  private final AddressServiceEventTask addressTask;

  RehomingTimerTask(AddressServiceEventTask addressTask) {
    this.addressTask = addressTask;
  }

  public void run() {
    // This is the same monitor that AddressServiceEventTask uses. It is held through the
    // ten-second wait, so route events that reach the rehoming block wait until this run ends.
    synchronized (addressTask.observer.portGroup.rehomingRoutes) {
      // Cleared first, so the next cause-1002 route event after this run starts a new rehoming
      // round.
      addressTask.observer.portGroup.rehoming = false;

      StringBuffer rehomeFailed = new StringBuffer();

      for (final Iterator ii = addressTask.observer.portGroup.rehomingRoutes
          .iterator(); ii.hasNext();) {

        InboundRoute failRoute = (InboundRoute) addressTask.observer.portGroup.routes
            .get(ii.next());

        // A failure while removing observers is logged and the route is still listed and
        // re-registered below.
        if (failRoute != null) {
          try {

            failRoute.address.removeCallObserver(failRoute.routeObs);
            failRoute.address.removeObserver(failRoute.addrObs);

          } catch (Exception e) {
            jtapiLog.log("CTIRP_REMOVE_OBSERVER",
                new Object[] {"Rehoming " + failRoute.snum, e});
          }

          rehomeFailed.append(failRoute + " ");

        } else {
          // Keys with no route in the map are dropped, so the second pass visits only routes that
          // were found here.
          ii.remove();
        }
      }

      if (jtapiLog.isEnabled(LogLevels.DEBUG)) {
        jtapiLog
            .debug("Rehoming timer has expired - fail to rehome: "
                + rehomeFailed
                + ", will be forced to rehome");
      }

      try {
        // Pause between removing and re-adding the observers; any exception, including
        // interruption, is ignored.
        Thread.sleep(10000L);
      } catch (Exception e) {
      }

      // force the dead Routes to be rehomed ---
      for (final Iterator ii = addressTask.observer.portGroup.rehomingRoutes
          .iterator(); ii.hasNext();) {

        InboundRoute failRoute = (InboundRoute) addressTask.observer.portGroup.routes
            .get(ii.next());

        if (failRoute != null) {
          try {

            // A failure while re-adding observers is logged per route, and the loop goes on with
            // the rest.
            failRoute.address.addCallObserver(failRoute.routeObs);
            failRoute.address.addObserver(failRoute.addrObs);

          } catch (Exception e) {
            jtapiLog.log("UNABLE_REGISTER_CALLBACK",
                new Object[] {"Rehoming " + failRoute.snum, e});
          }
        }
      }
      // Emptied so that the next rehoming round starts from a fresh set.
      addressTask.observer.portGroup.rehomingRoutes.clear();
    }
  }
}
