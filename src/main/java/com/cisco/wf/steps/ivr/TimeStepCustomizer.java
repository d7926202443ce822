package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Editor panel of the Time of Day step (TimeStep): its connections (outputs), each with the time
 * ranges that lead to it; "The Rest", taken when no range holds the time, stays last. A range may
 * not overlap another one, since the step takes the first connection whose range holds the time.
 */
public class TimeStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {

    private final static String helpTag = "TimeStep";
    private final static String THE_REST = "The Rest";

    protected TimeStep theBean;

    protected PropertyChangeSupport support;

    /** The connections' labels and, at the same index, the Vector of their time ranges. */
    Vector labels = new Vector();
    /**
     * Both Vectors must stay the same length and order as connectionList, since every lookup goes
     * by the list's selected index.
     */
    Vector ranges = new Vector();
    /** Follows the connections added and removed, for the step's outputs. */
    WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();
    /**
     * 24-hour display, for example 13:05 - 17:30.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label connectionLabel = new Label("Connections:");
    List connectionList = new List();
    TextField connectionNameField = new TextField();
    Button addConnectionButton = new Button("Add");
    Button renameConnectionButton = new Button("Rename");
    Button removeConnectionButton = new Button("Remove");
    Label rangeLabel = new Label("Time ranges:");
    List rangeList = new List();
    Button addTimeButton = new Button("Add...");
    Button modifyTimeButton = new Button("Modify...");
    Button deleteTimeButton = new Button("Delete");

    public TimeStepCustomizer() {
        support = new PropertyChangeSupport(this);
        setSize(444, 296);
        try {
            tabPanel.setPanelLabels(new String[] { "General" });
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 432, 284);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 408, 240);
        generalPanel.add(connectionLabel);
        connectionLabel.setBounds(12, 6, 180, 20);
        generalPanel.add(connectionList);
        connectionList.setBounds(12, 28, 180, 120);
        generalPanel.add(connectionNameField);
        connectionNameField.setBounds(12, 156, 180, 24);
        generalPanel.add(addConnectionButton);
        addConnectionButton.setBounds(12, 188, 56, 24);
        generalPanel.add(renameConnectionButton);
        renameConnectionButton.setBounds(72, 188, 60, 24);
        generalPanel.add(removeConnectionButton);
        removeConnectionButton.setBounds(136, 188, 56, 24);
        generalPanel.add(rangeLabel);
        rangeLabel.setBounds(210, 6, 186, 20);
        generalPanel.add(rangeList);
        rangeList.setBounds(210, 28, 186, 152);
        generalPanel.add(addTimeButton);
        addTimeButton.setBounds(210, 188, 64, 24);
        generalPanel.add(modifyTimeButton);
        modifyTimeButton.setBounds(278, 188, 60, 24);
        generalPanel.add(deleteTimeButton);
        deleteTimeButton.setBounds(342, 188, 54, 24);
        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
        // Selecting a connection refreshes the range list and puts its name in the name field.
        connectionList.addItemListener(e -> showRanges());
        // Names are trimmed, so " Sales " and "Sales" count as the same name.
        addConnectionButton.addActionListener(e -> addConnection(connectionNameField.getText().trim()));
        renameConnectionButton.addActionListener(e -> renameConnection(connectionNameField.getText().trim()));
        removeConnectionButton.addActionListener(e -> removeConnection());
        addTimeButton.addActionListener(e -> {
            // A range can only be added to a selected connection, since selectedRanges() reads the
            // selected index.
            if (connectionList.getSelectedIndex() >= 0) {
                putRange(new AddModifyTimeDialog(new Frame()).showAddTimeDialog(), -1);
            }
        });
        modifyTimeButton.addActionListener(e -> {
            int r = rangeList.getSelectedIndex();
            if (r >= 0) {
                // r is passed on so the overlap check skips the range being replaced.
                putRange(new AddModifyTimeDialog(new Frame()).showModifyTimeDialog((TimeRange) selectedRanges().elementAt(r)), r);
            }
        });
        deleteTimeButton.addActionListener(e -> {
            int r = rangeList.getSelectedIndex();
            if (r >= 0) {
                // Deleting never creates an overlap, so no check is needed.
                selectedRanges().removeElementAt(r);
                showRanges();
            }
        });
    }

    public void setObject(Object bean) {
        theBean = (TimeStep) bean;
        // Each connection's ranges are copied into a new Vector, so edits stay in this panel until
        // canClose.
        Vector data = theBean.getTimeData();
        labels.removeAllElements();
        ranges.removeAllElements();
        connectionList.removeAll();
        for (int i = 0; i < data.size(); i++) {
            TimeConnectionData tcd = (TimeConnectionData) data.elementAt(i);
            Vector v = new Vector();
            for (int j = 0; j < tcd.numberOfTimeRanges(); j++) {
                v.addElement(tcd.getTimeRange(j));
            }
            labels.addElement(tcd.getLabel());
            ranges.addElement(v);
            connectionList.add(tcd.getLabel());
        }
        // The output helper starts from the loaded number of outputs. Later adds and removes are
        // mapped against that count.
        vosch.reset(data.size());
        connectionList.select(0);
        showRanges();
    }

    /** Adds a connection before The Rest. */
    void addConnection(String label) {
        if (!validLabel(label)) {
            return;
        }
        // A new connection goes before The Rest so that The Rest stays last. Without The Rest it
        // is appended.
        int at = labels.indexOf(THE_REST);
        if (at < 0) {
            at = labels.size();
        }
        labels.insertElementAt(label, at);
        ranges.insertElementAt(new Vector(), at);
        connectionList.add(label, at);
        // The helper gets the same index as labels and ranges so that the output mapping matches
        // the new order.
        vosch.addOutput(at);
        connectionList.select(at);
        showRanges();
    }

