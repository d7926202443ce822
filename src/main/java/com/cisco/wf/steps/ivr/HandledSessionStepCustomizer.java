/*
 * Builds the AWT property editor for the Set Contact Info step: a contact drop-down plus a
 * two-column attribute/value list with rows for Language, Handled and Session, edited through
 * Set... and Clear buttons. setObject must run first; it binds the bean and copies its contact
 * variable and three values into the widgets. Edits stay in the widgets until canClose writes them
 * back to the bean, matching rows by the attribute name in column 0. The Set button opens an
 * expression dialog typed to Locale or Session, while the Handled row is a mark toggled between X
 * and empty text.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.ExpressionDialog;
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
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class HandledSessionStepCustomizer extends Container
  implements Customizer, ExtendedCustomizerUI
{
  /**
   * Cell text that shows Handled as set; CLEAR is the unset text, and canClose treats any
   * non-empty cell as set.
   */
  private static final String MARK = "X";
  private static final String CLEAR = "";
  protected HandledSessionStep theBean;
  protected PropertyChangeSupport support;
  private static final String helpTag = "SetContactInfoStep";
  TabPanel tabPanel = new TabPanel();
  Panel generalPanel = new Panel();
  Choice contactChoice = new Choice();
  Label contactLabel = new Label();
  MultiList multiList = new MultiList();
  Button setButton = new Button();
  Button clearButton = new Button();
  static Class localeClass;
  static Class sessionClass;

  public HandledSessionStepCustomizer()
  {
    this.support = new PropertyChangeSupport(this);
    setSize(398, 223);

    String[] tempString = new String[1];
    try {
      tempString[0] = "General";
      this.tabPanel.setPanelLabels(tempString);
    } catch (PropertyVetoException localPropertyVetoException1) {
    }
    add(this.tabPanel);
    this.tabPanel.setBounds(0, 0, 372, 192);
    this.generalPanel.setLayout(null);
    this.tabPanel.add(this.generalPanel);
    this.generalPanel.setBounds(12, 33, 348, 148);
    this.generalPanel.add(this.contactChoice);
    this.contactChoice.setBounds(72, 15, 192, 21);
    // The first entry is the same sentinel that HoldStep compares against to use the triggering
    // contact; setObject appends the context's variable names after it.
    this.contactChoice.addItem("--Triggering Contact--");
    try {
      this.contactChoice.select(0);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
    }

    this.contactLabel.setText("Contact:");
    this.generalPanel.add(this.contactLabel);
    this.contactLabel.setBounds(12, 15, 48, 24);
    try
    {
      // Row order fixes the indices setObject writes to: 0 Language, 1 Handled, 2 Session.
      tempString = new String[3];
      tempString[0] = "Language;";
      tempString[1] = "Handled;";
      tempString[2] = "Session;";
      this.multiList.setListItems(tempString);
    }
    catch (PropertyVetoException localPropertyVetoException2)
    {
    }
    try
    {
      tempString = new String[2];
      tempString[0] = "Left";
      tempString[1] = "Left";

      this.multiList.setColumnAlignments(tempString);
    }
    catch (PropertyVetoException localPropertyVetoException3)
    {
    }
    try
    {
      tempString = new String[2];
      tempString[0] = "Attribute";
      tempString[1] = "Value";

      this.multiList.setHeadings(tempString);
    }
    catch (PropertyVetoException localPropertyVetoException4)
    {
    }
    this.generalPanel.add(this.multiList);

    this.multiList.setBackground(Color.white);
    this.multiList.setBounds(12, 51, 252, 84);
    this.setButton.setLabel("Set...");
    this.generalPanel.add(this.setButton);
    this.setButton.setBackground(Color.lightGray);
    this.setButton.setBounds(276, 63, 60, 24);
    this.clearButton.setLabel("Clear");
    this.generalPanel.add(this.clearButton);
    this.clearButton.setBackground(Color.lightGray);
    this.clearButton.setBounds(276, 99, 60, 24);
    try
    {
      this.tabPanel.setCurrentPanelNdx(0);
    } catch (PropertyVetoException localPropertyVetoException5) {
    }
    getInsets();
    new SymItem();
    SymAction lSymAction = new SymAction();

    // One SymAction serves both buttons and dispatches on the event source.
    this.setButton.addActionListener(lSymAction);
    this.clearButton.addActionListener(lSymAction);
  }

  public void setObject(Object bean) {
    this.theBean = ((HandledSessionStep)bean);
    String[] variableNames = null;

    // Variable names are appended after the sentinel, so the sentinel stays at index 0; a null
    // result leaves only the sentinel.
    variableNames = this.theBean.getVariableNamesFromContext(2);
    if (variableNames != null) {
      for (int i = 0; i < variableNames.length; i++) {
        this.contactChoice.addItem(variableNames[i]);
      }
    }
    this.contactChoice.select(this.theBean.getContactVarName());

    this.multiList.addTextCell(0, 1, this.theBean.getLocaleExprFormular());

    // The boolean is shown as the X mark or empty text, the same form canClose reads back.
    boolean sesshandled = this.theBean.getHandled();
    if (sesshandled) {
      this.multiList.addTextCell(1, 1, "X");
    }
    else
    {
      this.multiList.addTextCell(1, 1, "");
    }

    this.multiList.addTextCell(2, 1, this.theBean.getSessionExprFormular());
  }

  public boolean canClose() {
    // Widget edits are committed only here; until canClose runs, the bean keeps its previous
    // values. It always returns true, so closing is never refused.
    String contactVarName = this.contactChoice.getSelectedItem();
    this.theBean.setContactVarName(contactVarName);

    int numberOfRows = this.multiList.getNumberOfRows();
    String attribName = "";
    for (int i = 0; i < numberOfRows; i++)
    {
      attribName = this.multiList.getCellText(i, 0);
      if (attribName.equals("Language"))
      {
        this.theBean.setLocaleExprFormular(this.multiList.getCellText(i, 1));
      }
      else if (attribName.equals("Handled"))
      {
        String handleStr = this.multiList.getCellText(i, 1);
        // Null and empty both mean not handled: a cell emptied with Clear gives setHandled(false),
        // and one showing X gives true.
        if ((handleStr != null) && (!handleStr.equals("")))
          this.theBean.setHandled(true);
        else {
          this.theBean.setHandled(false);
        }

      }
      else if (attribName.equals("Session"))
      {
        this.theBean.setSessionExprFormular(this.multiList.getCellText(i, 1));
      }
    }
    return true;
  }

  private void invokeMessageBox(String title, String msg)
  {
    // The message box is centered on the parent: with the parent at (0,0) sized 400x300 and a
    // 200x100 dialog, it lands at (100,100).
    OkDialog dlg = new OkDialog(new Frame(title));
    dlg.setTitle(title);
    Dimension dlgSize = dlg.getSize();
    java.awt.Dimension parentDim = getParent().getSize();
    int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
    int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);
    dlg.setText(msg);
    dlg.show();
  }

  public WFContextDefinition getWFContextDefinition()
  {
    // Returns null when the step is not yet placed in a workflow; the expression dialog then
    // receives a null context.
    WFWorkflow container = ((WFJBStep)this.theBean).getContainer();
    if (container == null) {
      return null;
    }
    return container.getContextDefinition();
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    this.support.removePropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    this.support.addPropertyChangeListener(listener);
  }

  public java.awt.Dimension getPreferredSize() {
    // Reports the tab panel's size (372x192 from the constructor) rather than the container's own
    // setSize.
    Rectangle preferredSize = this.tabPanel.getBounds();
    return new java.awt.Dimension(preferredSize.getSize());
  }

  public String getHelpTag() {
    return "SetContactInfoStep";
  }

  void setButton_ActionPerformed(ActionEvent event)
  {
    int listRowIndex = this.multiList.getSelectedRow();
    // -1 means no row is selected, so nothing is edited.
    if (listRowIndex == -1) {
      return;
    }

    // An attribute other than the three known names leaves expectedTypes null when it is passed to
    // the dialog.
    Class[] expectedTypes = null;
    String attribName = this.multiList.getCellText(listRowIndex, 0);
    if (attribName.equals("Language"))
      expectedTypes = new Class[] { localeClass == null ? (localeClass = HandledSessionStepCustomizer.loadClass("java.util.Locale")) : localeClass };
    else {
      // Handled needs no expression: Set just marks it with X and returns without a dialog.
      if (attribName.equals("Handled")) {
        this.multiList.addTextCell(listRowIndex, 1, "X");
        return;
      }if (attribName.equals("Session")) {
        expectedTypes = new Class[] { sessionClass == null ? (sessionClass = HandledSessionStepCustomizer.loadClass("com.cisco.session.Session")) : sessionClass };
      }

    }

    java.awt.Dimension dim = getParent().getSize();
    // The dialog is offset into the parent rather than centered: a parent at (100,50) sized
    // 800x400 puts it at (200,150).
    int x = getParent().getLocation().x + dim.width / 8;
    int y = getParent().getLocation().y + dim.height / 4;
    ExpressionDialog expressionDialog = new ExpressionDialog(new Frame("Set Contact Info"), new StringBuffer().append("Set Contact ").append(attribName).toString(), true);
    expressionDialog.setLocation(x, y);
    // The dialog starts from the cell's current expression text, and on OK its result replaces
    // that cell; Cancel leaves the cell unchanged.
    expressionDialog.setSelectedValue(this.multiList.getCellText(listRowIndex, 1));
    expressionDialog.setExpectedTypes(expectedTypes);
    expressionDialog.setContext(getWFContextDefinition());
    expressionDialog.setObject();
    expressionDialog.show();
    if (!expressionDialog.getDialogOk()) {
      return;
    }

    this.multiList.addTextCell(listRowIndex, 1, expressionDialog.getSelectedValue());
  }

  void clearButton_ActionPerformed(ActionEvent event)
  {
    int listRowIndex = this.multiList.getSelectedRow();
    if (listRowIndex == -1) {
      return;
    }
    // Once canClose runs, an empty value cell means no expression for Language or Session, and not
    // handled for Handled.
    this.multiList.addTextCell(listRowIndex, 1, "");
  }

  /**
   * Class literals are resolved by name and cached in static fields on first use; a missing class
   * becomes NoClassDefFoundError.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  class SymAction
    implements ActionListener
  {
    SymAction()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == HandledSessionStepCustomizer.this.setButton)
        HandledSessionStepCustomizer.this.setButton_ActionPerformed(event);
      else if (object == HandledSessionStepCustomizer.this.clearButton)
        HandledSessionStepCustomizer.this.clearButton_ActionPerformed(event);
    }
  }

  class SymItem
    implements ItemListener
  {
    SymItem()
    {
    }

    public void itemStateChanged(ItemEvent event)
    {
    }
  }
}
