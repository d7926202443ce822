package vcommerce.grammar;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stands in for the speech recognition SDK's GSL grammar expression: a word, a rule reference or a
 * sequence/alternatives container, with an optional modifier ('?', '+', '*') and NL commands.
 */
public abstract class Expression implements Serializable {
    private int modifier;
    private NLExpression nl;

    public int getModifier() { return modifier; }
    public void setModifier(int modifier) { this.modifier = modifier; }
    public boolean isOptional() { return modifier == '?' || modifier == '*'; }
    public boolean hasNL() { return nl != null && !nl.getCommands().isEmpty(); }
    public NLExpression getNL() { return nl; }
    public void setNL(NLExpression nl) { this.nl = nl; }

    abstract String body();

    public String toGSL() {
        return (modifier == 0 ? "" : String.valueOf((char)modifier)) + body() + (hasNL() ? " " + nl.toGSL() : "");
    }

    public String toString() { return toGSL(); }

    /** A terminal word. */
    public static class Word extends Expression {
        private final String text;
        public Word(String text) { this.text = text; }
        public String getText() { return text; }
        String body() { return text; }
    }

    /** A reference to a rule by name. */
    public static class Reference extends Expression {
        private final String text;
        public Reference(String text) { this.text = text; }
        public Reference(String text, int modifier) { this.text = text; setModifier(modifier); }
        public String getText() { return text; }
        String body() { return text; }
    }

    /** An expression holding child expressions. */
    public abstract static class Container extends Expression {
        private final Vector children = new Vector();
        public int numChildren() { return children.size(); }
        public Expression getChild(int i) { return (Expression)children.get(i); }
        public void setChild(Expression e, int i) { children.set(i, e); }
        public void add(Expression e) { children.add(e); }
        String body(char open, char close) {
            StringBuffer b = new StringBuffer().append(open);
            for (int i = 0; i < children.size(); i++) b.append(i == 0 ? "" : " ").append(getChild(i).toGSL());
            return b.append(close).toString();
        }
    }

    /** Children matched one after the other: <code>( ... )</code>. */
    public static class Sequence extends Container {
        String body() { return body('(', ')'); }
    }

    /** Children matched one of: <code>[ ... ]</code>. */
    public static class Alternatives extends Container {
        String body() { return body('[', ']'); }
    }
}
