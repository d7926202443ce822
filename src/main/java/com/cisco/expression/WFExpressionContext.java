package com.cisco.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The variables of a workflow: its context definition at design time, or the context of a task at
 * run time (only then can values be stored). Attribute bit 4 marks a final variable.
 */
public class WFExpressionContext extends ExpressionContext {

    private final WFContextDefinition context;
    /**
     * These are transient, so after loading they are null: the default class loader is used and
     * nothing is printed.
     */
    private final transient ClassLoader loader;
    private final transient PrintStream out;

    public WFExpressionContext(WFContextDefinition context) {
        this(context, null, null);
    }

    /**
     * @param loader loads the types formulas name; null for the thread's
     * @param out where evaluated formulas print; null for nowhere
     */
    public WFExpressionContext(WFContextDefinition context, ClassLoader loader, PrintStream out) {
        this.context = context;
        this.loader = loader;
        this.out = out;
    }

    protected Iterator keys0() {
        // The names are copied, so the iterator does not depend on the live enumeration.
        ArrayList l = new ArrayList();
        for (Enumeration e = context.getNames(); e.hasMoreElements(); ) {
            l.add(e.nextElement());
        }
        return l.iterator();
    }

    protected Class getType0(String key) {
        int i = context.indexOf(key);
        return i < 0 ? null : context.getType(i);
    }

    protected boolean isFinal0(String key) {
        int i = context.indexOf(key);
        // Bit 4 is the same bit WFExpressionVariable.isFinal reads. An unknown name is not final.
        return i >= 0 && (context.getAttribute(i) & 4) != 0;
    }

    protected Object get0(String key) {
        int i = context.indexOf(key);
        return i < 0 ? null : context.getValue(i);
    }

    protected boolean containsKey0(String key) {
        return context.indexOf(key) >= 0;
    }

    protected Object put0(String key, Object value) {
        // Only a task's WFContext can be written. Identifier.assign turns this exception into an
        // ExpressionException.
        if (!(context instanceof WFContext)) {
            throw new IllegalStateException("variables cannot be changed at design time");
        }
        // The name must exist. Identifier.assign calls check, which tests for it, before storing.
        int i = context.indexOf(key);
        Object old = context.getValue(i);
        ((WFContext) context).setValue(i, value);
        return old;
    }

    /**
     * The position in the definition, -1 when the name is absent; Identifier.check stores it.
     */
    public int indexOf(String key) {
        return context.indexOf(key);
    }

    /** @return where the formulas evaluated here print, or null */
    public PrintStream getOut() {
        return out;
    }

    public ClassLoader getClassLoader() {
        return loader != null ? loader : super.getClassLoader();
    }
}
