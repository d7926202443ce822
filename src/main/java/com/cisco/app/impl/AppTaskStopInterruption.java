package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;

/** Interruption that stops an application task whose debugged workflow was stopped.
 */
class AppTaskStopInterruption extends ApplicationInterruption
{
/**
 * Raised by DebugRemoteTask.stop after the engine is stopped. The step calls turn it into
 * WFTaskStoppedExecutionException.
 */
AppTaskStopInterruption() {
  super("application task stopped");
}
}
