package com.cisco.wfframework.editor;

import com.cisco.wfframework.WFFrameworkDomain;
import com.cisco.wfframework.domain.WFDomainEditorInterface;

/**
 * A named domain as the editor loads it: the step template libraries of its palette and the
 * class loader of its steps.
 */
public interface WFEditorDomain extends WFFrameworkDomain, WFDomainEditorInterface {
}
