package jobs.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.Identifier;
import com.cisco.expression.ModifiableExpressionValidator;
import com.cisco.expression.Modifiable;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.expression.WFParseException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfframework.variables.StringPassword;
import com.cisco.wfapi.step.CompilationReport;
import java.io.PrintWriter;
import java.sql.Time;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Formulas of both languages, parsed, type-checked against a context and evaluated. */
public class ExpressionLanguageTest {

    /** A task's variables: a (Integer), s (String), limit (Integer, final), pw (StringPassword). */
    static class Vars implements WFContext {
        final List names = Arrays.asList(new String[] { "a", "s", "limit", "pw" });
        final Class[] types = { Integer.class, String.class, Integer.class, StringPassword.class };
        final Object[] values = { new Integer(5), "hi", new Integer(10), new StringPassword("secret") };
        public Enumeration getNames() { return Collections.enumeration(names); }
        public int indexOf(String name) { return names.indexOf(name); }
        public boolean contains(String name) { return names.contains(name); }
        public String getName(int i) { return (String) names.get(i); }
        public Object getValue(String name) { return values[indexOf(name)]; }
        public Object getValue(int i) { return values[i]; }
        public Class getType(String name) { return types[indexOf(name)]; }
        public Class getType(int i) { return types[i]; }
        public int getAttribute(String name) { return getAttribute(indexOf(name)); }
        public int getAttribute(int i) { return i == 2 ? 4 : 0; }
        public String getTypeName(String name) { return getType(name).getName(); }
        public String getTypeName(int i) { return types[i].getName(); }
        public int getSize() { return names.size(); }
        public void compile(CompilationReport report) { }
        public void dump(PrintWriter out) { }
        public void setValue(String name, Object value) { setValue(indexOf(name), value); }
        public void setValue(int i, Object value) { values[i] = value; }
    }

    private final Vars vars = new Vars();
    private final WFExpressionContext context = new WFExpressionContext(vars);
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private Object eval(String formula, Class type) throws ExpressionException {
        TextExpression e = new TextExpression(formula);
        e.preprocess(context, new ExpressionValidator(type, false, true));
        return e.evaluate(context);
    }

    @Test
    public void oldLanguageValidatesAndEvaluates() throws Exception {
        com.cisco.wfapi.expression.Expression e = new com.cisco.wfapi.expression.Expression();
        assertTrue(e.validate(vars, "a * 2 + 1", Integer.class, false));
        e.preprocess(vars);
        assertEquals(new Integer(11), e.evaluate(vars));
        assertTrue(e.validate(vars, "s == \"hi\" && a < limit", Boolean.class, true));
        assertEquals(Boolean.TRUE, e.evaluate(vars));
    }

    @Test
    public void bigIntegerDivisionKeepsTheFraction() throws Exception {
        // 7 * 2^65 / (2 * 2^65) and 2^65 / (3 * 2^65): literals this long are BigIntegers
        com.cisco.wfapi.expression.Expression e = new com.cisco.wfapi.expression.Expression();
        assertTrue(e.validate(vars, "258254417031933722624 / 73786976294838206464", java.math.BigDecimal.class, false));
        assertEquals("3.5", e.evaluate(vars).toString());
        assertTrue(e.validate(vars, "36893488147419103232 / 110680464442257309696", java.math.BigDecimal.class, false));
        assertEquals("0.3333333333333333333333333333333333", e.evaluate(vars).toString());
    }

    @Test
    public void textExpressionEvaluatesAndAssigns() throws Exception {
        assertEquals(new Integer(11), eval("a * 2 + 1", Integer.class));
        assertEquals("hi there", eval("s + \" there\"", String.class));
        TextExpression variable = new TextExpression("a");
        variable.preprocess(context, new ModifiableExpressionValidator(Number.class, 1));
        assertEquals(0, ((Identifier) variable.getResult()).getIndex());
        ((Modifiable) variable.getResult()).assign(eval("limit - 1", Integer.class), context);
        ((Modifiable) variable.getResult()).increment(true, context);
        assertEquals(new Integer(10), vars.getValue("a"));
    }

