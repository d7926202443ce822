package vcommerce.grammar;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;
import vcommerce.grammar.Expression.*;

/**
 * Stands in for the speech recognition SDK's GSL rule set and its parser. It reads rules
 * <code>Name expression</code>, or a bare expression (taken as rule <code>.Main</code>); expressions
 * are words, rule references (names starting with '.' or holding a capital), <code>( )</code>
 * sequences and <code>[ ]</code> alternatives, each with an optional '?', '+' or '*' prefix and an
 * NL block <code>{&lt;slot value&gt; ...}</code>; ';' starts a comment.
 */
public class RuleSet implements Serializable {
    private final Vector rules = new Vector();
    private transient String src;
    private transient int pos;

    public int numRules() { return rules.size(); }
    public Rule getRule(int i) { return (Rule)rules.get(i); }
    public Enumeration getRules() { return rules.elements(); }
    public void addRule(Rule rule) { rules.add(rule); }

    public Rule getRule(String name) {
        for (int i = 0; i < rules.size(); i++) if (getRule(i).getName().equals(name)) return getRule(i);
        return null;
    }

    /** Removes the named rule; returns it, or null if there is none. */
    public Rule removeRule(String name) {
        Rule r = getRule(name);
        if (r != null) rules.remove(r);
        return r;
    }

    public void addRuleSet(RuleSet rs) { rules.addAll(rs.rules); }

    public RuleSet copy() {
        RuleSet rs = new RuleSet();
        try {
            rs.parse(toGSL());
        } catch (ParseException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return rs;
    }

    public String toGSL() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rules.size(); i++) b.append(getRule(i).toGSL()).append('\n');
        return b.toString();
    }

    public void loadFile(String file) throws IOException, ParseException {
        parse(new String(Files.readAllBytes(Paths.get(file)), "ISO-8859-1"));
    }

    public void parse(String text) throws ParseException {
        src = text;
        pos = 0;
        skip();
        int start = pos;
        if (pos < src.length() && "([?+*\"".indexOf(src.charAt(pos)) < 0 && isRuleName(atom())) {
            for (pos = start; skip() < src.length();) addRule(new Rule(atom(), expression()));
        } else {
            pos = start;
            Sequence seq = new Sequence();
            while (skip() < src.length()) seq.add(expression());
            if (seq.numChildren() == 0) throw new ParseException("empty grammar");
            addRule(new Rule(".Main", seq.numChildren() == 1 ? seq.getChild(0) : seq));
        }
    }

    private static boolean isRuleName(String a) {
        return a.startsWith(".") || (!a.startsWith("\"") && !a.equals(a.toLowerCase()));
    }

    private int skip() {
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (c == ';') while (pos < src.length() && src.charAt(pos) != '\n') pos++;
            else if (Character.isWhitespace(c)) pos++;
            else break;
        }
        return pos;
    }

    private String atom() throws ParseException {
        int start = pos;
        if (pos < src.length() && src.charAt(pos) == '"') {
            pos = src.indexOf('"', pos + 1) + 1;
            if (pos == 0) throw new ParseException("unterminated quote at " + start);
        } else {
            while (pos < src.length() && !Character.isWhitespace(src.charAt(pos)) && "()[]{};".indexOf(src.charAt(pos)) < 0) pos++;
        }
        if (pos == start) throw new ParseException(pos < src.length() ? "unexpected '" + src.charAt(pos) + "' at " + pos : "unexpected end");
        return src.substring(start, pos);
    }

    private Expression expression() throws ParseException {
        int mod = 0;
        if (skip() < src.length() && "?+*".indexOf(src.charAt(pos)) >= 0) mod = src.charAt(pos++);
        Expression e;
        char c = skip() < src.length() ? src.charAt(pos) : 0;
        if (c == '(' || c == '[') {
            pos++;
            Container k = c == '(' ? (Container)new Sequence() : new Alternatives();
            char close = c == '(' ? ')' : ']';
            for (;;) {
                if (skip() >= src.length()) throw new ParseException("missing '" + close + "'");
                if (src.charAt(pos) == close) break;
                k.add(expression());
            }
            pos++;
            e = k;
        } else {
            String a = atom();
            e = isRuleName(a) ? (Expression)new Reference(a) : new Word(a);
        }
        e.setModifier(mod);
        if (skip() < src.length() && src.charAt(pos) == '{') e.setNL(nl());
        return e;
    }

    private NLExpression nl() throws ParseException {
        int end = src.indexOf('}', pos);
        if (end < 0) throw new ParseException("missing '}'");
        String s = src.substring(pos + 1, end);
        pos = end + 1;
        NLExpression nl = new NLExpression();
        for (int i = 0; i < s.length();) {
            int lt = s.indexOf('<', i);
            if (lt != i) {
                String raw = s.substring(i, lt < 0 ? s.length() : lt).trim();
                if (raw.length() > 0) nl.addCommand(raw);
                if (lt < 0) break;
            }
            int gt = s.indexOf('>', lt);
            if (gt < 0) throw new ParseException("missing '>'");
            String[] sv = s.substring(lt + 1, gt).trim().split("\\s+", 2);
            String v = sv.length > 1 ? sv[1].trim() : "";
            if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            nl.addCommand(new NLSlotCommand(sv[0], new NLValue.Token(v)));
            i = gt + 1;
        }
        return nl;
    }
}
