/*
 * Builds an AWT property sheet that edits one ParseInputStep across four tabs: the contact and
 * result variable, the prompt, the input limits and a keypad digit filter. The constructor only
 * lays out the controls with default values. The host must call setObject next, which reads the
 * step's workflow context to fill the variable choices and copies each bean property into its
 * control. While the sheet is open, DigitItemListener keeps the filter array in step with the
 * twelve keypad checkboxes. canClose then checks the entries, writes them back through the bean's
 * setters and fires a property change to listeners registered with addPropertyChangeListener; when
 * it returns false, a message dialog has been shown and the sheet stays open.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/*
 * Sets up the customizer pane for an instance of a ParseInput step.
 *
 */
public class ParseInputStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

	/**
	 * Step being edited. setObject sets it, and canClose and the context helpers read it, so
	 * setObject must run before any of them.
	 */
	protected ParseInputStep theBean;

	/**
	 * Holds the listeners added through addPropertyChangeListener; canClose fires through it once
	 * the bean has been updated.
	 */
	protected PropertyChangeSupport support;

	//  Create indexes for the digit filter array.
	public static int ZERO = 0;
	public static int ONE = 1;
	public static int TWO = 2;
	public static int THREE = 3;
	public static int FOUR = 4;
	public static int FIVE = 5;
	public static int SIX = 6;
	public static int SEVEN = 7;
	public static int EIGHT = 8;
	public static int NINE = 9;
	/**
	 * Star and pound come after the ten digits, at 10 and 11, so a filter array needs at least
	 * twelve entries for these indexes to be valid.
	 */
	public static int STAR = 10;
	public static int POUND = 11;

	/**
	 * One flag per key, indexed by the constants above. setObject takes it from the bean,
	 * DigitItemListener flips it and canClose hands it back. It is null until setObject reaches
	 * its filter step.
	 */
	private boolean[] filter = null;

	//  Variables for variables
	transient String[] variableNames = null;
	transient Object[] variableValues = null;

	//  Choice label for "no key"
	private static final String NONE = "None";

	private static final String helpTag = "parseinput";

	/**
	 * The four panels added in the constructor all share the same bounds inside this tab panel;
	 * the constructor hides the last three and selects tab 0.
	 */
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Label contactLabel = new Label();
	Choice contactChoice = new Choice();
	Label inputVarLabel = new Label();
	Choice inputVarChoice = new Choice();
	Label interruptibleLabel = new Label();
	Checkbox yesInterruptRadioBtn = new Checkbox();
	/**
	 * Each group makes its Yes/No pair mutually exclusive. Group1, Group2 and Group3 hold the
	 * interruptible, flush-input and clear-buffer pairs.
	 */
	CheckboxGroup Group1 = new CheckboxGroup();
	Checkbox noInterruptRadioBtn = new Checkbox();

	Panel PromptPanel = new Panel();
	Label promptLabel = new Label();
	ExpressionPanel promptExprPanel = new ExpressionPanel();
	Label bargeInLabel = new Label();
	Checkbox bargeInYesRadioButton = new Checkbox();
	CheckboxGroup bargeInGroup = new CheckboxGroup();
	Checkbox bargeInNoRadioButton = new Checkbox();

	Label ContinueOnPromptErrorsLabel1 = new Label();
	Label ContinueOnPromptErrorsLabel2 = new Label();
	Checkbox COPEYesRadioButton = new Checkbox();
	CheckboxGroup COPEGroup = new CheckboxGroup();
	Checkbox COPENoRadioButton = new Checkbox();

	Panel inputPanel = new Panel();
	Label inputLengthLabel = new Label();
	TextField inputLengthField = new TextField();
	Label terminatingKeyLabel = new Label();
	Choice terminatingKeyChoice = new Choice();
	Label cancelKeyLabel = new Label();
	Choice cancelKeyChoice = new Choice();
	Label maxRetriesLabel = new Label();
	Choice maxRetriesChoice = new Choice();
	Label initialTimeoutLabel = new Label();
	Choice initialTimeoutChoice = new Choice();
	Label interdigitTimeoutLabel = new Label();
	Choice interdigitTimeoutChoice = new Choice();
	Label flushInputLabel = new Label();
	Checkbox yesFlushInputRadioBtn = new Checkbox();
	CheckboxGroup Group2 = new CheckboxGroup();
	Checkbox noFlushInputRadioBtn = new Checkbox();

	Label clearBufferLabel = new Label();
	Checkbox yesClrBufRadioBtn = new Checkbox();
	CheckboxGroup Group3 = new CheckboxGroup();
	Checkbox noClrBufRadioBtn = new Checkbox();

	Panel filterPanel = new Panel();
	Checkbox oneChkbox = new Checkbox();
	Checkbox twoChkbox = new Checkbox();
	Checkbox threeChkbox = new Checkbox();
	Checkbox fourChkbox = new Checkbox();
	Checkbox fiveChkbox = new Checkbox();
	Checkbox sixChkbox = new Checkbox();
	Checkbox sevenChkbox = new Checkbox();
	Checkbox eightChkbox = new Checkbox();
	Checkbox nineChkbox = new Checkbox();
	Checkbox starChkbox = new Checkbox();
	Checkbox zeroChkbox = new Checkbox();
	Checkbox poundChkbox = new Checkbox();

	/**
	 * Contact class loaded on first use by getContactVariableNamesFromContext. It is static, so
	 * all instances share it.
	 */
	static Class contactClass;
