/*
 * Edits a NameToAddressStep in a three-tab AWT panel: General, Prompt and Input. The constructor
 * builds every control with fixed pixel bounds and default selections. setObject then binds the
 * step, fills the user and contact choices from the workflow's variables, and copies the step's
 * values into the controls. canClose checks the entries, writes them back into the step and fires
 * a property change. Between these calls, the Operator radio buttons keep vosch's set of output
 * branches in step with the Yes/No choice, and the prompt choice turns the expression panel on or
 * off.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;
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

import symantec.itools.awt.TabPanel;

/**
 * Every control is created as a field and positioned in the constructor with absolute coordinates,
 * so moving one control means editing its setBounds call.
 */
public class NameToAddressStepCustomizer extends Container
                                         implements Customizer,
											ExtendedCustomizerUI
{
	/**
	 * Null until setObject runs, so canClose and getContext must only be called after setObject.
	 */
	protected NameToAddressStep			theBean;
	/**
	 * Holds the workflow's variable definitions, read once in setObject; it feeds the variable
	 * choices and the prompt expression panel.
	 */
	private WFContextDefinition        context = null;
	/**
	 * Notifies registered listeners once canClose has written all values into the step.
	 */
	protected PropertyChangeSupport 	support;
	transient Object[]					variableValues = null;
	private final static String     	helpTag = "nametoaddress";
    /**
     * Shared label for the "no key" entry in both key choices; the terminating key stores its
     * first character, while the cancel key stores a tab.
     */
    private final static String         NONE = "None";

	/**
	 * Tracks the step's output branches during editing: it is reset from the step's branch count,
	 * changed by the Operator radio buttons, and its mapping is written back in canClose.
	 */
	protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	/**
	 * Holds names of variables whose type is assignable to the user class, plus a trailing blank
	 * entry meaning nothing chosen.
	 */
	Choice resultUserVarChoice = new Choice();
	/**
	 * Offers the strings "2" to "6"; canClose parses the selected one into an Integer threshold.
	 */
	Choice matchesChoice = new Choice();
	Label addrVarLabel = new Label();
	Label matches1Label = new Label();
	Label matches2label = new Label();
	Label contactVarLabel = new Label();
	/**
	 * Its first entry is always the triggering contact, and contact-typed variable names follow
	 * it.
	 */
	Choice contactVarChoice = new Choice();
	Label operatorLabel = new Label();
	Checkbox yesOperatorRadioBtn = new Checkbox();
	CheckboxGroup operatorRadioBtnGroup = new CheckboxGroup();
	Checkbox noOperatorRadioBtn = new Checkbox();
	Label interruptibleLabel = new Label();
	Checkbox yesInterruptRadioBtn = new Checkbox();
	CheckboxGroup interruptibleRadioBtnGroup = new CheckboxGroup();
	Checkbox noInterruptRadioBtn = new Checkbox();
	Panel promptPanel = new Panel();
	Choice promptChoice = new Choice();
	Label expPromptLabel = new Label();
	/**
	 * Enabled only while "Customize Prompt" (index 1) is selected in promptChoice.
	 */
	ExpressionPanel promptExprPanel = new ExpressionPanel();
	Label bargeInLabel = new Label();
	Checkbox bargeInYesRadioButton = new Checkbox();
	CheckboxGroup bargeInGroup = new CheckboxGroup();
	Checkbox bargeInNoRadioButton = new Checkbox();
	Label ContinueOnPromptErrorsLabel1 = new Label();
	Checkbox COPEYesRadioButton = new Checkbox();
	CheckboxGroup COPEGroup = new CheckboxGroup();
	Checkbox COPENoRadioButton = new Checkbox();
	Panel inputPanel = new Panel();
	Label inputLengthLabel = new Label();
	Label terminatingKeyLabel = new Label();
	Label cancelKeyLabel = new Label();
	Label initialTimeoutLabel = new Label();
	Label interdigitTimeoutLabel = new Label();
	Label flushInputLabel = new Label();
	/**
	 * A blank field stands for the default length, stored as -1; otherwise it must hold a positive
	 * integer.
	 */
	TextField inputLengthField = new TextField();
	Choice terminatingKeyChoice = new Choice();
	Choice cancelKeyChoice = new Choice();
	Choice initialTimeoutChoice = new Choice();
	Choice interdigitTimeoutChoice = new Choice();
	Checkbox yesFlushInputRadioBtn = new Checkbox();
	CheckboxGroup fushInputBufferRadioBtnGroup = new CheckboxGroup();
	Checkbox noFlushInputRadioBtn = new Checkbox();
	Label maxRetriesLabel = new Label();
	/**
	 * Offers "0" to "5"; the constructor preselects index 3, which is "3".
	 */
	Choice maxRetriesChoice = new Choice();

	public NameToAddressStepCustomizer()
	{
		// The customizer itself is the source of the property-change events.
		support = new PropertyChangeSupport(this);
		// A little larger than the tab panel's 300x312 bounds, which getPreferredSize reports
		// instead.
		setSize(313,319);
		try {
			String[] tempString = new String[3];
			tempString[0] = "General";
			tempString[1] = "Prompt";
			tempString[2] = "Input";
			// Three labels, one for each panel added below in the same order: general, prompt,
			// input.
			tabPanel.setPanelLabels(tempString);
		}
		catch( PropertyVetoException ex ) {
		}
		add(tabPanel);
		tabPanel.setBounds(0,0,300,312);
			// A null layout makes the setBounds coordinates below take effect.
			generalPanel.setLayout(null);
			tabPanel.add(generalPanel);
			generalPanel.setBounds(12,33,276,268);
			generalPanel.add(resultUserVarChoice);
			resultUserVarChoice.setBounds(108,51,148,21);
			matchesChoice.addItem("2");
			matchesChoice.addItem("3");
			matchesChoice.addItem("4");
			matchesChoice.addItem("5");
			matchesChoice.addItem("6");
			try {
				// Preselects "2"; the catch only absorbs an out-of-range index.
				matchesChoice.select(0);
			}
			catch( IllegalArgumentException e ) {
			}
			generalPanel.add(matchesChoice);
			matchesChoice.setBounds(192,87,64,24);
			addrVarLabel.setText("Result User:");
			generalPanel.add(addrVarLabel);
			addrVarLabel.setBounds(12,51,72,24);
			matches1Label.setText("Announce When Number of");
			generalPanel.add(matches1Label);
			matches1Label.setBounds(12,82,156,18);
			matches2label.setText("Matches Less Than:");
			generalPanel.add(matches2label);
			matches2label.setBounds(12,99,144,18);
			contactVarLabel.setText("Contact:");
			generalPanel.add(contactVarLabel);
			contactVarLabel.setBounds(12,15,48,24);
			contactVarChoice.addItem("--Triggering Contact--");
			try {
				contactVarChoice.select(0);
			}
			catch( IllegalArgumentException e ) {
			}
			generalPanel.add(contactVarChoice);
			contactVarChoice.setBounds(108,15,148,21);
			operatorLabel.setText("Operator:");
			generalPanel.add(operatorLabel);
			operatorLabel.setBounds(12,123,100,24);
			yesOperatorRadioBtn.setCheckboxGroup(operatorRadioBtnGroup);
			yesOperatorRadioBtn.setLabel("Yes");
			generalPanel.add(yesOperatorRadioBtn);
			yesOperatorRadioBtn.setBounds(156,123,48,24);
			noOperatorRadioBtn.setCheckboxGroup(operatorRadioBtnGroup);
			noOperatorRadioBtn.setLabel("No");
			generalPanel.add(noOperatorRadioBtn);
			noOperatorRadioBtn.setBounds(216,123,36,24);
			interruptibleLabel.setText("Interruptible:");
			generalPanel.add(interruptibleLabel);
			interruptibleLabel.setBounds(12,147,72,24);
			yesInterruptRadioBtn.setCheckboxGroup(interruptibleRadioBtnGroup);
			// Interruptible starts as Yes, but the Operator group starts with neither button
			// checked until setObject sets one.
			yesInterruptRadioBtn.setState(true);
			yesInterruptRadioBtn.setLabel("Yes");
			generalPanel.add(yesInterruptRadioBtn);
			yesInterruptRadioBtn.setBounds(156,147,48,24);
			noInterruptRadioBtn.setCheckboxGroup(interruptibleRadioBtnGroup);
			noInterruptRadioBtn.setLabel("No");
			generalPanel.add(noInterruptRadioBtn);
			noInterruptRadioBtn.setBounds(216,147,36,24);
		promptPanel.setLayout(null);
		tabPanel.add(promptPanel);
		promptPanel.setBounds(12,33,276,268);
		// The Prompt and Input panels start hidden; General is the tab shown first.
		promptPanel.setVisible(false);
		promptChoice.addItem("Default Prompt");
		promptChoice.addItem("Customize Prompt");
		promptChoice.addItem("No Prompt");
		try {
			promptChoice.select(0);
		}
		catch( IllegalArgumentException e ) {
		}
		promptPanel.add(promptChoice);
		promptChoice.setBounds(72,15,168,21);
		expPromptLabel.setText("Prompt:");
		promptPanel.add(expPromptLabel);
		expPromptLabel.setBounds(12,15,48,24);
		promptExprPanel.setLayout(null);
		promptPanel.add(promptExprPanel);
		promptExprPanel.setBounds(72,51,192,44);
		bargeInLabel.setText("Barge In:");
		promptPanel.add(bargeInLabel);
		bargeInLabel.setBounds(12,96,60,21);
		bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
		bargeInYesRadioButton.setState(true);
		bargeInYesRadioButton.setLabel("Yes");
		promptPanel.add(bargeInYesRadioButton);
		bargeInYesRadioButton.setBounds(72,99,48,21);
		bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
		bargeInNoRadioButton.setLabel("No");
		promptPanel.add(bargeInNoRadioButton);
		bargeInNoRadioButton.setBounds(132,99,48,21);
		ContinueOnPromptErrorsLabel1.setText("Continue On Prompt Errors:");
		promptPanel.add(ContinueOnPromptErrorsLabel1);
		ContinueOnPromptErrorsLabel1.setBounds(12,135,168,21);
		COPEYesRadioButton.setCheckboxGroup(COPEGroup);
		COPEYesRadioButton.setState(true);
		COPEYesRadioButton.setLabel("Yes");
		promptPanel.add(COPEYesRadioButton);
		COPEYesRadioButton.setBounds(72,159,48,21);
		COPENoRadioButton.setCheckboxGroup(COPEGroup);
		COPENoRadioButton.setLabel("No");
		promptPanel.add(COPENoRadioButton);
		COPENoRadioButton.setBounds(132,159,48,21);
		inputPanel.setLayout(null);
		tabPanel.add(inputPanel);
		inputPanel.setBounds(12,33,276,268);
		inputPanel.setVisible(false);
		inputLengthLabel.setText("Input Length:");
		inputPanel.add(inputLengthLabel);
		inputLengthLabel.setBounds(12,15,100,24);
		terminatingKeyLabel.setText("Terminating Key:");
		inputPanel.add(terminatingKeyLabel);
		terminatingKeyLabel.setBounds(12,51,144,24);
		cancelKeyLabel.setText("Cancel Key:");
		inputPanel.add(cancelKeyLabel);
		cancelKeyLabel.setBounds(12,87,100,24);
		initialTimeoutLabel.setText("Initial Timeout (in sec):");
		inputPanel.add(initialTimeoutLabel);
		initialTimeoutLabel.setBounds(12,159,144,24);
		interdigitTimeoutLabel.setText("Interdigit Timeout (in sec):");
		inputPanel.add(interdigitTimeoutLabel);
		interdigitTimeoutLabel.setBounds(12,195,144,24);
		flushInputLabel.setText("Flush Input Buffer:");
		inputPanel.add(flushInputLabel);
		flushInputLabel.setBounds(12,231,108,24);
		inputPanel.add(inputLengthField);
		inputLengthField.setBounds(180,15,72,24);
		terminatingKeyChoice.addItem("#");
		terminatingKeyChoice.addItem("*");
		// Choosing None makes canClose store 'N', the first character of this label, as the
		// terminating key.
		terminatingKeyChoice.addItem(NONE);
		try {
			terminatingKeyChoice.select(0);
		}
		catch( IllegalArgumentException e ) {
		}
		inputPanel.add(terminatingKeyChoice);
		terminatingKeyChoice.setBounds(180,51,72,24);
		// The cancel key defaults to '*' and the terminating key to '#', so the defaults never
		// collide.
		cancelKeyChoice.addItem("*");
		cancelKeyChoice.addItem("#");
		cancelKeyChoice.addItem(NONE);
		try {
			cancelKeyChoice.select(0);
		}
		catch( IllegalArgumentException e ) {
		}
		inputPanel.add(cancelKeyChoice);
		cancelKeyChoice.setBounds(180,87,72,24);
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
		}
		catch( IllegalArgumentException e ) {
		}
		inputPanel.add(initialTimeoutChoice);
		initialTimeoutChoice.setBounds(180,159,72,24);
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
		}
		catch( IllegalArgumentException e ) {
		}
		inputPanel.add(interdigitTimeoutChoice);
		interdigitTimeoutChoice.setBounds(180,195,72,24);
		yesFlushInputRadioBtn.setCheckboxGroup(fushInputBufferRadioBtnGroup);
		yesFlushInputRadioBtn.setState(true);
		yesFlushInputRadioBtn.setLabel("Yes");
		inputPanel.add(yesFlushInputRadioBtn);
		yesFlushInputRadioBtn.setBounds(168,231,48,24);
		noFlushInputRadioBtn.setCheckboxGroup(fushInputBufferRadioBtnGroup);
		noFlushInputRadioBtn.setLabel("No");
		inputPanel.add(noFlushInputRadioBtn);
		noFlushInputRadioBtn.setBounds(216,231,36,24);
		maxRetriesLabel.setText("Maximum Retries:");
		inputPanel.add(maxRetriesLabel);
		maxRetriesLabel.setBounds(12,123,100,24);
		maxRetriesChoice.addItem("0");
		maxRetriesChoice.addItem("1");
		maxRetriesChoice.addItem("2");
		maxRetriesChoice.addItem("3");
		maxRetriesChoice.addItem("4");
		maxRetriesChoice.addItem("5");
		try {
			maxRetriesChoice.select(3);
		}
		catch( IllegalArgumentException e ) {
		}
		inputPanel.add(maxRetriesChoice);
		maxRetriesChoice.setBounds(180,123,72,24);
		try {
			// Opens the dialog on the General tab.
			tabPanel.setCurrentPanelNdx(0);
		}
		catch( PropertyVetoException ex ) {
		}

		SymAction lSymAction = new SymAction();
		// Only the two Operator buttons and the prompt choice react as they change; all other
		// controls are read only in canClose.
		SymItem lSymItem = new SymItem();
		yesOperatorRadioBtn.addItemListener(lSymItem);
		noOperatorRadioBtn.addItemListener(lSymItem);
		promptChoice.addItemListener(lSymItem);
	}

	/**
	 * public void setObject(Object bean)
	 * @param bean the target bean
	 */
	public void setObject(Object bean)
	{
		// Throws ClassCastException if the bean passed in is not a NameToAddressStep.
		theBean = (NameToAddressStep)bean;
		// Must come after theBean is assigned, because getContext reads the step's containing
		// workflow.
		context = getContext();

	  /*
		 * Populate the user and contact choice controls
		 * from the workflow's variables
	  */
		resultUserVarChoice.removeAll();
		// Each variable name lands in at most one choice: the user test runs first, so a type
		// assignable to both classes is listed only under users.
		Enumeration names = context.getNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			Class clazz = context.getType(name);

			// Loads the class on first use and caches it in a static field shared by all
			// instances.
			if ((userClass == null ? (userClass = loadClass("com.cisco.user.User")) : userClass).isAssignableFrom(clazz)) {
				resultUserVarChoice.addItem(name);
			}
			else if ((contactClass == null ? (contactClass = loadClass("com.cisco.contact.Contact")) : contactClass).isAssignableFrom(clazz)) {
				// Appended after the fixed triggering-contact entry.
				contactVarChoice.addItem(name);
			}
		}

		// Each initializer reads only from theBean and context, so both must be set before these
		// calls.
		initializeGeneralPanel();
		initializePromptPanel();
		initializeInputPanel();
	}

	private void initializeGeneralPanel()
	{
		// Initialize the Contact Variable
		contactVarChoice.select(theBean.getContactVarName());

		// Initialize the Address Variable
		resultUserVarChoice.addItem("");
		// A step with an empty user name selects this blank entry, which canClose then refuses.
		resultUserVarChoice.select(theBean.getAddrVarName());

		// Initialize the Matches Less Than Integer
		Integer threshold = new Integer(theBean.getMatchesThreshold());
		// Selects by text; for example, threshold 4 selects "4". A value outside 2 to 6 matches no
		// item and leaves the selection as it was.
		matchesChoice.select(threshold.toString());

		// Initialize the Operator Radio Button Group
		if (theBean.getOperator()) {
			// Checking one button of a CheckboxGroup unchecks the other, so one setState call per
			// group is enough.
			yesOperatorRadioBtn.setState(true);
		}
		else {
			noOperatorRadioBtn.setState(true);
		}

		// Initialize the Output Branches
		vosch.reset(theBean.getNumberOfOutputBranches());

		// Initialize the Interruptible Radio Button Group
		if (theBean.getInterruptibleFlag()) {
			yesInterruptRadioBtn.setState(true);
		}
		else {
			noInterruptRadioBtn.setState(true);
		}
	}

	private void initializePromptPanel()
	{
		// Initialize the Prompt Choice control
		Class[] clazzes = new Class[3];
		// The prompt expression is offered three result types: playable, document and String, each
		// class loaded once and cached.
		clazzes[0] = playableClass == null ? (playableClass = loadClass("com.cisco.prompt.Playable")) : playableClass;
		clazzes[1] = documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass;
		clazzes[2] = stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;

		// Set the default expression
		promptExprPanel.setContext(context);
		// The step's stored formula is wrapped in a new Expression and shown in the panel.
		Expression expression = new Expression();
		expression.setFormula(theBean.getPromptExprFormula());
		promptExprPanel.setNewExpr(expression);
		promptExprPanel.setExpectedReturnTypes(clazzes);
		int choice = theBean.getPromptChoice();
		// The stored index must be 0, 1 or 2; AWT throws IllegalArgumentException for any other
		// index, and nothing here catches it.
		promptChoice.select(choice);

		// Enable the prompt expression panel if necessary
		switch (choice)
		{
			// Same mapping as promptChoice_ItemStateChanged: only index 1 (customize) enables the
			// expression panel.
			case 0:
				promptExprPanel.setEnabled (false);
				break;
			case 1:
				promptExprPanel.setEnabled (true);
				break;
			case 2:
				promptExprPanel.setEnabled (false);
				break;
			default:
				break;
		}

		// Initialize the Barge In Radio Button Group
		if (theBean.getBargeIn()) {
			bargeInYesRadioButton.setState(true);
		}
		else {
			bargeInNoRadioButton.setState(true);
		}

		// Initialize the Continue On Error Radio Button Group
		if (theBean.getContinueOnPromptErrors()) {
			COPEYesRadioButton.setState(true);
		}
		else {
			COPENoRadioButton.setState(true);
		}
	}

	private void initializeInputPanel()
	{
		// Initialize the Input Length Integer
		Integer inputLength = new Integer(theBean.getInputLength());
		// -1 is shown as an empty field, and canClose turns an empty field back into -1; for
		// example, 4 becomes "4".
		inputLengthField.setText(inputLength.intValue() == -1 ? "" : inputLength.toString());

		// Initialize the Terminating Key Character
		Character termKey = new Character(theBean.getTerminatingKey().charValue());
		// The terminating key stores 'N' for None, since canClose keeps the first character of the
		// selected label.
		if (termKey.charValue() == NONE.charAt(0)) {
			terminatingKeyChoice.select(NONE);
		}
		else {
			terminatingKeyChoice.select(termKey.toString());
		}

		// Initialize the Cancel Key Character
		Character cancelKey = new Character(theBean.getCancelKey().charValue());
		// The cancel key marks None with a tab character instead, as canClose writes it.
		if (cancelKey.charValue() == '\t') {
			cancelKeyChoice.select(NONE);
		}
		else {
			cancelKeyChoice.select(cancelKey.toString());
		}

		// Initialize the Maximum Retries Integer
		Integer maxRetries = new Integer(theBean.getMaxNumRetries());
		// The stored count must be 0 to 5 to match an item; for example, 2 selects "2".
		maxRetriesChoice.select(maxRetries.toString());

		// Initialize the Initial Timeout Integer
		Integer initTimeout = new Integer(theBean.getInitialTimeout());
		// Only 1 to 8 match an item in the timeout choices.
		initialTimeoutChoice.select(initTimeout.toString());

		// Initialize the Interdigit Timeout Integer
		Integer interdigitTimeout = new Integer(theBean.getInterdigitTimeout());
		interdigitTimeoutChoice.select(interdigitTimeout.toString());

		// Initialize the Flush Input Buffer Flag
		if (theBean.getFlushInputBufferFlag()) {
			yesFlushInputRadioBtn.setState(true);
		}
		else {
			noFlushInputRadioBtn.setState(true);
		}
	}

	/************
	 * Stores the entered settings in the bean.
	 * returns: true if can be closed
	 *********/
	public boolean canClose()
	{
		// First grab the data from the component fields.
		String  contactVarName = contactVarChoice.getSelectedItem();
				// Stored with no check; the triggering-contact entry is always there to select.
				theBean.setContactVarName(contactVarName);

		String  userVarName = resultUserVarChoice.getSelectedItem();
		// The blank entry means no user was chosen, and returning false keeps the customizer open.
		// The contact name set above has already been written by then.
		if (userVarName.equals("")) {
			invokeMessageBox("No User Variable", "Please select an user variable.");
			return false;
		}
		else {
				theBean.setAddrVarName(userVarName);
		}

		String  threshold = matchesChoice.getSelectedItem();
				// The selected item is always one of "2" to "6", so parsing it cannot fail.
				theBean.setMatchesThreshold(new Integer(threshold));

		yesOperatorRadioBtn.getState();
		theBean.setOperator(yesOperatorRadioBtn.getState());
		// The step gets four output branches with Operator and three without, which matches branch
		// index 3 being the operator branch.
		if (yesOperatorRadioBtn.getState()) {
				theBean.setNumberOfOutputBranches(4);
		}
		else {
				theBean.setNumberOfOutputBranches(3);
		}

		String inputLength = inputLengthField.getText();
		String termKeyStr = terminatingKeyChoice.getSelectedItem();
		// -1 is the stored marker for the default input length.
		int length = -1;
		if (inputLength.length() > 0) {
			try {
				// Non-numeric text such as "abc" throws NumberFormatException and shows the
				// message; "0" or "-3" parse but fail the check below.
				length = (new Integer(inputLength)).intValue();
			}
			catch (java.lang.NumberFormatException e) {
				invokeMessageBox ("Invalid Input Length", "Input length invalid. Please reenter.");
				return false;
			}
			if (length <= 0) {
				invokeMessageBox ("Invalid Input Length", "Input length invalid. Please reenter.");
				return false;
			}
		}
		else {
			// use default;
			length = -1;
		}
		theBean.setInputLength(length);
		// Keeps the first character of the label: "#" gives '#', "*" gives '*', "None" gives 'N'.
		theBean.setTerminatingKey(new Character(termKeyStr.charAt(0)));

		String cancelKeyStr = cancelKeyChoice.getSelectedItem();
		// Refuses equal keys unless the cancel key is None. For example, "#" and "#" fail; None
		// and None pass. The settings written above stay in the step even when this returns false.
		if (cancelKeyStr.compareTo(NONE) != 0 && cancelKeyStr.compareTo(termKeyStr) == 0) {
			invokeMessageBox ("Cancel Key Error", "Cancel Key cannot be the same as the Terminating Key. Please re-choose.");
			return false;
		}
		if (cancelKeyStr.compareTo(NONE) == 0) {
			// The tab character is the "none" marker that initializeInputPanel reads back.
			theBean.setCancelKey(new Character('\t')); /** is "none" for cancel key **/
		}
		else {
			theBean.setCancelKey(new Character(cancelKeyStr.charAt(0)));
		}

		String maxRetries = maxRetriesChoice.getSelectedItem();
				// These choices hold only digit strings, so the Integer parses here cannot fail.
				theBean.setMaxNumRetries(new Integer(maxRetries).intValue());

		String initialTimeout = initialTimeoutChoice.getSelectedItem();
				theBean.setInitialTimeout(new Integer(initialTimeout).intValue());

		String interdigitTimeout = interdigitTimeoutChoice.getSelectedItem();
				theBean.setInterdigitTimeout(new Integer(interdigitTimeout).intValue());

		theBean.setFlushInputBufferFlag(yesFlushInputRadioBtn.getState());
		theBean.setInterruptibleFlag(yesInterruptRadioBtn.getState());
		theBean.setBargeIn(bargeInYesRadioButton.getState());
		theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());

		// Set the prompt
		int pChoice = promptChoice.getSelectedIndex();
		theBean.setPromptChoice(pChoice);
		// Stays null for indexes 0 and 2, so the step's formula is cleared unless a customized
		// prompt is kept.
		String value = null;
		if (pChoice == 1)  // if it's customize prompt
		{
			// check for valid prompt
			value = promptExprPanel.getFormula();
			// A non-empty formula that the panel reports as invalid returns false without opening
			// a message box here.
			if (value != null && !value.equals("") &&!promptExprPanel.valid())
			{
				return false;
			}
			// Choosing Customize Prompt with an empty formula is refused, with a message.
			if (value == null || value.length() == 0) {
				invokeMessageBox ("Invalid Prompt", "Please input a customized prompt");
				return false;
			}
		}

		theBean.setPromptExprFormula(value);

		// set outputs
		Enumeration voschEnum = vosch.getMapping();
		// Writes the branch labels gathered in vosch into the step, then clears vosch for the next
		// editing pass.
		theBean.setAllOutputLabels(voschEnum);
		vosch.reset();

		// With no property name and null old and new values, PropertyChangeSupport still fires,
		// telling listeners that any property may have changed.
		support.firePropertyChange (null, null, null);
		return true;
	}

	/*********************
	 * Shows a modal message dialog centered within the parent.
	 *********************/
	private void invokeMessageBox (String title, String msg)
	{
		// The dialog gets a new Frame, titled with the message title, as its owner.
		OkDialog dlg = new OkDialog (new Frame(title));
		dlg.setTitle(title);

		// now go center and display
		Dimension dlgSize = dlg.getSize();
		// Centres on this customizer's parent, so it needs a parent container. For example, a
		// parent at x=100 that is 400 wide, with a dialog 200 wide, gives x=200.
		Dimension parentSize = getParent().getSize();
		int x = getParent().getLocation().x + ((parentSize.width - dlgSize.width) / 2);
		int y = getParent().getLocation().y + ((parentSize.height - dlgSize.height) / 2);
        dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}

	/**********
	 * support removePropertyChangeListener
	 * @param listener
	 ******/
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
	}

	/************
	 * support addPropertyChangeListener
	 * @param listener
	 ***************/
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	/**
	  * getContext
	  * This method returns the workflows context definition
	  * if not available, then null
	  *@return WFContextDefinition of workflow
	  */
	WFContextDefinition getContext()
	{
		WFWorkflow nwl;
		// The step must be a WFJBStep; the method returns null when the step has no containing
		// workflow or that workflow has no context definition.
		nwl = ((WFJBStep)theBean).getContainer();
		if (nwl == null)
		{
			return null;
		}
		WFContextDefinition context = nwl.getContextDefinition();
		if (context == null)
		{
			return null;
		}

		return context;
	}

	public Dimension getPreferredSize()
	{
		// Reports the tab panel's 300x312 bounds as the preferred size.
		Rectangle r = tabPanel.getBounds();
		return new Dimension(r.getSize());
	}

	void yesOperatorRadioBtn_ItemStateChanged(ItemEvent event)
	{
		// Add the operator output branch when Operator is set to Yes,
		// remove it otherwise.

    	int operatorOutputIndex = 3; // index of the operator output branch
		// Output index 3 is the operator branch: Yes adds it to vosch and No removes it. The state
		// is read from the Yes button, so an event from either button gives the same result.
		if (yesOperatorRadioBtn.getState( )) {
	    	vosch.addOutput(operatorOutputIndex);
		}
		else {
    		vosch.removeOutput(operatorOutputIndex);
		}
	}

	void noOperatorRadioBtn_ItemStateChanged(ItemEvent event)
	{
		// Both buttons in the group share this logic, so the outcome depends only on which button
		// is now checked.
		yesOperatorRadioBtn_ItemStateChanged(event);
	}

  public String getHelpTag()
  {
    // A fixed tag that names this step's help topic.
    return helpTag;
  }

	void promptChoice_ItemStateChanged(ItemEvent event)
	{
		// Uses the same index mapping as initializePromptPanel, so the panel's enabled state
		// matches the selection after each change.
		int choice = promptChoice.getSelectedIndex();

		switch (choice)
		{
			case 0:
				promptExprPanel.setEnabled (false);
				break;
			case 1:
				promptExprPanel.setEnabled (true);
				break;
			case 2:
				promptExprPanel.setEnabled (false);
				break;
			default:
				break;
		}
	}

	static Class userClass;
	static Class contactClass;
	static Class playableClass;
	static Class documentClass;
	static Class stringClass;
	/**
	 * Turns a checked ClassNotFoundException into NoClassDefFoundError, so a missing class fails
	 * when it is first needed.
	 */
	static Class loadClass (String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Routes item events by their source control to the matching handler; events from other
	 * sources are ignored.
	 */
	class SymItem implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			Object object = event.getSource();
			if (object == yesOperatorRadioBtn)
			yesOperatorRadioBtn_ItemStateChanged(event);
			else if (object == noOperatorRadioBtn)
			noOperatorRadioBtn_ItemStateChanged(event);
			else if (object == promptChoice)
			promptChoice_ItemStateChanged(event);
		}
	}

	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
		}
	}

}
