package com.cisco.wf.steps;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The message box of the step customizers: a modal dialog showing one message, closed by OK.
 */
public class WFMessageBox extends Dialog {
    private final Label text = new Label();

    public WFMessageBox(Frame parent) {
        // Modal, so show() blocks the caller until OK is pressed or the window is closed.
        super(parent, true);
        setLayout(new BorderLayout());
        add(text, BorderLayout.CENTER);
        Button ok = new Button("OK");
        ok.addActionListener(e -> dispose());
        Panel buttons = new Panel();
        buttons.add(ok);
        add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        setSize(360, 120);
    }

    public void setText(String message) {
        // A Label shows a single line without wrapping, so a long message is cut at the dialog's
        // width.
        text.setText(message);
    }
}
