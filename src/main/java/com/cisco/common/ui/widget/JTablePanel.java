/*
 * Shows rows of data in a scrolling JTable with an optional title label above it. The anonymous
 * table model reads the names and data vectors through the panel's fields on every call. Replacing
 * them with setTableData or setTableHeaderNames and then firing a model event therefore refreshes
 * the view. With the sorting flag, the model is wrapped in JTableSortingModel, which adds
 * header-click sorting and an initial sort on the first column. For three specific titles, row
 * selection is enabled and the first-column value of a row is kept as a key, so setRowSelection
 * can select that row again after the data changes.
 */
package com.cisco.common.ui.widget;

import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.util.FormatHeader;
import com.cisco.common.ui.util.JTableSortingModel;
import com.cisco.common.ui.util.MultiLineHeaderRenderer;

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

public class JTablePanel extends JPanel implements IAQDef
{

  /**
   * names holds the column headers and data holds one Vector per row, indexed by column.
   */
  private Vector names      = null;
  private Vector data       = null;
  private TableModel model  = null;
  public  JTable table      = null;
  public String iaq_esd_name = null;
  public String iaq_impl_id = null;
  private String title = null;

  /**
   * Sorting is enabled by default.
   */
  public JTablePanel(String title, Vector names, Vector data)
  {
      this(title, names, data, true);
  }

  public JTablePanel(String title, Vector names, Vector data, boolean flag)
  {

    setLayout(new BorderLayout());
    this.names = names;
    this.data  = data;
    this.title = title;

    if (title != null)
    {
      LabelField titleLabel = new LabelField(title);

      add(titleLabel, BorderLayout.NORTH);
    }

    TableModel dataModel = null;

    // The model reads via JTablePanel.this, so a vector swapped in later is picked up without
    // building a new model.
    dataModel = new AbstractTableModel()
    {

      public int getColumnCount()
      {
        return JTablePanel.this.names.size();
      }

      public int getRowCount()
      {
        return JTablePanel.this.data.size();
      }

      public Object getValueAt(int row, int col)
      {
        return(((Vector) JTablePanel.this.data.elementAt(row)).elementAt(col));
      }

      public String getColumnName(int column)
      {
        return((String) JTablePanel.this.names.elementAt(column));
      }

      public Class getColumnClass(int c)
      {
        // A column's class comes from the value in row 0, and that class decides how the column is
        // rendered.
        return(getValueAt(0, c).getClass());
      }

      public boolean isCellEditable(int row, int col)
      {
        return(false);
      }

      public void setValueAt(Object aValue, int row, int column)
      {
        ((Vector)JTablePanel.this.data.elementAt(row)).insertElementAt(aValue, column);
      }
    };

    table = new JTable();
    // With auto-resize off, columns keep their widths and the scroll pane scrolls sideways instead
    // of squeezing them.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


    if (flag)
    {
      // The sorting model wraps dataModel and handles clicks on the header to sort.
      model  = new JTableSortingModel(dataModel, table);
      table.setModel(model);
      ((JTableSortingModel) model).addMouseListenerToHeaderInTable(table);
      ((JTableSortingModel) model).sortByColumn(0, true);
    }
    else
    {
      model = dataModel;
      table.setModel(model);
    }
    FormatHeader obj = new FormatHeader();
    String Header = new String();
    MultiLineHeaderRenderer renderer = new MultiLineHeaderRenderer();
    Enumeration _enum = table.getColumnModel().getColumns();
    int tableColumnCount = table.getColumnModel().getColumnCount();
    // A header of 30 or more characters is wrapped at width 16, and shorter ones at the column's
    // minimum width. formatHeader returns a header unchanged when it is shorter than the width.
    for(int i=0;i<tableColumnCount;i++)
      {
         Header = (String)table.getColumnModel().getColumn(i).getHeaderValue();
		 int width;
		 if(Header.length()>= 30) // Long headers are wrapped at a width of 16
		 {
           width = 16;
		 }
		 else
		  width =  table.getColumnModel().getColumn(i).getMinWidth(); // otherwise wrap at the column's minimum width
         String tempHeader = null;
		 tempHeader = FormatHeader.formatHeader(Header,width);
         table.getColumnModel().getColumn(i).setHeaderValue(tempHeader);
      }
    // The enumeration was taken before the loop. Header values changed but no columns were added,
    // so every column gets the one shared multi-line renderer.
    while(_enum.hasMoreElements())
      {
        TableColumn temp = (TableColumn)_enum.nextElement();
        temp.setHeaderRenderer(renderer);
      }
    table.getTableHeader().setReorderingAllowed(false);
    table.getTableHeader().setFont(new Font("Helvetica", Font.BOLD, 11));

    table.setIntercellSpacing(new Dimension(0, 0));

    Font f               = table.getFont();
    int fontHeight       = table.getFontMetrics(f).getHeight();
    // Each row is 8 pixels taller than a line of the table font, so a 15-pixel font gives 23-pixel
    // rows.
    table.setRowHeight(8 + fontHeight);
    // All selection starts off, and only the titles checked below turn row selection back on.
    table.setColumnSelectionAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setRowSelectionAllowed(false);

    // Select the queue row by its ESD name
    if("CSQ Cisco Unified Contact Center Express Stats".equals(title))
    {
       table.setRowSelectionAllowed (true);
       // The key is read from the first displayed row only when at least one row and one column
       // exist.
       if((table.getColumnCount() > 0) && (table.getRowCount() > 0))
       {
          iaq_esd_name = (String)table.getValueAt(0,0);
       }
    }
    else if("CSQ Waiting Contacts Info".equals(title) || "Overall CSQ Waiting Contacts Info".equals(title))
    {
        // Select the row by its implementation id
        table.setRowSelectionAllowed(true);
        // Same guard as above, keeping the first row's first column as the id for this title.
        if((table.getColumnCount() > 0) && (table.getRowCount() > 0))
        {
          iaq_impl_id = (String)table.getValueAt(0,0);
        }
    }

    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    JScrollPane sp = new JScrollPane(table);

    add(sp, BorderLayout.CENTER);

  }

