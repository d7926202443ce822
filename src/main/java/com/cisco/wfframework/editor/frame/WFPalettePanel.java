/*
 * JPanel subclass whose only setup is a white background.
 */
package com.cisco.wfframework.editor.frame;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WFPalettePanel extends JPanel {

	public WFPalettePanel() {
		setBackground(Color.white);
	}
	
public static void main(String[] args) {
    
    JScrollPane jsp = new JScrollPane();
  }
}
