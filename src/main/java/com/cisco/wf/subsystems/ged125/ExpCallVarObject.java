package com.cisco.wf.subsystems.ged125;

import java.io.Serializable;

/**
 * An expanded call variable of the ICM peer: its name and description. Scripts keep the ones
 * they use in their context.
 */
public class ExpCallVarObject implements Serializable {

    /**
     * Both fields are final and kept as given, null included.
     */
    private final String name;
    private final String description;

    public ExpCallVarObject(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getVariableName() {
        return name;
    }
}
