package com.cisco.wfframework.domain;

/**
 * A domain that adds its own items to the editor's Settings menu.
 */
public interface WFDomainEnhancedEditorInterface extends WFDomainEditorInterface {

    /**
     * The startup and shutdown actions of each item may be null, so they are checked before
     * running.
     */
    WFEditorExtensionMenuItem[] getEditorMenuItems();
}
