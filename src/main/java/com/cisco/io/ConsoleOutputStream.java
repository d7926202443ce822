package com.cisco.io;

import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows what is written to it in a console window of the given title.
 */
public class ConsoleOutputStream extends OutputStream {

    private final JFrame frame;

    private final JTextArea text = new JTextArea(25, 80);

    public ConsoleOutputStream(String title) {
        text.setEditable(false);
        frame = new JFrame(title);
        // The close button does nothing, so the window stays open while output is written; dispose
        // is the way to close it.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(text));
        frame.pack();
        frame.setVisible(true);
    }

    public void write(int b) {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) {
        // Each call is decoded on its own with the platform default charset.
        final String s = new String(b, off, len);
        // The text area is changed only on the event dispatch thread; the string is built first,
        // so the caller may reuse the array at once.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.append(s);
                // Moving the caret to the end keeps the newest output in view.
                text.setCaretPosition(text.getDocument().getLength());
            }
        });
    }

    /**
     * Closes the console window.
     */
    public void dispose() {
        frame.dispose();
    }
}
