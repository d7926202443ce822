/*
 * Lets the user pick a source variable (or a nested field of it) and a destination variable field
 * whose type can accept it, then stores both choices on a StepGetHost bean. setObject loads the
 * workflow context's variable names and types into two combo boxes, each ending in an empty entry.
 * It restores the bean's saved choices only when both saved variables still exist. Choosing a
 * variable or clicking a tree node fills the name and type labels and grows a field tree from
 * ClassInfo's declared-field listings; the destination tree leaves out final fields. canClose
 * checks both choices and type compatibility before it writes all six values back to the bean.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.swing.TreeNode;
import com.cisco.swing.TreeView;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class StepGetHostCustomizer extends AbstractWFContextStepCustomizer
        implements ExtendedCustomizerUI {
    /**
     * Step being edited, set by setObject; getContext dereferences it, so setObject must run
     * before any context helper or listener.
     */
    protected StepGetHost theBean;
    /**
     * Copied from the superclass's arrays in setObject; index i here matches combo index i in both
     * lists, and the trailing empty combo entry has no array slot.
     */
    transient String[] variableNames = null;
    transient Object[] variableValues = null;
    transient Class[] variableTypes = null;
    /**
     * Returned by getHelpTag.
     */
    private static final String helpTag = ("setgetjava");

    /**
     * Builds a fixed layout with absolute bounds; both tab panels use null layouts and the same
     * bounds, and the listeners are attached only after every component exists.
     */
    public StepGetHostCustomizer() {
        setSize(419, 337);
        // The component fields declared below the constructor are already set here, because Java
        // runs instance field initializers before the constructor body.
        add(JTabbedPane1);
        JTabbedPane1.setBounds(0, 0, 396, 312);
        Source.setLayout(null);
        JTabbedPane1.add(Source);
        Source.setBounds(2, 27, 391, 282);
        VarNameLabel.setText("Variable Name:");
        Source.add(VarNameLabel);
        VarNameLabel.setForeground(Color.black);
        VarNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        VarNameLabel.setBounds(10, 9, 96, 24);
        Source.add(VariableList);
        VariableList.setBackground(Color.white);
        VariableList.setBounds(106, 9, 276, 24);
        VariableList.setMaximumRowCount(5);
        VarFieldNameLabel.setText("Variable Field:");
        Source.add(VarFieldNameLabel);
        VarFieldNameLabel.setForeground(Color.black);
        VarFieldNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        VarFieldNameLabel.setBounds(10, 45, 96, 24);
        Source.add(VarFieldName);
        VarFieldName.setForeground(Color.black);
        VarFieldName.setFont(new Font("Dialog", Font.PLAIN, 12));
        VarFieldName.setBounds(106, 45, 276, 24);
        VarFieldTypeLabel.setText("Type:");
        Source.add(VarFieldTypeLabel);
        VarFieldTypeLabel.setForeground(Color.black);
        VarFieldTypeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        VarFieldTypeLabel.setBounds(10, 81, 96, 24);
        Source.add(VarFieldType);
        VarFieldType.setForeground(Color.black);
        VarFieldType.setFont(new Font("Dialog", Font.PLAIN, 12));
        VarFieldType.setBounds(106, 81, 276, 24);
        Browser.setText("Browse the Class.");
        Source.add(Browser);
        Browser.setForeground(Color.black);
        Browser.setFont(new Font("Dialog", Font.PLAIN, 12));
        Browser.setBounds(10, 117, 108, 24);
        treeView1.setLayout(null);
        Source.add(treeView1);
        treeView1.setBounds(10, 141, 372, 132);
        Destination.setLayout(null);
        JTabbedPane1.add(Destination);
        Destination.setBounds(2, 27, 391, 282);
        DestVarNameLabel.setText("Variable Name:");
        Destination.add(DestVarNameLabel);
        DestVarNameLabel.setForeground(Color.black);
        DestVarNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        DestVarNameLabel.setBounds(10, 9, 96, 24);
        Destination.add(DestVarList);
        DestVarList.setBackground(Color.white);
        DestVarList.setBounds(106, 9, 276, 24);
        DestVarList.setMaximumRowCount(5);
        DestVarFieldNameLabel.setText("Variable Field:");
        Destination.add(DestVarFieldNameLabel);
        DestVarFieldNameLabel.setForeground(Color.black);
        DestVarFieldNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        DestVarFieldNameLabel.setBounds(10, 45, 96, 24);
        Destination.add(DestVarFieldName);
        DestVarFieldName.setForeground(Color.black);
        DestVarFieldName.setFont(new Font("Dialog", Font.PLAIN, 12));
        DestVarFieldName.setBounds(106, 45, 276, 24);
        Destination.add(DestVarNameLabel);
        DestVarFieldTypeLabel.setText("Type:");
        Destination.add(DestVarFieldTypeLabel);
        DestVarFieldTypeLabel.setForeground(Color.black);
        DestVarFieldTypeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        DestVarFieldTypeLabel.setBounds(10, 81, 96, 24);
        Destination.add(DestVarFieldType);
        DestVarFieldType.setForeground(Color.black);
        DestVarFieldType.setFont(new Font("Dialog", Font.PLAIN, 12));
        DestVarFieldType.setBounds(106, 81, 276, 24);
        BrowserLabel2.setText("Browse the Class.");
        Destination.add(BrowserLabel2);
        BrowserLabel2.setForeground(Color.black);
        BrowserLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        BrowserLabel2.setBounds(10, 117, 108, 24);
        treeView2.setLayout(null);
        Destination.add(treeView2);
        treeView2.setBounds(10, 141, 372, 132);
        // Titles are set only after both panels are added, since setTitleAt needs an existing tab
        // index.
        JTabbedPane1.setTitleAt(0, "Source");
        JTabbedPane1.setTitleAt(1, "Destination");
        getInsets();
        // One SymAction serves both trees and one SymItem serves both combo boxes; each dispatches
        // on the event source.
        SymAction lSymAction = new SymAction();
        treeView1.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        VariableList.addItemListener(lSymItem);
        DestVarList.addItemListener(lSymItem);
        treeView2.addActionListener(lSymAction);
    }

    JTabbedPane JTabbedPane1 = new JTabbedPane();
    JPanel Source = new JPanel();
    JLabel VarNameLabel = new JLabel();
    JComboBox VariableList = new JComboBox();
    JLabel VarFieldNameLabel = new JLabel();
    JLabel VarFieldName = new JLabel();
    JLabel VarFieldTypeLabel = new JLabel();
    JLabel VarFieldType = new JLabel();
    JLabel Browser = new JLabel();
    com.cisco.swing.TreeView treeView1 = new com.cisco.swing.TreeView();
    JPanel Destination = new JPanel();
    JLabel DestVarNameLabel = new JLabel();
    JComboBox DestVarList = new JComboBox();
    JLabel DestVarFieldNameLabel = new JLabel();
    JLabel DestVarFieldName = new JLabel();
    JLabel DestVarFieldTypeLabel = new JLabel();
    JLabel DestVarFieldType = new JLabel();
    JLabel BrowserLabel2 = new JLabel();
    com.cisco.swing.TreeView treeView2 = new com.cisco.swing.TreeView();

    /**
     * Override setObject
     */
    public void setObject(Object bean) {
        // Casts without a check, so anything other than a StepGetHost fails here with a
        // ClassCastException.
        theBean = (StepGetHost) bean;

        // Both lists are emptied here so that calling setObject again keeps list indexes aligned
        // with variableNames.
        VariableList.removeAllItems();
        DestVarList.removeAllItems();

        getVariableInfoFromContext();

        // This class shadows the superclass arrays with fields of the same names, so they are
        // copied here for the listeners, which index into these copies.
        variableNames = super.variableNames;
        variableTypes = super.variableTypes;
        variableValues = super.variableValues;

        // With no variables, each list holds only the empty entry added below.
        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                VariableList.addItem(variableNames[i]);
                DestVarList.addItem(variableNames[i]);
            }
        }

        // The empty entry is always last; both item listeners treat the last index as "no
        // variable", and canClose rejects an empty name.
        VariableList.addItem("");
        DestVarList.addItem("");

        String varName = theBean.getVariableName();
        String destVarName = theBean.getDestVariableName();

        treeView1.setBackground(Color.white);
        treeView2.setBackground(Color.white);

        // Restores only when both saved names are non-empty and both are still in the context; if
        // just one is valid (say the source "a" exists but the destination is ""), both tabs are
        // cleared.
        if (((varName != null) && (!varName.equals(""))) &&
                ((destVarName != null) && (!destVarName.equals(""))) &&
                (restoreDataValid(varName) && restoreDataValid(destVarName))) {
            // Selecting an item can fire VariableList_ItemStateChanged, which rewrites the labels
            // and the tree, so the saved field name and type are set afterwards and the tree is
            // cleared and rebuilt.
            VariableList.setSelectedItem(theBean.getVariableName());
            VarFieldName.setText(theBean.getVariableFieldName());
            VarFieldType.setText(theBean.getVariableFieldType());

            treeView1.clear();

            TreeNode root = new TreeNode(varName, treeView1);
            // Each node's data object is a type-name String; displayChild and the tree handlers
            // read it back with a cast to String.
            root.setDataObject(getVariableType(varName).getName());
            treeView1.append(root);

            // lookMore=true fills two levels (the variable's fields and their fields), and
            // showFinal=true lists final fields on the source side.
            displayChild(treeView1, root,
                    (getVariableType(varName)).getName(), true, true);
            treeView1.repaint();

            DestVarList.setSelectedItem(theBean.getDestVariableName());
            DestVarFieldName.setText(theBean.getDestVariableFieldName());
            DestVarFieldType.setText(theBean.getDestVariableFieldType());

            treeView2.clear();

            TreeNode root2 = new TreeNode(destVarName, treeView2);
            root2.setDataObject(getVariableType(destVarName).getName());
            treeView2.append(root2);

            // The destination tree passes showFinal=false, so final fields, which cannot be
            // assigned, are hidden.
            displayChild(treeView2, root2,
                    (getVariableType(destVarName)).getName(), true, false);
            treeView2.repaint();
        } else {
            // Index -1 clears the selection; the labels and trees are emptied to match.
            VariableList.setSelectedIndex(-1);
            VarFieldName.setText(null);
            VarFieldType.setText(null);
            treeView1.clear();

            DestVarList.setSelectedIndex(-1);
            DestVarFieldName.setText(null);
            DestVarFieldType.setText(null);
            treeView2.clear();
        }
    }

    /**
     * Uses the tabbed pane's bounds (396x312 from the constructor) rather than the panel's own
     * setSize.
     */
    public Dimension getPreferredSize() {
        Rectangle myRect = JTabbedPane1.getBounds();

        return new Dimension(myRect.getSize());
    }

    Object getVariableValueFromContext(String varName) {
        WFContextDefinition context = getContext();

        if (context == null) {
            return null;
        } else {
            return (context.getValue(varName));
        }
    }

    /**
     * Returns null when the step has no container; setObject calls getName on the result only
     * after restoreDataValid has confirmed the variable exists.
     */
    Class getVariableType(String varName) {
        WFContextDefinition context = getContext();

        if (context == null) {
            return null;
        } else {
            return (context.getType(varName));
        }
    }

    /**
     * False without a context, which sends setObject to its branch that clears everything.
     */
    boolean restoreDataValid(String varName) {
        WFContextDefinition context = getContext();

        if (context == null) {
            return false;
        } else {
            return (context.contains(varName));
        }
    }

    /**
     * Every context lookup goes through here; a bean with no container yields null, and each
     * caller maps that to its own default.
     */
    WFContextDefinition getContext() {
        WFWorkflow container = theBean.getContainer();

        if (container == null) {
            return null;
        } else {
            WFContextDefinition context = container.getContextDefinition();

            return (context);
        }
    }

    /*
     *  This function is to expand all child nodes of a given treeNode(parent)
     *  and display them on the treeView.
     * 
     *	<parameters: tv, the TreeView to be drawn
     *		     parent, the TreeNode needed be expanded
     *		     variableType, the type of the parent node
     *		     lookMore, if lookMore and expandable, then lookforward a
     *			       level
     *		     showFinal, final fields will be listed or not
     */
    private void displayChild(TreeView tv, TreeNode parent, String variableType,
            boolean lookMore, boolean showFinal) {
        // A null or empty type name adds no children, so the node stays a leaf.
        if ((variableType == null) || (variableType.length() == 0))
            return;

        // The three arrays are parallel and indexed by field position; modifiers come back as
        // decimal strings and are parsed for Modifier.isFinal below.
        String[] fieldNames = ClassInfo.showDeclaredFieldsInfo(variableType, ClassInfo.GETFIELDNAME);
        String[] fieldTypes = ClassInfo.showDeclaredFieldsInfo(variableType, ClassInfo.GETFIELDTYPENAME);
        String[] fieldModifiers = ClassInfo.showDeclaredFieldsInfo(variableType,
                ClassInfo.GETMODIFIERS);

        if ((fieldTypes == null) || (fieldNames == null)) {
            return;
        }

        // Filters names and types together so they stay aligned: for fields a (final) and b,
        // fieldNames becomes ["b"].
        if (!showFinal) {
            Vector nameList = new Vector();
            Vector typeList = new Vector();

            for (int k = 0; k < fieldModifiers.length; k++) {
                try
                {
                    int mod = Integer.parseInt(fieldModifiers[k]);

                    if (!Modifier.isFinal(mod)) {
                        nameList.addElement(fieldNames[k]);
                        typeList.addElement(fieldTypes[k]);
                    }
                }
                catch (NumberFormatException ex)
                {
                    // A modifier string that cannot be parsed drops that field and shows one error
                    // dialog for each bad entry.
                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this, ex.getMessage(),
                            "Get/Set Host", JOptionPane.ERROR_MESSAGE);
                }
            }

            // The new arrays are sized exactly to the kept entries before copyInto.
            fieldNames = new String[nameList.size()];
            fieldTypes = new String[typeList.size()];
            nameList.copyInto(fieldNames);
            typeList.copyInto(fieldTypes);
        }

        for (int i = 0; i < fieldNames.length; i++) {
            TreeNode child = new TreeNode(fieldNames[i],
                    tv);
            // The field's type name is stored so a later click can expand this node lazily.
            child.setDataObject(fieldTypes[i]);
            tv.addChild(child,
                    parent);

            // The recursive call passes lookMore=false, so one call fills at most two levels; this
            // bounds the depth even for a type with a field of its own type.
            if (lookMore) {
                displayChild(tv, child, fieldTypes[i], false, showFinal);
            }
        }
    }

    /*
     * if a grandchild is expandable, then add its next level then draw it.
     *	
     *  <parameters: tv, the TreeView to be drawn
     *		     grandparent, the TreeNode with at least one expandable
     * 				  leaf
     *		     showFinal, final fields will be listed or not
     */
    private void updateGrandChild(TreeView tv, TreeNode grandparent,
            boolean showFinal) {
        // Callers use this only on expandable nodes, which have at least one child; the loop walks
        // that child and its siblings.
        TreeNode child = grandparent.getChild();

        do
        {
            // Only children without children of their own are filled, one level each, so repeated
            // clicks do not add duplicate nodes.
            if (child.getChild() == null) {
                displayChild(tv, child, (String) child.getDataObject(),
                        false, showFinal);
            }

            child = child.getSibling();
        } while (child != null);
    }

    /*
     * This is to find the direct name of the selected treeNode.
     *	<parameters: aNode, the selected treeNode
     */
    private String getObjectName(TreeNode aNode) {
        // Walks from the node up to the root and prepends each text, using a dot before every name
        // except the root's: root "order", child "item", grandchild "qty" gives "order.item.qty".
        String myFieldName = "";

        do
        {
            if (aNode.getParent() == null) {
                myFieldName = aNode.getText() + myFieldName;
            } else {
                myFieldName = "." + aNode.getText() + myFieldName;
            }

            aNode = aNode.getParent();
        } while (aNode != null);

        return myFieldName;
    }

    /**
     * Checks the source choice, then the destination choice, then type compatibility; the bean is
     * changed only if all three pass.
     */
    public boolean canClose() {

        String varName = (String) VariableList.getSelectedItem();
        String fieldName = VarFieldName.getText();
        String fieldType = VarFieldType.getText();

        String destVarName = (String) DestVarList.getSelectedItem();
        String destFieldName = DestVarFieldName.getText();
        String destFieldType = DestVarFieldType.getText();

        if ((varName == null) || (varName.length() == 0)) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, "Select a source variable",
                    "Error", JOptionPane.ERROR_MESSAGE);

            return (false);
        } else if ((destVarName == null) || (destVarName.length() == 0)) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this,
                    "Select a destination variable", "Error",
                    JOptionPane.ERROR_MESSAGE);

            return (false);
        } else {
            try
            {
                // translate maps primitive names to wrapper classes, so a source "int" against a
                // destination "java.lang.Number" passes (Number accepts Integer), while a
                // destination "java.lang.String" is rejected.
                Class fieldClass = translate(fieldType);
                Class destFieldClass = translate(destFieldType);

                if (!destFieldClass.isAssignableFrom(fieldClass)) {
                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this,
                            "Source and Destination Type Mismatch.",
                            "Error", JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }
            catch (ClassNotFoundException e)
            {
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);

                return (false);
            }

            // Saves the label text as shown, so the field names are the dotted paths built by
            // getObjectName.
            theBean.setVariableName(varName);
            theBean.setVariableFieldName(fieldName);
            theBean.setVariableFieldType(fieldType);

            theBean.setDestVariableName(destVarName);
            theBean.setDestVariableFieldName(destFieldName);
            theBean.setDestVariableFieldType(destFieldType);

            // The description is refreshed after all six setters, so it reflects the new values.
            theBean.updateDescription();
            // Tells listeners that the customizer changed the bean, using no property name.
            firePropertyChange(null, null, null);

            return (true);
        }
    }

    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();

            if (object == treeView1) {
                treeView1_actionPerformed(event);
            } else if (object == treeView2) {
                treeView2_actionPerformed(event);
            }
        }
    }

    /**
     * Handles a click in the source tree: it grows the clicked node, then shows that node's dotted
     * path and type.
     */
    void treeView1_actionPerformed(java.awt.event.ActionEvent event) {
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

        // An expandable node already has children, so only their missing next level is added;
        // otherwise the node's children and their children are built.
        if (selectNode.isExpandable()) {
            updateGrandChild(treeView1, selectNode, true);
        } else {
            displayChild(treeView1, selectNode, selectVarType, true, true);
        }

        VarFieldType.setText(selectVarType);

        VarFieldName.setText(getObjectName(selectNode));
    }

    class SymItem implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent event) {
            Object object = event.getSource();

            if (object == VariableList) {
                VariableList_ItemStateChanged(event);
            } else if (object == DestVarList) {
                DestVarList_ItemStateChanged(event);
            }
        }
    }

    /**
     * Clears the tree first, so each new source choice starts from an empty tree.
     */
    void VariableList_ItemStateChanged(java.awt.event.ItemEvent event) {
        treeView1.clear();

        int varIndex = VariableList.getSelectedIndex();

        // Index -1 occurs when the selection is cleared, for example by setSelectedIndex(-1) in
        // setObject.
        if (varIndex == -1) {
            return;
        }

        // The last entry is the empty choice, which blanks the labels and leaves the tree empty.
        if (varIndex == VariableList.getItemCount() - 1) {
            VarFieldName.setText("");
            VarFieldType.setText("");

            return;
        }

        // Direct indexing works because the empty entry is last, so indexes 0 to length-1 match
        // the arrays.
        String varFieldName = variableNames[varIndex];
        String varFieldType = variableTypes[varIndex].getName();

        VarFieldName.setText(varFieldName);
        VarFieldType.setText(varFieldType);

        // The tree was just cleared, so a new root is made here for the chosen variable.
        TreeNode root = treeView1.getRootNode();

        if (root == null) {
            root = new TreeNode(varFieldName, treeView1);
            root.setDataObject(varFieldType);
            treeView1.append(root);
        }

        displayChild(treeView1, root, varFieldType, true, true);
        treeView1.repaint();
    }

    /**
     * Same flow as the source handler, except that the tree is not cleared when the index is -1,
     * and final fields are hidden.
     */
    void DestVarList_ItemStateChanged(java.awt.event.ItemEvent event) {
        int varIndex = DestVarList.getSelectedIndex();

        if (varIndex == -1) {
            return;
        }

        if (varIndex == DestVarList.getItemCount() - 1) {
            DestVarFieldName.setText("");
            DestVarFieldType.setText("");
            treeView2.clear();

            return;
        }

        String varFieldName = variableNames[varIndex];
        String varFieldType = variableTypes[varIndex].getName();

        DestVarFieldName.setText(varFieldName);
        DestVarFieldType.setText(varFieldType);
        treeView2.clear();

        TreeNode root = treeView2.getRootNode();

        if (root == null) {
            root = new TreeNode(varFieldName, treeView2);
            root.setDataObject(varFieldType);
            treeView2.append(root);
        }

        displayChild(treeView2, root, varFieldType, true, false);
        treeView2.repaint();
    }

    /**
     * Destination twin of the source tree handler; it passes showFinal=false so expanded levels
     * also omit final fields.
     */
    void treeView2_actionPerformed(java.awt.event.ActionEvent event) {
        TreeNode selectNode = treeView2.getSelectedNode();

        if (selectNode == null) {
            return;
        }

        String selectVarType = (String) selectNode.getDataObject();

        if (selectNode.isExpanded()) {
            selectNode.expand();
        } else {
            selectNode.collapse();
        }

        if (selectNode.isExpandable()) {
            updateGrandChild(treeView2, selectNode, false);
        } else {
            displayChild(treeView2, selectNode, selectVarType, true, false);
        }

        DestVarFieldType.setText(selectVarType);
        DestVarFieldName.setText(getObjectName(selectNode));
    }

    /**
     * Maps the eight primitive names to their wrapper classes so isAssignableFrom compares boxed
     * types; any other name goes to Class.forName, which throws ClassNotFoundException for unknown
     * names and is caught by canClose.
     */
    Class translate(String fieldType) throws ClassNotFoundException {
        Class fieldClass;

        if (fieldType.compareTo("int") == 0) {
            fieldClass = Class.forName("java.lang.Integer");
        } else if (fieldType.compareTo("float") == 0) {
            fieldClass = Class.forName("java.lang.Float");
        } else if (fieldType.compareTo("double") == 0) {
            fieldClass = Class.forName("java.lang.Double");
        } else if (fieldType.compareTo("boolean") == 0) {
            fieldClass = Class.forName("java.lang.Boolean");
        } else if (fieldType.compareTo("long") == 0) {
            fieldClass = Class.forName("java.lang.Long");
        } else if (fieldType.compareTo("short") == 0) {
            fieldClass = Class.forName("java.lang.Short");
        } else if (fieldType.compareTo("byte") == 0) {
            fieldClass = Class.forName("java.lang.Byte");
        } else if (fieldType.compareTo("char") == 0) {
            fieldClass = Class.forName("java.lang.Character");
        } else {
            fieldClass = Class.forName(fieldType);
        }

        return fieldClass;
    }

    /**
     * Gives the source list the focus when the window opens.
     */
    public void windowOpened(WindowEvent e) {
        VariableList.setVisible(true);
        VariableList.requestFocus();
    }

    public String getHelpTag() {
        return helpTag;
    }
}
