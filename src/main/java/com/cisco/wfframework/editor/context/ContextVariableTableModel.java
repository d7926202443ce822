package com.cisco.wfframework.editor.context;

import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.swing.TableSorter;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;
import com.cisco.wfframework.editor.workflow.WFWorkflowViewInfo;
import com.cisco.wfframework.obj.WFDebugContext;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 *  <p>Title: Workflow Framework</p>
 *  <p>Description: The context model is used for maintaining the data behind
 * the context dockable. </p>
 */
public class ContextVariableTableModel extends AbstractTableModel implements ContextViewTableTypes
{

  private String[] sColumnHeadings = {"Name", "Type", "Value", "Attributes"};
  private WFWorkflowViewInfo info = null;
  /**
   * The variable objects that back the rows. Rows are matched to variables by name or index, so
   * this vector must stay in step with tableData.
   */
  public Vector variables = new java.util.Vector();  // Actual context variable

  /**
   * One Vector per row holding name, type, value and attributes, in that column order.
   */
  private Vector tableData = new Vector(); // Table data (UI)
  private Object sync = new Object();
  /**
   * Queues view changes so that refreshes run one at a time, in the order setCurrentView was
   * called, off the calling thread.
   */
  private Executor executor = new QueuedExecutor();
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  private boolean tableChanged = false;
  private boolean debugMode = false;
  private WFDebugContext debugConDef;
  private TableSorter sorter = null;

  /**
   * Constructor
   */
  public ContextVariableTableModel()
  {
    this(null);
  }

  /**
   * @param vData
   */
  public ContextVariableTableModel(Vector vData)
  {
    super();
    variables = vData;
    if (variables != null)
    {
      setTableData(variables);
    }
  }

  /**
   * Set the column headers for the tables
   *
   * @param sHead
   */
  public void setColHeaders(String[] sHead)
  {
    sColumnHeadings = sHead;
  }

  /**
   * @param row
   * @return column name
   */
  public String getColumnName(int row)
  {
    try
    {
      return sColumnHeadings[row];
    }
    catch (Exception ex)
    {
      // An index outside the headings falls back to the default spreadsheet-style name.
      return super.getColumnName(row);
    }
  }

  /**
   * @param vData
   */
  public void setTableData(Vector vData)
  {
    int i;
    // Each element must itself be a row Vector; any other element type throws ClassCastException.
    for (i = 0; i < vData.size(); i++)
    {
      insertRow((Vector) vData.elementAt(i));
    }

    fireTableStructureChanged();
    fireTableDataChanged();
  }

  /**
   * @return number of rows
   */
  public int getRowCount()
  {
    int iLen = 0;

    try
    {
      iLen = tableData.size();
    }
    catch (Exception e)
    {
    }

    return iLen;
  }

  /**
   * @return number of columns
   */
  public int getColumnCount()
  {
    int iLen = 0;

    try
    {
      if (sColumnHeadings != null)
      {
        iLen = sColumnHeadings.length;
      }
      else
      {
        try
        {
          // With no headings, the first row's width sets the column count. An empty table gives 0.
          Vector v = (Vector) tableData.elementAt(0);
          iLen = v.size();
        }
        catch (Exception e)
        {
        }
      }
    }
    catch (Exception e)
    {
    }

    return iLen;
  }

  /**
   * @param row
   * @param column
   * @return the cell value
   */
  public Object getValueAt(int row, int column)
  {
    Object obj = null;

    try
    {
      Vector v = (Vector) tableData.elementAt(row);
      // Column -1 returns the whole row Vector, which modifyAction and deleteAction use to read
      // the variable name.
      if (column == -1)
      {
        return v;
      }
      obj = v.elementAt(column);
    }
    catch (Exception e)
    {
    }

    return obj;
  }

  /**
   * @param vData
   * @return the row's index
   */
  public int insertRow(Vector vData)
  {
    getColumnCount();
    int row = tableData.size();
    tableData.addElement(vData);
    fireTableDataChanged();
    fireTableChanged(new TableModelEvent(this));
    return row;
  }