/**
 * ParseInputStepCustomizer constructor comment.
 */
public ParseInputStepCustomizer() {

	// Make a property change support obj to handle the events within the init block
	support = new PropertyChangeSupport(this);

	// The container is ten pixels wider and taller than the tab panel, which is placed at the
	// origin below.
	setSize(334, 358);
	try {
		// One label for each panel added below, in the same order the panels are added.
		String tempString[] = { "General", "Prompt", "Input", "Filter" };
		tabPanel.setPanelLabels(tempString);
	} catch (PropertyVetoException e) {
	};
	add(tabPanel);
	tabPanel.setBounds(0, 0, 324, 348);
	// Every panel uses a null layout, so each control's position comes only from its setBounds
	// call.
	generalPanel.setLayout(null);
	tabPanel.add(generalPanel);
	generalPanel.setBounds(12, 33, 300, 304);
	contactLabel.setText("Contact:");
	generalPanel.add(contactLabel);
	contactLabel.setBounds(12, 21, 60, 24);
	// This is the only item until setObject runs; setObject then appends the context's contact
	// variables and an empty entry after it.
	contactChoice.addItem("--Triggering Contact--");
	try {
		contactChoice.select(0);
	} catch (IllegalArgumentException e) {
	};
	generalPanel.add(contactChoice);
	contactChoice.setBounds(132, 21, 160, 21);
	inputVarLabel.setText("Result Digit String:");
	generalPanel.add(inputVarLabel);
	inputVarLabel.setBounds(12, 73, 108, 24);
	generalPanel.add(inputVarChoice);
	inputVarChoice.setBounds(132, 73, 160, 21);
	interruptibleLabel.setText("Interruptible:");
	generalPanel.add(interruptibleLabel);
	interruptibleLabel.setBounds(12, 110, 108, 24);
	yesInterruptRadioBtn.setCheckboxGroup(Group1);
	yesInterruptRadioBtn.setLabel("Yes");
	generalPanel.add(yesInterruptRadioBtn);
	yesInterruptRadioBtn.setBounds(132, 110, 48, 24);
	noInterruptRadioBtn.setCheckboxGroup(Group1);
	noInterruptRadioBtn.setLabel("No");
	generalPanel.add(noInterruptRadioBtn);
	noInterruptRadioBtn.setBounds(182, 110, 36, 24);
	PromptPanel.setLayout(null);
	tabPanel.add(PromptPanel);
	PromptPanel.setBounds(12, 33, 300, 304);
	// Every panel except General starts hidden; tab 0 is selected at the end of the constructor.
	PromptPanel.setVisible(false);
	promptLabel.setText("Prompt:");
	PromptPanel.add(promptLabel);
	promptLabel.setBounds(12, 15, 48, 24);
	promptExprPanel.setLayout(null);
	PromptPanel.add(promptExprPanel);
	promptExprPanel.setBounds(96, 15, 192, 44);
	bargeInLabel.setText("Barge In:");
	PromptPanel.add(bargeInLabel);
	bargeInLabel.setBounds(12, 63, 60, 21);
	bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
	// Barge-in, continue-on-prompt-errors and flush-input start on Yes. The interruptible and
	// clear-buffer pairs start with neither button set until setObject applies the bean's values.
	bargeInYesRadioButton.setState(true);
	bargeInYesRadioButton.setLabel("Yes");
	PromptPanel.add(bargeInYesRadioButton);
	bargeInYesRadioButton.setBounds(96, 63, 48, 21);
	bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
	bargeInNoRadioButton.setLabel("No");
	PromptPanel.add(bargeInNoRadioButton);
	bargeInNoRadioButton.setBounds(156, 63, 48, 21);
	ContinueOnPromptErrorsLabel1.setText("Continue On");
	PromptPanel.add(ContinueOnPromptErrorsLabel1);
	ContinueOnPromptErrorsLabel1.setBounds(12, 94, 72, 18);
	ContinueOnPromptErrorsLabel2.setText("Prompt Errors:");
	PromptPanel.add(ContinueOnPromptErrorsLabel2);
	ContinueOnPromptErrorsLabel2.setBounds(12, 111, 84, 18);
	COPEYesRadioButton.setCheckboxGroup(COPEGroup);
	COPEYesRadioButton.setState(true);
	COPEYesRadioButton.setLabel("Yes");
	PromptPanel.add(COPEYesRadioButton);
	COPEYesRadioButton.setBounds(96, 99, 48, 21);
	COPENoRadioButton.setCheckboxGroup(COPEGroup);
	COPENoRadioButton.setLabel("No");
	PromptPanel.add(COPENoRadioButton);
	COPENoRadioButton.setBounds(156, 99, 48, 21);

	inputPanel.setLayout(null);
	tabPanel.add(inputPanel);
	inputPanel.setBounds(12, 33, 300, 304);
	inputPanel.setVisible(false);
	inputLengthLabel.setText("Input Length:");
	inputPanel.add(inputLengthLabel);
	inputLengthLabel.setBounds(12, 15, 100, 24);
	inputPanel.add(inputLengthField);
	inputLengthField.setBounds(216, 15, 52, 24);
	terminatingKeyLabel.setText("Terminating Key:");
	inputPanel.add(terminatingKeyLabel);
	terminatingKeyLabel.setBounds(12, 51, 156, 24);
	// The item text becomes the stored key. canClose keeps only its first character, so None is
	// stored as 'N', and setObject maps 'N' back to None.
	terminatingKeyChoice.addItem("#");
	terminatingKeyChoice.addItem("*");
	terminatingKeyChoice.addItem("None");
	try {
		terminatingKeyChoice.select(0);
	} catch (IllegalArgumentException e) {
	};
	inputPanel.add(terminatingKeyChoice);
	terminatingKeyChoice.setBounds(216, 51, 52, 21);
	cancelKeyLabel.setText("Cancel Key:");
	inputPanel.add(cancelKeyLabel);
	cancelKeyLabel.setBounds(12, 87, 100, 21);
	// The cancel key lists star first, the reverse of the terminating key, so the two defaults
	// differ and pass canClose's same-key check.
	cancelKeyChoice.addItem("*");
	cancelKeyChoice.addItem("#");
	cancelKeyChoice.addItem("None");
	try {
		cancelKeyChoice.select(0);
	} catch (IllegalArgumentException e) {
	};
	inputPanel.add(cancelKeyChoice);
	cancelKeyChoice.setBounds(216, 87, 52, 21);
	maxRetriesLabel.setText("Maximum Retries:");
	inputPanel.add(maxRetriesLabel);
	maxRetriesLabel.setBounds(12, 123, 100, 21);
	// Every item is a plain integer string, so canClose parses the selection without a format
	// check. setObject selects the bean's number as text, for example 3 selects "3".
	maxRetriesChoice.addItem("0");
	maxRetriesChoice.addItem("1");
	maxRetriesChoice.addItem("2");
	maxRetriesChoice.addItem("3");
	maxRetriesChoice.addItem("4");
	maxRetriesChoice.addItem("5");
	try {
		maxRetriesChoice.select(0);
	} catch (IllegalArgumentException e) {
	};
	inputPanel.add(maxRetriesChoice);
	maxRetriesChoice.setBounds(216, 123, 52, 21);
	initialTimeoutLabel.setText("Initial Timeout (in sec):");
	inputPanel.add(initialTimeoutLabel);
	initialTimeoutLabel.setBounds(12, 159, 144, 21);
	// Timeouts offer 0 to 8 seconds; a bean value outside that range has no matching item for
	// setObject to select.
	initialTimeoutChoice.addItem("0");
	initialTimeoutChoice.addItem("1");
	initialTimeoutChoice.addItem("2");
	initialTimeoutChoice.addItem("3");
	initialTimeoutChoice.addItem("4");
	initialTimeoutChoice.addItem("5");
	initialTimeoutChoice.addItem("6");
	initialTimeoutChoice.addItem("7");
	initialTimeoutChoice.addItem("8");
	try {
		initialTimeoutChoice.select(0);
	} catch (IllegalArgumentException e) {
	};
	inputPanel.add(initialTimeoutChoice);
	initialTimeoutChoice.setBounds(216, 159, 52, 21);
	interdigitTimeoutLabel.setText("Interdigit Timeout (in sec):");
	inputPanel.add(interdigitTimeoutLabel);
	interdigitTimeoutLabel.setBounds(12, 195, 156, 21);
	interdigitTimeoutChoice.addItem("0");
	interdigitTimeoutChoice.addItem("1");
	interdigitTimeoutChoice.addItem("2");
	interdigitTimeoutChoice.addItem("3");
	interdigitTimeoutChoice.addItem("4");
	interdigitTimeoutChoice.addItem("5");
	interdigitTimeoutChoice.addItem("6");
	interdigitTimeoutChoice.addItem("7");
	interdigitTimeoutChoice.addItem("8");
	try {
		interdigitTimeoutChoice.select(0);
	} catch (IllegalArgumentException e) {
	};
	inputPanel.add(interdigitTimeoutChoice);
	interdigitTimeoutChoice.setBounds(216, 195, 52, 21);
	flushInputLabel.setText("Flush Input Buffer:");
	inputPanel.add(flushInputLabel);
	flushInputLabel.setBounds(12, 231, 120, 21);
	yesFlushInputRadioBtn.setCheckboxGroup(Group2);
	yesFlushInputRadioBtn.setState(true);
	yesFlushInputRadioBtn.setLabel("Yes");
	inputPanel.add(yesFlushInputRadioBtn);
	yesFlushInputRadioBtn.setBounds(180, 231, 48, 28);
	noFlushInputRadioBtn.setCheckboxGroup(Group2);
	noFlushInputRadioBtn.setLabel("No");
	inputPanel.add(noFlushInputRadioBtn);
	noFlushInputRadioBtn.setBounds(228, 231, 36, 28);
	clearBufferLabel.setText("Clear DTMF Buffer on Retry:");
	inputPanel.add(clearBufferLabel);
	clearBufferLabel.setBounds(12, 267, 156, 21);
	yesClrBufRadioBtn.setCheckboxGroup(Group3);
	yesClrBufRadioBtn.setLabel("Yes");
	inputPanel.add(yesClrBufRadioBtn);
	yesClrBufRadioBtn.setBounds(180, 267, 48, 24);
	noClrBufRadioBtn.setCheckboxGroup(Group3);
	noClrBufRadioBtn.setLabel("No");
	inputPanel.add(noClrBufRadioBtn);
	noClrBufRadioBtn.setBounds(228, 267, 36, 24);

	filterPanel.setLayout(null);
	tabPanel.add(filterPanel);
	filterPanel.setBounds(12, 33, 300, 304);
	filterPanel.setVisible(false);
	// The twelve boxes form a phone keypad grid: columns at x 48, 132 and 216, rows at y 27, 75,
	// 123 and 171, with star, zero and pound on the last row.
	oneChkbox.setLabel("1");
	filterPanel.add(oneChkbox);
	oneChkbox.setBounds(48, 27, 36, 40);
	twoChkbox.setLabel("2");
	filterPanel.add(twoChkbox);
	twoChkbox.setBounds(132, 27, 36, 40);
	threeChkbox.setLabel("3");
	filterPanel.add(threeChkbox);
	threeChkbox.setBounds(216, 27, 36, 40);
	fourChkbox.setLabel("4");
	filterPanel.add(fourChkbox);
	fourChkbox.setBounds(48, 75, 36, 40);
	fiveChkbox.setLabel("5");
	filterPanel.add(fiveChkbox);
	fiveChkbox.setBounds(132, 75, 36, 40);
	sixChkbox.setLabel("6");
	filterPanel.add(sixChkbox);
	sixChkbox.setBounds(216, 75, 36, 40);
	sevenChkbox.setLabel("7");
	filterPanel.add(sevenChkbox);
	sevenChkbox.setBounds(48, 123, 36, 40);
	eightChkbox.setLabel("8");
	filterPanel.add(eightChkbox);
	eightChkbox.setBounds(132, 123, 36, 40);
	nineChkbox.setLabel("9");
	filterPanel.add(nineChkbox);
	nineChkbox.setBounds(216, 123, 36, 40);
	starChkbox.setLabel("*");
	filterPanel.add(starChkbox);
	starChkbox.setBounds(48, 171, 36, 40);
	zeroChkbox.setLabel("0");
	filterPanel.add(zeroChkbox);
	zeroChkbox.setBounds(132, 171, 36, 40);
	poundChkbox.setLabel("#");
	filterPanel.add(poundChkbox);
	poundChkbox.setBounds(216, 171, 36, 40);
	try {
		tabPanel.setCurrentPanelNdx(0);
	} catch (PropertyVetoException e) {
	}

	getInsets();

	SymAction lSymAction = new SymAction();
	// One listener serves all twelve checkboxes and tells them apart by the event's item, which
	// for an AWT Checkbox is its label.
	DigitItemListener dgtItemListener = new DigitItemListener();
	zeroChkbox.addItemListener(dgtItemListener);
	oneChkbox.addItemListener(dgtItemListener);
	twoChkbox.addItemListener(dgtItemListener);
	threeChkbox.addItemListener(dgtItemListener);
	fourChkbox.addItemListener(dgtItemListener);
	fiveChkbox.addItemListener(dgtItemListener);
	sixChkbox.addItemListener(dgtItemListener);
	sevenChkbox.addItemListener(dgtItemListener);
	eightChkbox.addItemListener(dgtItemListener);
	nineChkbox.addItemListener(dgtItemListener);
	starChkbox.addItemListener(dgtItemListener);
	poundChkbox.addItemListener(dgtItemListener);

	SymItem lSymItem = new SymItem();
}

