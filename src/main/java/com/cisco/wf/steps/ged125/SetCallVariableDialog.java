/*
 * Modal AWT dialog, laid out with fixed coordinates, that lets the user map a workflow local
 * variable to either a GED125 field (general tab) or an expanded call variable with an optional
 * array index, plus an optional token index. The caller constructs it and then calls initDialog,
 * which reads the local variables and their types from the step's workflow context and fills the
 * choices before the dialog is shown. Listener inner classes route events to the handler methods,
 * which keep the encoding type, array index and token index controls in step with the selections.
 * OK validates the entries, hands them to the GED125ResultProcessor and disposes the dialog;
 * Cancel and closing the window dispose without reporting.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.ged125.ExpCallVarArrayObject;
import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

class SetCallVariableDialog extends Dialog implements VariableProcessor,
    SetGED125DataStepConst, GED125EncodingType
{
    private SetGED125DataStep theBean;
    private GED125ResultProcessor rp;
    /**
     * True when editing a GED125 field mapping; false when editing an expanded call variable,
     * which is the only mode that uses the array index row and refreshes the variable list on
     * click or key press.
     */
    private boolean bGeneralTab;
    /**
     * Row of the mapping being edited; passed back to the result processor and to its in-use
     * check.
     */
    private int row;

    /**
     * Filled by initDialog from the workflow context; varType maps each name to its declared type,
     * which later code casts to Class.
     */
    private transient String[] localVariables;
    private transient java.util.Hashtable  varType ;
    /** this hashtable is a map with the variable name as key, and a Boolean as value */
    private transient java.util.Hashtable nameToArrayMap = new java.util.Hashtable() ;
    /**
     * Shared Boolean values stored in nameToArrayMap; true marks an array expanded call variable.
     */
    private Boolean trueObj = new Boolean(true);
    private Boolean falseObj = new Boolean(false);
    /**
     * Array index the dialog was opened with, or -1 for none; it is put back into the text field
     * whenever the originally edited variable is reselected.
     */
    private int indexOfArray = -1;
    /**
     * Expanded call variable name the dialog was opened with; stays empty on the general tab.
     */
    private String eccName = "";
    /**
     * Global expanded call variable names last seen, diffed by updateExpChoiceContent to decide
     * which list entries to add or remove.
     */
    private java.util.Vector origEccsList = new java.util.Vector();

    /**
     * Must run after construction and before showing, and the variable names must be loaded before
     * their types because getVariableTypesFromContext reads localVariables. Empty strings for
     * localVar, type or destVar keep the default selection; -1 for arrIdx or tokenIndex means
     * none.
     */
    void initDialog(GED125ResultProcessor rp, boolean bGTab, SetGED125DataStep theBean,
                    String  localVar, String type, String destVar, int row, int arrIdx,
                    int tokenIndex)
    {
        bGeneralTab = bGTab;
        this.row = row;
        this.rp = rp;
        this.theBean = theBean;

        localVariables = getVariableNamesFromContext();
        varType = getVariableTypesFromContext();
        indexOfArray = arrIdx;
        fillLocalVariableChoice();
        if (!bGeneralTab)
        {
            eccName = destVar;
            destVariableLabel.setText("Variable Name:");
            // Snapshot of the global names, so a later refresh can tell which entries are new.
            java.util.Enumeration eccEnum = ExpCallVariables.instance().getEnumVar();
            while (eccEnum.hasMoreElements())
            {
                ExpCallVarObject obj = (ExpCallVarObject)eccEnum.nextElement();
                origEccsList.addElement(obj.getVariableName());
            }
            fillExpCallVarChoice();
            // The array index field is editable only when an index was passed in.
            boolean array = arrIdx != -1;
            arrayIndexTextField.setEnabled(array);
            if (array)
                arrayIndexTextField.setText(String.valueOf(indexOfArray));
        } 
        else
        {
            // Fields have no array index, so that row is hidden and the rows below it move up.
            rearrangeControls();
            destVariableLabel.setText("Field Name:");
            String[] fieldNames = SetGED125DataStepConst.ALL_FIELDS;
            for(int ii=0;ii<fieldNames.length;ii++)
                destVariableChoice.addItem(fieldNames[ii]);
        }
        // Choice.addItem selected the first item; only an empty list leaves -1 for the OK check
        // below.

        String[] enType = GED125EncodingType.ENCODE_TYPE;
        // Starts with every encoding type; choosing a local variable later replaces this list with
        // the types for that variable.
        for(int ii=0;ii<enType.length;ii++)
             enTypeChoice.addItem(enType[ii]);

        // Choice.select fires no ItemEvent, so these selections do not run the item handlers: the
        // encoding list keeps all types and the array index field keeps the state set above.
        if (localVar.length() > 0)
            localVariableChoice.select(localVar);
        if(destVar.length()>0)
            destVariableChoice.select(destVar);
        if(type.length()>0)
            enTypeChoice.select(type);

        // -1 selects the no-token radio and clears the field; any other value is shown in the
        // enabled index field.
        if(tokenIndex == -1)
        {
            noTokenRadio.setState(true);
            tokenIndexRadio.setState(false);
            tokenIndexTextField.setEnabled(false);
            tokenIndexTextField.setText("");
        }
        else
        {
            noTokenRadio.setState(false);
            tokenIndexRadio.setState(true);
            tokenIndexTextField.setEnabled(true);
            tokenIndexTextField.setText(String.valueOf(tokenIndex));
        }
    }

    boolean isInGeneralTab()
    {
        return bGeneralTab;
    }

    /**
     * Places every control at fixed coordinates inside a 302x266 area and wires the listeners;
     * addNotify later shifts them by the window insets. The encoding type choice starts disabled
     * and the no-token radio starts selected.
     */
    public SetCallVariableDialog(Frame parent)
    {
        super(parent, true);

        setLayout(null);
        setSize(302,266);
        setVisible(false);
        localVariableLabel.setText("Local Variable:");
        add(localVariableLabel);
        localVariableLabel.setBounds(12,12,84,21);
        localVariableChoice.setFont(new Font("Dialog", Font.PLAIN, 12));
        add(localVariableChoice);
        localVariableChoice.setBounds(108,12,180,21);
        dataTypeLabel.setText("Encoding Type:");
        add(dataTypeLabel);
        dataTypeLabel.setBounds(12,48,84,24);
        enTypeChoice.setEnabled(false);
        enTypeChoice.setFont(new Font("Dialog", Font.PLAIN, 12));
        add(enTypeChoice);
        enTypeChoice.setBounds(108,48,180,21);
        destVariableLabel.setText("Field Name:");
        add(destVariableLabel);
        destVariableLabel.setBounds(12,84,72,21);
        destVariableChoice.setFont(new Font("Dialog", Font.PLAIN, 12));
        add(destVariableChoice);
        destVariableChoice.setBounds(108,84,180,21);
        arrayIndexLabel.setText("Array Index:");
        add(arrayIndexLabel);
        arrayIndexLabel.setBounds(12,120,72,24);
        add(arrayIndexTextField);
        arrayIndexTextField.setBounds(108,120,60,24);
        tokenLabel.setText("Token:");
        add(tokenLabel);
        tokenLabel.setBounds(12,156,48,24);
        noTokenRadio.setCheckboxGroup(Group1);
        noTokenRadio.setState(true);
        noTokenRadio.setLabel("Don't Use Token");
        add(noTokenRadio);
        noTokenRadio.setBounds(108,156,120,24);
        tokenIndexRadio.setCheckboxGroup(Group1);
        tokenIndexRadio.setLabel("Enter Index");
        add(tokenIndexRadio);
        tokenIndexRadio.setBounds(108,192,84,24);
        add(tokenIndexTextField);
        tokenIndexTextField.setBounds(204,192,36,24);
        okButton.setLabel("OK");
        add(okButton);
        okButton.setBackground(Color.lightGray);
        okButton.setBounds(60,228,72,24);
        cancelButton.setLabel("Cancel");
        add(cancelButton);
        cancelButton.setBackground(Color.lightGray);
        cancelButton.setBounds(168,228,72,24);
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        localVariableChoice.addItemListener(lSymItem);
        destVariableChoice.addItemListener(lSymItem);
        // Mouse and key listeners on the destination list refresh the expanded call variable
        // entries just as the user goes to pick from it.
        SymMouse aSymMouse = new SymMouse(this);
        destVariableChoice.addMouseListener(aSymMouse);
        SymKey aSymKey = new SymKey(this);
        destVariableChoice.addKeyListener(aSymKey);
        noTokenRadio.addItemListener(lSymItem);
        tokenIndexRadio.addItemListener(lSymItem);
    }

    public SetCallVariableDialog(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }

    /**
     * Insets are known only once the native peer exists, so the size is read before
     * super.addNotify and enlarged by the insets afterwards, and every child is shifted by the
     * left and top insets. For instance, with insets left 4 and top 23 the label at (12,12) moves
     * to (16,35). The flag stops a second peer creation from shifting the controls twice.
     */
    public void addNotify()
    {
        Dimension d = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        Insets ins = getInsets();
        setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
        Component components[] = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(ins.left, ins.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    public SetCallVariableDialog(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    // Centers the dialog over its parent before showing it.
    public void setVisible(boolean b)
    {
        // Example: a parent at (0,0) sized 800x600 and a 302x266 dialog give location (249,167).
        // Hiding skips centering, so the constructor and rearrangeControls can call this safely
        // before placement.
        if(b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }

/**
 * Closing the window disposes the dialog without reporting anything, the same as Cancel.
 */
static class SymWindow extends java.awt.event.WindowAdapter
{
    SymWindow(SetCallVariableDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void windowClosing(java.awt.event.WindowEvent event)
    {
        Object object = event.getSource();
        if (object == adaptee)
            adaptee.SetCallVariableDialog_WindowClosing(event);
    }
    private final SetCallVariableDialog adaptee;
}

void SetCallVariableDialog_WindowClosing(java.awt.event.WindowEvent event)
{
     this.dispose();
}

Label localVariableLabel = new Label();
Choice localVariableChoice = new Choice();
Label dataTypeLabel = new Label();
Choice enTypeChoice = new Choice();
Label destVariableLabel = new Label();
Choice destVariableChoice = new Choice();
Label arrayIndexLabel = new Label();
TextField arrayIndexTextField = new TextField();
Label tokenLabel = new Label();
Checkbox noTokenRadio = new Checkbox();
/**
 * Group1 makes the two token radios mutually exclusive.
 */
CheckboxGroup Group1 = new CheckboxGroup();
Checkbox tokenIndexRadio = new Checkbox();
TextField tokenIndexTextField = new TextField();
Button okButton = new Button();
Button cancelButton = new Button();

    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();

            if (object == SetCallVariableDialog.this.okButton)
                okButton_ActionPerformed(event);
            else if (object == SetCallVariableDialog.this.cancelButton)
                cancelButton_ActionPerformed(event);
        }
    }
    /**
     * Checks run in order: a local variable is chosen, a destination is chosen, the token index is
     * valid when the index radio is on, and for expanded call variables rp.variableInUse reports
     * the name free for this row and an array variable has a valid index. The first failure shows
     * a message box and leaves the dialog open. Only on success is processGED125Result called,
     * with arrIdx -1 for fields and non-array variables and an empty description.
     */
    void okButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
        if (localVariableChoice.getSelectedIndex() == -1)
        {
            invokeMessageBox("Invalid Entry", "Please select a local variable");
            return;
        } 
        else if(destVariableChoice.getSelectedIndex() == -1)
        {
            String errMsg;
            if(bGeneralTab)
                errMsg = "Please select a field name";
            else
                errMsg = "Please select a variable name";
            invokeMessageBox("Invalid Entry", errMsg);
            return;
        }
        int tokenIndex = -1;
        if(tokenIndexRadio.getState())
        {
            tokenIndex = getIndex(tokenIndexTextField.getText());
            if(tokenIndex == -1)
            {
                invokeMessageBox("Invalid Token Index Entry", "Please specify an index between 0 and 2147483647");
                return;
            }
        }
        String localVar = localVariableChoice.getSelectedItem();
        String type = enTypeChoice.getSelectedItem();
        String destVar = destVariableChoice.getSelectedItem();
        int arrIdx = -1;
        String desc = "";
        if (!bGeneralTab)
            if (rp.variableInUse(destVar, bGeneralTab, row))
            {
                invokeMessageBox("Invalid Entry", "Expanded call variable has already been used");
                return;
            } 
            else
            {
                // The array flag recorded when the name was added to the list decides whether an
                // index is required.
                boolean array = ((Boolean)nameToArrayMap.get(destVar)).booleanValue();
                if (array)
                {
                    arrIdx = getIndex(arrayIndexTextField.getText());
                    if (arrIdx == -1)
                    {
                        invokeMessageBox("Invalid Array Index Entry", "Please specify an index between 0 and 2147483647");
                        return;
                    }
                }
            }

        rp.processGED125Result(this, localVar, type, destVar, row, arrIdx, desc, tokenIndex);
        dispose();
    }

    void cancelButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
        dispose();
    }

    // variable already in destVar
    public boolean varDuplicate(String vName)
    {
        String item;
        // Exact, case-sensitive comparison against each list entry; an empty list gives false.
        int count = destVariableChoice.getItemCount();

        for (int ii = 0; ii < count; ii++)
        {
            item = destVariableChoice.getItem(ii);
            if (item.equals(vName))
                return true;
        }
        return false;
    }

    /**
     * Reaches the workflow context through the step's container; returns null when the step has no
     * workflow or the workflow has no context definition.
     */
    private WFContextDefinition getContextDefinition()
    {
        WFWorkflow wf = ((WFJBStep)theBean).getContainer();

        if (wf == null)
            return null;
        WFContextDefinition con;
        if (( con = wf.getContextDefinition()) == null)
            return null;
        return con;
    }

    /**
     * Copies the context's variable names into an array, or returns null when no context is
     * available.
     */
    private String[] getVariableNamesFromContext()
    {
        WFContextDefinition tmp;
        if ((tmp = getContextDefinition()) == null)
            return null;

        java.util.Enumeration nameEnum = tmp.getNames();
        java.util.Vector result = new java.util.Vector();

        while (nameEnum.hasMoreElements())
            result.addElement(nameEnum.nextElement());

        result.trimToSize();
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;
    }

    /**
     * Pairs each local variable name with its declared type; gives null with no context and an
     * empty table when the name array is null.
     */
    private java.util.Hashtable getVariableTypesFromContext()
    {
        WFContextDefinition tmp;
        if ((tmp = getContextDefinition()) == null)
            return null;

        java.util.Hashtable result = new java.util.Hashtable();
        if (localVariables == null)
            return result;

        for (int ii=0; ii< localVariables.length;ii++)
            result.put(localVariables[ii], tmp.getType(localVariables[ii]));

        return result;
     }

    /**
     * Lists the global expanded call variables first, then those from the processor's private
     * context whose names are not already global, recording for each whether it is an array.
     */
    private void fillExpCallVarChoice()
    {
        ExpCallVariables eccList = ExpCallVariables.instance();
        java.util.Enumeration varEnum = eccList.getEnumVar();

        for(int ii = 0; varEnum.hasMoreElements(); ii++)
        {
            ExpCallVarObject eccObj = (ExpCallVarObject)varEnum.nextElement();
            String varName = eccObj.getVariableName();
            destVariableChoice.addItem(varName);
            if(eccObj instanceof ExpCallVarArrayObject)
                nameToArrayMap.put(varName, trueObj);
            else
                nameToArrayMap.put(varName, falseObj);
        }
        java.util.Enumeration enumEcv = rp.getECVFromPrivateCtx();
        if (enumEcv != null)
        {
            while (enumEcv.hasMoreElements())
            {
                ExpCallVarObject ecc = (ExpCallVarObject)enumEcv.nextElement();
                String varName = ecc.getVariableName();
                // A private variable sharing a global name is skipped so the name appears once.
                if (!eccList.containsVar(varName))
                {
                    destVariableChoice.addItem(varName);
                    if (ecc instanceof ExpCallVarArrayObject)
                        nameToArrayMap.put(varName, trueObj);
                    else
                        nameToArrayMap.put(varName, falseObj);
                }
            }
        }
    }

    // Syncs the variable choice with the current expanded call variables:
    // adds new ones and removes those no longer defined.
    private void updateExpChoiceContent()
    {
        java.util.Vector newEccsList = new java.util.Vector();
        java.util.Enumeration eccEnum = ExpCallVariables.instance().getEnumVar();
        while (eccEnum.hasMoreElements())
        {
            ExpCallVarObject obj = (ExpCallVarObject)eccEnum.nextElement();
            String varName = obj.getVariableName();
            // Only names missing from the previous snapshot are added, but every current name has
            // its array flag rewritten.
            if (!origEccsList.contains(varName))
                destVariableChoice.addItem(varName);
            if (obj instanceof ExpCallVarArrayObject)
                nameToArrayMap.put(varName, trueObj);
            else
                nameToArrayMap.put(varName, falseObj);
            newEccsList.addElement(varName);
        }
        // Example: previous [A,B] and current [B,C] add C, remove A and leave [B,C] as the new
        // snapshot. Names that came from the private context are never in the snapshot, so this
        // loop does not remove them.
        int size = origEccsList.size();
        for (int ii = 0; ii < size; ii++)
        {
            String varName = (String)origEccsList.elementAt(ii);
            if (!newEccsList.contains(varName))
            {
                destVariableChoice.remove(varName);
                nameToArrayMap.remove(varName);
            }
        }
        origEccsList = newEccsList;
    }

    /**
     * Offers only variables whose type class name GED125EncodingType.TYPE accepts; the rest never
     * appear in the list.
     */
    private void fillLocalVariableChoice()
    {
        for (int ii=0; ii< localVariables.length;ii++)
        {
            Class clazz = (Class)varType.get(localVariables[ii]);
            if(GED125EncodingType.TYPE.supportedClass(clazz.getName()))
                localVariableChoice.addItem(localVariables[ii]);
         }
    }

    /**
     * Example: "5" gives 5, while "-3", "abc", "" and "2147483648" (beyond int range, so parseInt
     * throws) give -1, which callers treat as invalid.
     */
    private int getIndex(String idxString)
    {
        int index = -1;
        try
        {
            index = Integer.parseInt(idxString);
            if(index < 0)
                index = -1;
        }
        catch(NumberFormatException nfe){}
        return index;
    }

    // Hides the array index row and moves the token controls and buttons up.
    private void rearrangeControls()
    {
        // Hidden while the controls move.
        setVisible(false);
        arrayIndexLabel.setVisible(false);
        arrayIndexTextField.setVisible(false);
        Rectangle ref = arrayIndexLabel.getBounds();
        Rectangle myBound = tokenLabel.getBounds();
        // With the constructor's layout delta is 156 - 120 = 36: the dialog shrinks to 230 high,
        // the token label and no-token radio move to y 120, the index radio and its field to 156,
        // and the buttons to 192.
        int delta = myBound.y - ref.y;
        Dimension size = getSize();
        setSize(size.width, size.height - delta);
        tokenLabel.setBounds(myBound.x, ref.y, myBound.width, myBound.height);
        myBound = noTokenRadio.getBounds();
        noTokenRadio.setBounds(myBound.x, ref.y, myBound.width, myBound.height);
        // ref now holds the no-token radio's old bounds, so the second token row takes the first
        // row's former y.
        ref = myBound;
        myBound = tokenIndexRadio.getBounds();
        tokenIndexRadio.setBounds(myBound.x, ref.y, myBound.width, myBound.height);
        myBound = tokenIndexTextField.getBounds();
        tokenIndexTextField.setBounds(myBound.x, ref.y, myBound.width, myBound.height);
        myBound = okButton.getBounds();
        okButton.setBounds(myBound.x, myBound.y - delta, myBound.width, myBound.height);
        myBound = cancelButton.getBounds();
        cancelButton.setBounds(myBound.x, myBound.y - delta, myBound.width, myBound.height);
    }

    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
            Object object = event.getSource();
            if (object == localVariableChoice)
                localVariableChoice_ItemStateChanged(event);
            else if (object == destVariableChoice)
                destVariableChoice_ItemStateChanged(event);
            else if (object == noTokenRadio)
                noTokenRadio_ItemStateChanged(event);
            else if (object == tokenIndexRadio)
                tokenIndexRadio_ItemStateChanged(event);
        }
    }

    /**
     * Rebuilds the encoding list from the chosen variable's simple class name: java.util.Date
     * yields Date, offering Date and Time with the list enabled, while java.lang.String yields one
     * disabled String entry. A name with no dot is used whole, since lastIndexOf returns -1.
     */
    void localVariableChoice_ItemStateChanged(java.awt.event.ItemEvent event)
    {
        if(localVariableChoice.getItemCount()== 0)
            return;
        int index = localVariableChoice.getSelectedIndex();
        if(index != -1)
        {
            String varName = localVariableChoice.getSelectedItem();
            String typeStr = ((Class)varType.get(varName)).getName();
            int lastDotIdx = typeStr.lastIndexOf('.');
            String enTypeStr = typeStr.substring(lastDotIdx + 1);
            enTypeChoice.removeAll();
            if (enTypeStr.equals("Date"))
            {
                enTypeChoice.addItem("Date");
                enTypeChoice.addItem("Time");
                enTypeChoice.setEnabled(true);
                enTypeChoice.select(0);
            }
            else 
            {
                enTypeChoice.setEnabled(false);
                enTypeChoice.addItem(enTypeStr);
                enTypeChoice.select(enTypeStr);
            }
        }
    }

    /**
     * Places the box an eighth across and a quarter down from the parent's corner; a parent at
     * (100,50) sized 800x600 gives (200,200).
     */
    private void invokeMessageBox(String title, String errMsg)
    {
       WFMessageBox myDlg = new WFMessageBox(new Frame());
       Dimension dim = getParent().getSize();
       int x = getParent().getLocation().x + (dim.width / 8);
       int y = getParent().getLocation().y + (dim.height / 4);
       myDlg.setLocation(x,y);
       myDlg.setTitle(title);
       myDlg.setText(errMsg);
       myDlg.show();
    }

    /**
     * Enables the array index field only for array variables, and refills it with the original
     * index only when the originally edited variable is selected again; any other choice clears
     * it.
     */
    void destVariableChoice_ItemStateChanged(java.awt.event.ItemEvent event)
    {
        if (bGeneralTab)
            return;
        if(destVariableChoice.getItemCount() == 0)
            return;

        if (destVariableChoice.getSelectedIndex() != -1)
        {
                String destVarName = destVariableChoice.getSelectedItem();
                boolean array = ((Boolean)nameToArrayMap.get(destVarName)).booleanValue();
                arrayIndexTextField.setEnabled(array);
                if (eccName.equals(destVarName))
                    if (indexOfArray == -1)
                    {
                        arrayIndexTextField.setText(null);
                    }
                    else
                        arrayIndexTextField.setText(String.valueOf(indexOfArray));
                else
                    arrayIndexTextField.setText(null);
        }
    }

