package com.cisco.wfframework.editor;

/**
 * WFEditorFramework is a singleton representing and setting the things a workflow
 * editor application would want to change.
 */

public final class WFEditorFramework {
  /**
   * Get the singleton instance
   */
  public static WFEditorFramework instance() {
      return instance; }

  /**
   * Both domains start as null-object placeholders, so getDomain and getCustomDomain never return
   * null.
   */
  private static WFEditorFramework instance = new WFEditorFramework();

  private WFEditorDomain domain;
  private WFEditorDomain customDomain;
  private com.cisco.manager.StartableController controller;

  /**
   * Constructor.
   */
  public WFEditorFramework() {
    super();
    domain = new WFEditorDomainNull();
    customDomain = new WFEditorDomainNull();
    controller = null;
  }

  /**
   * Set the main domain.
   */
  public void setDomain(WFEditorDomain domain) {
    // Null is ignored, so the current domain stays in place and callers cannot clear it.
    if (domain != null) { this.domain = domain; }
  }
  /**
   * Get the main domain.
   */
  public WFEditorDomain getDomain() {
    return domain;
  }

  /**
   * Set custom domain.
   */
  public void setCustomDomain(WFEditorDomain domain) {
    if (domain != null) { customDomain = domain; }
  }
  /**
   * Get custom domain.
   */
  public WFEditorDomain getCustomDomain() {
    return customDomain;
  }

  /**
   * Set the controller.
   */
  public void setController(com.cisco.manager.StartableController controller) {
      // Unlike the domain setters, this takes null, so getController may return null.
      this.controller = controller;
  }
  /**
   * Get the controller.
   */
  public com.cisco.manager.StartableController getController() {
      return controller; }

}
