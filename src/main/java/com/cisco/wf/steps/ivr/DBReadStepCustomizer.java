/*
 * Provides the editing form for a database-read workflow step, with three tabs: general settings,
 * SQL with a test run, and a comment. setObject must run first. It stores the bean, fills the
 * database list from serialized schema files under the working directory, then fills the table
 * list for the selected database. canClose checks every input, including each $variable in the SQL
 * against the workflow's context, and registers or renames the step's DB resource. Only after all
 * of that does it write the fields back to the bean. Refresh reloads the schema through the bean,
 * and Test runs the SQL over RMI and shows the row count.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.rmi.Naming;

import symantec.itools.awt.TabPanel;

/**
 * theBean is set only by setObject, and every handler below dereferences it. Resource, schema and
 * lookup calls cast it to CoreIVRStep; the context lookup casts it to WFJBStep.
 */
public class DBReadStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI
{
	//----------------------
	// Declares fields
	//---------------------

	// Bean
	protected DBReadStep theBean;
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null;

	// end declarations

	public DBReadStepCustomizer()
	{
		// The container is slightly larger than the 360 by 288 tab panel placed at its origin.
		// getPreferredSize reports the tab panel's bounds, not this size.
		setSize(374,300);
		try
		{
			// The labels pair by index with the panels added below, in order: generalPanel,
			// testPanel (SQL) and commentPanel.
			String[] tempString = new String[3];
			tempString[0] = "General    ";
			tempString[1] = "SQL         ";
			tempString[2] = "Comments         ";

			tabPanel.setPanelLabels(tempString);
		}
				catch (PropertyVetoException e) {}
		add(tabPanel);
		tabPanel.setBounds(0,0,360,288);
		// Each panel has a null layout, so the setBounds calls give absolute pixel positions
		// inside the panel.
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,336,244);
		dbResourceLabel.setText("DB Resource Name:");
		generalPanel.add(dbResourceLabel);
		dbResourceLabel.setBounds(12,15,120,24);
		generalPanel.add(dbResourceChoice);
		dbResourceChoice.setBounds(132,15,192,24);
		databaseNameLabel.setText("Data Source Name:");
		generalPanel.add(databaseNameLabel);
		databaseNameLabel.setBounds(12,51,120,24);
		databaseNameChoice.setBounds(132,51,192,21);
		generalPanel.add(databaseNameChoice);
		timeoutLabel.setText("Timeout (in sec):");
		generalPanel.add(timeoutLabel);
		timeoutLabel.setBounds(12,87,96,24);
		generalPanel.add(timeOutTextField);
		timeOutTextField.setBounds(132,87,36,20);
		refreshSchemaButton.setLabel("Refresh Database Schema");
		generalPanel.add(refreshSchemaButton);
		refreshSchemaButton.setBackground(java.awt.Color.lightGray);
		refreshSchemaButton.setBounds(84,147,168,28);
		testPanel.setLayout(null);
		tabPanel.add(testPanel);
		testPanel.setBounds(12,33,336,244);
		// Only the general panel starts visible, matching the current index 0 set further down.
		testPanel.setVisible(false);
		sqlLabel.setText("Enter SQL command to be executed:");
		testPanel.add(sqlLabel);
		sqlLabel.setBounds(12,15,204,24);
		// The sample shows the $name form that validateVariablesInSQL parses: a name runs from
		// after the $ to the next space or the end of the text.
		sqlExampleLabel2.setText("SELECT fld1, fld2 from tbl where fld1 = $variable");
		testPanel.add(sqlExampleLabel2);
		sqlExampleLabel2.setFont(new java.awt.Font("Dialog", 0, 10));
		sqlExampleLabel2.setBounds(48,63,240,14);
		testPanel.add(sqlTextArea);
		sqlTextArea.setBounds(12,87,312,50);
		sqlExampleLabel1.setText("For Example:");
		testPanel.add(sqlExampleLabel1);
		sqlExampleLabel1.setFont(new java.awt.Font("Dialog", 0, 10));
		sqlExampleLabel1.setBounds(12,39,72,18);
		executeButton.setLabel("Test");
		testPanel.add(executeButton);
		executeButton.setBackground(java.awt.Color.lightGray);
		executeButton.setBounds(12,147,58,24);
		queryTestResultLabel.setText("Number of rows returned:");
		testPanel.add(queryTestResultLabel);
		queryTestResultLabel.setBounds(118,147,134,24);
		resultText.setEditable(false);
		testPanel.add(resultText);
		resultText.setBounds(252,147,72,24);
		selectTableLabel.setText("Show all fields (select table):");
		testPanel.add(selectTableLabel);
		selectTableLabel.setBounds(12,183,180,24);
		testPanel.add(tableNameChoice);
		tableNameChoice.setBounds(12,207,250,21);
		commentPanel.setLayout(null);
		tabPanel.add(commentPanel);
		commentPanel.setBounds(12,33,336,244);
		commentPanel.setVisible(false);
		commentPanel.add(commentTextArea);
		commentTextArea.setBounds(12,39,312,156);
		commentLabel.setText("Enter comment text here (optional).");
		commentPanel.add(commentLabel);
		commentLabel.setBounds(12,15,192,24);
		try
		{
			tabPanel.setCurrentPanelNdx(0);
		}
				catch (PropertyVetoException e) {}
		// One SymAction serves both buttons and one SymItem serves both choices; each routes the
		// event by comparing its source.
		SymAction lSymAction = new SymAction();
		refreshSchemaButton.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
		databaseNameChoice.addItemListener(lSymItem);
		executeButton.addActionListener(lSymAction);
		SymText lSymText = new SymText();
		sqlTextArea.addTextListener(lSymText);
		// Choosing a table opens the field dialog. Choice.select calls made in code do not send
		// item events, so reloading the lists does not open it.
		tableNameChoice.addItemListener(lSymItem);
	}

	/**
	 * These initializers run before the constructor body, so the constructor can use the
	 * components even though they are declared after it.
	 */
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Label dbResourceLabel = new Label();
	/**
	 * The resource name is typed as free text; canClose treats an empty entry as missing.
	 */
	TextField dbResourceChoice = new TextField();
	Label databaseNameLabel = new Label();
	Choice databaseNameChoice = new java.awt.Choice();
	Label timeoutLabel = new Label();
	TextField timeOutTextField = new TextField();
	Button refreshSchemaButton = new Button();
	Panel testPanel = new Panel();
	Label sqlLabel = new Label();
	Label sqlExampleLabel2 = new Label();
	TextArea sqlTextArea = new java.awt.TextArea("",0,0,java.awt.TextArea.SCROLLBARS_VERTICAL_ONLY);
	Label sqlExampleLabel1 = new Label();
	Button executeButton = new Button();
	Label queryTestResultLabel = new Label();
	TextField resultText = new TextField();
	Label selectTableLabel = new Label();
	Choice tableNameChoice = new java.awt.Choice();
	Panel commentPanel = new Panel();
	TextArea commentTextArea = new java.awt.TextArea();
	Label commentLabel = new Label();

	/**
	 * No listeners are kept, so registering or removing one has no effect.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	}
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	}
	/**
	 * Database names must load before table names, because the table file name is built from the
	 * selected database.
	 */
	public void setObject(Object bean)
	{
		theBean = (DBReadStep)bean;

		// Set the dbResource name
		String savedQueryName = theBean.getDBResourceName();
		if (savedQueryName != null)
			dbResourceChoice.setText(savedQueryName);

		// populate dbNamechoice based on schema file
		populateDatabaseNameChoice();

		// populate tablename choice based on schema file
		// for the selected database name
		populateTableNameChoice();

		// set the timeout value
		Integer timeoutValue = new Integer(theBean.getQueryTimeout());
		String timeoutString = timeoutValue.toString();
		timeOutTextField.setText(timeoutString);

		// set the sql text area
		sqlTextArea.setText(theBean.getSQL());

		// set comment text area
		commentTextArea.setText(theBean.getComment());
	}
	/**
	 * Reads the file schema\databaseNames.schema under user.dir, using backslash separators; with
	 * user.dir D:\wf the file is D:\wf\schema\databaseNames.schema.
	 */
	private void populateDatabaseNameChoice()
	{
		String strProp = System.getProperty("user.dir");
		String schemaDir = strProp + "\\schema";
		FileInputStream istream = null;
		ObjectInputStream fp = null;

		try {
			istream = new FileInputStream(schemaDir + "\\databaseNames.schema");
			fp = new ObjectInputStream(istream);
		}
		catch (java.io.EOFException e) {
		}
		catch (IOException e) {
		}

		// populate databaseNameChoice list
		databaseNameChoice.removeAll();
		String s;
		try {
			// Reading stops at a null entry or at end of file, and end of file is the normal,
			// silent end. Any other exception, a non-String entry included, shows a message and
			// keeps the names read so far.
			while ((s = (String)fp.readObject()) != null)
				databaseNameChoice.addItem(s);
		}
		catch (java.io.EOFException e) {
		}
		catch (Exception e) {
			invokeMessageBox("Error reading database Schema",
				"Exception: " + e.toString());
		}
		try {
			// Failures on close are only printed, so they never stop the saved name from being
			// reselected.
			istream.close();
		}
		catch (Exception e) {
			System.out.println("Exception on close:  " + e.toString());
		}

		// A saved name that is not in the list does not change the selection. An empty or absent
		// name keeps the first database, which Choice selected when it was added.
		String savedDatabaseName = theBean.getDatabaseName();
		if ((savedDatabaseName != null) && (savedDatabaseName != ""))
			databaseNameChoice.select(savedDatabaseName);
	}
	/**
	 * Reads the table names for the selected database from a file named after it; selecting Sales
	 * reads schema\Sales_tableNames.schema.
	 */
	private void populateTableNameChoice()
	{

		// see if we have a persisted schema
		String strProp = System.getProperty("user.dir");
		String schemaDir = strProp + "\\schema";
		FileInputStream tistream = null;
		ObjectInputStream tp = null;

		try {
			tistream = new FileInputStream(schemaDir + "\\"
				+ databaseNameChoice.getSelectedItem()
				+ "_tableNames.schema");
			tp = new ObjectInputStream(tistream);
		} catch (IOException e)
		{
			// Returning here, before the list is cleared, leaves the table list from the previous
			// database in place.
			invokeMessageBox("Error reading database Schema", "File I/O exception occurred");
			return;
		}

		tableNameChoice.removeAll();
		String table = null;

		try {
			// Same loop rules as for database names: end of file ends quietly, and other errors
			// show a message and keep earlier entries.
			while ((table = (String)tp.readObject()) != null)
			{
				tableNameChoice.addItem(table);
			}
		}
		catch (java.io.EOFException e) {
		}
		catch (Exception e) {
			invokeMessageBox("Error reading database Schema",
				"Exception: " + e.toString());
		}
		try {
			tistream.close();
		}
		catch (Exception e) {
			System.out.println("Exception on close:  " + e);
		}

		// With no saved name the first table, which Choice selected when it was added, stays.
		String savedTableName = theBean.getTableName();
		if ((savedTableName != null) && (savedTableName!= ""))
			tableNameChoice.select(savedTableName);
	}

	private void populateFieldNameChoice()
	{
	}

	/**
	 * Returns null when the step is not yet in a workflow or the workflow has no context
	 * definition. Callers treat null as "no variables can be checked".
	 */
	WFContextDefinition getContextDefinition()
	{
		WFContextDefinition context = null;
		WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null)
		{
			return null;
		}

		context = container.getContextDefinition();
		if (context == null)
		{
			return null;
		}

		return context;
	}

	/**
	 * Scans every $ in the SQL and asks the context whether each name exists. Each unknown name
	 * gets its own message, but the scan goes on, so all of them are reported. With no context it
	 * returns false and shows no message.
	 */
	boolean validateVariablesInSQL(String sql)
	{
		final int dollar = '$';
		final int space = ' ';

		String varName = new String();
		int startIndex = 0;
		int tokenIndex = 0;
		boolean lookFurther = true;
		boolean good = true;

		WFContextDefinition context = getContextDefinition();

		// this step may not have been added to a workflow yet,
		// so check for that case first.

		if (context == null)
		{
			return false;
		}

		while (lookFurther)
		{
			// Trace for "WHERE a = $id AND b = $nm": the $ at index 10 gives startIndex 11 and the
			// space at 13, so the name is "id" and the scan resumes at 14. The $ at 22 finds no
			// later space, so "nm" runs to the end and the loop stops.
			tokenIndex = sql.indexOf(dollar,startIndex);
			if (tokenIndex == -1)
			{
				//done parsing
				lookFurther = false;
				break;
			}
			else
			{
				// ok, we found a variable in the string, now let's
				// parse out the name from the string
				// look for the next space char, the
				// substring between those two points
				// should be the variable name

				// set the starting look point to past the $
				// so we can look for the trailing space
				startIndex = tokenIndex + 1;

				// A name ends only at a space, so in "$id," the name looked up is "id," with the
				// comma.
				tokenIndex = sql.indexOf(space,startIndex);

				if (tokenIndex == -1)
				{
					lookFurther = false;
					varName = sql.substring(startIndex);
				}
				else
				{
					varName = sql.substring(startIndex, tokenIndex);
				}

				boolean hasIt = context.contains(varName);
				if (! hasIt)
				{
					// complain about missing parameter
					invokeMessageBox("Invalid Parameter",
					"SQL Statement Variable not defined: " + varName);
					good = false;
				}
				// set the starting look point to past the space
				startIndex = tokenIndex + 1;
			}
		}
		return good;
	}

	/**
	 * Returns the tab panel's bounds, which the constructor sets to 360 by 288.
	 */
	public Dimension getPreferredSize()
	{
		// Obtain the rectangle which completely encloses the TabPanel area
		Rectangle preferredSize = tabPanel.getBounds();
		return new Dimension(preferredSize.getSize());
	}
	/**
	 * Every check runs before anything is written to the bean or the private context, and a failed
	 * add of the new resource writes nothing. A rejected close therefore leaves the step as it was.
	 */
	public boolean canClose()
	{
		// Verify that the database name has been specified
		String databaseName = databaseNameChoice.getSelectedItem();
		String tableName = tableNameChoice.getSelectedItem();
		String dbResourceName = dbResourceChoice.getText();
		String sqlStmt = sqlTextArea.getText();

		// Checks run in a fixed order: database, SQL, variables, timeout, then resource name. The
		// first failure shows one message and keeps the dialog open.
		if ((databaseName == null) || (databaseName.length() == 0))
		{
			invokeMessageBox("Invalid Parameter","Please configure Database Name");
			return false;
		}

		if ((sqlStmt == null) || (sqlStmt.length() == 0))
		{
			invokeMessageBox("Invalid Parameter","Please configure SQL Statement");
			return false;
		}

		// validate variables in SQL string
		if (! validateVariablesInSQL(sqlStmt))
		{
			return false;
		}

		// make sure timeout is an int >= 0
		String timeoutString = timeOutTextField.getText();
		Integer timeoutValue = null;
		try {
			// An empty or non-numeric entry such as "10s" fails here; "-5" parses and is rejected
			// by the range check below.
			timeoutValue = new Integer(timeoutString);
		}
		catch (NumberFormatException e) {
			invokeMessageBox("Invalid Parameter","Timeout invalid. Please enter an integer.");
			return false;
		}
		if (timeoutValue.intValue() < 0)
		{
			invokeMessageBox("Invalid Parameter",
				"Timeout must be greater or equal to 0");
			return false;
		}

		// A resource name is required, whether the resource is new or renamed.
		if ((dbResourceName == null) || (dbResourceName.length() == 0))
		{
			invokeMessageBox("Invalid Parameter","Please configure DB Resource");
			return false;
		}

		// Save dbResourceName
		String oldQueryName = theBean.getDBResourceName();
		// Three cases follow. With no earlier name, a new resource is added. The same name,
		// ignoring case, updates the existing resource's database. A different name adds the new
		// resource first and deletes the old one only if the add succeeded.
		if ((oldQueryName != null) && (oldQueryName.length() != 0))
		{
			// A change only in letter case takes this branch, so no new resource is added and the
			// bean keeps the earlier spelling.
			if (oldQueryName.equalsIgnoreCase(dbResourceName) == true)
			{
				// retrieve the existing DB resource object, if its there
				Object obj =
					((CoreIVRStep)theBean).getResourceObject(oldQueryName);
				DBConResource dbResource;

				if ((obj != null) && (obj instanceof DBConResource))
				{
					dbResource = (DBConResource)obj;

					// Just update DB Name of existing queryResName
					if (oldQueryName.equals(dbResource.getDBResourceName()))
						dbResource.setDBName(databaseName);
				}
			}
			else
			{
				// Add the new one to the context and then delete the old one
				if (addDBResource(dbResourceName, databaseName)!=true)
				{
					return false;
				}
				((CoreIVRStep)theBean).deleteResourceFromPrivateContext(oldQueryName);
			}
		}
		else
		{
			// Creates a new DB resource
			if (addDBResource(dbResourceName, databaseName) != true)
			{
				return false;
			}
		}

		theBean.setComment(commentTextArea.getText());
		theBean.setDatabaseName(databaseName);
		// An empty table list keeps the table name already saved in the bean rather than clearing
		// it.
		if ((tableName != null) && (tableName.length() > 0))
		{
			theBean.setTableName(tableName);
		}
		theBean.setSQL(sqlTextArea.getText());
		theBean.setQueryTimeout(timeoutValue);

		return true;
	}

	/**
	 * Registers a resource holding the resource name and database under that name in the step's
	 * private context. Any exception shows its text and returns false. The bean's resource name is
	 * set only after the add succeeds.
	 */
	private boolean addDBResource(String qName, String dbName)
	{
		// qName has to be validated first, make sure you do the validation before
		// in the calling function
		DBConResource dbResObj = new DBConResource(qName,dbName);

		try {
			((CoreIVRStep)theBean).addResourceNameToPrivateCtx(qName, "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
		}
		catch (Exception e) {
			invokeMessageBox("DB Resource Name",e.toString());
			return false;
		}
		theBean.setDBResourceName(qName);

		return true;
	}
	private void invokeMessageBox(String title, String errMsg)
	{
		// Each message box gets a new frame as its owner and is placed relative to the parent. For
		// a parent at 100,50 with size 400 by 300, the box opens at 150,125.
		WFMessageBox myDlg = new WFMessageBox(new Frame());
		Dimension dim = (this.getParent()).getSize();
		int x = (this.getParent()).getLocation().x + (dim.width/8);
		int y = (this.getParent()).getLocation().y + (dim.height/4);

		myDlg.setLocation(x,y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == refreshSchemaButton)
				refreshSchemaButton_ActionPerformed(event);
			if (object == executeButton)
				executeButton_ActionPerformed(event);
		}
	}

	/**
	 * Disables the button while the schema loads so it cannot be pressed again. The refresh
	 * handler re-enables it on both its exits.
	 */
	protected void disableRefresh()
	{
		refreshSchemaButton.setLabel("Loading...");
		refreshSchemaButton.setEnabled(false);
	}
	protected void enableRefresh()
	{
		refreshSchemaButton.setLabel("Refresh Database Schema");
		refreshSchemaButton.setEnabled(true);
	}
	void refreshSchemaButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		disableRefresh();

		// If fetching fails, the handler returns before either list is reloaded, so the lists stay
		// as they were.
		try {
			((CoreIVRStep)theBean).getSchemaFromDatabase();
		} catch (Exception e) {
			invokeMessageBox("GetDataSource Error", e.toString());
			enableRefresh();
			return;
		}
		// Database names reload before table names because the table file depends on the database
		// selected after the reload.
		populateDatabaseNameChoice();
		populateTableNameChoice();
		enableRefresh();
	}

	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			if (object == databaseNameChoice)
				databaseNameChoice_ItemStateChanged(event);
			else if (object == tableNameChoice)
				tableNameChoice_ItemStateChanged(event);
		}
	}
	/**
	 * Switching databases reloads the table list for the new selection.
	 */
	void databaseNameChoice_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		populateTableNameChoice();
	}

	void executeButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		WFContextDefinition context = getContextDefinition();
		// The "?" replaces any earlier count, so a failed test never leaves an old row count
		// showing.
		resultText.setText(String.valueOf("?"));

		RemoteSubsystemEDBS r = null;
		try {
			String lookupName = ((CoreIVRStep)theBean).getRemoteLookupName();
			// The RMI name comes from the bean.
			r = (RemoteSubsystemEDBS)Naming.lookup(lookupName);
		}
		catch (Exception e) {
			String eMsg = e.toString();
			String errorMsg;

			// The message is chosen by whether the exception text names the default local RMI
			// registry endpoint. Every other lookup failure gets the fixed variable-name message.
			if (eMsg.indexOf("localhost:1099") != -1)
			{
				errorMsg = "Could not connect to IP IVR engine at localhost:1099.  Please check your setup (sec. 2-2 in the manual).";
			}
			else
			{
				errorMsg = "Variable Name does not exist. Please ensure that all variables in SQL statement are spelled correctly and of the correct case as declared in the Variable Pane.";
			}

			invokeMessageBox("Test SQL Excecution", errorMsg);
			return;
		}

		String databaseName = databaseNameChoice.getSelectedItem();
		String sqlStmt = sqlTextArea.getText();
		Integer integerTimoutValue = new Integer(timeOutTextField.getText());
		int timeout = integerTimoutValue.intValue();

		int rowCount = 0;
		try {
			// The bean turns the $variables into the form sent to the remote call using the
			// context, which may be null. The returned row count is shown only if both calls
			// succeed.
			String tokenizedSQL = theBean.parseSQL(sqlStmt,context);
			rowCount = r.testSQL(databaseName, tokenizedSQL, timeout);
		}
		catch (Exception e) {
			invokeMessageBox("Test SQL Excecution",
				"Remote Error: " + e.toString());
			return;
		}
		resultText.setText(String.valueOf(rowCount));
	}

	/**
	 * Routes SQL edits to a handler that does nothing, so typing has no side effects.
	 */
	class SymText implements java.awt.event.TextListener {
		public void textValueChanged(java.awt.event.TextEvent event)
		{
			Object object = event.getSource();
			if (object == sqlTextArea)
				sqlTextArea_TextValueChanged(event);
		}
	}
	void sqlTextArea_TextValueChanged(java.awt.event.TextEvent event)
	{
	}
	/**
	 * The value returned by getHelpTag.
	 */
	static private final String helpTag = "DBRead";
	public String getHelpTag()
	{
		return helpTag;
	}
	void tableNameChoice_ItemStateChanged(java.awt.event.ItemEvent event) {
		// Opens a dialog listing the fields and types of the selected table in the selected
		// database. It is placed with the same parent offsets as invokeMessageBox.
		showFieldsDlg myDlg = new showFieldsDlg(new Frame());
		myDlg.setTitle("DB Fields");
		Dimension dim = (this.getParent()).getSize();
		int x = (this.getParent()).getLocation().x + (dim.width/8);
		int y = (this.getParent()).getLocation().y + (dim.height/4);

		myDlg.setLocation(x,y);
		myDlg.showFieldsAndTypes(databaseNameChoice.getSelectedItem(), tableNameChoice.getSelectedItem());
		myDlg.show();

	}
}