/**
 * Method that enables us to perform actions before the user is allowed to move away from the Customizer.
 */
public boolean canClose() {
	String varName;

	// Checks run top to bottom, and the first one that fails shows a dialog and returns false. The
	// empty entry that setObject appends counts as no selection.
	String contactName = contactChoice.getSelectedItem();
	if (contactName.equals("")) {
		invokeMessageBox("Contact Variable", "Please select an contact variable.");
		contactChoice.requestFocus();
		return false;
	}
	varName = inputVarChoice.getSelectedItem();
	if (varName == null || varName.equals("")) {
		invokeMessageBox("No Result Variable", "Please select an Result variable.");
		return false;
	}
	String inputLength = inputLengthField.getText();
	String termKeyStr = terminatingKeyChoice.getSelectedItem();
	int length;
	// For example "4" gives length 4, while "0", "-2" and "abc" are rejected. An empty field is
	// allowed only when a terminating key other than None is chosen, and it is stored as -1.
	if (inputLength.length() > 0) {
		try {
			length = (new Integer(inputLength)).intValue();
		} catch (NumberFormatException e) {
			invokeMessageBox("Invalid Input Length", "Input length invalid. Please reenter.");
			return false;
		}
		if (length <= 0) {
			invokeMessageBox("Invalid Input Length", "Input length invalid. Please reenter.");
			return false;
		}
	} else {
		if (termKeyStr.equals(NONE)) {
			invokeMessageBox("No Input Length", "Please enter the input length or a terminating character.");
			return false;
		} else {
			length = -1;
		}
	}
	// These four setters run before the key, filter and prompt checks below, so a false return
	// after this point leaves them already applied to the bean.
	theBean.setContactVarName(contactName);
	theBean.setInputVarName(varName);
	theBean.setInputLength(length);
	// Stores the first character of the chosen item: '#' or '*', or 'N' for None.
	theBean.setTerminatingKey(new Character(termKeyStr.charAt(0)));

	String cancelKeyStr = cancelKeyChoice.getSelectedItem();
	// Both keys set to None is allowed, but both set to # or both set to * is rejected.
	if (cancelKeyStr.compareTo(NONE) != 0 && cancelKeyStr.compareTo(termKeyStr) == 0) {
		invokeMessageBox("Cancel Key Error", "Cancel Key cannot be the same as the Terminating Key. Please re-choose.");
		return false;
	} else if (cancelKeyStr.compareTo(NONE) == 0) {
		// A tab character stands for no cancel key; setObject maps it back to None.
		theBean.setCancelKey(new Character('\t'));
	} else {
		theBean.setCancelKey(new Character(cancelKeyStr.charAt(0)));
	}
	// A key that is also being filtered is rejected, for example terminating key # while the pound
	// box is checked. A key set to None starts with 'N' and never matches here.
	if (termKeyStr.charAt(0) == '#' && filter[POUND] == true || termKeyStr.charAt(0) == '*' && filter[STAR] == true) {
		invokeMessageBox("Terminating Key Error", "Terminating Key cannot be equal to one of the Filter Key.");
		return false;
	}
	if (cancelKeyStr.charAt(0) == '#' && filter[POUND] == true || cancelKeyStr.charAt(0) == '*' && filter[STAR] == true) {
		invokeMessageBox("Cancel Key Error", "Cancel Key cannot be equal to one of the Filter Key.");
		return false;
	}

	String title = "Prompt Input";
	String formula = promptExprPanel.getFormula();
	//  test for null formula
	if ((formula == null) || (formula.length() == 0)) {
		// An empty or null formula skips validation and is stored exactly as given.
		theBean.setPromptExpr(promptExprPanel.getNewExpr());
		theBean.setPromptFormula(formula);
		//  this works with no prompt formula
	} else {
		// A non-empty formula must pass the panel's validity check under the title "Prompt Input";
		// if it fails, focus moves to the panel.
		if (!promptExprPanel.valid(title)) {
			promptExprPanel.setFocus();
			return false;
		}
		//  This sets the prompt expression object
		theBean.setPromptExpr(promptExprPanel.getNewExpr());
	}

	// Every choice item is an integer string, so none of these three parses can throw.
	String maxRetries = maxRetriesChoice.getSelectedItem();
	theBean.setMaxNumRetries((new Integer(maxRetries)).intValue());

	String initialTimeout = initialTimeoutChoice.getSelectedItem();
	theBean.setInitialTimeout((new Integer(initialTimeout)).intValue());

	String interdigitTimeout = interdigitTimeoutChoice.getSelectedItem();
	theBean.setInterdigitTimeout((new Integer(interdigitTimeout)).intValue());

	// Each Yes/No pair is read from its Yes button only, so No selected and neither selected both
	// give false.
	boolean interruptibleFlg = yesInterruptRadioBtn.getState();
	boolean flushInputFlg = yesFlushInputRadioBtn.getState();
	theBean.setFlushInputBufferFlag(flushInputFlg);
	theBean.setInterruptibleFlag(interruptibleFlg);
	theBean.setBargeIn(bargeInYesRadioButton.getState());
	theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());
	theBean.setClearDTMFBufferFlag(yesClrBufRadioBtn.getState());
	// Passes the same array object DigitItemListener has been updating. The property change fired
	// next has all arguments null; PropertyChangeSupport still delivers it to every listener,
	// because it drops only events whose old and new values are equal and non-null.
	theBean.setFilter(filter);

	// Force the bean to save itself
	support.firePropertyChange(null, null, null);
	return true;
}

