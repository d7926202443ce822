package com.cisco.wf.steps.ivr;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal message box of the step customizers: a line of text and an OK button that closes it.
 */
public class OkDialog extends Dialog {
    private final Label text = new Label();

    public OkDialog(Frame parent) {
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
        text.setText(message);
    }
}
