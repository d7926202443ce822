package com.cisco.expression;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Rows of formulas, one column per formula panel; rows are added, modified and removed through a
 * dialog holding the columns' panels.
 */
public class ExpressionTable extends JPanel {

    /** A column: its panel edits and checks the formulas of the rows. */
    public static class Column {

        /**
         * One panel is shared by every row; the dialog loads each row's formula into it.
         */
        private final ExpressionPanel panel;
        /**
         * Every column holds the same number of rows, and index r is the same row in all of them.
         */
        private final Vector rows = new Vector();
        private final Vector listeners = new Vector();
        /** The row being modified, -1 when a row is being added. */
        int editing = -1;

        public Column(ExpressionPanel panel) {
            this.panel = panel;
        }

        public void setContext(ExpressionContext context) {
            panel.setContext(context);
        }

        public void addListener(Listener listener) {
            listeners.addElement(listener);
        }

        /** @return the formulas of the rows */
        public TextExpression[] getExpressions() {
            // A new array: changing it does not change the rows.
            return (TextExpression[]) rows.toArray(new TextExpression[rows.size()]);
        }

        /**
         * Listeners are called in the order they were added.
         */
        void fire(Event e) {
            for (int i = 0; i < listeners.size(); i++) {
                ((Listener) listeners.elementAt(i)).expressionChanged(e);
            }
        }
    }

    public interface Listener extends EventListener {
        void expressionChanged(Event e);
    }

    /** A row added (operation 1), modified (0) or removed (-1). */
    public static class Event extends EventObject {

        private final int operation;
        private final int oldRow;
        private final int newRow;

        public Event(Object source, int operation, int oldRow, int newRow) {
            super(source);
            this.operation = operation;
            this.oldRow = oldRow;
            this.newRow = newRow;
        }

        public int getOperation() {
            return operation;
        }

        public int getOldRow() {
            return oldRow;
        }

        public int getNewRow() {
            return newRow;
        }
    }

