package com.cisco.expression;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import java.io.Serializable;

/**
 * A workflow variable whose initial value is a formula. Attribute bits: 1 and 2 both set for a
 * parameter, 4 for final. A variable made from a value keeps that value; one made from a formula
 * (read from a script, or edited) is evaluated in the context.
 */
public class WFExpressionVariable implements WFNameValueTuple, Serializable {

    static final long serialVersionUID = -5816532117530937104L;

    private final String name;
    private final int attributes;
    private final String typeName;
    /**
     * The class is transient and reloaded by name on the first getType after loading.
     */
    private transient Class type;
    private final TextExpression expression;
    private final boolean modified;
    /**
     * The value is transient: a loaded variable computes it again from its formula.
     */
    private transient Object value;

    public WFExpressionVariable(WFNameValueTuple pair, int attributes) throws ClassNotFoundException {
        this(pair, attributes, pair.getValue());
    }

    public WFExpressionVariable(WFNameValueTuple pair, int attributes, Object value) throws ClassNotFoundException {
        this.name = pair.getName();
        this.attributes = attributes;
        this.typeName = pair.getTypeName();
        // An unknown type fails here, at construction, rather than on first use.
        this.type = load(typeName);
        this.value = value;
        // Only the value's text is kept as the formula. Since modified is false, evaluate returns
        // the value itself.
        this.expression = new TextExpression(Expression.stringOf(value));
        this.modified = false;
    }

    public WFExpressionVariable(String name, int attributes, Class type, TextExpression expression) {
        this.name = name;
        this.attributes = attributes;
        this.typeName = type.getName();
        this.type = type;
        this.expression = expression;
        // No value is given: getValue and evaluate compute it from the formula.
        this.modified = true;
    }

    private static Class load(String typeName) throws ClassNotFoundException {
        // initialize false loads the class without running its static initialisers.
        return Class.forName(typeName, false, Expression.getDefaultContext().getClassLoader());
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public Class getType() {
        if (type == null) {
            try {
                type = load(typeName);
            } catch (ClassNotFoundException e) {
                // The checked exception becomes unchecked so that getType stays a plain getter.
                throw new IllegalStateException("unable to load class: " + typeName);
            }
        }
        return type;
    }

    public String getFriendlyTypeName(ExpressionContext context) {
        return context.compressType(getType());
    }

    public TextExpression getExpression() {
        return expression;
    }

    public int getAttributes() {
        return attributes;
    }

    public boolean isParameter() {
        // Both bits 1 and 2 must be set: 3 and 7 are parameters, 1 and 2 are not.
        return (attributes & 3) == 3;
    }

    public boolean isFinal() {
        return (attributes & 4) != 0;
    }

    /** @return true when made from a formula rather than from a value */
    public boolean wasModified() {
        return modified;
    }

    /** @return the value: the one given, else the formula's value when it names no variable */
    public synchronized Object getValue() {
        // The formula is evaluated in the default context and the result cached. A formula that
        // fails there leaves null and is tried again on the next call.
        if (value == null && !expression.isEmpty()) {
            try {
                value = parsed(Expression.getDefaultContext()).evaluate(Expression.getDefaultContext());
            } catch (ExpressionException e) {
            }
        }
        return value;
    }

    private TextExpression parsed(ExpressionContext context) throws ExpressionException {
        // The expression is parsed only once. Later calls reuse that parse even when given another
        // context.
        if (!expression.isParsed()) {
            expression.parse(context, new ExpressionValidator(new ExpressionEncoder(getType())));
        }
        return expression;
    }

    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        // Only a variable made from a non-empty formula is checked. One made from a value keeps
        // that value.
        if (modified && !expression.isEmpty()) {
            try {
                expression.preprocess(new WFExpressionContext(context), new ExpressionValidator(new ExpressionEncoder(getType())));
            } catch (ExpressionException e) {
                // The message names the variable so that the error can be traced to it.
                throw new WFPreprocessException("Variable " + name + ": " + e.getMessage(), e);
            }
        }
    }

    public void compile(WFContextDefinition context, CompilationReport report) {
        if (modified && !expression.isEmpty()) {
            try {
                expression.parse(new WFExpressionContext(context), new ExpressionValidator(new ExpressionEncoder(getType())));
            } catch (ExpressionException e) {
                // Compilation reports the error instead of throwing, so one bad variable does not
                // stop the report.
                report.addCompileError("Variable " + name + ": " + e.getMessage(), e, 1);
            }
        }
    }

    public Object evaluate(WFContextDefinition context) throws WFExecutionException {
        if (!modified || expression.isEmpty()) {
            return getValue();
        }
        ExpressionContext c = new WFExpressionContext(context);
        // The parse happens once, but each call evaluates in the run context given.
        return parsed(c).evaluate(c);
    }

    public String toString() {
        return name + " = " + expression;
    }
}
