package com.cisco.expression;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a workflow variable: name, type, initial value (a formula), parameter and final. The
 * buttons fire actions whose commands are getOKActionCommand(), ... ; OK and Apply fire only for a
 * valid variable.
 */
public class WFExpressionVariablePanel extends JPanel {

    /**
     * Distinct String objects let the == test below match only these constants, never an equal
     * string from elsewhere.
     */
    private static final String OK = new String("OK");
    private static final String CANCEL = new String("Cancel");
    private static final String APPLY = new String("Apply");
    /**
     * Only suggestions: the box is editable, and check loads whatever name is typed.
     */
    private static final String[] TYPES = { "java.lang.String", "java.lang.Integer", "java.lang.Long",
            "java.lang.Float", "java.lang.Double", "java.math.BigInteger", "java.math.BigDecimal",
            "java.lang.Boolean", "java.lang.Character", "java.util.Date", "java.sql.Time", "java.util.Locale",
            "com.cisco.util.Currency", "com.cisco.prompt.Playable", "com.cisco.grammar.Recognizable",
            "com.cisco.doc.Document", "java.lang.Object" };

    private final JTextField name = new JTextField(20);
    private final JComboBox type = new JComboBox(TYPES);
    private final ExpressionPanel value = new ExpressionPanel("Value", new ExpressionValidator());
    private final JCheckBox parameter = new JCheckBox("Parameter");
    private final JCheckBox isFinal = new JCheckBox("Final");
    private final Vector listeners = new Vector();
    private WFExpressionVariable variable;

    public WFExpressionVariablePanel() {
        super(new BorderLayout());
        type.setEditable(true);
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel("Name"));
        fields.add(name);
        fields.add(new JLabel("Type"));
        fields.add(type);
        fields.add(parameter);
        fields.add(isFinal);
        add(fields, BorderLayout.NORTH);
        add(value, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        String[] commands = { OK, APPLY, CANCEL };
        for (int i = 0; i < commands.length; i++) {
            final String command = commands[i];
            JButton b = new JButton(command);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancel fires without checking. OK and Apply fire only when check succeeds,
                    // which also replaces the variable.
                    if (command == CANCEL || check()) {
                        // The event carries the constant itself, so listeners can compare it with
                        // getOKActionCommand() and the other getters.
                        ActionEvent ev = new ActionEvent(WFExpressionVariablePanel.this, ActionEvent.ACTION_PERFORMED, command);
                        for (int j = 0; j < listeners.size(); j++) {
                            ((ActionListener) listeners.elementAt(j)).actionPerformed(ev);
                        }
                    }
                }
            });
            buttons.add(b);
        }
        add(buttons, BorderLayout.SOUTH);
    }

    public void setTitle(String title) {
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public void setContext(ExpressionContext context) {
        value.setContext(context);
        value.setDisplaySystemItems(false);
    }

    public void setVariable(WFExpressionVariable variable) {
        this.variable = variable;
        name.setText(variable.getName());
        // A type name missing from the list still shows, because the box is editable.
        type.setSelectedItem(variable.getTypeName());
        value.setExpression(variable.getExpression());
        parameter.setSelected(variable.isParameter());
        isFinal.setSelected(variable.isFinal());
    }

    /** @return the variable as edited, once OK or Apply has accepted it */
    public WFExpressionVariable getVariable() {
        // Until OK or Apply succeeds, this is the variable given to setVariable, or null.
        return variable;
    }

    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public String getOKActionCommand() {
        return OK;
    }

    public String getCancelActionCommand() {
        return CANCEL;
    }

    public String getApplyActionCommand() {
        return APPLY;
    }

    private boolean check() {
        try {
            Expression.checkIdentifier(name.getText().trim());
            // The class is loaded with the value panel's context loader and is not initialised.
            Class t = Class.forName(String.valueOf(type.getSelectedItem()).trim(), false, value.getContext().getClassLoader());
            // The type is set before parsing so that the formula is validated against the chosen
            // type.
            value.setResultType(t);
            // A failed parse leaves the variable as it was, and no event fires.
            if (!value.parse(true)) {
                return false;
            }
            // The new variable is always made from the formula, so wasModified is true and its
            // value comes from evaluation.
            variable = new WFExpressionVariable(name.getText().trim(),
                    (parameter.isSelected() ? 3 : 0) | (isFinal.isSelected() ? 4 : 0), t, value.getExpression());
            return true;
        } catch (ExpressionException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Variable", JOptionPane.ERROR_MESSAGE);
        } catch (ClassNotFoundException e) {
            JOptionPane.showMessageDialog(this, "Unknown type: " + e.getMessage(), "Variable", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }
}
