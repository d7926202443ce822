package com.cisco.expression;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A formula field: an editable list of choices (the items, and the context's variables) and a
 * button that opens a larger editor. Parses what is typed with its validator against its context.
 */
public class ExpressionPanel extends JPanel {

    public static final Dimension PREFERRED = new Dimension(300, 50);
    public static final Dimension PREFERRED_WITH_LIST = new Dimension(300, 80);
    /** What evaluate gives for a formula that fails. */
    public static final Object ERROR = new Object();

    /** Evaluates a panel's formula elsewhere, e.g. in a debugged task, giving the text to show. */
    public abstract static class Evaluator {

        public abstract String evaluate(ExpressionPanel panel) throws ExpressionException;

        /**
         * Throws a plain ExpressionException whose message is the output of the evaluation, so it
         * can travel where the original cause cannot.
         */
        public static void rethrow(ExpressionException e, String output) throws ExpressionException {
            // Always throws. e is not chained, so the output is the only detail the catcher gets.
            throw new ExpressionException(output);
        }
    }

    private final JComboBox combo = new JComboBox();
    private final JButton button = new JButton("...");
    private final Vector items = new Vector();
    private final Vector vetoers = new Vector();
    private ExpressionValidator validator;
    private ExpressionContext context;
    /**
     * Starts with empty text, so getExpression never works on null.
     */
    private TextExpression expression = new TextExpression("");
    private LanguageExpressionEditor customEditor;
    private boolean displaySystemItems = true;
    private boolean supportsNull = true;
    private boolean compatible = true;
    private String title;

    public ExpressionPanel() {
        // The default validator accepts any value, null included.
        this("", new ExpressionValidator());
    }

    public ExpressionPanel(String title, ExpressionValidator validator) {
        super(new BorderLayout());
        this.validator = validator;
        combo.setEditable(true);
        add(combo, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        setTitle(title);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button never passes an evaluator, so it opens the custom editor when one is
                // set.
                openEditor(null);
            }
        });
    }

    /** @param history earlier entries, offered as choices */
    public ExpressionPanel(String title, ExpressionValidator validator, Properties history) {
        this(title, validator);
        // A null history just means no earlier entries.
        if (history != null) {
            // Only the values are used and the keys are ignored. The order is that of the
            // Properties iteration, not of insertion.
            for (Iterator i = history.values().iterator(); i.hasNext(); ) {
                addItem(new TextExpression(i.next()));
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public void setContext(ExpressionContext context) {
        this.context = context;
        // Refilled so the new context's variables replace the old ones among the choices, keeping
        // the typed text.
        refill();
    }

    public ExpressionContext getContext() {
        // Falls back to the shared default context, so parse and evaluate always have one.
        return context != null ? context : Expression.getDefaultContext();
    }

    public void setValidator(ExpressionValidator validator) {
        this.validator = validator;
    }

    public ExpressionValidator getValidator() {
        return validator;
    }

    /** The values then must be of the type (or, when compatible, of another number class). */
    public void setResultType(Class type) {
        // Reads compatible and supportsNull as they are now. Setting them later does not change
        // this validator, so set them first.
        validator = new ExpressionValidator(type, compatible, supportsNull);
    }

    /** @param compatible true to let setResultType accept numbers of other classes, converted */
    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
    }

    public void setSupportsNull(boolean supportsNull) {
        this.supportsNull = supportsNull;
    }

    public void setExpression(TextExpression expression) {
        // null becomes an empty formula, so expression is never null.
        this.expression = expression != null ? expression : new TextExpression("");
        combo.setSelectedItem(this.expression.getText());
    }

    /** @return the formula shown, a new one when the text was changed */
    public TextExpression getExpression() {
        // While editable, the editor's item holds text typed but not yet committed. The selected
        // item would still be the old choice.
        Object shown = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
        String text = shown == null ? "" : shown.toString();
        // The same object is kept while the text is unchanged, so repeated calls return it.
        if (!text.equals(expression.getText())) {
            expression = expression.withText(text);
        }
        return expression;
    }

    /** Offers a value (as its formula) or a formula among the choices. */
    public void addItem(Object item) {
        // A TextExpression's text is stored as it is. Other values go through stringOf to become
        // formula text.
        items.addElement(item instanceof TextExpression ? ((TextExpression) item).getText() : Expression.stringOf(item));
        refill();
    }

    public void addItems(Object[] items) {
        for (int i = 0; i < items.length; i++) {
            addItem(items[i]);
        }
    }

    public void removeAllItems() {
        items.removeAllElements();
        refill();
    }

    /** @param display true to offer the context's variables among the choices */
    public void setDisplaySystemItems(boolean display) {
        displaySystemItems = display;
        refill();
    }

    private void refill() {
        // removeAllItems clears the selection, so the shown text is read first and selected again
        // at the end.
        String text = getExpression().getText();
        combo.removeAllItems();
        for (int i = 0; i < items.size(); i++) {
            combo.addItem(items.elementAt(i));
        }
        // Variables follow the items. With no context set, none are offered.
        if (displaySystemItems && context != null) {
            for (Iterator i = context.keys(); i.hasNext(); ) {
                combo.addItem(i.next());
            }
        }
        combo.setSelectedItem(text);
    }

    public void setButtonVisible(boolean visible) {
        button.setVisible(visible);
    }

    public void setComboVisible(boolean visible) {
        // Hides only the combo's own arrow button (its JButton children). The text field stays.
        for (int i = 0; i < combo.getComponentCount(); i++) {
            if (combo.getComponent(i) instanceof JButton) {
                combo.getComponent(i).setVisible(visible);
            }
        }
    }

    public void setCustomEditor(LanguageExpressionEditor editor) {
        customEditor = editor;
    }

    public void addVetoer(ExpressionVetoer vetoer) {
        vetoers.addElement(vetoer);
    }

    public void addActionListener(ActionListener l) {
        combo.addActionListener(l);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        combo.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public boolean parse() {
        return parse(true);
    }

    /**
     * @param showError true to tell the user why the formula fails
     * @return true when the formula parses, type-checks and is not vetoed
     */
    public boolean parse(boolean showError) {
        TextExpression e = getExpression();
        try {
            e.parse(getContext(), validator);
            // Checked after parse, on the trimmed text, so " null " is refused too. A formula that
            // only evaluates to null is left to the validator.
            if (!supportsNull && e.getText().trim().equals("null")) {
                throw new ExpressionException("null is not allowed here");
            }
            // Vetoers run in the order added. The first to throw stops the rest, and its message
            // is shown.
            for (int i = 0; i < vetoers.size(); i++) {
                ((ExpressionVetoer) vetoers.elementAt(i)).veto(e.getFormula(), e.getConstant());
            }
            return true;
        } catch (ExpressionException x) {
            // With showError false, a failure only gives false.
            if (showError) {
                JOptionPane.showMessageDialog(this, x.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
    }

    /** @return the value of the formula in the context, or ERROR */
    public Object evaluate() {
        // parse shows its own dialog, so a failure from either step shows exactly one message.
        if (!parse(true)) {
            return ERROR;
        }
        try {
            return getExpression().evaluate(getContext());
        } catch (ExpressionException x) {
            JOptionPane.showMessageDialog(this, x.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            return ERROR;
        }
    }

    /**
     * Opens the larger editor. With an evaluator it evaluates the formula at each press of
     * Evaluate and shows the text it gives; a custom editor replaces the plain one.
     */
    public void openEditor(final Evaluator evaluator) {
        // The custom editor is used only without an evaluator. A null result from edit leaves the
        // text as it was.
        if (evaluator == null && customEditor != null) {
            String text = customEditor.edit(this, getExpression().getText());
            if (text != null) {
                combo.setSelectedItem(text);
            }
            return;
        }
        final JTextArea in = new JTextArea(getExpression().getText(), 6, 40);
        final JTextArea out = new JTextArea(6, 40);
        out.setEditable(false);
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(in), BorderLayout.NORTH);
        if (evaluator != null) {
            JButton eval = new JButton("Evaluate");
            eval.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The text goes into the combo first, since parse and the evaluator read the
                    // panel, not the text area.
                    combo.setSelectedItem(in.getText());
                    if (parse(true)) {
                        try {
                            out.setText(evaluator.evaluate(ExpressionPanel.this));
                        } catch (ExpressionException x) {
                            out.setText("Error: " + x.getMessage());
                        }
                    }
                }
            });
            p.add(eval, BorderLayout.CENTER);
            p.add(new JScrollPane(out), BorderLayout.SOUTH);
        }
        // Cancel or closing leaves the combo as it is, though Evaluate may already have put the
        // text there.
        if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), p, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            combo.setSelectedItem(in.getText());
        }
    }
}