///////////////////////////////////////////////////////////////////////////////
// Called just before the properties are displayed in their respective fields.
// Is given a reference to the bean being customized.
///////////////////////////////////////////////////////////////////////////////
public void setObject(Object bean) {
	// The cast requires a ParseInputStep. With no workflow context the method returns here, before
	// any control or the filter array is loaded, so the constructor's defaults stay in place.
	theBean = (ParseInputStep) bean;
	WFContextDefinition context = getContextDefinition();
	if (context == null)
		return;

	// Contact names are appended after the fixed first entry, and an empty entry goes last so a
	// bean with an empty contact name selects it, which canClose then rejects.
	variableNames = getContactVariableNamesFromContext();
	if (variableNames != null) {
		for (int i = 0; i < variableNames.length; i++) {
			contactChoice.addItem(variableNames[i]);
		}
	}
	contactChoice.addItem("");
	contactChoice.select(theBean.getContactVarName());

	// The result list is cleared first, unlike the contact list, which keeps its fixed first
	// entry.
	inputVarChoice.removeAll();
	variableNames = getResultVariableNamesFromContext();
	if (variableNames != null) {
		for (int i = 0; i < variableNames.length; i++) {
			inputVarChoice.addItem(variableNames[i]);
		}
	}
	inputVarChoice.addItem("");
	inputVarChoice.select(theBean.getInputVarName());
	  
 	// A stored length of -1 means unset; the field is cleared rather than showing "-1", which
 	// canClose would reject as not positive.
 	Integer inputLength = new Integer(theBean.getInputLength());
	inputLengthField.setText(inputLength.intValue() == -1 ? "" : inputLength.toString());
	Character termKey = theBean.getTerminatingKey();
	// 'N', the first character of None, is how canClose stores a None terminating key.
	if (termKey.charValue() == NONE.charAt(0)) {
		terminatingKeyChoice.select(NONE);
	} else {
		terminatingKeyChoice.select(termKey.toString());
	}
	// A tab character is how canClose stores a None cancel key.
	Character cancelKey = theBean.getCancelKey();
	if (cancelKey.charValue() == '\t') {
		cancelKeyChoice.select(NONE);
	} else {
		cancelKeyChoice.select(cancelKey.toString());
	}

	// Selecting by text matches only values present in the choice: 0 to 8 for the timeouts and 0
	// to 5 for retries.
	Integer initTimeout = new Integer(theBean.getInitialTimeout());
	initialTimeoutChoice.select(initTimeout.toString());

	Integer interdigitTimeout = new Integer(theBean.getInterdigitTimeout());
	interdigitTimeoutChoice.select(interdigitTimeout.toString());

	Integer maxRetries = new Integer(theBean.getMaxNumRetries());
	maxRetriesChoice.select(maxRetries.toString());
	boolean flushInputFlg = theBean.getFlushInputBufferFlag();
	if (flushInputFlg == true) {
		yesFlushInputRadioBtn.setState(true);
	} else {
		noFlushInputRadioBtn.setState(true);
	}

	boolean interruptibleFlg = theBean.getInterruptibleFlag();
	if (interruptibleFlg == true) {
		yesInterruptRadioBtn.setState(true);
	} else {
		noInterruptRadioBtn.setState(true);
	}

	boolean bargeInFlg = theBean.getBargeIn();

	if (bargeInFlg == true) {
		bargeInYesRadioButton.setState(true);
	} else {
		bargeInNoRadioButton.setState(true);
	}

	boolean COPEFlg = theBean.getContinueOnPromptErrors();

	if (COPEFlg == true) {
		COPEYesRadioButton.setState(true);
	} else {
		COPENoRadioButton.setState(true);
	}

	boolean clrBufFlg = theBean.getClearDTMFBufferFlag();
	if (clrBufFlg == true) {
		yesClrBufRadioBtn.setState(true);
	} else {
		noClrBufRadioBtn.setState(true);
	}

	// Each checkbox mirrors its flag. The array must have at least twelve entries so that POUND,
	// index 11, is valid.
	filter = theBean.getFilter();
	if (filter[ZERO] == true) {
		zeroChkbox.setState(true);
	} else {
		zeroChkbox.setState(false);
	}
	if (filter[ONE] == true) {
		oneChkbox.setState(true);
	} else {
		oneChkbox.setState(false);
	}
	if (filter[TWO] == true) {
		twoChkbox.setState(true);
	} else {
		twoChkbox.setState(false);
	}
	if (filter[THREE] == true) {
		threeChkbox.setState(true);
	} else {
		threeChkbox.setState(false);
	}
	if (filter[FOUR] == true) {
		fourChkbox.setState(true);
	} else {
		fourChkbox.setState(false);
	}
	if (filter[FIVE] == true) {
		fiveChkbox.setState(true);
	} else {
		fiveChkbox.setState(false);
	}
	if (filter[SIX] == true) {
		sixChkbox.setState(true);
	} else {
		sixChkbox.setState(false);
	}
	if (filter[SEVEN] == true) {
		sevenChkbox.setState(true);
	} else {
		sevenChkbox.setState(false);
	}
	if (filter[EIGHT] == true) {
		eightChkbox.setState(true);
	} else {
		eightChkbox.setState(false);
	}
	if (filter[NINE] == true) {
		nineChkbox.setState(true);
	} else {
		nineChkbox.setState(false);
	}
	if (filter[STAR] == true) {
		starChkbox.setState(true);
	} else {
		starChkbox.setState(false);
	}
	if (filter[POUND] == true) {
		poundChkbox.setState(true);
	} else {
		poundChkbox.setState(false);
	}
	System.out.println("before setting anel: " + theBean.getPromptFormula());
	try {
		// The panel is given the context before the expression, and the expression is rebuilt from
		// the stored formula text rather than reused.
		promptExprPanel.setContext(context);
		Expression thePromptExpr = new Expression();
		thePromptExpr.setFormula(theBean.getPromptFormula());
		promptExprPanel.setNewExpr(thePromptExpr);
		// The prompt expression must evaluate to a String, a Document or a Playable. If one of
		// these classes cannot be loaded, the catch skips setting the expected types, but the
		// expression set above remains.
		Class[] expectedTypes =
			{
				Class.forName("java.lang.String"),
				Class.forName("com.cisco.doc.Document"),
				Class.forName("com.cisco.prompt.Playable" )
			};
		promptExprPanel.setExpectedReturnTypes(expectedTypes);
	} catch (ClassNotFoundException e) {
	}

}

