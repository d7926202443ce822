/*
 * Shows a properties dialog for one workflow, with a read-only General tab describing its script
 * and a Summary tab whose five text fields edit the workflow's summary info. The workflow
 * constructor stores the workflow and its summary object, builds the layout in jbInit, then calls
 * initialize to copy the current values into the widgets. Pressing OK writes the fields back into
 * that same summary object, marks the workflow modified and closes; Cancel only closes. initialize
 * and the OK branch dereference workflow and summaryInfo, which only the one-argument constructor
 * sets.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.script.FileScript;
import com.cisco.script.Script;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.obj.WFSummaryInfo;
import com.cisco.wfframework.obj.WFWorkflow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * This is the editor properties dialog
 */
public class WFEditorProperties extends JDialog implements ActionListener {
  WFWorkflow workflow                 = null;    // reference to the workflow
  /**
   * Shared summary object from the workflow; OK edits it in place rather than a copy.
   */
  WFSummaryInfo summaryInfo           = null;
  BorderLayout borderLayout1          = new BorderLayout();
  GridLayout gridLayout1              = new GridLayout();
  JPanel gridButtonJPanel             = new JPanel();
  FlowLayout flowLayout1              = new FlowLayout();
  JPanel buttonPanel                  = new JPanel();
  JButton cancelButton                = new JButton("Cancel");
  JButton okButton                    = new JButton("OK");
  JPanel tabbedJPanel                 = new JPanel();
  BorderLayout borderLayout2          = new BorderLayout();
  Border border1;
  JPanel generalLabeljPanel           = new JPanel();
  JLabel typeLabel                    = new JLabel("Type:");
  JLabel locationLabel                = new JLabel("Location:");
  JLabel sizeLabel                    = new JLabel("Size:");
  JPanel generalBoxPanel              = new JPanel();
  JLabel docSizeLabel                 = new JLabel();
  /**
   * Placeholder text, replaced by initialize with the script name or an empty string.
   */
  JTextField doc                      = new JTextField("temp");
  JLabel docTypeLabel                 = new JLabel("Cisco Unified CCX Script Document");
  BorderLayout borderLayout3          = new BorderLayout();
  GridLayout gridLayout2              = new GridLayout();
  GridLayout gridLayout3              = new GridLayout();
  JPanel summaryLabelJPanel           = new JPanel();
  JLabel authorLabel                  = new JLabel("Author:");
  JLabel titleLabel                   = new JLabel("Title:");
  JLabel managerLabel                 = new JLabel("Manager:");
  JLabel subjectLabel                 = new JLabel("Subject:");
  JLabel companyLabel                 = new JLabel("Company:");
  JPanel summaryBoxJPanel             = new JPanel();
  JTextField title                    = new JTextField();
  JTextField manager                  = new JTextField();
  JTextField subject                  = new JTextField();
  JTextField author                   = new JTextField();
  JTextField company                  = new JTextField();
  BorderLayout borderLayout4          = new BorderLayout();
  GridLayout gridLayout4              = new GridLayout();
  GridLayout gridLayout5              = new GridLayout();
  Border border2;
  Border border3;
  BorderLayout borderLayout5          = new BorderLayout();

