package com.cisco.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by a column; a click on a column
 * header sorts by that column, a second click reverses the order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private final TableModel model;
    private Integer[] rows = new Integer[0];
    private int column = -1;
    private boolean ascending = true;

    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        // The column is still -1 here, so this only builds the identity mapping of rows.
        sort();
    }

    /**
     * Returns the row of the underlying model shown at a row of this one.
     */
    public int translateRowIndex(int row) {
        // Throws if the row is outside 0..getRowCount()-1. The mapping is rebuilt on every sort,
        // so an index taken before a change may point at another model row.
        return rows[row].intValue();
    }

    public void sortByColumn(int column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
        sort();
        // Any row may have moved, so listeners are told that all data changed.
        fireTableDataChanged();
    }

    private void sort() {
        // The mapping is rebuilt from model order each time. The object sort is stable, so rows
        // that compare equal keep their model order.
        rows = new Integer[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Integer.valueOf(i);
        }
        if (column < 0) {
            return;
        }
        Arrays.sort(rows, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                Object x = model.getValueAt(a.intValue(), column), y = model.getValueAt(b.intValue(), column);
                // Nulls come first when ascending. Values of one Comparable class compare
                // naturally; mixed or other values compare by their text, so an Integer 10 sorts
                // before a Long 9.
                int c = (x == null || y == null) ? (x == null ? (y == null ? 0 : -1) : 1)
                      : (x instanceof Comparable && x.getClass() == y.getClass()) ? ((Comparable) x).compareTo(y)
                      : x.toString().compareTo(y.toString());
                return ascending ? c : -c;
            }
        });
    }

    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.setColumnSelectionAllowed(false);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int col = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
                if (e.getClickCount() == 1 && col != -1) {
                    // A click on the sorted column flips the order; any other column starts
                    // ascending.
                    sortByColumn(col, col == column ? !ascending : true);
                }
            }
        });
    }

    public void tableChanged(TableModelEvent e) {
        sort();
        // The model's row count may have changed, so a whole-table event replaces the model's own
        // event.
        fireTableChanged(new TableModelEvent(this));
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int col) {
        return model.getColumnName(col);
    }

    public Class getColumnClass(int col) {
        return model.getColumnClass(col);
    }

    public boolean isCellEditable(int row, int col) {
        return model.isCellEditable(translateRowIndex(row), col);
    }

    public Object getValueAt(int row, int col) {
        return model.getValueAt(translateRowIndex(row), col);
    }

    public void setValueAt(Object value, int row, int col) {
        model.setValueAt(value, translateRowIndex(row), col);
    }
}
