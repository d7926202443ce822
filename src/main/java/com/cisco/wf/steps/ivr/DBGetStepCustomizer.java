/*
 * An AWT bean customizer for a database-get step. setObject fills the controls from the step: DB
 * resource names, the data source name, table names read from serialized schema files under the
 * user.dir schema folder, and the saved field rows. On the Field Selection tab, the Add and Modify
 * buttons open DBGetFieldsDlg, which sends each row back through processResult. canClose checks
 * the rows, sorts them into schema column order and writes the fields and names back into the
 * bean. The fieldTypes map is shared: setObject fills it, popDialog replaces it, and canClose
 * reads it for each row's type code.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.FieldNameInfo;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

////////////////////////////////////////////////////////////////////////////////
public class DBGetStepCustomizer extends Container 
  implements Customizer, ExtendedCustomizerUI, ResultProcessor 
{

  /**
   * Set only by setObject. The populate methods, getDatabaseName, popDialog and canClose all
   * dereference it, so setObject has to run before any of them.
   */
  protected DBGetStep theBean;
  
  /**
   * The names of the variables that are in scope.
   */
  transient String[] variableNames    = null;

  /**
   * The values of the variables that are in scope.
   */
  transient Object[] variableValues   = null;

  /**
   * The types of the variables that are in scope.
   */
  transient Class[]  variableTypes    = null;

  /**
   * Maps each field name to its column type
   */
  transient Hashtable fieldTypes = new Hashtable();
    
  // Used for dialogs to clarify what units we're editing
  private static final String ADD_DIALOG_TITLE     = "Add Database Field";
  private static final String MODIFY_DIALOG_TITLE  = "Modify Database Field";
  
  // help tag
  private static final String helpTag = "DBGet";


  // attach listener
  public void addPropertyChangeListener(PropertyChangeListener property)
  { }
  
  // detach listner
  public void removePropertyChangeListener(PropertyChangeListener property)
  { }
  
  /**
   * Introduce the Bean that this customizes to this Customizer.
   * 
   * @param object Exported object of bean to customize.
   */
  public void setObject(Object object)
  {
    theBean = (DBGetStep)object;
    // Order matters here. getDatabaseName reads the selected item of dbResourceChoice, so the
    // resource list must be filled and selected before the name text and the table list are
    // derived from it.
    populateDBResourceChoice();
    setDatabaseNameText();
    populateTableNameChoice();
    
    Vector field = theBean.getFields();
    
    if (field != null)
    {
      for (int i = 0; i < field.size(); i++)
      {
        FieldNameTypeVar f = (FieldNameTypeVar)field.elementAt(i);

        short type = f.getType();
        String fieldName = f.getField();
        
        // canClose later looks up each row's type code in this map by the text in column 0, so
        // each saved field gets an entry keyed by its name.
        fieldTypes.put(fieldName,new Integer(type));
        
        // Row i holds the field name, type name and variable in columns 0, 1 and 2. canClose reads
        // columns 0 and 2 back, and modifyButton reads all three.
        fieldSelectionMultiList.addTextCell(i,0, f.getField() );
        fieldSelectionMultiList.addTextCell(i,1, f.getTypeName() );
        fieldSelectionMultiList.addTextCell(i,2, f.getVariable() );
      }
    }
  }

    /**
     * Lists only names whose resource object is a DBConResource. Non-String names and names with
     * no resource object are skipped, and a null enumeration leaves the choice empty.
     */
    private void populateDBResourceChoice() {
        dbResourceChoice.removeAll();
        Enumeration variableNames = ((CoreIVRStep)theBean).enumerateResourceNames();
        if ( variableNames == null ) {
            return;
        }
        while (variableNames.hasMoreElements())
        {
            Object resourceName = variableNames.nextElement();
        
            if (resourceName instanceof String)
            {
                Object resObj = ((CoreIVRStep)theBean).getResourceObject((String) resourceName);
                if ( resObj == null ) { continue; }
                if ( resObj instanceof DBConResource == false ) {
                    continue;
                }
                dbResourceChoice.addItem((String)resourceName);
            }
        }

        // With no items, or with a saved name that isValid rejects, no select call is made.
        int numItems = dbResourceChoice.getItemCount();
        String resName = theBean.getDBResourceName();
        // The first item, which Choice selected when it was added, stays selected when the saved
        // resource is missing or no longer valid.
        if ( numItems > 0 && 
             resName != null &&
             ((CoreIVRStep)theBean).isResourceValid(resName) )
        {
            dbResourceChoice.select( resName );
        }
    }

    /**
     * Resolves the selected resource to its DBConResource and returns that resource's DB name. The
     * resource must report back the identical String object as the selected name (an ==
     * comparison), and any other case yields null.
     */
    private String getDatabaseName() {
        String resName = dbResourceChoice.getSelectedItem();
        Object obj = ((CoreIVRStep)theBean).getResourceObject(resName);
        if ( obj == null ) {
            return null;
        } else if ( (obj instanceof DBConResource) == false ) {
            return null;
        } else {
            DBConResource dbResource = (DBConResource) obj;
            if ( dbResource.getDBResourceName() == resName ) {
                return dbResource.getDBName();
            }
            else { return null; }
        }
    }

    private void setDatabaseNameText() 
    {
        String dbName = getDatabaseName();
        if ( dbName != null ) {
            databaseNameText.setText(dbName);
        }
    }

    /**
     * Reads the file schema\<dbName>_tableNames.schema under user.dir and adds each String object
     * it holds to the table choice. A null DB name becomes part of the path as "null", giving
     * null_tableNames.schema.
     */
    private void populateTableNameChoice() 
    {
        // get schema names

        String strProp = System.getProperty("user.dir");
        String schemaDir = strProp + "\\schema";

        FileInputStream tistream = null;
        ObjectInputStream tp = null;
        try 
        {
            String databaseName = getDatabaseName(); 
            tistream =  new FileInputStream(schemaDir + "\\" + databaseName + 
                "_tableNames.schema");

            tp = new ObjectInputStream(tistream);
        }
        catch (IOException e) 
        {
            invokeMessageBox("File I/O exception occurred", 
                "Please select a DB Resource Name first.");
            return;
        }

        // The list is cleared only after the file opened. If the open fails, the method has
        // already returned and the previous table entries stay in place.
        tableNameChoice.removeAll();        

        // read schema names

        String table = null;
        try 
        {
            // Reading normally ends with the EOFException caught below. A null object in the
            // stream also stops the loop.
            while ((table = (String)tp.readObject()) != null)
            {
                tableNameChoice.addItem(table);
            }
        }
        catch (EOFException e){}
        catch (Exception e)
        {
            // Any other read failure keeps whatever tables were added before the error.
            invokeMessageBox("Error reading database Schema", "Exception: " + e.toString());
        }

        try { tistream.close(); } catch (Exception e) {}

        //Set the saved value if one exists; otherwise the first table, which Choice selected when
        //it was added, stays selected
        String savedTableName = theBean.getTableName();
        if ( savedTableName != null   &&
             savedTableName.compareTo("") != 0 ) 
        {
            tableNameChoice.select(savedTableName);
        }
    }


  // method determines preferred size of this bean
  public Dimension getPreferredSize() {

    // Uses the tab panel's bounds, 408 by 288 as set in the constructor, rather than the 416 by
    // 296 container size.
    Rectangle preferredSize = tabPanel.getBounds();
    return new Dimension(preferredSize.getSize());

  } // getPreferredSize()


    /**
     * Maps each field name to its position in schema\<dsn>_<table>_fieldNames.schema. For example,
     * a file holding FieldNameInfo objects for ID, NAME and PHONE yields {ID=0, NAME=1, PHONE=2}.
     * If the file cannot be opened, fp stays null, the read loop throws, the exception is caught,
     * and an empty map is returned.
     */
    private Hashtable getFieldIndexMap() {

        String dsn = getDatabaseName();
        String table = tableNameChoice.getSelectedItem();        

        String strProp = System.getProperty("user.dir");
        String schemaDir = strProp + "\\schema";

        FileInputStream fistream = null;
        ObjectInputStream fp = null;
        try
        {
            fistream =  new FileInputStream(schemaDir + "\\" + dsn + 
                                             "_" + table + "_" + "fieldNames.schema");
            fp = new ObjectInputStream(fistream);
        }
        catch (IOException e) {}

        Hashtable fldIdxMap = new Hashtable();

        try
        {
            int index = 0;
            FieldNameInfo fi = null;
            // The index counts objects in file order, so it equals each field's column position in
            // the schema file.
            while ((fi = (FieldNameInfo)fp.readObject()) != null)
            {
                fldIdxMap.put( fi.getFieldName(), new Integer( index ) );
                index++;
            }
        }
        catch (Exception e){ System.out.println("Exception on read: " + e); }
        
        try { fistream.close(); } catch (Exception e) {System.out.println("Exception on close:  " + e);}

        return fldIdxMap;
    }


  // validates the entries and stores them in the bean
  public boolean canClose()
  {
    String databaseName = getDatabaseName();
    String tableName = tableNameChoice.getSelectedItem();
    String dbResourceName = dbResourceChoice.getSelectedItem();

    // A missing resource selection stops the close before anything in the bean is changed.
    if ( dbResourceName == null || dbResourceName.length() == 0 ) { 
        invokeMessageBox("Invalid Entry","Enter a Valid DB Resource");
        return false;
    }

    Vector fields = theBean.getFields();
    int numOfRows = fieldSelectionMultiList.getNumberOfRows();

    // The bean's existing Vector is cleared and refilled in place rather than replaced, then
    // handed back through setFields.
    if ( fields == null ) {
        fields = new Vector(numOfRows);
    } else {
        fields.removeAllElements();
    }

    // Holds the field names seen so far. The same field name in two rows rejects the close, with
    // the message naming the second row's variable.
    Vector unique = new Vector();

    // get the fieldIndexMap from the file
    Hashtable fldIdxMap = getFieldIndexMap();
    int mapSize = fldIdxMap.size();

    // use a Vector to reorder the fields in ascending index order
    //  the order of the fields in the fldSelectionMultiList could differ
    Vector tmpFlds = new Vector( mapSize );
    // Pre-fills one null slot per schema field so setElementAt can write to any schema index. For
    // example, with map {ID=0, NAME=1, PHONE=2} and rows PHONE, ID, EXTRA, tmpFlds becomes [ID,
    // null, PHONE, EXTRA], and the saved order is ID, PHONE, EXTRA.
    for (int x=0;x<mapSize;x++) {
        tmpFlds.addElement( null );
    }

    for (int i = 0; i < numOfRows ; i++) 
    {
       String fieldName = fieldSelectionMultiList.getCellText(i,0);
       Integer iType = (Integer) fieldTypes.get( fieldName );
       short type = iType.shortValue();

       FieldNameTypeVar f = new FieldNameTypeVar();
       // This throwaway instance is used only to turn the numeric type code into its type name.
       String typeName = f.typeToTypeName( type );
       String variable = fieldSelectionMultiList.getCellText(i,2);
       FieldNameTypeVar fldTypeVar = 
            new FieldNameTypeVar(fieldName,typeName,type,variable);

       if (unique.contains(fieldName))
       {
         invokeMessageBox("Invalid Entry",
                          "Duplicate Field Entry for Variable " + variable);
         return false;
       }

       unique.addElement(fieldName);

        // A field named in the schema file goes to its position in that file, so saved fields
        // follow column order, not the order of the list rows; a name missing from fldIdxMap is
        // appended after the schema slots in list order.
        Integer mapped = (Integer)fldIdxMap.get(fieldName);
        if ( mapped == null ) {
            tmpFlds.addElement( fldTypeVar );
        } else {
            int index = mapped.intValue();
            tmpFlds.setElementAt( fldTypeVar, index );
        }
    }

    // Empty schema slots, meaning columns that no row selected, are dropped here, so fields holds
    // only the rows from the list.
    for (int ii=0;ii<tmpFlds.size();ii++) {
        Object obj = tmpFlds.elementAt(ii);
        if ( obj != null ) {
            fields.addElement( obj );
        }
    }

    // The bean is updated only after every row passed the duplicate check.
    theBean.setFields(fields);    
    theBean.setDBResourceName(dbResourceName);
    theBean.setDatabaseName(databaseName);
    theBean.setTableName(tableName);

    return true;
  } // canClose()

