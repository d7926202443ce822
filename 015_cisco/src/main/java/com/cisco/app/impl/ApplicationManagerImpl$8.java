package com.cisco.app.impl;

import com.cisco.app.WFAbstractAppTask;
import com.cisco.wfapi.WFRuntimeException;

/** Placeholder application task whose execution does nothing.
 */
class ApplicationManagerImpl$8 extends WFAbstractAppTask
{
/**
 * Stores the owning manager; execute is deliberately empty.
 */
ApplicationManagerImpl$8(ApplicationManagerImpl manager) {
  this.manager = manager;
}

public void execute() throws WFRuntimeException
{
}

private final ApplicationManagerImpl manager;
}
