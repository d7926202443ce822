package com.cisco.wf.subsystems.ged125;

/**
 * An expanded call variable holding an array, used with an index.
 */
public class ExpCallVarArrayObject extends ExpCallVarObject {

    public ExpCallVarArrayObject(String name, String description) {
        // Adds no state; the name and description are kept by ExpCallVarObject.
        super(name, description);
    }
}
