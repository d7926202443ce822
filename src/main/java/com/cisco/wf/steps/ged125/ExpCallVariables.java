package com.cisco.wf.steps.ged125;

import com.cisco.wf.subsystems.ged125.ExpCallVarObject;

import java.util.Enumeration;

/**
 * The expanded call variables known to this process: those of the scripts opened or edited
 * here, which the ICM steps offer to choose from.
 */
public class ExpCallVariables {

    /**
     * The one shared instance. Every dialog reads the same table, so a variable added here shows
     * up in an open dialog's source choice at its next click or key press there.
     */
    private static final ExpCallVariables instance = new ExpCallVariables();

    private final ExpCallVarTable variables = new ExpCallVarTable();

    public static ExpCallVariables instance() {
        return instance;
    }

    public ExpCallVarTable getVariables() {
        return variables;
    }

    public Enumeration getEnumVar() {
        return variables.elements();
    }

    public boolean containsVar(String name) {
        return variables.containsKey(name);
    }

    public ExpCallVarObject getCallVarObj(String name) {
        return (ExpCallVarObject) variables.get(name);
    }

    /** Adds the variable, or replaces the one of that name. */
    public void addVariable(String name, ExpCallVarObject var) {
        variables.put(name, var);
    }
}
