/*
 * Provides the editor for a step that calls a Java method on a workflow variable. setObject loads
 * the context variables into two combo boxes and restores any saved choice from the StepHost bean.
 * The first tab lets the user pick a variable and browse its fields in a tree, which sets the
 * class and dotted field path shown. The second tab lists that class's declared methods, fills
 * argument rows through StepInputValueDlg and picks a variable for the return value. Pending
 * choices per variable sit in tempUserValues and in the parallel method arrays, and canClose
 * validates them before writing them into the bean.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.TextExpression;
import com.cisco.swing.Table;
import com.cisco.swing.TreeNode;
import com.cisco.swing.TreeView;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * StepHostCustomizer is the customizer for instances of StepHost. It lets
 * users pick a workflow variable, browse the fields of its class, choose a
 * method to invoke on it, set the argument values and choose a variable that
 * receives the return value.
 * 
 */

public class StepHostCustomizer extends AbstractWFContextStepCustomizer implements ExtendedCustomizerUI,
        ExpressionProcessor {
    /**
     * The step being edited; setObject assigns it, every context lookup goes through its
     * container, and canClose writes the result back into it.
     */
    protected StepHost theBean;
    /**
     * Parallel arrays copied from the superclass after getVariableInfoFromContext; item i of
     * VariableList corresponds to index i here, which VariableList_ItemStateChanged relies on when
     * it reads variableTypes[varIndex].
     */
    transient String[] variableNames = null;
    transient Object[] variableValues = null;
    transient Class[] variableTypes = null;
    /**
     * methods, methodDispStrs and methodStrs are parallel arrays refilled by displayMethods for
     * the class currently shown; MethodList item i displays methodDispStrs[i], refers to
     * methods[i] and is saved in the bean as methodStrs[i].
     */
    private transient Method[] methods = null;
    private transient String[] methodDispStrs = null;
    // This is the string to be stored in bean
    private transient String[] methodStrs = null;

    /**
     * Column indexes into the ArgumentValue table, in the same order as the "Argument, Type,
     * Value" headers set in initializeArgumentValueTables.
     */
    static final int COLUMN_ASSIGN_VARIABLE_NAME = 0;
    static final int COLUMN_ASSIGN_VARIABLE_TYPE = 1;
    static final int COLUMN_ASSIGN_VARIABLE_VALUE = 2;

    /**
     * Passed as fromWhere to StepInputValueDlg.setupInfo and read back in processExpression; only
     * PROCESSING_ARGUMENTVALUE leads to any action.
     */
    static final int PROCESSING_ARGUMENTVALUE = 0;
    static final int PROCESSING_RETURNVALUE = 1;

    // Temporarily stores the user configuration value, the format is like this:
    // key: (String) Variable_Selected, value: UserConfigValue

    private Hashtable tempUserValues = new Hashtable();

    /**
     * Pending configuration for one top-level variable: the method signature in methodStrs form,
     * the field path, and one TextExpression slot per method argument; keeping it in
     * tempUserValues lets the user switch variables and come back without losing the earlier
     * choice.
     */
    private class UserConfigValue {
        String methodSig = null;
        String fieldName = null;
        Vector assignValue = null;

        UserConfigValue() {
        }

        /**
         * The fourth parameter is not kept in any field; the return variable lives only in the
         * ReturnValue combo selection.
         */
        UserConfigValue(String mindex, String mName, Vector aValue, String retVarName) {
            methodSig = mindex;
            fieldName = mName;
            assignValue = aValue;
        }

        String getMethodSig() {
            return methodSig;
        }

        void setMethodSig(String sig) {
            methodSig = sig;
        }

        String getFieldName() {
            return fieldName;
        }

        void setFieldName(String name) {
            fieldName = name;
        }

        Vector getAssignValue() {
            return assignValue;
        }

        void setAssignValue(Vector value) {
            assignValue = value;
        }
    }

    // Help tag used to look up help topics for this customizer
    private static final String helpTag = "executejava";

    // True while the customizer state is being set up from the bean
    private transient boolean isFirstInit = true;

    /**
     * Components are placed with absolute pixel bounds in jbInit; the first tab holds variable
     * selection and the field tree, and the second holds the method, its arguments and the return
     * variable.
     */
    JTabbedPane JTabbedPane1 = new JTabbedPane();
    JPanel ClassNameTabJPanel = new JPanel();
    JLabel VariableNameLabel = new JLabel();
    JComboBox VariableList = new JComboBox();
    JLabel VariableFieldLabel = new JLabel();
    JLabel VariableField = new JLabel();
    JLabel VariableTypeLabel = new JLabel();
    JLabel VariableType = new JLabel();
    JLabel BrowserLabel = new JLabel();
    TreeView treeView1 = new TreeView();
    JPanel ClassInfoTabJPanel = new JPanel();
    JLabel WhichObjectLabel = new JLabel();
    JLabel WhichObject = new JLabel();
    JLabel MethodLabel = new JLabel();
    JComboBox MethodList = new JComboBox();
    Table ArgumentValue = new Table();
    JButton setJButton = new JButton();
    JLabel ReturnTypeLabel = new JLabel();
    JLabel ReturnType = new JLabel();
    JLabel ReturnValueLabel = new JLabel();
    JComboBox ReturnValue = new JComboBox();

    /**
     * StepHostCustomizer Constructor
     */
    public StepHostCustomizer() {
        // A failure while building the UI is shown with a beep and an error dialog instead of
        // being thrown, so the customizer object is still created, possibly with a partial layout.
        try {
            jbInit();
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Execute Java Method", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Both panels use null layouts, so every component needs explicit setBounds. In this class
     * SymItem listens to both combo boxes and SymAction is attached to setJButton.
     */
    private void jbInit() throws Exception {
        setSize(422, 424);
        add(JTabbedPane1);
        JTabbedPane1.setBounds(0, 0, 384, 372);
        ClassNameTabJPanel.setLayout(null);
        JTabbedPane1.add(ClassNameTabJPanel);
        ClassNameTabJPanel.setBounds(2, 27, 379, 342);
        VariableNameLabel.setText("Select Variable:");
        ClassNameTabJPanel.add(VariableNameLabel);
        VariableNameLabel.setForeground(Color.black);
        VariableNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        VariableNameLabel.setBounds(10, 9, 96, 24);
        ClassNameTabJPanel.add(VariableList);
        VariableList.setBackground(Color.white);
        VariableList.setBounds(106, 9, 264, 24);
        VariableList.setMaximumRowCount(5);
        VariableFieldLabel.setText("Variable Name:");
        ClassNameTabJPanel.add(VariableFieldLabel);
        VariableFieldLabel.setForeground(Color.black);
        VariableFieldLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        VariableFieldLabel.setBounds(10, 45, 96, 24);
        ClassNameTabJPanel.add(VariableField);
        VariableField.setForeground(Color.black);
        VariableField.setFont(new Font("Dialog", Font.PLAIN, 12));
        VariableField.setBounds(106, 45, 264, 24);
        VariableTypeLabel.setText("Variable Type:");
        ClassNameTabJPanel.add(VariableTypeLabel);
        VariableTypeLabel.setForeground(Color.black);
        VariableTypeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        VariableTypeLabel.setBounds(10, 81, 96, 24);
        ClassNameTabJPanel.add(VariableType);
        VariableType.setForeground(Color.black);
        VariableType.setFont(new Font("Dialog", Font.PLAIN, 12));
        VariableType.setBounds(106, 81, 264, 24);
        BrowserLabel.setText("Browse the Class.");
        ClassNameTabJPanel.add(BrowserLabel);
        BrowserLabel.setForeground(Color.black);
        BrowserLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        BrowserLabel.setBounds(10, 117, 132, 24);
        treeView1.setLayout(null);
        ClassNameTabJPanel.add(treeView1);
        treeView1.setBounds(10, 141, 360, 192);
        ClassInfoTabJPanel.setLayout(null);
        JTabbedPane1.add(ClassInfoTabJPanel);
        ClassInfoTabJPanel.setBounds(2, 27, 379, 342);
        WhichObjectLabel.setText("Object:");
        ClassInfoTabJPanel.add(WhichObjectLabel);
        WhichObjectLabel.setForeground(Color.black);
        WhichObjectLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        WhichObjectLabel.setBounds(10, 9, 84, 24);
        ClassInfoTabJPanel.add(WhichObject);
        WhichObject.setForeground(Color.black);
        WhichObject.setFont(new Font("Dialog", Font.PLAIN, 12));
        WhichObject.setBounds(130, 9, 240, 24);
        MethodLabel.setText("Method:");
        ClassInfoTabJPanel.add(MethodLabel);
        MethodLabel.setForeground(Color.black);
        MethodLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        MethodLabel.setBounds(10, 45, 84, 24);
        ClassInfoTabJPanel.add(MethodList);
        MethodList.setBackground(Color.white);
        MethodList.setBounds(94, 45, 276, 24);
        MethodList.setMaximumRowCount(5);
        ClassInfoTabJPanel.add(ArgumentValue);
        ArgumentValue.getViewport().setBackground(Color.white);
        ArgumentValue.setBounds(10, 81, 358, 144);
        setJButton.setText("Set...");
        ClassInfoTabJPanel.add(setJButton);
        setJButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        setJButton.setBounds(130, 237, 96, 24);
        ReturnTypeLabel.setText("Method Return Type:");
        ClassInfoTabJPanel.add(ReturnTypeLabel);
        ReturnTypeLabel.setForeground(Color.black);
        ReturnTypeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        ReturnTypeLabel.setBounds(10, 273, 120, 24);
        ClassInfoTabJPanel.add(ReturnType);
        ReturnType.setForeground(Color.black);
        ReturnType.setFont(new Font("Dialog", Font.PLAIN, 12));
        ReturnType.setBounds(130, 273, 240, 24);
        ReturnValueLabel.setText("Assign To Variable:");
        ClassInfoTabJPanel.add(ReturnValueLabel);
        ReturnValueLabel.setForeground(Color.black);
        ReturnValueLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        ReturnValueLabel.setBounds(10, 309, 120, 24);
        ClassInfoTabJPanel.add(ReturnValue);
        ReturnValue.setBackground(Color.white);
        ReturnValue.setBounds(130, 309, 240, 24);
        // setTitleAt needs the tab index to exist, so these calls must follow both
        // JTabbedPane1.add calls or they throw IndexOutOfBoundsException.
        JTabbedPane1.setTitleAt(0, "Explore");
        JTabbedPane1.setTitleAt(1, "Explore Class Information");
        SymItem lSymItem = new SymItem();
        VariableList.addItemListener(lSymItem);
        MethodList.addItemListener(lSymItem);
        SymAction lSymAction = new SymAction();
        setJButton.addActionListener(lSymAction);
        initializeArgumentValueTables();
        // Kept true until setObject finishes, so selections made in code during setup do not run
        // the user-edit paths in the item handlers.
        isFirstInit = true;
    }

    private void initializeArgumentValueTables() {
        // Three columns matching the COLUMN_ASSIGN_* constants; the header string uses the same
        // comma-joined form as the rows passed to addRow below.
        ArgumentValue.setInititalColumnCount(3);
        String generalHeaderData = "Argument, Type, Value";
        ArgumentValue.setColumnHeaders(generalHeaderData);
        ArgumentValue.setGridColor(Color.lightGray);
    }

    // Sets input Object as StepHost and sets the customizer state
    @Override
    public void setObject(Object bean) {
        // The cast requires a StepHost bean. The inherited context lookup fills the superclass
        // arrays, and only the references are copied here.
        theBean = (StepHost) bean;
        getVariableInfoFromContext();
        variableNames = super.variableNames;
        variableTypes = super.variableTypes;
        variableValues = super.variableValues;

        // Both combo boxes list every context variable plus a trailing empty item. An empty
        // ReturnValue means the result is not assigned, which canClose accepts. An empty
        // VariableList selection is rejected by canClose.
        VariableList.removeAllItems();
        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                VariableList.addItem(variableNames[i]);
            }
        }
        VariableList.addItem("");
        ReturnValue.removeAllItems();
        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                ReturnValue.addItem(variableNames[i]);
            }
        }
        ReturnValue.addItem("");
        treeView1.setBackground(Color.white);
        treeView1.clear();
        // The saved state is restored only when the bean names a non-empty variable that the
        // current context still contains; otherwise the first tab is reset.
        if (theBean.getVarName() != null && !theBean.getVarName().equals("") && isDataValid()) {
            String varName = theBean.getVarName();
            String varField = theBean.getVarFieldName();
            String varFieldType = theBean.getVarFieldTypeName();
            String mIndex = theBean.getMethodIndex();

            VariableList.setSelectedItem(varName);
            VariableField.setText(varField);
            VariableType.setText(varFieldType);
            // isDataValid has just confirmed that the container and context exist, so
            // getVariableType reaches the context here. The root carries the class name as its
            // data object, and displayChild with lookMore true adds two levels of fields.
            TreeNode root = new TreeNode(varName, treeView1);
            root.setDataObject(getVariableType(varName).getName());
            treeView1.append(root);
            displayChild(root, getVariableType(varName).getName(), true);
            treeView1.repaint();

            // Display method and arguments
            Vector assignValues = theBean.getAssignValues();
            ReturnType.setText(theBean.getMethodReturnType());
            String retVarName = theBean.getReturnVarName();
            ReturnValue.setSelectedItem(retVarName);

            // This seeds the cache with the saved configuration before filling the second tab.
            // Because isFirstInit is still true, the method selection made there keeps this saved
            // argument vector instead of replacing it with empty slots.
            UserConfigValue userValue = new UserConfigValue(mIndex, varField, assignValues, retVarName);
            tempUserValues.put(varName, userValue);
            ClassInfoTabJPanel_focusGained(null);
        } else {
            VariableList.setSelectedIndex(-1);
            VariableType.setText(null);
            VariableField.setText(null);
            treeView1.clear();
        }
        // From here on, combo box changes are handled as user edits.
        isFirstInit = false;
    }

    /**
     * Get the preferred size
     */
    @Override
    public java.awt.Dimension getPreferredSize() {
        // Reports the tabbed pane bounds (384 by 372 from jbInit) rather than the larger 422 by
        // 424 passed to setSize.
        java.awt.Rectangle myRect = JTabbedPane1.getBounds();
        return new Dimension(myRect.getSize());
    }

    /**
     * Copies the current field path and class from the first tab into the second, then restores
     * the cached method and argument values for the selected variable, or creates an empty cache
     * entry when there is none. setObject and VariableList_ItemStateChanged call it directly with
     * a null event.
     */
    void ClassInfoTabJPanel_focusGained(FocusEvent event) {
        WhichObject.setText(VariableField.getText());

        String tempClassName = VariableType.getText();
        // VariableType holds null after the reset branch of setObject, so no methods are loaded in
        // that case.
        if (tempClassName == null) {
            return;
        }

        displayMethods(tempClassName);
        // The key is the selected top-level variable name, not the field path, so one cached
        // configuration exists per variable even when a nested field is chosen in the tree.
        UserConfigValue uv = (UserConfigValue) tempUserValues.get(VariableList.getSelectedItem());
        if (uv == null) {
            MethodList.setSelectedIndex(-1);
            ArgumentValue.clear();
            ReturnType.setText("");
            ReturnValue.setSelectedIndex(-1);
            tempUserValues.put(VariableList.getSelectedItem(), new UserConfigValue());
        } else {
            String methodSig = uv.getMethodSig();
            int mIndex = -1;
            // Linear search for the saved signature; it stays -1 when the class no longer declares
            // that method, which leaves the method unselected and the argument table empty.
            for (int i = 0; i < methodStrs.length; i++) {
                if (methodStrs[i].equals(methodSig)) {
                    mIndex = i;
                }
            }

            // Changing the selection fires MethodList_ItemStateChanged, which fills blank rows, so
            // the table is cleared again here before rows are rebuilt from the cache.
            MethodList.setSelectedIndex(mIndex);
            ArgumentValue.clear();
            if (mIndex == -1) {
                return;
            }

            String myNames[] = ClassInfo.showArgumentNames(methods[mIndex]);
            Vector myValue = uv.getAssignValue();
            for (int i = 0; i < myNames.length; i++) {
                // The cached vector has one slot per argument. For example, an argument named a
                // whose expression displays as 5 produces the row "a,<type>,5", and a null slot
                // leaves the Value cell blank.
                TextExpression exp = (TextExpression) myValue.elementAt(i);
                if (exp != null) {
                    ArgumentValue.addRow(myNames[i] + "," + ClassInfo.showArgumentType(methods[mIndex], i) + ","
                            + exp.getDisplayableText());
                } else {
                    ArgumentValue.addRow(myNames[i] + "," + ClassInfo.showArgumentType(methods[mIndex], i) + ", ");
                }
            }
            ClassInfo.showReturnName(methods[mIndex]);
            int index = -1;
            // Compares the same arrays with the same signature as the earlier loop, so it finds
            // the same index as mIndex.
            for (int i = 0; i < methods.length; i++) {
                if (methodStrs[i].equals(uv.getMethodSig())) {
                    index = i;
                }
            }
            String retType = ClassInfo.showReturnType(methods[index]);
            ReturnType.setText(retType);
        }
    }

    /**
     * Routes item events from both combo boxes; a JComboBox fires separate deselect and select
     * events, and the handlers do not check the state change, so they can run twice for one
     * change.
     */
    class SymItem implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent event) {
            Object object = event.getSource();
            if (object == StepHostCustomizer.this.MethodList)
                MethodList_ItemStateChanged(event);
            if (object == StepHostCustomizer.this.VariableList)
                VariableList_ItemStateChanged(event);
        }
    }

    /**
     * Rebuilds the argument rows with empty values and shows the return type of the chosen method.
     * After setup, or when no vector exists yet, the cache entry gets a new signature and an
     * all-null vector, so values set earlier for another method are dropped.
     */
    void MethodList_ItemStateChanged(ItemEvent event) {
        int index = MethodList.getSelectedIndex();
        if (index == -1) {
            return;
        }
        String methodSig = null;
        // During setup the signature comes from the bean rather than from methodStrs, so the
        // stored value is kept as saved.
        if (isFirstInit) {
            methodSig = theBean.getMethodIndex();
        } else {
            methodSig = methodStrs[index];
        }
        ArgumentValue.clear();
        String myNames[] = ClassInfo.showArgumentNames(methods[index]);
        for (int i = 0; i < myNames.length; i++) {
            ArgumentValue.addRow(myNames[i] + "," + ClassInfo.showArgumentType(methods[index], i) + ", ");
        }
        ClassInfo.showReturnName(methods[index]);
        String myRetType = ClassInfo.showReturnType(methods[index]);
        ReturnType.setText(myRetType);

        UserConfigValue uv = (UserConfigValue) tempUserValues.get(VariableList.getSelectedItem());
        if (uv == null) {
            return;
        }
        if (isFirstInit == false || uv.getAssignValue() == null) {
            // setSize fills the vector with nulls: a two-argument method gives [null, null], and
            // canClose refuses to close until each slot is set through the dialog.
            Vector myVector = new Vector(myNames.length);
            myVector.setSize(myNames.length);
            uv.setAssignValue(myVector);
            uv.setMethodSig(methodSig);
        }

    }

    /**
     * Ignored during setup. The trailing empty item has index variableNames.length, which is not
     * below variableTypes.length, so choosing it changes nothing.
     */
    void VariableList_ItemStateChanged(ItemEvent event) {
        if (isFirstInit) {
            return;
        }
        int varIndex = VariableList.getSelectedIndex();
        if (varIndex == -1 || variableTypes == null || varIndex >= variableTypes.length) {
            return;
        }
        String varName = (String) VariableList.getSelectedItem();
        VariableField.setText(varName);
        String varType = variableTypes[varIndex].getName();
        VariableType.setText(varType);

        // A new root is built only when the tree reports no root after clearing; its children then
        // come from the variable's class, two levels deep.
        treeView1.clear();
        TreeNode root = treeView1.getRootNode();
        if (root == null) {
            root = new TreeNode(varName, treeView1);
            root.setDataObject(varType);
            treeView1.append(root);
        }
        displayChild(root, varType, true);
        treeView1.repaint();

        ClassInfoTabJPanel_focusGained(null);
    }

    /**
     * Hides the combo box while it is refilled. The three arrays are fetched in separate calls and
     * are used as if they have the same length and order.
     */
    void displayMethods(String className) {
        MethodList.setVisible(false);
        methods = ClassInfo.showDeclaredMethods(className);
        methodStrs = ClassInfo.showDeclaredMethodsAsStrings(className);
        methodDispStrs = ClassInfo.showDeclaredMethodsAsDispStrs(className);
        if (methods != null) {
            MethodList.removeAllItems();
            for (int i = 0; i < methods.length; i++) {
                String s = methodDispStrs[i];
                MethodList.addItem(s);
            }
        }
        MethodList.setVisible(true);
    }

    /**
     * Returns null when the bean has no container or the container has no context definition;
     * otherwise it returns the context's value for the name.
     */
    Object getVariableValueFromContext(String varName) {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }
        return context.getValue(varName);
    }

    /**
     * Has the same null rules as getVariableValueFromContext; canClose uses it to check that the
     * return variable can accept the method's result type.
     */
    Class getVariableType(String varName) {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }
        return context.getType(varName);
    }

    /**
     * Returns the context definition of the bean's container, or null when there is no container;
     * canClose treats null as an invalid context.
     */
    @Override
    WFContextDefinition getContext() {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }
        return container.getContextDefinition();
    }

    /**
     * Dispatches action events by source to the tree handler or the Set button handler.
     */
    class SymAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == StepHostCustomizer.this.treeView1)
                treeView1_actionPerformed(event);
            else if (object == StepHostCustomizer.this.setJButton)
                setJButton_actionPerformed(event);
        }
    }

    /**
     * True only when the bean's container and context both exist and the context contains the
     * bean's variable name; setObject uses it to decide whether saved state can be restored.
     */
    boolean isDataValid() {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return false;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return false;
        }
        return context.contains(theBean.getVarName());
    }

    /**
     * Handles a tree action by loading the next level of fields lazily. It then sets VariableType
     * and VariableField to the node's class and dotted path, so the second tab afterwards lists
     * that field's methods.
     */
    void treeView1_actionPerformed(ActionEvent event) {
        TreeNode selectNode = treeView1.getSelectedNode();
        if (selectNode == null) {
            return;
        }
        String selectVarType = (String) selectNode.getDataObject();
        if (selectNode.isExpanded()) {
            selectNode.expand();
        } else {
            selectNode.collapse();
        }

        // For a node that already has children, fields are added one level below them; otherwise
        // the node's own fields are added two levels deep.
        if (selectNode.isExpandable()) {
            updateGrandChild(selectNode);
        } else {
            displayChild(selectNode, selectVarType, true);
        }

        VariableType.setText(selectVarType);
        VariableField.setText(getObjectName(selectNode));
    }

    /**
     * Walks from the node up to the root, prepending labels with dots between them: root "order",
     * child "customer", grandchild "name" gives "order.customer.name".
     */
    private String getObjectName(TreeNode aNode) {
        String myFieldName = "";
        do {
            if (aNode.getParent() == null) {
                myFieldName = aNode.getText() + myFieldName;
            } else {
                myFieldName = "." + aNode.getText() + myFieldName;
            }
        } while ((aNode = aNode.getParent()) != null);
        return myFieldName;
    }

    /**
     * Adds one child per declared field and stores the field's type name as its data object; with
     * lookMore true it recurses exactly once more, so the tree grows at most two levels below the
     * parent. If either array is null, nothing is added.
     */
    private void displayChild(TreeNode parent, String variableType, boolean lookMore) {
        String[] fieldNames = ClassInfo.showDeclaredFieldsInfo(variableType, ClassInfo.GETFIELDNAME);
        String[] fieldTypes = ClassInfo.showDeclaredFieldsInfo(variableType, ClassInfo.GETFIELDTYPENAME);

        if (fieldTypes == null || fieldNames == null) {
            return;
        }
        for (int i = 0; i < fieldNames.length; i++) {
            TreeNode child = new TreeNode(fieldNames[i], treeView1);
            child.setDataObject(fieldTypes[i]);
            treeView1.addChild(child, parent);
            if (lookMore) {
                displayChild(child, fieldTypes[i], false);
            }
        }
    }

    /**
     * Assumes the node has at least one child, which the isExpandable check in the caller is used
     * for; each child without children of its own gets its fields loaded one level deep.
     */
    private void updateGrandChild(TreeNode grandparent) {
        TreeNode child = grandparent.getChild();
        do {
            if (child.getChild() == null) {
                displayChild(child, (String) child.getDataObject(), false);

            }
        } while ((child = child.getSibling()) != null);
    }

    /*
     * If this method returns false, the customizer closes without updating the
     * properties associated with its step. If the method returns true, the
     * step properties are updated.
     * @return boolean Determines if it is safe to close the customizer
     */
    public boolean canClose() {
        // Checks run in order (variable, field, method, context, cached arguments, return type),
        // and the first failure shows an error and keeps the customizer open.
        String varName = (String) VariableList.getSelectedItem();
        if (varName == null || varName.length() == 0) {
            popErrorDlg("Error", "Variable Not Selected");
            return false;
        }

        // VariableField is set to null by the reset branch of setObject, so this catches a
        // variable that was never chosen there.
        if (VariableField.getText() == null) {
            popErrorDlg("Error", "Variable Not Selected");
            return false;
        }

        int methodIndex = MethodList.getSelectedIndex();
        if (methodIndex == -1) {
            popErrorDlg("Error", "Method Not Selected");
            return false;
        }

        WFContextDefinition context = getContext();
        if (context == null) {
            popErrorDlg("Error", "Invalid Context");
            return false;
        }

        // methods still holds the array from the latest displayMethods call, so methodIndex refers
        // to the class shown on the second tab.
        Method myMethod = methods[methodIndex];
        UserConfigValue uv = (UserConfigValue) tempUserValues.get(varName);
        if (uv == null) {
            popErrorDlg("Error", "Config Data Error");
            return false;
        }

        Vector myAssignValues = uv.getAssignValue();
        if (myAssignValues == null) {
            popErrorDlg("Error", "Config Data Error");
            return false;
        }

        // Each slot must hold a TextExpression with non-empty text; for example, [expression "5",
        // null] fails on the second slot.
        myAssignValues.trimToSize();
        for (int i = 0; i < myAssignValues.size(); i++) {
            if (myAssignValues.elementAt(i) == null
                    || ((TextExpression) myAssignValues.elementAt(i)).getText().equals("")) {
                popErrorDlg("Error", "Invalid data: no value set");
                return false;
            }
        }

        // The type check is skipped for the empty return choice. Otherwise the variable's class
        // must be assignable from the class loaded by name from retType. A name that Class.forName
        // cannot load, such as a primitive type name, is reported as an error.
        String retType = ClassInfo.showReturnType(myMethod);
        String retVarName = (String) ReturnValue.getSelectedItem();
        if (retVarName == null) {
            // Ensures a non-null name, so the bean stores an empty string when no return variable
            // is chosen.
            retVarName = new String("");
        }
        if (retVarName != null && retVarName.length() != 0) {
            Class retVarType = getVariableType(retVarName);
            try {
                if (!retVarType.isAssignableFrom(Class.forName(retType))) {
                    popErrorDlg("Error", "Method Return Type not compatible with Variable Type");
                    return false;
                }
            } catch (ClassNotFoundException e) {
                popErrorDlg("Error", e.getMessage());
                return false;
            }
        }

        // The bean is written only after every check has passed, so a refused close leaves it
        // unchanged; the property change event then notifies listeners that the step changed.
        String methodSig = methodStrs[methodIndex];
        theBean.setVarName(varName);
        theBean.setVarFieldName(VariableField.getText());
        theBean.setVarFieldTypeName(VariableType.getText());
        theBean.setMethodName(myMethod.getName());
        theBean.setMethodIndex(methodSig);
        theBean.setAssignValues(myAssignValues);
        theBean.setMethodReturnType(retType);
        theBean.setReturnVarName(retVarName);
        theBean.updateDescription();
        firePropertyChange(null, null, null);
        return true;
    }

    /**
     * Callback from the input dialog; only sources that are StepInputValueDlg are handled, and
     * only an argument value updates anything.
     */
    @Override
    public void processExpression(Dialog source, Object expression, int fromWhere) {
        if (source instanceof StepInputValueDlg) {
            // The processing behavior is determined by fromWhere integer value
            switch (fromWhere) {
            case PROCESSING_ARGUMENTVALUE:
                processArgumentValue((TextExpression) expression);
                break;

            case PROCESSING_RETURNVALUE:
                break;

            default:
            }
            return;
        }
    }

    /**
     * Writes the expression's displayable text into the Value cell of the selected row and stores
     * the expression in the same slot of the cached vector. This relies on row i being argument i,
     * since rows are added in argument order.
     */
    private void processArgumentValue(TextExpression expression) {
        int itemSelected = ArgumentValue.getSelectedRow();
        if (itemSelected == -1) {
            return;
        }
        ArgumentValue.addTextCell(itemSelected, COLUMN_ASSIGN_VARIABLE_VALUE, expression.getDisplayableText());

        String varName = (String) VariableList.getSelectedItem();
        UserConfigValue uv = (UserConfigValue) tempUserValues.get(varName);
        if (uv == null) {
            popErrorDlg("Error", "Invalid Parameter");
            return;
        }

        Vector myAssignValues = uv.getAssignValue();
        if (myAssignValues == null) {
            //should not happen
            popErrorDlg("Error", "Invalid Parameter");
        }

        if (myAssignValues != null && itemSelected != -1) {
            myAssignValues.setElementAt(expression, itemSelected);
        }
    }

    /*
     * **************************************************************************
     * Start of the implementation of the ExtendedCustomizerUI
     * **************************************************************************
     */
    /**
     * Notification (per java.awt.event.WindowListener) that the customizer
     * window has been opened
     */
    public void windowOpened(WindowEvent e) {
        // Moves focus to the variable combo box when the window opens.
        VariableList.setVisible(true);
        VariableList.requestFocus();
    }

    /**
     * Gets a string that is used to retrieve help topics related to this
     * customizer.
     * 
     * @return String a topic name relevant to this step
     */
    public String getHelpTag() {
        return helpTag;
    }

    /*
     * **************************************************************************
     * End of the implementation of the ExtendedCustomizerUI
     * **************************************************************************
     */

    /**
     * Opens the input dialog to set the value of the selected argument row.
     */
    void setJButton_actionPerformed(ActionEvent event) {
        // Does nothing unless an argument row is selected and the bean's context is available. The
        // expected argument class is loaded by name from the row's Type cell.
        int itemSelected = ArgumentValue.getSelectedRow();
        if (itemSelected == -1) {
            return;
        }

        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return;
        }

        StepInputValueDlg inputValueDialog = new StepInputValueDlg(new Frame(), true);
        String retType = ArgumentValue.getCellText(itemSelected, COLUMN_ASSIGN_VARIABLE_TYPE);
        UserConfigValue uv = (UserConfigValue) tempUserValues.get(VariableList.getSelectedItem());
        // The cache entry is created by ClassInfoTabJPanel_focusGained for the selected variable,
        // so it is expected to exist here.
        Vector myAssignValues = uv.getAssignValue();

        try {
            TextExpression expression = new TextExpression("");
            if (myAssignValues != null) {
                // Passes the cached expression for this argument, or an empty TextExpression when
                // the slot is null or there is no vector.
                expression = (TextExpression) myAssignValues.elementAt(itemSelected);
            }
            if (expression == null) {
                inputValueDialog.setupInfo(this, context, Class.forName(retType), new TextExpression(""),
                        PROCESSING_ARGUMENTVALUE);
            } else {
                inputValueDialog.setupInfo(this, context, Class.forName(retType), expression,
                        PROCESSING_ARGUMENTVALUE);
            }
        } catch (ClassNotFoundException e) {
            popErrorDlg("Error", e.getMessage());
            return;
        }

        // Places the dialog an eighth of the parent's width right and a quarter of its height down
        // from its corner: a parent at (100, 50) sized 400 by 400 puts it at (150, 150).
        java.awt.Dimension dim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + dim.width / 8;
        int y = this.getParent().getLocation().y + dim.height / 4;
        inputValueDialog.setLocation(x, y);
        inputValueDialog.show();
    }

    /**
     * Beeps, then shows a modal error dialog placed relative to this customizer; the validation
     * paths call it before returning false.
     */
    void popErrorDlg(String title, String errMsg) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(this, errMsg, title, JOptionPane.ERROR_MESSAGE);
    }
}
