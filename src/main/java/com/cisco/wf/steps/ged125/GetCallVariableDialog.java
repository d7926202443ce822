/*
 * Builds an AWT dialog that maps one GED125 source to a workflow local variable. The source is
 * either a fixed field name or an expanded call variable, and the mapping also carries a decoding
 * type, an optional token index and, for array variables, an array index. After construction,
 * initDialog must run before OK is pressed: it stores the result processor and row, loads the
 * sorted local variables from the workflow context, fills every choice and applies the preset
 * values. The listener inner classes then refilter local variables by type, toggle the index
 * fields and refresh the variable list from the ExpCallVariables singleton. OK validates the
 * entries, passes them to processGED125Result and disposes the dialog; Cancel and closing the
 * window only dispose it.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.ged125.ExpCallVarArrayObject;
import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class GetCallVariableDialog extends Dialog implements VariableProcessor, GetGED125DataStepConst, GED125EncodingType {
    private GetGED125DataStep theBean;
    private GED125ResultProcessor rp;
    private boolean bGeneralTab;
    /**
     * Row being edited; passed back to rp for the in-use check and the final result.
     */
    private int row;
    /**
     * Parallel to varType: entry i is a context variable name and varType[i] is its class, both
     * sorted by name in getVariableInfoFromContext.
     */
    private transient String localVariables[];
    private transient Class varType[];
    /**
     * Expanded call variable name to whether it is an ExpCallVarArrayObject;
     * okButton_ActionPerformed and srcVariableChoice_ItemStateChanged read it to decide whether an
     * array index is needed.
     */
    private transient Hashtable<String, Boolean> nameToArrayMap = new Hashtable<>();
    private Boolean trueObj = new Boolean(true);
    private Boolean falseObj = new Boolean(false);
    /**
     * Preset array index from initDialog, restored only when the user reselects the variable the
     * dialog opened with (eccName).
     */
    private int indexOfArray = -1;
    private String eccName = "";
    /**
     * Snapshot of the singleton's variable names; updateExpChoiceContent compares the live list
     * against it to add or remove items.
     */
    private Vector<String> origEccsList = new Vector<String>();

    void initDialog(GED125ResultProcessor rp, boolean bGeneralTab, GetGED125DataStep step,
	    String srcVar, String type, String localVar, int row, int arrayIndex, int tokenIndex)
    {
	this.bGeneralTab = bGeneralTab;
	this.row = row;
	this.rp = rp;
	theBean = step;

	// Must come before fillLocalVariableChoice, which reads localVariables and varType.
	this.getVariableInfoFromContext();
	indexOfArray = arrayIndex;

	// No ItemEvent fires when items are added or selected in code, so this first filter by the
	// preset type stays in place until the user changes the decoding type.
	fillLocalVariableChoice(type);
	if (!bGeneralTab) {
	    // Snapshot the singleton's names before filling the choice, so that later clicks or key
	    // presses can show what changed since the dialog opened.
	    eccName = srcVar;
	    srcVariableLabel.setText("Variable Name:");
	    Enumeration<?> eccEnum = ExpCallVariables.instance().getEnumVar();
	    while (eccEnum.hasMoreElements()) {
		ExpCallVarObject obj = (ExpCallVarObject) eccEnum.nextElement();
		origEccsList.addElement(obj.getVariableName());
	    }
	    fillExpCallVarChoice();
	    // srcVariableChoice_ItemStateChanged does not run for the default selection, so the array
	    // field's state is set here from the preset index instead.
	    boolean array = (arrayIndex != -1);
	    arrayIndexTextField.setEnabled(array);
	    if (array) {
	        arrayIndexTextField.setText(String.valueOf(arrayIndex));
	    }
	}
	else {
	    // The general tab has no array index, so its row is hidden and the controls below it move
	    // up.
	    rearrangeControls();
	    srcVariableLabel.setText("Field Name:");
	    String fieldNames[] = ALL_FIELDS;
	    for (int ii=0; ii<fieldNames.length; ii++) {
	        srcVariableChoice.addItem(fieldNames[ii]);
	    }
	}
	// Choice.addItem selected the first item; only an empty list leaves selectedIndex -1 ("nothing
	// chosen"), which okButton_ActionPerformed rejects. The preset values below override it only
	// when they are non-empty.

	String enType[] = GED125EncodingType.ENCODE_TYPE;
	for (int ii=0; ii<enType.length; ii++) {
	    dataTypeChoice.addItem(enType[ii]);
	}

	// Choice.select(String) leaves the selection unchanged when the text is not an item. A stale
	// preset therefore keeps the first item.
	if (localVar.length() > 0) {
	    localVariableChoice.select(localVar);
	}
	if (srcVar.length() > 0) {
	    srcVariableChoice.select(srcVar);
	}
	if (type.length() > 0) {
	    dataTypeChoice.select(type);
	}
	// A token index of -1 means no token; any other value selects "Enter Index" and shows the
	// value.
	if (tokenIndex == -1) {
	    noTokenRadio.setState(true);
	    tokenIndexRadio.setState(false);
	    tokenIndexTextField.setEnabled(false);
	    tokenIndexTextField.setText("");
	}
	else {
	    noTokenRadio.setState(false);
	    tokenIndexRadio.setState(true);
	    tokenIndexTextField.setEnabled(true);
	    tokenIndexTextField.setText(String.valueOf(tokenIndex));
	}
    }



    boolean isInGeneralTab() {
	return bGeneralTab;
    }

    /**
     * Uses absolute positioning (null layout); addNotify later shifts every bound by the window
     * insets. The two radios share Group1, so selecting one clears the other.
     */
    public GetCallVariableDialog(Frame parent) {
	super(parent, true);
	setLayout(null);
	setSize(300,266);
	setVisible(false);
	srcVariableLabel.setText("Field Name:");
	add(srcVariableLabel);
	srcVariableLabel.setBounds(12,12,72,21);
	add(srcVariableChoice);
	srcVariableChoice.setBounds(108,12,180,21);
	dataTypeLabel.setText("Decoding Type:");
	add(dataTypeLabel);
	dataTypeLabel.setBounds(12,156,84,21);
	add(dataTypeChoice);
	dataTypeChoice.setBounds(108,156,180,21);
	localVariableLabel.setText("Local Variable:");
	add(localVariableLabel);
	localVariableLabel.setBounds(12,192,84,21);
	add(localVariableChoice);
	localVariableChoice.setBounds(108,192,180,21);
	okButton.setLabel("OK");
	add(okButton);
	okButton.setBackground(java.awt.Color.lightGray);
	okButton.setBounds(60,228,72,24);
	cancelButton.setLabel("Cancel");
	add(cancelButton);
	cancelButton.setBackground(java.awt.Color.lightGray);
	cancelButton.setBounds(168,228,72,24);
	add(tokenIndexTextField);
	tokenIndexTextField.setBounds(204,120,36,24);
	arrayIndexLabel.setText("Array Index:");
	add(arrayIndexLabel);
	arrayIndexLabel.setBounds(12,48,72,24);
	add(arrayIndexTextField);
	arrayIndexTextField.setBounds(108,48,60,24);
	tokenLabel.setText("Token:");
	add(tokenLabel);
	tokenLabel.setBounds(12,84,48,24);
	noTokenRadio.setCheckboxGroup(Group1);
	noTokenRadio.setState(true);
	noTokenRadio.setLabel("Don't Use Token");
	add(noTokenRadio);
	noTokenRadio.setBounds(108,84,120,24);
	tokenIndexRadio.setCheckboxGroup(Group1);
	tokenIndexRadio.setLabel("Enter Index");
	add(tokenIndexRadio);
	tokenIndexRadio.setBounds(108,120,84,24);
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	okButton.addActionListener(lSymAction);
	cancelButton.addActionListener(lSymAction);
	SymItem lSymItem = new SymItem();
	dataTypeChoice.addItemListener(lSymItem);
	srcVariableChoice.addItemListener(lSymItem);
	SymMouse aSymMouse = new SymMouse(this);
	srcVariableChoice.addMouseListener(aSymMouse);
	SymKey aSymKey = new SymKey(this);
	srcVariableChoice.addKeyListener(aSymKey);
	noTokenRadio.addItemListener(lSymItem);
	tokenIndexRadio.addItemListener(lSymItem);
    }

