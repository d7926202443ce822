package com.cisco.swing;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * A scrolling table of text cells; headers and rows are given as comma separated text.
 */
public class Table extends JScrollPane {

    private final DefaultTableModel model = new DefaultTableModel() {
        // Users can never edit cells; addTextCell still writes through the model.
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    private final JTable table = new JTable(model);

    public Table() {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setViewportView(table);
    }

    public void setInititalColumnCount(int count) {
        model.setColumnCount(count);
    }

    public void setColumnHeaders(String headers) {
        model.setColumnIdentifiers(split(headers));
    }

    public void setGridColor(Color color) {
        table.setGridColor(color);
    }

    public void clear() {
        // Drops every row while keeping the columns and headers.
        model.setRowCount(0);
    }

    public void addRow(String cells) {
        model.addRow(split(cells));
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public void addTextCell(int row, int col, String text) {
        // Row and column must already exist in the model.
        model.setValueAt(text, row, col);
    }

    public String getCellText(int row, int col) {
        Object v = model.getValueAt(row, col);
        // A cell never set gives null rather than the text "null".
        return v == null ? null : v.toString();
    }

    private static Object[] split(String text) {
        // A limit of -1 keeps trailing empty cells: "a,b," gives three cells, the last empty.
        String[] cells = text.split(",", -1);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cells[i].trim();
        }
        return cells;
    }
}
