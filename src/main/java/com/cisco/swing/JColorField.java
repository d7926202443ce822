package com.cisco.swing;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A field showing a colour; a click opens a colour chooser with the given title.
 */
public class JColorField extends JButton {

    private Color color;

    public JColorField(Color color, String title) {
        setBorder(BorderFactory.createLineBorder(Color.black));
        setPreferredSize(new Dimension(40, 18));
        setColor(color);
        addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, title, getColor());
            // showDialog returns null on cancel, so the current colour is kept.
            if (c != null) setColor(c);
        });
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        // The button's background is what displays the colour.
        setBackground(color);
    }
}