/**
 * Listener management goes through support, which is also what canClose fires through.
 */
public void removePropertyChangeListener(PropertyChangeListener listener) {
	support.removePropertyChangeListener(listener);
}

public void addPropertyChangeListener(PropertyChangeListener listener) {
	support.addPropertyChangeListener(listener);
}

class SymItem implements ItemListener {
	public void itemStateChanged(ItemEvent event) {
	}
}

class SymAction implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	}
}

/**
 * Isolates the contact variables from the generic context variables, sorted by name.
 */
String[] getContactVariableNamesFromContext() {

	// Returns null when there is no container or context, and otherwise an array that may be
	// empty. The cast requires the bean to be a WFJBStep.
	WFWorkflow container = ((WFJBStep) theBean).getContainer();
	if (container == null)
		return null;

	WFContextDefinition context = container.getContextDefinition();
	if (context == null) {
		return null;
	}

	Enumeration nameEnum = context.getNames();
	Vector resultArray = new Vector();
	while (nameEnum.hasMoreElements()) {
		// A fresh enumeration over the names kept so far is taken on each pass, before the new
		// name can be inserted.
		Enumeration resultEnum = resultArray.elements();
		Object newElement = nameEnum.nextElement();
		// Keeps only names whose declared type is Contact or a type assignable to it. The class is
		// looked up once and cached in contactClass.
		if ((contactClass == null ? (contactClass = loadClass("com.cisco.contact.Contact")) : contactClass)
			.isAssignableFrom(context.getType((String) newElement))) {

			//  Do alphabetical insertion sort of the variable names.
			int index = 0;
			boolean foundIndex = false;
			// Finds the first kept name that sorts after the new one and inserts in front of it.
			// For example, adding b, a, c gives [b], then [a, b], then [a, b, c], since c sorts
			// after both and is appended. String.compareTo orders uppercase before lowercase.
			while (resultEnum.hasMoreElements()) {
				Object resultElement = resultEnum.nextElement();
				String newString = new String(newElement.toString());
				String resultString = new String(resultElement.toString());
				if (newString.compareTo(resultString) < 0) {
					index = resultArray.indexOf(resultElement);
					foundIndex = true;
					break;
				}
			}
			if (foundIndex) {
				resultArray.insertElementAt(newElement, index);
			} else {
				resultArray.addElement(newElement);
			}
		}
	}
	resultArray.trimToSize();
	String[] result = new String[resultArray.size()];
	resultArray.copyInto(result);
	return result;
}

