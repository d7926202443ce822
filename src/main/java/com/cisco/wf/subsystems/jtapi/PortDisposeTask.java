/*
 * Disposes the given port when run, so that disposal can be handed to an executor or timer.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.wf.subsystems.jtapi.TAPIPortGroup.Port;

class PortDisposeTask implements Runnable {

  private final Port port;

  PortDisposeTask(Port port) {
    this.port = port;
  }

  public void run() {
    port.dispose();
  }
}
