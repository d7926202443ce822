package com.cisco.wf.subsystems.jtapi;

/**
 * What a route tells a call about the application it was given to: the application's name and the
 * route point that triggered it.
 */
final class ApplicationData {
  private final String application;
  private final String trigger;

  ApplicationData(String application, String trigger) {
    this.application = application;
    this.trigger = trigger;
  }

  String getApplication() {
    return application;
  }

  String getTrigger() {
    return trigger;
  }

  /**
   * Renders as application@trigger; a null field shows as the text null, as string concatenation
   * does.
   */
  public String toString() {
    return application + "@" + trigger;
  }
}
