/*
 * Builds the AWT editor for a GetUserInfoStep. The editor has a dropdown for the user variable and
 * a two-column list that maps each user attribute to a workflow variable name. setObject loads the
 * bean's current values into these controls. The Set... and Clear buttons, routed through
 * SymAction, edit the variable column of the selected row. canClose writes everything back to the
 * bean and refuses to close while no user variable is chosen. setObject must run first, because
 * canClose, the button handlers and getWFContextDefinition all dereference theBean.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.SelectionDialog;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

public class GetUserInfoStepCustomizer extends java.awt.Container implements java.beans.Customizer,
  com.cisco.wfapi.step.ExtendedCustomizerUI {

  /**
   * Stays null until setObject runs; it is cast to CoreIVRStep and WFJBStep wherever variable
   * names or the workflow container are needed.
   */
  protected GetUserInfoStep theBean;
  protected java.beans.PropertyChangeSupport support;
  /**
   * Returned unchanged by getHelpTag.
   */
  private static final String helpTag = "getuserinfo";

  public GetUserInfoStepCustomizer() {
    support = new java.beans.PropertyChangeSupport(this);

    // Every panel in this editor uses absolute bounds and no layout manager, so any new control
    // needs explicit setBounds coordinates.
    setSize(382, 251);
    try {
      String[] tempString = new String[1];
      tempString[0] =          "General";
      tabPanel.setPanelLabels(tempString);
    } catch (java.beans.PropertyVetoException e) {}
    add(tabPanel);
    tabPanel.setBounds(0, 0, 372, 240);
    generalPanel.setLayout(null);
    tabPanel.add(generalPanel);
    generalPanel.setBounds(12, 33, 348, 196);
    try {
      // The order of these seven rows fixes the row indices 0 to 6 that setObject fills by
      // position, while canClose matches rows by their attribute text, so adding or reordering a
      // row means changing both methods.
      String[] tempString = new String[7];
      tempString[0] =           "Full Name;";
      tempString[1] =           "Last Name;";
      tempString[2] =           "First Name;";
      tempString[3] =           "Extension;";
      tempString[4] =           "Email;";
      tempString[5] =           "User ID;";
      tempString[6] =           "Spoken Name;";
      multiList.setListItems(tempString);
    } catch (java.beans.PropertyVetoException e) {}
    try {
      // One alignment entry per column, matching the two headings below.
      String[] tempString = new String[2];
      tempString[0] =                  "Left";
      tempString[1] =                  "Left";
      multiList.setColumnAlignments(tempString);
    } catch (java.beans.PropertyVetoException e) {}
    try {
      String[] tempString = new String[2];
      tempString[0] =           "Attribute";
      tempString[1] =           "Variable";
      multiList.setHeadings(tempString);
    } catch (java.beans.PropertyVetoException e) {}
    generalPanel.add(multiList);
    multiList.setBackground(Color.white);
    multiList.setBounds(12, 51, 252, 132);
    setButton.setLabel("Set...");
    generalPanel.add(setButton);
    setButton.setBackground(Color.lightGray);
    setButton.setBounds(276, 99, 60, 24);
    clearButton.setLabel("Clear");
    generalPanel.add(clearButton);
    clearButton.setBackground(Color.lightGray);
    clearButton.setBounds(276, 135, 60, 24);
    userLabel.setText("User:");
    generalPanel.add(userLabel);
    userLabel.setBounds(12, 15, 48, 24);
    generalPanel.add(userChoice);
    userChoice.setBounds(60, 15, 204, 21);
    try {
      // Opens on the General tab, which is the only panel added.
      tabPanel.setCurrentPanelNdx(0);
    } catch (java.beans.PropertyVetoException e) {}
    getInsets();

    // One listener serves all three sources and dispatches on the event source; only the two
    // buttons lead to an action.
    SymAction symAction = new SymAction();
    setButton.addActionListener(symAction);
    clearButton.addActionListener(symAction);
    multiList.addActionListener(symAction);
  }

  symantec.itools.awt.TabPanel tabPanel = new symantec.itools.awt.TabPanel();
  java.awt.Panel generalPanel = new java.awt.Panel();

  symantec.itools.awt.MultiList multiList = new symantec.itools.awt.MultiList();
  java.awt.Button setButton = new java.awt.Button();
  java.awt.Button clearButton = new java.awt.Button();
  java.awt.Label userLabel = new java.awt.Label();
  java.awt.Choice userChoice = new java.awt.Choice();

  /**
   * Replaces the dropdown contents on every call, so calling it again for another bean leaves no
   * stale variable names.
   */
  public void setObject(Object bean) {
    theBean = (GetUserInfoStep) bean;
    String[] variableNames = null;
    userChoice.removeAll();
    variableNames = ((CoreIVRStep) theBean).getVariableNamesFromContext(5);
    if (variableNames != null) {
      for (int i = 0; i < variableNames.length; i++)
        userChoice.addItem(variableNames[i]);
    }
    // The blank entry is added last, so a bean whose user variable name is empty selects it, and
    // canClose then rejects that blank selection.
    userChoice.addItem("");
    userChoice.select(theBean.getUserVarName());
    // Writes column 1 by row index, which relies on the constructor's row order (0 Full Name, 1
    // Last Name, and so on through 6 Spoken Name).
    multiList.addTextCell(0, 1, theBean.getFullNameVarName());
    multiList.addTextCell(1, 1, theBean.getLastNameVarName());
    multiList.addTextCell(2, 1, theBean.getFirstNameVarName());
    multiList.addTextCell(3, 1, theBean.getExtensionVarName());
    multiList.addTextCell(4, 1, theBean.getEmailVarName());
    multiList.addTextCell(5, 1, theBean.getUserIdVarName());
    multiList.addTextCell(6, 1, theBean.getSpokenNameVarName());
  }

  public boolean canClose() {
    String userVarName = userChoice.getSelectedItem();
    // getSelectedItem gives null when the dropdown is empty and an empty string for the blank
    // entry; both keep the editor open.
    if (userVarName == null || userVarName.length() <= 0) {
      invokeMessageBox("No User Variable", "Please select a User Variable");
      return false;
    }
    theBean.setUserVarName(userVarName);
    int numberOfRows = multiList.getNumberOfRows();
    String attribName = "";
    // Walks every row and copies column 1 into the setter chosen by the column-0 text; a row whose
    // text matches no branch is skipped.
    for (int i = 0; i < numberOfRows; i++) {
      attribName = multiList.getCellText(i, 0);
      if (attribName.equals("Full Name")) {
        theBean.setFullNameVarName(multiList.getCellText(i, 1));
      }
      else if (attribName.equals("Last Name")) {
        theBean.setLastNameVarName(multiList.getCellText(i, 1));
      }
      else if (attribName.equals("First Name")) {
        theBean.setFirstNameVarName(multiList.getCellText(i, 1));
      }
      else if (attribName.equals("Extension")) {
        theBean.setExtensionVarName(multiList.getCellText(i, 1));
      }
      else if (attribName.equals("Email")) {
        theBean.setEmailVarName(multiList.getCellText(i, 1));
      }
      else if (attribName.equals("User ID")) {
        theBean.setUserIdVarName(multiList.getCellText(i, 1));
      }
      else if (attribName.equals("Spoken Name")) {
        theBean.setSpokenNameVarName(multiList.getCellText(i, 1));
      }
    }
    return true;
  }

  /**
   * Centres the dialog over the parent: a parent at (100,50) sized 400x300 with a 200x100 dialog
   * gives (100+100, 50+100) = (200,150).
   */
  private void invokeMessageBox(String title, String msg) {
    OkDialog dlg = new OkDialog(new Frame(title));
    dlg.setTitle(title);
    Dimension dlgSize = dlg.getSize();
    Dimension parentDim = getParent().getSize();
    int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
    int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
    dlg.setLocation(x, y);
    dlg.setText(msg);
    dlg.show();
  }

  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public Dimension getPreferredSize() {
    // Reports the tab panel's bounds (372x240 from the constructor) rather than the container's
    // own 382x251 size.
    Rectangle preferredSize = (tabPanel.getBounds());
    return new Dimension(preferredSize.getSize());
  }

  public WFContextDefinition getWFContextDefinition() {
    // Returns null while the step is not yet placed in a workflow.
    WFWorkflow container = ((WFJBStep) theBean).getContainer();
    if (container == null) {
      return null;
    }
    else {
      return container.getContextDefinition();
    }
  }

  public String getHelpTag() {
    return helpTag;
  }

  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
      if (object == setButton) {
        setButton_ActionPerformed(event);
      }
      else if (object == clearButton) {
        clearButton_ActionPerformed(event);
      }
    }
  }

  void setButton_ActionPerformed(java.awt.event.ActionEvent event) {
    // A value of -1 means no row is selected, so the button does nothing.
    int listRowIndex = multiList.getSelectedRow();
    if (listRowIndex == -1) {
      return;
    }
    String[] variableNames = null;
    String attribName = multiList.getCellText(listRowIndex, 0);
    // The six text attributes share one variable-type code, Spoken Name uses another, and any
    // other row text falls to a third; each code is passed unchanged to
    // getVariableNamesFromContext.
    if (attribName.equals("Full Name") || attribName.equals("Last Name") || attribName.equals("First Name")
      || attribName.equals("Extension") || attribName.equals("Email") || attribName.equals("User ID")) {
      variableNames = ((CoreIVRStep) theBean).getVariableNamesFromContext(0);
    }
    else if (attribName.equals("Spoken Name")) {
      variableNames = ((CoreIVRStep) theBean).getVariableNamesFromContext(4);
    }
    else {
      variableNames = ((CoreIVRStep) theBean).getVariableNamesFromContext(14);
    }
    Dimension dim = getParent().getSize();
    // Offsets the dialog from the parent's origin by an eighth of its width and a quarter of its
    // height: an 800x600 parent at (0,0) puts it at (100,150).
    int x = getParent().getLocation().x + (dim.width / 8);
    int y = getParent().getLocation().y + (dim.height / 4);
    SelectionDialog selectDialog = new SelectionDialog(new Frame("Get User Info"), "Get User " + attribName, true);
    selectDialog.setLocation(x, y);
    selectDialog.setVariableNames(variableNames);
    // Preselects the row's current variable, so cancelling keeps it, and only an OK result
    // overwrites column 1.
    selectDialog.setSelectedValue(multiList.getCellText(listRowIndex, 1));
    selectDialog.setObject();
    selectDialog.show();
    if (selectDialog.getDialogOk()) {
      multiList.addTextCell(listRowIndex, 1, selectDialog.getSelectedValue());
    }
  }

  void clearButton_ActionPerformed(java.awt.event.ActionEvent event) {
    int listRowIndex = multiList.getSelectedRow();
    if (listRowIndex == -1) {
      return;
    }
    // Blanks only the variable column; canClose later stores that empty string on the bean for
    // this attribute.
    multiList.addTextCell(listRowIndex, 1, "");
  }
}
