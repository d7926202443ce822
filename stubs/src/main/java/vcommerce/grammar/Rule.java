package vcommerce.grammar;

import java.io.Serializable;

/**
 * Stands in for the speech recognition SDK's named GSL rule.
 */
public class Rule implements Serializable {
    private String name;
    private Expression expr;

    public Rule(String name, Expression expr) { this.name = name; this.expr = expr; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Expression getExpr() { return expr; }
    public void setExpr(Expression expr) { this.expr = expr; }
    public String toGSL() { return name + " " + expr.toGSL(); }
}
