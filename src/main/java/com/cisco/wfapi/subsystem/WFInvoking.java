package com.cisco.wfapi.subsystem;

/**
 * A subsystem that starts workflows; the engine hands it the invoker once every subsystem is
 * initialized and takes it back before the subsystems are destroyed.
 */
public interface WFInvoking
{
  /**
   * Called only after every subsystem is initialized; the invoker is not to be used after
   * destroyInvoking.
   */
  public void initInvoking(WFInvoker invoker);

  public void destroyInvoking();
}
