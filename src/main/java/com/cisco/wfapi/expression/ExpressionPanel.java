package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.BorderLayout;
import java.util.Enumeration;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A formula field of a step customizer: an editable list offering the context's variables. valid
 * parses and type-checks what is typed against the context and the expected return types.
 */
public class ExpressionPanel extends JPanel {

    /**
     * The list is editable so a formula that is not just a variable name can be typed.
     */
    private final JComboBox combo = new JComboBox();
    private WFContextDefinition context;
    private Expression expr = new Expression();
    private Class[] returnTypes = { Object.class };
    private boolean strict;

    public ExpressionPanel() {
	super(new BorderLayout());
	combo.setEditable(true);
	add(combo, BorderLayout.CENTER);
    }

    /** Offers the context's variables as choices. */
    public void setContext(WFContextDefinition context) {
	this.context = context;
	// The typed text is read before the items are cleared and put back afterwards, so changing the
	// context keeps the formula.
	String formula = getFormula();
	combo.removeAllItems();
	// The context must be non-null, since its names are listed here.
	for (Enumeration e = context.getNames(); e.hasMoreElements(); ) {
	    combo.addItem(e.nextElement());
	}
	combo.setSelectedItem(formula);
    }

    public void setNewExpr(Expression expr) {
	// A null argument is replaced by a fresh Expression, so getNewExpr never returns null.
	this.expr = (expr != null) ? expr : new Expression();
	combo.setSelectedItem(this.expr.getFormula());
    }

    /** @return the expression, holding the tree of the formula once valid accepted it */
    public Expression getNewExpr() {
	return expr;
    }

    /** @return the formula typed */
    public String getFormula() {
	Object f = combo.getEditor().getItem();
	// A null editor item reads as the empty formula. Surrounding whitespace is trimmed before
	// validation.
	return (f == null) ? "" : f.toString().trim();
    }

    public void setExpectedReturnType(Class type) {
	setExpectedReturnTypes(new Class[] { type });
    }

    public void setExpectedReturnTypes(Class[] types) {
	// The array is stored as given. The default accepts any Object.
	returnTypes = types;
    }

    /** @param strict true to accept only the expected types, false also any number for a number */
    public void setStrictValidation(boolean strict) {
	this.strict = strict;
    }

    public void setFocus() {
	combo.requestFocus();
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	combo.setEnabled(enabled);
    }

    public boolean valid() {
	return valid("Expression");
    }

    /**
     * @param title the title of the message telling why the formula fails
     * @return true when the formula parses and type-checks
     */
    public boolean valid(String title) {
	try {
	    // Validation uses whatever context setContext last set. The expression keeps the parsed
	    // tree only when this succeeds.
	    if (expr.validate(context, getFormula(), returnTypes, strict)) {
		return true;
	    }
	    // A false result without an exception means the formula parsed but its type is not among
	    // those expected.
	    JOptionPane.showMessageDialog(this, "Invalid type", title, JOptionPane.ERROR_MESSAGE);
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(this, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}
	return false;
    }
}
