/*
 * Customizer panel for the end step: one "General" tab with a fixed-position label saying this is
 * the end of the application, and no editable settings.
 */
package com.cisco.wfframework.steps.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.beans.Customizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class StepEndCustomizer extends JPanel implements Customizer {
  public StepEndCustomizer() {
    super(new BorderLayout());
    setSize(216, 84);
    add(JTabbedPane1);
    JTabbedPane1.setBounds(0, 0, 204, 72);
    // Null layout, so the label's setBounds call below alone decides where it appears.
    JPanel1.setLayout(null);
    JTabbedPane1.add(JPanel1);
    JPanel1.setBounds(2, 27, 199, 42);
    labelInfoLabel.setText("This is the end of the Application");
    JPanel1.add(labelInfoLabel);
    labelInfoLabel.setForeground(Color.black);
    labelInfoLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    labelInfoLabel.setBounds(10, 9, 192, 24);
    JTabbedPane1.setTitleAt(0, "General");
    getInsets();
  }


  /**
   * The end step has nothing to edit, so the bean passed in is ignored.
   */
  public void setObject(Object bean) {
  }

  public Dimension getPreferredSize() {
    Rectangle myRect=JTabbedPane1.getBounds();
    System.out.print(myRect);
    // Reports the tab pane's bounds (204 by 72), not the 216 by 84 size set on the panel.
    return new Dimension(myRect.getSize());
  }


  JTabbedPane JTabbedPane1 = new JTabbedPane();
  JPanel JPanel1 = new JPanel();
  JLabel labelInfoLabel = new JLabel();
}
