package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.BorderLayout;
import java.beans.Customizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;

/**
 * Base of the io step customizers: a panel that reads the variables of the step's workflow
 * context, as the core steps' AbstractWFContextStepCustomizer does for its package.
 */
public abstract class AbstractIoStepCustomizer
    extends JPanel
    implements Customizer
{
    /**
     * These are parallel arrays: index i of names, types and values describes the same variable.
     * They stay null until the first fill from a context and are not serialized.
     */
    transient String[] variableNames;
    transient Object[] variableValues;
    transient Class[] variableTypes;

    AbstractIoStepCustomizer() {
        super(new BorderLayout());
    }

    /**
     * The bean's context definition, or null when the step is not in a workflow yet.
     */
    abstract WFContextDefinition getContext();

    /**
     * Fills the variable name, type and value arrays from the context, ordered by name; with no
     * context they keep what they held.
     */
    void getVariableInfoFromContext() {
        WFContextDefinition context = getContext();
        if (context == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (Enumeration e = context.getNames(); e.hasMoreElements(); ) {
            names.add((String) e.nextElement());
        }
        // Sorting by name fixes the order of all three arrays, whatever order the context
        // enumerates in.
        Collections.sort(names);
        variableNames = names.toArray(new String[0]);
        variableTypes = new Class[variableNames.length];
        variableValues = new Object[variableNames.length];
        for (int i = 0; i < variableNames.length; i++) {
            variableTypes[i] = context.getType(variableNames[i]);
            variableValues[i] = context.getValue(variableNames[i]);
        }
    }
}
