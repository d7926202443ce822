package com.cisco.swing;

import javax.swing.JTextField;

/**
 * A single line text field.
 */
public class TextField extends JTextField {
}
