/*
 * Edits a StepCreateHost bean through two tabs: the first picks a workflow context variable and
 * shows its type, and the second lists the public constructors of that type, with a table for the
 * constructor's arguments. Clicking Set opens a modal StepInputValueDlg for the selected row, and
 * the dialog reports the chosen TextExpression back through processExpression. Choices are cached
 * per variable name in tempUserValues and reach the bean only when canClose validates them.
 * setObject must run before any event or canClose call, since those paths read theBean, the
 * variable arrays and the constructor arrays it fills. The currentConstructorSelected flag tells
 * selection events fired while the list is being rebuilt apart from real user choices.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.TextExpression;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.Table;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.Mnemonics;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The customizer for the StepCreateHost bean.
 *
 * @see AbstractWFContextStepCustomizer
 **/
public class StepCreateHostCustomizer 
	extends AbstractWFContextStepCustomizer 
	implements ExtendedCustomizerUI, ExpressionProcessor, Mnemonics, Constants, LogLevels
{
    /**
     * The workflow step represented by this bean.
     */
    protected StepCreateHost theBean;
    /**
     * Class constructor
     */
    public StepCreateHostCustomizer()
    {
	// The log is created before jbInit so that the catch block below can use it.
	log = Log.getLog("MEDT", "STEPS_JAVA");
	try{
	    // Any failure while building the UI is swallowed, and it is only logged when DEBUG is
	    // enabled.
	    jbInit();
	}
	catch (Exception e) {
	    if (log.isEnabled(DEBUG))
		log.debug("EXECUTE_CREATE_JAVA_OBJECT_STEP",new Object[] {e});
	}
    }

    /**
     * Tab 0 (JPanel1) holds the variable choice and its type label, and tab 1 (JPanel2) holds the
     * constructor list, the argument table and the Set button.
     */
    JTabbedPane JTabbedPane1 = new javax.swing.JTabbedPane();
    JPanel JPanel1 = new javax.swing.JPanel();

    JLabel VariableLabel = new javax.swing.JLabel();
    JComboBox VariableList = new javax.swing.JComboBox();
    JLabel VariableTypeLabel = new javax.swing.JLabel();
    JLabel VariableType = new javax.swing.JLabel();

    JPanel JPanel2 = new javax.swing.JPanel();
    JLabel ConstructorLabel = new javax.swing.JLabel();
    JComboBox ConstructorList = new javax.swing.JComboBox();
    Table ArgumentValue = new Table();
    JButton setJButton = new javax.swing.JButton();
    
    /**
     * Both panels use a null layout, so every component sits at fixed pixel bounds inside the 468
     * by 180 tab pane.
     */
    private void jbInit() throws Exception {
	setSize(480,193);
	add(JTabbedPane1);
	JTabbedPane1.setBounds(0,0,468,180);
	JPanel1.setLayout(null);
	JTabbedPane1.add(JPanel1);
	JPanel1.setBounds(2,27,463,150);
	VariableLabel.setText("Variable Name:");
	JPanel1.add(VariableLabel);
	VariableLabel.setForeground(java.awt.Color.black);
	VariableLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
	VariableLabel.setBounds(10,9,96,24);
	JPanel1.add(VariableList);
	VariableList.setBackground(java.awt.Color.white);
	VariableList.setBounds(106,9,276,24);
	VariableTypeLabel.setText("Variable Type:");
	JPanel1.add(VariableTypeLabel);
	VariableTypeLabel.setForeground(java.awt.Color.black);
	VariableTypeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
	VariableTypeLabel.setBounds(10,45,96,24);
	JPanel1.add(VariableType);
	VariableType.setForeground(java.awt.Color.black);
	VariableType.setFont(new Font("Dialog", Font.PLAIN, 12));
	VariableType.setBounds(106,45,276,24);
	JPanel2.setLayout(null);
	JTabbedPane1.add(JPanel2);
	JPanel2.setBounds(2,27,463,150);
	ConstructorLabel.setText("Constructor:");
	JPanel2.add(ConstructorLabel);
	ConstructorLabel.setForeground(java.awt.Color.black);
	ConstructorLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
	ConstructorLabel.setBounds(10,9,84,24);
	JPanel2.add(ConstructorList);
	ConstructorList.setBackground(java.awt.Color.white);
	ConstructorList.setBounds(94,9,264,24);
	JPanel2.add(ArgumentValue);
	ArgumentValue.getViewport().setBackground(java.awt.Color.white);
	ArgumentValue.setBounds(10,45,348,96);

	setJButton.setText("Set...");
	JPanel2.add(setJButton);
	setJButton.setFont(new Font("Dialog", Font.PLAIN, 12));
	setJButton.setBounds(370,81,84,24);
	// Both tabs must already be added, because setTitleAt indexes existing tabs.
	JTabbedPane1.setTitleAt(0, "Class Assignment");
	JTabbedPane1.setTitleAt(1, "Class Information");
	
        getInsets();
	// One SymItem instance serves both combo boxes and sends each event to a handler according to
	// its source.
	SymItem lSymItem = new SymItem();
	ConstructorList.addItemListener(lSymItem);
	VariableList.addItemListener(lSymItem);
	SymAction lSymAction = new SymAction();
	setJButton.addActionListener(lSymAction);

	initializeArgumentValue();
    }
    
    private void initializeArgumentValue(){
            // The three columns match COLUMN_ASSIGN_VARIABLE_NAME, _TYPE and _VALUE, and rows are
            // later added as comma-separated text in that same order.
            ArgumentValue.setInititalColumnCount(3);
            final String generalHeaderData = "Argument, Type, Value";
            ArgumentValue.setColumnHeaders(generalHeaderData);
            ArgumentValue.setGridColor(java.awt.Color.lightGray);
      }


    /**
     * Copies of the inherited arrays, where entry i describes the variable shown at position i of
     * VariableList.
     */
    transient String[] variableNames = null;
    transient Object[] variableValues = null;
    transient Class[] variableTypes = null;


    /**
     * Sets this bean (an instance of StepCreateHost) to be customized.
     *
     * @param bean the StepCreateHost bean to be customized.
     * @see Customizer
     */
    public void setObject(Object bean){
	// A bean of any other class makes this cast throw ClassCastException.
	theBean = (StepCreateHost) bean;

	// Emptied here so that calling setObject again keeps list indexes aligned with variableTypes.
	VariableList.removeAllItems();
	getVariableInfoFromContext();

	// These are read only after getVariableInfoFromContext has refreshed the inherited arrays.
	variableNames = super.variableNames;
     	variableTypes = super.variableTypes;
     	variableValues = super.variableValues;

    	if (variableNames != null) {
		for (int i = 0; i < variableNames.length; i++)
		     VariableList.addItem(variableNames[i]);
    	}

	
	// The trailing empty entry lets the user choose no variable, and canClose treats that choice
	// as clearing the step. Its index equals variableNames.length, which is one past the end of
	// variableTypes.
	VariableList.addItem("");

	// Saved settings are restored only while the bean's variable still exists in the workflow
	// context.
	if (theBean.getVariableName() != null && isDataValid() ){
	    VariableList.setSelectedItem(theBean.getVariableName());
	    VariableType.setText(theBean.getVariableClassName());
	    Vector assignValues = theBean.getAssignValues();
	    String cIndex = theBean.getConstructorIndex();
	    // The bean's constructor index property holds a constructor signature string, and it
	    // becomes the cached signature here.
	    UserConfigValue userValue = new UserConfigValue(cIndex, assignValues);
	    String key = theBean.getVariableName();
	    tempUserValues.put(key, userValue);

	    // Tab 1 is rebuilt again, this time from the restored cache entry, which selects the saved
	    // constructor and shows the saved argument values.
	    JPanel2_focusGained(null);
	}else {
	    VariableList.setSelectedIndex(-1);
	    VariableType.setText(null);
	}

	if (VariableList.getSelectedIndex() == -1) 
	    ConstructorList.removeAllItems();
     }
    
    /**
     * Gets the preferred size of this customizer.
     *
     * @return A Dimension object indicating the preferred size.
     */
    public Dimension getPreferredSize() {  
       	//Use the size of JTabbedPane1 to determine the size of the panel.
    	Rectangle myRect = JTabbedPane1.getBounds();
    	// The size comes from the bounds set in jbInit, which gives 468 by 180.
    	return new Dimension(myRect.getSize());
    }

    /**
     * Returns null when the bean has no container or the container has no context definition.
     */
    Class getVariableType(String varName){
	WFWorkflow container = theBean.getContainer();
	if (container == null) return null;
	WFContextDefinition context = container.getContextDefinition();
	if (context == null) return null;
   	return context.getType(varName);
    }


    /**
     * Returns null when the bean has no container.
     */
    WFContextDefinition getContext(){
	WFWorkflow container = theBean.getContainer();
	if (container == null) return null;
	return container.getContextDefinition();
    }



    /**Keep arrays for constructors for later processing.*/
    private Constructor[] constors = null;
    /**Constructor signatures, used to identify the selected constructor. */
    private transient String[] constStrs = null;
    /**User readable constructor names. To be copied to the Constructor Combo box */
    private transient String[] constDispStrs = null;


    /**
     * Fills all three arrays from the same class, and the combo box is filled from constDispStrs
     * at the matching index. A combo index can therefore select the matching entry in constors and
     * constStrs. If the class cannot be loaded, the list and the arrays keep their previous
     * contents.
     */
    void showConstructors(String className) {
     	try {
		Class c = Class.forName(className);
	        constors = c.getConstructors();
		constStrs = ClassInfo.showConstructorsAsStrings(className);
		constDispStrs = ClassInfo.showConstructorsAsDispStrs(className);

		ConstructorList.removeAllItems();
			// The loop relies on constDispStrs having at least as many entries as constors.
			for (int i = 0; i < constors.length; i++) {
		String s = constDispStrs[i];
				ConstructorList.addItem(s);
			}
	} catch(ClassNotFoundException e){
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog(this, e, "StepCreateHost: showConstructors()", JOptionPane.ERROR_MESSAGE);
	}
    }
    
    /**
     * The handlers do not check the event's state change, so they run on deselection events as
     * well as selection events.
     */
    class SymItem implements java.awt.event.ItemListener{
	public void itemStateChanged (java.awt.event.ItemEvent event){
	    Object object = event.getSource();
	    if (object == ConstructorList)
	        ConstructorList_ItemStateChanged(event);
	    if (object == VariableList)
        	VariableList_ItemStateChanged(event);
	}
    }

    /**
     * Rebuilds the argument table for the chosen constructor with blank values, then updates the
     * cached entry of the current variable.
     */
    void ConstructorList_ItemStateChanged(java.awt.event.ItemEvent event){
	if ( VariableList.getSelectedIndex() == -1 ){
		ConstructorList.removeAllItems();
		return;
	}

	int index = ConstructorList.getSelectedIndex();
	if (index == -1) return;
	String constructorSig = constStrs[index];
	ArgumentValue.clear();
	// The argument names and the argument types come from the same Constructor, so row i describes
	// argument i.
	String[] myNames = ClassInfo.showArgumentNames(constors[index]);
	for (int i=0; i<myNames.length; i++) 
		ArgumentValue.addRow(myNames[i] + "," + ClassInfo.showArgumentType(constors[index], i) + ", " );

	UserConfigValue uv = (UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
	if (uv == null) return;
	// Selections made while JPanel2_focusGained rebuilds the list keep the cached values and
	// signature. Every later change replaces them with a Vector of nulls, one per argument, so
	// that canClose demands a value for each argument of the new constructor.
	if (currentConstructorSelected == null){
		return;
	}
	else {
		// For example, a two-argument constructor produces [null, null], and each element is
		// filled later by processExpression.
		Vector myVector = new Vector(myNames.length);
		myVector.setSize(myNames.length);
		uv.setAssignValue(myVector);
	}
	uv.setConstructorSig(constructorSig);
    }

    /**
     * The empty entry must be caught before variableTypes is indexed, because its position is past
     * the end of that array.
     */
    void VariableList_ItemStateChanged(java.awt.event.ItemEvent event){
    	String temp;
	int varIndex = VariableList.getSelectedIndex();
	if ( varIndex == -1 ) return;

    	temp=(String)VariableList.getSelectedItem();
    	if (temp != null && !temp.equals("")){
		    String varType = variableTypes[varIndex].getName();
		    VariableType.setText(varType);
		    JPanel2_focusGained(null);
	    }else return;
    }

    /**
     * True only when a container and its context definition exist and the context contains the
     * bean's variable name.
     */
    boolean isDataValid(){
	WFWorkflow container = theBean.getContainer();
	if (container == null) return false;
	WFContextDefinition context = container.getContextDefinition();
	if (context == null) return false;
	return context.contains(theBean.getVariableName());
    }
  
    /**
     * Maps each variable name to its UserConfigValue, so switching between variables keeps each
     * variable's edits until canClose copies the selected one to the bean.
     */
    private Hashtable tempUserValues = new Hashtable();

    /**
     * Holds a constructor signature together with one TextExpression slot per argument, where a
     * null slot means the argument is still unset.
     */
    private class UserConfigValue{
	String constructorSig = null;
	Vector assignValue = null; 
	UserConfigValue(){}
	UserConfigValue(String index, Vector assignValue){
		constructorSig = index;
		this.assignValue = assignValue;
	}

	String getConstructorSig(){	return constructorSig;}
	void setConstructorSig(String sig){ constructorSig = sig;}

	Vector getAssignValue(){ return assignValue;}

	void setAssignValue(Vector assignValue){ this.assignValue = assignValue;}
    }


    /**
     * Determines if the user has properly set up property information for the target attribute such that the corresponding property will return a valid value.
     *
     * @return A boolean indicating whether the customizer can be removed from the screen.
     * @see Customizer
     */
    public boolean canClose(){
	String varName = (String)VariableList.getSelectedItem();
	// A null or empty selection clears every stored setting and still lets the customizer close.
	if (varName == null || varName.equals("")) {
	    theBean.setVariableName(null);
	    theBean.setVariableClassName(null);
	    theBean.setConstructorIndex(null);
	    theBean.setAssignValues(null);
	    firePropertyChange(null, null, null);
	    return true;
	}

	// An empty list means no constructors were loaded for the type, while a non-empty list means
	// the user has not picked one.
	int constorIndex = ConstructorList.getSelectedIndex();
	if (constorIndex == -1) {
		if (ConstructorList.getItemCount() == 0) 
			popErrorDlg("Error", "Cannot create without a constructor");
		else 
			popErrorDlg("Error", "Select a Constructor");

		return false;
	}

	Constructor myConstructor = constors[constorIndex];
	UserConfigValue uv = (UserConfigValue)tempUserValues.get(varName);
	if (uv == null ) {
	     popErrorDlg("Error", "Invalid Parameter"); 
	     return false;
	}
	
	Vector myAssignValues = uv.getAssignValue();
	// An entry created by JPanel2_focusGained without a constructor has a null vector, so closing
	// fails here until a constructor is chosen.
	if (myAssignValues == null) {
     	     popErrorDlg("Error", "Invalid Parameter"); return false;
      	}

	// The reported argument number is zero-based: if the second argument is missing, the message
	// says argument # 1.
	for (int i=0; i<myAssignValues.size(); i++){
		TextExpression myExpression = (TextExpression)myAssignValues.elementAt(i);
		if (myExpression == null) {
			popErrorDlg("Error", "Missing Variable or Expression for argument # " + i + ".");
			return false;
		}
	}
	// The signature string, not a numeric index, is what the bean stores as its constructor index.
	String constructorSig = constStrs[constorIndex];
        // store data
        theBean.setVariableName(varName);
	theBean.setVariableClassName(VariableType.getText());
	theBean.setConstructorIndex(constructorSig);
        theBean.setAssignValues(myAssignValues);
	// send property change event
        firePropertyChange(null, null, null);
        // okay to close window
        return true;
    }
  
    void popErrorDlg(String title, String errMsg) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(this, errMsg, title, JOptionPane.ERROR_MESSAGE);
    }
  
    /**
     * Callback from StepInputValueDlg. It shows the expression's text in the value column of the
     * selected row and stores the expression at the same position in the cached vector, because
     * table rows and vector slots both follow argument order.
     */
    public void processExpression(Dialog source, Object expression, int data)
    {
        if (source instanceof StepInputValueDlg){
	    int itemSelected = ArgumentValue.getSelectedRow();
	    if (itemSelected == -1) return;
            ArgumentValue.addTextCell(itemSelected, COLUMN_ASSIGN_VARIABLE_VALUE, ((TextExpression)expression).getDisplayableText() );
            String varName = (String)VariableList.getSelectedItem();
	    UserConfigValue uv = (UserConfigValue)tempUserValues.get(varName);
	    if (uv == null ) popErrorDlg("Error", "Invalid Parameter"); 
	    Vector myAssignValues = uv.getAssignValue();
	    if (myAssignValues == null) popErrorDlg("Error", "Invalid Parameter"); 
    	    if ( (myAssignValues != null) && (itemSelected != -1)) {
    	    		myAssignValues.setElementAt(expression ,itemSelected);
    	    }
   	 }
    }
    
    /**
     * Invoked when the Window is set to be visible.
     *
     * @param e WindowEvent
     */
    public void windowOpened(WindowEvent e) {
	// Puts keyboard focus on the variable list when the window opens.
	VariableList.setVisible(true);
	VariableList.requestFocus();
    }
    
    protected transient Log log;
     
        
    public String getHelpTag() {
	return "createjavaobject";
    }
    
    private static final String helpTag = "createjavaobject";

    // null until and while JPanel2_focusGained rebuilds the constructor list.
    private transient String currentConstructorSelected = null; 

    /**
     * Rebuilds tab 1 for the type shown on tab 0. The flag is cleared first so that the selection
     * events fired by showConstructors and setSelectedIndex keep the cached values.
     */
    void JPanel2_focusGained(java.awt.event.FocusEvent event) {
	String tempClassName = VariableType.getText();
	if (tempClassName == null ) return;

	currentConstructorSelected = null;
	showConstructors(tempClassName);
	UserConfigValue uv = (UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
	// With no cached entry, an empty one is stored and the flag is set to "". The next constructor
	// the user picks then installs a vector of nulls.
	if (uv == null) {
		ArgumentValue.clear();
		ConstructorList.setSelectedIndex(-1);

		tempUserValues.put(VariableList.getSelectedItem(), new UserConfigValue());
		currentConstructorSelected = "";
	}else {
		// The cached entry holds the latest constructor and values of this variable; during
		// setObject, it is the entry that was just put in.
		String constructorSig = uv.getConstructorSig();
		Vector myValue = uv.getAssignValue();
		// If the cached signature matches no constructor, cindex stays -1, nothing is selected and
		// the table stays empty.
		int cindex  = -1;
		for (int i=0; i<constors.length; i++){
			if (constStrs[i].equals(constructorSig)) cindex = i;
		}

		// This selection fires ConstructorList_ItemStateChanged, which fills blank rows while the
		// flag is still null. The table is therefore cleared again below before the cached values
		// are written.
		ConstructorList.setSelectedIndex(cindex);
		currentConstructorSelected = (constructorSig == null) ? "" : constructorSig;
		ArgumentValue.clear();

		if (cindex == -1) return;
		String[] myNames = ClassInfo.showArgumentNames(constors[cindex]);
		for (int i=0; i<myNames.length; i++){
			// A null vector or a null slot gives a blank value cell.
			if (myValue != null && myValue.elementAt(i) != null) {
				ArgumentValue.addRow(myNames[i] + "," + ClassInfo.showArgumentType(constors[cindex], i) + "," + ((TextExpression)myValue.elementAt(i)).getDisplayableText()); 
			}
			else  ArgumentValue.addRow(myNames[i] + "," + ClassInfo.showArgumentType(constors[cindex], i) + ", " ); 
		}
	}
    }


    /**
     * Sends clicks on the Set button to its handler.
     */
    class SymAction implements java.awt.event.ActionListener{
	public void actionPerformed (java.awt.event.ActionEvent event){
	    Object object = event.getSource();
      	    if (object == setJButton) setJButton_actionPerformed(event);
       	}    
    }
    /**
     * Opens the expression dialog for the selected argument row, prefilled with its cached
     * expression or with an empty one.
     */
    void setJButton_actionPerformed(java.awt.event.ActionEvent event)
    {
	int itemSelected = ArgumentValue.getSelectedRow();
	if (itemSelected == -1) return;

	WFWorkflow container = theBean.getContainer();
        if(container == null)
	    return;
        WFContextDefinition context = container.getContextDefinition();
        if(context == null)
            return;

	// The dialog is modal and owned by a new Frame; this customizer is passed to setupInfo, and
	// the result comes back through processExpression.
	StepInputValueDlg inputValueDialog = new StepInputValueDlg(new Frame(),true);
	
	// The type text of the row is loaded with Class.forName. A name that cannot be loaded ends the
	// handler without showing the dialog.
	String retType = ArgumentValue.getCellText(itemSelected, COLUMN_ASSIGN_VARIABLE_TYPE);
	UserConfigValue uv = (UserConfigValue)tempUserValues.get(VariableList.getSelectedItem());
	if (uv == null) return;
	Vector myAssignValues = uv.getAssignValue();

	try{
		TextExpression expression = null;
		if (myAssignValues != null) 
			expression = (TextExpression)myAssignValues.elementAt(itemSelected);
		if (expression == null) 	
			inputValueDialog.setupInfo(this, context, Class.forName(retType), new TextExpression(""), 0);
		else 
			inputValueDialog.setupInfo(this, context, Class.forName(retType), expression, 0);
	} catch (ClassNotFoundException e) {
		return;
	}

	// Places the dialog one eighth of the parent's width and one quarter of its height from the
	// parent's corner; a 480 by 193 parent at (100,100) gives (160,148).
	Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x +dim.width/8;
	int y = getParent().getLocation().y+dim.height/4;
        inputValueDialog.setLocation(x,y);

        inputValueDialog.show();
    }

    /**
     * Column positions in ArgumentValue, matching the header order "Argument, Type, Value".
     */
    static final int COLUMN_ASSIGN_VARIABLE_NAME = 0;
    static final int COLUMN_ASSIGN_VARIABLE_TYPE = 1;
    static final int COLUMN_ASSIGN_VARIABLE_VALUE = 2;



}