  public void addMouseListener(MouseListener l)
  {
      table.addMouseListener(l);
  }

  public void addListSelectionListener(ListSelectionListener l)
  {
      table.getSelectionModel().addListSelectionListener(l);
  }

  /**
   * The new data is read live by the model. The sorting model gets the title along with the event.
   * The plain model path notifies the table and then selects the remembered row again.
   */
  public synchronized void setTableData(Vector data)
  {
    this.data = data;

    if (model instanceof JTableSortingModel)
    {
      ((JTableSortingModel) model).tableChanged(
              new TableModelEvent(model), title);

    }
    else
    {
      table.tableChanged(new TableModelEvent(model));
      setRowSelection();
    }
  }

  /**
   * With the sorting model the key is passed to that model, and otherwise it is kept here for
   * setRowSelection.
   */
  public synchronized void setEsdName (String iaq_esd_name)
  {
    if(model instanceof JTableSortingModel)
    {
      ((JTableSortingModel)model).setEsdName(iaq_esd_name);
    }
    else
    {
      this.iaq_esd_name = iaq_esd_name;
    }
  }

  public synchronized void setImplID(String implid)
  {
    if(model instanceof JTableSortingModel)
    {
      ((JTableSortingModel)model).setEsdName(implid);
    }
    else
    {
      this.iaq_impl_id = implid;
    }
  }

  /**
   * Scans every model row and compares its first column, which must be a String, with the key for
   * the current title. setRowSelectionInterval(i, i) replaces the selection, so the last matching
   * row stays selected.
   */
  public synchronized void setRowSelection()
  {

     int rowCount = model.getRowCount();
     String estName = null;
     for(int i=0; i<rowCount; i++)
     {
       estName = (String)model.getValueAt(i,0);
       String implid = (String)model.getValueAt(i,0);
       if("CSQ Cisco Unified Contact Center Express Stats".equals(title))
       {
            if(estName.equals(iaq_esd_name))
            {
               table.setRowSelectionInterval(i,i);
            }
       }
       else if(("CSQ Waiting Contacts Info".equals(title) || "Overall CSQ Waiting Contacts Info".equals(title)))
       {
            if(implid.equals(iaq_impl_id))
            {
               table.setRowSelectionInterval(i,i);
            }
       }

     }
  }

  public synchronized void setTableHeaderNames(Vector names)
  {
    this.names = names;

    // The new names take effect through a header-row model event, which rebuilds the columns,
    // and the column count is read live from the names vector.
    table.tableChanged(new TableModelEvent(model, TableModelEvent.HEADER_ROW));
  }


  /**
   * Both branches are empty, so item events have no effect.
   */
  public void itemStateChanged(ItemEvent e) {
    int stateChange = e.getStateChange();
    if (stateChange == ItemEvent.SELECTED) {

    } else { // stateChange == ItemEvent.DESELECTED
    }
  }

  /**
   * Forwards the event to the table so that it updates its view.
   */
  public void tableChanged(TableModelEvent e)
  {
    table.tableChanged(e);
  }

  public void valueChanged(ListSelectionEvent event)
  {
  }

  /**
   * Returns the vector the model reads from, so changes to it show up on the next repaint.
   */
  public Vector getNames()
  {
     return names;
  }

}