    private final Vector columns = new Vector();
    private final String title;
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            // The row count comes from the first column, which addColumn relies on when padding
            // later columns.
            return columns.isEmpty() ? 0 : getColumn(0).rows.size();
        }

        public int getColumnCount() {
            return columns.size();
        }

        public String getColumnName(int c) {
            // The header is the title of the panel's titled border, or empty for any other border.
            return getColumn(c).panel.getBorder() instanceof javax.swing.border.TitledBorder
                    ? ((javax.swing.border.TitledBorder) getColumn(c).panel.getBorder()).getTitle() : "";
        }

        public Object getValueAt(int r, int c) {
            Vector rows = getColumn(c).rows;
            // A shorter column shows empty text rather than failing.
            return r < rows.size() ? ((TextExpression) rows.elementAt(r)).getDisplayableText() : "";
        }
    };
    private final JTable table = new JTable(model);
    private final JButton add = new JButton("Add");
    private final JButton modify = new JButton("Modify");
    private final JButton remove = new JButton("Remove");

    public ExpressionTable(String title) {
        super(new BorderLayout());
        this.title = title;
        setBorder(BorderFactory.createTitledBorder(title));
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        buttons.add(add);
        buttons.add(modify);
        buttons.add(remove);
        add(buttons, BorderLayout.EAST);
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // -1 when nothing is selected, so Modify and Remove then do nothing.
                int row = table.getSelectedRow();
                if (e.getSource() == add) {
                    edit(-1);
                } else if (row >= 0 && e.getSource() == modify) {
                    edit(row);
                } else if (row >= 0) {
                    // Removed from every column so the columns stay the same length.
                    for (int i = 0; i < columns.size(); i++) {
                        getColumn(i).rows.removeElementAt(row);
                    }
                    model.fireTableDataChanged();
                    // Removal: operation -1, the old row, and new row -1.
                    fire(new Event(ExpressionTable.this, -1, row, -1));
                }
            }
        };
        add.addActionListener(l);
        modify.addActionListener(l);
        remove.addActionListener(l);
    }

    public void addColumn(Column column) {
        columns.addElement(column);
        // Pads with empty formulas up to the current row count. The first column added pads
        // nothing, since the count is its own.
        while (column.rows.size() < model.getRowCount()) {
            column.rows.addElement(new TextExpression(""));
        }
        // Structure change, so the table picks up the new column and its header.
        model.fireTableStructureChanged();
    }

    public Column getColumn(int i) {
        return (Column) columns.elementAt(i);
    }

    public void setContext(ExpressionContext context) {
        for (int i = 0; i < columns.size(); i++) {
            getColumn(i).setContext(context);
        }
    }

    /** Sets the formulas of a column; null for none. */
    public void setExpressionsAt(TextExpression[] expressions, int column) {
        // Only this column changes; the caller keeps the row counts of all columns equal.
        Vector rows = getColumn(column).rows;
        rows.removeAllElements();
        for (int i = 0; expressions != null && i < expressions.length; i++) {
            rows.addElement(expressions[i]);
        }
        model.fireTableDataChanged();
    }

    public TextExpression[] getExpressionsAt(int column) {
        return getColumn(column).getExpressions();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        add.setEnabled(enabled);
        modify.setEnabled(enabled);
        remove.setEnabled(enabled);
    }

    /** @return true when the formulas of every row parse in their columns */
    public boolean parseAll() {
        for (int c = 0; c < columns.size(); c++) {
            ExpressionPanel p = getColumn(c).panel;
            // Columns left to right; stops at the first failing row, numbered from 1.
            TextExpression[] rows = getExpressionsAt(c);
            for (int r = 0; r < rows.length; r++) {
                try {
                    // Checked with the column panel's context and validator, not with the panel's
                    // current text.
                    rows[r].parse(p.getContext(), p.getValidator());
                } catch (ExpressionException e) {
                    JOptionPane.showMessageDialog(this, "Row " + (r + 1) + ": " + e.getMessage(), title,
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    private void fire(Event e) {
        for (int i = 0; i < columns.size(); i++) {
            getColumn(i).fire(e);
        }
    }

    /** Adds (row -1) or modifies a row through a dialog of the columns' panels. */
    private void edit(int row) {
        JPanel p = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < columns.size(); i++) {
            Column c = getColumn(i);
            // Holds the row for the whole dialog and is reset to -1 afterwards, whether the user
            // pressed OK or cancelled.
            c.editing = row;
            c.panel.setExpression(row < 0 ? new TextExpression("") : (TextExpression) c.rows.elementAt(row));
            // A Swing component has one parent, so adding the panel here takes it from wherever it
            // was shown.
            p.add(c.panel);
        }
        // The dialog comes back with the input kept until every panel parses or the user cancels.
        while (JOptionPane.showConfirmDialog(this, p, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            boolean ok = true;
            // Stops at the first failing column, so only one error shows.
            for (int i = 0; ok && i < columns.size(); i++) {
                ok = getColumn(i).panel.parse(true);
            }
            if (ok) {
                // Rows change only once all columns parse, so the columns stay the same length.
                for (int i = 0; i < columns.size(); i++) {
                    Column c = getColumn(i);
                    if (row < 0) {
                        c.rows.addElement(c.panel.getExpression());
                    } else {
                        c.rows.setElementAt(c.panel.getExpression(), row);
                    }
                }
                model.fireTableDataChanged();
                // A new row is last: with 3 rows before, at is 3.
                int at = row < 0 ? model.getRowCount() - 1 : row;
                // Operation 1 (added) with old row -1, or 0 (modified) with the old and new rows
                // equal.
                fire(new Event(this, row < 0 ? 1 : 0, row, at));
                break;
            }
        }
        for (int i = 0; i < columns.size(); i++) {
            getColumn(i).editing = -1;
        }
    }
}