/**
 * Returns the context definition for an instance of the step.
 *
 * @return The context definition for the step's containing worklfow, or <i>null</i>.
 */
private WFContextDefinition getContextDefinition() {
	// Null when the step has no containing workflow or that workflow has no context. setObject
	// stops early on null.
	WFWorkflow container = ((WFJBStep) theBean).getContainer();
	if (container == null)
		return null;
	WFContextDefinition context = container.getContextDefinition();
	if (context == null)
		return null;

	return context;
}

/**
 * Method implementing the initialization of filtered result variable names to be used for populating the variable choice.
 */
String[] getResultVariableNamesFromContext() {
	// Only names whose type name is exactly java.lang.String qualify. They keep the context's
	// order, unlike the sorted contact list.
	String VAR_TYPE = "java.lang.String";
	WFWorkflow container = ((WFJBStep) theBean).getContainer();
	if (container == null)
		return null;

	WFContextDefinition context = container.getContextDefinition();
	if (context == null)
		return null;

	Enumeration nameEnum = context.getNames();
	Vector result = new Vector();
	while (nameEnum.hasMoreElements()) {
		String name = (String) nameEnum.nextElement();
		String tyName = context.getTypeName(name);
		if (tyName.equals(VAR_TYPE))
			result.addElement(name);
	}
	result.trimToSize();
	String[] resultArray = new String[result.size()];
	result.copyInto(resultArray);
	return resultArray;
}

