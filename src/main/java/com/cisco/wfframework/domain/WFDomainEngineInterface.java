package com.cisco.wfframework.domain;

import java.util.Enumeration;

/**
 * The part of a domain the engine reads: the class names of the subsystems it starts, in order.
 */
public interface WFDomainEngineInterface {

    /**
     * The enumeration order is the order in which the engine starts the subsystems.
     */
    Enumeration getSubsystems();
}