  public void removeRow(int i)
  {
    tableData.removeElementAt(i);
    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * Sets the current view and refreshes all of the data based on the current view
   * or workflow
   * @param info
   */
  public void setCurrentView(WFWorkflowViewInfo info)
  {
    try
    {
      // The work is queued and runs later, so the table is not updated yet when this call returns.
      executor.execute(new ExecInfo(info));
    }
    catch (Exception e)
    {
      // Interrupt exception this should not happen
    }
  }

  /**
   * Sets the view and refreshes the table
   * @param newInfo
   */
  protected void refresh(WFWorkflowViewInfo newInfo)
  {
    synchronized (sync)
    {
      info = newInfo;
    }
    refreshAll();
  }

  /**
   * Clears the table and reloads it from the current view.
   */
  private void refreshAll()
  {
    synchronized (sync)
    {
      tableData.removeAllElements();
      // Views are told about the emptied table before reloading, so they never index rows that are
      // gone.
      fireTableChanged(new TableModelEvent(this));
      if (info != null)
      {
        debugMode = info.getDebuggerTask() != null;
        if (debugMode)
        {
          //	This is DebugMode, set the debugcontextdef
          setDebugContext();
          //  For the debugger there is no workflow.
          //  FireProperty Change required to update menu options
          pcs.firePropertyChange("workflow", null, new Integer(DEBUGMODE_TRUE));
        }
        else
        {
          //	If not in Debug Mode set the WorkContextDefinition
          setWorkflow();
          // DEBUGMODE_FALSE is not in any disable type list, so actions waiting on "workflow" become enabled.
          pcs.firePropertyChange("workflow", null, Integer.valueOf(DEBUGMODE_FALSE));
        }
      }
      else
      {
        //  If the view does not have an associated workflow
        //  then there is nothing to be added to the table.
        if (variables != null && variables.size() != 0)
        {
          variables.removeAllElements();
        }
        // PropertyChangeSupport fires only when old and new values differ, so the fixed false to
        // true pair always fires.
        pcs.firePropertyChange("noworkflow", false, true);
      }
      fireTableDataChanged();
    }
  }

  /**
   * Gets called if the user has made modifications to the context, variables
   * have been added or deleted
   */
  public void setTableChanged(boolean val)
  {
    // Throws NullPointerException when no view is set.
    info.setModified(val);
  }

  /**
   * Clear all the data and set the table content with a new WFWorkflowContextDef
   */
  private void setWorkflow()
  {
    debugMode = false;
    if (variables != null)
    {
      variables.removeAllElements();
      tableData.removeAllElements();
    }
    // Assumes a non-debug view always has a workflow with a context definition.
    WFWorkflowContextDefinition wfCtxDef = info.getWorkflow().getWorkflowContextDefinition();
    addVariables(wfCtxDef.getNameValuePairs());

    fireTableDataChanged();
  }

  /**
   * If in debug mode, set the debug context definition
   */
  private void setDebugContext()
  {
    debugMode = true;
    // Remove all previous variables, not tabledata, as it
    // will be refreshed in the enumeration
    if (variables != null)
    {
      if (variables.size() > 0)
      {
        variables.removeAllElements();
      }
    }
    // The debugger can have no current context, in which case the table stays empty.
    debugConDef = info.getDebuggerTask().getCurrentContext();
    if (debugConDef != null)
    {
      addVariables(debugConDef.getNameValuePairs());
    }
  }

  /**
   * @return TRUE/FALSE depending on DEBUG mode
   */
  public boolean getDebugMode()
  {
    return debugMode;
  }

  /**
   * Adds a variable to the context where variables are an enumeration of WFExpressionVariables
   * @param vars
   */
  private void addVariables(Enumeration vars)
  {
    if (variables == null)
    {
      // Create a new vector of variables
      variables = new java.util.Vector();
    }
    // get context def variables in an array
    Object curVar;
    while (vars.hasMoreElements())
    {
      curVar = vars.nextElement();
      if (curVar instanceof WFExpressionVariable)
      {
        addVariable( (WFExpressionVariable) curVar);
      }
    }
  }

  /**
   * Takes current context data and updates the context, creates a new
   * WFWorkflowContextDefinition with the current data.
   */
  private void setNewContext()
  {
    // Replace the context definition
    info.getWorkflow().setContextDefinition(new WFWorkflowContextDefinition(variables));
  }

  /**
   * Creates a table row for the model from the specified variable.
   * @param var
   * @return row for new variable
   */
  private Vector createRow(WFExpressionVariable var)
  {
    Vector v = new Vector();
    // v is local and not yet shared, so this lock orders nothing with other threads.
    synchronized (v)
    {
      v.addElement(var.getName());
      // Type names are resolved against this model's own variables through exprContext.
      v.addElement(var.getFriendlyTypeName(exprContext));
      v.addElement(var.getExpression().getDisplayableText());
      v.addElement(var.isParameter() ? "Parameter" : "");
    }

    return v;
  }

  /**
   * Add a variable to the data structure and to the model
   * @param var
   * @return the variable's index
   */
  private int addVariable(WFExpressionVariable var)
  {
    if (variables == null)
    {
      // Create a new vector of variables
      variables = new java.util.Vector();
    }

    variables.addElement(var);
    return insertRow(createRow(var));
  }

  /**
   * creates a variable in the model
   * @param var
   * @return the variable's index
   */
  int createVariable(WFExpressionVariable var)
  {
    // A variable has changed in the model.
    setTableChanged(true);

    // insert the new row
    int row = addVariable(var);

    // Update the WfWorkflowContextDefinition
    setNewContext();
    fireTableChanged(new TableModelEvent(this));
    return row;
  }

  /**
   * The new action.
   */
  public void newAction()
  {
    new VariableDialog(new javax.swing.JFrame("Variable"), this);
  }

  /**
   * The modify action. This is required for modifying a selected variable.
   */
  public void modifyAction(int iRow)
  {
    Vector obj;
    int modelRow;

    // Converts a row index in the sorted view to a model index. Without it, an edit after sorting
    // would open the wrong variable.
    modelRow = sorter.translateRowIndex(iRow);
    obj = (Vector) getValueAt(modelRow, -1);
    WFExpressionVariable var = null;
    Enumeration en = variables.elements();
    while (en.hasMoreElements())
    {
      WFExpressionVariable myvar = (WFExpressionVariable) en.nextElement();
      // Variables are matched by name, so when two variables share a name the first one is used.
      if (myvar.getName().compareTo( (String) obj.elementAt(0)) == 0)
      {
        var = myvar;
        break;
      }
    }
    if (var != null)
    {
      new VariableDialog(new javax.swing.JFrame("Variable"), var, this, modelRow);
    }
  }

  /**
   * delete a selected variable
   */
  public void deleteAction(int iRow)
  {
    Vector obj;
    int modelRow;

    modelRow = sorter.translateRowIndex(iRow);
    obj = (Vector) getValueAt(modelRow, -1);
    WFExpressionVariable var = null;
    Enumeration en = variables.elements();
    while (en.hasMoreElements())
    {
      WFExpressionVariable myvar = (WFExpressionVariable) en.nextElement();
      if (myvar.getName().compareTo( (String) obj.elementAt(0)) == 0)
      {
        var = myvar;
        break;
      }
    }
    if (var != null)
    {
      deleteVariable(var, modelRow);
    }
  }

  /**
   * Method to modify the contents of a variable
   * @param origvar
   * @param var
   * @param selRow
   */
  void modifyVariable(WFExpressionVariable origvar, WFExpressionVariable var,
                      int selRow)
  {
    // Variables are compared with equals. If origvar is no longer in the list, nothing changes.
    int i = variables.indexOf(origvar);
    if (i != -1)
    {
      // update the modified variable in the vector
      variables.setElementAt(var, i);
      // data[selRow] must be changed, otherwise there will be no change made.
      tableData.setElementAt(createRow(var), selRow);

      // Valid modification occurred
      setTableChanged(true);
      fireTableDataChanged();

      fireTableChanged(new TableModelEvent(this));
      // in debug mode update the variable in the current debug context
      if (debugMode)
      {
        info.getDebuggerTask().getCurrentContext().update(var);
      }
      // otherwise replace the workflow context definition
      else
      {
        setNewContext();
      }
    }
  }

  void deleteVariable(WFExpressionVariable var, int selR)
  {
    if (var != null)
    {
      int i = variables.indexOf(var);
      if (i != -1)
      {
        // Deleting a parameter must be confirmed first
        if (var.isParameter())
        {
          // confirm the delete operation (user may have had a mishap
          int retVal = JOptionPane.showConfirmDialog(null,
              "Deleting the parameter will invalidate all its " +
              "existing configurations. Please reload all the applications, " +
              "configured for this script, through the Applications Administrator.",
              "Delete", JOptionPane.YES_NO_OPTION,
              JOptionPane.INFORMATION_MESSAGE);
          // Closing the dialog also counts as no, so the parameter is kept.
          if (retVal != JOptionPane.YES_OPTION)
          {
            return;
          }
        }
        // remove from the vector variables
        variables.removeElementAt(i);

        // remove from the table model
        tableData.removeElementAt(selR);

        // Valid modification occurred
        setTableChanged(true);
        fireTableDataChanged();
        fireTableChanged(new TableModelEvent(this));
        setNewContext();
      }
    }
  }

  /**
   * @param sorter
   */
  public void setSorter(TableSorter sorter)
  {
    this.sorter = sorter;
  }

  final ExpressionContext exprContext = new ExpressionContext()
  {
    private WFExpressionVariable getVar(String key)
    {
      // Locks the variables Vector itself, the same monitor that Vector's own methods use.
      synchronized (variables)
      {
        Iterator i = variables.iterator();
        WFExpressionVariable var;
        while (i.hasNext())
        {
          var = (WFExpressionVariable) i.next();
          if (key.equals(var.getName()))
          {
            return var;
          }
        }
      }
      return null;
    }

    protected Iterator keys0()
    {
      SerializableIterator iterator;
      synchronized (variables)
      {
        // The iterator is created under the lock but used after it is released, so changes made
        // later to variables can affect iteration.
        iterator = new SerializableIterator(
            new FilterIterator(variables.iterator(), new Filter()
        {
          public Object filter(Object o)
          {
            return ( (WFExpressionVariable) o).getName();
          }
        }));
      }

      return iterator;
    }

    protected Class getType0(String key)
    {
      WFExpressionVariable var = getVar(key);
      return var != null ? var.getType() : null;
    }

    protected boolean isFinal0(String key)
    {
      WFExpressionVariable var = getVar(key);
      return var != null ? var.isFinal() : false;
    }

    protected Object get0(String key)
    {
      WFExpressionVariable var = getVar(key);
      return var != null ? var.getValue() : null;
    }

    protected boolean containsKey0(String key)
    {
      return getVar(key) != null;
    }

    protected Object put0(String key, Object value)
    {
      // This context is read only; it can only look variables up.
      throw new IllegalStateException("not supported");
    }

  };

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    pcs.removePropertyChangeListener(l);
  }

  /**
   * This class is used for calling refreshAll() in the executor queue
   */
  private class ExecInfo implements Runnable
  {
    private final WFWorkflowViewInfo newInfo;

    public ExecInfo(WFWorkflowViewInfo info)
    {
      newInfo = info;
    }

    public void run()
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Handing refresh() to the event thread from the executor keeps refreshes in order.
          refresh(newInfo);
        }
      });
    }
  }

}