  /**
   * Default constructor
   */
  public WFEditorProperties() {
    // The dialog is owned by the window that Editor.instance() returns.
    super(Editor.instance());
    try {
      jbInit();
    }
    catch(Exception e) {
      // A layout failure is reported with a beep and an error box instead of being thrown, so the
      // caller still gets a dialog, possibly partly built.
      Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(null, e, "Editor Properties", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Constructor
   *
   * @param workflow the current workflow
   */
  public WFEditorProperties(WFWorkflow workflow) {
    super(Editor.instance());
    this.workflow = workflow;
    summaryInfo = workflow.getSummaryInfo();
    
    try {
      jbInit();
    }
    catch(Exception e) {
      Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(null, e, "Editor Properties", JOptionPane.ERROR_MESSAGE);
    }
    
    // Runs after jbInit and even when jbInit failed, so the fields are filled whether or not the
    // layout completed.
    initialize();
  }

  /**
   * Initialize the component
   */
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(5,5,5,5);
    border2 = BorderFactory.createEmptyBorder(5,5,5,5);
    border3 = BorderFactory.createEmptyBorder(5,5,5,5);
    typeLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    typeLabel.setPreferredSize(new Dimension(27, 25));
    typeLabel.setLocation(new Point(48, 16));
    locationLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    locationLabel.setPreferredSize(new Dimension(44, 25));
    locationLabel.setSize(new Dimension(64, 16));
    doc.setSize(new Dimension(192, 16));
    doc.setEditable(false);
    docTypeLabel.setSize(new Dimension(200, 16));
    generalLabeljPanel.setFont(new java.awt.Font("Serif", 0, 11));
    // The label column and the value column use identical 5-row, 12-pixel-gap grids so row N of
    // labels lines up with row N of values; the General tab fills only 3 of the 5 rows, leaving
    // two blank rows at the bottom.
    generalLabeljPanel.setLayout(gridLayout2);
    gridLayout2.setColumns(1);
    gridLayout2.setHgap(5);
    gridLayout2.setRows(5);
    gridLayout2.setVgap(12);
    generalBoxPanel.setLayout(gridLayout3);
    gridLayout3.setColumns(1);
    gridLayout3.setHgap(5);
    gridLayout3.setRows(5);
    gridLayout3.setVgap(12);
    borderLayout3.setHgap(3);
    summaryLabelJPanel.setLayout(gridLayout4);
    gridLayout4.setColumns(1);
    gridLayout4.setHgap(5);
    gridLayout4.setRows(5);
    gridLayout4.setVgap(12);
    summaryBoxJPanel.setLayout(gridLayout5);
    gridLayout5.setColumns(1);
    gridLayout5.setHgap(5);
    gridLayout5.setRows(5);
    gridLayout5.setVgap(12);
    borderLayout1.setHgap(0);
    borderLayout1.setVgap(7);
    setForeground(Color.black);
    sizeLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    authorLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    titleLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    managerLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    subjectLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    companyLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
    // Order must match the labels added below: type, location, size.
    generalBoxPanel.add(docTypeLabel, null);
    generalBoxPanel.add(doc, null);
    generalBoxPanel.add(docSizeLabel, null);
    gridButtonJPanel.add(okButton, null);
    gridButtonJPanel.add(cancelButton, null);
    // Built without double buffering.
    JPanel generalPanel = new JPanel(false);
    generalPanel.setBorder(border3);
    generalPanel.setLayout(borderLayout3);
    generalLabeljPanel.add(typeLabel, null);
    generalLabeljPanel.add(locationLabel, null);
    generalLabeljPanel.add(sizeLabel, null);
    // Values go in Center and labels in West, so extra width goes to the value column.
    generalPanel.add(generalBoxPanel, "Center");
    generalPanel.add(generalLabeljPanel, "West");
    JPanel summaryPanel = new JPanel(false);
    borderLayout2.setVgap(0);
    summaryPanel.setBorder(border2);
    summaryPanel.setLayout(borderLayout4);
    tabbedJPanel.setLayout(borderLayout2);
    final JTabbedPane jTabbedPane = new JTabbedPane();
    jTabbedPane.addTab("General",generalPanel);
    jTabbedPane.addTab("Summary",summaryPanel);
    tabbedJPanel.add(jTabbedPane, "Center");
    // One row of two equal cells with a 12-pixel gap, so OK and Cancel get the same width.
    gridLayout1.setColumns(2);
    gridLayout1.setHgap(12);
    gridButtonJPanel.setLayout(gridLayout1);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    // The FlowLayout keeps the button grid at its preferred size inside the South area.
    buttonPanel.setLayout(flowLayout1);
    cancelButton.setSize(new Dimension(75, 24));
    cancelButton.setLocation(new Point(228, 312));
    // Both buttons share this listener; actionPerformed tells them apart by action command, which
    // defaults to the button text.
    cancelButton.addActionListener(this);
    okButton.setSize(new Dimension(75, 24));
    okButton.setLocation(new Point(143, 312));
    okButton.addActionListener(this);
    // Label order author, title, manager, subject, company must match the text fields added to
    // summaryBoxJPanel.
    summaryLabelJPanel.add(authorLabel, null);
    summaryLabelJPanel.add(titleLabel, null);
    summaryLabelJPanel.add(managerLabel, null);
    summaryLabelJPanel.add(subjectLabel, null);
    summaryLabelJPanel.add(companyLabel, null);
    summaryPanel.add(summaryBoxJPanel, "Center");
    summaryPanel.add(summaryLabelJPanel, "West");
    summaryBoxJPanel.add(author, null);
    summaryBoxJPanel.add(title, null);
    summaryBoxJPanel.add(manager, null);
    summaryBoxJPanel.add(subject, null);
    summaryBoxJPanel.add(company, null);
    buttonPanel.add(gridButtonJPanel, null);
    JPanel mainJPanel = new JPanel();
    mainJPanel.setLayout(borderLayout1);
    mainJPanel.setBorder(border1);
    mainJPanel.add(tabbedJPanel, "Center");
    mainJPanel.add(buttonPanel, "South");
    getContentPane().setLayout(borderLayout5);
    getContentPane().add(mainJPanel, "Center");
    // The size is fixed here rather than computed from the components.
    setSize(296, 285);
  }

  /**
   * This method handles button events
   *
   * @param e  the <b>java.awt.event.ActionEvent</b> to process
   */
  public void actionPerformed(final ActionEvent e) {
    // Matches the button text "OK"; renaming a button without setting its action command would
    // stop it from being handled.
    if (e.getActionCommand().equals("OK")) {
      // Every field is written back on OK, unchanged ones included; a cleared field stores an
      // empty string.
      summaryInfo.setTitle(title.getText());
      summaryInfo.setSubject(subject.getText());
      summaryInfo.setAuthor(author.getText());
      summaryInfo.setManager(manager.getText());
      summaryInfo.setCompany(company.getText());
      // Set on every OK, even when nothing was edited, so the workflow counts as modified after
      // any confirmation.
      workflow.setModifiedFlag(true);
      dispose();
    }
    else if (e.getActionCommand().equals("Cancel")) {
      dispose();
    }
  }

  /**
   * This method initializes the component with the workflow's current
   * parameters
   */
  public void initialize() {
	// Fills the Summary tab from the shared summary object, in the same field order
	// actionPerformed writes back.
	title.setText(summaryInfo.getTitle());
    subject.setText(summaryInfo.getSubject());
    author.setText(summaryInfo.getAuthor());
    manager.setText(summaryInfo.getManager());
    company.setText(summaryInfo.getCompany());
    Script script = workflow.getScript();
    String scriptName = script.getDisplayName();
    // A null display name takes the else branch, giving a generic title and blank General values.
    if (scriptName != null) {
      // For a script named Main the window title becomes "Main properties".
      setTitle(scriptName +" properties");
      doc.setText(scriptName);
        
      // The size is shown only for file-backed scripts; for other scripts docSizeLabel keeps
      // whatever text it had, empty when the dialog is new.
      if (script instanceof FileScript) {
        long fileSize = ((FileScript)script).getFile().length();
        StringBuffer buf = new StringBuffer();
        // A 2048-byte file yields the label text "2048 bytes".
        buf.append(fileSize);
        buf.append(" bytes");
        docSizeLabel.setText(new String(buf));    
      }
    }
    else {
      setTitle("Properties");
      doc.setText("");
      docSizeLabel.setText("");
    }
  }
}
