/*
 * Recovers the given port when run, passing on the force flag given at construction.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;

class PortRecoverTask implements Runnable {

  private final boolean force;
  private final Port port;

  PortRecoverTask(Port port, boolean force) {
    this.port = port;
    this.force = force;
  }

  public void run() {
    port.recover(force);
  }
}
