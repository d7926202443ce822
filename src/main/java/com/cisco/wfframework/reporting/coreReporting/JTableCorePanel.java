/*
 * Shows a Vector of column names and a Vector of row Vectors as a read-only Swing table in a
 * panel, with an optional title label above and the table in a scroll pane below. The anonymous
 * model reads the names and data fields on every call, so setTableData and setTableHeaderNames
 * only swap a field and then fire a model event to make the table re-read it. With sorting on, the
 * base model is wrapped in a JTableCoreSortingModel that becomes the table's model. Listener
 * registration and model events are passed on to the inner table rather than the panel.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.util.FormatHeader;
import com.cisco.common.ui.util.MultiLineHeaderRenderer;
import com.cisco.common.ui.widget.LabelField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class JTableCorePanel extends JPanel
{
    private Vector names = null;
    private Vector data = null;
    private TableModel model = null;
    /**
     * Public so that owners can read the selection and cell values straight from the table.
     */
    public JTable table = null;
    private String title = null;

    public JTableCorePanel(String title, Vector names, Vector data)
    {
        this(title, names, data, true);
    }

    public JTableCorePanel(String title, Vector names, Vector data, boolean supportSorting)
    {
        super();
        setLayout(new BorderLayout());
        this.names = names;
        this.data = data;
        this.title = title;
        if (title != null)
        {
            add(new LabelField(title), BorderLayout.NORTH);
        }
        TableModel tableModel = null;
        // Each method here reads the outer fields at call time instead of holding its own copy,
        // which is why replacing the outer Vector is enough to change what the table shows.
        tableModel = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return JTableCorePanel.this.names.size();
            }

            public int getRowCount()
            {
                return JTableCorePanel.this.data.size();
            }

            public Object getValueAt(int row, int col)
            {
                return ((Vector) JTableCorePanel.this.data.elementAt(row)).elementAt(col);
            }

            public String getColumnName(int column)
            {
                return (String) JTableCorePanel.this.names.elementAt(column);
            }

            // Takes the column class from the value in row 0, so the renderer depends on what the
            // first row holds in that column.
            public Class getColumnClass(int c)
            {
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }

            public void setValueAt(Object aValue, int row, int column)
            {
                ((Vector) JTableCorePanel.this.data.elementAt(row)).insertElementAt(aValue, column);
            }
        };

        table = new JTable();
        if (supportSorting)
        {
            // The sorting model wraps the base model, so the table sees row order through it, and
            // the header mouse listener lets clicks on a header drive the sort.
            model = new JTableCoreSortingModel(tableModel, table);
            table.setModel(model);
            ((JTableCoreSortingModel) model).addMouseListenerToHeaderInTable(table);
            ((JTableCoreSortingModel) model).sortByColumn(0, true);
        }
        else
        {
            model = tableModel;
            table.setModel(model);
        }

        new FormatHeader();
        String columnHeader = new String();
        MultiLineHeaderRenderer myRenderer = new MultiLineHeaderRenderer();
        // The enumeration is taken here but walked only after the loop below has set every header
        // value.
        Enumeration e = table.getColumnModel().getColumns();
        int columnCount = table.getColumnModel().getColumnCount();
        int scolumn;
        int i;
        for (i = 0; i < columnCount; i++)
        {
            columnHeader = (String) (table.getColumnModel().getColumn(i)).getHeaderValue();
            // A header of 35 characters is formatted with a width argument of 16, while a header
            // under 30 characters uses the column's minimum width.
            if (columnHeader.length() >= 30)
            {
                scolumn = 16;
            }
            else
            {
                scolumn = ((table.getColumnModel().getColumn(i)).getMinWidth());
            }
            (table.getColumnModel().getColumn(i)).setHeaderValue(FormatHeader.formatHeader(columnHeader, scolumn));
        }
        while (e.hasMoreElements())
        {
            ((TableColumn) e.nextElement()).setHeaderRenderer(myRenderer);
        }
        table.setRowHeight(20);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setFont(new Font("Helvetica", Font.BOLD, 11));
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Overrides the panel's own registration, so mouse events arrive with the JTable as their
     * source; the report classes check for exactly that.
     */
    public void addMouseListener(MouseListener listener)
    {
        table.addMouseListener(listener);
    }

    public void addListSelectionListener(ListSelectionListener listener)
    {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    public synchronized void setTableData(Vector data)
    {
        this.data = data;
        if (model instanceof JTableCoreSortingModel)
        {
            ((JTableCoreSortingModel) model).tableChanged(new TableModelEvent(model), title);
        }
        else
        {
            table.tableChanged(new TableModelEvent(model));
        }
    }

    /**
     * Replacing names changes the column count, so a header-row model event is fired, which
     * rebuilds the columns.
     */
    public synchronized void setTableHeaderNames(Vector names)
    {
        this.names = names;
        table.tableChanged(new TableModelEvent(model, TableModelEvent.HEADER_ROW));
    }

    public void itemStateChanged(ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
        }
    }

    public void valueChanged(ListSelectionEvent event)
    {
    }

    public void tableChanged(TableModelEvent event)
    {
        table.tableChanged(event);
    }

    public Vector getNames()
    {
        return names;
    }
}