////////////////////////////////////////////////////////////////////////////////
  //
  //   Actions handled here
  //
  
  /**
   * Action listener used by controls on the tab page
   * to call the proper methods.
   * <p>
   */
  class SymAction implements java.awt.event.ActionListener
  {
    /**
     * Dispatches by comparing the event source against each button instance.
     */
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object = event.getSource();
      if (object == addButton)
        addButton_ActionPerformed(event);
      else if (object == deleteButton)
        deleteButton_ActionPerformed(event);
      else if (object == modifyButton)
        modifyButton_ActionPerformed(event);
      else if (object == refreshSchemaButton)
        refreshSchemaButton_ActionPerformed(event);
    }
  }

  /**
   * Process the result when it returns from a dialog
   */
  public void processResult(Dialog source, String field, String type, String variable, int row)
  {
    // What dialog are we responding to?
    if (source instanceof DBGetFieldsDlg)
    {
      // For an add, row equals the current row count, so the cells start a new row. For a modify,
      // row is the selected row and its three cells are overwritten.
      if (validateResult(field, type, variable))
      {
        fieldSelectionMultiList.addTextCell(row, 0, field );
        fieldSelectionMultiList.addTextCell(row, 1, type  );
        fieldSelectionMultiList.addTextCell(row, 2, variable   );
      }
      else
      {
        invokeMessageBox("Parameter Error", "Invalid Field or Variable");      
      }
    }
  }

  /**
   * Places the box at one eighth of the parent's width and one quarter of its height from the
   * parent's location. For example, a parent at (100,50) sized 416 by 296 gives (152,124). A
   * parent container is required.
   */
  private void invokeMessageBox(String title , String errMsg) {
    WFMessageBox myDlg = new WFMessageBox(new Frame());

    Container parent = getParent();
    Dimension dim = parent.getSize();
    int x = (parent.getLocation()).x + dim.width/8;
    int y = (parent.getLocation()).y + dim.height/4;
    myDlg.setLocation(x,y);
    myDlg.setTitle(title); 
    myDlg.setText(errMsg);
    myDlg.show();
  }

  /**
   * Check to be sure the parameters are valid.
   */

  boolean validateResult(String field, String type, String variable) 
  {
    // every entry is currently accepted
    return true;
  }  

  /**
   * Open a dialog to get data
   */
  void popDialog(String field, String type, String variable, int whichRow, String title)
  {
    // Positioned with the same offsets as invokeMessageBox.
    DBGetFieldsDlg myDlg = new DBGetFieldsDlg(new Frame(title)); 
    Container parent = getParent();
    Dimension dim = parent.getSize();
    int x = (parent.getLocation()).x + dim.width/8;
    int y = (parent.getLocation()).y + dim.height/4;
    myDlg.setLocation(x,y);        
    // The dialog returns the type map that replaces fieldTypes. The rows are therefore resolved
    // against whatever map the dialog hands back, not the one built in setObject.
    fieldTypes = myDlg.setFieldTypeVariable( this, theBean, field, type, variable, 
                                             getDatabaseName(), tableNameChoice.getSelectedItem(), whichRow );    
    myDlg.show();   
  }

  /**
   * If the add button is clicked, open the dialog for a new row
   */
  void addButton_ActionPerformed(java.awt.event.ActionEvent event)
  {
    // The row count is the index one past the last row, so processResult appends the new row
    // there.
    int lastRow = fieldSelectionMultiList.getNumberOfRows();
    popDialog("","","",lastRow,ADD_DIALOG_TITLE);
  }
  
  /**
   * If the delete button is clicked, remove the selected row
   */
  void deleteButton_ActionPerformed(java.awt.event.ActionEvent event)
  {
    // This button is enabled only while updateBtns sees a selected row.
    int row = fieldSelectionMultiList.getSelectedRow();
    fieldSelectionMultiList.removeRow(row);
  }
  
  /**
   * If the modify button is clicked, open the dialog for the selected row
   */
  void modifyButton_ActionPerformed(java.awt.event.ActionEvent event)
  {
    // With no selection, getSelectedRow gives -1 and no dialog opens.
    int row = fieldSelectionMultiList.getSelectedRow();
    if (row == -1)
      return;
    else
    {
       String fieldStr   = fieldSelectionMultiList.getCellText(row,0);
       String typeStr    = fieldSelectionMultiList.getCellText(row,1);
       String variableStr = fieldSelectionMultiList.getCellText(row,2);
       popDialog(fieldStr, typeStr, variableStr, row, MODIFY_DIALOG_TITLE);
    }
  }
  
  /**
   * Item listener used by controls on the tab page
   * to intitate the proper methods.
   */
  class SymItem implements java.awt.event.ItemListener
  {
    /**
     * tableNameChoice is also registered with this listener, but only dbResourceChoice events lead
     * to any action.
     */
    public void itemStateChanged(java.awt.event.ItemEvent event)
    {
      Object object = event.getSource();
      if (object == dbResourceChoice)
        dbResourceChoice_ItemStateChanged(event);
    }
  }


  /**
   * A new resource changes the data source, so the name text and the table list are both rebuilt
   * from it.
   */
  void dbResourceChoice_ItemStateChanged(java.awt.event.ItemEvent event)
  {
    setDatabaseNameText();
    populateTableNameChoice();
  }


    /**
     * If applicable enable the modify and delete buttons
     */
    private void updateBtns() {  
        // Modify and Delete are enabled together and disabled together, tracking whether any row
        // is selected.
        if (fieldSelectionMultiList.getSelectedRow() == -1)
        {
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        else
        {
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Paired with enableRefresh. It blocks further clicks while the schema is being fetched.
     */
    protected void disableRefresh() {
        refreshSchemaButton.setLabel("Loading...");
        refreshSchemaButton.setEnabled(false);
    }

    protected void enableRefresh() {
        refreshSchemaButton.setLabel("Refresh Database Schema");
        refreshSchemaButton.setEnabled(true);        
    }

 /**
  * Fetches the schema through the step, then rebuilds the table list from the schema files. On a
  * fetch error it shows the message, restores the button and skips the reload.
  */
 void refreshSchemaButton_ActionPerformed(java.awt.event.ActionEvent event) {
     disableRefresh();
     try {
         ((CoreIVRStep)theBean).getSchemaFromDatabase();
     } catch (Exception e) {
         invokeMessageBox("DBGetSource Error",e.toString());
         enableRefresh();
         return;
     }
     populateTableNameChoice();
     enableRefresh();
  }




  /**
   * Lay out the customizer components and attach their listeners.
   */
  public DBGetStepCustomizer()
  {
    // Every panel uses a null layout with absolute bounds, so the sizes and positions below fix
    // the whole layout.
    setSize(416, 296);
try 
{
  String [] tempString = new String[3];
  tempString[0] = "General";
  tempString[1] = "Field Selection";
  tempString[2] = "Comments";
  tabPanel.setPanelLabels(tempString);
} 
catch (PropertyVetoException e) 
{ }
this.add(tabPanel);
tabPanel.setBounds(0, 0, 408, 288);
generalPanel.setLayout(null);
tabPanel.add(generalPanel);
generalPanel.setBounds(12, 33, 384, 244);
dbResourceLabel.setText("DB Resource Name:");
generalPanel.add(dbResourceLabel);
dbResourceLabel.setBounds(12, 15, 120, 24);
generalPanel.add(dbResourceChoice);
dbResourceChoice.setBounds(132, 15, 228, 24);
refreshSchemaButton.setLabel("Refresh Database Schema");
generalPanel.add(refreshSchemaButton);
refreshSchemaButton.setBackground(java.awt.Color.lightGray);
refreshSchemaButton.setBounds(108, 123, 168, 28);
databaseLabel.setText("Data Source Name:");
generalPanel.add(databaseLabel);
databaseLabel.setBounds(12, 51, 112, 24);
generalPanel.add(databaseNameText);
databaseNameText.setBounds(132, 51, 228, 24);
databaseNameText.setEditable(false);
fieldSelectionPanel.setLayout(null);
tabPanel.add(fieldSelectionPanel);
fieldSelectionPanel.setBounds(12, 33, 384, 244);
// Only the General tab is visible at first, matching the setCurrentPanelNdx(0) call below.
fieldSelectionPanel.setVisible(false);

try 
{
  String [] tempString = new String[3];
  tempString[0] = "Field Name";
  tempString[1] = "Data Type";
  tempString[2] = "Local Variable";
  fieldSelectionMultiList.setHeadings(tempString);
} 
catch (PropertyVetoException e) 
{ }
fieldSelectionPanel.add(fieldSelectionMultiList);
fieldSelectionMultiList.setBackground(java.awt.Color.white);
fieldSelectionMultiList.setBounds(12, 51, 288, 173);
addButton.setLabel("Add...");
fieldSelectionPanel.add(addButton);
addButton.setBackground(java.awt.Color.lightGray);
addButton.setBounds(312, 87, 60, 24);
deleteButton.setLabel("Delete");
fieldSelectionPanel.add(deleteButton);
deleteButton.setBackground(java.awt.Color.lightGray);
deleteButton.setBounds(312, 183, 60, 24);
deleteButton.setEnabled(false);
modifyButton.setLabel("Modify...");
fieldSelectionPanel.add(modifyButton);
modifyButton.setBackground(java.awt.Color.lightGray);
modifyButton.setBounds(312, 135, 60, 24);
modifyButton.setEnabled(false);
fieldSelectionPanel.add(tableNameChoice);
tableNameChoice.setBounds(96, 15, 204, 21);
tableLabel.setText("Table Name:");
fieldSelectionPanel.add(tableLabel);
tableLabel.setBounds(12, 15, 72, 24);
try { tabPanel.setCurrentPanelNdx(0); } catch (PropertyVetoException e) { }
try 
{
  String [] tempString = new String[3];
  tempString[0] = "Field Name";
  tempString[1] = "Type";
  tempString[2] = "Local Variable";
  multiList1.setHeadings(tempString);
} 
catch (PropertyVetoException e) 
{ }
// This list is added to the customizer container itself rather than to either tab panel.
add(multiList1);
multiList1.setBackground(java.awt.Color.white);
multiList1.setBounds(24, 75, 288, 125);SymAction lSymAction = new SymAction();
addButton.addActionListener(lSymAction);
deleteButton.addActionListener(lSymAction);
modifyButton.addActionListener(lSymAction);
SymItem lSymItem = new SymItem();
dbResourceChoice.addItemListener(lSymItem);
tableNameChoice.addItemListener(lSymItem);
refreshSchemaButton.addActionListener(lSymAction);

// Keeps the Modify and Delete buttons in step with the list selection.
ItemListener fieldSelectionMultiListListener = new  ItemListener()
{
  public void itemStateChanged(ItemEvent e)
  {
    int stateChange = e.getStateChange();

    if (stateChange == ItemEvent.SELECTED) 
    {
      updateBtns();
    }
    else if (stateChange == ItemEvent.DESELECTED) 
    {
      // A deselect event can arrive while another row is still selected, so the buttons are
      // disabled only when no row remains selected.
      if (fieldSelectionMultiList.getSelectedRow() == -1)
        updateBtns();
    }
  }
};
fieldSelectionMultiList.addItemListener( fieldSelectionMultiListListener );


  } 
  ////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////// declare components
  //
  
  // General tab
  TabPanel tabPanel = new TabPanel();            
  Panel generalPanel = new Panel();
  Label dbResourceLabel = new Label();
  Choice dbResourceChoice = new Choice();
  Button refreshSchemaButton = new Button();
  Label databaseLabel = new Label();
  TextField databaseNameText = new TextField();
  
   // Field Selection tab
  Panel fieldSelectionPanel = new Panel();

  /**
   * Three columns: field name, data type and local variable. The row contents are the working copy
   * that canClose turns into the bean's fields.
   */
  MultiList fieldSelectionMultiList = new MultiList();
  Button addButton = new Button();
  
  // Delete to remove field from the list
  Button deleteButton = new Button();
  
  // Modify to bring up the modify dialog
  Button modifyButton = new Button();
  
  Choice tableNameChoice = new Choice();
  Label tableLabel = new Label();
  MultiList multiList1 = new MultiList();

  /**
   * Returns the help tag of this customizer.
   */
  public String getHelpTag()
  {
    // Returns the fixed tag "DBGet".
    return helpTag;
  }

}// class DBGetStepCustomizer
