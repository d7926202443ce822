/*
 * Placeholder editor domain: its name is delegated to a framework null domain built in the
 * constructor, and it offers no template libraries.
 */
package com.cisco.wfframework.editor;

import com.cisco.wfframework.WFFrameworkDomainNull;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;

/**
 * A null implementation of WFEditorDomain sometimes needed for initialization before set.
 */

public class WFEditorDomainNull implements WFEditorDomain {
  protected WFFrameworkDomainNull domainFrameworkNull;
  public String getName() {
    return domainFrameworkNull.getName();
  }
  public WFStepTemplateLibrary[] getStepTemplateLibraries() {
    // Null, not an empty array, so check before iterating.
    return null;
  }
  public ClassLoader getClassLoader() {
    return getClass().getClassLoader();
  }

  public WFEditorDomainNull() {
    super();
    domainFrameworkNull = new WFFrameworkDomainNull();
  }

}