    void renameConnection(String label) {
        int i = connectionList.getSelectedIndex();
        // The Rest cannot be renamed or removed.
        if (i < 0 || THE_REST.equals(labels.elementAt(i)) || !validLabel(label)) {
            return;
        }
        // A rename keeps the connection's ranges and position, so the output helper is not told.
        labels.setElementAt(label, i);
        connectionList.replaceItem(label, i);
        connectionList.select(i);
    }

    void removeConnection() {
        int i = connectionList.getSelectedIndex();
        if (i < 0 || THE_REST.equals(labels.elementAt(i))) {
            return;
        }
        labels.removeElementAt(i);
        ranges.removeElementAt(i);
        connectionList.remove(i);
        vosch.removeOutput(i);
        // Selects the connection now at the same index, or the new last one. For example, removing
        // index 2 of 3 selects index 1.
        connectionList.select(Math.min(i, labels.size() - 1));
        showRanges();
    }

    private boolean validLabel(String label) {
        // The label is already trimmed, so a blank entry is refused here.
        if (label.length() == 0) {
            invokeMessageBox("Connection", "Please enter the connection name.");
            return false;
        }
        // Names are compared exactly, so names differing only in case are both allowed.
        if (labels.contains(label)) {
            invokeMessageBox("Connection", "A connection named " + label + " exists already.");
            return false;
        }
        return true;
    }

    private Vector selectedRanges() {
        // A connection must be selected. With none selected, elementAt(-1) throws
        // ArrayIndexOutOfBoundsException.
        return (Vector) ranges.elementAt(connectionList.getSelectedIndex());
    }

    /** Puts the range (null: the dialog was cancelled) at index r of the selected connection, or adds it (r -1). */
    void putRange(TimeRange range, int r) {
        if (range == null) {
            return;
        }
        Vector own = selectedRanges();
        // Every connection is checked, including the selected one, because the step takes the
        // first connection whose range holds the time.
        for (int i = 0; i < ranges.size(); i++) {
            Vector v = (Vector) ranges.elementAt(i);
            for (int j = 0; j < v.size(); j++) {
                // Only the range being replaced is skipped. On an add (r -1) nothing is skipped.
                if (!(v == own && j == r) && range.isOverlapped((TimeRange) v.elementAt(j))) {
                    invokeMessageBox("Time Range", "The range overlaps a range of " + labels.elementAt(i) + ".");
                    return;
                }
            }
        }
        if (r < 0) {
            own.addElement(range);
        } else {
            own.setElementAt(range, r);
        }
        showRanges();
    }

    void showRanges() {
        rangeList.removeAll();
        if (connectionList.getSelectedIndex() < 0) {
            return;
        }
        // Fills the name field so that Rename starts from the current name.
        connectionNameField.setText(connectionList.getSelectedItem());
        Vector v = selectedRanges();
        for (int j = 0; j < v.size(); j++) {
            TimeRange range = (TimeRange) v.elementAt(j);
            rangeList.add(timeFormat.format(range.getStartTime().getTime()) + " - "
                + timeFormat.format(range.getEndTime().getTime()));
        }
    }

    public boolean canClose() {
        // Rebuilt in list order, with The Rest last.
        Vector data = new Vector();
        for (int i = 0; i < labels.size(); i++) {
            TimeConnectionData tcd = new TimeConnectionData((String) labels.elementAt(i));
            Vector v = (Vector) ranges.elementAt(i);
            for (int j = 0; j < v.size(); j++) {
                tcd.addTimeRange((TimeRange) v.elementAt(j));
            }
            data.addElement(tcd);
        }
        // The helper's mapping tells the step how the old outputs moved. The reset makes later
        // edits count from the saved state.
        theBean.setTimeData(data, vosch.getMapping());
        vosch.reset(data.size());
        return true;
    }

    private void invokeMessageBox(String title, String msg) {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        dlg.setText(msg);
        dlg.show();
    }

    public String getHelpTag() {
        return helpTag;
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public Dimension getPreferredSize() {
        return tabPanel.getBounds().getSize();
    }
}
