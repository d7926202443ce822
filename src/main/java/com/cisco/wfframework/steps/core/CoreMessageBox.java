package com.cisco.wfframework.steps.core;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal message box of the step customizers: a text and an OK button.
 */
public class CoreMessageBox extends JDialog {

	private final JLabel text = new JLabel();

	public CoreMessageBox(Frame parent) {
		// true makes the dialog modal, so showing it blocks the caller until OK disposes it.
		super(parent, true);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void setText(String message) {
		text.setText(message);
		// pack resizes the dialog to fit the new text, so a longer message is not cut off.
		pack();
	}
}