/**
 * Method implementing the initialization of filtered prompt variable names to be used for populating the variable choice.
 */
String[] getPromptVariableNamesFromContext() {

	WFWorkflow container = ((WFJBStep) theBean).getContainer();
	if (container == null)
		return null;

	WFContextDefinition context = container.getContextDefinition();
	if (context == null)
		return null;

	Enumeration nameEnum = context.getNames();
	Vector result = new Vector();
	while (nameEnum.hasMoreElements()) {
		String name = (String) nameEnum.nextElement();
		String tyName = context.getTypeName(name);
		// Accepts the same three types that setObject sets as the prompt expression's expected
		// return types.
		if ((tyName.equals("java.lang.String"))
			|| (tyName.equals("com.cisco.prompt.Playable"))
			|| tyName.equals("com.cisco.doc.Document"))
			result.addElement(name);
	}

	result.trimToSize();
	String[] resultArray = new String[result.size()];
	result.copyInto(resultArray);
	return resultArray;
}

public Dimension getPreferredSize() {
	// Reports the tab panel's size, 324 by 348 as set in the constructor, not this container's 334
	// by 358.
	Rectangle preferredSize = tabPanel.getBounds();
	return new Dimension(preferredSize.getSize());
}

private void invokeMessageBox(String title, String msg) {
	// Needs a parent container, since the dialog is centered on it. With a 400 by 300 parent at
	// (10, 20) and a 200 by 100 dialog, x = 10 + 100 = 110 and y = 20 + 100 = 120.
	OkDialog dlg = new OkDialog(new Frame(title));
	dlg.setTitle(title);
	//  Center the message box over the parent
	Dimension dlgSize = dlg.getSize();
	Dimension parentSize = getParent().getSize();
	int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
	int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
	dlg.setLocation(x, y);
	dlg.setText(msg);
	dlg.show();
}