    @Test
    public void typeErrors() throws Exception {
        try {
            eval("s", Integer.class);
            fail();
        } catch (ExpressionException e) {
            assertEquals("Expected Integer while actual type is: String", e.getMessage());
        }
        try {
            eval("a + true", Object.class);
            fail();
        } catch (ExpressionException e) {
        }
        try {
            eval("nosuch * 2", Object.class);
            fail();
        } catch (ExpressionException e) {
            assertEquals("Undefined variable: nosuch", e.getMessage());
        }
        try {
            new TextExpression("limit").parse(context, new ModifiableExpressionValidator());
            fail("a final variable cannot be assigned");
        } catch (ExpressionException e) {
        }
        try {
            new com.cisco.wfapi.expression.Expression().validate(vars, "s", Integer.class, false);
            fail();
        } catch (WFSemanticException e) {
        }
        assertTrue(new ExpressionException("x") instanceof WFExecutionException);
        assertTrue(new com.cisco.wfapi.expression.WFEvaluationException("x") instanceof WFExecutionException);
    }

    @Test
    public void equalityOfDifferentKinds() throws Exception {
        String[] mixed = { "a == s", "s == a", "true == a", "a != s", "s != a", "a != true" };
        for (int i = 0; i < mixed.length; i++) {
            try {
                eval(mixed[i], Boolean.class);
                fail(mixed[i]);
            } catch (ExpressionException e) {
                assertEquals(mixed[i], "Type Mismatch", e.getMessage());
            }
        }
        assertEquals(Boolean.TRUE, eval("a == 5L", Boolean.class));
        vars.setValue("s", null);
        assertEquals(Boolean.TRUE, eval("s != \"hi\"", Boolean.class));
        assertEquals(Boolean.TRUE, eval("\"hi\" != s", Boolean.class));
        assertEquals(Boolean.FALSE, eval("s == \"hi\"", Boolean.class));
    }

    @Test
    public void passwordValueIsKeptButNotShown() throws Exception {
        Object pw = eval("pw", StringPassword.class);
        assertEquals("secret", ((StringPassword) pw).getValue());
        assertFalse(Expression.stringOf(pw).contains("secret"));
    }

    @Test
    public void syntaxErrors() throws Exception {
        String[] bad = { "1 +", "(a", "a b", "" };
        for (int i = 0; i < bad.length; i++) {
            try {
                eval(bad[i], Object.class);
                fail(bad[i]);
            } catch (ExpressionException e) {
            }
        }
        try {
            eval("a ? 1", Object.class);
            fail();
        } catch (ExpressionLexicalException e) {
        }
        try {
            new com.cisco.wfapi.expression.Expression().validate(vars, "a * * 2", Integer.class, false);
            fail();
        } catch (WFParseException e) {
        }
        try {
            Expression.checkIdentifier("if");
            fail("a reserved word is no variable name");
        } catch (ExpressionLexicalException e) {
        }
        Expression.checkIdentifier("_00_if");
    }

    @Test
    public void operatorPrecedence() throws Exception {
        assertEquals(new Integer(7), eval("1 + 2 * 3", Integer.class));
        assertEquals(new Integer(9), eval("(1 + 2) * 3", Integer.class));
        assertEquals(new Integer(3), eval("10 - 4 - 3", Integer.class));
        assertEquals(new Integer(-3), eval("-a + 2", Integer.class));
        assertEquals(Boolean.TRUE, eval("a > 3 && a < 4 || a == 5", Boolean.class));
        assertEquals(Boolean.FALSE, eval("a > 3 && (a < 4 || a == 6)", Boolean.class));
        assertEquals(new Integer(5), eval("/* note */ a // the rest is a comment", Integer.class));
    }

    @Test
    public void dateAndTimeLiterals() throws Exception {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2026, Calendar.DECEMBER, 12);
        String d = "D[" + DateFormat.getDateInstance(DateFormat.LONG).format(day.getTime()) + "]";
        assertEquals(day.getTime(), eval(d, Date.class));
        assertEquals(d, Expression.stringOf(day.getTime()));
        Time t = new Time(day.getTime().getTime() + ((13 * 60 + 3) * 60 + 5) * 1000L);
        String text = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(t);
        Object time = eval("T[" + text + "]", Time.class);
        assertEquals(text, DateFormat.getTimeInstance(DateFormat.MEDIUM).format((Date) time));
        assertEquals(Locale.US, eval("L[en_US]", Locale.class));
        try {
            eval("D[not a date]", Date.class);
            fail();
        } catch (ExpressionException e) {
        }
    }
}
