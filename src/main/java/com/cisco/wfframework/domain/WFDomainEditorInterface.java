package com.cisco.wfframework.domain;

/**
 *	This interface is actually a protocol that
 *	domain loaded by specific editor should follow.
 *
 */
public interface WFDomainEditorInterface {

    /**
     * Part of the contract a domain follows when an editor loads it.
     */
    WFStepTemplateLibrary[] getStepTemplateLibraries();
    ClassLoader getClassLoader();
}