// Modal Dialog Stuff

    public GetCallVariableDialog(Frame parent, boolean modal) {
	// Builds every control through the one-argument constructor, which sets the dialog modal, then
	// overrides that setting.
	this(parent);
	setModal(modal);
    }

    public void addNotify() 
// Record componet size, after adding menu bar
// size of the dialog will be changed!
    {
	// The size is read before the peer exists, while it is still the client-area size chosen in
	// the constructor. Insets are only known after super.addNotify.
	Dimension d = getSize();
	super.addNotify();
// no need to re-adjust component's position!
	if (fComponentsAdjusted) return;
// Adjust components according to the insets
	Insets ins = getInsets();
	// Grows the window by the insets and moves each child down and right by the top and left
	// insets, so the constructor's coordinates stay relative to the client area.
	setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++) {
	    Point p = components[i].getLocation();
	    p.translate(ins.left, ins.top);
	    components[i].setLocation(p);
	}
// not to adjust again 
	fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted = false;

    public GetCallVariableDialog(Frame parent, String title, boolean modal) {
	this(parent, modal);
	setTitle(title);
    }

    public void setVisible(boolean b) {
	if (b) {
	    // Centres the dialog over its parent each time it is shown. For example, a parent at x 100
	    // with width 800 and a dialog width of 300 give x = 100 + 250 = 350.
	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();

	    setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		bounds.y + (bounds.height - abounds.height)/2);
	}
	super.setVisible(b);
    }

    static class SymWindow extends WindowAdapter {
	private final GetCallVariableDialog dialog;
	SymWindow(GetCallVariableDialog dialog) {
	    this.dialog = dialog;
	}

	public void windowClosing(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == dialog)
		dialog.GetCallVariableDialog_WindowClosing(event);
	}
    }

    /**
     * Closing the window behaves like Cancel: nothing is reported to rp.
     */
    void GetCallVariableDialog_WindowClosing(WindowEvent event) {
	dispose();
    }

    Label srcVariableLabel = new Label();
    Choice srcVariableChoice = new Choice();
    Label dataTypeLabel = new Label();
    Choice dataTypeChoice = new Choice();
    Label localVariableLabel = new Label();
    Choice localVariableChoice = new Choice();
    Button okButton = new Button();
    Button cancelButton = new Button();
    java.awt.TextField tokenIndexTextField = new java.awt.TextField();
    Label arrayIndexLabel = new Label();
    java.awt.TextField arrayIndexTextField = new java.awt.TextField();
    Label tokenLabel = new Label();
    java.awt.Checkbox noTokenRadio = new java.awt.Checkbox();
    java.awt.CheckboxGroup Group1 = new java.awt.CheckboxGroup();
    java.awt.Checkbox tokenIndexRadio = new java.awt.Checkbox();

    class SymAction implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    Object object = event.getSource();
	    if (object == okButton)
		okButton_ActionPerformed(event);
	    else if (object == cancelButton)
		cancelButton_ActionPerformed(event);
	}
    }

    /**
     * Checks run in order, and the first failure shows a message box and keeps the dialog open.
     * The order is: source, decoding type, local variable, token index, type match, in-use checks,
     * then the array index.
     */
    void okButton_ActionPerformed(ActionEvent event) {
	if (srcVariableChoice.getSelectedIndex() == -1) {
	    String errMsg;
	    if (bGeneralTab) {
	        errMsg = "Please select a field name";
	    }
	    else {
	        errMsg = "Please select a variable name";
	    }
	    invokeMessageBox("Invalid Entry", errMsg);
	    return;
	}

	if (dataTypeChoice.getSelectedIndex() == -1) {
	    invokeMessageBox("Invalid Entry", "Please select a encoding type");
	    return;
	}

        int localVarIndex = localVariableChoice.getSelectedIndex();
        if (localVarIndex  == -1) {
	    invokeMessageBox("Invalid Entry", "Please select a local variable");
	    return;
	}

	int tokenIndex = -1;
	if (tokenIndexRadio.getState()) {
	    // getIndex returns -1 for empty, non-numeric, negative or overflowing text. The text is
	    // read only when "Enter Index" is selected.
	    tokenIndex = getIndex(tokenIndexTextField.getText());
	    if (tokenIndex == -1) {
		invokeMessageBox("Invalid Token Index Entry", "Please specify an index between 0 and 2147483647");
		return;
	    }
	}
///// check validity
	String srcVar = srcVariableChoice.getSelectedItem();
	String type   = dataTypeChoice.getSelectedItem();
	String localVar = localVariableChoice.getSelectedItem();
	// convert type to class name
	int typeIndex = dataTypeChoice.getSelectedIndex();
	String classTypeStr;
	// Positions 6 and 7 of the decoding type list map to java.util.Date; any other item name is
	// prefixed with java.lang. A selected item "String", for example, would give
	// "java.lang.String".
	if (typeIndex != 6 && typeIndex != 7) {
	    classTypeStr = new StringBuffer().append("java.lang.").append(type).toString();
	}
	else {
	    classTypeStr = "java.util.Date";
	}

	// Compares the local variable's declared class name with the name derived from the decoding
	// type, so the user cannot choose a variable of a different class.
	Class myClass = getContextDefinition().getType(localVar);
	if (!myClass.getName().equals(classTypeStr)) {
	    invokeMessageBox("Invalid Entry", "Local variable and data type mismatch");
	    return;
	}

	// Asks rp about the same tab, passing this dialog's row, then about the other tab with -1;
	// each tab has its own error message.
	if (rp.variableInUse(localVar, this.bGeneralTab, this.row)) {
	    invokeMessageBox("Invalid Entry", "Local variable has already been used");
	    return;
	}
	if (rp.variableInUse(localVar, !this.bGeneralTab, -1)) {
	    String msg = null;
	    if (bGeneralTab) {
		msg = "Local variable has already been used by the expanded call variables";
	    }
	    else {
		msg = "Local variable has already been used by the fields";
	    }
	    invokeMessageBox("Invalid Entry", msg);
	    return;
	}
	int arrayIndex = -1;
	String desc = "";
	if (!bGeneralTab) {
	    // Array-ness comes from nameToArrayMap, which holds every name in srcVariableChoice, so
	    // the lookup finds an entry for the selected name.
	    boolean array = nameToArrayMap.get(srcVar).booleanValue();
	    if (array) {
		arrayIndex = getIndex(arrayIndexTextField.getText());
		if (arrayIndex == -1) {
		invokeMessageBox("Invalid Array Index Entry", "Please specify an array index between 0 and 2147483647");
		return;
	        }
	    }
	}
	// desc is always empty here. The array index stays -1 on the general tab and for non-array
	// variables.
	rp.processGED125Result(this, srcVar, type, localVar, row, arrayIndex, desc, tokenIndex);
	dispose();
    }

    void cancelButton_ActionPerformed(ActionEvent event) {
	dispose();
    }

    /**
     * Exact, case-sensitive linear search over the source choice items, whichever tab filled them.
     */
    public boolean varDuplicate(String varName) {
	int count = srcVariableChoice.getItemCount();
	for (int ii=0; ii<count; ii++) {
	    if (srcVariableChoice.getItem(ii).equals(varName)) {
		return true;
	    }
	}
	return false;
    }


    /**
     * Returns null if the step has no container or the container has no context definition.
     */
    private WFContextDefinition getContextDefinition() {
	WFWorkflow container = ((WFJBStep)theBean).getContainer();
	if (container == null) {
	    return null;
	}
	WFContextDefinition context = container.getContextDefinition();
	if (context == null) {
	    return null;
	}
	return context ;
    }

    /**
     * Insertion sort by name: each new name goes before the first stored name that compares
     * greater, and its type is inserted at the same position. For example, names arriving as b, a,
     * c give [b], then [a, b], then [a, b, c]. With no context, the method returns and leaves both
     * arrays as they were.
     */
    void getVariableInfoFromContext() {
	WFContextDefinition context = null;
	if ( (context = getContextDefinition()) == null) {
	    return;
	}
	Enumeration<?> nameEnum = context.getNames();
        Vector<Object> resultNames = new Vector<Object>();
        Vector<Object> resultTypes = new Vector<Object>();
        int index;
        boolean foundIndex;
        String newString;
        String resultString;
        Object newElement;
        Object resultElement;
        Enumeration<Object> resultEnum;

	while (nameEnum.hasMoreElements()) {
            resultEnum = resultNames.elements();
            newElement = nameEnum.nextElement();
            index = 0;
            foundIndex = false;
            while (resultEnum.hasMoreElements()) {
                resultElement = resultEnum.nextElement();
                newString = new String(newElement.toString());
                resultString = new String(resultElement.toString());
                if (newString.compareTo(resultString) < 0) {
                    index = resultNames.indexOf(resultElement);
                    foundIndex = true;
                    break;
                }
            }

            if (foundIndex) {
                resultNames.insertElementAt(newElement, index);
                resultTypes.insertElementAt(context.getType((String)newElement), index);
            }
            else {
                resultNames.addElement(newElement);
                resultTypes.addElement(context.getType((String)newElement));
            }
        }
        resultNames.trimToSize();
        resultTypes.trimToSize();

        localVariables = new String[resultNames.size()];
        varType  = new Class[resultTypes.size()];
	resultNames.copyInto(localVariables);
	resultTypes.copyInto(varType);
    }

    /**
     * Returns the names in the context's own enumeration order, unsorted, or null when there is no
     * context.
     */
    private String[] getVariableNamesFromContext() {
	WFContextDefinition context = null;
	if ( (context = getContextDefinition()) == null) {
	    return null;
	}
	Enumeration<?> nameEnum = context.getNames();
	Vector<Object> result = new Vector<Object>();
	while (nameEnum.hasMoreElements()) {
	    result.addElement(nameEnum.nextElement());
	}
	result.trimToSize();
	String resultArray[] = new String[result.size()];
	result.copyInto(resultArray);
	return resultArray;
    }

    /**
     * Returns types in the same enumeration order as getVariableNamesFromContext, so index i of
     * each matches, or null when there is no context.
     */
    private Class[] getVariableTypesFromContext() {
	WFContextDefinition context = null;
	if ( (context = getContextDefinition()) == null) {
	    return null;
	}
	Enumeration<?> nameEnum = context.getNames();
	Vector<Class<?>> result = new Vector<Class<?>>();
	while (nameEnum.hasMoreElements()) {
	    result.addElement(context.getType((String)nameEnum.nextElement()));
	}
	result.trimToSize();
	Class resultArray[] = new Class[result.size()];
	result.copyInto(resultArray);
	return resultArray;
    }

    private void invokeMessageBox(String title, String errMsg) {
	// Places the message box at one eighth of the parent's width and one quarter of its height
	// from the parent's corner. For example, an 800x600 parent at (0,0) gives (100,150).
	WFMessageBox myDlg = new WFMessageBox(new Frame());
	Dimension dim = getParent().getSize();
	int x = getParent().getLocation().x + ((dim.width)/8);
	int y = getParent().getLocation().y + ((dim.height)/4);
	myDlg.setLocation(x,y);
	myDlg.setTitle(title);
	myDlg.setText(errMsg);
	myDlg.show();
    }

    /**
     * Adds the singleton's variables first, then those from rp's private context whose names the
     * singleton does not already hold. A null enumeration from rp leaves only the singleton's
     * variables.
     */
    private void fillExpCallVarChoice() {
        ExpCallVariables eccList = ExpCallVariables.instance();
        Enumeration<?> varEnum = eccList.getEnumVar();
        int ii=0;
        while (varEnum.hasMoreElements()) {
            ExpCallVarObject eccObj = (ExpCallVarObject)varEnum.nextElement();
            String varName = eccObj.getVariableName();
            srcVariableChoice.addItem(varName);
            if ((Object) eccObj instanceof ExpCallVarArrayObject) {
                nameToArrayMap.put(varName, trueObj);
            }
            else {
                nameToArrayMap.put(varName, falseObj);
            }
            ii++;
        }

        Enumeration<?> enumEcv = rp.getECVFromPrivateCtx();
        if (enumEcv == null) return;

        while (enumEcv.hasMoreElements()) {
            ExpCallVarObject ecc = (ExpCallVarObject)enumEcv.nextElement();
            String varName = ecc.getVariableName();
            if (eccList.containsVar(varName)) continue;
            srcVariableChoice.addItem(varName);
            if ((Object) ecc instanceof ExpCallVarArrayObject) {
               nameToArrayMap.put(varName, trueObj);
            }
            else {
               nameToArrayMap.put(varName, falseObj);
            }
        }
    }

    /**
     * Runs on each click or key press in the source choice. It adds names that are new since the
     * snapshot, refreshes the array flag of every current name, drops names that have vanished,
     * and then makes the current list the new snapshot.
     */
    private void updateExpChoiceContent() {
        Vector<String> newEccsList = new Vector<String>();
        Enumeration<?> eccEnum = ExpCallVariables.instance().getEnumVar();
        while (eccEnum.hasMoreElements()) {
            ExpCallVarObject obj = (ExpCallVarObject)eccEnum.nextElement();
            String varName = obj.getVariableName();
            if (!origEccsList.contains(varName)) {
                srcVariableChoice.addItem(varName);
            }
            if ((Object) obj instanceof ExpCallVarArrayObject) {
                nameToArrayMap.put(varName, trueObj);
            }
            else {
                nameToArrayMap.put(varName, falseObj);
            }
            newEccsList.addElement(varName);
        }

        int size = origEccsList.size();
        for (int ii=0; ii<size; ii++) {
            String varName = origEccsList.elementAt(ii);
            if (!newEccsList.contains(varName)) {
                // Choice.remove(String) removes only the first item with that text.
                srcVariableChoice.remove(varName);
                nameToArrayMap.remove(varName);
            }
        }
        origEccsList = newEccsList;
    }

    /**
     * With an empty or null type, lists every variable whose class TYPE.supportedClass accepts.
     * Otherwise it lists only variables whose class name equals TYPE's class for that type.
     */
    private void fillLocalVariableChoice(String type) {
	String classStr = null;
	if (type != null && !type.equals("")) {
	    classStr = TYPE.className(TYPE.getIndex(type));
	}
	localVariableChoice.removeAll();
	if (classStr == null) { // type is not selected. add all types;
	    for (int ii=0; ii<localVariables.length; ii++) {
		if (TYPE.supportedClass(varType[ii].getName())) {
		    localVariableChoice.addItem(localVariables[ii]);
		}
	    }
	}
	else {
	    for (int ii=0; ii<localVariables.length; ii++) {
		if (varType[ii].getName().equals(classStr)) {
		    localVariableChoice.addItem(localVariables[ii]);
		}
	    }

	}
    }

    /**
     * Accepts 0 to Integer.MAX_VALUE and returns -1 otherwise. For example, "12" gives 12, while
     * "-3", "abc", "" and "2147483648" (parse overflow) all give -1.
     */
    private int getIndex(String idxString) {
	int index = -1;
	try {
	    index = Integer.parseInt(idxString);
	    if (index < 0) {
		index = -1;
	    }
	} catch (NumberFormatException ex) {
// return -1
	}
	return index;
    }

    private void rearrangeControls() {
        // Goes through the overridden setVisible with false, so no centring happens.
        this.setVisible(false);
        arrayIndexLabel.setVisible(false);
        arrayIndexTextField.setVisible(false);
        Rectangle ref = arrayIndexLabel.getBounds();
        Rectangle myBound = tokenLabel.getBounds();
        // Height of one row: 84 - 48 = 36 with the constructor bounds. Insets shift both labels
        // equally, so the value is the same after addNotify.
        int delta = myBound.y - ref.y;

        Dimension size = this.getSize();
        // Shrinks the dialog by that row, for example from 266 to 230 before insets.
        this.setSize(size.width, size.height-delta);

        // Each row takes the y position the row above it used to have. ref holds the bounds read
        // before the move, so it still gives the old position. Tokens move to 48, the index radio
        // to 84, the decoding type to 120 and the local variable to 156.
        tokenLabel.setBounds(myBound.x, ref.y, myBound.width, myBound.height);

        myBound = noTokenRadio.getBounds();
        noTokenRadio.setBounds(myBound.x, ref.y, myBound.width, myBound.height);
        ref = myBound;

        myBound = tokenIndexRadio.getBounds();
        tokenIndexRadio.setBounds(myBound.x, ref.y, myBound.width, myBound.height);

        myBound = tokenIndexTextField.getBounds();
        tokenIndexTextField.setBounds(myBound.x, ref.y, myBound.width, myBound.height);
        ref = myBound;

        myBound = dataTypeLabel.getBounds();
        dataTypeLabel.setBounds(myBound.x, ref.y, myBound.width, myBound.height);

        myBound = dataTypeChoice.getBounds();
        dataTypeChoice.setBounds(myBound.x, ref.y, myBound.width, myBound.height);
        ref = myBound;

        myBound = localVariableLabel.getBounds();
        localVariableLabel.setBounds(myBound.x, ref.y, myBound.width, myBound.height);

        myBound = localVariableChoice.getBounds();
        localVariableChoice.setBounds(myBound.x, ref.y, myBound.width, myBound.height);

        myBound = okButton.getBounds();
        // The buttons have no row above them to copy, so they move up by delta: 228 becomes 192.
        okButton.setBounds(myBound.x, myBound.y-delta, myBound.width, myBound.height);

        myBound = cancelButton.getBounds();
        cancelButton.setBounds(myBound.x, myBound.y-delta, myBound.width, myBound.height);
    }

    class SymItem implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            Object object = event.getSource();
            if (object == dataTypeChoice)
                dataTypeChoice_ItemStateChanged(event);
            else if (object == srcVariableChoice)
                srcVariableChoice_ItemStateChanged(event);
            else if (object == noTokenRadio)
                noTokenRadio_ItemStateChanged(event);
            else if (object == tokenIndexRadio)
		tokenIndexRadio_ItemStateChanged(event);
        }
    }

    /**
     * Rebuilds the local variable list to hold only variables of the chosen decoding type's class.
     * "Time" and "Date" map to java.util.Date, and any other name is prefixed with java.lang. The
     * previous local variable choice is lost, and the first matching variable becomes selected.
     */
    void dataTypeChoice_ItemStateChanged(ItemEvent event) {
        if (dataTypeChoice.getItemCount() == 0) return;

	int index = dataTypeChoice.getSelectedIndex();
	if (index != -1) {
	    String enTypeStr = dataTypeChoice.getSelectedItem();
            String varTypeStr = null;
            if (enTypeStr.equals("Time") || enTypeStr.equals("Date")) {
	        varTypeStr  = "java.util.Date";
            }
            else {
	        varTypeStr = new StringBuffer().append("java.lang.").append(enTypeStr).toString();
            }
	    localVariableChoice.removeAll();
	    for (int ii=0; ii<localVariables.length; ii++) {
		if (varType[ii].getName().equals(varTypeStr)) {
		    localVariableChoice.addItem(localVariables[ii]);
		}
	    }
	}
    }

    /**
     * The array index field is enabled only for array variables. The preset index comes back only
     * when the original variable is reselected; any other choice clears the field.
     */
    void srcVariableChoice_ItemStateChanged(ItemEvent event) {
        if (bGeneralTab) return;
        if (srcVariableChoice.getItemCount() == 0) return;

        if (srcVariableChoice.getSelectedIndex() == -1) return;

        String srcVarName = srcVariableChoice.getSelectedItem();
        boolean array = nameToArrayMap.get(srcVarName).booleanValue();
        arrayIndexTextField.setEnabled(array);
        if (eccName.equals(srcVarName)) {
            if (indexOfArray == -1) {
                arrayIndexTextField.setText(null);
            }
            else {
                arrayIndexTextField.setText(String.valueOf(indexOfArray));
            }
        }
        else {
            arrayIndexTextField.setText(null);
        }
    }

    static class SymMouse extends java.awt.event.MouseAdapter {
        private final GetCallVariableDialog dialog;
        SymMouse(GetCallVariableDialog dialog) {
            this.dialog = dialog;
        }

        public void mouseClicked(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == dialog.srcVariableChoice)
                dialog.srcVariableChoice_MouseClicked(event);
        }
    }

    void srcVariableChoice_MouseClicked(java.awt.event.MouseEvent event) {
        if (bGeneralTab) return;
        updateExpChoiceContent();
    }

    static class SymKey extends java.awt.event.KeyAdapter {
        private final GetCallVariableDialog dialog;
        SymKey(GetCallVariableDialog dialog) {
            this.dialog = dialog;
        }

        public void keyPressed(java.awt.event.KeyEvent event) {
            Object object = event.getSource();
            if (object == dialog.srcVariableChoice)
                dialog.srcVariableChoice_KeyPressed(event);
        }
    }

    void srcVariableChoice_KeyPressed(java.awt.event.KeyEvent event) {
        if (bGeneralTab) return;
        updateExpChoiceContent();
    }

    /**
     * Only enables or disables the field and keeps its text; OK ignores the text unless "Enter
     * Index" is selected.
     */
    void noTokenRadio_ItemStateChanged(ItemEvent event) {
	tokenIndexTextField.setEnabled(false);
    }

    void tokenIndexRadio_ItemStateChanged(ItemEvent event) {
	tokenIndexTextField.setEnabled(true);
    }

}
