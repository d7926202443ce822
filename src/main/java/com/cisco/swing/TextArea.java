package com.cisco.swing;

import javax.swing.JTextArea;

/**
 * A multi line text area that wraps at word boundaries.
 */
public class TextArea extends JTextArea {

    public TextArea() {
        // Long lines wrap at the area's width, breaking at whitespace rather than inside words.
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
