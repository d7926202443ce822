package com.cisco.wfframework.obj;

import java.io.Serializable;

/**
 * Where the definition of a step or a step template comes from.
 */
public abstract class WFLocation implements Serializable {
    /**
     * Subclasses are serialized along with steps and declare their own serialVersionUID, as
     * WFClassLocation does.
     */
    private static final long serialVersionUID = 1L;
}