static class SymMouse extends java.awt.event.MouseAdapter
{
    SymMouse(SetCallVariableDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void mouseClicked(java.awt.event.MouseEvent event)
    {
        Object object = event.getSource();
        if (object == adaptee.destVariableChoice)
            adaptee.destVariableChoice_MouseClicked(event);
    }
    private final SetCallVariableDialog adaptee;
}

    /**
     * Refreshing here lets the list show expanded call variables defined after the dialog opened.
     */
    void destVariableChoice_MouseClicked(java.awt.event.MouseEvent event)
    {
        if (bGeneralTab)
            return;
        updateExpChoiceContent();
    }

static class SymKey extends java.awt.event.KeyAdapter
{
    SymKey(SetCallVariableDialog adaptee)
    {
        this.adaptee = adaptee;
    }
    public void keyPressed(java.awt.event.KeyEvent event)
    {
        Object object = event.getSource();
        if (object == adaptee.destVariableChoice)
            adaptee.destVariableChoice_KeyPressed(event);
    }
    private final SetCallVariableDialog adaptee;
}

    /**
     * Same refresh as on mouse click, for keyboard use of the list.
     */
    void destVariableChoice_KeyPressed(java.awt.event.KeyEvent event)
    {
        if (bGeneralTab)
            return;
        updateExpChoiceContent();
    }

    /**
     * The radios share Group1, so these two handlers keep the index field enabled only while the
     * index radio is on.
     */
    void noTokenRadio_ItemStateChanged(java.awt.event.ItemEvent event)
    {
        tokenIndexTextField.setEnabled(false);
    }

    void tokenIndexRadio_ItemStateChanged(java.awt.event.ItemEvent event)
    {
        tokenIndexTextField.setEnabled(true);
    }
}
