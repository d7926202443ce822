/*
 * A JavaBeans customizer panel that shows one "General" tab holding a fixed message marking the
 * start of the application. It keeps no reference to the bean passed to setObject and registers no
 * property-change listeners, so it only displays text. Its preferred size is taken from the tab
 * pane's bounds.
 */
package com.cisco.wfframework.steps.core;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class StepStartCustomizer
    extends Container
    implements Customizer
{
   public StepStartCustomizer()
   {
      super();
      this.setSize(218, 88);

            // Field initializers run after super() and before the rest of this body, so
            // tabbedPane, panel and labelInfoLabel already exist here.
            this.add(tabbedPane);
            tabbedPane.setBounds(0, 0, 204, 72);
                  panel.setLayout(null);
                  tabbedPane.add(panel);
                  panel.setBounds(2, 27, 199, 42);
                        labelInfoLabel.setText("This is the start of the application");
                        panel.add(labelInfoLabel);
                        labelInfoLabel.setForeground(Color.black);
                        labelInfoLabel.setFont(new Font("Dialog", 0, 12));
                        labelInfoLabel.setBounds(10, 9, 192, 24);
            // Tab index 0 exists only because the panel was added to the tab pane just above; this
            // call must stay after that add.
            tabbedPane.setTitleAt(0,"General");
      this.getInsets();

   }


   // ----------------------------------------------------------------------------------------
   // --------  Customizer methods
   // ----------------------------------------------------------------------------------------
   public void setObject(Object bean)
   {
   }

   public void removePropertyChangeListener(PropertyChangeListener l)
   {
   }

   public void addPropertyChangeListener(PropertyChangeListener l)
   {
   }

   JTabbedPane tabbedPane = new JTabbedPane();
   JPanel panel = new JPanel();
   JLabel labelInfoLabel = new JLabel();

   public Dimension getPreferredSize()
   {
	   // This reports the 204x72 bounds set in the constructor rather than the container's own
	   // 218x88 size.
	   Rectangle myRect = tabbedPane.getBounds();
	   return new Dimension(myRect.getSize());
   }
}
