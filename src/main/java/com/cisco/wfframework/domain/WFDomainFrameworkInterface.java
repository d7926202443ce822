package com.cisco.wfframework.domain;

/**
 * The part of a domain every framework (engine, editor) reads: its name.
 */
public interface WFDomainFrameworkInterface {

    /**
     * The one property that both the engine and the editor read.
     */
    String getName();
}
