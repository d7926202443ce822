package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.Naming;

import symantec.itools.awt.TabPanel;

/**
 * DBWriteStepCustomizer is the Customizer for the DBWriteStep JavaBean
 *
 * @see DBWriteStep
 * @see RemoteSubsystemEDBS
 */
public class DBWriteStepCustomizer extends Container
        implements Customizer, ExtendedCustomizerUI {
    /**
     * Contructor
     */
    public DBWriteStepCustomizer() {
        // Inititalize the GUI
        //{{INIT_CONTROLS
        setSize(372, 312);
        try {
            String[] tempString = new String[4];
            tempString[0] = "General    ";
            tempString[1] = "SQL       ";
            tempString[2] = "Test         ";
            tempString[3] = "Comments";
            tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 360, 300);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 336, 256);
        dbResourceLabel.setText("DB Resource Name:");
        generalPanel.add(dbResourceLabel);
        dbResourceLabel.setBounds(12, 15, 120, 24);
        generalPanel.add(dbResourceChoice);
        dbResourceChoice.setBounds(132, 15, 196, 25);
        databaseNameLabel.setText("Data Source Name:");
        generalPanel.add(databaseNameLabel);
        databaseNameLabel.setBounds(12, 63, 108, 24);
        refreshSchemaButton.setLabel("Refresh Database Schema");
        generalPanel.add(refreshSchemaButton);
        refreshSchemaButton.setBackground(Color.lightGray);
        refreshSchemaButton.setBounds(72, 123, 168, 28);
        generalPanel.add(databaseNameChoice);
        databaseNameChoice.setBounds(132, 63, 192, 21);
        sqlPanel.setLayout(null);
        tabPanel.add(sqlPanel);
        sqlPanel.setBounds(12, 33, 336, 256);
        // Only the General panel starts visible; the tab panel switches visibility as tabs are
        // chosen.
        sqlPanel.setVisible(false);
        sqlLabel.setText("Enter SQL command to be executed:");
        sqlPanel.add(sqlLabel);
        sqlLabel.setBounds(12, 15, 204, 24);
        sqlExampleLabel2.setText("UPDATE tbl SET fld1 = val1 WHERE keyfld = $keyvar");
        sqlPanel.add(sqlExampleLabel2);
        sqlExampleLabel2.setFont(new Font("Dialog", Font.PLAIN, 10));
        sqlExampleLabel2.setBounds(24, 63, 264, 20);
        sqlExampleLabel3.setText("INSERT INTO tbl[(column[, ...])] VALUES (expression[, ...])");
        sqlPanel.add(sqlExampleLabel3);
        sqlExampleLabel3.setFont(new Font("Dialog", Font.PLAIN, 10));
        sqlExampleLabel3.setBounds(24, 87, 276, 20);
        sqlPanel.add(sqlTextArea);
        sqlTextArea.setBounds(12, 111, 312, 76);
        sqlExampleLabel1.setText("For Example:");
        sqlPanel.add(sqlExampleLabel1);
        sqlExampleLabel1.setFont(new Font("Dialog", Font.PLAIN, 10));
        sqlExampleLabel1.setBounds(12, 39, 72, 24);
        selectTableLabel.setText("Show all fields (select table):");
        sqlPanel.add(selectTableLabel);
        selectTableLabel.setBounds(12, 195, 180, 24);
        sqlPanel.add(tableNameChoice);
        tableNameChoice.setBounds(12, 219, 264, 21);
        testPanel.setLayout(null);
        tabPanel.add(testPanel);
        testPanel.setBounds(12, 33, 336, 256);
        testPanel.setVisible(false);
        executeButton.setLabel("Execute");
        testPanel.add(executeButton);
        executeButton.setBackground(Color.lightGray);
        executeButton.setBounds(108, 123, 108, 36);
        sqlText.setEditable(false);
        testPanel.add(sqlText);
        sqlText.setBounds(12, 39, 312, 72);
        sqlDisplayLabel.setText("SQL command entered:");
        testPanel.add(sqlDisplayLabel);
        sqlDisplayLabel.setBounds(12, 15, 144, 24);
        resultText.setEditable(false);
        testPanel.add(resultText);
        resultText.setBounds(144, 171, 72, 24);
        queryTestResultLabel.setText("Number of rows altered:");
        testPanel.add(queryTestResultLabel);
        queryTestResultLabel.setBounds(12, 171, 132, 24);
        commentPanel.setLayout(null);
        tabPanel.add(commentPanel);
        commentPanel.setBounds(12, 33, 336, 256);
        commentPanel.setVisible(false);
        commentPanel.add(commentTextArea);
        commentTextArea.setBounds(12, 39, 312, 156);
        commentLabel.setText("Enter comment text here (optional).");
        commentPanel.add(commentLabel);
        commentLabel.setBounds(12, 15, 204, 24);
        //}}

        // Bring up the GenaralPanel the first time the Customizer is brought to
        // view.
        try {
            // Index 0 is the General tab, so the customizer always opens on it.
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }

        //{{REGISTER_LISTENERS
        SymAction lSymAction = new SymAction();
        // One listener instance per event type is shared by several controls and dispatches on the
        // event source.
        refreshSchemaButton.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        databaseNameChoice.addItemListener(lSymItem);
        executeButton.addActionListener(lSymAction);
        SymText lSymText = new SymText();
        sqlTextArea.addTextListener(lSymText);
        tableNameChoice.addItemListener(lSymItem);
        //}}

    }

    //{{DECLARE_CONTROLS
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label dbResourceLabel = new Label();
    TextField dbResourceChoice = new TextField();
    Label databaseNameLabel = new Label();
    Button refreshSchemaButton = new Button();
    Choice databaseNameChoice = new Choice();
    Panel sqlPanel = new Panel();
    Label sqlLabel = new Label();
    Label sqlExampleLabel2 = new Label();
    Label sqlExampleLabel3 = new Label();
    TextArea sqlTextArea = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
    Label sqlExampleLabel1 = new Label();
    Label selectTableLabel = new Label();
    Choice tableNameChoice = new Choice();
    Panel testPanel = new Panel();
    Button executeButton = new Button();
    TextArea sqlText = new TextArea();
    Label sqlDisplayLabel = new Label();
    TextField resultText = new TextField();
    Label queryTestResultLabel = new Label();
    Panel commentPanel = new Panel();
    TextArea commentTextArea = new TextArea();
    Label commentLabel = new Label();
    //}}

    /**
     * Classes object receives property change events from.
     *
     * @param listener Object that will receive property change messages
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }


    /**
     * Classes object receives property change events from.
     *
     * @param listener Object that at one time registered for
     *                 receiving property change events. No longer
     *                 wishes to receive them.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }


    /**
     * Allows customizer to attach to the bean to be customized
     * and allows the customizer to update its controls according
     * to the properties of the bean it gets attached to.
     *
     * @param bean - Object representation of an instance of the
     *             bean to be customized
     */
    public void setObject(Object bean) {
        // The bean must be a DBWriteStep; any other type fails this cast.
        theBean = (DBWriteStep) bean;

        // Initialize the widgets based on values in the bean
        // Populate the choice lists if needed.
        String savedQueryName = theBean.getDBResourceName();
        // A null saved resource name leaves the field as it is.
        if (savedQueryName != null)
            dbResourceChoice.setText(savedQueryName);

        // The database list must be filled before the table list, because the table file name
        // depends on the selected database.
        populateDatabaseNameChoice();
        populateTableNameChoice();
        sqlTextArea.setText(theBean.getSQL());
        // This keeps the read-only copy on the Test tab in step with the SQL being edited.
        sqlText.setText(sqlTextArea.getText());
        commentTextArea.setText(theBean.getComment());
    }

    private void populateDatabaseNameChoice() {
        // Open the schema file of DB source names and populate the choice list
        //  TODO: perhaps should confirm that the schema file exists
        String strProp = System.getProperty("user.dir");
        // Schema files are looked up with backslash separators in a "schema" folder under the
        // JVM's working directory ("user.dir"), so these paths only resolve where "\" is the path
        // separator.
        String schemaDir = strProp + "\\schema";
        FileInputStream istream = null;
        ObjectInputStream fp = null;

        try {
            istream = new FileInputStream(schemaDir + "\\databaseNames.schema");
            fp = new ObjectInputStream(istream);
        } catch (EOFException e) {
        } catch (IOException e) {
        }

        // The list is cleared before reading, so after a refresh it holds only the names in the
        // current schema file.
        databaseNameChoice.removeAll();

        try {
            String s = null;
            // Entries are read as serialized Strings until the stream ends. End of stream shows up
            // as an EOFException, which is the normal exit and is swallowed; a null entry also
            // stops the loop.
            while ((s = (String) fp.readObject()) != null)
                databaseNameChoice.addItem(s);
        } catch (EOFException e) {
        } catch (Exception e) {
            invokeMessageBox("Error reading database Schema", "Exception: " + e.toString());
        }


        try {
            istream.close();
        } catch (Exception e) {
            System.out.println("Exception on close:  " + e.toString());
        }

        // check to see whether there is a saved database name and, if so, select it; otherwise the
        // first one, which Choice selected when it was added, stays selected
        String savedDatabaseName = theBean.getDatabaseName();
        if (savedDatabaseName != null && savedDatabaseName != "")
            databaseNameChoice.select(savedDatabaseName);
    }


    /* Open the schema file keyed by the name of the selected source DB and
     * populate the table name choice list
     */
    private void populateTableNameChoice() {
        String strProp = System.getProperty("user.dir");
        String schemaDir = strProp + "\\schema";
        FileInputStream tistream = null;
        ObjectInputStream tp = null;

        try {
            // The table file is named after the selected data source. For example, selecting
            // "Sales" reads schema\Sales_tableNames.schema, so the database list must be populated
            // and selected before this runs.
            tistream = new FileInputStream(schemaDir + "\\" +
                    databaseNameChoice.getSelectedItem()
                    + "_tableNames.schema");
            tp = new ObjectInputStream(tistream);

        } catch (IOException e) {
            // Returning here happens before removeAll(), so on a missing or unreadable file the
            // previously shown table names stay in the list.
            invokeMessageBox("Error reading database Schema", "File I/O exception occurred");
            return;
        }

        // The list is cleared only after the file opens successfully, so the old contents remain
        // until new data is available.
        tableNameChoice.removeAll();
        String table = null;
        try {
            while ((table = (String) tp.readObject()) != null)
                tableNameChoice.addItem(table);
        } catch (EOFException e) {
        } catch (Exception e) {
            invokeMessageBox("Error reading database Schema", "Exception: " + e.toString());
        }

        try {
            tistream.close();
        } catch (Exception e) {
            System.out.println("Exception on close:  " + e.toString());
        }


        // check to see whether there is a saved Table name; otherwise the first one, which Choice
        // selected when it was added, stays selected
        String savedTableName = theBean.getTableName();
        if (savedTableName != null && savedTableName != "")
            tableNameChoice.select(savedTableName);
    }

    // Field names are not loaded by this customizer
    private void populateFieldNameChoice() {
    }

    /**
     * Get the workflow's context definition
     *
     * @return Context definition
     */
    WFContextDefinition getContextDefinition() {
        // The bean is also treated as a WFJBStep to reach its workflow container. Outside a
        // workflow, the method returns null.
        WFWorkflow container = ((WFJBStep) theBean).getContainer();
        if (container == null) {
            // Not inside a container
            return null;
        }

        // Get the context definition
        WFContextDefinition context = container.getContextDefinition();

        if (context == null) {
            return null;
        }

        return context;
    }

    /**
     * Object reports what size it would like to be. If object is
     * a visual bean, this is useful because the object knows
     * what size it needs to be to be displayed properly.
     */
    public Dimension getPreferredSize() {
        // The preferred size is taken from the tab panel's bounds set in the constructor, which is
        // 360x300.
        Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());

    }

    /**
     * Called before customizer closes down. Validates the entered
     * settings and stores them in the bean. Customizer may veto
     * close by returning false.
     */
    public boolean canClose() {
        String databaseName = databaseNameChoice.getSelectedItem();
        String dbResourceName = dbResourceChoice.getText();
        String sqlStmt = sqlTextArea.getText();
        String tableName = tableNameChoice.getSelectedItem();

        // Make sure the database name is valid
        if (databaseName == null || databaseName.length() == 0) {
            // The data source name is required; the SQL text and resource name are checked only
            // after it passes.
            invokeMessageBox("Invalid Parameter", "Please configure Database Name");
            return false;
        }

        // do a sanity check on SQL command
        if ((sqlStmt != null && sqlStmt.length() != 0)) {
            int spaceIdx;
            // Only the text before the first space is checked against INSERT, UPDATE or DELETE,
            // ignoring case. A statement with no space at all skips this keyword check.
            spaceIdx = sqlStmt.indexOf(' ');

            if (spaceIdx != -1) {
                String sqlCmd = sqlStmt.substring(0, spaceIdx);
                if (!sqlCmd.equalsIgnoreCase("insert") &&
                        !sqlCmd.equalsIgnoreCase("update") &&
                        !sqlCmd.equalsIgnoreCase("delete")) {
                    invokeMessageBox("Invalid SQL Command", "Only INSERT, UPDATE, or DELETE is allowed.");
                    return false;
                }
            }

        } else {
            invokeMessageBox("Invalid Parameter", "Please configure SQL Statement");
            return false;
        }


        // A resource name is required, whether the resource is new or renamed.
        if (dbResourceName == null || dbResourceName.length() == 0) {
            invokeMessageBox("Invalid Parameter", "Please configure DB Resource");
            return false;
        }

        // Check if the DB resource name was changed or re-selected
        String oldQueryName = theBean.getDBResourceName();
        if (oldQueryName != null && oldQueryName.length() != 0) {
            // Resource names are compared ignoring case, so a change that only alters letter case
            // keeps the existing resource and takes the update branch below.
            if (!oldQueryName.equalsIgnoreCase(dbResourceName)) {
                // The DBConResource has been renamed. Add the new one, then remove the existing one
                if (!addDBResource(dbResourceName, databaseName))
                    return false;
                ((CoreIVRStep) theBean).deleteResourceFromPrivateContext(oldQueryName);

                // DB resource has been modified
                // Get the resource and modify it accordingly
            } else {
                // When the name is unchanged, the existing resource object in the private context
                // is updated in place instead of being recreated. This happens only if it is a
                // DBConResource whose own name matches exactly.
                Object obj = ((CoreIVRStep) theBean).getResourceObject(oldQueryName);
                if (obj != null && obj instanceof DBConResource) {
                    DBConResource dbResource = (DBConResource) obj;
                    if (oldQueryName.equals(dbResource.getDBResourceName()))
                        dbResource.setDBName(databaseName);
                }
            }
        } else {
            // insert the new db resource/connection
            if (!addDBResource(dbResourceName, databaseName))
                return false;
        }

        // Bean properties are written only after every validation and resource step has succeeded.
        // Returning false earlier vetoes the close and leaves these properties untouched.
        theBean.setComment(commentTextArea.getText());
        theBean.setDatabaseName(databaseName);
        // An empty table selection keeps whatever table name the bean already holds rather than
        // clearing it.
        if (tableName != null && tableName.length() > 0)
            theBean.setTableName(tableName);
        theBean.setSQL(sqlTextArea.getText());

        return true;
    }

    // Add the resource and its name to a private context
    private boolean addDBResource(String qName, String dbName) {
        DBConResource dbResObj = new DBConResource(qName, dbName);
        try {
            ((CoreIVRStep) theBean).addResourceNameToPrivateCtx(qName,
                    "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
        } catch (Exception e) {
            invokeMessageBox("DB Resource Name", e.toString());
            return false;
        }

        // The bean records the resource name only after the resource has been added to the private
        // context, so a failed add leaves the bean's name unchanged.
        theBean.setDBResourceName(qName);
        return true;
    }


    // Show a message dialog positioned relative to the parent
    private void invokeMessageBox(String title, String errMsg) {
        WFMessageBox myDlg = new WFMessageBox(new Frame());
        Dimension dim = this.getParent().getSize();
        // The dialog is placed one eighth across and one quarter down the parent. For example, a
        // parent at (100, 50) sized 800x600 gives (200, 200).
        int x = this.getParent().getLocation().x + (dim.width / 8);
        int y = this.getParent().getLocation().y + (dim.height / 4);
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

    /**
     * This routes button clicks by comparing the event source to each button.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == refreshSchemaButton)
                refreshSchemaButton_ActionPerformed(event);
            if (object == executeButton)
                executeButton_ActionPerformed(event);
        }
    }

    protected void disableRefresh() {
        refreshSchemaButton.setLabel("Loading...");
        refreshSchemaButton.setEnabled(false);
    }

    protected void enableRefresh() {
        refreshSchemaButton.setLabel("Refresh Database Schema");
        refreshSchemaButton.setEnabled(true);
    }


    void refreshSchemaButton_ActionPerformed(ActionEvent event) {
        // Disable the refresh button and display a temporary message while waiting
        disableRefresh();

        // Get the data source, associated schemas, and table names

        try {
            ((CoreIVRStep) theBean).getSchemaFromDatabase();
        } catch (Exception e) {
            invokeMessageBox("GetDataSource Error", e.toString());
            enableRefresh();
            return;
        }

        // repop must be done to populate table choice with what's in the specified database
        populateDatabaseNameChoice();
        // Order matters here: the database list is rebuilt and its saved selection restored first,
        // because the table file name is derived from that selection.
        populateTableNameChoice();
        enableRefresh();
    }


    /**
     * This routes selection changes by source; a database change reloads the tables, and a table
     * change shows its fields.
     */
    class SymItem implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            Object object = event.getSource();
            if (object == databaseNameChoice)
                databaseNameChoice_ItemStateChanged(event);
            else if (object == tableNameChoice)
                tableNameChoice_ItemStateChanged(event);
        }
    }

    /**
     * Changing the data source reloads the table list from that source's schema file.
     */
    void databaseNameChoice_ItemStateChanged(ItemEvent event) {
        populateTableNameChoice();
    }

    // Execute the SQL statement
    void executeButton_ActionPerformed(ActionEvent event) {
        String errorMsg;

        // Get the context definition
        WFContextDefinition context = getContextDefinition();

        // Look up the remote EDBS subsystem
        RemoteSubsystemEDBS r = null;
        try {
            String lookupName = ((CoreIVRStep) theBean).getRemoteLookupName();
            r = (RemoteSubsystemEDBS) Naming.lookup(lookupName);
        } catch (Exception e) {
            String eMsg = e.toString();
            // The error text is chosen by whether the lookup exception mentions localhost:1099.
            // Every other lookup failure is reported with the variable-name message.
            int idx = eMsg.indexOf("localhost:1099");
            if (idx != -1) {
                errorMsg = "Could not connect to IP IVR engine at " +
                        "localhost:1099.  Please check your setup (sec. 2-2 in the manual).";
            } else {
                errorMsg =
                        "Variable Name does not exist. Please ensure that all variables in " +
                                "SQL statement are spelled correctly and of the correct " +
                                "case as declared in the Variable Pane.";
            }
            invokeMessageBox("Test SQL Excecution", errorMsg);
            return;
        }

        // Now do the update and get the result
        String databaseName = databaseNameChoice.getSelectedItem();
        String sqlStmt = sqlTextArea.getText();
        int rowCount = 0;
        try {
            // The statement is tokenized against the workflow context before it is sent. The
            // context is null when the step is not inside a workflow.
            String tokenizedSQL = theBean.parseSQL(sqlStmt, context);
            rowCount = r.testSQLUpdate(databaseName, tokenizedSQL);
        } catch (Exception e) {
            invokeMessageBox("Test SQL Excecution", "Remote Error: " + e.toString());
            return;
        }

        // The row count is shown only when the remote update returns normally; on error the
        // previous value stays in the field.
        resultText.setText(String.valueOf(rowCount));

    }


    /**
     * Only edits to the SQL text area are mirrored to the Test tab.
     */
    class SymText implements TextListener {
        public void textValueChanged(TextEvent event) {
            Object object = event.getSource();
            if (object == sqlTextArea)
                sqlTextArea_TextValueChanged(event);
        }
    }

    void sqlTextArea_TextValueChanged(TextEvent event) {
        // This runs on every text change, so the Test tab always shows the current SQL text.
        sqlText.setText(sqlTextArea.getText());
    }

    protected DBWriteStep theBean;
    // Following are transient members.  These contain the
    //  arrays of variable names, values and types.
    transient String[] variableNames = null;
    transient Object[] variableValues = null;
    transient Class[] variableTypes = null;

    /**
     * The help tag is the fixed string "DBWrite".
     */
    public String getHelpTag() {
        return helpTag;
    }

    private static final String helpTag = "DBWrite";

    /**
     * Each table selection opens a new fields dialog for the selected data source and table.
     */
    void tableNameChoice_ItemStateChanged(ItemEvent event) {
        // Display the field names and types for the selected table
        showFieldsDlg myDlg = new showFieldsDlg(new Frame());
        myDlg.setTitle("DB Fields");
        Dimension dim = this.getParent().getSize();
        // This uses the same placement as invokeMessageBox: a parent at (100, 50) sized 800x600
        // puts the dialog at (200, 200).
        int x = this.getParent().getLocation().x + (dim.width / 8);
        int y = this.getParent().getLocation().y + (dim.height / 4);
        myDlg.setLocation(x, y);
        myDlg.showFieldsAndTypes(databaseNameChoice.getSelectedItem(), tableNameChoice.getSelectedItem());
        myDlg.show();
    }
}
