package com.cisco.wfframework.repository.configuration;

import java.awt.Button;
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Base of the AWT frames that edit configuration settings, with the rows they lay out (a label
 * beside a text field, a label beside a choice list) and a modal message dialog. The frame listens
 * to its own window once a subclass adds it as listener: closing it works as Cancel, hiding it and
 * waking the thread that waits on it.
 */
public abstract class AbstractConfigurationUIFrame extends Frame implements WindowListener {

    protected AbstractConfigurationUIFrame(String title) {
        super(title);
    }

    /**
     * Runs when the user closes the window, and counts as Cancel. notify needs the frame's monitor
     * or it throws IllegalMonitorStateException, and it wakes only one thread waiting on the
     * frame.
     */
    public void windowClosing(WindowEvent evt) {
        this.setVisible(false);
        synchronized(this) {
            this.notify();
        }
    }

    public void windowOpened(WindowEvent evt) {}
    public void windowClosed(WindowEvent evt) {}
    public void windowIconified(WindowEvent evt) {}
    public void windowDeiconified(WindowEvent evt) {}
    public void windowActivated(WindowEvent evt) {}
    public void windowDeactivated(WindowEvent evt) {}

    /** One row: a label and a text field holding the value. owner is the frame it is shown in. */
    public static class LabelFieldPair extends Panel {
        protected Label label;
        protected TextField field = new TextField();

        public LabelFieldPair(AbstractConfigurationUIFrame owner, String text) {
            label = new Label(text);
            // Two equal columns with 3-pixel gaps: label on the left, field on the right.
            setLayout(new GridLayout(1, 2, 3, 3));
            add(label);
            add(field);
        }

        public String getValue() {
            return field.getText();
        }

        public void setValue(String value) {
            field.setText(value);
        }
    }

    /**
     * One row: a label and a choice list; each shown choice stands for the value of the same index.
     * owner is the frame it is shown in.
     */
    public static class LabelListPair extends Panel {
        protected Label label;
        protected Choice list = new Choice();
        protected String[] values;

        /**
         * values needs at least as many elements as choices. Choice selects the first item added,
         * so the first value is the default.
         */
        public LabelListPair(AbstractConfigurationUIFrame owner, String text, String[] choices, String[] values) {
            label = new Label(text);
            this.values = values;
            for (int i = 0; i < choices.length; i++)
                list.add(choices[i]);
            setLayout(new GridLayout(1, 2, 3, 3));
            add(label);
            add(list);
        }

        /** The value of the selected choice. */
        public String getValue() {
            // With no choices the selected index is -1, and this throws
            // ArrayIndexOutOfBoundsException.
            return values[list.getSelectedIndex()];
        }

        /** Selects the choice shown as the given text. */
        public void setByValue(String choice) {
            // Matches the shown text, not the value. Text not in the list leaves the selection as
            // it is.
            list.select(choice);
        }
    }

    /**
     * A modal message over parent, titled as owner, with an OK button that closes it; show() returns
     * once it is closed.
     */
    public static class MsgDialog extends Dialog {
        protected Label message;
        protected Button okBtn = new Button("OK");

        public MsgDialog(AbstractConfigurationUIFrame owner, Frame parent, String text) {
            // Modal, so show() blocks the calling thread until the dialog is disposed.
            super(parent, owner.getTitle(), true);
            message = new Label(text, Label.CENTER);
            Panel btnPnl = new Panel();
            btnPnl.add(okBtn);
            setLayout(new BorderLayout(3, 3));
            add(message, BorderLayout.CENTER);
            add(btnPnl, BorderLayout.SOUTH);
            okBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    dispose();
                }
            });
            // The title-bar close disposes too; otherwise the modal dialog would stay open and
            // keep show() blocked.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    dispose();
                }
            });
            // Sizes the dialog first, so it is centred on parent by its real size.
            pack();
            setLocationRelativeTo(parent);
        }
    }
}
