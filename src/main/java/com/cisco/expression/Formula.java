package com.cisco.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.expression.ASTNode;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * A formula other than a lone variable: a tree of the formula language's nodes, checked and
 * evaluated against an ExpressionContext seen as a workflow context.
 */
class Formula extends Expression {

    static final long serialVersionUID = -2907260329561728913L;

    private final ASTNode root;
    /**
     * Not serialized, so it reads false after deserialization until check runs again.
     */
    private transient boolean constant;

    Formula(ASTNode root) {
        this.root = root;
    }

    public Class check(ExpressionContext context) throws ExpressionException {
        // A fresh counter for each check, so look-ups from earlier calls are not counted.
        Variables v = new Variables(context);
        String type;
        try {
            type = root.checkType(v);
        } catch (WFSemanticException e) {
            throw new ExpressionException(e.getMessage(), e);
        }
        // No look-up means the value cannot depend on any variable of the context.
        constant = v.lookups == 0;
        try {
            // Resolved with the context's class loader, without initializing the class. A null
            // type means the formula gives null.
            return type == null ? null : Class.forName(type, false, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExpressionException("Unknown type: " + type, e);
        }
    }

    public void preprocess(ExpressionContext context) throws ExpressionException {
        try {
            root.prepare(new Variables(context));
        } catch (WFPreprocessException e) {
            throw new ExpressionException(e.getMessage(), e);
        }
    }

    public Object evaluate(ExpressionContext context) throws ExpressionException {
        try {
            return root.value(new Variables(context));
        } catch (WFEvaluationException e) {
            // A method the formula called threw. Its own exception, taken out of the
            // InvocationTargetException, becomes detail.
            if (e.getCause() instanceof InvocationTargetException) {
                throw new ExpressionTargetException(e.getMessage(), e.getCause().getCause());
            }
            throw new ExpressionException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new ExpressionException("Cannot evaluate: " + e, e);
        }
    }

    public boolean isConstant() {
        return constant;
    }

    /**
     * The variables of an ExpressionContext in the order of its keys; final ones have attribute 4.
     * Counts the look-ups by name, so a checked tree that made none names no variable.
     */
    static final class Variables implements WFContext {

        private final ExpressionContext c;
        private final ArrayList names = new ArrayList();
        int lookups;

        Variables(ExpressionContext c) {
            this.c = c;
            // Names are copied once. Keys added to the context later are not seen by this
            // instance.
            for (Iterator i = c.keys(); i.hasNext(); ) {
                names.add(i.next());
            }
        }

        public Enumeration getNames() { return Collections.enumeration(names); }
        /**
         * Every look-up by name counts, contains included. check reads the count.
         */
        public int indexOf(String name) { lookups++; return names.indexOf(name); }
        public boolean contains(String name) { return indexOf(name) >= 0; }
        public String getName(int index) { return (String) names.get(index); }
        public Object getValue(String name) { return c.get(name); }
        public Object getValue(int index) { return c.get(getName(index)); }
        public Class getType(String name) { return c.getType(name); }
        public Class getType(int index) { return c.getType(getName(index)); }
        /**
         * 4 marks a final variable; any other variable is 0.
         */
        public int getAttribute(String name) { return c.isFinal(name) ? 4 : 0; }
        public int getAttribute(int index) { return getAttribute(getName(index)); }
        public String getTypeName(String name) { Class t = getType(name); return t == null ? null : t.getName(); }
        public String getTypeName(int index) { return getTypeName(getName(index)); }
        public int getSize() { return names.size(); }
        public void compile(CompilationReport report) { }
        public void dump(PrintWriter out) { out.println(names); }
        public void setValue(String name, Object value) { c.put(name, value); }
        public void setValue(int index, Object value) { c.put(getName(index), value); }
    }
}
