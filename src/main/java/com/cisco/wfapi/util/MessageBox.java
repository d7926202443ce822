package com.cisco.wfapi.util;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Shows a message in a modal dialog.
 */
public class MessageBox
{
  public static void display(Frame parent, String title, String message)
  {
    // Blocks the calling thread until the dialog is closed; a null parent centers it on the
    // screen.
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }
}
