package com.cisco.common.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A view of a table model sorted on one column; a click on a column header sorts on that column
 * (again: the other way round). After new data, the rows are sorted again and the row whose first
 * cell is the selected name (setEsdName) stays selected.
 */
public class JTableSortingModel extends AbstractTableModel implements TableModelListener {
    private static final long serialVersionUID = 1L;

    protected final TableModel base;
    protected final JTable table;
    /**
     * rows[i] is the base row shown at view row i; for base keys 3, 1, 2 sorted ascending it is
     * {1, 2, 0}.
     */
    private int[] rows = new int[0];
    private int sortColumn = 0;
    private boolean ascending = true;
    private String esdName;

    public JTableSortingModel(TableModel base, JTable table) {
        this.base = base;
        this.table = table;
        base.addTableModelListener(this);
        // Sorts right away, so the base must already hold its rows.
        sort();
    }

    public void setEsdName(String name) {
        this.esdName = name;
    }

    public void sortByColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        sort();
        fireTableDataChanged();
    }

    public void addMouseListenerToHeaderInTable(final JTable t) {
        final JTableHeader header = t.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // columnAtPoint gives -1 outside any column, which converts to -1 and is ignored.
                int column = t.convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
                if (column >= 0) {
                    // Clicking the sorted column flips the order; clicking another column starts
                    // it ascending.
                    sortByColumn(column, column == sortColumn ? !ascending : true);
                }
            }
        });
    }

    /** New data in the base model: sort again and keep the selected name selected. */
    public void tableChanged(TableModelEvent e, String title) {
        // Sorts before notifying, so listeners read the new order.
        sort();
        // A header-row event is passed on as such, so the JTable rebuilds its columns.
        if (e != null && e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
        } else {
            fireTableDataChanged();
        }
        if (esdName != null) {
            for (int i = 0; i < getRowCount(); i++) {
                // String.valueOf makes a null cell compare as "null". Every match is selected in
                // turn, so the last matching row stays selected.
                if (esdName.equals(String.valueOf(getValueAt(i, 0)))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        }
    }

    public void tableChanged(TableModelEvent e) {
        tableChanged(e, null);
    }

    private synchronized void sort() {
        int n = base.getRowCount();
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = i;
        }
        // A column index beyond the base's columns leaves rows in base order.
        if (sortColumn < base.getColumnCount()) {
            // Arrays.sort on objects is stable, so rows with equal keys keep their base order.
            java.util.Arrays.sort(order, (a, b) -> {
                int c = compare(base.getValueAt(a, sortColumn), base.getValueAt(b, sortColumn));
                return ascending ? c : -c;
            });
        }
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            r[i] = order[i];
        }
        rows = r;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        // Nulls sort before everything when ascending.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        // Mixed types compare as text, so Integer 10 comes before String "9".
        return a.toString().compareTo(b.toString());
    }

    public int getRowCount() {
        // Guards against a base that shrank before the next sort.
        return Math.min(rows.length, base.getRowCount());
    }

    public int getColumnCount() {
        return base.getColumnCount();
    }

    public String getColumnName(int column) {
        return base.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return base.getColumnClass(column);
    }

    /**
     * Translates the view row to its base row.
     */
    public Object getValueAt(int row, int column) {
        return base.getValueAt(rows[row], column);
    }

    public boolean isCellEditable(int row, int column) {
        return base.isCellEditable(rows[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        base.setValueAt(value, rows[row], column);
    }
}