//  Event handler for the digit filter checkboxes.
class DigitItemListener implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getItem();
		e.getItemSelectable();
		// The item is the checkbox label, matched in turn against each box's label. If none
		// matches, digit stays 0 and the ZERO flag is the one changed.
		String digitStr = (String) obj;
		int digit = 0;
		if (digitStr == zeroChkbox.getLabel()) {
			digit = ZERO;
		} else if (digitStr == oneChkbox.getLabel()) {
			digit = ONE;
		} else if (digitStr == twoChkbox.getLabel()) {
			digit = TWO;
		} else if (digitStr == threeChkbox.getLabel()) {
			digit = THREE;
		} else if (digitStr == fourChkbox.getLabel()) {
			digit = FOUR;
		} else if (digitStr == fiveChkbox.getLabel()) {
			digit = FIVE;
		} else if (digitStr == sixChkbox.getLabel()) {
			digit = SIX;
		} else if (digitStr == sevenChkbox.getLabel()) {
			digit = SEVEN;
		} else if (digitStr == eightChkbox.getLabel()) {
			digit = EIGHT;
		} else if (digitStr == nineChkbox.getLabel()) {
			digit = NINE;
		} else if (digitStr == starChkbox.getLabel()) {
			digit = STAR;
		} else if (digitStr == poundChkbox.getLabel()) {
			digit = POUND;
		}

		int stateChange = e.getStateChange();
		// Checking a box sets its flag and unchecking clears it; filter must already have been
		// loaded by setObject.
		if (stateChange == ItemEvent.SELECTED) {
			filter[digit] = true;
		} else if (stateChange == ItemEvent.DESELECTED) {
			filter[digit] = false;
		}
	} //itemStateChanged	
}

/**
 * Returns the fixed helpTag value to the host.
 */
public String getHelpTag() {
	return helpTag;
}
	
/**
 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers such as the
 * contact-variable lookup need no catch.
 */
static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
